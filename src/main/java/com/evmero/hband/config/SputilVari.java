/*
 * Holds the string keys, plus a few plain values, that other classes share by name. There is no
 * logic here, only constants. Each field is implicitly public, static and final because it is
 * declared in an interface. Each is also a compile-time constant that Java copies into any class
 * that refers to it, so a changed value reaches those callers only after they are recompiled. The
 * string value, not the constant's name, identifies an entry: a name can be refactored freely, but
 * a value must stay exactly as written, including case, underscores and spelling.
 */
package com.evmero.hband.config;

/**
 * A class can implement this interface to use the keys unqualified, or refer to them as
 * SputilVari.NAME. Either way every value is shared class-wide, never held per instance.
 */
public interface SputilVari {
    /**
     * 是否已经读取隐私协议
     */
    String IS_READ_PRIVACY = "is_read_privacy";
    /**
     * This value differs from IS_READ_PRIVACY, so the two address separate entries and setting one
     * leaves the other untouched.
     */
    String IS_CLICK_PRIVACY_UPDATE_AGREE = "is_click_privacy_update_agree";
    /**
     * The leading underscore is part of the value, so a lookup that drops it addresses a different
     * entry. Several later keys use the same uppercase-with-leading-underscore form.
     */
    String KEY_NO_ACCOUNT = "_KEY_NO_ACCOUNT";


    String CACHE_HTTP_UPDATEUI = "cache_http_updateui";
    String BLE_IS_BINDER = "ble_is_binder";
    /**
     * The value is is_firstime_use, which does not match the letters of the constant name. When
     * tracing where this entry is written or read outside Java references, search for the value
     * rather than the name.
     */
    String IS_FISRTIME_USR = "is_firstime_use";
    String KEY_HAVE_SETTING_BC_VALUE = "_HAVE_SETTING_BC_VALUE";
    /**
     * This and the next key are separate strings for a contact checksum, one from the device and
     * one from the app, so storing one never overwrites the other.
     */
    String CONTACT_CRC_FORM_DEVICE = "contact_crc_form_device";
    String CONTACT_CRC_FORM_APP = "contact_crc_form_app";
    String CONTACT_LIST = "contact_list";
    String CONTACT_TYPE = "contact_type";
    String IS_NEED_SCAN_IN_MAIN = "is_need_scan_in_main";
    String WEATHER_CRC = "weather_crc";
    String WEATHER_JSON = "weather_json";
    String IS_PUSH_GPS = "is_push_gps";
    String IS_LOGGINOUT = "is_logginout";
    String NEVER_LOGIN_IN = "never_login_in";
    String SSBR_TIME_VALUE = "ssbr_time_value";
    String LOW_BATTER_INFO = "low_batter_info";
    String LOW_BATTER_FUNCTION = "low_batter_function";
    /**
     * 账号是否为游客
     */
    String ACCOUNT_IS_TOURIST = "account_is_tourist";
    /**
     * The BLE_LAST_CONNECT_* keys below are independent strings. Success address, plain address,
     * name and password each get their own entry, so updating one leaves the others as they were.
     */
    String BLE_LAST_CONNECT_SUCCESS_ADDRESS = "ble_last_connect_success_address";
    String BLE_LAST_BINDER_WECHATSPORT = "ble_last_binder_wechatsport";
    String BLE_LAST_CONNECT_ADDRESS = "ble_last_connect_address";
    String BLE_LAST_CONNECT_ADDRESS_WONMENDETAIL = "ble_last_connect_address_wonmendetail";
    String BLE_LAST_CONNECT_NAME = "ble_last_connect_name";
    /**
     * The constant is spelled PASSWORD but its value ends in pwd. Only the value matters to
     * anything that stores or reads under this key.
     */
    String BLE_LAST_CONNECT_PASSWORD = "ble_last_connect_pwd";
    String BLE_PWD_CALLBACK = "ble_pwd_callback";
    String BLE_FIND_SERVICE_AND_CONNECT_SUCCESS = "ble_is_connect_device_success";
    String IS_PWD_CHECK_PASS = "is_pwd_check_pass";
    String RECORDING_WRITE = "recording_write";
    String RECORDING_WEATHER = "recording_weather";
    String RECORDING_RECONNECT = "recording_reconnect";
    String RECORDING_GPS = "recording_gps";
    String VERSION_IS_NEW_APP = "version_is_new_app";
    String VERSION_APP = "version_app";
    String INFO_OADVERISON = "info_oadverison";
    String INFO_OADVERISON_FORTEST = "info_oadverison_fortest";
    String INFO_OADVERISON_FORSHOW = "info_oadverison_forshow";
    String IS_SHOW_REMIND_OPEN_BLUETOOTH3 = "is_show_remind_open_bluetooth3";
    String IS_GET_BLUETOOTH3_CMD = "is_get_bluetooth3_cmd";
    /**
     * The constant name ends in a lowercase l (MODEl) while the value is all lowercase. Java
     * identifiers are case-sensitive, so references must copy the name exactly.
     */
    String SPORT_MODEl_DAY = "sport_model_day";
    String INFO_REGISTER_EMAIL = "register_email";
    String INFO_REGISTER_CODE = "register_code";
    String INFO_REGISTER_TIME = "register_time";
    String INFO_BATTERY_CAPACITY = "info_battery_capacity";
    String INFO_BATTERY_LEVEL = "info_battery_level";
    String INFO_IS_LOW_BATTERY = "info_is_low_battery";
    String INFO_DEVICENUMBER_FORM_CONNECT = "info_devicenumber_form_connect";
    String INFO_DEVICENUMBER = "info_devicenumber";
    String INFO_ACCOUNT_NAME = "info_account_name";

