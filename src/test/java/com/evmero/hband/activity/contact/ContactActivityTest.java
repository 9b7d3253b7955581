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
            Uri ann = PhoneStandIn.contacts("Ann=138-0013 8000").get(0);

            ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
            // the band holds none
            link.await(() -> {
                synchronized (link.band.received) {
                    return link.band.received.stream().anyMatch(f -> f[0] == 0x72 && f[1] == 2);
                }
            });

            // the add button ignores taps within 0.8 s of the last one (SystemClock starts near 0)
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            contacts.findViewById(R.id.btnAdd).performClick();
            ScreenTestSupport.idle();
            Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(ann));

            // the band keeps it; the screen reads the list back and shows it: "Ann", the number with only its digits
            RecyclerView list = contacts.findViewById(R.id.home_coustom_contact);
            link.await(() -> link.band.contacts.size() == 1 && list.getAdapter().getItemCount() == 1);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            assertEquals("13800138000", ((TextView) list.getChildAt(0).findViewById(R.id.item_contact_tel)).getText().toString());
            assertEquals(1, new com.google.gson.Gson().fromJson(SpUtil.getString(app(), "contact_list", ""),
                    com.evmero.hband.modle.Contact[].class)[0].getContactId().intValue());

            // a finger on the row's word "Delete" (the nearest clickable view holding it takes the tap): the band
            // drops the contact and its empty list replaces the row
            View at = list.getChildAt(0).findViewById(R.id.item_contact_delete_label);
            while (!at.isClickable()) at = (View) at.getParent();
            at.performClick();
            link.await(() -> link.band.contacts.isEmpty() && list.getAdapter().getItemCount() == 0);
            assertEquals("[]", SpUtil.getString(app(), "contact_list", "x"));
        } finally {
            link.destroy();
        }
    }
}
