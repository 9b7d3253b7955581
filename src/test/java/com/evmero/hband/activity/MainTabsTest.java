/*
 * Opens MainActivity for a user with no band bound and checks its three tabs: home (0), fitness
 * (1) and Mine (2). Before each test the tourist profile is saved, and launch builds the screen
 * and drains whatever it started, so each test sees only the activities its own taps start. The
 * tab host is replaced with RealTabHost through @Config. Rows of the Mine list are clicked through
 * the fragment's OnRecycleViewClick, found by the Mine tab's label as fragment tag. The
 * "fuction_sport_model_show" flag decides whether the fitness tab has one page or two.
 */
package com.evmero.hband.activity;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmero.hband.R;
import com.evmero.hband.ble.BleScanActivity;
import com.evmero.hband.ble.BleScanHelpActivity;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.evmero.hband.standin.RealTabHost;

/**
 * The main screen with no band bound: the three tabs, the home tab's "not connected" bar that
 * opens the scan (and its help), the fitness pages, the "Mine" tab's profile and list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainTabsTest {

    @Before
    public void tourist() {
        // Saves a full profile with nickname "Runner", which the Mine tab test expects.
        ScreenTestSupport.tourist();
    }

    private MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Whatever the screen asked for on start (permissions, Bluetooth) is not under test here.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        return main;
    }

    private static FragmentTabHost tabs(MainActivity main) {
        // FragmentTabHost sits under the framework's own tabhost id.
        return main.findViewById(android.R.id.tabhost);
    }

    @Test
    public void homeTabShowsNotConnectedAndOpensTheScanAndItsHelp() {
        MainActivity main = launch();
        TabWidget widget = main.findViewById(android.R.id.tabs);
        assertEquals(3, widget.getTabCount());
        assertEquals(main.getString(R.string.main_tab_home),
                ((TextView) widget.getChildTabViewAt(0).findViewById(R.id.textview)).getText().toString());
        assertEquals(0, tabs(main).getCurrentTab());

        View disconnected = main.findViewById(R.id.fragment_home_disconnectview);
        assertEquals(View.VISIBLE, disconnected.getVisibility());
        disconnected.performClick();
        idle();
        // Checks the queued intent is BleScanActivity and opens it from that intent, so the help
        // tap runs on the real scan screen.
        BleScanActivity scan = follow(main, BleScanActivity.class);
        scan.findViewById(R.id.head_img_right_tv).performClick();
        idle();
        follow(scan, BleScanHelpActivity.class);
    }

    @Test
    public void fitnessTabHasTheGpsPageAndTheSportPageWhenTheBandHasIt() {
        MainActivity main = launch();
        tabs(main).setCurrentTab(1);
        idle();
        ViewPager pager = main.findViewById(R.id.fragment_fitsportness_viewgroup);
        // Without the saved flag, the pager has only the GPS page and the sport layout is gone.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.layout_sportmodel).getVisibility());
    }

    @Test
    public void fitnessTabShowsTheSportPageForABandWithSportMode() {
        // Saved before launch; the test expects the second page and the visible sport layout to
        // follow from it.
        SpUtil.saveBoolean(app(), "fuction_sport_model_show", true);
        MainActivity main = launch();
        tabs(main).setCurrentTab(1);
        idle();
        ViewPager pager = main.findViewById(R.id.fragment_fitsportness_viewgroup);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_sportmodel).getVisibility());
    }

    @Test
    public void mineTabShowsTheProfileAndOpensTheScanForMyDevice() {
        MainActivity main = launch();
        tabs(main).setCurrentTab(2);
        idle();
        assertEquals("Runner", ((TextView) main.findViewById(R.id.fragment_setting_nickname)).getText().toString());
        RecyclerView list = main.findViewById(R.id.fragment_setting_list);
        // More than five rows, so row 1 and the last row are distinct and both exist.
        assertTrue(list.getAdapter().getItemCount() > 5);
        // Row 1 is the bound device; with none connected it opens the scan.
        ((com.evmero.hband.activity.callback.OnRecycleViewClickCallback)
                main.getSupportFragmentManager().findFragmentByTag(
                        main.getString(R.string.ai_tabbar_mine))).OnRecycleViewClick(1);
        idle();
        // Row 1 with no band connected must queue BleScanActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BleScanActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFingerDragBringsTheMineTabsLastRowOnScreen() {
        MainActivity main = launch();
        tabs(main).setCurrentTab(2);
        idle();
        View window = main.getWindow().getDecorView();
        // Twenty upward drags of 200 px from the window's middle, each a press, ten moves 16 ms
        // apart and a lift, scroll the list as far as 4000 px.
        for (int i = 0; i < 20; i++) {
            ScreenTestSupport.finger(window, window.getWidth() / 2f, window.getHeight() / 2f, 0, -200);
        }
        idle();
        RecyclerView list = main.findViewById(R.id.fragment_setting_list);
        // Null when the last row is not laid out, which the assertion also counts as failing.
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(last != null && ScreenTestSupport.onScreen(last.itemView));
    }

    @Test
    public void mineTabLogsOut() {
        MainActivity main = launch();
        tabs(main).setCurrentTab(2);
        idle();
        RecyclerView list = main.findViewById(R.id.fragment_setting_list);
        // The exit row is the list's last position.
        int exitRow = list.getAdapter().getItemCount() - 1;
        ((com.evmero.hband.activity.callback.OnRecycleViewClickCallback)
                main.getSupportFragmentManager().findFragmentByTag(
                        main.getString(R.string.ai_tabbar_mine))).OnRecycleViewClick(exitRow);
        // Runs the looper a second ahead so work delayed after the logout tap is done.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.evmero.hband.activity.account.LoginActivity.class.getName(), next.getComponent().getClassName());
        // The same flag that makes LaunchActivity open login for a logged-out user.
        assertTrue(SpUtil.getBoolean(app(), "is_logginout", false));
        assertTrue(main.isFinishing());
    }
}