    String FORMAT_WEIGHT_INCH = "format_weight_inch";
    String FORMAT_LENGTH_INCH = "format_length_inch";
    String FORMAT_FISTT_TIME = "format_fistt_time";
    /**
     * The declaration is split over two lines only for layout. The value is the single literal on
     * the next line.
     */
    String SCREENLIGHT_TIME_CURRENTDURATION =
            "screenlight_time_currentduration";
    /**
     * 是否是自动调节的亮屏时间
     */
    String SCREENLIGHT_AUTOSETTING = "screenlight_autosetting";
    String SCREENLIGHT_TIME_RECOMMEND = "screenlight_time_recommend";
    String SCREENLIGHT_TIME_MINDURATION = "screenlight_time_minduration";
    String SCREENLIGHT_TIME_MAXDURATION = "screenlight_time_maxduration";
    String SCREENLIGHT_LEVEL_MAX = "screenlight_level_max";
    String SCREENLIGHT_LEVEL = "screenlight_level";
    /**
     * 亮屏界面类型
     */
    String LAST_SCREEN_STYLE = "last_screen_style";
    String MUSIC_JSON_LAST = "music_json_last";
    String EMPTY = "";
    String FUCTION_SPO2H = "fuction_spo2h";
    String FUCTION_SKIN = "fuction_skin";
    String FUNCTION_SKIN_TYPE = "function_skin_type";
    String IS_OPEN_WEAR_DETECT_SKIN = "is_open_wear_detect_skin";
    String FUCTION_MESSAGE_SCREENLIGHT = "fuction_message_screenlight";

    String CHAMGE_THEME = "chamge_theme";
    String THEME_VALUE = "theme_value";
    String OAD_NORIC = "oad_noric";
    String OAD_HUIDING = "oad_huiding";
    /**
     * The value contains an uppercase A. String keys compare case-sensitively, so angio_adjuster
     * in lowercase would be a different entry.
     */
    String ANGIO_ADJUSTER = "angio_Adjuster";

    String FUNCTION_VALUE_SPO = "_FUNCTION_VALUE_SPO";
    String KEY_LAST_SPO_VALUE = "_KEY_LAST_SPO_VALUE";
    String KEY_FLAG_TEMP = "_Flag_Temp";

    // 血糖单位
    String BLOOD_GLUCOSE_UNIT_FLAG = "_blood_glucose_unit_flag";
    // 基础血脂单位
    String BC_BLOOD_FATS_UNIT_FLAG = "_bc_blood_fats_unit_flag";
    // 尿酸单位
    String BC_URIC_ACID_UNIT_FLAG = "_bc_uric_acid_unit_flag";

    String TAKE_PHOTO_OPRATE_PERMISSION = "take_photo_oprate_permission";

    /**
     * This and the next key form a high/low pair with distinct values. Each bound is kept under
     * its own entry.
     */
    String HEART_WARING_HIGHRATE = "heart_waring_highrate";
    String HEART_WARING_LOWRATE = "heart_waring_lowrate";
    String NICKNAME_POST_NUMBER = "nickname_post_number";
    /**
     * Unlike its snake_case neighbours, this value is camelCase. It must be reproduced with the
     * same capitals.
     */
    String MSGPOSTNUMBER = "msgPostNumber";

