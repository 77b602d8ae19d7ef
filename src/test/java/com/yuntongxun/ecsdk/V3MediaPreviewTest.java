package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yuntongxun.ecsdk.video.ECTextureViewRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class V3MediaPreviewTest {

    @Test
    public void localPreviewReachesTheLocalRenderer() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        V3Media engine = V3Media.create(context, "alice");
        ECTextureViewRenderer view = new ECTextureViewRenderer(context);
        engine.addLocalRenderer(view);

        engine.startPreview();
        long deadline = System.currentTimeMillis() + 5000;
        while (view.getFramesRendered() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        engine.stopPreview(true);

        assertTrue(view.getFramesRendered() >= 3);
        assertEquals(640, view.getFrameWidth());
        assertEquals(480, view.getFrameHeight());
    }
}
