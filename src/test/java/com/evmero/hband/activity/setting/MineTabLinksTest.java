/*
 * Robolectric tests that reach screens from rows of MainActivity's Mine tab, and a few screens
 * that other parts of the app open. mineTab() builds MainActivity, drains the activities it starts
 * on launch and switches to the third tab. tapRow() then finds a row by its text in the Mine
 * fragment's private list and calls the fragment's row-click callback with that index. Each test
 * follows the started activity, acts on it, and checks preferences, frames recorded by BandFrames,
 * toasts or views. @Config installs RealTabHost and its RealTabSpec as shadows for the tab host.
 */
package com.evmero.hband.activity.setting;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.await;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static com.evmero.hband.activity.ScreenTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTabHost;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.activity.connected.setting.LanguageActivity;
import com.evmero.hband.activity.connected.setting.MessageSettingActivity;
import com.evmero.hband.activity.history.AnalysisHistoryActivity;
import com.evmero.hband.modle.SettingItemContent;
import com.evmero.hband.standin.RealTabHost;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

/**
 * The rows of the "Mine" tab that open the help, permission, units, Google Fit, language and WeChat Sport
 * screens, the message-push help and the low-SpO2 reminder, each from the screen the app opens it from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MineTabLinksTest {

    @Before
    public void tourist() {
        // Every test runs as the tourist that ScreenTestSupport.tourist() sets up.
        ScreenTestSupport.tourist();
    }

    private static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // getNextStartedActivity removes each queued start, so the loop ends once nothing
        // MainActivity started at launch is left. Later follow() calls then see only starts the
        // test caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        idle();
        return main;
    }

    private static void tapRow(MainActivity main, int stringId) throws Exception {
        // Resolves the resource to its text in the current locale, which is what the rows hold.
        tapRow(main, main.getString(stringId));
    }

    /** Taps the row of the Mine list whose text is the given string. */
    @SuppressWarnings("unchecked")
    private static void tapRow(MainActivity main, String text) throws Exception {
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.ai_tabbar_mine));
        // Reflection reads mSettingDataList, so renaming that field in the fragment breaks every
        // tapRow call.
        java.lang.reflect.Field field = mine.getClass().getDeclaredField("mSettingDataList");
        field.setAccessible(true);
        List<SettingItemContent> rows = (List<SettingItemContent>) field.get(mine);
        for (int i = 0; i < rows.size(); i++) {
            // Matches getContent0 exactly and the first equal row wins. When no row matches, the
            // test fails with the text in the message.
            if (text.equals(rows.get(i).getContent0())) {
                ((OnRecycleViewClickCallback) mine).OnRecycleViewClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void helpCenterPermissionsAndMessageHelpShowTheirLayouts() throws Exception {
        MainActivity main = mineTab();
        tapRow(main, R.string.head_title_auto_helper);
        HelpCenterActivity help = follow(main, HelpCenterActivity.class);
        help.findViewById(R.id.help_messageseting).performClick();
        idle();
        MessageSettingHelpActivity fromHelp = follow(help, MessageSettingHelpActivity.class);
        // The presence of this help text view shows that the message-setting help layout was
        // inflated.
        assertNotNull(fromHelp.findViewById(R.id.autoboot_help_text_0_2));

        tapRow(main, R.string.permission_control);
        PermissionCheckActivity permission = follow(main, PermissionCheckActivity.class);
        // A non-empty adapter shows that the permission list was filled.
        assertTrue(((androidx.recyclerview.widget.RecyclerView) permission.findViewById(R.id.permission_recylist))
                .getAdapter().getItemCount() > 0);

        MessageSettingActivity messages = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        idle();
        // The title bar's right-hand text opens the same help screen directly from the message
        // settings.
        messages.findViewById(R.id.head_img_right_tv).performClick();
        idle();
        MessageSettingHelpActivity messageHelp = follow(messages, MessageSettingHelpActivity.class);
        assertEquals(messageHelp.getString(R.string.head_title_messagesetting_helper), messageHelp.baseHeadTv.getText().toString());
    }

    @Test
    public void googleFitAndLanguageRowsOpenTheirScreens() throws Exception {
        MainActivity main = mineTab();
        tapRow(main, "Google Fit");
        GoogleFitSportActivity fit = follow(main, GoogleFitSportActivity.class);
        assertEquals(android.view.View.VISIBLE, fit.findViewById(R.id.view_binder).getVisibility());
        // "Connect Google Fit": the client connects, reported on its handler thread
        fit.findViewById(R.id.sync_open).performClick();
        // Polls rather than idling once, because the connection result comes from another thread.
        await(() -> fit.mGoogleApiClient.isConnected());

        tapRow(main, R.string.ai_change_language);
        LanguageActivity language = follow(main, LanguageActivity.class);
        // The language list offers 18 entries.
        assertEquals(18, ((android.widget.ListView) language.findViewById(R.id.language_style_list)).getAdapter().getCount());
    }

    @Test
    public void imperialUnitsAreStoredAndSentToTheBand() throws Exception {
        // Set before mineTab(), so the preference is in place when the list and the units screen
        // read it.
        SpUtil.saveBoolean(app(), "fuction_inch", true);
        // Created before anything is sent; band.last(0xB8) later fetches the frame that the save
        // produced.
        BandFrames band = new BandFrames();
        MainActivity main = mineTab();
        tapRow(main, R.string.pwsetting_milekm);
        SettingInchsActivity units = follow(main, SettingInchsActivity.class);
        String inch = units.getString(R.string.settingfragment_inch);
        units.findViewById(R.id.inch_length).performClick();
        idle();
        // The option text must match the picker's entry exactly: the inch label, then the feet and
        // mile units in brackets, comma-separated, all taken from resources.
        units.OnPopClickC(new String[]{inch + "(" + units.getString(R.string.ai_feet) + "," + units.getString(R.string.ai_mile) + ")"});
        units.findViewById(R.id.inch_weight).performClick();
        idle();
        units.OnPopClickC(new String[]{inch + "(" + units.getString(R.string.ai_lbs) + ")"});
        units.findViewById(R.id.save_inch).performClick();
        // Advances the main-looper clock by 300 ms, so tasks posted with delays up to that time
        // also run; a plain idle() would leave them pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(SpUtil.getBoolean(app(), "format_length_inch", false));
        assertTrue(SpUtil.getBoolean(app(), "format_weight_inch", false));
        byte[] first = band.last(0xB8);
        assertEquals(0, first[19]);
        assertEquals(2, first[2]);
        assertTrue(units.isFinishing());
    }

    @Test
    public void lowSpo2hReminderIsSentAndKeptWhenTheBandConfirms() throws Exception {
        // BandLink.start() is paired with destroy() in the finally block, so the link is released
        // even when an assertion fails.
        BandLink link = BandLink.start();
        try {
            // Set before connect(), so it is in effect for the whole connection.
            link.band.spo2Type = 2;
            link.connect();
            // the band has the reminder, off
            link.await(() -> SpUtil.getBoolean(app(), "fuction_spoh2_low_remain", false)
                    && !SpUtil.getBoolean(app(), "is_open_spoh2_low_remain", true));
            AnalysisHistoryActivity analysis = Robolectric.buildActivity(AnalysisHistoryActivity.class,
                    new Intent().putExtra("day", DateUtil.getYesterday())).setup().get();
            idle();
            analysis.findViewById(R.id.remind_layout).performClick();
            idle();
            LowSpo2hRemindActivity remind = follow(analysis, LowSpo2hRemindActivity.class);
            remind.findViewById(R.id.lowsp_remind_toggle).performClick();
            // Waits for both sides, the band's watchSettings[10] becoming 1 and the local switch
            // preference turning on, before the success toast is checked.
            link.await(() -> link.band.watchSettings[10] == 1 && SpUtil.getBoolean(app(), "is_open_spoh2_low_remain", false));
            assertEquals(remind.getString(R.string.command_setting_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            link.destroy();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wechatSportBindsTheConnectedBandAndShowsItsCode() throws Exception {
        // The server from ScreenTestSupport is running before the binding is requested.
        server();
        SpUtil.saveBoolean(app(), "fuction_wechat_sport", true);
        MainActivity main = mineTab();
        // The band connects once the main screen has started the BLE service.
        BandFrames band = new BandFrames().connected();
        band.answer("bbc_connecting_device_success", null);
        tapRow(main, R.string.setting_fragment_wechatsport);
        WechatSportServiceActivity service = follow(main, WechatSportServiceActivity.class);
        service.findViewById(R.id.btnBind).performClick();
        // Once binding ends the bind button is disabled, and its label then reads the
        // wechatsport_bind text.
        await(() -> !service.btnBind.isEnabled());
        assertEquals(service.getString(R.string.wechatsport_bind), service.btnBind.getText().toString());
        assertEquals("D4:36:39:A1:B2:C3", SpUtil.getString(app(), "ble_last_binder_wechatsport", ""));
        // The QR code is stored under the band's address followed by -WechatQRCode, and its
        // content ends with that address with the colons removed.
        assertTrue(SpUtil.getString(app(), "D4:36:39:A1:B2:C3-WechatQRCode", "").endsWith("D43639A1B2C3"));
        assertNotNull(service.ivQRCode.getDrawable());
        // The title bar's Share shares the screen's one picture: the code under its name, above the bind button.
        Bitmap picture = ScreenTestSupport.sharedPicture(service, service.findViewById(R.id.head_img_right));
        // The picture is as wide as the root view, and the QR image is a direct child of that
        // root. Its top and bottom in the root are therefore also its rows in the picture.
        assertEquals(service.vRoot.getWidth(), picture.getWidth());
        assertEquals(service.vRoot, service.ivQRCode.getParent());
        ScreenTestSupport.assertShows(picture, service.ivQRCode.getTop(), service.ivQRCode.getBottom());

        // The older binding screen, which nothing in the app opens any more, reads the same binding.
        WechatSportActivity older = Robolectric.buildActivity(WechatSportActivity.class).setup().get();
        idle();
        // The older screen shows the same bound label, read from the same stored binding.
        assertEquals(older.getString(R.string.wechatsport_bind),
                ((TextView) older.findViewById(R.id.wechatsport_binder)).getText().toString());
    }
}