    String BP_SETTING_MODEL = "bp_setting_model";
    String BP_SETTING_HIGHT = "bp_setting_hight";
    String BP_SETTING_LOW = "bp_setting_low";
    String LASTER_BP_DETECT_MODEL = "laster_bp_detect_model";
    String BLOOD_GLUCOSE_TARGET = "blood_glucose_target";


    //MSG
    String MSG_IS_OPEN_QQ = "msg_is_open_qq";
    /**
     * Every msg_is_open_ value in this group has a msg_is_support_ twin with the same suffix in
     * the group that follows. Both lists hold 25 entries in the same order, from qq through
     * phonenote, so adding a channel means adding a key to each list.
     */
    String MSG_IS_OPEN_WECHAT = "msg_is_open_wechat";
    String MSG_IS_OPEN_SINA = "msg_is_open_sina";
    String MSG_IS_OPEN_MESSENGER = "msg_is_open_messenger";
    String MSG_IS_OPEN_WHATSAPP = "msg_is_open_whatsapp";
    String MSG_IS_OPEN_TWITTER = "msg_is_open_twitter";
    String MSG_IS_OPEN_FACEBOOK = "msg_is_open_facebook";
    String MSG_IS_OPEN_INSTAGRAM = "msg_is_open_instagram";
    String MSG_IS_OPEN_LINKEDIN = "msg_is_open_linkedin";
    String MSG_IS_OPEN_DINGDING = "msg_is_open_dingding";
    String MSG_IS_OPEN_LINE = "msg_is_open_line";
    String MSG_IS_OPEN_COMPANY_QQ = "msg_is_open_company_qq";
    String MSG_IS_OPEN_FLICKR = "msg_is_open_flickr";
    String MSG_IS_OPEN_GMAIL = "msg_is_open_gmail";
    /**
     * The suffix KakaoTalk keeps its capitals here and in its msg_is_support_ twin, so the two
     * stay matched only while both keep the same case.
     */
    String MSG_IS_OPEN_KAKAOTALK = "msg_is_open_KakaoTalk";
    String MSG_IS_OPEN_SKYPE = "msg_is_open_skype";
    String MSG_IS_OPEN_SNAPCHAT = "msg_is_open_snapchat";
    String MSG_IS_OPEN_TELEGRAM = "msg_is_open_telegram";
    String MSG_IS_OPEN_TIKTOK = "msg_is_open_tiktok";
    String MSG_IS_OPEN_WXWORK = "msg_is_open_wxwork";

    String MSG_IS_OPEN_ALIWAWA = "msg_is_open_aliwawa";
    /**
     * The other suffix sits beside named channels as an ordinary key; nothing in this interface
     * treats it differently from them.
     */
    String MSG_IS_OPEN_OTHER = "msg_is_open_other";

    String MSG_IS_OPEN_CONNECTED = "msg_is_open_connected";
    String MSG_IS_OPEN_PHONECALL = "msg_is_open_phonecall";
    String MSG_IS_OPEN_PHONENOTE = "msg_is_open_phonenote";


    /**
     * This support list mirrors the msg_is_open_ list above entry for entry, including KakaoTalk's
     * capitals, so a suffix added to one list should be added to the other in the same position.
     */
    String MSG_IS_SUPPORT_QQ = "msg_is_support_qq";
    String MSG_IS_SUPPORT_WECHAT = "msg_is_support_wechat";
    String MSG_IS_SUPPORT_SINA = "msg_is_support_sina";
    String MSG_IS_SUPPORT_MESSENGER = "msg_is_support_messenger";
    String MSG_IS_SUPPORT_WHATSAPP = "msg_is_support_whatsapp";
    String MSG_IS_SUPPORT_TWITTER = "msg_is_support_twitter";
    String MSG_IS_SUPPORT_FACEBOOK = "msg_is_support_facebook";
    String MSG_IS_SUPPORT_INSTAGRAM = "msg_is_support_instagram";
    String MSG_IS_SUPPORT_LINKEDIN = "msg_is_support_linkedin";
    String MSG_IS_SUPPORT_DINGDING = "msg_is_support_dingding";
    String MSG_IS_SUPPORT_LINE = "msg_is_support_line";
    String MSG_IS_SUPPORT_COMPANY_QQ = "msg_is_support_company_qq";
    String MSG_IS_SUPPORT_FLICKR = "msg_is_support_flickr";
    String MSG_IS_SUPPORT_GMAIL = "msg_is_support_gmail";
    String MSG_IS_SUPPORT_KAKAOTALK = "msg_is_support_KakaoTalk";
    String MSG_IS_SUPPORT_SKYPE = "msg_is_support_skype";
    String MSG_IS_SUPPORT_SNAPCHAT = "msg_is_support_snapchat";
    String MSG_IS_SUPPORT_TELEGRAM = "msg_is_support_telegram";
    String MSG_IS_SUPPORT_TIKTOK = "msg_is_support_tiktok";
    String MSG_IS_SUPPORT_WXWORK = "msg_is_support_wxwork";
    String MSG_IS_SUPPORT_ALIWAWA = "msg_is_support_aliwawa";
    String MSG_IS_SUPPORT_OTHER = "msg_is_support_other";
    String MSG_IS_SUPPORT_CONNECTED = "msg_is_support_connected";
    String MSG_IS_SUPPORT_PHONECALL = "msg_is_support_phonecall";
    String MSG_IS_SUPPORT_PHONENOTE = "msg_is_support_phonenote";

