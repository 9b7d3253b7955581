/*
 * Single home cards are built outside the home screen: each test inflates a card layout in a bare
 * Activity, wraps it in its holder, and calls setContext and then updateView for a day. The values
 * load asynchronously, so the tests poll the main looper until the latest reading or the no-data
 * state appears. setUp stores a logged-in account as connected but not bound, with a fixed band
 * address, and pushes those settings through SqlHelperUtil. Records saved with that account and
 * address are then what the cards read. Before each click, clearLastClick runs so that the
 * double-click guard does not swallow the click.
 */
package com.evmero.hband.activity.homehold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.account.CustomHomeSettingActivity;
import com.evmero.hband.activity.history.BloodCompositionHistoryActivity;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.BloodCompositionBean;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Home cards as HomeFragment makes them: the card layout, its holder, setContext and updateView.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {
    /**
     * Day shared by the saved time rows, built from the same year, month and day, and by
     * updateView. The tests that need an empty day use the day before it.
     */
    private static final String DAY = "2024-03-05";
    private static final String MAC = "C0:11:22:33:44:55";
    private static final String ACCOUNT = "e@mail.test";
    private Context ctx;
    private Activity activity;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Initializes ActiveAndroid on the application before any bean is saved in a test.
        ActiveAndroid.initialize(ctx);
        SpUtil.saveBoolean(ctx, "account_is_tourist", false);
        SpUtil.saveString(ctx, "info_account_name", ACCOUNT);
        SpUtil.saveString(ctx, "ble_last_connect_address", MAC);
        SpUtil.saveBoolean(ctx, "ble_is_connect_device_success", true);
        // The band counts as connected but not bound.
        SpUtil.saveBoolean(ctx, "ble_is_binder", false);
        SqlHelperUtil.updateAccount(ctx);
        SqlHelperUtil.updateMac(ctx);
        SqlHelperUtil.updateBleConnect(ctx);
        SqlHelperUtil.updateBleBinder(ctx);
        // A plain Activity serves as host, giving the cards an Activity context for inflation and
        // an activity whose started Intents shadowOf can read.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Polls for up to 10 seconds, idling the main looper on each 20 ms pass so posted UI updates
     * run. It matches with contains, so prefixes or units around the value are allowed, as in
     * "74bpm". On timeout it fails and reports the text it last saw.
     */
    private static void waitFor(View view, String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (((TextView) view).getText().toString().contains(text)) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no \"" + text + "\" in " + ((TextView) view).getText());
    }

    /**
     * DoubleClickCheckUtil drops a click within 800 ms of the last one, counted from boot; the
     * host clock starts at 100 ms each test while the last click time stays from earlier tests.
     */
    private static void clearLastClick() throws Exception {
        Field last = DoubleClickCheckUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        // Zeroing the last click time is not enough on its own. At a clock of 100 ms, 100 − 0 is
        // still under 800, so the looper clock is also moved a second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Saves the time row first, then a record at that time. Only the uric acid varies; the other
     * four values stay fixed.
     */
    private BloodCompositionBean save(int hour, int minute, float uricAcid) {
        TimeBean time = new TimeBean(2024, 3, 5, hour, minute);
        time.save();
        BloodCompositionBean bean = new BloodCompositionBean(MAC, DAY, false, ACCOUNT, time, uricAcid, 4.5f, 1.2f, 1.3f, 2.4f);
        bean.save();
        return bean;
    }

    @Test
    public void bloodCompositionCardShowsLatestValueAndOpensHistory() throws Exception {
        save(7, 10, 300f);
        // The later reading, 357 at 09:40, is the one the card is expected to show as the latest.
        save(9, 40, 357f);
        View card = LayoutInflater.from(activity).inflate(R.layout.home_item_blood_composition, null);
        BloodCompositionViewHolder holder = new BloodCompositionViewHolder(card);
        holder.setContext(null, activity);
        holder.updateView(true, DAY);

        waitFor(card.findViewById(R.id.tvLastBC), "357.0");
        // The time text only has to end with 09:40; whatever precedes it is not checked.
        assertTrue(((TextView) card.findViewById(R.id.tvLastBCTime)).getText().toString().endsWith("09:40"));
        assertEquals(View.GONE, card.findViewById(R.id.tvNoData).getVisibility());

        clearLastClick();
        card.findViewById(R.id.llBloodComposition).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BloodCompositionHistoryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DAY, intent.getStringExtra("day"));
    }

    @Test
    public void emptyDayShowsNoDataOnTheCard() throws Exception {
        View card = LayoutInflater.from(activity).inflate(R.layout.home_item_blood_composition, null);
        BloodCompositionViewHolder holder = new BloodCompositionViewHolder(card);
        holder.setContext(null, activity);
        holder.updateView(true, "2024-03-04");
        // The loop gives up after 5 seconds either way, and the assertions that follow report the
        // state it reached.
        long end = System.currentTimeMillis() + 5000;
        // the no-data text shows before loading too: wait for the load to hide the last-value row
        while (card.findViewById(R.id.llBloodCompositionLastValue).getVisibility() != View.GONE
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.llBloodCompositionLastValue).getVisibility());
    }

    @Test
    public void rateCardHidesTheLatestReadingOnADayWithout() throws Exception {
        TimeBean time = new TimeBean(2024, 3, 5, 9, 30);
        time.save();
        // A single half-hour rate of 74 bpm at 09:30 on DAY.
        new HalfHourRate(ACCOUNT, time, 74, 0, 0, MAC, false).save();
        View card = LayoutInflater.from(activity).inflate(R.layout.home_item_rate, null);
        // Attaching the card to the activity's window matters because isShown returns false for a
        // view that is not attached. Without this step, the checks at the end could not tell a
        // hidden view from a detached one.
        activity.setContentView(card);
        RateViewHolder holder = new RateViewHolder(card);
        holder.mHomeActivity = activity; // the card's theme needs the home screen, not set here
        holder.updateView(true, DAY);
        waitFor(card.findViewById(R.id.fragment_home_lasterrate), "74bpm");

        // Reuses the same holder for the empty day and waits for the no-data text. Both the rate
        // value and its time must then be hidden.
        holder.updateView(true, "2024-03-04");
        ScreenTestSupport.await(() -> card.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        assertFalse(card.findViewById(R.id.fragment_home_lasterrate).isShown());
        assertFalse(card.findViewById(R.id.fragment_home_lasterrate_time).isShown());
    }

    @Test
    public void bpCardHidesTheLatestReadingOnADayWithout() throws Exception {
        TimeBean time = new TimeBean(2024, 3, 5, 9, 30);
        time.save();
        // A single BP reading of 118/76 at 09:30 on DAY.
        new BPBean(ACCOUNT, time, 118, 76, false, MAC, false).save();
        View card = LayoutInflater.from(activity).inflate(R.layout.home_item_bp, null);
        activity.setContentView(card);
        BpViewHolder holder = new BpViewHolder(card);
        holder.setContext(null, activity);
        holder.updateView(true, DAY);
        waitFor(card.findViewById(R.id.fragment_home_lasterbp), "118/76");

        holder.updateView(true, "2024-03-04");
        // On the empty day the whole last-reading layout is expected to go GONE.
        ScreenTestSupport.await(() -> card.findViewById(R.id.fragment_home_lastlay_bp).getVisibility() == View.GONE);
        assertFalse(card.findViewById(R.id.fragment_home_lasterbp).isShown());
    }

    @Test
    public void managerCardOpensCardSettings() throws Exception {
        View card = LayoutInflater.from(activity).inflate(R.layout.home_item_manager, null);
        ManagerViewHolder holder = new ManagerViewHolder(card);
        holder.setContext(null, activity);
        holder.updateView(true, DAY);
        // Runs the work posted by updateView before the click.
        shadowOf(Looper.getMainLooper()).idle();

        clearLastClick();
        card.findViewById(R.id.item_manager_tv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomHomeSettingActivity.class.getName(), intent.getComponent().getClassName());
    }
}
