/*
 * Pins down lower-level SDK rules that the job tests depend on. It covers parsing native return
 * strings into a code and serial number, the device id fallback, and a callback registry that
 * still finds an entry registered late. It also covers conference JSON parsing, filtering of
 * pushed messages by version, and when cached messages are released for notification. Most tests
 * call static SDK classes directly, and only the version test logs in.
 */
package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.yuntongxun.ecsdk.core.ConferenceParser;
import com.yuntongxun.ecsdk.core.ECHandlePushMessageLogic;
import com.yuntongxun.ecsdk.core.OffLineMsgInner;
import com.yuntongxun.ecsdk.core.RetValueSerialNumber;
import com.yuntongxun.ecsdk.core.jni.IMNativeInterface;
import com.yuntongxun.ecsdk.core.setup.AndroidDeviceIdFactory;
import com.yuntongxun.ecsdk.core.model.CallBackMgr;
import com.yuntongxun.ecsdk.core.storage.CacheMsgStorage;
import com.yuntongxun.ecsdk.core.storagebase.ECSqliteDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** The rules the SDK jobs rest on: serial numbers, callback registry, conference JSON, version filter, storage. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRulesTest {

    @After
    public void logout() throws Exception {
        Sdk.logout();
    }

    @Test
    public void retValueSerialNumberTellsAcceptedFromLocalFailure() {
        // "200|17" splits at the bar into return code 200 and serial 17. The no-argument from()
        // gives the original string back.
        RetValueSerialNumber accepted = RetValueSerialNumber.from("200|17");
        assertTrue(accepted.isRetTrue());
        assertEquals(17, accepted.getSerialNumber());
        assertEquals("200|17", accepted.from());
        // Without a bar, the whole string is the return value and isRetTrue is false.
        RetValueSerialNumber failed = RetValueSerialNumber.from("171100");
        assertFalse(failed.isRetTrue());
        assertEquals(171100, failed.getRetvalue());
        assertEquals("171100", failed.from());
        // Both a null input and a non-numeric code part are expected to yield 170012 rather than
        // throw.
        assertEquals(170012, RetValueSerialNumber.from(null).getRetvalue());
        assertEquals(170012, RetValueSerialNumber.from("x|3").getRetvalue());
    }

    @Test
    public void withoutStorageOrSystemIdTheDeviceIdIsARandomOne() throws Exception {
        // the SDK's folder can't be made (a file stands in its way) and the system has no id
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android").createNewFile());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        Sdk.initial();
        String id = AndroidDeviceIdFactory.get();
        // The id itself is the assertion message, so a failure shows what was produced when it
        // fails UUID_MX.
        assertTrue(String.valueOf(id), id != null && AndroidDeviceIdFactory.UUID_MX.matcher(id).matches());
    }

    @Test
    public void callbackRegisteredAfterItsAnswerIsStillFound() throws Exception {
        // Another thread stores the entry only after 100 ms, so the first lookup below must wait
        // for it rather than return null at once.
        CallBackMgr.ServiceCallbackEntry entry = new CallBackMgr.ServiceCallbackEntry("req", null);
        new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            CallBackMgr.putServiceCallback(new RetValueSerialNumber(200, 900001), entry);
        }).start();
        // The two-argument lookup with false is expected to leave the entry in place. The plain
        // lookup then returns it and removes it, which is why the third lookup gives null.
        assertSame(entry, CallBackMgr.getServiceCallback(900001, false));
        assertSame(entry, CallBackMgr.getServiceCallback(900001));
        assertNull(CallBackMgr.getServiceCallback(900001));
    }

    @Test
    public void conferenceJsonParsing() {
        ECConferenceInfo info = ConferenceParser.parseInfo(
                "{\"confId\":\"77\",\"confName\":\"weekly\",\"maxMember\":9,\"confType\":1,\"voiceMode\":99}");
        // The voiceMode of 99 matches no known value, so getVoiceMode is null. A confType of 1
        // maps by ordinal to values()[1].
        assertEquals("77", info.getConferenceId());
        assertEquals("weekly", info.getConfName());
        assertEquals(9, info.getMaxMember());
        assertEquals(ECConferenceEnums.ECConferenceType.values()[1], info.getConfType());
        assertNull(info.getVoiceMode());
        // Text that is not JSON gives null instead of an exception.
        assertNull(ConferenceParser.parseInfo("not json"));

        String member = "{\"memberId\":\"bob\",\"userName\":\"Bob\",\"deviceType\":1,\"state\":3,\"role\":1}";
        // Members are read both from a "members" object and from a bare array, and an empty string
        // gives an empty list.
        List<ECConferenceMemberInfo> wrapped = ConferenceParser.getMembers("{\"members\":[" + member + "]}");
        List<ECConferenceMemberInfo> bare = ConferenceParser.getMembers("[" + member + "," + member + "]");
        assertEquals(1, wrapped.size());
        assertEquals(2, bare.size());
        ECConferenceMemberInfo bob = wrapped.get(0);
        assertEquals("bob", bob.getMember().getAccountId());
        assertEquals("Bob", bob.getUserName());
        assertEquals(3, bob.getState());
        assertEquals(1, bob.getMember().getRoleId());
        assertTrue(ConferenceParser.getMembers("").isEmpty());
    }

    private static String push(int version, String text) {
        // Builds a push payload in the form the native callIM entry receives. The msgId
        // "rules|<version>" keeps each version's id distinct.
        return "{\"version\":" + version + ",\"msgId\":\"rules|" + version + "\",\"msgType\":1,\"msgSender\":\"dan\","
                + "\"msgReceiver\":\"fay\",\"msgContent\":\"" + text + "\",\"msgDomain\":\"\",\"msgDateCreated\":\"1\","
                + "\"mcmEvent\":0,\"fileUrl\":\"\",\"fileName\":\"\",\"fileOpt\":\"\"}";
    }

    @Test
    public void versionFilterSkipsAVersionTheCloudCallsInvalidAndDropsOldOnes() throws Exception {
        Sdk.login("fay-rules");
        ECChatJobTest.received.clear();
        ECDevice.setOnChatReceiveListener(ECChatJobTest.LISTENER);
        // callIM is private, so reflection reaches it; it is invoked with a null target because it
        // is static.
        Method pushFromNative = IMNativeInterface.class.getDeclaredMethod("callIM", int.class, String.class, int.class,
                int.class, String.class);
        pushFromNative.setAccessible(true);
        // version 1 is missing: the SDK asks the cloud for it, which knows no such version
        pushFromNative.invoke(null, 0, push(2, "second"), 200, 0, "");
        // Version 2 is delivered once the cloud's lookup for version 1 has come back empty.
        Sdk.await(() -> !ECChatJobTest.received.isEmpty());
        // The late version 1 and the repeated version 2 are both expected to be dropped, leaving a
        // single delivered message.
        pushFromNative.invoke(null, 0, push(1, "first"), 200, 0, "");
        pushFromNative.invoke(null, 0, push(2, "second"), 200, 0, "");
        // The sleep and idle give any push that was wrongly accepted time to reach the listener
        // before the list is compared.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("TXT dan second"), ECChatJobTest.received);
    }

    @Test
    public void cacheStorageNotifiesOnlyUpToTheFirstUnsyncedVersion() throws Exception {
        CacheMsgStorage storage = new CacheMsgStorage(new ECSqliteDB(RuntimeEnvironment.getApplication(), "rules.db"));
        assertTrue(storage.createMsgVer(1, 3));
        // With version 1 recorded as unsynced by createMsgVer, the stored version 2 is held back
        // from notification.
        storage.createPushMessage(ECHandlePushMessageLogic.handlePushMsg(push(2, "two")));
        assertTrue(storage.getNotifyMsg(0, 0).isEmpty());

        // Syncing version 1 releases both messages, which are returned in version order as 1 then
        // 2.
        storage.updateSync(Collections.singletonList(new OffLineMsgInner(1, push(1, "one"), 0)));
        assertEquals(Arrays.asList(1, 2), storage.getNotifyMsg(0, 0).stream().map(m -> m.version).collect(Collectors.toList()));
        assertEquals(1, storage.getSyncMsgVersion(0, 10).size());
        assertEquals(2, storage.getUnreadCount(0));

        // After both are marked notified, version 2 is deleted from the notify and rollback
        // stores, and the maximum stored version drops to 0.
        storage.updateNotify(storage.getNotifyMsg(0, 0));
        storage.delNotifyMsg(2, false);
        storage.delRollbackMsg(2);
        assertEquals(0, storage.getMaxVersion());
    }
}
