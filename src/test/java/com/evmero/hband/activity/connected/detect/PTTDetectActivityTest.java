package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.activity.history.PTTResultActivity;
import com.evmero.hband.modle.EcgData;
import com.evmero.hband.modle.PttDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PTT: the screen starts the band's PTT app (0x93 type 3); recording is refused while the band is out of PTT mode and offered again once it is back; a recording ends on its result screen. */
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

        PTTDetectActivity activity = Robolectric.buildActivity(PTTDetectActivity.class).setup().visible().get();
        BandFrames.idle();
        assertEquals(1, ecgServer.size());
        // a finger reaches the start (shown, of a size); the end slider waits for a recording
        View start = activity.findViewById(R.id.but_start_record);
        assertTrue(start.isShown() && start.getHeight() > 0);
        assertFalse(activity.findViewById(R.id.but_end_record).isShown());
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

    /** A recording that passes the five-minute mark keeps a 30 s segment of the band's ECG; stopping saves it and the result screen shows it. */
    @Test
    public void recordingToItsResult() throws Exception {
        BandLink link = bandInPtt(250);
        ActivityController<PTTDetectActivity> screen = Robolectric.buildActivity(PTTDetectActivity.class).setup();
        PTTDetectActivity activity = screen.get();
        startRecording(activity);
        activity.mTimerCount.cancel();
        PTTDetectActivity.timeCount = 301;
        link.await(() -> activity.filterPointData.size() > 250 * 30);
        PTTDetectActivity.timeCount = 360; // the capture minute is over
        link.await(() -> activity.findViewById(R.id.ptt_detect_record).getVisibility() == View.VISIBLE);

        stopAndSave(activity);
        // the finished record (data type 1) is the one the ECG history lists, beside the cached one kept at the segment
        PttDataBean saved = new Select().from(PttDataBean.class).where("dataTypes=?", 1).executeSingle();
        assertEquals(1, saved.getFttEcgFilterPoint().size());

        activity.findViewById(R.id.ptt_result_view).performClick();
        BandFrames.idle();
        PTTResultActivity result = ScreenTestSupport.follow(activity, PTTResultActivity.class);
        assertEquals(String.valueOf(link.band.heartRate), ((TextView) result.findViewById(R.id.ftt_heart_aver)).getText().toString());
        assertEquals(String.valueOf(link.band.ecgQt), ((TextView) result.findViewById(R.id.ftt_qt_aver)).getText().toString());
        assertEquals(View.VISIBLE, result.findViewById(R.id.ptt_ecg_layout).getVisibility());
        screen.destroy(); // its timers and filter thread stop with it
        link.destroy();
    }

    /** The 3220 chip's screen filters on its own thread (512 Hz); its segment and finished record reach the result screen too. */
    @Test
    public void chip3220RecordingToItsResult() throws Exception {
        BandLink link = bandInPtt(512);
        // the band streams fast only while the segment is captured, and then ten times real time: the screen's live
        // trace (20 samples a tick, the next tick due at once past 21020 samples behind) would never catch up with a
        // faster stream, or a longer one, once the clock reaches its tick
        link.band.pttSecondMillis = 1000;
        EcgDetectG01Activity.DRAW_FREQUENCY = 512; // as a new process starts
        ActivityController<PTTDetect3220_5515Activity> screen = Robolectric.buildActivity(PTTDetect3220_5515Activity.class).setup();
        PTTDetect3220_5515Activity activity = screen.get();
        startRecording(activity);
        activity.mTimerCount.cancel();
        PTTDetect3220_5515Activity.timeCount = 301;
        link.band.pttSecondMillis = 100;
        link.await(() -> activity.pttDataDisposeThread.filterPointData.size() >= 512 * 30);
        PTTDetect3220_5515Activity.timeCount = 360; // the capture minute is over
        link.await(() -> activity.pdbFlag != null);
        link.band.pttSecondMillis = 1000;

        stopAndSave(activity);
        PttDataBean saved = new Select().from(PttDataBean.class).where("dataTypes=?", 1).executeSingle();
        assertEquals(saved.getPdbFlag(), activity.pdbFlag);
        activity.findViewById(R.id.ptt_detect_result_cur).performClick();
        BandFrames.idle();
        PTTResultActivity result = ScreenTestSupport.follow(activity, PTTResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ptt_ecg_layout).getVisibility());
        assertEquals(saved.getTestTime().getDateAndClockForSleepSecond(), ((TextView) result.findViewById(R.id.ftt_start_time)).getText().toString());
        screen.destroy();
        link.destroy();
    }

    /** The filter thread cleared, with a batch drawn-from and part of the next pending, pairs what comes next with its own power. */
    @Test
    public void clearedFilterThreadPairsNewSamplesWithTheirPower() throws Exception {
        EcgDetectG01Activity.DRAW_FREQUENCY = 512;
        PTTDataDisposeThread thread = new PTTDataDisposeThread(2, data -> { });
        thread.startDispose();
        feed(thread, 305, 1, 100); // a batch of 1025 samples and 500 pending
        thread.clear();
        feed(thread, 205, 2, 50);
        EcgData data = thread.getEcgRealViewData();
        assertEquals(2, data.getEcgData()[0]);
        assertEquals(50, data.getPowerData()[0]);
        thread.stopDispose();
        thread.interrupt();
    }

    /** Past 90 s of samples (512 Hz) the filter thread drops the oldest 45 s drawn, and the trace goes on. */
    @Test
    public void longSessionDropsDrawnSamples() throws Exception {
        EcgDetectG01Activity.DRAW_FREQUENCY = 512;
        PTTDataDisposeThread thread = new PTTDataDisposeThread(2, data -> { });
        thread.startDispose();
        int drawn = 0;
        for (int batch = 1; batch <= 45; batch++) {
            feed(thread, 205, 1, 100);
            long end = System.currentTimeMillis() + 10000;
            while (drawn < batch * 1025 / 20 * 20 && System.currentTimeMillis() < end) {
                drawn += thread.getEcgRealViewData().getEcgData() == null ? 0 : 20;
            }
        }
        assertEquals(45 * 1025 / 20 * 20, drawn);
        assertTrue(thread.powerList.size() <= PTTDataDisposeThread.MAX_DATA_LENGTH);
        thread.stopDispose();
        thread.interrupt();
    }

    /** Packets of five samples of the value each and the power in byte 17, waited for until the thread has taken them all. */
    private static void feed(PTTDataDisposeThread thread, int packets, int value, int power) throws InterruptedException {
        for (int i = 0; i < packets; i++) {
            byte[] packet = new byte[20];
            packet[0] = (byte) 0x88;
            for (int s = 0; s < 5; s++) {
                packet[3 + 3 * s] = (byte) value;
            }
            packet[17] = (byte) power;
            thread.putPTTData(packet);
        }
        // a batch is drawn from once 1024 samples are pending: 205 packets
        long end = System.currentTimeMillis() + 10000;
        while ((thread.powerList.size() < packets / 205 * 1025 || thread.tempHZ.size() != packets % 205 * 5)
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** The band connected and synced, its PTT stream (rate samples a second) run fast, as the screen opens it. */
    private static BandLink bandInPtt(int rate) throws Exception {
        BandLink link = BandLink.start();
        link.band.ecgRate = rate;
        link.band.pttSecondMillis = 20;
        link.connectAndSync();
        return link;
    }

    private static void startRecording(android.app.Activity activity) {
        BandFrames.idle();
        activity.findViewById(R.id.but_start_record).performClick();
        BandFrames.idle();
        ScreenTestSupport.confirmLatestDialog();
    }

    /** Drags the end slider to its end and chooses "stop recording" in the save dialog. */
    private static void stopAndSave(android.app.Activity activity) {
        View slider = activity.findViewById(R.id.but_end_record);
        slider.layout(0, 0, 400, 40);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 400, 20, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 400, 20, 0));
        BandFrames.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        BandFrames.idle();
    }
}
