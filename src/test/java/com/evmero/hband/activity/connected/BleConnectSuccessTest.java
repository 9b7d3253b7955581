package com.evmero.hband.activity.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.setting.CountdownActivity;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The device hub: shows the bound band and its functions, opens a function's screen. */
@RunWith(RobolectricTestRunner.class)
public class BleConnectSuccessTest {

    /** The row showing text, scrolling the list until it is laid out. */
    public static View rowWithText(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            BandFrames.idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (containsText(row, text)) return row;
            }
        }
        return null;
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void showsBandAndOpensCountdown() {
        BandFrames band = new BandFrames().connected();
        SpUtil.saveString(band.context, "info_oadverison_forshow", "00.01.23.04");
        SpUtil.saveInt(band.context, "info_battery_capacity", 12);
        SpUtil.saveBoolean(band.context, "fuction_countdown", true);

        BleConnectSuccess activity = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible().get();
        BandFrames.idle();
        String header = activity.mBCSDeviceNameTv.getText().toString();
        assertTrue(header, header.startsWith("HBand B7[B2:C3]"));
        assertTrue(header, header.endsWith("[00.01.23.04]"));
        assertEquals(View.VISIBLE, activity.mBCSBatteryImg.getVisibility());

        View countdown = rowWithText(activity.mBCSRecycleView, activity.getString(R.string.count_down));
        countdown.performClick();
        BandFrames.idle();
        ScreenTestSupport.started(activity, CountdownActivity.class);
    }

    @Test
    public void refusesFunctionsWhenBandIsNotConnected() {
        BandFrames band = new BandFrames();
        SpUtil.saveBoolean(band.context, "ble_is_connect_device_success", false);
        SpUtil.saveBoolean(band.context, "fuction_countdown", true);
        BleConnectSuccess activity = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible().get();
        BandFrames.idle();
        View countdown = rowWithText(activity.mBCSRecycleView, activity.getString(R.string.count_down));
        countdown.performClick();
        BandFrames.idle();
        assertEquals(activity.getString(R.string.command_ble_disconnect_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
