/*
 * Holds the band's wire protocol as constants, with no executable code: one-byte command heads,
 * GATT service, characteristic and descriptor UUIDs for the data link and several firmware-update
 * paths, ready-made command frames, and string keys that name operations. Each ready-made frame
 * opens with a head byte from the top list, written as a signed decimal; for example (byte) 0xE0
 * is 224 - 256 = -32, so SLEEP_READ_TODAY starts with HEAD_SLEEP. A frame's later bytes pick the
 * action, mode or day, and the string keys sit beside the heads with matching names.
 */
package com.evmero.hband.ble;

import android.os.ParcelUuid;

import com.jieli.jl_bt_ota.constant.BluetoothConstant;

import java.util.UUID;

/**
 * Every field here is implicitly public static final, so any user reads the same shared values;
 * for the byte arrays final fixes only the reference, so their elements stay writable and a write
 * by one caller changes the frame for all.
 */
public interface BleProfile {

    /**
     * Heads are (byte) casts of hex literals because values above 0x7F do not fit a signed Java
     * byte; 0xA7 is stored as -89, so a received byte compared with a bare int literal such as
     * 0xA7 never matches, while a comparison with these constants does.
     */
    byte HEAD_DEVICE_FUNCTION = (byte) 0xA7;
    byte HEAD_DEVICE_NUMBER = (byte) 0xA4;
    byte HEAD_CHECK_WEAR = (byte) 0xE2;
    byte HEAD_SP_READ = (byte) 0x80;
    byte HEAD_BREATH_READ = (byte) 0x82;
    byte HEAD_FTG_READ = (byte) 0x81;
    byte HEAD_WEATHER = (byte) 0xC8;
    byte HEAD_TAKE_PHOTO = (byte) 0xB6;
    byte HEAD_COUNT_DOWN = (byte) 0xB2;
    byte HEAD_HRV = (byte) 0xD9;
    byte HEAD_READ_CURRENT_SPORT_SPORT_MODEL = (byte) 0xd8;
    byte HEAD_MUSIC = (byte) 0x99;
    byte HEAD_SLEEP = (byte) 0xE0;
    byte HEAD_FIND_PHONE_BY_WATCH = (byte) 0xB5;
    byte HEAD_READ_BATTERY = (byte) 0xA0;
    byte HEAD_LONG_SEAT = (byte) 0xE1;
    byte HEAD_HEART_WARING = (byte) 0xac;
    byte HEAD_BP = (byte) 0x90;
    byte HEAD_BP_MODEL = (byte) 0x91;
    byte HEAD_SCREEN_LIGTH = (byte) 0xB1;
    byte HEAD_SCREEN_LIGTH_TIME = (byte) 0xB4;
    byte HEAD_SPORT_MODEL_CRC = (byte) 0xD3;
    byte HEAD_SPORT_MODEL_OPENCLOSE = (byte) 0xD5;
    byte HEAD_SPORT_MODEL_ORIGIN = (byte) 0xD4;
    byte HEAD_SPORT_CURRENT_READ = (byte) 0xA8;
    byte HEAD_RATE_CURRENT_READ = (byte) 0xD0;
    byte HEAD_PWD = (byte) 0xA1;
    byte HEAD_PERSON_INFO = (byte) 0xA3;
    byte HEAD_DEVICE_MSG_FUNCTION = (byte) 0xAD;
    byte HEAD_DEVICE_DEBUG = (byte) 0xF1;
    byte HEAD_SOS = (byte) 0xB7;
    byte HEAD_DRINK = (byte) 0xD7;
    byte HEAD_FIND_WATCH_BY_PHON = (byte) 0xAE;
    byte HEAD_DISCONNECT_WATCH = (byte) 0xAF;
    byte HEAD_ALARM_MULTI = (byte) 0xB9;
    byte HEAD_ALARM = (byte) 0xAB;
    byte HEAD_NIGHT_TURN = (byte) 0xAA;
    byte HEAD_ORIGAL = (byte) 0xD1;
    byte HEAD_SPO2H_ORIGAL = (byte) 0xD2;
    byte HEAD_ALL_SETTING = (byte) 0xB3;
    byte HEAD_READ_SCREEN_STYLE = (byte) 0xC7;
    byte HEAD_BIG_DATA_TARN = (byte) 0x50;
    byte HEAD_BIG_DATA_SEND_CONTENT = (byte) 0xCC;
    byte HEAD_CHANGE_WATCH_LANGUAGE = (byte) 0xF4;
    byte HEAD_PERSON_WATCH_SETTING = (byte) 0xB8;
    byte HEAD_ECG_DATA_GET_ID = (byte) 0x96;
    byte HEAD_ECG_DATA_USE_ID = (byte) 0x97;
    byte HEAD_ECG_DATA_APP = (byte) 0x93;
    byte HEAD_HID_BIND = (byte) 0xBC;
    byte HEAD_BATTERY_MANAGER = (byte) 0xEF;
    byte HEAD_WOMEN_MENSE_SETTING = (byte) 0x85;
    byte HEAD_TEMPTURE_ORIGAL = (byte) 0x88;
    byte HEAD_TEMPTURE_DETECT = (byte) 0x87;
    byte HEAD_BLOOD_COMPOSITION = (byte) 0x8A;
    byte HEAD_BLOOD_GLUCOSE_DETECT = (byte) 0x89;
    byte HEAD_SPO2H_BREATH_BREAK_REMIND = (byte) 0x86;
    byte HEAD_HEALTH_REMIND = (byte) 0xE7;
    byte HEAD_K_BT = (byte) 0xBD;
    /**
     * These heads, 0x01 and 0x03, sit well below the 0x80 to 0xFF range that most heads here use,
     * and 0x01 also opens HEAD_BATTERY_AUTO_CALLBACK_MUSIC further down.
     */
    byte HEAD_BATTERY_AUTO_CALLBACK = (byte) 0x01;
    byte HEAD_BATTERY_LOWPOWER = (byte) 0x03;
    byte HEAD_WORLD_CLOCK = (byte) 0xBE;
    byte HEAD_BLUETOOTH3 = (byte) 0x71;
    byte HEAD_CONTACT = (byte) 0x72;
    byte HEAD_PHONE_MESSAGE = (byte) 0xC1;
    byte HEAD_ORIGAL_DF = (byte) 0xdf;

