package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.activeandroid.query.Select;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.modle.SportModelOriginBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The band's stored records, read by the sync that follows the first connection, in the histories: sleep, night
 * SpO2, temperature, sport-mode sessions, the hourly BP, and the HRV, glucose and lipids of a band of five-minute records.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncedRecordsTest {
    private BandLink link;
    private Context context;

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.tourist();
        link = BandLink.start();
        context = link.app;
        // the tourist binds the band, as MainActivity does on the first connection, before the sync
        SpUtil.saveBoolean(context, "ble_is_binder", true);
        SqlHelperUtil.updateAccount(context);
        SqlHelperUtil.updateBleBinder(context);
    }

    @After
    public void tearDown() throws Exception {
        link.destroy();
    }

    @Test
    public void sleepOfYesterdayShows() throws Exception {
        link.band.sleepMinutes = 450;
        link.connectAndSync();
        String day = DateUtil.getYesterday();
        SleepV1HistroyActivity activity = Robolectric.buildActivity(SleepV1HistroyActivity.class,
                new Intent(context, SleepV1HistroyActivity.class).putExtra("day", day)).setup().get();
        HistoryTestUtil.waitUntil(() -> activity.mNoDataTv.getVisibility() == View.GONE);
        assertEquals("7h30m", activity.mAllSleepTv.getText().toString());
        // 25 deep minutes in every 90
        assertEquals("2h5m", activity.mDeepSleepTv.getText().toString());
    }

    @Test
    public void nightSpo2OfYesterdayShows() throws Exception {
        link.connectAndSync();
        String day = DateUtil.getYesterday();
        AnalysisHistoryActivity analysis = Robolectric.buildActivity(AnalysisHistoryActivity.class,
                new Intent(context, AnalysisHistoryActivity.class).putExtra("day", day)).setup().get();
        ScreenTestSupport.idle();
        analysis.findViewById(com.evmero.hband.R.id.histroy_list_spo2h).performClick();
        Intent listIntent = ScreenTestSupport.started(analysis, AnalysisListActivity.class);
        AnalysisListActivity list = Robolectric.buildActivity(AnalysisListActivity.class, listIntent).setup().get();
        // fourteen readings, every 30 minutes from 00:00: one a ten-minute row
        HistoryTestUtil.waitUntil(() -> list.spo2hList.getAdapter() != null && list.spo2hList.getAdapter().getCount() == 14);
        float value = ((java.util.Map<String, Float>) list.spo2hList.getAdapter().getItem(0)).get("value");
        assertTrue(value <= link.band.spo2 && value >= link.band.spo2 - 2);
    }

    @Test
    public void temperatureOfYesterdayShows() throws Exception {
        com.evmero.hband.util.AppSPUtil.setTempUnitC();
        link.connectAndSync();
        TemptureHistoryActivity activity = Robolectric.buildActivity(TemptureHistoryActivity.class,
                new Intent(context, TemptureHistoryActivity.class).putExtra("day", DateUtil.getYesterday())).setup().get();
        // one reading an hour from 08:00, at the band's temperature and up to 0.2 above
        int tenths = link.band.temperature;
        HistoryTestUtil.waitUntil(() -> ((tenths + 2) / 10 + "." + (tenths + 2) % 10).contentEquals(activity.mTemptureMaxValueTv.getText()));
        assertEquals(tenths / 10 + "." + tenths % 10, activity.mTemptureMinValueTv.getText().toString());
    }

    @Test
    public void bloodPressureOfYesterdayShows() throws Exception {
        // the default band has sport modes: its hourly records are packed, the BP at bytes 15-16
        link.connectAndSync();
        BPHistoryActivity activity = Robolectric.buildActivity(BPHistoryActivity.class,
                new Intent(context, BPHistoryActivity.class).putExtra("day", DateUtil.getYesterday())).setup().get();
        android.widget.TextView highest = activity.findViewById(com.evmero.hband.R.id.test_highest_value);
        HistoryTestUtil.waitUntil(() -> (link.band.bpHigh + "/" + link.band.bpLow).contentEquals(highest.getText()));
    }

    @Test
    public void firstConnectionReadsSportSessionsAsSent() throws Exception {
        link.connectAndSync();
        HistoryTestUtil.waitUntil(() -> new Select().from(SportModelOriginBean.class).count() >= link.band.sportMinutes);
        List<SportModelOriginBean> minutes = new Select().from(SportModelOriginBean.class).where("minutes=?", 2).execute();
        SportModelOriginBean minute = minutes.get(0);
        // minute 2 as the band sends it: 100 steps, 70 m, 5 kcal, amount 10
        assertEquals(100, minute.getStepCount());
        assertEquals(70, minute.getDistance());
        assertEquals(5, minute.getKcal());
        assertEquals(10, minute.getSportCount());
        assertEquals(link.band.heartRate + 32, minute.getRate());

        // the session's screen charts each minute's steps
        SportModelHistoryActivity screen = Robolectric.buildActivity(SportModelHistoryActivity.class,
                new Intent(context, SportModelHistoryActivity.class).putExtra("isGoogleMap", false).putExtra("crc", minute.getCrc())).setup().get();
        HistoryTestUtil.waitUntil(() -> screen.chartViewStep.getData() != null);
        assertEquals(link.band.sportMinutes, screen.chartViewStep.getData().getDataSetByIndex(0).getEntryCount());
        assertEquals(100, screen.chartViewStep.getData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0);
        // the session's energy: its minutes' 4 + 5 + 5 + 5 + 5 kcal
        assertEquals("24.0" + screen.mStrKcal, screen.tvKcal.getText().toString());
    }

    @Test
    public void multiSportBandsSyncReadsEachWorkoutAndEnds() throws Exception {
        link.band.sportModeType = 0xE1;
        link.band.workouts = 2;
        link.connectAndSync();
        // the sync's last step asked the workouts' crcs [70 01], then each workout by its crc [70 03 crc]
        List<String> asked = new java.util.ArrayList<>();
        for (byte[] f : link.band.received.toArray(new byte[0][])) {
            if ((f[0] & 0xFF) == 0x70) asked.add(f[1] + ":" + (f[2] & 0xFF | (f[3] & 0xFF) << 8));
        }
        assertEquals(3, asked.size());
        assertEquals("1:0", asked.get(0));
        assertTrue(asked.toString(), asked.get(1).startsWith("3:") && asked.get(2).startsWith("3:") && !asked.get(1).equals(asked.get(2)));
    }

    @Test
    public void fiveMinuteRecordsShowInHrvAndGlucose() throws Exception {
        link.band.protocolVersion = 3;
        link.band.hrvType = 3;
        link.connectAndSync();
        String day = DateUtil.getYesterday();
        // five-minute HRV, stamped with the band's HRV type: one row a minute, each with its ten beats of the RR list
        HistoryTestUtil.waitUntil(() -> new Select().from(HRVBean.class).where("Dates=?", day).where("mProtocolTypes=?", 3).count() == 288 * 5);
        HRVBean hrv = new Select().from(HRVBean.class).where("Dates=?", day).where("mProtocolTypes=?", 3).executeSingle();
        assertEquals(10, hrv.getmRate().split(",").length);

        HRVHistoryNewActivity hrvScreen = Robolectric.buildActivity(HRVHistoryNewActivity.class,
                new Intent(context, HRVHistoryNewActivity.class).putExtra("day", day)).setup().get();
        HistoryTestUtil.waitUntil(() -> hrvScreen.tvNoDataToMakeSure.getVisibility() == View.GONE);
        assertEquals(String.valueOf(link.band.hrv + 4), hrvScreen.tvHrvMaxValue.getText().toString());
        // a day of records every five minutes has the beats the Lorenz plot needs
        assertEquals(288 * 50, hrvScreen.mLorenzChart.getData().length);

        BloodGlucoseHistoryActivity glucose = Robolectric.buildActivity(BloodGlucoseHistoryActivity.class,
                new Intent(context, BloodGlucoseHistoryActivity.class).putExtra("day", day)).setup().get();
        HistoryTestUtil.waitUntil(() -> glucose.tvNoData.getVisibility() == View.GONE);
        // the band's glucose and up to 0.3 mmol/L above
        assertEquals(String.valueOf((link.band.glucose + 30) / 100f), glucose.tvMaxValue.getText().toString());
        assertEquals(String.valueOf(link.band.glucose / 100f), glucose.tvMinValue.getText().toString());

        // the uric acid each record carries (tenths of umol/L)
        BloodCompositionHistoryActivity lipids = Robolectric.buildActivity(BloodCompositionHistoryActivity.class,
                new Intent(context, BloodCompositionHistoryActivity.class).putExtra("day", day)).setup().get();
        HistoryTestUtil.waitUntil(() -> lipids.tvNoData.getVisibility() == View.GONE);
        assertEquals(String.valueOf(link.band.bloodComposition[0] / 10f), lipids.tvMaxValue.getText().toString());
    }
}
