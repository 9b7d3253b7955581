/*
 * Stores an SOS count of 2, builds ContactSOSSettingActivity and checks that the count and the
 * low-power tip are rendered through their format strings. It then saves and checks that the
 * stored count is still 2. No BandLink is started in this test.
 */
package com.evmero.hband.activity.contact;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SOS call count: shown from what the band last reported, kept when saved. */
@RunWith(RobolectricTestRunner.class)
public class ContactSOSSettingTest {

    @Test
    public void showsAndKeepsTheSosCount() {
        // Stored before the activity is built, so its first render already reads 2.
        SpUtil.saveInt(app(), "SOS_CALL_TIMES", 2);
        ContactSOSSettingActivity sos = Robolectric.buildActivity(ContactSOSSettingActivity.class).setup().get();
        idle();
        assertEquals(sos.getString(R.string.ai_some_times, "2"), ((TextView) sos.findViewById(R.id.tvCount)).getText().toString());
        assertEquals(sos.getString(R.string.ai_sos_call_lowpower, "20%"), ((TextView) sos.findViewById(R.id.tvTips2)).getText().toString());
        sos.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(2, SpUtil.getInt(app(), "SOS_CALL_TIMES", 0));
    }
}