    /**
     * These are the standard Bluetooth descriptors 0x2901 (Characteristic User Description) and
     * 0x2902 (Client Characteristic Configuration), written in full on the Bluetooth base UUID; a
     * client writes 0x2902 to turn notifications or indications on.
     */
    UUID DEC_1 = UUID.fromString("00002901-0000-1000-8000-00805f9b34fb");
    UUID DEC_2 = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * This is an Android ParcelUuid rather than a java.util.UUID like the rest, so getUuid() is
     * needed before comparing it with the other constants; 0xfee7 is expanded on the base UUID.
     */
    ParcelUuid serviceUuid =
            ParcelUuid.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    /**
     * The battery, UI and BP groups share one layout, with the service at ...0001, read at ...0002
     * and config at ...0003, and differ in the leading F008, F003 or F002; UUID equality compares
     * numeric value, so letter case does not matter.
     */
    UUID BATTERY_SERVICE_UUID = UUID.fromString("F0080001-0451-4000-B000-000000000000");
    UUID BATTERY_READ_UUID = UUID.fromString("F0080002-0451-4000-B000-000000000000");
    UUID BATTERY_CONFIG_UUID = UUID.fromString("F0080003-0451-4000-B000-000000000000");

    UUID UI_SERVICE_UUID = UUID.fromString("f0030001-0451-4000-b000-000000000000");
    UUID UI_READ_UUID = UUID.fromString("f0030002-0451-4000-b000-000000000000");
    UUID UI_CONFIG_UUID = UUID.fromString("f0030003-0451-4000-b000-000000000000");

