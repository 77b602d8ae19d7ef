package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.yuntongxun.ecsdk.core.network.YuntxPushCore;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Shared steps of the SDK job tests: waiting on the main looper, logging in as the app does. */
final class Sdk {

    /** Connect states reported since the last login, as "STATE code". */
    static final List<String> states = new CopyOnWriteArrayList<>();

    private Sdk() {
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Starts a request whose listener hands its result to the given sink, and waits for that result. */
    static <T> T call(Consumer<Consumer<T>> request) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        request.accept(result::set);
        await(() -> result.get() != null);
        return result.get();
    }

    static void initial() throws InterruptedException {
        Boolean ok = call(done -> ECDevice.initial(RuntimeEnvironment.getApplication(), new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
                done.accept(true);
            }

            @Override
            public void onError(Exception exception) {
                done.accept(false);
            }
        }));
        assertTrue(ok);
        ECDevice.setOnDeviceConnectListener(new ECDevice.OnECDeviceConnectListener() {
            @Override
            public void onConnectState(ECDevice.ECConnectState state, ECError error) {
                states.add(state + " " + error.errorCode);
            }

            @Override
            public void onDisconnect(ECError error) {
            }
        });
    }

    static ECInitParams params(String account) {
        ECInitParams params = ECInitParams.createParams();
        params.setUserid(account);
        params.setAppKey("app-key");
        params.setToken("app-token");
        params.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
        return params;
    }

    /** Logs out (as LiveImpl does) if online: the SDK ignores a login while it is online, so each test leaves it offline. */
    static void logout() throws InterruptedException {
        if (YuntxPushCore.isOnline()) {
            ECError error = call(done -> ECDevice.logoutForResult(ECDevice.NotifyMode.NOT_NOTIFY, (e, result) -> done.accept(e)));
            assertEquals(200, error.errorCode);
        }
    }

    static void login(String account) throws InterruptedException {
        initial();
        states.clear();
        ECDevice.login(params(account));
        await(() -> states.contains("CONNECT_SUCCESS 200"));
    }
}
