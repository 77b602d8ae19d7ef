package com.yuntongxun.ecsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ECMessageTest {

    @Test
    public void replyParcelOverwritesTheCallersMessage() {
        ECMessage sent = ECMessage.createECMessage(ECMessage.Type.TXT);
        sent.setFrom("1001");
        sent.setTo("room-1");
        sent.setUserData("{\"sMsgType\":\"102\"}");
        sent.setBody(new ECTextMessageBody("hello"));

        // The service side rebuilds the message from the request parcel, gives it id and status
        // and writes it back into the reply.
        Parcel request = Parcel.obtain();
        sent.writeToParcel(request, 0);
        request.setDataPosition(0);
        ECMessage inService = ECMessage.CREATOR.createFromParcel(request);
        inService.setMsgId("msg-7");
        inService.setMsgStatus(ECMessage.MessageStatus.SENDING);
        Parcel reply = Parcel.obtain();
        inService.writeToParcel(reply, 1);
        reply.setDataPosition(0);
        sent.readFromParcel(reply);

        assertEquals("msg-7", sent.getMsgId());
        assertEquals(ECMessage.MessageStatus.SENDING, sent.getMsgStatus());
        assertEquals(ECMessage.Type.TXT, sent.getType());
        assertEquals("1001", sent.getForm());
        assertEquals("room-1", sent.getTo());
        assertEquals("{\"sMsgType\":\"102\"}", sent.getUserData());
        assertEquals("hello", ((ECTextMessageBody) sent.getBody()).getMessage());
        request.recycle();
        reply.recycle();
    }
}
