/*
 * Opens the real-time log screen from the back door and feeds it two log lines through
 * LoggerWriteThread's local broadcast. The list must hold both lines and colour the error line
 * red. After the screen is destroyed, HBandApplication.isShowRealTimeLog must read false.
 */
package com.evmero.hband.activity.connected.backdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.log.LoggerWriteThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Back door: the real-time log screen opens from ShowBackActivity and shows the lines written. */
@RunWith(RobolectricTestRunner.class)
public class ShowLogActivityTest {

    @Test
    public void opensFromBackDoorAndShowsLogLines() {
        ShowBackActivity back = Robolectric.buildActivity(ShowBackActivity.class).setup().get();
        back.findViewById(R.id.btnRealTimeLog).performClick();
        BandFrames.idle();
        // The click only records the intent. The log screen is built here from the intent the back
        // door started, so it gets whatever extras the back door put in.
        ActivityController<ShowLogActivity> controller = Robolectric.buildActivity(ShowLogActivity.class,
                ScreenTestSupport.started(back, ShowLogActivity.class)).setup();

        // Sends a NORMAL line, then an ERROR line; the idle below delivers both broadcasts to the
        // open screen.
        LoggerWriteThread.sendLogByLocalBroadcast("12:00:00:-->write A1,01", ShowLogActivity.ShowLog.Level.NORMAL);
        LoggerWriteThread.sendLogByLocalBroadcast("12:00:01:-->DF,FF,FF,1F", ShowLogActivity.ShowLog.Level.ERROR);
        BandFrames.idle();
        ListView list = controller.get().findViewById(R.id.show_log_list);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second line sent, the ERROR one.
        TextView error = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals(Color.RED, error.getCurrentTextColor());

        controller.destroy();
        assertFalse(HBandApplication.isShowRealTimeLog);
    }
}