    /**
     * hrv
     */
    String FUCTION_HRV = "fuction_hrv";
    String FUCTION_HEATWARING = "fuction_heatwaring";
    String FUCTION_BLOOD_GLUCOSE = "fuction_blood_glucose";
    String FUCTION_BLOOD_GLUCOSE_ADJUSTING = "fuction_blood_glucose_adjusting";
    /**
     * This key and the later fuction_blood_glucose_multiple_adjusting and
     * blood_glucose_multiple_adjusting_switch values are three distinct strings, so each holds its
     * own separate entry.
     */
    String HAVE_BLOOD_GLUCOSE_MULTIPLE_ADJUSTING_SETTING = "have_blood_glucose_multiple_adjusting_setting";
    String FUCTION_BLOOD_GLUCOSE_RISK_ASSESSMENT = "fuction_blood_glucose_risk_assessment";
    String FUCTION_BLOOD_GLUCOSE_VALUE = "fuction_blood_glucose_value";
    String FUCTION_TRUN_HANDLER = "fuction_trun_handler";
    String FUCTION_DATA_DAY = "fuction_data_day";
    /**
     * This value and nightTurnsettingFuction two lines down are camelCase with the word order
     * reversed relative to their constant names. Search by value when matching them to stored
     * data.
     */
    String FUCTION_HEARTWARING = "heartWaringFuction";
    String FUCTION_HID = "fuction_hid";
    String FUCTION_NIGHTTURN_SETTING = "nightTurnsettingFuction";
    String FUCTION_PPG = "fuction_ppg";

    String LASTER_INCH_WEIGHT = "laster_inch_weight";
    /**
     * The _one and _two suffixes extend laster_inch_weight, giving three separate entries rather
     * than one value with parts.
     */
    String LASTER_INCH_WEIGHT_ONE = "laster_inch_weight_one";
    String LASTER_INCH_WEIGHT_TWO = "laster_inch_weight_two";
    String LASTER_FITNESS_SELECTPAGE = "laster_fitness_selectpage";

    String SLEEP_FLAG = "sleep_flag";

    String NOTIFY_OTHER_APP = "notify_other_app";


    /**
     * The start, end and duration values for long seat are three separate keys, so a caller that
     * changes the period must write each one.
     */
    String LONG_SEAT_START_TIME = "long_seat_start_time";
    String LONG_SEAT_END_TIME = "long_seat_end_time";
    String LONG_SEAT_HOWLONG_TIME = "long_seat_howlong_time";

    /**
     * Default and custom night turn levels have distinct values, so writing the custom level never
     * replaces the default one.
     */
    String NIGHT_TURN_LEVEL_DEFAULT = "night_turn_level_default";
    String NIGHT_TURN_LEVEL_CUSTOM = "night_turn_level_custom";

    /**
     * This start time and the end time below are stored independently of the two levels above, as
     * two more keys under the night_turn_ prefix.
     */
    String NIGHT_TURN_START_TIME = "night_turn_start_time";
    String NIGHT_TURN_END_TIME = "night_turn_end_time";

    /**
     * 测试用
     */
    String TEST_NOTIFY_FLAG = "test_notify_flag";
    String BLE_DFULANG_TYPE = "ble_dfulang_type";
    String BLE_IS_DFULANG = "ble_is_dfulang";
    /**
     * The value keeps its leading underscore and capitals, so IS_TEST_URL without the underscore
     * would name a different entry.
     */
    String IS_TEST_URL = "_IS_TEST_URL";
    String IS_NO_ALARM = "is_no_alarm";
    /**
     * 手表有联系人设置
     */
    String FUCTION_CONTACT = "fuction_contact";

