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
 * The watch-face menu lists the band's built-in styles, its DIY face and its catalogue packages;
 * from the 0x50 base info it opens the editor and the catalogue made for the band's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStyleActivityTest {

    @Test
    public void opensEditorAndCatalogueForTheBandScreen() {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveInt(context, "fuction_screen_style_count", 2);
        SpUtil.saveInt(context, "is_have_ui_custom", 1);
        SpUtil.saveInt(context, "is_have_ui_server", 1);
        final List<byte[]> sent = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getByteArrayExtra("ble_cmd"));
            }
        }, new IntentFilter("bbc_batter_server"));

        ScreenStyleActivity activity = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Style read plus the custom and server base-info reads.
        assertEquals(3, sent.size());
        // Built-in style 1, style 2, DIY, catalogue.
        assertEquals(4, activity.styleListView.getAdapter().getCount());

        // Before the band answers, the DIY face cannot open.
        shadowOf(activity.styleListView).performItemClick(2);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The band answers the custom base-info read: a JieLi 360 round screen (type 48).
        byte[] custom = new byte[20];
        custom[0] = 0x50;
        custom[1] = 0x02;
        custom[2] = 0x02;
        custom[3] = 0x01;
        custom[11] = 48;
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("battery_big_data_tarn").putExtra("ble_cmd", custom));
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity.styleListView).performItemClick(2);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditWatchUiJL_360Round_Activity.class.getName(), editor.getComponent().getClassName());

        shadowOf(activity.styleListView).performItemClick(3);
        Intent catalogue = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServerJLDialNewActivity.class.getName(), catalogue.getComponent().getClassName());
        assertEquals(48, catalogue.getIntExtra("customUIType", 0));
        assertEquals(1, catalogue.getIntExtra("select_package", 0));

        // A built-in style is sent as 0xC7 01 <style>.
        shadowOf(activity.styleListView).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new byte[]{(byte) 0xC7, 0x01, 0x01}, Arrays.copyOf(sent.get(sent.size() - 1), 3));
    }
}
