package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.modle.EcgResultSql;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** ECG test (0x93) on the app-side-analysis chip: start, the band's result shown, saved on confirm. */
@RunWith(RobolectricTestRunner.class)
public class EcgDetectActivityTest {

    @Test
    public void recordsAndSavesAnEcg() throws Exception {
        BandFrames band = new BandFrames().connected();
        List<byte[]> ecgServer = new ArrayList<>();
        LocalBroadcastManager.getInstance(band.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ecgServer.add(intent.getByteArrayExtra("ble_cmd"));
            }
        }, new IntentFilter("ecg_server"));

        EcgDetectActivity activity = Robolectric.buildActivity(EcgDetectActivity.class).setup().get();
        activity.detectBut.performClick();
        BandFrames.idle();
        byte[] start = ecgServer.get(ecgServer.size() - 1);
        assertEquals((byte) 0x93, start[0]);
        assertEquals(1, start[2]);
        assertEquals(1, start[3]);

        // the band's result (heart 72, hrv 40) and its successful end
        band.answer("ecg_data_app_oprate", BandFrames.frame(0x93, 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 72, 16, 40, 0, 0, 0, 100));
        assertEquals("72 ", activity.mEcgResultHeartTv.getText().toString());
        band.answer("ecg_data_app_oprate", BandFrames.frame(0x93, 1, 1, 4));
        assertEquals(2, band.last(0x93)[2]);

        ScreenTestSupport.confirmLatestDialog();
        ScreenTestSupport.await(() -> new Select().from(EcgResultSql.class).exists());
        EcgResultSql saved = new Select().from(EcgResultSql.class).executeSingle();
        assertEquals(72, saved.getAveHeart());
        assertEquals(40, saved.getAveHrv());
        activity.finish();
    }
}