    UUID BP_SERVICE_UUID = UUID.fromString("F0020001-0451-4000-B000-000000000000");
    UUID BP_READ_UUID = UUID.fromString("F0020002-0451-4000-B000-000000000000");
    UUID BP_CONFIG_UUID = UUID.fromString("F0020003-0451-4000-B000-000000000000");

    /**
     * Of the firmware-update identifiers, only the EP02 set comes with read and config
     * characteristics; the other two are service UUIDs alone, and 0xFE59 is a 16-bit value on the
     * base UUID.
     */
    UUID OAD_UUID = UUID.fromString("00001530-1212-EFDE-1523-785FEABCD123");
    UUID OAD_UUID_EP02_SERVICE = UUID.fromString("0000FE59-0000-1000-8000-00805F9B34FB");
    UUID OAD_UUID_EP02_READ = UUID.fromString("8EC90001-F315-4F60-9FB8-838830DAEA50");
    UUID OAD_UUID_EP02_CONFIG = UUID.fromString("8EC90002-F315-4F60-9FB8-838830DAEA50");
    UUID OAD_UUID_SERVICE_HUIDING = UUID.fromString("A6ED0401-D344-460A-8075-B9E8EC90D71B");

    /**
     * This byte, 0xA2, also opens OAD_CMD below, written there as -94 (162 - 256).
     */
    byte OAD_CMD_HEAD = (byte) 0xa2;

    /**
     * These three take their values from the imported OTA library's BluetoothConstant, so they
     * follow that library rather than being written here.
     */
    UUID JL_BLE_UUID_SERVICE = BluetoothConstant.UUID_SERVICE;
    UUID JL_BLE_UUID_WRITE = BluetoothConstant.UUID_WRITE;
    UUID JL_BLE_UUID_NOTIFICATION = BluetoothConstant.UUID_NOTIFICATION;

    UUID ZK_OTA_SERVICE_UUID = UUID.fromString("0000f003-0000-1000-8000-00805f9b34fb");
    UUID ZK_OTA_DATA_IN_UUID = UUID.fromString("0000f031-0000-1000-8000-00805f9b34fb");
    UUID ZK_OTA_DATA_OUT_UUID = UUID.fromString("0000f032-0000-1000-8000-00805f9b34fb");

    /**
     * This has the same value as DEC_2, and UUID.equals compares values, so either constant
     * matches the 0x2902 descriptor.
     */
    UUID ACTIONS_CLIENT_CHARACTERISTIC_CONFIGURATION = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    UUID ACTIONS_SERVICE = UUID.fromString("F0030001-0451-4000-B000-76706A780000");
    UUID ACTIONS_CHARACTERISTIC_WRITE_FIFO = UUID.fromString("F0030002-0451-4000-B000-76706A780000");
    UUID ACTIONS_CHARACTERISTIC_READ_FIFO = UUID.fromString("F0030003-0451-4000-B000-76706A780000");

    /**
     * The sleep reads are head 0xE0 (-32) plus a day offset: 0 today, 1 yesterday, 2 the day
     * before.
     */
    byte[] SLEEP_READ_TODAY = new byte[]{-32, 0};
    byte[] SLEEP_READ_YESTERDAY = new byte[]{-32, 1};
    byte[] SLEEP_READ_BEFORYESTDAY = new byte[]{-32, 2};
    /**
     * These are four-byte reads under head 0xD1 (-47); bytes 1 and 2 stay at 1 and 0, and the last
     * byte carries the same 0, 1, 2 day offset as the sleep frames.
     */
    byte[] ORIGA_READ_TODAY = new byte[]{-47, 1, 0, 0};
    byte[] ORIGA_READ_YESTERDAY = new byte[]{-47, 1, 0, 1};
    byte[] ORIGA_READ_BEFORYESTDAY = new byte[]{-47, 1, 0, 2};

