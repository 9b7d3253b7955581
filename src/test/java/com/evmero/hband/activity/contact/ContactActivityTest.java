package com.evmero.hband.activity.contact;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.standin.PhoneStandIn;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Contacts (0x72): a phone contact picked, sent to the band stand-in, read back and listed; then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Test
    public void addsAPhoneContactToTheBandAndDeletesIt() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            SpUtil.saveString(app(), "contact_list", "");
            shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
            java.util.List<Uri> picked = PhoneStandIn.contacts("Ann=138-0013 8000;Bo=139 0000");

            ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
            // the band holds none
            link.await(() -> {
                synchronized (link.band.received) {
                    return link.band.received.stream().anyMatch(f -> f[0] == 0x72 && f[1] == 2);
                }
            });

            // the band keeps each contact picked; the screen reads the list back and shows it: "Ann", the number
            // with only its digits
            RecyclerView list = contacts.findViewById(R.id.home_coustom_contact);
            for (int n = 1; n <= picked.size(); n++) {
                // the add button ignores taps within 0.8 s of the last one (SystemClock starts near 0)
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                contacts.findViewById(R.id.btnAdd).performClick();
                ScreenTestSupport.idle();
                Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
                assertEquals(Intent.ACTION_PICK, pick.getAction());
                shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked.get(n - 1)));
                int count = n;
                link.await(() -> link.band.contacts.size() == count && list.getAdapter().getItemCount() == count);
            }
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            assertEquals("13800138000", ((TextView) list.getChildAt(0).findViewById(R.id.item_contact_tel)).getText().toString());
            assertEquals(1, new com.google.gson.Gson().fromJson(SpUtil.getString(app(), "contact_list", ""),
                    com.evmero.hband.modle.Contact[].class)[0].getContactId().intValue());

            // a finger on the first row's word "Delete" (the nearest clickable view holding it takes the tap), twice:
            // the band drops that contact and closes the gap, and its list replaces the rows
            for (int left = 1; left >= 0; left--) {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                View at = list.getChildAt(0).findViewById(R.id.item_contact_delete_label);
                while (!at.isClickable()) at = (View) at.getParent();
                at.performClick();
                int count = left;
                link.await(() -> link.band.contacts.size() == count && list.getAdapter().getItemCount() == count);
            }
            assertEquals("[]", SpUtil.getString(app(), "contact_list", "x"));
        } finally {
            link.destroy();
        }
    }
}