    /**
     * 语言相关
     */
    String LANGUAGE_STR = "language_str";
    String LANGUAGE_STR_SYS = "language_str_sys";
    String LANGUAGE_IS_SYS = "language_is_sys";
    String LANGUAGE_IS_READ_DATA = "language_is_read_data";
    /**
     * 是否支持蓝牙通话
     */
    String IS_HAVE_BT_CALL = "_IS_HAVE_BT_CALL";
    /**
     * This and the next two values share the _K_ prefix and capitals. Each must be matched
     * exactly, including the leading underscore.
     */
    String K_AUDIO_STATUS = "_K_AUDIO_STATUS";
    String K_BT_ON_OFF_STATE = "_K_BT_ON_OFF_STATE";
    String K_IS_BT_CONNECTED = "_K_IS_BT_CONNECTED";
    String KM_IS_NEW = "km_is_new";
    String VERSION_IS_NEW_OAD = "version_is_new_oad";

    String UI_SERVER_BASEINFO = "ui_server_baseinfo";
    String UI_COUSTOM_BASEINFO = "ui_coustom_baseinfo";
    String IS_HAVE_UI_SERVER = "is_have_ui_server";
    String IS_HAVE_UI_CUSTOM = "is_have_ui_custom";
    String IS_CUSTOM_SERVICE = "is_custom_service";
    String CUSTOM_SERVICE_HOST = "custom_service_host";
    String CUSTOM_DEVICE_NUMBER = "custom_device_number";


    /**
     * 注册用户的性别
     */
    String REGISTER_PERSON_SEX = "register_person_sex";

    String SEND_WEATHER_DATA_STR = "send_weather_data_str";
    String SEND_WEATHER_CRC_INT = "send_weather_crc_int";
    /**
     * weather_type and int_weather_type two lines down are different strings, so they address two
     * separate entries despite the similar names.
     */
    String WEATHER_TYPE = "weather_type";

    String INT_WEATHER_TYPE = "int_weather_type";

    String REGISTER_BY_TOURIST = "register_by_tourist";

    /**
     * This someone key and the tourist key below keep two account values side by side under
     * distinct strings.
     */
    String ACCOUNT_GSON_SOMEONE = "account_gson_someone";
    String ACCOUNT_GSON_TOURIST = "account_gson_tourist";

    String INT_PROTICL_TYPE = "int_proticl_type";
    String HAVE_CONNECT_SCREENLIGHT = "have_connect_screenlight";
    String HAVE_INIT_SET_NOTIFY = "have_init_set_notify";
    /**
     * Three numbered alarm slots follow, each an open key paired with a time key sharing the same
     * digit. A fourth slot would need a new open/time pair with its own digit.
     */
    String ALARM_OPEN_1 = "alarm_open_1";
    String ALARM_TIME_1 = "alarm_time_1";
    String ALARM_OPEN_2 = "alarm_open_2";
    String ALARM_TIME_2 = "alarm_time_2";
    String ALARM_OPEN_3 = "alarm_open_3";
    String ALARM_TIME_3 = "alarm_time_3";

    /**
     * The value equals the constant name in uppercase, unlike the lowercase keys around it.
     */
    String PIC_DIAL_PATH = "PIC_DIAL_PATH";
    String IS_ECG_ALWAYS_OPEN = "is_ecg_always_open";
    /**
     * 拍照功能
     */
    String FUCTION_CAMERA = "fuction_camera";

    String KEY_WECHAT_FLAG = "_key_wechat_flag";


    String IS_HAVE_CONNECT_HEART_DETECT = "is_have_connect_heart_detect";
    String IS_HAVE_FUCTION_HEART_DETECT = "is_have_fuction_heart_detect";
    String IS_HAVE_CONNECT_BP_DEVICE = "is_have_connect_bp_device";

    /**
     * 功能开关
     */
    String FUNCTION_FLAG = "functionflag";

    // 血糖单位
    String FUNCTION_BLOOD_GLUCOSE_UNIT = "function_blood_glucose_unit";
    // 基础血脂单位
    String FUNCTION_BC_BLOOD_FATS_UNIT = "function_bc_blood_fats_unit";
    // 尿酸单位
    String FUNCTION_BC_URIC_ACID_UNIT = "function_bc_uric_acid_unit";


    /**
     * 功能开关CPU TYPE
     */
    String FUNCTION_CPU_TYPE = "function_cpu_type";
    /**
     * 功能开关：是否开了精准睡眠
     */
    String PRECISION_SLEEP_FUNCTION = "precision_sleep_function";
    /**
     * 功能开关：多运动模式默认方式
     */
    String MULTSPORTMODE_FUNCTION = "multsportmode_function";

