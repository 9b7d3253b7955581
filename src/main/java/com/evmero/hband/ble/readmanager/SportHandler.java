/*
 * Sends the two current-step read requests and decodes their answers with static readers that pull
 * big-endian 32-bit values from fixed offsets.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.ble.BleProfile;

/**
 * Current steps. Plain bands answer [0xA8, 0, steps(4, big endian)]; sport-model watches answer
 * [0xD8, 0, steps(4), calories(4, tenths of a kcal), distance(4, metres)], all big endian.
 */
public class SportHandler {
    private final Context mContext;

    public SportHandler(Context context) {
        mContext = context;
    }

    public void readCurrentSport() {
        sendCmd(BleProfile.RATE_CURRENT_SPORT, "读取当前计步");
    }

    public void readSportmodelCurrentSport() {
        sendCmd(BleProfile.RATE_CURRENT_SPORT_MODEL, "读取当前计步-运动模式");
    }

    /**
     * Plain and sport-model answers both keep steps at offset 2, so the two step readers decode
     * the same way.
     */
    public static int getSportByValue(byte[] data) {
        return readInt(data, 2);
    }

    public static int getSportModeStepByValue(byte[] data) {
        return readInt(data, 2);
    }

    /**
     * Returns the raw tenths, so 1234 stands for 123.4 kcal.
     */
    public static int getSportModeCalByValue(byte[] data) {
        return readInt(data, 6);
    }

    public static int getSportModeDisByValue(byte[] data) {
        return readInt(data, 10);
    }

    /**
     * Combines four bytes, most significant first, so 00 00 1F 40 gives 8000. A null frame, or one
     * too short to hold all four bytes at the offset, gives 0; distance, for example, needs 14
     * bytes.
     */
    private static int readInt(byte[] data, int at) {
        if (data == null || data.length < at + 4) {
            return 0;
        }
        return ((data[at] & 0xFF) << 24) | ((data[at + 1] & 0xFF) << 16) | ((data[at + 2] & 0xFF) << 8) | (data[at + 3] & 0xFF);
    }

    private void sendCmd(byte[] cmd, String info) {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
