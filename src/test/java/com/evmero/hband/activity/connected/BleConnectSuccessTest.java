/*
 * Tests the device hub screen with a BandFrames object, which records commands sent to the BLE
 * service and marks the band as connected. Rows of the hub's list are found with rowWithText,
 * which scrolls through the list and searches each laid-out row for a text. The tests click rows,
 * then check the started screen, the toast, the frames sent to the band and the stored
 * preferences. For binding, they also check the account's state on the server, reached through
 * HttpUtil and CHttpUtilCommon. signIn registers an account, logs it in and saves its token; the
 * unbind test needs that before the screen is built.
 */
package com.evmero.hband.activity.connected;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import androidx.collection.ArrayMap;

import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.TLoginBean;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.modle.LoginBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.Base64CoderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import retrofit2.Response;
import rx.observers.TestSubscriber;

/** The device hub: shows the bound band and its functions, opens a function's screen. */
@RunWith(RobolectricTestRunner.class)
public class BleConnectSuccessTest {

    /** The row showing text, scrolling the list until it is laid out. */
    public static View rowWithText(RecyclerView list, String text) {
        // Only attached rows are children, so each position is scrolled to and the looper idled
        // before the current children are searched; null comes back when no row in the whole list
        // holds the text.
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

    /**
     * Depth-first: true if this view, or any view beneath it, is a TextView whose text equals text
     * exactly.
     */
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
        // The version string is stored so the header can be checked to end with it in brackets.
        SpUtil.saveString(band.context, "info_oadverison_forshow", "00.01.23.04");
        SpUtil.saveInt(band.context, "info_battery_capacity", 12);
        SpUtil.saveBoolean(band.context, "fuction_countdown", true);

        // visible() attaches the window, so the RecyclerView lays out rows that rowWithText can
        // search.
        BleConnectSuccess activity = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible().get();
        BandFrames.idle();
        String header = activity.mBCSDeviceNameTv.getText().toString();
        // The header starts with the stored name, followed by the last two octets of the stored
        // address in brackets.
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
        // The connection flag is false, so the same countdown row must be refused with a toast,
        // and no screen may start.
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

    /** Registers and signs in on the server stand-in, keeping the token as LoginActivity does. */
    private static String signIn() throws Exception {
        ScreenTestSupport.server();
        String account = ScreenTestSupport.newAccount();
        Map<String, String> body = new ArrayMap<>();
        body.put("username", account);
        body.put("password", "abc12345");
        TestSubscriber<Response<String>> registered = new TestSubscriber<>();
        // register and login deliver through a TestSubscriber; each await waits for the first
        // onNext before the next call is made.
        HttpUtil.getInstance("1.0.0").register(account, body, registered);
        ScreenTestSupport.await(() -> !registered.getOnNextEvents().isEmpty());
        TestSubscriber<Response<TLoginBean>> login = new TestSubscriber<>();
        HttpUtil.getInstance("1.0.0").login(account, body, login);
        ScreenTestSupport.await(() -> !login.getOnNextEvents().isEmpty());
        LoginBean loginBean = new LoginBean();
        loginBean.setOnlyOne(true);
        loginBean.setAccount(account);
        // The raw access token from the login answer is Base64-encoded and prefixed with "token ",
        // then saved as the single login record.
        loginBean.setAccessToken("token " + Base64CoderUtil.encode(login.getOnNextEvents().get(0).body().getAccessToken()));
        loginBean.save();
        return account;
    }

    @Test
    public void unbindClearsTheServerBindingAndDisconnectsTheBand() throws Exception {
        String account = signIn();
        BandFrames band = new BandFrames().connected();
        SpUtil.saveBoolean(band.context, "account_is_tourist", false);
        SpUtil.saveBoolean(band.context, "never_login_in", false);
        // A signed-in account that is already bound, so clicking the pair toggle unbinds it.
        SpUtil.saveBoolean(band.context, "ble_is_binder", true);
        UserBean user = new UserBean();
        user.setAccount(account);
        // The user's UUID holds the band's address, which is the binding the unbind must clear.
        user.setUUID("D4:36:39:A1:B2:C3");
        SqlHelperUtil.saveUserBean(band.context, user);
        BleConnectSuccess activity = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible().get();
        BandFrames.idle();

        rowWithText(activity.mBCSRecycleView, activity.getString(R.string.bleconnected_item_pairaccount))
                .findViewById(R.id.item_connnect_toggle).performClick();
        // The unbind answer arrives asynchronously, so the test waits for the success toast.
        ScreenTestSupport.await(() -> activity.getString(R.string.main_unbinder_success).equals(ShadowToast.getTextOfLatestToast()));
        // Locally, the UUID becomes an empty string, not null.
        assertEquals("", SqlHelperUtil.getUserbean(band.context).getUUID());
        TestSubscriber<Response<TUserBean>> profile = new TestSubscriber<>();
        // The profile, fetched back from the server with the stored authorization, must show that
        // the binding is cleared there too.
        CHttpUtilCommon.getInstance("1.0.0").getPersonInfo(profile, CHttpUtilCommon.getInstance("1.0.0").getAuthorization());
        ScreenTestSupport.await(() -> !profile.getOnNextEvents().isEmpty());
        assertEquals("", profile.getOnNextEvents().get(0).body().getUUID());

        rowWithText(activity.mBCSRecycleView, activity.getString(R.string.bleconnected_item_button))
                .findViewById(R.id.setting_list_but).performClick();
        // The clock is advanced 200 ms, so the steps the disconnect button delays get to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The disconnect command is exactly two bytes, 0xAF and then 0, not a 20-byte frame.
        assertArrayEquals(new byte[]{(byte) 0xAF, 0}, band.last(0xAF));
        assertTrue(activity.isFinishing());
        assertFalse(SpUtil.getBoolean(band.context, "ble_is_connect_device_success", true));
        // The default "x" keeps the await failing until the address has really been stored as an
        // empty string.
        ScreenTestSupport.await(() -> SpUtil.getString(band.context, "ble_last_connect_address", "x").isEmpty());
    }

    @Test
    public void aBindTheServerRefusesLeavesTheSwitchOff() throws Exception {
        ScreenTestSupport.server();
        String account = ScreenTestSupport.newAccount();
        LoginBean stale = new LoginBean();
        stale.setOnlyOne(true);
        stale.setAccount(account);
        // A token the server does not accept, so the bind is refused and the token-unusable toast
        // is shown.
        stale.setAccessToken("token " + Base64CoderUtil.encode("expired"));
        stale.save();
        BandFrames band = new BandFrames().connected();
        SpUtil.saveBoolean(band.context, "account_is_tourist", false);
        SpUtil.saveBoolean(band.context, "never_login_in", false);
        // Not bound beforehand, so clicking the toggle tries to bind.
        SpUtil.saveBoolean(band.context, "ble_is_binder", false);
        UserBean user = new UserBean();
        user.setAccount(account);
        SqlHelperUtil.saveUserBean(band.context, user);
        BleConnectSuccess activity = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible().get();
        BandFrames.idle();

        rowWithText(activity.mBCSRecycleView, activity.getString(R.string.bleconnected_item_pairaccount))
                .findViewById(R.id.item_connnect_toggle).performClick();
        ScreenTestSupport.await(() -> activity.getString(R.string.main_token_unuse).equals(ShadowToast.getTextOfLatestToast()));
        // The default is true, so the check only passes if false was actually stored.
        assertFalse(SpUtil.getBoolean(band.context, "ble_is_binder", true));
    }

    @Test
    public void aFingerDragBringsTheLastRowOnScreen() {
        new BandFrames().connected();
        BleConnectSuccess activity = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible().get();
        BandFrames.idle();
        View window = activity.getWindow().getDecorView();
        for (int i = 0; i < 20; i++) {
            // Each drag starts at the window's centre and moves 200 pixels up; twenty of them must
            // carry the list to its end.
            ScreenTestSupport.finger(window, window.getWidth() / 2f, window.getHeight() / 2f, 0, -200);
        }
        BandFrames.idle();
        RecyclerView.ViewHolder last = activity.mBCSRecycleView.findViewHolderForAdapterPosition(
                activity.mBCSRecycleView.getAdapter().getItemCount() - 1);
        // The last row must both have a view holder and lie inside the visible screen.
        assertTrue(last != null && ScreenTestSupport.onScreen(last.itemView));
    }

    @Test
    public void factoryResetClearsTheBandAndClosesTheHub() {
        BandFrames band = new BandFrames().connected();
        BleConnectSuccess activity = Robolectric.buildActivity(BleConnectSuccess.class).setup().visible().get();
        BandFrames.idle();
        rowWithText(activity.mBCSRecycleView, activity.getString(R.string.ai_factory_reset)).performClick();
        ScreenTestSupport.confirmLatestDialog();
        // The factory reset frame is a full 20-byte frame: 0xF1, then 0x80, then zeros.
        assertArrayEquals(BandFrames.frame(0xF1, 0x80), band.last(0xF1));
        // The hub closes after a delay, so the clock is advanced before the finishing check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(activity.isFinishing());
    }
}
