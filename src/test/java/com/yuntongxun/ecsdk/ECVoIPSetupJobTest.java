/*
 * Configures VoIP ring tones and codec options through ECVoIPSetupManager after initialising but
 * before logging in. It then checks that a local camera preview renders frames into a texture
 * view. The preview part polls the renderer for up to five seconds and stops the preview. Only
 * after stopping does it check the frame count, the frame size and that previewing has ended.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yuntongxun.ecsdk.core.jni.IVoIPNative;
import com.yuntongxun.ecsdk.video.ECTextureViewRenderer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 29: VoIP setup as SDKCoreHelper does it, then the V3 engine's local preview as LiveService starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECVoIPSetupJobTest {

    @After
    public void logout() throws Exception {
        Sdk.logout();
    }

    @Test
    public void ringsCodecsAndLocalPreview() throws Exception {
        Sdk.initial();
        ECVoIPSetupManager setup = ECDevice.getECVoIPSetupManager();
        setup.setInComingRingUrl(true, "assets://phonering.mp3");
        setup.setOutGoingRingUrl(true, "assets://phonering.mp3");
        setup.setBusyRingTone(true, "assets://busy.ogg");
        setup.setCodecEnabled(ECVoIPSetupManager.Codec.Codec_OPUS16, false);
        setup.setCodecRed(true);
        // The codec's ordinal() is passed as the native codec index, so the order of the Codec
        // enum must match the native side's numbering.
        assertFalse(IVoIPNative.getCodecEnabled(ECVoIPSetupManager.Codec.Codec_OPUS16.ordinal()));
        Sdk.login("ivy29");

        V3Media engine = setup.getV3RtcEngine();
        ECTextureViewRenderer view = new ECTextureViewRenderer(RuntimeEnvironment.getApplication());
        engine.addLocalRenderer(view);
        engine.startPreview();
        assertTrue(engine.isCameraPreviewing());
        // The loop ends after three rendered frames or at the 5000 ms deadline, whichever comes
        // first; the assertion below tells which it was.
        long deadline = System.currentTimeMillis() + 5000;
        while (view.getFramesRendered() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // The preview is stopped before asserting, so the camera is released even when an
        // assertion below fails.
        engine.stopPreview(true);

        assertTrue(view.getFramesRendered() >= 3);
        // Frames are expected at 640 by 480.
        assertEquals(640, view.getFrameWidth());
        assertEquals(480, view.getFrameHeight());
        assertFalse(engine.isCameraPreviewing());
    }
}
