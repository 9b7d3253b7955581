/*
 * Runs the find-band screen against a BandLink band: the start button must put a 0xB5 frame on the
 * band. A button press on the band must then bring up a dialog saying the band was found. Closing
 * that dialog ends the screen.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Find the band (0xB5): the start frame goes out, the band tapped answers "found" and the dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFindDeviceActivityTest {

    @Test
    public void startsTheSearchAndShowsTheBandFound() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            PhoneFindDeviceActivity find = Robolectric.buildActivity(PhoneFindDeviceActivity.class).setup().get();
            ScreenTestSupport.idle();
            find.findViewById(R.id.phone_find_device_start).performClick();
            // Waits until the newest frame the band received starts with 0xB5.
            link.await(() -> link.band.received.get(link.band.received.size() - 1)[0] == (byte) 0xB5);

            // the wearer taps the ringing band
            link.band.pressButton();
            // The band's reply is handled asynchronously, so the test waits until the latest
            // dialog exists and is showing.
            link.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog found = ShadowDialog.getLatestDialog();
            TextView content = found.findViewById(R.id.find_device_content);
            // The dialog's text is the find-finished string rather than a searching message.
            assertEquals(find.getString(R.string.ai_find_finish), content.getText().toString());
            // The dialog's button closes the find screen as well as the dialog.
            found.findViewById(R.id.find_device_but).performClick();
            assertTrue(find.isFinishing());
        } finally {
            link.destroy();
        }
    }
}
