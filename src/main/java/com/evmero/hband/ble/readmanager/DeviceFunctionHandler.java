/*
 * Decodes capability and settings packets from a connected watch and stores the results as flags
 * and numbers through SpUtil and AppSPUtil, where other parts of the app read them back.
 * parseFunctionData sends each 20-byte function packet, by the package number in byte 19, to one
 * of four package parsers. getDeviceMsgSupportData does the same for message-app support, using
 * the high nibble of byte 19. getDevicePersonWatchSetting handles personal-setting packets and
 * passes a second package to handleB8Package2. Some results also live in static fields
 * (bloodGlucoseType, sleepType, IS_HAVE_TWO_PACKAGE and the two support lists), which every caller
 * in the process shares and which only reflect the last packet parsed; the saveDeviceAll_* and
 * savePersonWatchSettingFalse_* methods write false or zero defaults for many of the same keys.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.util.AppSPUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceFunctionHandler {
    private static final String TAG = "DeviceFunctionHandler";
    /**
     * Byte value for a feature the watch reports as supported. It is compared with raw signed
     * bytes, so only an exact 0x01 matches.
     */
    private static final byte SUPPORT_FUNCTION = 0x01;
    private static final byte NOT_SUPPORT_FUNCTION = 0x00;
    public static final byte KH_SLEEP_FUNCTION = 0x03;
    //判断是不是两包消息功能
    public static boolean IS_HAVE_TWO_PACKAGE = false;
    //设备下发的血糖功能类型
    public static int bloodGlucoseType = 0;
    //设备下发的睡眠功能类型
    public static int sleepType = 0;
    //设备支持和不支持的消息应用
    public static List<String> supportApp = new ArrayList<>();
    /**
     * Both lists hold msg_is_support_* keys, and saveMsgInfo keeps each key in at most one of
     * them, moving it across when the device's report changes. They are static and mutable, so
     * their contents last for the life of the process; this class removes single keys but never
     * clears either list as a whole.
     */
    public static List<String> unSupportApp = new ArrayList<>();


    /**
     * 判断设备端的功能
     */
    public static void parseFunctionData(Context context, byte[] data) {

        // Every package parser reads up to index 19, so shorter frames are dropped without
        // touching any stored flag.
        if (data.length < 20) {
            return;
        }

        // Byte 19 carries the package number, and 0 or any value above 4 is ignored. Package 1
        // clears the package-4 flags first, so a watch that sends packages 1 to 3 but never
        // package 4 ends up with blood composition, body component and world clock marked absent,
        // rather than keeping values stored earlier.
        byte dataIndex = data[19];
        switch (dataIndex) {
            case 0:
                break;
            case 1:// 功能第一包
                resetFunctionPackage4();
                parseA7Package1(context, data);
                break;
            case 2:// 功能第二包
                parseA7Package2(context, data);
                break;
            case 3:// 扩展第三包
                parseA7Package3(context, data);
                break;
            case 4:
                parseA7Package4(context, data);
                break;
            default:
                break;
        }


    }

    /**
     * Writes false to the three AppSPUtil flags that parseA7Package4 sets. These act as defaults
     * until a package 4 arrives.
     */
    private static void resetFunctionPackage4() {
        AppSPUtil.setHaveBloodCompositionFunction(false);
        AppSPUtil.setHaveBodyComponentFunction(false);
        AppSPUtil.setHaveWorldClockFunction(false);

    }

    /**
     * 解析功能第一包
     */
    private static void parseA7Package1(Context context, byte[] data) {

        // Where a count or type number is stored (for example the message count at index 9 and the
        // alarm type at index 17), the int array is used. The flag comparisons below use the raw
        // signed bytes in data.
        int[] intData = ConvertHelper.byte2HexToIntArr(data);
        byte bloodpressure = data[1];//血压功能
        byte drinkwater = data[2];//喝水功能
        byte longsit = data[3];//久坐功能
        byte tempture = data[4];//测温
        byte wechat = data[5];//微信运动
        byte camera = data[6];//拍照
        byte findphone = data[7];//查找手机
        byte bloodoxygen = data[8];//血氧
        byte msgpost_flag = data[9];//信息推送
        byte heat_warning = data[10];//心率超限提醒
        byte night_turn_setting = data[11];//夜间设置
        byte women_flag = data[12];//女性功能
        byte screen_light_flag = data[13];//屏幕亮度调节
        byte km_is_new = data[15];//公里算法
        byte angio = data[16];//血管
        byte multi_alarm = data[17];//多重闹钟
        byte noHeartDetector = data[18];//硬件心率功能

        // Both keys are only ever set to true here. fuction_bp is cleared by saveDeviceAll_1, and
        // is_have_connect_bp_device is never cleared anywhere in this class.
        if (bloodpressure == SUPPORT_FUNCTION) {// 支持血压功能
            SpUtil.saveBoolean(context, "fuction_bp", true);
            //只要支持血压，连接过的设备就认为有血压功能。
            SpUtil.saveBoolean(context, "is_have_connect_bp_device", true);
        }
        // Only 1 sets the flag; any other value keeps what was stored before, so resetting it
        // depends on saveDeviceAll_1.
        if (drinkwater == SUPPORT_FUNCTION) {// 支持喝水提醒
            SpUtil.saveBoolean(context, "fuction_drink", true);
        }
        //0不支持
        //1久坐提醒
        //2健康提醒
        if (SUPPORT_FUNCTION == longsit) {
            // Value 1 turns on the sedentary reminder and value 2 the health reminder, each
            // clearing the other. 0 clears both, and any other byte leaves both keys as they were.
            SpUtil.saveBoolean(context, "fuction_longseat", true);
            SpUtil.saveBoolean(context, "fuction_health_remind", false);
        } else if (NOT_SUPPORT_FUNCTION == longsit) {
            SpUtil.saveBoolean(context, "fuction_longseat", false);
            SpUtil.saveBoolean(context, "fuction_health_remind", false);
        } else if (2 == longsit) {
            SpUtil.saveBoolean(context, "fuction_longseat", false);
            SpUtil.saveBoolean(context, "fuction_health_remind", true);
        }
        // The byte is stored raw as a signed int, so a byte of 0x80 or above is saved as a
        // negative number (0xFF becomes -1).
        SpUtil.saveInt(context, "function_skin_type", tempture);
        // The boolean is set only for 1, but the next statement stores the raw byte under
        // _key_wechat_flag for every value, including 0.
        if (wechat == SUPPORT_FUNCTION) {
            SpUtil.saveBoolean(context, "fuction_wechat_sport", true);
        }
        // 微信运动标志
        SpUtil.saveInt(context, "_key_wechat_flag", wechat);
        //支持拍照功能，2时还可在设备端使用
        if (camera == 2) {//支持拍照
            // Camera value 2 marks both the camera and its use on the device, and value 1 marks
            // only the camera. Any other value leaves both keys unchanged.
            SpUtil.saveBoolean(context, "fuction_camera", true);
            SpUtil.saveBoolean(context, "fuction_camera_can_inside_use_device", true);
        } else if (camera == 1) {
            SpUtil.saveBoolean(context, "fuction_camera", true);
        }

        // 血氧功能
        if (bloodoxygen == 1 || bloodoxygen == 2 || bloodoxygen == 3 || bloodoxygen == 4 || bloodoxygen == 5 || bloodoxygen == 6 || bloodoxygen == 7
                || bloodoxygen == -3 || bloodoxygen == -2 || bloodoxygen == -32) {
            // This block runs only for the listed values, which include the negative bytes -2, -3
            // and -32 (0xFE, 0xFD and 0xE0). Any other value skips it and leaves every spo2h key
            // as previously stored.
            SpUtil.saveBoolean(context, "fuction_spo2h", true);
            // Every accepted value except -3 makes the reading visible.
            if (-3 == bloodoxygen) {
                SpUtil.saveBoolean(context, "fuction_spo2h_show", false);
            } else {
                SpUtil.saveBoolean(context, "fuction_spo2h_show", true);
            }
            // 血氧强制转为int类型。
            SpUtil.saveInt(context, "_FUNCTION_VALUE_SPO", bloodoxygen & 0xff);
            // The two breathing-break keys are only set true here and never cleared in this
            // method. Value 4 and value -2 each set a different key.
            if (4 == bloodoxygen) {
                SpUtil.saveBoolean(context, "fuction_spo2h_breathbreak", true);
            }
            if (-2 == bloodoxygen) {
                SpUtil.saveBoolean(context, "fuction_spo2h_breathbreak_zero", true);
            }

            //是否支持血氧检测
            if (bloodoxygen == 2 || bloodoxygen == -2 || bloodoxygen == 5 || bloodoxygen == 6 || bloodoxygen == 7 || bloodoxygen == -3) {
                // Detection support covers 2, -2, 5, 6, 7 and -3. Values 1, 3, 4 and -32 pass the
                // outer check without it.
                SpUtil.saveBoolean(context, "fuction_spo2h_support_detect", true);
            }

            //血氧夜间监测模式功能，-2和-3没有该功能
            SpUtil.saveBoolean(context, "fuction_spoh2_night_monitor", true);
            // The night-monitor key is written true for every accepted value and then overwritten,
            // so the order matters. For example, 4 ends with it true and -3 ends with it false.
            if (bloodoxygen == -2) {
                SpUtil.saveBoolean(context, "fuction_spoh2_night_monitor", false);
            } else if (bloodoxygen == -3) {
                SpUtil.saveBoolean(context, "fuction_spoh2_night_monitor", false);
            }


        }

        //支持防丢
        if (findphone == SUPPORT_FUNCTION) {
            // Only value 1 sets the find-phone flag; other values keep the stored one.
            SpUtil.saveBoolean(context, "fuction_ftg", true);
        }

        //信息推送,支持的信息提醒的个数
        if (msgpost_flag != 0x00) {
            // Any nonzero byte is treated as the number of supported notification slots, and that
            // count is taken from the int array. When the byte is 0, the earlier stored count is
            // kept; saveDeviceAll_1 defaults it to 4.
            Logger.t(TAG).e("msgPostNumber：" + intData[9]);
            SpUtil.saveInt(context, "msgPostNumber", intData[9]);
        }
        //心率超限提醒
        if (heat_warning == 0x01) {
            SpUtil.saveBoolean(context, "heartWaringFuction", true);
        } else {
            SpUtil.saveBoolean(context, "heartWaringFuction", false);
        }
        // The broadcast is sent on every package 1, whether or not the heart-rate warning value
        // changed, so listeners refresh their toggle after each parse.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("udpate_heart_warnning_toggle"));
        //夜间设置
        if (night_turn_setting == 0x01) {
            // Only ever set true; any other value keeps the previous stored setting.
            SpUtil.saveBoolean(context, "nightTurnsettingFuction", true);
        }

        //女性功能，1和3都支持，2只在中文和英文下支持
        if (women_flag == 0x01||women_flag==0x03) {
            // The language check for value 2 runs on each parse, so the result can change if the
            // phone language changes between connections. For 0 or any unlisted value, none of the
            // three effects happen and the stored flags stay as they were.
            SpUtil.saveBoolean(context, "fuction_have_connect_watch_women", true);
            SpUtil.saveBoolean(context, "fuction_have_women", true);
            // The have_connect_watch broadcast is sent only in the branches that turn the feature
            // on.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("have_connect_watch"));
        } else if (women_flag == 0x02) {
            String lan = Locale.getDefault().getLanguage();
            if (lan.equals("zh")) {
                SpUtil.saveBoolean(context, "fuction_have_connect_watch_women", true);
                SpUtil.saveBoolean(context, "fuction_have_women", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("have_connect_watch"));
            } else if (lan.equals("en")) {
                SpUtil.saveBoolean(context, "fuction_have_connect_watch_women", true);
                SpUtil.saveBoolean(context, "fuction_have_women", true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("have_connect_watch"));
            }
        }
        // 表是否带屏幕亮度调节的功能
        if (screen_light_flag == 0x01) {
            // Set true only for 1; saveDeviceAll_1 is what resets it.
            SpUtil.saveBoolean(context, "have_connect_screenlight", true);
        }

        //新的公里算法
        if (km_is_new == 0x01) {
            // Set true only for 1. km_is_new and angio_Adjuster are reset by
            // savePersonWatchSettingFalse_1, not here.
            SpUtil.saveBoolean(context, "km_is_new", true);
        }
        //血管调节
        //0 不支持
        //1 支持
        if (angio == 0x01) {
            SpUtil.saveBoolean(context, "angio_Adjuster", true);
        }
        //多重闹钟配置
        //0 不支持
        //-2 无闹钟
        //5、6 文字闹钟
        //其他 多重闹钟
        if (multi_alarm == 0) {
            // The alarm byte is compared as signed, so -2 means 0xFE. For -2, only is_no_alarm and
            // multi_text_alarm are written and multi_alarm keeps its old value. For 5 or 6, and
            // for every other nonzero value, the type from intData[17] is also stored; for
            // example, 3 falls into the final branch and turns multi_alarm on.
            SpUtil.saveBoolean(context, "multi_alarm", false);
            SpUtil.saveBoolean(context, "is_no_alarm", false);
            SpUtil.saveBoolean(context, "multi_text_alarm", false);
        } else if (multi_alarm == -2) {
            SpUtil.saveBoolean(context, "is_no_alarm", true);
            SpUtil.saveBoolean(context, "multi_text_alarm", false);
        } else if (multi_alarm == 5 || multi_alarm == 6) {
            SpUtil.saveBoolean(context, "is_no_alarm", false);
            SpUtil.saveBoolean(context, "multi_alarm", false);
            SpUtil.saveBoolean(context, "multi_text_alarm", true);
            SpUtil.saveInt(context, "multi_alarm_type", intData[17]);
        } else {
            SpUtil.saveBoolean(context, "is_no_alarm", false);
            SpUtil.saveBoolean(context, "multi_alarm", true);
            SpUtil.saveBoolean(context, "multi_text_alarm", false);
            SpUtil.saveInt(context, "multi_alarm_type", intData[17]);
        }

        //是否没有心率功能
        //1没有心率功能
        //其他有心率功能
        if (noHeartDetector == 0x01) {
            // Every value other than 1, including 0, also records that a heart-rate watch has been
            // connected. Nothing in this class clears that record.
            Logger.t(TAG).i("心率功能,false");
            SpUtil.saveBoolean(context, "is_have_fuction_heart_detect", false);

        } else {
            SpUtil.saveBoolean(context, "is_have_fuction_heart_detect", true);
            SpUtil.saveBoolean(context, "is_have_connect_heart_detect", true);
            Logger.t(TAG).i("连接过有心率的表,true,,心率功能,true");
        }
    }


    /**
     * 解析功能第二包
     */
    private static void parseA7Package2(Context context, byte[] data) {
        // Fields are read at fixed offsets from 1 to 17. The protocol version at index 10 comes
        // from the int array because it is stored as a number; the rest are compared as signed
        // bytes.
        int[] intData = ConvertHelper.byte2HexToIntArr(data);
        byte countdown = data[1];//倒计时
        byte datadayNum = data[2];//端存历史
        byte nicknamepostNum = data[3];//昵称
        byte hid_flag = data[4];//HID
        byte sport_model = data[5];//运动模式
        byte screen_style = data[6];//多表盘
        byte breath_flag = data[7];//呼吸灯
        byte hrv_flag = data[8];//hrv
        byte weatherpush = data[9];//天气
        int proticl_version = intData[10];//协议版本号
        byte screenlight_time = data[12];//亮屏时间
        byte sleep_function = data[13];//精准睡眠还是老版睡眠
        byte reset_function = data[14];//一键清空
        byte ecg_function = data[15];//ecg
        byte sportmodel_type = data[16];//多运动模式
        byte low_battery = data[17];//低电量功能
        // sleepType holds the signed byte in a static field, so 0x81 becomes -127. The same value
        // is persisted later as sleep_flag.
        sleepType = sleep_function;
        //保存协议版本号
        SpUtil.saveInt(context, "int_proticl_type", proticl_version);

        //清除数据功能有带有参数了
        SpUtil.saveInt(context, "cleardata_function", intData[14]);
        // 有倒计时
        if (countdown == 0x01) {
            // Only ever set true here; saveDeviceAll_2 resets it.
            SpUtil.saveBoolean(context, "fuction_countdown", true);
        }

        //  端存历史数据
        if (datadayNum != 0x00) {
            // Stored only when nonzero, so a 0 keeps the previous day count; saveDeviceAll_2
            // resets it to 0.
            SpUtil.saveInt(context, "fuction_data_day", intData[2]);
        }

        // 配置昵称推送
        if (nicknamepostNum != 0x00) {
            // Stored only when nonzero, like the day count above; saveDeviceAll_2 resets it to 0.
            SpUtil.saveInt(context, "nickname_post_number", intData[3]);
        }

        // 支持HID
        if (hid_flag == 1) {
            // Only 1 sets HID support; other values keep the stored flag.
            SpUtil.saveBoolean(context, "fuction_hid", true);
        }

        //运动模式
        boolean issupport_sport_model = sport_model == 0 ? false : true;
        //协议版本为4或5时也支持运动模式
        boolean isprotocl_version = proticl_version == 4 || proticl_version == 5;
        // Support comes from either a nonzero mode byte or protocol version 4 or 5. For example,
        // mode 0 with version 5 still turns the feature on and stores intData[5] as the day count.
        // The else branch does not write fuction_sport_model_show, so that key keeps whatever was
        // stored.
        if (issupport_sport_model || isprotocl_version) {
            //保存运动模式功能中显示的天数
            int sport_model_day = intData[5];
            SpUtil.saveBoolean(context, "fuction_sport_model", true);
            SpUtil.saveBoolean(context, "fuction_sport_model_show", true);
            SpUtil.saveInt(context, "sport_model_day", sport_model_day);
        } else {
            SpUtil.saveBoolean(context, "fuction_sport_model", false);
            SpUtil.saveInt(context, "sport_model_day", 0);
        }

        // The face count comes from the int array and is saved either way. Fewer than 2 faces
        // count as no multi-face support, so a count of 1 stores false and 3 stores true.
        int screenstyle_max = intData[6];
        SpUtil.saveInt(context, "fuction_screen_style_count", screenstyle_max);//多表盘的数量
        //支持多表盘数量小于2个的时候就认为不支持多表盘
        if (screenstyle_max < 2) {
            SpUtil.saveBoolean(context, "fuction_screen_style", false);
        } else {
            SpUtil.saveBoolean(context, "fuction_screen_style", true);
        }
        //呼吸灯，0不支持，其他数值支持
        if (breath_flag == 0) {
            // Any nonzero value turns the breathing light on and stores type 1, whatever the byte.
            // Only 0 turns it off, and in that case the type key is left untouched.
            SpUtil.saveBoolean(context, "fuction_breath", false);
        } else if (breath_flag == 1) {
            SpUtil.saveBoolean(context, "fuction_breath", true);
            SpUtil.saveInt(context, "fuction_breath_type", 1);
        } else if (breath_flag == 2) {
            SpUtil.saveBoolean(context, "fuction_breath", true);
            SpUtil.saveInt(context, "fuction_breath_type", 1);
        } else {
            SpUtil.saveInt(context, "fuction_breath_type", 1);
            SpUtil.saveBoolean(context, "fuction_breath", true);
        }

        // 支持HRV，3和4为全天测量
        SpUtil.saveBoolean(context, "fuction_hrv_all_day", hrv_flag == 3 || hrv_flag == 4);
        // The raw signed value is stored as the HRV type. Any nonzero value marks HRV as supported
        // and records a connection. A value of 0 clears only fuction_hrv and leaves
        // fuction_hrv_have_connect as it was.
        SpUtil.saveInt(context, "fuction_hrv_type", hrv_flag);
        if (hrv_flag == 0) {
            SpUtil.saveBoolean(context, "fuction_hrv", false);
        } else if (hrv_flag == 1) {
            SpUtil.saveBoolean(context, "fuction_hrv", true);
            SpUtil.saveBoolean(context, "fuction_hrv_have_connect", true);
        } else {
            SpUtil.saveBoolean(context, "fuction_hrv", true);
            SpUtil.saveBoolean(context, "fuction_hrv_have_connect", true);
        }


        //天气推送，0不支持，其他支持

        SpUtil.saveInt(context, "int_weather_type", intData[9]);
        // The type was stored from the int array just above. Every nonzero value, listed or not,
        // ends with fuction_weather true; only 0 stores false.
        if (weatherpush == 0) {
            SpUtil.saveBoolean(context, "fuction_weather", false);
        } else if (weatherpush == 1) {
            SpUtil.saveBoolean(context, "fuction_weather", true);
        } else if (weatherpush == 3) {

            SpUtil.saveBoolean(context, "fuction_weather", true);
        } else if (weatherpush == 2) {
            SpUtil.saveBoolean(context, "fuction_weather", true);
        } else if (weatherpush == 4) {
            SpUtil.saveBoolean(context, "fuction_weather", true);
        } else if (weatherpush == 5) {
            SpUtil.saveBoolean(context, "fuction_weather", true);
        } else if (weatherpush == 6) {
            SpUtil.saveBoolean(context, "fuction_weather", true);
        } else {
            SpUtil.saveBoolean(context, "fuction_weather", true);
        }

        //亮屏时间
        //0不支持亮屏时间
        //1支持亮屏时间
        //其他支持

        if (screenlight_time == 0) {
            // Only 0 turns off screen-on time support; every other value, including negative
            // bytes, turns it on.
            SpUtil.saveBoolean(context, "fuction_screenlignt_time", false);
        } else if (screenlight_time == 1) {
            SpUtil.saveBoolean(context, "fuction_screenlignt_time", true);
        } else {
            SpUtil.saveBoolean(context, "fuction_screenlignt_time", true);
        }

        //精准睡眠
        //0不支持(老版睡眠)
        //1支持
        //其他支持
        if (sleep_function == 0) {
            // 0 selects the older sleep mode; any nonzero value, including negative bytes, selects
            // precision sleep.
            SpUtil.saveBoolean(context, "precision_sleep_function", false);
        } else if (sleep_function == 1) {
            SpUtil.saveBoolean(context, "precision_sleep_function", true);
        } else {
            SpUtil.saveBoolean(context, "precision_sleep_function", true);
        }
        // The raw signed byte is persisted as well, matching the static sleepType set earlier.
        SpUtil.saveInt(context, "sleep_flag", sleep_function);
        //一键清空是否有功能，0无，其他有
        if (reset_function == 0) {
            // reset_function only records whether clearing exists; the value carrying the
            // parameter was already stored as cleardata_function from intData[14].
            SpUtil.saveBoolean(context, "reset_function", false);
        } else {
            SpUtil.saveBoolean(context, "reset_function", true);
        }

        //单次ECG
        //0不支持
        //1支持
        //其他支持
        SpUtil.saveInt(context, "ecg_function_int", ecg_function);
        // The raw byte was stored just above. A value of 0 clears ecg_function but leaves
        // ecg_function_connect untouched, so once an ECG watch has been seen that key stays true.
        if (ecg_function == 0) {
            SpUtil.saveBoolean(context, "ecg_function", false);
        } else if (ecg_function == 1) {
            SpUtil.saveBoolean(context, "ecg_function", true);
            SpUtil.saveBoolean(context, "ecg_function_connect", true);
        } else {
            SpUtil.saveBoolean(context, "ecg_function", true);
            SpUtil.saveBoolean(context, "ecg_function_connect", true);

        }

        //多运动模式，只有列出的类型才支持
        if (sportmodel_type == 0) {
            // The byte is signed, so the negative cases cover 0xE0 to 0xEC, with 0xE8 not in the
            // list. Any value not listed, such as 2, counts as unsupported, while the type from
            // intData[16] is stored in every case.
            SpUtil.saveBoolean(context, "multsportmode_function", false);
        } else if (sportmodel_type == 1 || sportmodel_type == 3 || sportmodel_type == -32 || sportmodel_type == -31
                || sportmodel_type == -30 || sportmodel_type == -29 || sportmodel_type == -28 || sportmodel_type == -27
                || sportmodel_type == -26 || sportmodel_type == -25 || sportmodel_type == -23 || sportmodel_type == -22
                || sportmodel_type == -21 || sportmodel_type == -20) {
            SpUtil.saveBoolean(context, "multsportmode_function", true);
        } else {
            SpUtil.saveBoolean(context, "multsportmode_function", false);
        }
        SpUtil.saveInt(context, "multsportmode_function_type", intData[16]);

        //低电量功能
        //0不支持
        //其他支持
        if (low_battery == 0) {
            // Only 0 marks low-battery support as absent.
            SpUtil.saveBoolean(context, "low_batter_function", false);
        } else {
            SpUtil.saveBoolean(context, "low_batter_function", true);
        }

    }

    /**
     * 解析功能第三包
     */
    private static void parseA7Package3(Context context, byte[] data) {

        // Package 3 mixes three kinds of reads: int-array values for numeric types, a nibble split
        // of byte 2, and signed-byte checks for the reset password.
        int[] intData = ConvertHelper.byte2HexToIntArr(data);
        // 大数据量同步方式
        SpUtil.saveInt(context, "fuction_big_data_tran_type", intData[1]);

        //提取表盘类型
        int ui_server_type = (data[2] >> 4) & 0x0f;//提取高位的数据
        // Byte 2 holds two 4-bit counts: the high nibble is the server face count and the low
        // nibble the custom face count. The & 0x0f after the shift removes sign extension, so 0xA5
        // (-91 as a byte) gives 10 and 5, and 0x23 gives 2 and 3.
        int ui_custom_type = data[2] & 0x0f;
        SpUtil.saveInt(context, "is_have_ui_custom", ui_custom_type);
        SpUtil.saveInt(context, "is_have_ui_server", ui_server_type);
        Logger.t(TAG).i("更多表盘数量:" + ui_server_type + ",自定义表盘数量:" + ui_custom_type);

        //获取联系人调用类型
        int contact_type = intData[4];
        // 支持联系人
        SpUtil.saveBoolean(context, "fuction_contact", contact_type != 0x00);
        // Any nonzero contact type means contacts are supported, and the type itself is stored
        // alongside the flag.
        SpUtil.saveInt(context, "contact_type", contact_type);


        // Music control counts only when the value is exactly 1; 2 or higher stores false.
        int music = intData[6];
        // 支持音乐播放控制
        SpUtil.saveBoolean(context, "fuction_music", music == 0x01);

        // The skin and home-screen temperature keys are cleared before the switch, so only cases 4
        // and 5 can turn them on. The other temperature keys are not cleared here and keep their
        // earlier values for 0, 1 and unknown types; saveDeviceAll_3 resets fuction_tempture.
        SpUtil.saveBoolean(context, "fuction_tempture_skin", false);
        SpUtil.saveBoolean(context, "fuction_tempture_in_df", false);
        int temperature = intData[7];
        // Case 5 sets the home-screen and skin keys but, unlike cases 2, 3 and 4, does not store
        // fuction_tempture_read_data_type, so the previously stored read type remains.
        switch (temperature) {
            case 0:
                break;
            case 0x01:// 支持只在设备端查看温度
                // Case 1 only records viewing on the device and does not set fuction_tempture.
                SpUtil.saveBoolean(context, "fuction_tempture_only_in_device", true);
                break;
            case 0x02:// 支持app查看温度
                SpUtil.saveBoolean(context, "fuction_tempture", true);
                SpUtil.saveBoolean(context, "fuction_tempture_show", true);
                SpUtil.saveInt(context, "fuction_tempture_read_data_type", temperature);
                break;
            case 0x03:
                SpUtil.saveBoolean(context, "fuction_tempture", true);
                SpUtil.saveInt(context, "fuction_tempture_read_data_type", temperature);
                break;
            case 0x04:// 支持皮肤体温
                SpUtil.saveBoolean(context, "fuction_tempture", true);
                SpUtil.saveBoolean(context, "fuction_tempture_skin", true);
                SpUtil.saveBoolean(context, "fuction_tempture_show", true);
                SpUtil.saveInt(context, "fuction_tempture_read_data_type", temperature);
                break;
            case 0x05:
                SpUtil.saveBoolean(context, "fuction_tempture", true);
                SpUtil.saveBoolean(context, "fuction_tempture_in_df", true);//首页显示体温
                SpUtil.saveBoolean(context, "fuction_tempture_show", true);
                SpUtil.saveBoolean(context, "fuction_tempture_skin", true);
                break;
            default:
                break;
        }
        // Only exactly 1 turns on phone-finds-device; any other value stores false.
        int phonefindDevice = intData[8];
        // 设备支持手机查找设备的功能
        SpUtil.saveBoolean(context, "fuction_phone_find_device", phonefindDevice == 0x01);

        //是否有恢复出厂设置密码功能
        byte resetPwd = data[12];
        // 0 means the reset-password feature is present and 1 means it is absent. Any other byte
        // leaves the stored value as it was.
        if (resetPwd == 0) {
            SpUtil.saveBoolean(context, "have_reset_password", true);
        }
        if (resetPwd == 1) {
            SpUtil.saveBoolean(context, "have_reset_password", false);
        }
        // The glucose type is kept in the static bloodGlucoseType, which isBloodGlucoseRiskInDF
        // reads, and is also persisted after the switch.
        int bGFirst = intData[15];
        bloodGlucoseType = bGFirst;
        // For device number "6592", the reported type is replaced by 6 whatever the byte, so the
        // flags follow case 6. getDeviceNumber() must not return null here, because equals is
        // called on its result.
        if (HBandApplication.getDeviceNumber().equals("6592")) {
            Logger.t(TAG).i("设备号为6592，强转血糖类型:" + bGFirst + "为6。");
            bloodGlucoseType = 6;
        }
        Logger.t(TAG).e("血糖功能-----------------》  " + bloodGlucoseType);
        // Each known type writes all four glucose keys. For example, type 3 gives adjusting
        // without the main function, and type 6 gives function, adjusting and risk assessment. Any
        // other value hits default and leaves the four keys as stored, although the value itself
        // is still saved after the switch.
        switch (bloodGlucoseType) {
            case 0:
                SpUtil.saveBoolean(context, "fuction_blood_glucose", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_adjusting", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_multiple_adjusting", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_risk_assessment", false);
                break;
            case 1:
                SpUtil.saveBoolean(context, "fuction_blood_glucose", true);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_adjusting", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_multiple_adjusting", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_risk_assessment", false);
                break;
            case 2:
                SpUtil.saveBoolean(context, "fuction_blood_glucose", true);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_adjusting", true);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_multiple_adjusting", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_risk_assessment", false);
                break;
            case 3:
                SpUtil.saveBoolean(context, "fuction_blood_glucose", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_adjusting", true);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_multiple_adjusting", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_risk_assessment", false);
                break;
            case 4:
                SpUtil.saveBoolean(context, "fuction_blood_glucose", true);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_adjusting", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_multiple_adjusting", true);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_risk_assessment", false);
                break;
            case 5:
            case 7:
                SpUtil.saveBoolean(context, "fuction_blood_glucose", true);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_adjusting", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_multiple_adjusting", true);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_risk_assessment", true);
                break;
            case 6:
                SpUtil.saveBoolean(context, "fuction_blood_glucose", true);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_adjusting", true);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_multiple_adjusting", false);
                SpUtil.saveBoolean(context, "fuction_blood_glucose_risk_assessment", true);
                break;
            default:
                break;
        }
        SpUtil.saveInt(context, "fuction_blood_glucose_value", bloodGlucoseType);
        // The CPU type is saved unconditionally, as read from index 16.
        int cputype = intData[16];
        SpUtil.saveInt(context, "function_cpu_type", cputype);

    }

    /**
     * Reads three type numbers from indices 1 to 3, and only the blood composition type is stored
     * as a number. Each of the three becomes an AppSPUtil support flag that is true for any
     * nonzero value, replacing the false defaults written by resetFunctionPackage4.
     */
    private static void parseA7Package4(Context context, byte[] data) {
        int[] intData = ConvertHelper.byte2HexToIntArr(data);

        int blood_composition_type = intData[1];
        int body_component_type = intData[2];
        int world_clock_type = intData[3];


        SpUtil.saveInt(context, "BLOOD_COMPOSITION_TYPE", blood_composition_type);

        AppSPUtil.setHaveBloodCompositionFunction(blood_composition_type != 0);
        AppSPUtil.setHaveBodyComponentFunction(body_component_type != 0);
        AppSPUtil.setHaveWorldClockFunction(world_clock_type != 0);

    }

    /**
     * Parses message-notification support packets. The hex dump is logged before the length check,
     * so short frames still show up in the log.
     */
    public static void getDeviceMsgSupportData(Context context, byte[] data) {
        Logger.t(TAG).i("getDeviceMsgSupportData " + ConvertHelper.byte2HexForShow(data));
        // Indices up to 19 are read, so frames under 20 bytes are ignored.
        if (data.length < 20) {
            return;
        }
        // The package number is the high nibble of byte 19, shifted from a signed byte: 0x05 gives
        // 0 and 0x10 gives 1. A byte of 0x80 or above shifts to a negative number and matches
        // neither branch, so nothing is saved.
        int package_index = data[19] >> 4;
        if (package_index == 0) {
            Logger.t(TAG).i("getDeviceMsgSupportData=> 第一包消息开关 ： " + ConvertHelper.byte2HexForShow(data));
            //先重置第二包的消息开关，设备可能只发一包
            resetMsgSettingsConfig(context);
            // Phone call and SMS are at bytes 2 and 3, and the apps are at bytes 4 to 18.
            byte phonecall = data[2]; //是否支持电话信息提醒
            byte phonenote = data[3]; //是否支持短信信息提醒
            // Byte 19 doubles as the OTHER flag. On this branch its high nibble is 0, so any
            // nonzero low nibble marks OTHER as supported, and only 0x01 also marks it open.
            byte other = data[19]; //是否支持OTHER

            byte wechat = data[4];
            byte qq = data[5];
            byte sina = data[6];
            byte facebook = data[7];
            byte twitter = data[8];
            byte flickr = data[9];
            byte linkin = data[10];
            byte whatapp = data[11];
            byte line = data[12];
            byte instagram = data[13];
            byte snapchat = data[14];
            byte skype = data[15];
            byte gmail = data[16];
            byte dingding = data[17];
            byte wxwork = data[18];

            // Each value goes through saveMsgInfo: 0 means unsupported and closed, 1 means
            // supported and open, and any other nonzero value means supported and closed.
            saveMsgInfo(context, phonecall, "msg_is_support_phonecall", "msg_is_open_phonecall");
            saveMsgInfo(context, phonenote, "msg_is_support_phonenote", "msg_is_open_phonenote");
            saveMsgInfo(context, other, "msg_is_support_other", "msg_is_open_other");

            saveMsgInfo(context, wechat, "msg_is_support_wechat", "msg_is_open_wechat");
            saveMsgInfo(context, qq, "msg_is_support_qq", "msg_is_open_qq");
            saveMsgInfo(context, sina, "msg_is_support_sina", "msg_is_open_sina");
            saveMsgInfo(context, facebook, "msg_is_support_facebook", "msg_is_open_facebook");
            saveMsgInfo(context, twitter, "msg_is_support_twitter", "msg_is_open_twitter");
            saveMsgInfo(context, flickr, "msg_is_support_flickr", "msg_is_open_flickr");
            saveMsgInfo(context, linkin, "msg_is_support_linkedin", "msg_is_open_linkedin");
            saveMsgInfo(context, whatapp, "msg_is_support_whatsapp", "msg_is_open_whatsapp");
            saveMsgInfo(context, line, "msg_is_support_line", "msg_is_open_line");
            saveMsgInfo(context, instagram, "msg_is_support_instagram", "msg_is_open_instagram");
            saveMsgInfo(context, snapchat, "msg_is_support_snapchat", "msg_is_open_snapchat");
            saveMsgInfo(context, skype, "msg_is_support_skype", "msg_is_open_skype");
            saveMsgInfo(context, gmail, "msg_is_support_gmail", "msg_is_open_gmail");
            saveMsgInfo(context, dingding, "msg_is_support_dingding", "msg_is_open_dingding");
            saveMsgInfo(context, wxwork, "msg_is_support_wxwork", "msg_is_open_wxwork");
        } else if (package_index == 1) {
            // Set true once a second package arrives and never set back to false in this class, so
            // it stays true for the rest of the process.
            IS_HAVE_TWO_PACKAGE = true;

            Logger.t(TAG).i("getDeviceMsgSupportData=> 第二包消息开关 ： " + ConvertHelper.byte2HexForShow(data));
            // The second package covers bytes 2 to 5 and byte 7, using the same saveMsgInfo
            // mapping as the first.
            byte tiktok = data[2];
            saveMsgInfo(context, tiktok, "msg_is_support_tiktok", "msg_is_open_tiktok");
            byte telegram = data[3];
            saveMsgInfo(context, telegram, "msg_is_support_telegram", "msg_is_open_telegram");
            byte connected = data[4];
            saveMsgInfo(context, connected, "msg_is_support_connected", "msg_is_open_connected");
            byte kakao = data[5];
            saveMsgInfo(context, kakao, "msg_is_support_KakaoTalk", "msg_is_open_KakaoTalk");
            byte messenger = data[7];
            saveMsgInfo(context, messenger, "msg_is_support_messenger", "msg_is_open_messenger");
        }
    }

    /**
     * Writes 0 for the five apps that only the second package reports, which marks each one
     * unsupported and closed and moves its key into unSupportApp. Because package 0 calls this
     * first, only a later package 1 can turn them back on.
     */
    private static void resetMsgSettingsConfig(Context context) {
        byte tiktok = 0x00;
        saveMsgInfo(context, tiktok, "msg_is_support_tiktok", "msg_is_open_tiktok");
        byte telegram = 0x00;
        saveMsgInfo(context, telegram, "msg_is_support_telegram", "msg_is_open_telegram");
        byte connected = 0x00;
        saveMsgInfo(context, connected, "msg_is_support_connected", "msg_is_open_connected");
        byte kakao = 0x00;
        saveMsgInfo(context, kakao, "msg_is_support_KakaoTalk", "msg_is_open_KakaoTalk");
        byte messenger = 0x00;
        saveMsgInfo(context, messenger, "msg_is_support_messenger", "msg_is_open_messenger");
    }


    /**
     * Stores only the open state: 1 means open, and 2 or any other value means closed. The support
     * key is not touched.
     */
    public static void savePhoneMsgInfo(Context context, byte data, String isOpen) {
        switch (data) {
            case 0x01:
                SpUtil.saveBoolean(context, isOpen, true);
                break;
            case 0x02:
                SpUtil.saveBoolean(context, isOpen, false);
                break;
            default:
                SpUtil.saveBoolean(context, isOpen, false);
                break;
        }
    }

    /**
     * Stores the support and open state for one app and keeps the two static lists in step. A
     * nonzero byte marks the app supported and sets open only for 0x01; zero marks it unsupported
     * and closed.
     */
    public static void saveMsgInfo(Context context, byte data, String isSupport, String isOpen) {

        if (data != 0) {
            // The contains check keeps each key in a list at most once. The remove on the other
            // list runs only when the key is newly added, which keeps the lists disjoint as long
            // as keys only move between them through this method.
            if (!supportApp.contains(isSupport)) {
                supportApp.add(isSupport);
                unSupportApp.remove(isSupport);
            }
            SpUtil.saveBoolean(context, isSupport, true);

            switch (data) {
                case 0x01:
                    SpUtil.saveBoolean(context, isOpen, true);
                    break;
                case 0x02:
                    SpUtil.saveBoolean(context, isOpen, false);
                    break;
                default:
                    SpUtil.saveBoolean(context, isOpen, false);
                    break;
            }
        } else {
            SpUtil.saveBoolean(context, isSupport, false);
            SpUtil.saveBoolean(context, isOpen, false);
            // Mirrors the branch above, so a key moves into unSupportApp only once.
            if (!unSupportApp.contains(isSupport)) {
                unSupportApp.add(isSupport);
                supportApp.remove(isSupport);
            }

        }
    }


    /**
     * 获取设备的个人设置
     */
    public static void getDevicePersonWatchSetting(Context context, byte[] data) {
        // Bytes 1 to 5 are read unconditionally, so six bytes is the minimum length.
        if (data.length < 6) {
            return;
        }
        // Long-press lock is written false on every call because only the second package can set
        // it. A first package therefore clears any value left from before, and on the
        // second-package path handleB8Package2 overwrites it.
        SpUtil.saveBoolean(context, "fuction_long_click_lock", false);
        SpUtil.saveBoolean(context, "is_open_long_click_lock", false);
        //第二包
        if (data.length >= 20 && data[19] == 0x01) {
            // A frame of at least 20 bytes with byte 19 equal to 1 is the second package, and it
            // returns here, skipping every first-package key below.
            handleB8Package2(context, data);
            return;
        }
        byte longclick = data[1];
        byte inch = data[2];
        byte hour = data[3];
        byte fiveMuiteHeart = data[4];
        byte fiveMuiteBp = data[5];
        //20byte
        if (data.length >= 20) {
            // These extra settings exist only in 20-byte frames; a 6-byte frame updates just the
            // unit, hour format and five-minute heart and blood pressure.
            byte sportveryremain = data[6];
            byte heartvoicebp = data[7];
            byte phoneleddisplay = data[8];
            byte stopwatch = data[9];
            byte spo2lowremain = data[10];
            byte skintest = data[11];
            byte hrvtest_heart = data[12];
            byte incommingcall = data[13];
            byte disconnect = data[14];
            byte ppgtest = data[16];
            byte musiccontrol = data[18];

            // Each setting follows the same pattern: the support key is first reset to false, then
            // 1 means supported and on, and 2 means supported and off. Any other value leaves it
            // unsupported and does not touch the is_open_* key. For example, sportveryremain 2
            // stores true and false, while 0 stores false and keeps the old open state.
            SpUtil.saveBoolean(context, "fuction_sport_over_remain", false);
            if (sportveryremain == 1) {
                SpUtil.saveBoolean(context, "fuction_sport_over_remain", true);
                SpUtil.saveBoolean(context, "is_open_sport_over_remain", true);
            } else if (sportveryremain == 2) {
                SpUtil.saveBoolean(context, "fuction_sport_over_remain", true);
                SpUtil.saveBoolean(context, "is_open_sport_over_remain", false);
            }

            SpUtil.saveBoolean(context, "fuction_voice_bp_heart", false);
            if (heartvoicebp == 1) {
                SpUtil.saveBoolean(context, "fuction_voice_bp_heart", true);
                SpUtil.saveBoolean(context, "is_open_voice_bp_heart", true);
            } else if (heartvoicebp == 2) {
                SpUtil.saveBoolean(context, "fuction_voice_bp_heart", true);
                SpUtil.saveBoolean(context, "is_open_voice_bp_heart", false);
            }

            SpUtil.saveBoolean(context, "fuction_find_phone_ui", false);
            if (phoneleddisplay == 1) {
                SpUtil.saveBoolean(context, "fuction_find_phone_ui", true);
                SpUtil.saveBoolean(context, "is_open_find_phone_ui", true);
            } else if (phoneleddisplay == 2) {
                SpUtil.saveBoolean(context, "fuction_find_phone_ui", true);
                SpUtil.saveBoolean(context, "is_open_find_phone_ui", false);
            }

            SpUtil.saveBoolean(context, "fuction_stop_watch", false);
            if (stopwatch == 1) {
                SpUtil.saveBoolean(context, "fuction_stop_watch", true);
                SpUtil.saveBoolean(context, "is_open_stop_watch", true);
            } else if (stopwatch == 2) {
                SpUtil.saveBoolean(context, "fuction_stop_watch", true);
                SpUtil.saveBoolean(context, "is_open_stop_watch", false);
            }

            SpUtil.saveBoolean(context, "fuction_spoh2_low_remain", false);
            if (spo2lowremain == 1) {
                SpUtil.saveBoolean(context, "fuction_spoh2_low_remain", true);
                SpUtil.saveBoolean(context, "is_open_spoh2_low_remain", true);
            } else if (spo2lowremain == 2) {
                SpUtil.saveBoolean(context, "fuction_spoh2_low_remain", true);
                SpUtil.saveBoolean(context, "is_open_spoh2_low_remain", false);
            }

            // From here on the checks test 2 before 1, but the mapping is the same as above.
            SpUtil.saveBoolean(context, "fuction_skin", false);
            if (skintest == 2) {
                SpUtil.saveBoolean(context, "fuction_skin", true);
                SpUtil.saveBoolean(context, "is_open_wear_detect_skin", false);
            } else if (skintest == 1) {
                SpUtil.saveBoolean(context, "fuction_skin", true);
                SpUtil.saveBoolean(context, "is_open_wear_detect_skin", true);
            }

            SpUtil.saveBoolean(context, "fuction_auto_hrv", false);
            if (hrvtest_heart == 2) {
                SpUtil.saveBoolean(context, "fuction_auto_hrv", true);
                SpUtil.saveBoolean(context, "is_open_auto_hrv", false);
            } else if (hrvtest_heart == 1) {
                SpUtil.saveBoolean(context, "fuction_auto_hrv", true);
                SpUtil.saveBoolean(context, "is_open_auto_hrv", true);
            }

            SpUtil.saveBoolean(context, "fuction_auto_incalling", false);
            if (incommingcall == 2) {
                SpUtil.saveBoolean(context, "fuction_auto_incalling", true);
                SpUtil.saveBoolean(context, "is_open_auto_incalling", false);
            } else if (incommingcall == 1) {
                SpUtil.saveBoolean(context, "fuction_auto_incalling", true);
                SpUtil.saveBoolean(context, "is_open_auto_incalling", true);
            }

            SpUtil.saveBoolean(context, "fuction_disconnect_remind", false);
            if (disconnect == 2) {
                SpUtil.saveBoolean(context, "fuction_disconnect_remind", true);
                SpUtil.saveBoolean(context, "is_open_disconnect_remind", false);
            } else if (disconnect == 1) {
                SpUtil.saveBoolean(context, "fuction_disconnect_remind", true);
                SpUtil.saveBoolean(context, "is_open_disconnect_remind", true);
            }

            SpUtil.saveBoolean(context, "fuction_ppg", false);
            if (ppgtest == 2) {
                SpUtil.saveBoolean(context, "fuction_ppg", true);
                SpUtil.saveBoolean(context, "is_open_ppg", false);
            } else if (ppgtest == 1) {
                SpUtil.saveBoolean(context, "fuction_ppg", true);
                SpUtil.saveBoolean(context, "is_open_ppg", true);
            }
            //音乐控制
            SpUtil.saveBoolean(context, "fuction_musiccontrol", false);
            if (musiccontrol == 2) {
                SpUtil.saveBoolean(context, "fuction_musiccontrol", true);
                SpUtil.saveBoolean(context, "is_open_music_control", false);
            } else if (musiccontrol == 1) {
                SpUtil.saveBoolean(context, "fuction_musiccontrol", true);
                SpUtil.saveBoolean(context, "is_open_music_control", true);
            }
        }


        //单位
        if (inch == 1 || inch == 2) {
            // Unit and hour-format support are only ever set to true here; other values keep the
            // stored key. The unit key is reset by savePersonWatchSettingFalse_1.
            SpUtil.saveBoolean(context, "fuction_inch", true);
        }

        if (hour == 1 || hour == 2) {
            SpUtil.saveBoolean(context, "fuction_hour_format", true);
        }
        // The five-minute heart and blood pressure settings use the same reset-then-1-or-2 pattern
        // as the 20-byte fields.
        SpUtil.saveBoolean(context, "fuction_fivemiute_heart", false);
        if (fiveMuiteHeart == 1) {
            SpUtil.saveBoolean(context, "fuction_fivemiute_heart", true);
            SpUtil.saveBoolean(context, "is_open_fuction_fiveminute_heart", true);
        } else if (fiveMuiteHeart == 2) {
            SpUtil.saveBoolean(context, "fuction_fivemiute_heart", true);
            SpUtil.saveBoolean(context, "is_open_fuction_fiveminute_heart", false);
        }

        SpUtil.saveBoolean(context, "fuction_fivemiute_bp", false);
        if (fiveMuiteBp == 1) {
            SpUtil.saveBoolean(context, "fuction_fivemiute_bp", true);
            SpUtil.saveBoolean(context, "is_open_fuction_fiveminute_bp", true);
        } else if (fiveMuiteBp == 2) {
            SpUtil.saveBoolean(context, "fuction_fivemiute_bp", true);
            SpUtil.saveBoolean(context, "is_open_fuction_fiveminute_bp", false);
        }

        if (data.length < 6) {
            return;
        }

        // The all-zero check starts at index 4, so bytes 0 to 3, including the long-click, unit
        // and hour bytes, do not count. For example, a 6-byte frame with bytes 4 and 5 both 0
        // stores true, and any nonzero byte from index 4 onward stores false.
        boolean iszero = true;

        for (int i = 4; i < data.length; i++) {
            if (data[i] != 0) {
                iszero = false;
            }
        }
        SpUtil.saveBoolean(context, "is_b8_all_zreo", iszero);
        Logger.t(TAG).i("IS_B8_ALL_ZREO=" + iszero);
    }

    /**
     * Decodes the second personal-settings package. Most bytes go through saveState, and the
     * glucose, uric acid and blood fat unit bytes become AppSPUtil support flags plus stored
     * units. The temperature unit is compared with the unit saved on the phone: when they differ,
     * the saved value is kept and a unit command is broadcast to the watch.
     */
    private static void handleB8Package2(Context context, byte[] data) {
        byte longclick = data[2];
        saveState(context, longclick, "fuction_long_click_lock", "is_open_long_click_lock");
        byte messageLight = data[3];
        saveState(context, messageLight, "fuction_message_screenlight", "is_open_message_lightscreen");
        byte tempAutoTest = data[4];
        saveState(context, tempAutoTest, "fuction_tempture_auto_test", "is_open_tempture_auto_test");
        // The temperature unit byte does not go through saveState; it is handled at the end,
        // against the locally stored unit.
        byte tempUnit = data[5];
        byte ecgAlwaysOpen = data[6];
        saveState(context, ecgAlwaysOpen, "fuction_ecg_always_open", "is_ecg_always_open");
        byte bloodGlucose = data[7];
        saveState(context, bloodGlucose, "fuction_blood_glucose_open", "is_open_blood_glucose_auto_test");
        byte metData = data[8];
        saveState(context, metData, "function_met", "is_open_met");
        byte pressureData = data[9];
        saveState(context, pressureData, "function_pressure", "is_open_pressure");
        byte bloodGlucoseUnit = data[10];
        // A nonzero unit byte both marks unit selection as supported and stores the device's unit.
        // A value of 0 only clears support and keeps any unit stored earlier.
        if (bloodGlucoseUnit != 0) {
            AppSPUtil.setSupportBloodGlucoseUnit(true);
            AppSPUtil.saveBloodGlucoseUnit(bloodGlucoseUnit);
        } else {
            AppSPUtil.setSupportBloodGlucoseUnit(false);
        }
        byte bloodCompositionData = data[11];
        saveState(context, bloodCompositionData, "fuction_blood_composition_open", "is_open_blood_composition_auto_test");
        byte uricAcidUnit = data[12];
        if (uricAcidUnit != 0) {
            AppSPUtil.setSupportUricAcidUnit(true);
            AppSPUtil.saveUricAcidUnit(uricAcidUnit);
        } else {
            AppSPUtil.setSupportUricAcidUnit(false);
        }
        byte bloodFatsUnit = data[13];
        if (bloodFatsUnit != 0) {
            AppSPUtil.setSupportBloodFatsUnit(true);
            AppSPUtil.saveBloodFatsUnit(bloodFatsUnit);
        } else {
            AppSPUtil.setSupportBloodFatsUnit(false);
        }
        saveState(context, pressureData, "function_pressure", "is_open_pressure");


        // Any nonzero temperature unit byte marks body temperature as supported.
        AppSPUtil.setSupportBodyTemperature(tempUnit != 0);
        String localTempUntil = AppSPUtil.getTempUnit();
        Logger.t(TAG).e("handleB8Package2 data -==============》 " + tempUnit);
        Logger.t(TAG).e("handleB8Package2 是否支持体温-==============》 " + (tempUnit != 0));
        Logger.t(TAG).e("handleB8Package2 本地保存的温度单位-==============》 " + localTempUntil);
        // The watch's unit is stored only when the phone has none saved. Otherwise the saved
        // string is compared with "C" when tempUnit is 1 and with "F" for any other nonzero value,
        // and a mismatch triggers the broadcast. For example, a saved "C" with tempUnit 2 sends
        // the command, while a saved "C" with tempUnit 1 does nothing.
        if (tempUnit != 0) {
            if (TextUtils.isEmpty(localTempUntil)) {
                AppSPUtil.setTempUnit(tempUnit == 1);
                Logger.t(TAG).e("handleB8Package2 手机没有保存过体温单位直接保存到本地");

            } else {
                if (localTempUntil.equals(tempUnit == 1 ? "C" : "F")) {
                    Logger.t(TAG).e("handleB8Package2 设备和本地保存的一致不用处理");
                } else {
                    if (tempUnit == 1) {
                        Logger.t(TAG).e("handleB8Package2 设备和本地保存的体温单位不同，以本地为准-==============》 设置设备为华氏度");
                    } else if (tempUnit == 2) {
                        Logger.t(TAG).e("handleB8Package2 设备和本地保存的体温单位不同，以本地为准-==============》 设置设备为摄氏度");
                    }
                    setTempUnitCmd2Device();
                }
            }

        }
    }

    /**
     * Shared decoder for second-package settings: 0 means unsupported and off, 1 means supported
     * and on, and any other value means supported and off. Unlike the first-package pattern, both
     * keys are always written.
     */
    private static void saveState(Context context, byte data, String function, String isOpen) {
        if (data == 0) {
            SpUtil.saveBoolean(context, function, false);
            SpUtil.saveBoolean(context, isOpen, false);
        } else {
            SpUtil.saveBoolean(context, function, true);
            SpUtil.saveBoolean(context, isOpen, data == 1 ? true : false);
        }
    }

    /**
     * Sends the unit-setting command as a local broadcast with the action bbc_batter_server,
     * carrying bytes from BleInfoUtil.getB8Cmd_2. It uses HBandApplication.mContext rather than a
     * context passed in.
     */
    private static void setTempUnitCmd2Device() {
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", BleInfoUtil.getB8Cmd_2(HBandApplication.mContext));
        intent.putExtra("ble_optinon", "单位设置");
        LocalBroadcastManager.getInstance(HBandApplication.mContext).sendBroadcast(intent);
    }

    /**
     * Clears five support keys to false, four of which handleB8Package2 writes. The matching
     * is_open_* keys are left as they are.
     */
    public static void savePersonWatchSettingFalse_2(Context context) {
        Logger.t(TAG).i("清除长按解锁状态");
        SpUtil.saveBoolean(context, "fuction_long_click_lock", false);
        SpUtil.saveBoolean(context, "fuction_message_screenlight", false);
        SpUtil.saveBoolean(context, "fuction_tempture_auto_test", false);
        SpUtil.saveBoolean(context, "fuction_tempture_unit", false);
        SpUtil.saveBoolean(context, "fuction_blood_glucose_open", false);
    }


    /**
     * Resets the first-package personal-setting support keys to false. It also resets km_is_new
     * and angio_Adjuster from function package 1, and the five-minute blood pressure open state.
     * The other is_open_* keys stay unchanged.
     */
    public static void savePersonWatchSettingFalse_1(Context context) {
        SpUtil.saveBoolean(context, "fuction_skin", false);
        SpUtil.saveBoolean(context, "fuction_inch", false);
        SpUtil.saveBoolean(context, "fuction_fivemiute_heart", false);
        SpUtil.saveBoolean(context, "fuction_fivemiute_bp", false);
        SpUtil.saveBoolean(context, "km_is_new", false);
        SpUtil.saveBoolean(context, "angio_Adjuster", false);
        SpUtil.saveBoolean(context, "is_open_fuction_fiveminute_bp", false);
        SpUtil.saveBoolean(context, "fuction_sport_over_remain", false);
        SpUtil.saveBoolean(context, "fuction_voice_bp_heart", false);
        SpUtil.saveBoolean(context, "fuction_ppg", false);
        SpUtil.saveBoolean(context, "fuction_musiccontrol", false);
        SpUtil.saveBoolean(context, "fuction_find_phone_ui", false);
        SpUtil.saveBoolean(context, "fuction_stop_watch", false);
        SpUtil.saveBoolean(context, "fuction_spoh2_low_remain", false);
        SpUtil.saveBoolean(context, "fuction_auto_hrv", false);
        SpUtil.saveBoolean(context, "fuction_auto_incalling", false);
        SpUtil.saveBoolean(context, "fuction_disconnect_remind", false);
    }

    /**
     * Clears to 0 or false the keys parseA7Package3 writes for data transfer, face counts,
     * contacts, music, temperature and phone-finds-device. The glucose keys and the other
     * temperature keys are not reset here.
     */
    public static void saveDeviceAll_3(Context context) {
        SpUtil.saveInt(context, "fuction_big_data_tran_type", 0);
        SpUtil.saveInt(context, "is_have_ui_custom", 0);
        SpUtil.saveInt(context, "is_have_ui_server", 0);
        SpUtil.saveBoolean(context, "fuction_contact", false);
        SpUtil.saveBoolean(context, "fuction_music", false);
        SpUtil.saveBoolean(context, "fuction_tempture", false);
        SpUtil.saveBoolean(context, "fuction_tempture_in_df", false);
        SpUtil.saveBoolean(context, "fuction_phone_find_device", false);
    }

    /**
     * Resets part of the package-2 keys. Keys not listed, such as ECG, precision sleep or the
     * protocol version, keep their stored values.
     */
    public static void saveDeviceAll_2(Context context) {
        SpUtil.saveBoolean(context, "fuction_countdown", false);
        SpUtil.saveInt(context, "fuction_data_day", 0);
        SpUtil.saveInt(context, "nickname_post_number", 0);
        SpUtil.saveBoolean(context, "fuction_hid", false);
        SpUtil.saveBoolean(context, "fuction_sport_model", false);
        SpUtil.saveBoolean(context, "fuction_screen_style", false);
        SpUtil.saveBoolean(context, "fuction_breath", false);
        SpUtil.saveBoolean(context, "fuction_hrv", false);
        SpUtil.saveBoolean(context, "fuction_weather", false);
        SpUtil.saveBoolean(context, "fuction_screenlignt_time", false);
    }

    /**
     * Resets package-1 keys to defaults. msgPostNumber defaults to 4 rather than 0, and
     * parseA7Package1 writes it only for a nonzero byte, so a watch that reports 0 keeps a count
     * of 4.
     */
    public static void saveDeviceAll_1(Context context) {

        SpUtil.saveBoolean(context, "fuction_bp", false);// 支持血压功能
        SpUtil.saveBoolean(context, "fuction_drink", false);// 支持喝水提醒
        SpUtil.saveBoolean(context, "fuction_longseat", false);// 支持久坐
        SpUtil.saveBoolean(context, "fuction_heatwaring", false);
        SpUtil.saveBoolean(context, "fuction_wechat_sport", false);// 微信运动
        SpUtil.saveBoolean(context, "fuction_camera", false);// 拍照
        SpUtil.saveBoolean(context, "fuction_camera_can_inside_use_device", false);
        SpUtil.saveBoolean(context, "fuction_spo2h", false);
        SpUtil.saveBoolean(context, "fuction_spo2h_support_detect", false);
        SpUtil.saveBoolean(context, "fuction_spo2h_breathbreak", false);
        SpUtil.saveBoolean(context, "fuction_spo2h_breathbreak_zero", false);
        SpUtil.saveBoolean(context, "fuction_spoh2_night_monitor", false);
        SpUtil.saveBoolean(context, "fuction_ftg", false);
        SpUtil.saveInt(context, "msgPostNumber", 4);
        SpUtil.saveBoolean(context, "heartWaringFuction", false);
        SpUtil.saveBoolean(context, "nightTurnsettingFuction", false);
        SpUtil.saveBoolean(context, "have_connect_screenlight", false);
        SpUtil.saveBoolean(context, "multi_alarm", false);
        Logger.t(TAG).i("连接过有心率的表,true,,心率功能,先置为false");
        SpUtil.saveBoolean(context, "is_have_fuction_heart_detect", false);
        SpUtil.saveBoolean(context, "fuction_have_women", false);

    }

    /**
     * True only after a package 3 with temperature type 5, the only case that writes this key
     * true. It reads false if the key was never written.
     */
    public static boolean isBodyTemperatureInDF() {
        return SpUtil.getBoolean(HBandApplication.mContext, "fuction_tempture_in_df", false);
    }

    /**
     * True for glucose types 5, 6 and 7, which includes the type forced to 6 by device number.
     */
    public static boolean isHaveBloodGlucoseRiskAssessment() {
        return SpUtil.getBoolean(HBandApplication.mContext, "fuction_blood_glucose_risk_assessment", false);
    }

    /**
     * Reads the static field, not storage, so it reflects the last package 3 parsed in this
     * process and is false after a restart until one arrives. Type 7 returns false even though it
     * shares flags with type 5.
     */
    public static boolean isBloodGlucoseRiskInDF() {
        return bloodGlucoseType == 5;
    }

    /**
     * Returns true only when the adjusting key is set and the main glucose key is false, which
     * among the package-3 types happens for type 3. The main key defaults to true when absent, so
     * with nothing stored the result is false.
     */
    public static boolean isJustShowBloodGlucoseSetting() {
        boolean isHaveBloodGlucoseFunction = SpUtil.getBoolean(HBandApplication.instance, "fuction_blood_glucose", true);
        boolean isHaveBloodGlucoseAdujstting = SpUtil.getBoolean(HBandApplication.instance, "fuction_blood_glucose_adjusting", false);
        if (!isHaveBloodGlucoseFunction && isHaveBloodGlucoseAdujstting) {
            return true;
        }
        return false;
    }
}
