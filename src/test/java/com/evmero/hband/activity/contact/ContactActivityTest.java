package com.evmero.hband.activity.contact;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/** Contacts (0x72): a phone contact picked, sent to the band, read back and listed; then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /** The phone's contacts: one number row. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"138-0013 8000", "Ann"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** The band's read answer listing one contact (id 1), cut into frames of 15 content bytes. */
    private static byte[][] readAnswer(String name, String tel) {
        byte[] n = name.getBytes(StandardCharsets.UTF_8), t = tel.getBytes(StandardCharsets.UTF_8);
        byte[] body = new byte[3 + 2 + n.length + 2 + t.length];
        int i = 0;
        body[i++] = (byte) 0xA1; body[i++] = 1; body[i++] = 1;
        body[i++] = (byte) 0xA2; body[i++] = (byte) n.length;
        for (byte b : n) body[i++] = b;
        body[i++] = (byte) 0xA3; body[i++] = (byte) t.length;
        for (byte b : t) body[i++] = b;
        byte[] content = new byte[3 + body.length];
        content[0] = (byte) 0xA0; content[1] = (byte) body.length;
        System.arraycopy(body, 0, content, 3, body.length);
        int total = (content.length + 14) / 15;
        byte[][] frames = new byte[total][];
        for (int p = 0; p < total; p++) {
            byte[] f = BandFrames.frame(0x72, 2, 1, p + 1, total);
            System.arraycopy(content, p * 15, f, 5, Math.min(15, content.length - p * 15));
            frames[p] = f;
        }
        return frames;
    }

    @Test
    public void addsAPhoneContactToTheBandAndDeletesIt() throws Exception {
        BandFrames band = new BandFrames().connected();
        SpUtil.saveString(app(), "contact_list", "");
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");

        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
        BandFrames.idle();
        assertEquals(2, band.last(0x72)[1]);
        band.answer("contact_oprate", BandFrames.frame(0x72, 2, 1, 0, 0));

        // the add button ignores taps within 0.8 s of the last one (SystemClock starts near 0)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        contacts.findViewById(R.id.btnAdd).performClick();
        BandFrames.idle();
        Intent pick = shadowOf(contacts).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        // the contact goes out in 0x72/01 frames: id 1, "Ann", the number with only its digits
        await(() -> band.last(0x72)[1] == 1);
        byte[] set = band.last(0x72);
        assertEquals(1, set[2]);
        assertEquals((byte) 0xA0, set[4]);
        assertEquals("Ann", new String(set, 12, 3, StandardCharsets.UTF_8));

        // the band takes it; the screen reads the list back and shows it
        band.answer("contact_oprate", BandFrames.frame(0x72, 1, 1, 0x34, 0x12));
        assertEquals(2, band.last(0x72)[1]);
        for (byte[] frame : readAnswer("Ann", "13800138000")) band.answer("contact_oprate", frame);
        RecyclerView list = contacts.findViewById(R.id.home_coustom_contact);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("13800138000", ((TextView) list.getChildAt(0).findViewById(R.id.item_contact_tel)).getText().toString());
        assertEquals(0x1234, SpUtil.getInt(app(), "contact_crc_form_device", 0));
        assertEquals(1, new com.google.gson.Gson().fromJson(SpUtil.getString(app(), "contact_list", ""),
                com.evmero.hband.modle.Contact[].class).length);

        // delete the row: 0x72/04 with id 1, then the band's empty list replaces it
        list.getChildAt(0).findViewById(R.id.item_contact_delete).performClick();
        BandFrames.idle();
        byte[] delete = band.last(0x72);
        assertEquals(4, delete[1]);
        assertEquals(1, delete[2]);
        band.answer("contact_oprate", BandFrames.frame(0x72, 4, 1, 0, 0));
        band.answer("contact_oprate", BandFrames.frame(0x72, 2, 1, 0, 0));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("[]", SpUtil.getString(app(), "contact_list", "x"));
    }
}
