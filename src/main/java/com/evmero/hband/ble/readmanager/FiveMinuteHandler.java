package com.evmero.hband.ble.readmanager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.FiveMinuteBean;
import com.evmero.hband.modle.HRVFiveMinuteBean;
import com.evmero.hband.modle.SportFiveMinuteBean;
import com.evmero.hband.modle.Spo2hMinuteBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.util.AppSPUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Turns one day of DF packets into five-minute records. Besides the day header (byte 3 = 0) and
 * the end packet (bytes 1 and 2 = 0xFF), each record takes seven packets
 * [0xDF, blockLo, blockHi, part(1..7), 16 bytes]:
 * <pre>
 * part 1: month, day, hour, minute, step(2), distance(2, m), kcal*10(2), sport(2), pose, wear, sleep, reboot
 * part 2: pulse rate x5 (one a minute), heart x5, bp high, bp low, breath, spo2, apnea count, hypoxia time
 * part 3: hrv type, hrv x5, temperature*10(2), body temperature*10(2), blood glucose*100(2), risk level, 0, 0, 0
 * parts 4-7: the RR list, ten per-beat rates a minute (50 bytes, 16 a part), then in part 7 at 6-15, when the band
 *   has the blood-composition function, TCHO, TAG, HDL, LDL and uric acid (2 bytes each, low first)
 * </pre>
 * Other numbers of two bytes are big endian. A record with a missing part is dropped.
 */
public class FiveMinuteHandler {
    private static final String TAG = "FiveMinuteHandler";
    private static final int PARTS = 7;

    public List<FiveMinuteBean> handlerDayBytesList(List<byte[]> dayBytes, boolean isBloodGlucoseRiskInDF) {
        List<FiveMinuteBean> list = new ArrayList<>();
        byte[][] parts = new byte[PARTS + 1][];
        for (byte[] value : dayBytes) {
            if (value == null || value.length < 20) continue;
            boolean isEnd = value[1] == (byte) 0xFF && value[2] == (byte) 0xFF;
            int part = value[3];
            if (isEnd || part < 1 || part > PARTS) continue;
            if (part == 1) {
                parts = new byte[PARTS + 1][];
            } else if (parts[part - 1] == null) {
                continue;
            }
            parts[part] = value;
            if (part == PARTS) {
                FiveMinuteBean bean = toBean(parts, isBloodGlucoseRiskInDF);
                if (bean != null) list.add(bean);
                parts = new byte[PARTS + 1][];
            }
        }
        Logger.t(TAG).i("五分钟数据条数:" + list.size());
        return list;
    }

    private FiveMinuteBean toBean(byte[][] parts, boolean riskInDF) {
        byte[] p1 = parts[1], p2 = parts[2], p3 = parts[3];
        int month = u8(p1, 4);
        int day = u8(p1, 5);
        int hour = u8(p1, 6);
        int minute = u8(p1, 7);
        if (month < 1 || month > 12 || day < 1 || day > 31 || hour > 23 || minute > 59) {
            return null;
        }
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        if (month > now.get(Calendar.MONTH) + 1) {
            year--;
        }
        TimeBean timeBean = new TimeBean(year, month, day, hour, minute);
        SportFiveMinuteBean sport = new SportFiveMinuteBean(u16(p1, 14), u16(p1, 8), u16(p1, 10), u16(p1, 12),
                u8(p1, 16), u8(p1, 17));
        int[] rate = range(p2, 4, 5);
        int[] heart = range(p2, 9, 5);
        int[] bp = new int[]{u8(p2, 14), u8(p2, 15)};
        int[] breath = new int[]{u8(p2, 16)};
        int spo2 = u8(p2, 17);
        Spo2hMinuteBean spo2h = new Spo2hMinuteBean(new int[]{spo2}, new int[]{u8(p2, 18)}, new int[]{0},
                new int[]{u8(p2, 19)}, new int[]{0}, new int[]{spo2 > 0 ? 1 : 0});
        HRVFiveMinuteBean hrv = new HRVFiveMinuteBean(u8(p3, 4), range(p3, 5, 5), rr50(parts));
        FiveMinuteBean bean = new FiveMinuteBean(timeBean, sport, new int[]{u8(p1, 18)}, rate, heart, breath, bp,
                u16(p3, 14), hrv, spo2h);
        bean.setSleepState2(new int[]{u8(p1, 18)});
        bean.setRebootStatus(new int[]{u8(p1, 19)});
        bean.setSleepSport(new int[]{u8(p1, 18)});
        bean.setTemperature(u16(p3, 10) / 10f);
        bean.setBodyTemperature(u16(p3, 12) / 10f);
        if (riskInDF) {
            bean.setBloodGlucoseRiskLevel(u8(p3, 16));
        }
        if (AppSPUtil.isHaveBloodCompositionFunction()) {
            bean.setBloodComposition(BloodCompositionHandler.Companion.byteArray2BloodComposition(parts[7], 6, true));
        }
        return bean;
    }

    private static int[] rr50(byte[][] parts) {
        int[] out = new int[50];
        for (int i = 0; i < out.length; i++) out[i] = u8(parts[4 + i / 16], 4 + i % 16);
        return out;
    }

    private static int[] range(byte[] b, int at, int n) {
        int[] out = new int[n];
        for (int i = 0; i < n; i++) out[i] = u8(b, at + i);
        return out;
    }

    private static int u8(byte[] b, int at) {
        return b[at] & 0xFF;
    }

    private static int u16(byte[] b, int at) {
        return ((b[at] & 0xFF) << 8) | (b[at + 1] & 0xFF);
    }
}
