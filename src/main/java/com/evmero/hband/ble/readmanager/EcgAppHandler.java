/*
 * Builds 20-byte command frames that start or stop ECG and PTT measurement and sends them out as
 * local broadcasts; it also decodes the device's ECG reply packets into model objects. The four
 * send methods differ only in broadcast action, subcommand byte and the text put under
 * "ble_optinon", and each carries the frame from getEcgApp under "ble_cmd". The four decoders work
 * the same way. A length check returns a placeholder for packets that are too short. Otherwise
 * single bytes are taken as ints, and multi-byte values are rebuilt little-endian by putting the
 * hex text of the higher byte ahead of the lower one and parsing it in base 16. The only state
 * kept is the context used to get the broadcast manager.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.modle.EcgAppDetect;
import com.evmero.hband.modle.EcgDiagnosis;
import com.evmero.hband.modle.EcgResult;
import com.evmero.hband.util.ConvertHelper;

public class EcgAppHandler {
    public static final String START_ECG_NOTIFY = "start_ecg_notify";
    public static final String START_ECG_UNNOTIFY = "start_ecg_unnotify";
    public static final String START_FTT_START_NOTIFY = "start_ftt_start_notify";
    public static final String START_FTT_START_UNNOTIFY = "start_ftt_start_unnotify";
    Context mContext;


    public EcgAppHandler(Context context) {
        mContext = context;
    }


    /**
     * Posts on the "ecg_server" action with subcommand 1, and the option text tells the receiver
     * whether notifications are being turned on or off, following open.
     */
    public void startEcgApp(final boolean open) {
        Intent cmdintent = new Intent("ecg_server");
        String optionStr = START_ECG_UNNOTIFY;
        if (open) {
            optionStr = START_ECG_NOTIFY;
        }

        cmdintent.putExtra("ble_cmd", getEcgApp((byte) 1, open));
        cmdintent.putExtra("ble_optinon", optionStr);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(cmdintent);

    }

    /**
     * Uses the "bbc_batter_server" action instead, with subcommand 2, and the open flag still ends
     * up in byte 3 of the frame.
     */
    public void stopEcgApp(final boolean open) {
        Intent cmdintent = new Intent("bbc_batter_server");
        cmdintent.putExtra("ble_cmd", getEcgApp((byte) 2, open));
        cmdintent.putExtra("ble_optinon", "关闭ECG");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(cmdintent);
    }

    public void startPttApp(final boolean open) {
        Intent cmdintent = new Intent("ecg_server");
        String optionStr = START_FTT_START_UNNOTIFY;
        if (open) {
            optionStr = START_FTT_START_NOTIFY;
        }
        cmdintent.putExtra("ble_cmd", getEcgApp((byte) 3, open));
        cmdintent.putExtra("ble_optinon", optionStr);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(cmdintent);

    }

    /**
     * Subcommand 4 with the state byte fixed at 0, because no flag is taken.
     */
    public void stopPttApp() {
        Intent cmdintent = new Intent("bbc_batter_server");
        cmdintent.putExtra("ble_cmd", getEcgApp((byte) 4, false));
        cmdintent.putExtra("ble_optinon", "关闭PTT测试");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(cmdintent);
    }


    /**
     * Returns {result, progress} from the 16-bit little-endian words at bytes 4–5 and 6–7, or {-1,
     * -1} when fewer than 20 bytes arrive. For example, bytes 4–5 of 0x34 0x12 join as "12" + "34"
     * and parse to 0x1234 = 4660.
     */
    public int[] handlerTypeStart(byte[] value) {

        if (value.length < 20) {
            return new int[]{-1, -1};
        }

        String[] strArr = ConvertHelper.byte2HexToStrArr(value);
        String danger = strArr[5] + strArr[4];
        int result = Integer.valueOf(danger, 16);
        String danger2 = strArr[7] + strArr[6];
        int progress = Integer.valueOf(danger2, 16);

        return new int[]{result, progress};

    }

    /**
     * A null packet or one under 20 bytes yields an all-zero detect object. Otherwise bytes 1–13
     * pass through unchanged, bytes 14–15 become one word and byte 19 comes last, so bytes 0 and
     * 16–18 are never read.
     */
    public EcgAppDetect handlerTypeMiddle(byte[] value) {
        if (value == null || value.length < 20) {
            return new EcgAppDetect(0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0);
        }

        int[] intArr = ConvertHelper.byte2HexToIntArr(value);
        String[] StrArr = ConvertHelper.byte2HexToStrArr(value);


        int byte1 = intArr[1];
        int byte2 = intArr[2];
        int byte3 = intArr[3];
        int byte4 = intArr[4];
        int byte5 = intArr[5];
        int byte6 = intArr[6];
        int byte7 = intArr[7];
        int byte8 = intArr[8];
        int byte9 = intArr[9];
        int byte10 = intArr[10];
        int byte11 = intArr[11];
        int byte12 = intArr[12];
        int byte13 = intArr[13];
        // bytes 14 and 15 form one little-endian value
        String danger = StrArr[15] + StrArr[14];
        int word14 = Integer.valueOf(danger, 16);
        int byte19 = intArr[19];


        return new EcgAppDetect(byte1, byte2, byte3, byte4, byte5, byte6, byte7, byte8, byte9,
                byte10, byte11, byte12, byte13, word14, byte19);
    }


    /**
     * Fills a result tagged type 4 with the lead sign from byte 4, eight result codes from bytes
     * 5–12, average heart rate, respiration and HRV from bytes 13–15, progress from byte 19, and
     * average QT from the word at bytes 16–17. A null or short packet gives an empty result.
     */
    public EcgResult handlerTypeEnd(byte[] value) {
        if (value == null || value.length < 20) {
            return new EcgResult();
        }

        int[] intArr = ConvertHelper.byte2HexToIntArr(value);
        String[] StrArr = ConvertHelper.byte2HexToStrArr(value);


        EcgResult result = new EcgResult();
        result.setType(4);
        result.setLeadSign(intArr[4]);
        result.setResult8(new int[]{intArr[5], intArr[6], intArr[7], intArr[8], intArr[9], intArr[10], intArr[11], intArr[12]});
        result.setAveHeart(intArr[13]);
        result.setAveResRate(intArr[14]);
        result.setAveHrv(intArr[15]);
        result.setProgress(intArr[19]);

        String danger = StrArr[17] + StrArr[16];
        int aveQT = Integer.valueOf(danger, 16);

        result.setAveQT(aveQT);

        return result;
    }


    /**
     * Needs at least 68 bytes, else returns an empty diagnosis. Bytes 0–19 are single-byte fields,
     * except QT, which comes from the word at 12–13. Bytes 20–51 are copied as 32 raw values, four
     * 16-bit words follow at 52–59, and bytes 60–63 and 64–67 each form a 32-bit little-endian
     * value.
     */
    public EcgDiagnosis handlerEcgDiagnosis(byte[] value) {
        if (value == null || value.length < 68) {
            return new EcgDiagnosis();
        }

        int[] intArr = ConvertHelper.byte2HexToIntArr(value);
        String[] StrArr = ConvertHelper.byte2HexToStrArr(value);


        EcgDiagnosis result = new EcgDiagnosis();
        int leadOffType = intArr[0];
        int[] diagnosis8 = new int[]{intArr[1], intArr[2], intArr[3], intArr[4], intArr[5], intArr[6],
                intArr[7], intArr[8]};
        int heartRate = intArr[9];
        int respRate = intArr[10];
        int hrv = intArr[11];
        String danger = StrArr[13] + StrArr[12];
        int qtTime = Integer.valueOf(danger, 16);
        int diseaseRisk = intArr[14];
        int pressureIndex = intArr[15];
        int fatigueIndex = intArr[16];

        int myocarditisRisk = intArr[17];
        int chdRisk = intArr[18];
        int angioscleroticRisk = intArr[19];

        //原始数据，前32个有效
        int[] rawData = new int[32];
        System.arraycopy(intArr, 20, rawData, 0, 32);
        String danger1 = StrArr[53] + StrArr[52];
        int qrsTime = Integer.valueOf(danger1, 16);
        String danger2 = StrArr[55] + StrArr[54];
        int qrsAmp = Integer.valueOf(danger2, 16);
        String danger3 = StrArr[57] + StrArr[56];
        int pwvMeanVal = Integer.valueOf(danger3, 16);
        String danger4 = StrArr[59] + StrArr[58];
        int stMeanAmp = Integer.valueOf(danger4, 16);

        // The four bytes are joined in reverse, so the hex text of byte 63 leads and that of byte
        // 60 ends the string.
        String danger5 = StrArr[63] + StrArr[62] + StrArr[61] + StrArr[60];
        int diseaseSdnn = Integer.valueOf(danger5, 16);

        String danger6 = StrArr[67] + StrArr[66] + StrArr[65] + StrArr[64];
        int diseaseRmssd = Integer.valueOf(danger6, 16);
        result.setLeadOffType(leadOffType);
        result.setHeartRate(heartRate);
        result.setRespRate(respRate);
        result.setHrv(hrv);
        result.setQtTime(qtTime);
        result.setPwvMeanVal(pwvMeanVal);
        result.setDiagnosis8(diagnosis8);
        result.setDiseaseRisk(diseaseRisk);
        result.setPressureIndex(pressureIndex);
        result.setFatigueIndex(fatigueIndex);
        result.setMyocarditisRisk(myocarditisRisk);
        result.setChdRisk(chdRisk);
        result.setAngioscleroticRisk(angioscleroticRisk);
        result.setRisk32(rawData);

        result.setQrsTime(qrsTime);
        result.setQrsAmp(qrsAmp);
        result.setStMeanAmp(stMeanAmp);
        result.setDiseaseSdnn(diseaseSdnn);
        result.setDiseaseRmssd(diseaseRmssd);


        return result;
    }


    /**
     * Byte 0 is 0x93, byte 1 is 1, byte 2 is the subcommand passed by the four callers above (1 to
     * 4), and byte 3 is 1 when open and 0 otherwise. The remaining 16 bytes stay zero.
     */
    private byte[] getEcgApp(byte ecg, boolean open) {

        byte[] EcgApp = new byte[20];
        int state = 0;
        if (open) {
            state = 1;
        } else {
            state = 0;
        }
        EcgApp[0] = (byte) 0x93;
        EcgApp[1] = 1;
        EcgApp[2] = ecg;
        EcgApp[3] = (byte) state;
        return EcgApp;
    }


}
