/*
 * Reads device state and feature flags saved through SpUtil under fixed string keys and turns them
 * into answers for the app: which device number to use, whether heart-rate detection and the new
 * view are shown, whether a custom server is set, and two 20-byte settings packets. Every method
 * is static and keeps no state of its own, and each call re-reads the stored values, so results
 * follow whatever was last written under those keys. Each packet builder pairs a support flag with
 * an on flag and writes one status byte per setting. The flags must be stored before a packet is
 * built for it to reflect current settings.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.orhanobut.logger.Logger;

public class BleInfoUtil {
    /**
     * Used only as the Logger tag in isShowHeartDetect.
     */
    private static final String TAG = BleInfoUtil.class.getSimpleName();
    /**
     * 得到当前连接的设备的设备号
     */
    public static String getDeviceNumber(Context context) {
        // The connected number defaults to "0", which is not one of the reversed numbers, so with
        // nothing stored this method returns "0".
        String device_number_int = SpUtil.getString(context, "info_devicenumber_form_connect", "0");
        String device_number_str = SpUtil.getString(context, "info_devicenumber", "");
        //设备号为20或者101时使用另存的设备号
        if (isDeviceNumberReverse(device_number_int)) {
            // For example, a stored connect number of "20" returns the separately saved
            // info_devicenumber value, or "" if none was saved.
            return device_number_str;
        } else {
            return device_number_int;
        }

    }


    /**
     * 是否是需要倒转读取或者设置的设备，
     * 设备号为20或者101的需要反转
     *
     * @return true 需要反转，false 不需要
     */
    public static boolean isDeviceNumberReverse(String deviceNumberInt) {
        // Matching is exact apart from case, so values such as "020" or " 20" give false, and a
        // null argument throws NullPointerException here.
        if (deviceNumberInt.equalsIgnoreCase("20") || deviceNumberInt.equalsIgnoreCase("101")) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * 是否显示心率检测开关：
     * 连接过有心率功能的表，或设备支持心率检测功能
     */
    public static boolean isShowHeartDetect(Context context) {
        boolean isHaveConnectHeartDetect = SpUtil.getBoolean(context, "is_have_connect_heart_detect", false);
        boolean isHaveFuctionHeartDetect = SpUtil.getBoolean(context, "is_have_fuction_heart_detect", false);
        Logger.t(TAG).i("show StartBut," +
                "是否连接过有心率功能的表,"+isHaveConnectHeartDetect+
                ",心率功能,"+isHaveFuctionHeartDetect);

        // The connected-history flag is checked first, so when both flags are true the log names
        // the connected watch. Either flag alone is enough to return true.
        if(isHaveConnectHeartDetect){
            Logger.t(TAG).i("heart:连接有心率的表");
            return true;
        }else{
            if(isHaveFuctionHeartDetect){
                Logger.t(TAG).i("heart:心率检测功能");
                return true;
            }
        }
        Logger.t(TAG).i("heart:无心率检测功能");
        return false;
    }
    /**
     * 区分手环新旧视图
     *
     * @return true  ： 新视图  O
     * false ：	旧视图   X
     */
    public static boolean isShowNewView(Context context) {
        //   判断设备功能来显示ui，支持至少两项功能时使用新视图
        int pickCount = 0;
        // This is the same heart-detect key that isShowHeartDetect reads, so this support flag
        // counts toward both decisions.
        boolean isHaveFuctionHeartDetect = SpUtil.getBoolean(context, "is_have_fuction_heart_detect", false);
        boolean isHaveFuctionBp = SpUtil.getBoolean(context, "fuction_bp", false);
        boolean isHaveFuctionSpo2h = SpUtil.getBoolean(context, "fuction_spo2h", false);
        boolean isHaveFuctionFtg = SpUtil.getBoolean(context, "fuction_ftg", false);
        boolean isHaveFuctionBreath = SpUtil.getBoolean(context, "fuction_breath", false);

        if (isHaveFuctionHeartDetect) {
            pickCount++;
        }
        if (isHaveFuctionBp) {
            pickCount++;
        }
        if (isHaveFuctionSpo2h) {
            pickCount++;
        }
        if (isHaveFuctionFtg) {
            pickCount++;
        }
        if (isHaveFuctionBreath) {
            pickCount++;
        }

        // For example, heart detect and blood pressure both set gives a count of 2 and the new
        // view, while spo2h alone gives 1 and the old view.
        return pickCount >= 2;
    }
    /**
     * 是否使用自定义服务器地址
     */
    public static boolean isCustomHost(Context context) {
        boolean is_custom_host = SpUtil.getBoolean(context, "is_custom_service", false);
        String host = SpUtil.getString(context, "custom_service_host", "");
        // The switch alone is not enough: with it on but an empty or null host, TextUtils.isEmpty
        // makes this false, and a host with the switch off is also false.
        return is_custom_host && !TextUtils.isEmpty(host);
    }

    /**
     * 获取B8CMD_1的设置参数命令数组
     * 每项：0 不支持，1 开启，2 关闭
     */
    public static byte[] getB8Cmd_1(Context context) {
        // A new Java byte array starts zeroed, so the indices this method never assigns (12, 15
        // and 17) go out as 0, the same value as an unsupported setting.
        byte[] datas = new byte[20];
        // Both packets share this 0xB8 0x01 header, and their last byte differs: 0 here and 1 in
        // getB8Cmd_2.
        datas[0] = (byte) 0xB8;
        datas[1] = (byte) 0x01;
        boolean fuction_inch = SpUtil.getBoolean(context, "fuction_inch", false);
        // The length byte runs opposite to the other switches: when the device supports it, inch
        // on writes 2 and inch off writes 1.
        boolean isOpenLengthInch = BaseUtil.isOpenLengthInch(context);
        if (fuction_inch) {
            if (isOpenLengthInch) {
                datas[2] = 0x02;
            } else {
                datas[2] = 0x01;
            }
        } else {
            datas[2] = 0x00;
        }
        boolean fuction_hour_format = SpUtil.getBoolean(context, "fuction_hour_format", false);
        // The time-format byte follows the phone's system clock setting via DateFormat rather than
        // a stored preference: 24-hour writes 1 and 12-hour writes 2.
        boolean is24Hour = DateFormat.is24HourFormat(context);
        if (fuction_hour_format) {
            if (is24Hour) {
                datas[3] = 0x01;
            } else {
                datas[3] = 0x02;
            }
        } else {
            datas[3] = 0x00;
        }

        // From here on each block follows one pattern: if the support flag is false the byte is 0
        // whatever the on flag holds.
        boolean fuction_fivemiute_heart = SpUtil.getBoolean(context, "fuction_fivemiute_heart", false);
        boolean is_open_fuction_fiveminute_heart = SpUtil.getBoolean(context, "is_open_fuction_fiveminute_heart", false);
        if (fuction_fivemiute_heart) {
            if (is_open_fuction_fiveminute_heart) {
                datas[4] = 0x01;
            } else {
                datas[4] = 0x02;
            }
        } else {
            datas[4] = 0x00;
        }

        boolean fuction_fivemiute_bp = SpUtil.getBoolean(context, "fuction_fivemiute_bp", false);
        boolean is_open_fuction_fiveminute_bp = SpUtil.getBoolean(context, "is_open_fuction_fiveminute_bp", false);
        if (fuction_fivemiute_bp) {
            if (is_open_fuction_fiveminute_bp) {
                datas[5] = 0x01;
            } else {
                datas[5] = 0x02;
            }
        } else {
            datas[5] = 0x00;
        }

        boolean fuction_sport_over_remain = SpUtil.getBoolean(context, "fuction_sport_over_remain", false);
        boolean is_open_sport_over_remain = SpUtil.getBoolean(context, "is_open_sport_over_remain", false);
        if (fuction_sport_over_remain) {
            if (is_open_sport_over_remain) {
                datas[6] = 0x01;
            } else {
                datas[6] = 0x02;
            }
        } else {
            datas[6] = 0x00;
        }
        boolean fuction_voice_bp_heart = SpUtil.getBoolean(context, "fuction_voice_bp_heart", false);
        boolean is_open_voice_bp_heart = SpUtil.getBoolean(context, "is_open_voice_bp_heart", false);
        if (fuction_voice_bp_heart) {
            if (is_open_voice_bp_heart) {
                datas[7] = 0x01;
            } else {
                datas[7] = 0x02;
            }
        } else {
            datas[7] = 0x00;
        }

        boolean fuction_find_phone_ui = SpUtil.getBoolean(context, "fuction_find_phone_ui", false);
        boolean is_open_find_phone_ui = SpUtil.getBoolean(context, "is_open_find_phone_ui", false);
        if (fuction_find_phone_ui) {
            if (is_open_find_phone_ui) {
                datas[8] = 0x01;
            } else {
                datas[8] = 0x02;
            }
        } else {
            datas[8] = 0x00;
        }

        boolean fuction_stop_watch = SpUtil.getBoolean(context, "fuction_stop_watch", false);
        boolean is_open_stop_watch = SpUtil.getBoolean(context, "is_open_stop_watch", false);
        if (fuction_stop_watch) {
            if (is_open_stop_watch) {
                datas[9] = 0x01;
            } else {
                datas[9] = 0x02;
            }
        } else {
            datas[9] = 0x00;
        }
        boolean fuction_spoh2_low_remain = SpUtil.getBoolean(context, "fuction_spoh2_low_remain", false);
        boolean is_open_spoh2_low_remain = SpUtil.getBoolean(context, "is_open_spoh2_low_remain", false);
        if (fuction_spoh2_low_remain) {
            if (is_open_spoh2_low_remain) {
                datas[10] = 0x01;
            } else {
                datas[10] = 0x02;
            }
        } else {
            datas[10] = 0x00;
        }

        boolean fuction_skin = SpUtil.getBoolean(context, "fuction_skin", false);
        boolean is_open_wear_detect_skin = SpUtil.getBoolean(context, "is_open_wear_detect_skin", false);
        if (fuction_skin) {
            if (is_open_wear_detect_skin) {
                datas[11] = 0x01;
            } else {
                datas[11] = 0x02;
            }
        } else {
            datas[11] = 0x00;
        }

        // Index 12 is skipped, so after the skin byte at 11 the auto-incalling setting lands at
        // 13.
        boolean fuction_auto_incalling = SpUtil.getBoolean(context, "fuction_auto_incalling", false);
        boolean is_open_auto_incalling = SpUtil.getBoolean(context, "is_open_auto_incalling", false);
        if (fuction_auto_incalling) {
            if (is_open_auto_incalling) {
                datas[13] = 0x01;
            } else {
                datas[13] = 0x02;
            }
        } else {
            datas[13] = 0x00;
        }

        boolean fuction_disconnect_remind = SpUtil.getBoolean(context, "fuction_disconnect_remind", false);
        boolean is_open_disconnect_remind = SpUtil.getBoolean(context, "is_open_disconnect_remind", false);
        if (fuction_disconnect_remind) {
            if (is_open_disconnect_remind) {
                datas[14] = 0x01;
            } else {
                datas[14] = 0x02;
            }
        } else {
            datas[14] = 0x00;
        }
        // Index 15 stays 0 between disconnect remind and PPG, and index 17 stays 0 between PPG and
        // music control.
        boolean fuction_ppg = SpUtil.getBoolean(context, "fuction_ppg", false);
        boolean is_open_ppg = SpUtil.getBoolean(context, "is_open_ppg", false);
        if (fuction_ppg) {
            if (is_open_ppg) {
                datas[16] = 0x01;
            } else {
                datas[16] = 0x02;
            }
        } else {
            datas[16] = 0x00;
        }
        boolean fuction_musiccontrol = SpUtil.getBoolean(context, "fuction_musiccontrol", false);
        boolean is_open_music_control = SpUtil.getBoolean(context, "is_open_music_control", false);
        if (fuction_musiccontrol) {
            if (is_open_music_control) {
                datas[18] = 0x01;
            } else {
                datas[18] = 0x02;
            }
        } else {
            datas[18] = 0x00;
        }
        // The trailing byte is 0 for this packet.
        datas[19] = 0x00;
        // Each call builds a fresh array, so a caller changing it does not affect later packets.
        return datas;
    }

    /**
     * 获取第二个设置参数命令
     */
    public static byte[] getB8Cmd_2(Context context) {
        // The layout matches getB8Cmd_1: same header and a zero-filled start. Indices 14 to 18 are
        // never assigned and are sent as 0.
        byte[] datas = new byte[20];
        datas[0] = (byte) 0xB8;
        datas[1] = (byte) 0x01;
        // The last byte is 1 here versus 0 in getB8Cmd_1.
        datas[19] = (byte) 0x01;
        boolean fuction_long_click_lock = SpUtil.getBoolean(context, "fuction_long_click_lock", false);
        boolean is_open_long_click_lock = SpUtil.getBoolean(context, "is_open_long_click_lock", false);
        if (fuction_long_click_lock) {
            if (is_open_long_click_lock) {
                datas[2] = 0x01;
            } else {
                datas[2] = 0x02;
            }
        } else {
            datas[2] = 0x00;
        }
        boolean fuction_message_screenlight = SpUtil.getBoolean(context, "fuction_message_screenlight", false);
        boolean is_open_message_lightscreen = SpUtil.getBoolean(context, "is_open_message_lightscreen", false);
        if (fuction_message_screenlight) {
            if (is_open_message_lightscreen) {
                datas[3] = 0x01;
            } else {
                datas[3] = 0x02;
            }
        } else {
            datas[3] = 0x00;
        }
        boolean fuction_tempture_auto_test = SpUtil.getBoolean(context, "fuction_tempture_auto_test", false);
        boolean is_open_tempture_auto_test = SpUtil.getBoolean(context, "is_open_tempture_auto_test", false);
        if (fuction_tempture_auto_test) {
            if (is_open_tempture_auto_test) {
                datas[4] = 0x01;
            } else {
                datas[4] = 0x02;
            }
        } else {
            datas[4] = 0x00;
        }
        // The temperature unit byte has no support flag. Celsius writes 1, otherwise Fahrenheit
        // writes 2, and if AppSPUtil reports neither it writes 0. Celsius is tested first, so it
        // wins if both report true.
        if (AppSPUtil.isTempUnitC()) {
            datas[5] = 0x01;
        } else if (AppSPUtil.isTempUnitF()) {
            datas[5] = 0x02;
        } else {
            datas[5] = 0x00;
        }
        boolean fuction_ecg_always_open = SpUtil.getBoolean(context, "fuction_ecg_always_open", false);
        if (fuction_ecg_always_open) {
            // The on flag is read only when the support flag is set, giving the same 0/1/2 outcome
            // as the two-flag blocks above.
            if (SpUtil.getBoolean(context, "is_ecg_always_open", false)) {
                datas[6] = 0x01;
            } else {
                datas[6] = 0x02;
            }
        } else {
            datas[6] = 0x00;
        }
        boolean fuction_blood_glucose = SpUtil.getBoolean(context, "fuction_blood_glucose", false);
        if (fuction_blood_glucose) {
            if (SpUtil.getBoolean(context, "is_open_blood_glucose_auto_test", false)) {
                datas[7] = 0x01;
            } else {
                datas[7] = 0x02;
            }
        } else {
            datas[7] = 0x00;
        }
        boolean function_met = SpUtil.getBoolean(context, "function_met", false);
        if (function_met) {
            if (SpUtil.getBoolean(context, "is_open_met", false)) {
                datas[8] = 0x01;
            } else {
                datas[8] = 0x02;
            }
        } else {
            datas[8] = 0x00;
        }
        boolean function_pressure = SpUtil.getBoolean(context, "function_pressure", false);
        if (function_pressure) {
            if (SpUtil.getBoolean(context, "is_open_pressure", false)) {
                datas[9] = 0x01;
            } else {
                datas[9] = 0x02;
            }
        } else {
            datas[9] = 0x00;
        }
        boolean function_blood_glucose_unit = SpUtil.getBoolean(context, "function_blood_glucose_unit", false);
        if (function_blood_glucose_unit) {
            // Unlike the switch bytes, this sends the unit value from AppSPUtil directly. The byte
            // cast keeps only its low eight bits, so for example 257 would be sent as 1.
            datas[10] = (byte) AppSPUtil.getBloodGlucoseUnit();
        } else {
            datas[10] = 0x00;
        }

        boolean fuction_blood_composition = SpUtil.getBoolean(context, "fuction_blood_composition", false);
        if (fuction_blood_composition) {
            if (SpUtil.getBoolean(context, "is_open_blood_composition_auto_test", false)) {
                datas[11] = 0x01;
            } else {
                datas[11] = 0x02;
            }
        } else {
            datas[11] = 0x00;
        }
        boolean function_bc_uric_acid_unit = SpUtil.getBoolean(context, "function_bc_uric_acid_unit", false);
        if (function_bc_uric_acid_unit) {
            // The uric acid unit uses the same direct unit encoding as the blood glucose byte,
            // gated by its own support flag, and unsupported sends 0.
            datas[12] = (byte) AppSPUtil.getUricAcidUnit();
        } else {
            datas[12] = 0x00;
        }

        boolean function_bc_blood_fats_unit = SpUtil.getBoolean(context, "function_bc_blood_fats_unit", false);
        if (function_bc_blood_fats_unit) {
            // The blood fats unit is encoded the same way; its value is truncated to one byte by
            // the cast.
            datas[13] = (byte) AppSPUtil.getBloodFatsUnit();
        } else {
            datas[13] = 0x00;
        }

        // The packet is always 20 bytes, with byte 19 set to 1 and unassigned bytes left at 0.
        return datas;
    }
}