    /**
     * 功能开关：多运动模式类型
     */
    String MULTSPORTMODE_FUNCTION_TYPE = "multsportmode_function_type";

    /**
     * This and the next key differ only in their prefixes, cleardata and reset, so they address
     * separate entries.
     */
    String CLEARDATA_FUNCTION = "cleardata_function";
    String RESET_FUNCTION = "reset_function";
    String CAN_SEND_MAX_LENGTH = "can_send_max_length";
    /**
     * As with PIC_DIAL_PATH, the value is the constant name itself in uppercase.
     */
    String BLOOD_COMPOSITION_TYPE = "BLOOD_COMPOSITION_TYPE";
    String FUCTION_DRINK = "fuction_drink";
    String FUCTION_FTG = "fuction_ftg";

    String HAVE_INIT_SET_PERMISSION = "have_init_set_permission";

    String HAVE_RESET_PASSWORD = "have_reset_password";

    String FUCTION_HOUR_FORMAT = "fuction_hour_format";
    String FUCTION_FTG_SHOW = "fuction_ftg_show";

    String FUCTION_WEATHER = "fuction_weather";
    String IS_OPEN_WEATHER = "is_open_weather";

    String FUCTION_TEMPTURE = "fuction_tempture";
    String FUCTION_TEMPTURE_SHOW = "fuction_tempture_show";

    String IS_IN_PTT = "is_in_ptt";
    String FUCTION_TEMPTURE_UNIT = "fuction_tempture_unit";
    /**
     * C,F
     */
    String FUNCTION_TEMP_C = "C";
    /**
     * This value and FUNCTION_TEMP_C above are single uppercase letters rather than snake_case
     * keys. Any comparison against them is case-sensitive, so a lowercase f would match neither.
     */
    String FUNCTION_TEMP_F = "F";
    String FUCTION_TEMPTURE_ONLY_IN_DEVICE = "fuction_tempture_only_in_device";
    String FUCTION_CAMERA_CAN_INSIDE_USE_DEVICE = "fuction_camera_can_inside_use_device";

    String FUCTION_AUTO_INCALLING = "fuction_auto_incalling";
    String FUCTION_HAVE_WOMEN = "fuction_have_women";
    String FUCTION_HAVE_CONNECT_WATCH_WOMEN = "fuction_have_connect_watch_women";
    String FUCTION_LONGSEAT = "fuction_longseat";
    String FUCTION_TEMPTURE_AUTO_TEST = "fuction_tempture_auto_test";
    String FUCTION_TEMPTURE_READ_DATA_TYPE = "fuction_tempture_read_data_type";

    String FUCTION_TEMPTURE_IN_DF = "fuction_tempture_in_df";
    String FUCTION_TEMPTURE_SKIN = "fuction_tempture_skin";

    String FUCTION_HRV_TYPE = "fuction_hrv_type";
    String FUCTION_WECHAT_SPORT = "fuction_wechat_sport";
    String IS_GOOGLE_FIT_BINDER = "is_google_fit_binder";
    String FUCTION_MUSIC = "fuction_music";
    String FUCTION_MUSIC_CONTROL = "fuction_musiccontrol";
    String IS_OPEN_MUSIC_CONTROL = "is_open_music_control";
    String FUCTION_SCREENLIGNT_TIME = "fuction_screenlignt_time";
    String FUCTION_SPO2H_SUPPORT_DETECT = "fuction_spo2h_support_detect";
    String FUCTION_SPO2H_SHOW = "fuction_spo2h_show";
    String FUCTION_FIND_PHONE = "fuction_find_phone";
    String FUCTION_FIND_PHONE_UI = "fuction_find_phone_ui";
    String IS_OPEN_FIND_PHONE = "is_open_find_phone";
    String FUCTION_SPORT_MODEL = "fuction_sport_model";
    String FUCTION_SPORT_MODEL_SHOW = "fuction_sport_model_show";
    String FUCTION_BLOOD_GLUCOSE_OPEN = "fuction_blood_glucose_open";
    String FUCTION_BLOOD_GLUCOSE_MULTIPLE_ADJUSTING = "fuction_blood_glucose_multiple_adjusting";
    String BLOOD_GLUCOSE_ADJUSTING_SWITCH = "blood_glucose_adjusting_switch";
    String BLOOD_GLUCOSE_MULTIPLE_ADJUSTING_SWITCH = "blood_glucose_multiple_adjusting_switch";
    String BLOOD_GLUCOSE_MODEL = "blood_glucose_model";

