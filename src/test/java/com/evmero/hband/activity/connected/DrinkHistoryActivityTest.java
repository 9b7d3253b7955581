package com.evmero.hband.activity.connected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmero.hband.modle.DrinkBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Drink records read from the band are listed newest first. */
@RunWith(RobolectricTestRunner.class)
public class DrinkHistoryActivityTest {

    private static TimeBean time(int day, int hour) {
        TimeBean time = new TimeBean(2024, 5, day, hour, 0);
        time.save();
        return time;
    }

    @Test
    public void listsRecordsNewestFirst() {
        BandFrames band = new BandFrames().connected();
        SpUtil.saveBoolean(band.context, "ble_is_binder", false);
        SqlHelperUtil.updateBleBinder(band.context);
        String mac = "D4:36:39:A1:B2:C3";
        new DrinkBean(mac, "2024-05-01", false, "", time(1, 20), time(1, 22), 3, true).save();
        new DrinkBean(mac, "2024-05-02", false, "", time(2, 19), time(2, 23), 5, false).save();

        DrinkHistoryActivity activity = Robolectric.buildActivity(DrinkHistoryActivity.class).setup().get();
        assertEquals(2, activity.mDrinkListView.getAdapter().getCount());
        String first = (String) activity.mDrinkListView.getAdapter().getItem(0);
        assertTrue(first, first.startsWith("2024-05-02"));
        assertTrue(first, first.contains("5"));
    }
}
