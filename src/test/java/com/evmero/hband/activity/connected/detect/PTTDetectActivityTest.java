package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PTT: the screen starts the band's PTT app (0x93 type 3); recording is refused while the band is out of PTT mode and offered again once it is back. */
@RunWith(RobolectricTestRunner.class)
public class PTTDetectActivityTest {

    @Test
    public void recordOnlyInPttMode() {
        BandFrames band = new BandFrames().connected();
        List<byte[]> ecgServer = new ArrayList<>();
        LocalBroadcastManager.getInstance(band.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ecgServer.add(intent.getByteArrayExtra("ble_cmd"));
            }
        }, new IntentFilter("ecg_server"));

        PTTDetectActivity activity = Robolectric.buildActivity(PTTDetectActivity.class).setup().get();
        BandFrames.idle();
        assertEquals(1, ecgServer.size());
        assertArrayEquals(new byte[]{(byte) 0x93, 1, 3, 1}, Arrays.copyOf(ecgServer.get(0), 4));

        LocalBroadcastManager.getInstance(band.context).sendBroadcast(new Intent("ptt_model_state").putExtra("state", "close"));
        BandFrames.idle();
        activity.findViewById(R.id.but_start_record).performClick();
        BandFrames.idle();
        assertEquals(activity.getString(R.string.ai_ecg_not_access_ptt_tip), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        LocalBroadcastManager.getInstance(band.context).sendBroadcast(new Intent("ptt_model_state").putExtra("state", "open"));
        BandFrames.idle();
        assertEquals(2, ecgServer.size());
        activity.findViewById(R.id.but_start_record).performClick();
        BandFrames.idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        activity.finish();
        BandFrames.idle();
    }
}
