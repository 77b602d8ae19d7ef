/*
 * Round-trips a channel through an Intent extra that is written to a Parcel and read back. It
 * checks that strings, ints, a boolean, an enum and null fields come back equal.
 */
package com.yuntongxun.plugin.live.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.yuntongxun.plugin.live.net.model.ScreenMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The channel travels to RLLiveUI as the "extra_channel" parcelable: nulls, ints, booleans and enums come back field for field. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RLChannelParcelTest {

    @Test
    public void channelSurvivesTheIntentExtra() {
        RLChannel channel = new RLChannel();
        channel.setLive_id("1024");
        channel.setTitle("lesson");
        channel.setPwd(1);
        channel.setViewerNum(37);
        channel.setScreenMode(ScreenMode.PORTRAIT);
        channel.setWbRoomUse(true);
        channel.setNotice(null);

        // The whole intent is written, not the channel alone, so the test uses the same path an
        // extra takes between activities.
        Intent intent = new Intent().putExtra("extra_channel", channel);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The position must be rewound to 0 before reading back what was just written.
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        // The extras bundle needs a class loader that can see RLChannel in order to rebuild it.
        read.setExtrasClassLoader(RLChannel.class.getClassLoader());
        RLChannel copy = read.getParcelableExtra("extra_channel");
        parcel.recycle();

        assertEquals("1024", copy.getLive_id());
        assertEquals("lesson", copy.getTitle());
        assertEquals(1, copy.getPwd());
        assertEquals(37, copy.getViewerNum());
        assertEquals(ScreenMode.PORTRAIT, copy.getScreenMode());
        assertTrue(copy.isWbRoomUse());
        assertNull(copy.getNotice());
        // uid was never set on the original, so it must still be null after the round trip.
        assertNull(copy.getUid());
    }
}
