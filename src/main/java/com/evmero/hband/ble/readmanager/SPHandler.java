/*
 * Builds the start and stop frames for a SpO2 measurement, sends them to the band connection as
 * local broadcasts, and decodes the band's report frames into an immutable SPObject. The two enums
 * turn raw report bytes into named states. SPHandler holds only the Context it broadcasts through,
 * so separate instances share no state.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleProfile;

/**
 * SpO2 measurement (head 0x80). Start [0x80, 1], stop [0x80, 2]. The band reports
 * [0x80, op, support, watchState, value, waveState, checking, checkingProgress, valueInvalid]:
 * support 1 supported / 0 not; watchState see WATCHSTATE; value the SpO2 percent (1 = wear
 * error); waveState 1 = bad wave; checking 1 while calibrating with its progress 0..100;
 * valueInvalid 1 when no usable value is there yet.
 */
public class SPHandler {
    private static final String TAG = "SPHandler";
    private final Context mContext;

    /**
     * The support byte is decoded as follows: 1 gives SUPPORT, 0 gives NOT_SUPPORT, and any other
     * value gives UNKONW.
     */
    public enum SPRATE {
        SUPPORT, NOT_SUPPORT, UNKONW
    }

    /**
     * Band activity codes; each constant keeps the numeric code the band sends in byte 3 of a
     * report.
     */
    public enum WATCHSTATE {
        FREE(0), DETECT_BP(1), DETECT_HEART(2), DETECT_AUTO_FIVE(3), DETECT_SP(4), DETECT_FTG(5),
        DETECT_BREATH(6), CHARGING(7), DETECT_FINISH_SP(8), DETECT_FINISH_SP_WEAR_ERR(9),
        DETECT_FINISH_SP_KEEP_QUIT(10), UNKONW(-1);

        private final int value;

        WATCHSTATE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Finds the code by a linear search over all constants. A code with no constant, such as
         * 11, maps to UNKONW instead of throwing as the name-based valueOf would.
         */
        public static WATCHSTATE valueOf(int value) {
            for (WATCHSTATE state : values()) {
                if (state.value == value) return state;
            }
            return UNKONW;
        }
    }

    /**
     * A decoded snapshot of one report; its fields are final and set once in the constructor.
     */
    public static class SPObject {
        private final SPRATE spstateEnum;
        private final WATCHSTATE watchstateEnum;
        private final int value;
        private final int waveState;
        private final boolean checking;
        private final int checkingProgress;
        private final int spo2hValueIsValit;

        public SPObject(SPRATE spstateEnum, WATCHSTATE watchstateEnum, int value, int waveState,
                        boolean checking, int checkingProgress, int spo2hValueIsValit) {
            this.spstateEnum = spstateEnum;
            this.watchstateEnum = watchstateEnum;
            this.value = value;
            this.waveState = waveState;
            this.checking = checking;
            this.checkingProgress = checkingProgress;
            this.spo2hValueIsValit = spo2hValueIsValit;
        }

        public SPRATE getSpstateEnum() {
            return spstateEnum;
        }

        public WATCHSTATE getWatchstateEnum() {
            return watchstateEnum;
        }

        public int getValue() {
            return value;
        }

        public int getWaveState() {
            return waveState;
        }

        public boolean isChecking() {
            return checking;
        }

        public int getCheckingProgress() {
            return checkingProgress;
        }

        /** 1 means the band has no usable value. */
        public int getSpo2hValueIsValit() {
            return spo2hValueIsValit;
        }

        @Override
        public String toString() {
            return "SPObject{spstate=" + spstateEnum + ", watchstate=" + watchstateEnum + ", value=" + value
                    + ", waveState=" + waveState + ", checking=" + checking + ", checkingProgress=" + checkingProgress
                    + ", valueInvalid=" + spo2hValueIsValit + "}";
        }
    }

    public SPHandler(Context context) {
        mContext = context;
    }

    /**
     * Only broadcasts the start frame and returns at once; nothing here waits for or collects the
     * band's reports.
     */
    public void readCurrentSp() {
        sendCmd(BleProfile.SP_READ_START, "开始测量血氧");
    }

    public void closeCurrentSp() {
        sendCmd(BleProfile.SP_READ_STOP, "停止测量血氧");
    }

    /**
     * @return null when the frame is not a SpO2 report
     */
    public SPObject getSPObject(byte[] data) {
        // A frame shorter than nine bytes or with another head yields null, so callers must check
        // the result before using it.
        if (data == null || data.length < 9 || data[0] != BleProfile.HEAD_SP_READ) {
            return null;
        }
        // Bytes are masked with 0xFF so codes above 127 stay positive. For example, [0x80, 1, 1,
        // 4, 97, 0, 0, 0, 0] decodes to SUPPORT, DETECT_SP, value 97, good wave, not calibrating,
        // progress 0, value valid.
        int support = data[2] & 0xFF;
        SPRATE sprate = support == 1 ? SPRATE.SUPPORT : support == 0 ? SPRATE.NOT_SUPPORT : SPRATE.UNKONW;
        WATCHSTATE state = WATCHSTATE.valueOf(data[3] & 0xFF);
        return new SPObject(sprate, state, data[4] & 0xFF, data[5] & 0xFF, data[6] == 1,
                data[7] & 0xFF, data[8] & 0xFF);
    }

    /**
     * Logs the label, then broadcasts the frame with that label as an extra.
     */
    private void sendCmd(byte[] cmd, String info) {
        Logger.t(TAG).i(info);
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", info);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
}
