/*
 * Drives the classic Bluetooth control screen with local broadcasts and checks its button and
 * status texts. The starting state comes from two preferences stored before the screen is built. A
 * tap moves the screen to enabling; the timeout and connected actions, sent through
 * LocalBroadcastManager, move it on from there. Before the connected broadcast, the connected
 * preference is stored, so the screen finds the connected state when the action arrives.
 */
package com.evmero.hband.activity.binderbluetooth3;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The call-audio (classic Bluetooth) screen follows the band's state: off, enabling after the tap,
 * then the failure or the connection the band's frames report.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassicBTControlTest {

    /**
     * Reads a view's text; the cast fails for ids that are not TextViews.
     */
    private static String text(ClassicBTControlActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void statusFollowsTheBandsReports() {
        // Both flags are false, so the screen opens in its closed state with the enable text.
        SpUtil.saveBoolean(app(), "_K_BT_ON_OFF_STATE", false);
        SpUtil.saveBoolean(app(), "_K_IS_BT_CONNECTED", false);
        ClassicBTControlActivity bt = Robolectric.buildActivity(ClassicBTControlActivity.class).setup().get();
        idle();
        assertEquals(bt.getString(R.string.ai_bt_enable), text(bt, R.id.btnBTOpt));
        assertEquals(bt.getString(R.string.ai_bt_tip_close), text(bt, R.id.tvBTStatus));

        bt.findViewById(R.id.btnBTOpt).performClick();
        idle();
        assertEquals(bt.getString(R.string.ai_bt_enabling), text(bt, R.id.btnBTOpt));
        // While enabling, the button is disabled, so a second tap cannot start another attempt.
        assertFalse(bt.findViewById(R.id.btnBTOpt).isEnabled());

        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("_ACTION_BT_CONNECT_TIME_OUT"));
        idle();
        assertEquals(bt.getString(R.string.ai_bt_disconnected), text(bt, R.id.btnBTOpt));
        // After a timeout, the button is enabled again for a retry, and the settings block becomes
        // visible.
        assertTrue(bt.findViewById(R.id.btnBTOpt).isEnabled());
        assertEquals(View.VISIBLE, bt.findViewById(R.id.cl2SettingBT).getVisibility());

        // Stored before the broadcast, so the screen sees the band as connected when the action
        // arrives.
        SpUtil.saveBoolean(app(), "_K_IS_BT_CONNECTED", true);
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("_ACTION_BT_CONNECTED"));
        idle();
        assertEquals(bt.getString(R.string.ai_bt_connected), ((Button) bt.findViewById(R.id.btnBTOpt)).getText().toString());
        assertEquals(bt.getString(R.string.ai_bt_tip_connected), text(bt, R.id.tvBTStatus));
    }

    @Test
    public void aTapAfterATimeoutTriesAgain() {
        SpUtil.saveBoolean(app(), "_K_BT_ON_OFF_STATE", false);
        SpUtil.saveBoolean(app(), "_K_IS_BT_CONNECTED", false);
        ClassicBTControlActivity bt = Robolectric.buildActivity(ClassicBTControlActivity.class).setup().get();
        // There is no idle between the tap and the timeout, so the timeout arrives while the
        // enabling work may still be pending.
        bt.findViewById(R.id.btnBTOpt).performClick();
        LocalBroadcastManager.getInstance(app()).sendBroadcast(new Intent("_ACTION_BT_CONNECT_TIME_OUT"));
        idle();
        bt.findViewById(R.id.btnBTOpt).performClick();
        idle();
        assertEquals(bt.getString(R.string.ai_bt_enabling), text(bt, R.id.btnBTOpt));
        // The loading view showing again confirms that the second tap started a new attempt.
        assertEquals(View.VISIBLE, bt.findViewById(R.id.clLoading).getVisibility());
    }
}
