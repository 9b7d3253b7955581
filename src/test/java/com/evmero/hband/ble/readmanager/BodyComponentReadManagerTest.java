package com.evmero.hband.ble.readmanager;

import static org.junit.Assert.assertEquals;

import com.activeandroid.query.Select;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.BodyComponentBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The sync's body-composition step: the band's records not yet stored, read one by one by their ids. */
@RunWith(RobolectricTestRunner.class)
public class BodyComponentReadManagerTest {
    private BandLink link;

    @After
    public void tearDown() throws Exception {
        link.destroy();
    }

    @Test
    public void eachNewRecordIsAskedOnceAndKeptUnderItsId() throws Exception {
        ScreenTestSupport.tourist();
        link = BandLink.start();
        SpUtil.saveBoolean(link.app, "ble_is_binder", true);
        SqlHelperUtil.updateAccount(link.app);
        SqlHelperUtil.updateBleBinder(link.app);
        // three measurements kept on the band, at 08:00, 09:00 and 10:00 today, BMI 22.1, 22.2, 22.3
        Calendar now = Calendar.getInstance();
        for (int id = 1; id <= 3; id++) {
            int[] record = new int[21];
            record[0] = id;
            // The year is stored minus 2000, and the month is Calendar.MONTH plus 1 because
            // Calendar counts months from 0; the hour 7 + id gives 8, 9 and 10.
            int[] time = {now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 7 + id, 0, 0};
            System.arraycopy(time, 0, record, 1, 6);
            System.arraycopy(link.band.bodyComposition, 0, record, 7, 14);
            // Index 7 becomes 220 + id, so for id 2 it is 222, which comes back as BMI 22.2.
            record[7] = 220 + id;
            link.band.bodyRecords.add(record);
        }
        link.connectAndSync();
        // The rows are checked only after all three are stored, since the sync finishes
        // asynchronously.
        link.await(() -> new Select().from(BodyComponentBean.class).count() == 3);

        List<Integer> asked = new ArrayList<>();
        for (byte[] f : link.band.received.toArray(new byte[0][])) {
            // An ask is a frame starting 0x93 with 6 as its second byte; the id sits little-endian
            // in bytes 3-4, so 0x02 0x00 reads as 2.
            if ((f[0] & 0xFF) == 0x93 && f[1] == 6) asked.add(f[3] & 0xFF | (f[4] & 0xFF) << 8);
        }
        // A repeated, skipped or out-of-order id changes this string.
        assertEquals("[1, 2, 3]", asked.toString());
        // Sorting by bcId puts id n at index n - 1.
        List<BodyComponentBean> saved = new Select().from(BodyComponentBean.class).orderBy("bcId").execute();
        for (int id = 1; id <= 3; id++) {
            assertEquals(id, saved.get(id - 1).getBcId());
            assertEquals(7 + id, saved.get(id - 1).getTime().getHour());
            assertEquals(22 + id / 10f, saved.get(id - 1).getBMI(), 0.01f);
        }
    }
}