    /**
     * The layout matches the frames above but uses head 0xD2 (-46), so only the first byte tells
     * the two sets apart.
     */
    byte[] SPO2H_ORIGA_READ_TODAY = new byte[]{-46, 1, 0, 0};
    byte[] SPO2H_ORIGA_READ_YESTERDAY = new byte[]{-46, 1, 0, 1};
    byte[] SPO2H_ORIGA_READ_BEFORYESTDAY = new byte[]{-46, 1, 0, 2};
    /**
     * These frames under 0xE1 (-31) differ only in the last byte: 0 close, 1 open, 2 read; the
     * five middle bytes stay zero.
     */
    byte[] LONG_SEAT_CLOSE = new byte[]{-31, 0, 0, 0, 0, 0, 0};
    byte[] LONG_SEAT_OPEN = new byte[]{-31, 0, 0, 0, 0, 0, 1};
    byte[] LONG_SEAT_READ = new byte[]{-31, 0, 0, 0, 0, 0, 2};
    /**
     * The alarm frames under 0xAB (-85) are eleven bytes and differ only in the last byte, 1 for
     * the default frame and 6 for the read.
     */
    byte[] ALARM_DEFAULT = new byte[]{-85, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1};
    byte[] ALARM_READ = new byte[]{-85, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6};
    byte[] NIGHT_TURN_OPEN = new byte[]{-86, 1};
    byte[] NIGHT_TURN_CLOSE = new byte[]{-86, 0};
    /**
     * Unlike the two-byte open and close frames, the read frame under 0xAA (-86) is six bytes:
     * mode 2 followed by 0, 0, 1, 1.
     */
    byte[] NIGHT_TURN_READ = new byte[]{-86, 2, 0, 0, 1, 1};
    byte[] READ_BATTERY = new byte[]{-96, 0};
    /**
     * Under 0x91 (-111), byte 1 picks 0 normal, 1 private or 2 read, and the two trailing bytes
     * stay zero.
     */
    byte[] BP_MODEL_NORMAL = new byte[]{-111, 0, 0, 0};
    byte[] BP_MODEL_PRIVATE = new byte[]{-111, 1, 0, 0};
    byte[] BP_MODEL_READ = new byte[]{-111, 2, 0, 0};
    /**
     * These three frames use 0xC1 (-63), the HEAD_PHONE_MESSAGE value; bytes 1 to 3 are 1, 1, 1
     * for messages, 1, 6, 0 for phone, and all zero for closing.
     */
    byte[] MSG_CMD = new byte[]{-63, 1, 1, 1};
    byte[] PHONE_CMD = new byte[]{-63, 1, 6, 0};
    byte[] MSG_PHONE_CLOSE_CMD = new byte[]{-63, 0, 0, 0};
    /**
     * The leading -94 is OAD_CMD_HEAD (0xA2).
     */
    byte[] OAD_CMD = new byte[]{-94, 0, 0, 1};
    byte[] DEVICENUMBER_CMD = new byte[]{-92, 1};
    byte[] RATE_CURRENT_READ = new byte[]{-48, 1};
    byte[] RATE_CURRENT_CLOSE = new byte[]{-48, 0};
    byte[] RATE_CURRENT_SPORT = new byte[]{-88, 0};
    /**
     * Under 0x90 (-112), byte 1 is 1 to read or 0 to close, and byte 2 is 0 normal or 1 private,
     * the same choice as in the model frames.
     */
    byte[] READ_BP_NORMAL = new byte[]{-112, 1, 0};
    byte[] READ_BP_PRIVATE = new byte[]{-112, 1, 1};
    byte[] CLOSE_BP_NORMAL = new byte[]{-112, 0, 0};
    byte[] CLOSE_BP_PRIVATE = new byte[]{-112, 0, 1};
    byte[] PERSON_INFO_SETTING = new byte[]{-93, 1, 1, 1, 1, 1, 1};
    /**
     * This frame is the head 0xD7 (-41) alone, with no parameter bytes.
     */
    byte[] DRINK_READ = new byte[]{-41};
    byte[] FIND_WATCH_BY_PHONE_OPEN = new byte[]{-82, 1};
    byte[] FIND_WATCH_BY_PHONE_CLOSE = new byte[]{-82, 0};
    byte[] DISCONNECT_WATCH = new byte[]{-81, 0};
    byte[] CHECK_WEAR_READ = new byte[]{-30, 2};
    byte[] CHECK_WEAR_OPEN = new byte[]{-30, 1};
    byte[] CHECK_WEAR_CLOSE = new byte[]{-30, 0};
    byte[] TAKE_PHOTO_OPEN = new byte[]{-74, 1};
    byte[] TAKE_PHOTO_CLOSE = new byte[]{-74, 0};
    /**
     * The frame is twenty bytes, head 0xB8 (-72) with mode 2 and eighteen zeros; 20 bytes is the
     * write payload that fits the default 23-byte BLE ATT MTU.
     */
    byte[] READ_B8 = new byte[]{-72, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    byte[] CHANGE_WATCH_LANGUAGE_ZH = new byte[]{-12, 0, 0, 0, 0};
    byte[] CHANGE_WATCH_LANGUAGE_EN = new byte[]{-12, 0, 0, 0, 1};
    /**
     * The SP, BREATH and FTG pairs use heads 0x80, 0x82 and 0x81 (-128, -126, -127) with 1 to
     * start and 2 to stop, rather than the 1/0 used by open and close frames.
     */
    byte[] SP_READ_START = new byte[]{-128, 1};
    byte[] SP_READ_STOP = new byte[]{-128, 2};
    byte[] BREATH_READ_START = new byte[]{-126, 1};
    byte[] BREATH_READ_STOP = new byte[]{-126, 2};
    byte[] FTG_READ_START = new byte[]{-127, 1};
    byte[] FTG_READ_STOP = new byte[]{-127, 2};
    byte[] HEART_WARING_READ = new byte[]{-84, 0, 0, 2};
    byte[] HID_BIND = new byte[]{-68, 1};
    byte[] RATE_CURRENT_SPORT_MODEL = new byte[]{-40, 0};

    /**
     * These twenty-byte frames under 0x93 (-109) use byte 2 to pick 1 for ECG or 3 for FTT, and
     * byte 3 to pick 1 to notify or 0 to stop.
     */
    byte[] READ_ECG_NOTIFY = new byte[]{-109, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    byte[] READ_ECG_UNNOTIFY = new byte[]{-109, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    byte[] READ_FTT_NOTIFY = new byte[]{-109, 1, 3, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    byte[] READ_FTT_UNNOTIFY = new byte[]{-109, 1, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * These follow the day-offset layout of the 0xD1 and 0xD2 reads, under head 0xDF (-33).
     */
    byte[] ORIGA_DF_READ_TODAY = new byte[]{-33, 1, 0, 0};
    byte[] ORIGA_DF_READ_YESTERDAY = new byte[]{-33, 1, 0, 1};
    byte[] ORIGA_DF_READ_BEFORYESTDAY = new byte[]{-33, 1, 0, 2};

    /**
     * These operation keys are plain text and are never sent as bytes here; most sit beside a head
     * of matching name.
     */
    String RATE_CURRENT_READ_OPRATE = "rate_current_read_oprate";
    String RR_INTERVAL_OPRATE = "rr_interval_oprate";
    /**
     * HEAD_RR_INTERVAL and HEAD_GPS_DATA both equal 0x70, so the head byte alone cannot separate
     * the two, and a switch cannot list both as case labels.
     */
    byte HEAD_RR_INTERVAL = (byte) 0x70;
    byte HEAD_GPS_DATA = (byte) 0x70;

    /**
     * The pattern is the auto-callback head 0x01 followed by a second 0x01.
     */
    byte[] HEAD_BATTERY_AUTO_CALLBACK_MUSIC = new byte[]{(byte) 0x01, (byte) 0x01};

    /***
     * 血糖仪命令
     */
    byte[] CMD_START_BLOOD_GLUCOSE_DETECT = new byte[]{-119, 1, 1, 0};//开始测试血糖
    /**
     * Under 0x89 (-119), byte 1 is 1 to start or 2 to stop; in start frames byte 3 is 0 for a test
     * or 1 for calibration, and the stop frame is only three bytes.
     */
    byte[] CMD_START_BLOOD_GLUCOSE_ADJUSTING_DETECT = new byte[]{-119, 1, 1, 1};//开始校准
    byte[] CMD_STOP_BLOOD_GLUCOSE_DETECT = new byte[]{-119, 1, 2};//结束测试血糖
    /**
     * This is head 0xBD (-67), HEAD_K_BT, with mode byte 2.
     */
    byte[] CMD_READ_K_BT_INFO = new byte[]{-67, 2};
    //猜重测量
    byte[] HEAD_BODY_COMPONENT_DETECT = new byte[]{-109, 4};

    /**
     * The body-component frames reuse head 0x93 (-109) from the ECG frames; byte 1 is 4 detect, 5
     * read ID or 6 read by ID, against 1 in the ECG frames.
     */
    byte[] HEAD_BODY_COMPONENT_READ_ID = new byte[]{-109, 5};

    byte[] HEAD_BODY_COMPONENT_READ_BY_ID = new byte[]{-109, 6};

    String FTG_READ_OPRATE = "ftg_read_oprate";
    String SP_READ_OPRATE = "sp_read_oprate";
    String BREATH_READ_OPRATE = "breath_read_oprate";
    String BLOOD_COMPOSITION_OPERATE = "blood_composition_operate";
    String CHECK_WEAR_OPRATE = "check_wear_oprate";
    String TAKE_PHOTO_OPRATE = "take_photo_oprate";
    String COUNT_DOWN_OPRATE = "count_down_oprate";
    String SPORT_MODEL_CRC_OPRATE = "sport_model_crc_oprate";
    String HRV_OPRATE = "hrv_oprate";
    String DRINK_OPRATE = "drink_oprate";
    String READ_CURRENT_SPORT_SPORTMODEL_OPRATE = "read_current_sport_sportmodel_oprate";
    String MUSIC_OPRATE = "music_oprate";
    String READ_CURRENT_SPORT_OPRATE = "read_current_sport_oprate";
    String FIND_WATCH_BY_PHON_OPRATE = "find_watch_by_phon_oprate";
    String DISCONNECT_WATCH_OPRATE = "disconnect_watch_oprate";
    String NIGHT_TURN_OPEATE = "night_turn_opeate";
    String MULTI_ALARM_OPRATE = "multi_alarm_oprate";
    String BATTERY_PASSWROD_CHECK = "bbc_battery_password_check";
    String GET_IN_CALL = "get_in_call";
    String DEVICE_DEBUG_OPRATE = "device_debug_oprate";
    String READ_SCREEN_STYLE_OPRATE = "read_screen_style_oprate";
    String BATTERY_BIG_DATA_TARN = "battery_big_data_tarn";
    String BATTERY_BIG_DATA_CONTENT = "battery_big_data_content";
    String BATTERY_AUTO_CALLBACK = "battery_auto_callback";
    String BATTERY_LOWPOWER = "battery_lowpower";
    String BATTERY_MANAGER_OPRATE = "battery_manager_oprate";

    String CHANGE_WATCH_LANGUAGE_OPRATE = "change_watch_language_oprate";
    String PERSON_WATCH_SETTING_OPRATE = "person_watch_setting_oprate";

    String ECG_DATA_APP_OPRATE = "ecg_data_app_oprate";
    String ECG_DATA_GET_ID_OPRATE = "ecg_data_get_id_oprate";
    String ECG_DATA_USE_ID_OPRATE = "ecg_data_use_id_oprate";
    String GPS_DATA_OPRATE = "gps_data_oprate";

    String WOMEN_MENSE_SETTING_OPRATE = "women_mense_setting_oprate";
    String TEMPTURE_ORIGAL_OPRATE = "tempture_origal_oprate";
    String BODY_COMPONENT_OPERATE = "body_component_operate";
    String BLOOD_GLUCOSE_ADJUSTING_OPERATE = "blood_glucose_adjusting_operate";
    String BLOOD_GLUCOSE_SIX_ADJUSTING_OPERATE = "blood_glucose_six_adjusting_operate";

    String BLOOD_GLUCOSE_DETECT_OPERATE = "blood_glucose_detect_operate";
    String TEMPTURE_DETECT_OPRATE = "tempture_detect_oprate";
    String K_BT_OPERATE = "_K_BT_OPERATE";
    String SPO2H_BREATH_BREAK_REMIND_OPRATE = "spo2h_breath_break_remind_oprate";
    String HID_BIND_OPRATE = "hid_bind_oprate";
    String WEATHER_OPRATE = "weather_oprateweather_oprate";
    String WORLD_CLOCK_OPERATE = "world_clock_operate";
    String BLUETOOTH3_OPRATE = "bluetooth3_oprate";
    String CONTACT_OPRATE = "contact_oprate";
    String PHONE_MESSAGE = "phone_message";
    String HEAD_ORIGAL_DF_OPRATE = "head_origal_df_oprate";
    String DEVICE_MSG_OPRATE = "device_msg_oprate";

    String HEALTH_REMIND_OPERATE = "health_remind_operate";

    String SOS_OPRATE = "sos_oprate";
    String ALARM_OPRATE = "alarm_oprate";
    String HEART_WARING_OPRATE = "heart_waring_oprate";

    String ALL_SETTING_OPRATE = "all_setting_oprate";
    String FIND_PHONE_BY_WATCH_OPERATE = "find_phone_by_watch_operate";
    String OAD_CMD_OPRATE = "oad_cmd_oprate";

    String SPORT_MODEL_OPENCLOSE_OPRATE = "sport_model_openclose_oprate";
    String SPORT_MODEL_OPRATE_ORIGIN = "sport_model_oprate_origin";

    String BP_OPRATE = "bp_oprate";
    String BP_MODEL_OPRATE = "bp_model_oprate";
    String DEVICE_FUNCTION = "device_function";
    String DEVICE_NUMBER = "device_number";
    String PERSON_INFO_OPRATE = "person_info_oprate";
    String LONG_SERAT_OPRATE = "long_seat_oprate";
    String SCREEN_LIGTH_OPRATE = "screen_ligth_oprate";
    String SCREEN_LIGTH_TIME_OPRATE = "screen_ligth_time_oprate";
    String READ_BATTERY_ORIGINAL = "read_battery_original";
    String READ_BATTERY_OPRATE = "read_battery_oprate";
    String READ_BATTERY_SLEEP = "read_battery_sleep";
    String READ_BATTERY_SPO2H_ORIGINAL = "read_battery_spo2h_original";


    /***
     * 自动回复发送的内容
     */
    String HEAD_SEND_CONTENT_TO_WATCH_OPRATE = "head_send_content_to_watch_oprate";
    /**
     * This head, 0xC2, is next to HEAD_PHONE_MESSAGE (0xC1) and is paired with the string key
     * above it.
     */
    byte HEAD_SEND_CONTENT_TO_WATCH = (byte) 0xc2;
}