    String FUCTION_BLOOD_COMPOSITION_OPEN = "fuction_blood_composition_open";
    /**
     * The double underscore appears in both the name and the value. Editing the value to a single
     * underscore would address a different entry.
     */
    String BLOOD_COMPOSITION__ADJUSTING_SWITCH = "blood_composition__adjusting_switch";
    String FUCTION_BLOOD_COMPOSITION = "fuction_blood_composition";

    String FUCTION_COUNTDOWN = "fuction_countdown";
    String FUCTION_HRV_ALL_DAY = "fuction_hrv_all_day";

    String FUCTION_FIVEMIUTE_BP = "fuction_fivemiute_bp";

    String FUNCTION_MET = "function_met";

    String IS_OPEN_MET = "is_open_met";

    /**
     * The value ends in _int while the name ends in TYPE. Code is matched to stored data by the
     * value.
     */
    String ECG_FUNCTION_TYPE = "ecg_function_int";
    String ECG_FUNCTION = "ecg_function";
    String ECG_FUNCTION_CONNECT = "ecg_function_connect";

    String IS_HAVE_DRINK_DATA = "is_have_drink_data";

    /**
     * The heart key on this line and the is_open_ key after it pair a fuction_ entry with an
     * on/off entry sharing the fiveminute_heart idea, while fivemiute in the fuction_ values is
     * spelled differently from fiveminute in the is_open_ values.
     */
    String FUCTION_FIVEMIUTE_HEART = "fuction_fivemiute_heart";
    String IS_OPEN_FUCTION_FIVEMINUTE_HEART = "is_open_fuction_fiveminute_heart";
    String IS_OPEN_FUCTION_FIVEMINUTE_BP = "is_open_fuction_fiveminute_bp";

    String FUCTION_HRV_HAVE_CONNECT = "fuction_hrv_have_connect";
    String FUCTION_INCH = "fuction_inch";
    String IS_OPEN_FUCTION_INCH = "is_open_fuction_inch";
    String FUCTION_HEALTH_REMIND = "fuction_health_remind";
    String FUCTION_STOP_WATCH = "fuction_stop_watch";
    String IS_OPEN_STOP_WATCH = "is_open_stop_watch";

    String FUCTION_DISCONNECT_REMIND = "fuction_disconnect_remind";
    String IS_OPEN_DISCONNECT_REMIND = "is_open_disconnect_remind";

    String FUCTION_PHONE_FIND_DEVICE = "fuction_phone_find_device";

    String FUCTION_ECG_ALWAYS_OPEN = "fuction_ecg_always_open";


    String FUCTION_BODY_COMPOMONENT = "fuction_body_compomonent";

    String IS_OPEN_FIND_PHONE_UI = "is_open_find_phone_ui";
    String FUCTION_LONG_CLICK_LOCK = "fuction_long_click_lock";
    String IS_OPEN_LONG_CLICK_LOCK = "is_open_long_click_lock";
    String FUCTION_BREATH = "fuction_breath";
    String FUCTION_BREATH_TYPE = "fuction_breath_type";
    String FUCTION_BIG_DATA_TRAN_TYPE = "fuction_big_data_tran_type";
    String NOT_DELETE_LOG = "not_delete_log";
    String FUCTION_AUTO_HRV = "fuction_auto_hrv";
    String IS_OPEN_AUTO_HRV = "is_open_auto_hrv";
    String IS_OPEN_TEMPTURE_AUTO_TEST = "is_open_tempture_auto_test";
    String IS_OPEN_MESSAGE_LIGHTSCREEN = "is_open_message_lightscreen";
    String IS_OPEN_CHECK_WEAR = "is_open_check_wear";
    String IS_OPEN_BLOOD_GLUCOSE_AUTO_TEST = "is_open_blood_glucose_auto_test";
    String IS_OPEN_BLOOD_COMPOSITION_AUTO_TEST = "is_open_blood_composition_auto_test";

    /**
     * Another camelCase value, kept apart from the snake_case convention of most keys here.
     */
    String PREVIOUS_MUTE_MODE = "previousMuteMode";

