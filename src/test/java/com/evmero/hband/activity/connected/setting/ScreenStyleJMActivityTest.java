/*
 * Checks the built-in style picker against raw command frames rather than a simulated band. Every
 * frame broadcast to the band service is captured. The read sent on opening (0xC7, 0x02) is
 * answered by a broadcast reply, and the reported style must land in storage. A page and item
 * chosen in the pagers must then produce a write frame carrying the style number.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Built-in styles (0xC7): the JM picker reads the band's style on opening, shows the one the band
 * reports, and sends the picked page/item as a style number.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStyleJMActivityTest {

    @Test
    public void readsCurrentStyleAndSendsPickedOne() {
        Context context = ApplicationProvider.getApplicationContext();
        // Collects, in order, the command bytes that each broadcast to the band service carries;
        // the first entry is the read sent on opening, the last is the one the button sends.
        final List<byte[]> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getByteArrayExtra("ble_cmd"));
            }
        }, new IntentFilter("bbc_batter_server"));

        ScreenStyleJMActivity activity = Robolectric.buildActivity(ScreenStyleJMActivity.class).setup().get();
        // Runs the main looper's posted work, so the opening read has been broadcast before the
        // first frame is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((byte) 0xC7, sent.get(0)[0]);
        assertEquals(0x02, sent.get(0)[1]);

        // The band answers the read: style 5 (second page, second item).
        byte[] reply = new byte[20];
        reply[0] = (byte) 0xC7;
        reply[1] = 0x02;
        reply[2] = 0x01;
        // The style number sits at index 3; the rest of the 20-byte frame stays zero.
        reply[3] = 5;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("read_screen_style_oprate").putExtra("ble_cmd", reply));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, SpUtil.getInt(context, "last_screen_style", 0));

        // Third page, second item is style 7.
        activity.mMainPager.setCurrentItem(2);
        activity.mPagerThree.setCurrentItem(1);
        activity.but.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        byte[] last = sent.get(sent.size() - 1);
        // Only the first three bytes are compared: the command, 0x01 where the opening read had
        // 0x02, and the style number.
        assertArrayEquals(new byte[]{(byte) 0xC7, 0x01, 0x07}, Arrays.copyOf(last, 3));
    }
}
