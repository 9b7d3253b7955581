package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Find the band (0xB5): the start frame goes out, the band's "found" answer shows the dialog. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFindDeviceActivityTest {

    @Test
    public void startsTheSearchAndShowsTheBandFound() {
        BandFrames band = new BandFrames().connected();
        PhoneFindDeviceActivity find = Robolectric.buildActivity(PhoneFindDeviceActivity.class).setup().get();
        BandFrames.idle();

        find.findViewById(R.id.phone_find_device_start).performClick();
        BandFrames.idle();
        assertEquals(10, band.last(0xB5)[1]);

        band.answer("find_phone_by_watch_operate", BandFrames.frame(0xB5, 10, 2, 0));
        Dialog found = ShadowDialog.getLatestDialog();
        assertTrue(found.isShowing());
        TextView content = found.findViewById(R.id.find_device_content);
        assertEquals(find.getString(R.string.ai_find_finish), content.getText().toString());
        found.findViewById(R.id.find_device_but).performClick();
        assertTrue(find.isFinishing());
    }
}
