package com.evmero.hband.activity.connected;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The band side of a device-hub screen test: records the frames the screen hands to the BLE
 * service ("bbc_batter_server") and delivers the band's answers on the action the BLE service
 * would use for their head byte.
 */
public final class BandFrames {
    public final Context context = ApplicationProvider.getApplicationContext();
    public final List<byte[]> sent = new ArrayList<>();

    public BandFrames() {
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                sent.add(intent.getByteArrayExtra("ble_cmd"));
            }
        }, new IntentFilter("bbc_batter_server"));
    }

    /** Marks the band as connected the way the BLE service records it. */
    public BandFrames connected() {
        SpUtil.saveBoolean(context, "ble_is_connect_device_success", true);
        SpUtil.saveString(context, "ble_last_connect_address", "D4:36:39:A1:B2:C3");
        SpUtil.saveString(context, "ble_last_connect_name", "HBand B7");
        SqlHelperUtil.updateMac(context);
        SqlHelperUtil.updateBleConnect(context);
        // the sync that follows the connection has finished once (BleReadManager counts it)
        HBandApplication.TEN_MINUTE_READ_COUNT = Math.max(1, HBandApplication.TEN_MINUTE_READ_COUNT);
        return this;
    }

    /** The frames sent so far whose first byte is head. */
    public List<byte[]> withHead(int head) {
        List<byte[]> out = new ArrayList<>();
        for (byte[] frame : sent) {
            if (frame != null && frame.length > 0 && (frame[0] & 0xFF) == head) out.add(frame);
        }
        return out;
    }

    public byte[] last(int head) {
        List<byte[]> frames = withHead(head);
        return frames.isEmpty() ? null : frames.get(frames.size() - 1);
    }

    /** A 20-byte band frame from the given leading values. */
    public static byte[] frame(int... values) {
        byte[] frame = new byte[20];
        for (int i = 0; i < values.length; i++) frame[i] = (byte) values[i];
        return frame;
    }

    public void answer(String action, byte[] frame) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action).putExtra("ble_cmd", frame));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
