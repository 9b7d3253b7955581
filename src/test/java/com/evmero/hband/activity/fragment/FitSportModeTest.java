package com.evmero.hband.activity.fragment;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.confirmLatestDialog;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.standin.RealTabHost;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Band sport mode from the fitness tab: the start button, once confirmed, opens the band's sport
 * mode (0xD5), the band's state read back marks it running, and the same button closes it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class FitSportModeTest {

    @Before
    public void setUp() throws Exception {
        // receivers that earlier test classes left on the static instance must not answer here
        java.lang.reflect.Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        SpUtil.saveBoolean(app(), "account_is_tourist", true);
        SpUtil.saveBoolean(app(), "never_login_in", false);
        SpUtil.saveString(app(), "info_account_name", "tourister");
        UserBean user = new UserBean();
        user.setAccount("tourister");
        user.setTargetStep("8000");
        user.save();
        SqlHelperUtil.saveUserBean(app(), user);
        SpUtil.saveBoolean(app(), "fuction_sport_model", true);
        SpUtil.saveBoolean(app(), "fuction_sport_model_show", true);
        bleServiceRunning();
    }

    /** Robolectric lists no running services; MainActivity takes that as "the BLE service died, so no band is connected". */
    public static void bleServiceRunning() {
        android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
        info.service = new android.content.ComponentName(app(), com.evmero.hband.ble.BluetoothService.class);
        shadowOf((android.app.ActivityManager) app().getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setServices(java.util.Collections.singletonList(info));
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Waits until the band has been asked its sport-mode state n times and its answer has reached the screen. */
    private static void awaitStateRead(BandLink link, int n) throws Exception {
        link.await(() -> {
            synchronized (link.band.received) {
                return link.band.received.stream().filter(f -> (f[0] & 0xFF) == 0xD5 && f[1] == 2).count() >= n;
            }
        });
        int[] rounds = {0};
        link.await(() -> ++rounds[0] > 3);
    }

    @Test
    public void fitnessTabStartsAndStopsTheBandsSportMode() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connectAndSync();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            idle();
            while (shadowOf(main).getNextStartedActivity() != null) {
                idle();
            }
            ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
            idle();
            ImageView button = main.findViewById(R.id.fragment_viewgroup_start_sport);
            link.await(() -> !MainActivity.isReadTenMinuteData);

            button.performClick();
            idle();
            confirmLatestDialog();
            // the band opens its sport mode and the state read back says it runs
            link.await(() -> link.band.sportModeRunning);
            awaitStateRead(link, 1);
            assertEquals(R.drawable.fragment_viewgroup_sport_stop, image(button));

            // running: the same button now closes it
            button.performClick();
            idle();
            confirmLatestDialog();
            link.await(() -> !link.band.sportModeRunning);
            awaitStateRead(link, 2);
            assertEquals(R.drawable.fragment_viewgroup_sport_start, image(button));
        } finally {
            link.destroy();
        }
    }

    /** The fitness tab as laid out: the GPS start button is on screen, and the sport tab opens the band's page. */
    @Test
    public void fitnessTabShowsTheGpsStartAndOpensTheSportPage() {
        SpUtil.saveBoolean(app(), "fuction_sport_model_show", false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = controller.get();
        idle();
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        assertTrue(main.findViewById(R.id.fragment_viewgroup_start_gps).getGlobalVisibleRect(new Rect()));

        SpUtil.saveBoolean(app(), "fuction_sport_model_show", true);
        controller.pause().resume();
        idle();
        View sportTab = main.findViewById(R.id.layout_sportmodel);
        assertTrue(sportTab.isShown());
        sportTab.performClick();
        idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.fragment_fitsportness_viewgroup)).getCurrentItem());
    }
}
