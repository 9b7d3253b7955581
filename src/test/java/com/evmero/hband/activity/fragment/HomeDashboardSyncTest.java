/*
 * Drives MainActivity with a band linked through BandLink and checks the home tab's connected
 * view, the pull-to-refresh sync, the PTT icon, the server uploads that follow a sync, and the
 * cards built from the band's functions. setUp registers a recorder for five local broadcast
 * actions, and every action it hears goes into the shared list seen. waitFor polls a condition for
 * up to fifteen seconds, idling the main looper and flushing the band on each pass, and reports
 * seen when it times out. Each test builds MainActivity only after calling
 * FitSportModeTest.bleServiceRunning(), and waits for MainActivity.isReadTenMinuteData to be false
 * before it starts a refresh.
 */
package com.evmero.hband.activity.fragment;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.account.CustomHomeSettingActivity;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.activity.connected.detect.PTTDetect3220_5515Activity;
import com.evmero.hband.httputil.ServerTestSupport;
import com.evmero.hband.modle.BatterManagerBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.standin.RealTabHost;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Dashboard and sync: with the band connected, the home tab shows its name and battery and the cards
 * of its functions; a pull to refresh syncs the band, showing the progress, and ends with the
 * "finished" text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class HomeDashboardSyncTest {
    // Created fresh in setUp and destroyed in tearDown, so no link outlives its test.
    private BandLink link;
    // Taken from link.band, so pushes and presses go to the band on this test's link.
    private BandStandIn band;
    // Holds actions in the order they arrive, duplicates included; the tests use indexOf and
    // contains on it to check that one broadcast came before another.
    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());
    // Keeps only each intent's action, so the tests can check which broadcasts came and in what
    // order, but not what they carried.
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Appends rather than sets, so a repeated broadcast such as progress shows up once per
            // delivery.
            seen.add(intent.getAction());
        }
    };

    @Before
    public void setUp() throws Exception {
        // Puts the app in tourist mode before the link starts;
        // pullDownUploadsTheSyncedDaysToTheServer later switches that off itself.
        ScreenTestSupport.tourist();
        link = BandLink.start();
        band = link.band;
        IntentFilter filter = new IntentFilter();
        // Only these five actions reach the recorder; any other local broadcast is left out of
        // seen and out of the timeout message.
        for (String action : new String[]{"bbc_connecting_device", "bbc_connecting_device_success",
                "read_device_data_start", "read_device_data_finish", "_ACTION_READ_PROGRESS"}) {
            filter.addAction(action);
        }
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager are
        // recorded.
        LocalBroadcastManager.getInstance(app()).registerReceiver(recorder, filter);
    }

    @After
    public void tearDown() throws Exception {
        // Unregisters before the link is destroyed, so broadcasts sent while the band shuts down
        // are not recorded.
        LocalBroadcastManager.getInstance(app()).unregisterReceiver(recorder);
        link.destroy();
    }

    // Returns as soon as the condition holds and throws AssertionError after the deadline, so a
    // test never hangs longer than fifteen seconds per wait.
    private void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Uses wall-clock time rather than looper time, because the band and the server may answer
        // on other threads.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Each pass idles, flushes the band, then idles again before checking, so the
            // condition also sees main-looper work that the flush set off.
            idle();
            band.flush();
            idle();
            if (condition.getAsBoolean()) return;
            // Sleeps briefly so that work on other threads can move on between passes.
            Thread.sleep(20);
        }
        // Puts the recorded actions in the message so a timeout shows how far the sync got.
        throw new AssertionError("timed out waiting for " + what + "; seen " + seen);
    }

    @Test
    public void homeTabShowsTheBandAndPullToRefreshSyncsIt() throws Exception {
        // Connects before the activity is built, so the home tab opens already in its connected
        // state.
        link.connect();
        // Stores the band's name under the last-connected key that the name assertion below is
        // compared against.
        SpUtil.saveString(app(), "ble_last_connect_name", BandStandIn.NAME);

        FitSportModeTest.bleServiceRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // getNextStartedActivity removes one queued start per call, so the loop runs until every
        // activity started on launch has been consumed and idled past.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        // Connected and disconnected views are checked together: exactly one of them is visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_connectview).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_home_disconnectview).getVisibility());
        assertEquals(BandStandIn.NAME,
                ((TextView) main.findViewById(R.id.fragment_home_connectview_name)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home_connectview_battery).getVisibility());

        // Takes the last HomeFragment the fragment manager lists; if none is found, home stays
        // null and onRefresh throws.
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) home = (HomeFragment) f;
        }
        // Waits for any sync started on connecting to end, and seen is cleared after that, so only
        // the broadcasts of this refresh are checked.
        waitFor("no sync running", () -> !MainActivity.isReadTenMinuteData);
        seen.clear();
        home.onRefresh();
        waitFor("sync finished", () -> seen.contains("read_device_data_finish"));
        // indexOf finds the first occurrence, so a start after an earlier finish would still fail
        // the order check.
        int start = seen.indexOf("read_device_data_start");
        assertTrue(seen.toString(), start >= 0 && start < seen.indexOf("read_device_data_finish"));
        assertTrue(seen.toString(), seen.contains("_ACTION_READ_PROGRESS"));
        // The read-state text must be the end-of-reading string, and the progress bar must be
        // hidden, once the finish broadcast has come.
        assertEquals(main.getString(R.string.home_fgm_endreading),
                ((TextView) main.findViewById(R.id.fragment_home_readstate_tv)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.fragment_home_readstate_progress).getVisibility());
        // The battery level saved in preferences must match the band's, with 0 as the default when
        // nothing was saved.
        assertEquals(band.battery, SpUtil.getInt(app(), "info_battery_capacity", 0));
    }

    /** The band entering PTT mode shows the home's PTT icon, which opens the PTT screen of its ECG type; leaving hides it. */
    @Test
    public void theBandsPttModeShowsThePttIcon() throws Exception {
        // connectAndSync is used here, unlike connect in the first test, so the band has already
        // synced before the home tab opens.
        link.connectAndSync();
        FitSportModeTest.bleServiceRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        waitFor("no sync running", () -> !MainActivity.isReadTenMinuteData);
        View ptt = main.findViewById(R.id.fragment_home_img_ptt);
        // The icon is found before the press, so the same view is checked for showing and then for
        // hiding.
        band.press("ptt-on");
        waitFor("the PTT icon", () -> ptt.getVisibility() == View.VISIBLE);
        ptt.performClick();
        // The click must start the PTT detection screen, read from the activity's queue of started
        // intents.
        assertEquals(PTTDetect3220_5515Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        band.press("ptt-off");
        waitFor("the PTT icon hidden", () -> ptt.getVisibility() == View.GONE);
    }

    /** Signed in with the band bound, the pull-down's sync ends with the synced days uploaded to the server. */
    @Test
    public void pullDownUploadsTheSyncedDaysToTheServer() throws Exception {
        // Starts the server before the account is registered, so registration and login go to it.
        HttpServerStandIn server = ScreenTestSupport.server();
        String account = ScreenTestSupport.newAccount();
        ServerTestSupport.registerAndLogin(account, "abc12345");
        UserBean user = SqlHelperUtil.getUserbean(app()); // the profile set up, now the account's
        // The account is marked as not a tourist before the profile is saved again, so the save
        // happens in signed-in mode.
        SpUtil.saveBoolean(app(), "account_is_tourist", false);
        SqlHelperUtil.saveUserBean(app(), user);
        BandLink.pointHttpAway(); // the licence check, asked on connecting, gets no answer
        link.connect();
        ScreenTestSupport.server(); // back online, the band bound
        // The band is marked as bound only after connecting, and the server is back by then.
        SpUtil.saveBoolean(app(), "ble_is_binder", true);
        SpUtil.saveString(app(), "ble_last_connect_name", BandStandIn.NAME);

        FitSportModeTest.bleServiceRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        waitFor("no sync running", () -> !MainActivity.isReadTenMinuteData);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Refreshes every HomeFragment found, rather than only the last one.
            if (f instanceof HomeFragment) ((HomeFragment) f).onRefresh();
        }
        // yesterday: the band holds it whole at any hour (today's records begin at 08:00)
        waitFor("yesterday's health uploaded", () -> server.getHealthDay(account, DateUtil.getYesterday()) != null);
    }

    /** The band's battery-use days, pushed once the sync ends, go up to the server, oldest first. */
    @Test
    public void theBandsBatteryUseGoesUpOnceTheSyncEnds() throws Exception {
        // Counts reports already at the endpoint, so only reports made after that point are looked
        // at.
        HttpServerStandIn server = ScreenTestSupport.server();
        int before = server.getReports("system/addpowerinfo").size();
        // Sets two days of battery use, matching the size check on the uploaded array below.
        band.batteryUseDays = 2;
        BandLink.pointHttpAway(); // the licence check, asked on connecting, gets no answer
        link.connect();
        ScreenTestSupport.server();
        FitSportModeTest.bleServiceRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        waitFor("no sync running", () -> !MainActivity.isReadTenMinuteData);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) ((HomeFragment) f).onRefresh();
        }
        waitFor("the battery use uploaded", () -> server.getReports("system/addpowerinfo").size() > before);
        // The first report after the earlier count is this sync's upload, an array of per-day
        // objects.
        com.google.gson.JsonArray days = server.getReports("system/addpowerinfo").get(before).getAsJsonArray();
        assertEquals(2, days.size());
        // Entry 1 is yesterday, so with the days sent oldest first, entry 0 is the earlier day.
        assertEquals(DateUtil.getYesterday(), days.get(1).getAsJsonObject().get("date").getAsString());
        assertEquals(BandStandIn.ADDRESS, days.get(1).getAsJsonObject().get("mac").getAsString());
        // The uploaded charge is 100 minus the band's battery level: a band at 70 would report 30.
        assertEquals(100 - band.battery, days.get(1).getAsJsonObject().get("charge").getAsInt());
    }

    /** A battery-use day the band pushes while the upload before it is on its way goes up with the next upload. */
    @Test
    public void aBatteryUseDayPushedDuringAnUploadGoesUpWithTheNext() throws Exception {
        HttpServerStandIn server = ScreenTestSupport.server();
        // Same baseline count as above, so this test needs two new reports, at indices before and
        // before + 1.
        int before = server.getReports("system/addpowerinfo").size();
        BandLink.pointHttpAway(); // the licence check, asked on connecting, gets no answer
        link.connect();
        ScreenTestSupport.server();
        FitSportModeTest.bleServiceRunning();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor("no sync running", () -> !MainActivity.isReadTenMinuteData);
        band.push(BandFrames.frame(0xEF, 24, 3, 1, 0, 9, 0, 90, 0, 2, 0, 2, 5, 160, 40, 0));
        band.push(BandFrames.frame(0xEF, 24, 3, 0xFE));
        band.push(BandFrames.frame(0xEF, 24, 3, 2, 0, 9, 0, 90, 0, 2, 0, 2, 5, 160, 40, 0)); // before the server answers
        // One flush delivers all three pushes together, so the third day arrives while the upload
        // that followed the first two is still waiting on the server.
        band.flush();
        // A saved BatterManagerBean row is taken as the sign that the first upload's answer has
        // come and been stored.
        waitFor("the first upload saved", () -> !new Select().from(BatterManagerBean.class).execute().isEmpty());
        // Pushing the same closing frame again is expected to send the held-back day in a second
        // report.
        band.push(BandFrames.frame(0xEF, 24, 3, 0xFE));
        waitFor("the second upload", () -> server.getReports("system/addpowerinfo").size() > before + 1);
        // The second report's first entry must carry the date of the day pushed during the first
        // upload.
        assertEquals("2024-03-02", server.getReports("system/addpowerinfo").get(before + 1).getAsJsonArray()
                .get(0).getAsJsonObject().get("date").getAsString());
    }

    /** The band connected while the app runs: its functions become home cards, which the card manager lists. */
    @Test
    public void theBandsFunctionsBecomeHomeCardsTheManagerLists() throws Exception {
        // Unlike the other tests, the band is not connected when the activity is built, so the
        // cards are first checked as absent.
        FitSportModeTest.bleServiceRunning();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        assertNull(main.findViewById(R.id.fragment_home_lay_rate));
        link.connect();
        // The cards are looked up again on each pass because they are added after connecting, not
        // when the activity is built.
        waitFor("the band's cards", () -> main.findViewById(R.id.fragment_home_lay_rate) != null);
        assertNotNull(main.findViewById(R.id.fragment_home_lay_bp));
        assertNotNull(main.findViewById(R.id.llBloodGlucose));

        // the manager's row ignores a tap within 800 ms of the clock's start
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        main.findViewById(R.id.item_manager_tv).performClick();
        CustomHomeSettingActivity manager = ScreenTestSupport.follow(main, CustomHomeSettingActivity.class);
        // The card manager must list one row per comma-separated entry in functionflag; an empty
        // or missing value still splits into one entry.
        assertEquals(SpUtil.getString(app(), "functionflag", "").split(",").length,
                ((RecyclerView) manager.findViewById(R.id.home_coustom_recycler)).getAdapter().getItemCount());
    }
}
