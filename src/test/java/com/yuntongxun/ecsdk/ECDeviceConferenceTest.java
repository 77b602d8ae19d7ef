package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** ECDevice: initial, initServer and login up to CONNECT_SUCCESS, then a conference created through its manager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECDeviceConferenceTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loginThenCreateConferenceReachesListener() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Boolean> initialized = new AtomicReference<>();
        ECDevice.initial(context, new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
                initialized.set(true);
            }

            @Override
            public void onError(Exception exception) {
                initialized.set(false);
            }
        });
        await(() -> initialized.get() != null);
        assertTrue(initialized.get());
        assertTrue(ECDevice.initServer(context, "<ServerAddr><Connector><server><host>127.0.0.1</host><port>8085</port></server></Connector></ServerAddr>"));

        AtomicReference<ECDevice.ECConnectState> state = new AtomicReference<>();
        AtomicReference<ECError> connectError = new AtomicReference<>();
        ECDevice.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {
            @Override
            public void onConnectState(ECDevice.ECConnectState s, ECError error) {
                connectError.set(error);
                state.set(s);
            }

            @Override
            public void onDisconnect(ECError error) {
            }
        });
        ECInitParams params = ECInitParams.createParams();
        params.setUserid("lecturer1");
        params.setAppKey("app-key");
        params.setToken("app-token");
        params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
        ECDevice.login(params);
        await(() -> state.get() == ECDevice.ECConnectState.CONNECT_SUCCESS);
        assertEquals(200, connectError.get().errorCode);

        ECConferenceInfo conf = new ECConferenceInfo();
        conf.setConfName("Math live");
        conf.setMaxMember(25);
        AtomicReference<ECError> createError = new AtomicReference<>();
        AtomicReference<ECConferenceInfo> created = new AtomicReference<>();
        ECDevice.getECConferenceManager().createConference(conf, 1, 0, "", "", "", -1, -1, 0, 3, -1, 1, 0,
                (error, data) -> {
                    created.set(data);
                    createError.set(error);
                });
        await(() -> createError.get() != null);
        assertEquals(200, createError.get().errorCode);
        assertNotNull(created.get().getConferenceId());
        assertEquals("Math live", created.get().getConfName());

        // log out, so later tests in this process start from an offline SDK
        AtomicReference<Boolean> loggedOut = new AtomicReference<>();
        ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, () -> loggedOut.set(true));
        await(() -> loggedOut.get() != null);
    }
}
