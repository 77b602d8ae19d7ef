/*
 * Tests ECDevice's login steps against the local cloud. The first test does initial, initServer
 * and login by hand, waits for the CONNECT_SUCCESS state, then sets and reads person info. After
 * logging out, it reads that info again as a second account and checks the error code for an
 * unknown account. Another test shows that login refuses params that fail validate, and a third
 * shows that logging in the same account elsewhere reports CONNECT_FAILED. Sdk.states collects
 * connect states as "STATE code", so it is cleared before each login that is checked.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.yuntongxun.ecsdk.core.jni.NativeCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 25: ECDevice initial, initServer, login with its connect state, person info (set, and read by itself and by another account), logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECDeviceJobTest {

    @After
    public void logout() throws Exception {
        Sdk.logout();
    }

    @Test
    public void initialLoginPersonInfoLogout() throws Exception {
        Sdk.initial();
        assertTrue(ECDevice.isInitialized());
        assertTrue(ECDevice.initServer(RuntimeEnvironment.getApplication(),
                "<ServerAddr><Connector><server><host>127.0.0.1</host><port>8085</port></server></Connector></ServerAddr>"));
        Sdk.states.clear();
        ECDevice.login(Sdk.params("ann25"));
        Sdk.await(() -> Sdk.states.contains("CONNECT_SUCCESS 200"));

        PersonInfo info = new PersonInfo();
        info.setUserId("ann25");
        info.setNickName("Ann");
        // A one-element array carries the version out of the callback lambda; the first set must
        // give version 1.
        int[] version = new int[1];
        ECError set = Sdk.call(done -> ECDevice.setPersonInfo(info, (error, v) -> {
            version[0] = v;
            done.accept(error);
        }));
        assertEquals(200, set.errorCode);
        assertEquals(1, version[0]);
        // Without an account argument, getPersonInfo reads the logged-in account's own info.
        assertEquals("Ann", Sdk.<PersonInfo>call(done -> ECDevice.getECChatManager().getPersonInfo(
                (error, person) -> done.accept(person))).getNickName());

        // Logs out without notifying; the callback hands back true once logout has finished.
        assertTrue(Sdk.call(done -> ECDevice.logout(ECDevice.NotifyMode.NOT_NOTIFY, () -> done.accept(true))));
        Sdk.login("bob25");
        // Bob reads Ann's nickname, so the value must come from the server rather than from the
        // local session.
        assertEquals("Ann", Sdk.<PersonInfo>call(done -> ECDevice.getECChatManager().getPersonInfo("ann25",
                (error, person) -> done.accept(person))).getNickName());
        // An account with no person info gives error code 520001.
        assertEquals(520001, Sdk.<ECError>call(done -> ECDevice.getECChatManager().getPersonInfo("nobody25",
                (error, person) -> done.accept(error))).errorCode);
    }

    @Test
    public void paramsFailingValidateAreRefusedWithoutConnecting() throws Exception {
        Sdk.initial();
        Sdk.states.clear();
        ECInitParams params = Sdk.params("ann25b");
        // A null token makes validate fail, and login then throws IllegalArgumentException instead
        // of connecting.
        params.setToken(null);
        assertFalse(params.validate());
        try {
            ECDevice.login(params);
            fail();
        } catch (IllegalArgumentException expected) {
            // the app checks validate() first and reports error -1 itself
        }
        params.reset();
        assertTrue(params.getInitParams().isEmpty());
        // No state was reported, so no connection was attempted.
        assertTrue(Sdk.states.isEmpty());
    }

    @Test
    public void loginOfTheSameAccountElsewhereReportsKickOff() throws Exception {
        Sdk.login("ann25c");
        // Connecting the same account from a device must make the SDK session report
        // CONNECT_FAILED with code 175004.
        NativeCloud.connect("ann25c");
        Sdk.await(() -> Sdk.states.contains("CONNECT_FAILED 175004"));
    }
}