    /**
     * multi_text_alarm, multi_alarm and multi_alarm_type are three independent entries. None is
     * derived from another.
     */
    String MULTI_TEXT_ALARM = "multi_text_alarm";
    String MULTI_ALARM = "multi_alarm";
    String MULTI_ALARM_TYPE = "multi_alarm_type";
    /**
     * 睡眠是否已经更新
     */
    String IS_SLEEP_UPDATE = "is_sleep_update";
    /**
     * 更新心率报警开关
     */
    String UDPATE_HEART_WARNNING_TOGGLE = "udpate_heart_warnning_toggle";
    String IS_OPEN_PPG = "is_open_ppg";
    String IS_OPEN_VOICE_BP_HEART = "is_open_voice_bp_heart";
    /**
     * The value omits the open part that the constant name has. Lookups must use
     * is_night_trun_wrist exactly.
     */
    String IS_OPEN_NIGHT_TRUN_WRIST = "is_night_trun_wrist";
    String IS_OPEN_HEART_WARING = "is_open_heart_waring";
    /**
     * The SOS_CALL_TIMES value and its _MIN and _MAX variants are uppercase without a leading
     * underscore, and IS_OPEN_SPOH2_LOW_REMAIN sits between them without belonging to the trio.
     */
    String KEY_SOS_CALL_TIMES = "SOS_CALL_TIMES";
    String KEY_SOS_CALL_TIMES_MIN = "SOS_CALL_TIMES_MIN";
    String IS_OPEN_SPOH2_LOW_REMAIN = "is_open_spoh2_low_remain";
    String KEY_SOS_CALL_TIMES_MAX = "SOS_CALL_TIMES_MAX";
    String IS_OPEN_SPOH2_NIGHT_MONITOR = "is_open_spoh2_night_monitor";
    String IS_OPEN_SPORT_OVER_REMAIN = "is_open_sport_over_remain";
    /**
     * The value joins longseat into one word, matching fuction_longseat, while the constants
     * LONG_SEAT_START_TIME and the like use long_seat.
     */
    String IS_OPEN_LONG_SEAT = "is_open_longseat";
    String IS_OPEN_TRUN_HANDLER = "is_open_trun_handler";
    String IS_OPEN_AUTO_INCALLING = "is_open_auto_incalling";
    String IS_OPEN_PRESSURE = "is_open_pressure";
    String FUNCTION_PRESSURE = "function_pressure";
    String FUCTION_SPORT_OVER_REMAIN = "fuction_sport_over_remain";
    String IS_B8_ALL_ZREO = "is_b8_all_zreo";
    /**
     * This value is the fuction_ counterpart of is_open_spoh2_low_remain above, sharing the same
     * spoh2_low_remain suffix.
     */
    String FUCTION_SPOH2_LOW_REMAIN= "fuction_spoh2_low_remain";
    String FUCTION_SPOH2_NIGHT_MONITOR = "fuction_spoh2_night_monitor";
    String FUCTION_CHECK_WEAR = "fuction_check_wear";
    String FUCTION_VOICE_BP_HEART = "fuction_voice_bp_heart";
    /**
     * The value repeats the constant name in uppercase. Its spelling, FRAMGMENT and STATUE, must
     * be kept as is for lookups to match.
     */
    String IS_SHOW_FRAMGMENT_WOMAN_STATUE = "IS_SHOW_FRAMGMENT_WOMAN_STATUE";
    String FUCTION_SCREEN_STYLE = "fuction_screen_style";
    String FUCTION_SCREEN_STYLE_COUNT = "fuction_screen_style_count";
    String SSBR_MINSPO2H_VALUE = "ssbr_minspo2h_value";

    /**
     * The _zero variant on the next line is a separate entry, not a flag inside this one.
     */
    String FUCTION_SPO2H_BREATHBREAK = "fuction_spo2h_breathbreak";
    String FUCTION_SPO2H_BREATHBREAK_ZERO = "fuction_spo2h_breathbreak_zero";
    String IS_REMIND_AFTER_SP_DETECT = "is_remind_after_sp_detect";

    String FUCTION_BP = "fuction_bp";
    /**
     * The digits 10 are part of the key string, so a caller changing the interval would still read
     * and write under this same value.
     */
    String READ_DATA_10_MINUTE = "read_data_10_minute";

    String IS_HAVE_SHOW_BOTTOM_VIEW = "is_have_show_bottom_view";

    String PHONE_LASTER_STATE = "phone_laster_state";
    String UPDATE_PHONE_INFO = "update_phone_info";
    String UPDATE_GOOGLE_FIT_TIME = "update_google_fit_time";
    String UPDATE_DEVICE_INFO = "update_device_info";

    /**
     * have_world_clock and world_clock_list on the next line are two separate keys under the
     * world_clock name.
     */
    String HAVE_WORLD_CLOCK = "have_world_clock";
    String WORLD_CLOCK_LIST = "world_clock_list";

}
