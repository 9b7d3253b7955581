package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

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
import java.util.function.Function;

/** ECG test (0x93) on the other chips' screens: start, the band's result shown, saved on confirm. */
@RunWith(RobolectricTestRunner.class)
public class EcgChipsTest {

    private <T extends Activity> void recordsAndSaves(Class<T> screen, Function<T, ImageView> button,
                                                       Function<T, TextView> heart) throws Exception {
        BandFrames band = new BandFrames().connected();
        List<byte[]> ecgServer = new ArrayList<>();
        LocalBroadcastManager.getInstance(band.context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ecgServer.add(intent.getByteArrayExtra("ble_cmd"));
            }
        }, new IntentFilter("ecg_server"));

        T activity = Robolectric.buildActivity(screen).setup().get();
        button.apply(activity).performClick();
        BandFrames.idle();
        byte[] start = ecgServer.get(ecgServer.size() - 1);
        assertEquals((byte) 0x93, start[0]);
        assertEquals(1, start[2]);

        // the band's result (heart 72, hrv 40) and its successful end
        band.answer("ecg_data_app_oprate", BandFrames.frame(0x93, 1, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 72, 16, 40, 0, 0, 0, 100));
        assertEquals("72 ", heart.apply(activity).getText().toString());
        band.answer("ecg_data_app_oprate", BandFrames.frame(0x93, 1, 1, 4));
        assertEquals(2, band.last(0x93)[2]);

        ScreenTestSupport.confirmLatestDialog();
        ScreenTestSupport.await(() -> new Select().from(EcgResultSql.class).exists());
        EcgResultSql saved = new Select().from(EcgResultSql.class).executeSingle();
        assertEquals(72, saved.getAveHeart());
        assertEquals(40, saved.getAveHrv());
        activity.finish();
    }

    @Test
    public void recordsOn1182And5515() throws Exception {
        recordsAndSaves(EcgDetect_1182_5515_Activity.class, a -> a.detectBut, a -> a.mEcgResultHeartTv);
    }

    @Test
    public void recordsOnG01() throws Exception {
        recordsAndSaves(EcgDetectG01Activity.class, a -> a.detectBut, a -> a.mEcgResultHeartTv);
    }

    @Test
    public void recordsOnE1182And5515() throws Exception {
        recordsAndSaves(EcgDetectE_1182_5515Activity.class, a -> a.detectBut, a -> a.mEcgResultHeartTv);
    }
}
