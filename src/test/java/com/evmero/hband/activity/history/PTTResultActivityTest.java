package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.modle.FttEcgFilterPointData;
import com.evmero.hband.modle.PttDataBean;
import com.evmero.hband.modle.RoutineValueData;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.PttEcgView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** ECG review lists the day's finished PTT record in its PTT group; tapping it opens the PTT result on that record. */
@RunWith(RobolectricTestRunner.class)
public class PTTResultActivityTest {

    @Test
    public void storedPttRecordOpensItsResult() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The account name is stored before updateAccount is called, and the record below carries
        // the same name.
        SpUtil.saveString(context, "info_account_name", "ptt@test.com");
        SqlHelperUtil.updateAccount(context);
        // The date string splits on "-" into year, month and day, which are parsed to ints for the
        // TimeBean constructor.
        String[] ymd = DateUtil.getToday().split("-");
        // Start is 09:00:00 and stop is 09:10:00 today, a ten-minute span, and 600 is the number
        // the record is given.
        TimeBean start = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 9, 0, 0);
        TimeBean stop = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 9, 10, 0);
        // One Gson turns both the ECG segment list and the routine value list into the JSON
        // strings the record stores.
        Gson gson = new Gson();
        // Saved as PTTDetectActivity saves a finished recording: time rows first, then the record (data type 1).
        PttDataBean record = new PttDataBean("ptt@test.com", "AA:BB:CC:DD:EE:FF", true, 1, start, stop, 600, 5, 250, 250,
                null, gson.toJson(Collections.singletonList(new FttEcgFilterPointData(330, "09:05:30", new int[7500]))),
                gson.toJson(Arrays.asList(new RoutineValueData(10, 40, 70, 380), new RoutineValueData(20, 50, 80, 420))),
                75, 45, 400, 1);
        start.save();
        stop.save();
        record.save();

        // setup() runs the hub through its lifecycle, so its list is filled before position 6 is
        // clicked.
        HistoryActivity hub = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        hub.mListView.performItemClick(null, 6, 6);
        // The hub only fires an intent, and Robolectric records it instead of starting anything,
        // so the test builds the next screen from that intent itself.
        Intent intent = shadowOf(hub).getNextStartedActivity();
        final ECGExpandHistoryActivity list = Robolectric.buildActivity(ECGExpandHistoryActivity.class, intent).setup().get();
        // The list reads the database in the background, so the test idles the main looper until
        // the count label reads "1", meaning the stored record was found.
        HistoryTestUtil.waitUntil(() -> "1".contentEquals(list.ecgSizeTv.getText()));

        // Flat position 1 is the row right under the first group header, here the stored PTT
        // record.
        list.mExpandableListView.performItemClick(null, 1, 0);
        Intent result = shadowOf(list).getNextStartedActivity();
        assertEquals(PTTResultActivity.class.getName(), result.getComponent().getClassName());
        PTTResultActivity screen = Robolectric.buildActivity(PTTResultActivity.class, result).setup().get();
        // The heart values in the routine data are 70 and 80, so the maximum is 80 and the minimum
        // is 70.
        assertEquals("80", ((TextView) screen.findViewById(R.id.ftt_heart_max)).getText().toString());
        assertEquals("70", ((TextView) screen.findViewById(R.id.ftt_heart_min)).getText().toString());
        // The QT values 380 and 420 average to 400, which is also the value stored in the record.
        assertEquals("400", ((TextView) screen.findViewById(R.id.ftt_qt_aver)).getText().toString());
        // The ECG block shows because the record holds one segment.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ptt_ecg_layout).getVisibility());
        // the trace is the ECG block's, shown and hidden with it
        assertEquals(screen.findViewById(R.id.ptt_ecg_layout), screen.findViewById(R.id.pttecgview).getParent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_no_disease).getVisibility());
    }

    /** Picking the record's second ECG segment in the spinner measures the shown trace again, to that segment's amplitude. */
    @Test
    public void pickedSegmentIsMeasuredToItsAmplitude() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ptt@test.com");
        SqlHelperUtil.updateAccount(context);
        String[] ymd = DateUtil.getToday().split("-");
        TimeBean start = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 11, 0, 0);
        TimeBean stop = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 11, 15, 0);
        // The second segment is 7500 samples, all 5000, while the first segment is all zeros.
        int[] high = new int[7500];
        Arrays.fill(high, 5000);
        PttDataBean record = new PttDataBean("ptt@test.com", "AA:BB:CC:DD:EE:FF", true, 1, start, stop, 900, 5, 250, 250,
                null, new Gson().toJson(Arrays.asList(new FttEcgFilterPointData(330, "11:05:30", new int[7500]),
                new FttEcgFilterPointData(630, "11:10:30", high))),
                new Gson().toJson(Arrays.asList(new RoutineValueData(10, 40, 70, 380))), 70, 40, 380, 1);
        start.save();
        stop.save();
        record.save();

        // This test skips the hub and list and opens the screen directly with the record's flag.
        Intent intent = new Intent(context, PTTResultActivity.class).putExtra("flag", record.getPdbFlag());
        // visible() attaches the activity to a window so that its views are laid out and getHeight
        // returns real sizes.
        PTTResultActivity screen = Robolectric.buildActivity(PTTResultActivity.class, intent).setup().visible().get();
        // Idling runs the layout and any posted work before the height of the all-zero first
        // segment is read.
        shadowOf(Looper.getMainLooper()).idle();
        View trace = screen.findViewById(R.id.pttecgview);
        int flat = trace.getHeight();
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        // Idling again lets the spinner's selection callback and the relayout run before the new
        // height is compared.
        shadowOf(Looper.getMainLooper()).idle();
        // 5000 is over 5 big squares (875 each) up: 5 + 2 spare big squares above the line instead of 2, 25 little squares more
        assertEquals(flat + 25 * PttEcgView.dp2px(context, 5), trace.getHeight());
    }

    @Test
    public void recordWithoutValidHrvShowsNoHrvValues() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ptt@test.com");
        SqlHelperUtil.updateAccount(context);
        String[] ymd = DateUtil.getToday().split("-");
        TimeBean start = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 10, 0, 0);
        TimeBean stop = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 10, 10, 0);
        // The HRV value sits second in each RoutineValueData, and the record's own HRV argument is
        // also 255.
        Gson gson = new Gson();
        // Every sample's HRV is 255, the band's "no HRV" value.
        PttDataBean record = new PttDataBean("ptt@test.com", "AA:BB:CC:DD:EE:FF", true, 1, start, stop, 600, 5, 250, 250,
                null, gson.toJson(Collections.singletonList(new FttEcgFilterPointData(330, "10:05:30", new int[7500]))),
                gson.toJson(Arrays.asList(new RoutineValueData(10, 255, 70, 380), new RoutineValueData(20, 255, 80, 420))),
                75, 255, 400, 1);
        start.save();
        stop.save();
        record.save();

        Intent intent = new Intent(context, PTTResultActivity.class).putExtra("flag", record.getPdbFlag());
        PTTResultActivity screen = Robolectric.buildActivity(PTTResultActivity.class, intent).setup().get();
        // The heart maximum is still 80, so the HRV values are blanked on their own while the rest
        // of the record still shows.
        assertEquals("80", ((TextView) screen.findViewById(R.id.ftt_heart_max)).getText().toString());
        // All three HRV fields fall back to "--", because no sample carries a usable HRV.
        assertEquals("--", ((TextView) screen.findViewById(R.id.ftt_hrv_max)).getText().toString());
        assertEquals("--", ((TextView) screen.findViewById(R.id.ftt_hrv_min)).getText().toString());
        assertEquals("--", ((TextView) screen.findViewById(R.id.ftt_hrv_aver)).getText().toString());
    }
}
