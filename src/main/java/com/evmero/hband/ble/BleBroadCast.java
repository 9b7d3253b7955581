/*
 * Holds string constants that serve as event identifiers shared across the BLE code. Interface
 * fields are implicitly public static final, so any class can implement this interface or name it
 * to use them. Senders and listeners have to use the same constant, and the strings are compared
 * by value, so each value must stay distinct from every other one here.
 */
package com.evmero.hband.ble;

public interface BleBroadCast {

    String DISCONNECTED_DEVICE_CODE_133 = "disconnected_device_code_133";
    String CONNECTED_DEVICE_FAIL = "connected_device_fail";
    String DISCONNECTED_DEVICE_CODE_257 = "disconnected_device_code_257";


    String SCAN_DEVICE_NULL = "scan_device_null";
    String SCAN_DEVICE_OVET_TIME = "scan_device_ovet_time";
    String CONNECT_SUCCESS_HAVE_SERVICE_BUT_UNEXIT = "connect_success_have_service_but_unexit";
    String TEST_NOTIFY = "test_notify";

    /**
     * This value is the same string as the Android platform's BluetoothAdapter
     * ACTION_STATE_CHANGED action. It therefore matches the system broadcast sent when the adapter
     * changes power state, not an app-defined event.
     */
    String BLUETOOTH_OPEN_CLOSE = "android.bluetooth.adapter.action.STATE_CHANGED";


    //读取数据开始
    String READ_DEVICE_DATA_START = "read_device_data_start";
    //读取数据结束
    String READ_DEVICE_DATA_FINISH = "read_device_data_finish";


    /**
     * The stored value can differ from the constant name. For example, CONNECTED_DEVICE_SUCCESS
     * holds "bbc_connecting_device_success". Any code that matches on raw strings must use the
     * value, not the name.
     */
    String WANT_CONNECT_DEVICE = "bbc_want_connect_device";//想要连接设备宣告
    String CONNECTED_DEVICE_SUCCESS = "bbc_connecting_device_success";//连接设备成功

    //连接的时候是否有服务
    String CONNECTING_DEVICE_AND_FINDER_SERVER = "bbc_connecting_device";

    String OAD_SCAN_AND_FINDER_SERVER = "scan_and_finder_server_for_oad";

    String WANT_DISCONNECTING_DEVICE = "bbc_want_disconnecting_device";//想要断开设备宣告
    String DISCONNECTED_DEVICE_SUCCESS = "bbc_disconnected_device_success";//断开设备成功


    String WANT_PASSWORD_CHECK = "bbc_want_password_check";//想要校验设备密码
    String PASSWORD_CHECK_SUCCESS = "bbc_check_pasword_success";//校验密码成功
    String PASSWORD_CHECK_FAIL = "bbc_check_pasword_fail";//校验密码失败


    String PASSWORD_MODIFY_SUCCESS = "bbc_password_modify_success";//修改密码成功
    String PASSWORD_MODIFY_FAIL = "bbc_password_modify_fail";//修改密码失败


    String BATTERY_SERVER = "bbc_batter_server";//读取电池信息
    String BATTERY_SERVER_ORIGINAL = "bbc_battery_server_original";//读取到的电池原生
    String BATTERY_SERVER_READ_DATA = "battery_server_read_data";
    String ECG_SERVER = "ecg_server";
    String BP_SERVER = "bp_server";

    String BP_ADC = "bp_adc";
    String SERVER_PROBLEM = "bbc_server_problem";


    //电池剩余电量变动通知
    String BATTERY_UPDATE_LEVEL = "battery_update_level";
    /**
     * This value keeps upper case, while UPDATE_UI_CALLBACK_02 and _05 hold lower-case values.
     * String matching is case-sensitive, so changing the case of any value changes which listeners
     * receive it.
     */
    String UPDATE_UI_CALLBACK_01 = "UPDATE_UI_CALLBACK_01";
    String UPDATE_UI_CALLBACK_02 = "update_ui_callback_02";
    String UPDATE_UI_CALLBACK_05 = "update_ui_callback_05";
    //更新当前阻塞发送的当前进度
    String UPDATE_UI_SEND_BLOCK = "update_ui_send_block";

    //数据发送完成
    String UPDATE_UI_DATA_SEND_FINISH = "update_ui_data_send_finish";

    //心率通知数据传给主界面
    String HEART_VALUE_E_55 = "heart_value_e_55";

    String MUSIC_CHANGE = "music_change";
    //主要用于提示连接上的设备，弹出绑定界面。
    String HAVE_CONNECT_WATCH = "have_connect_watch";

    String UPDATE_UI_CALLBACK_03 = "UPDATE_UI_CALLBACK_03";

    String AUTO_CONNECT_ING = "auto_connect_ing";

    String BIG_DATA_CONTENT_PROGRESS = "big_data_content_progress";
    //在初步连接成功的情况下，截到的原始ecg数据结果。
    String ORIGINAL_ECG_AUTO = "original_ecg_auto";

    String ORIGINAL_BODY_COMPONENT = "original_body_component";

    String MUST_UPDATE_OAD = "must_update_oad";

    String PTT_MODEL_STATE = "ptt_model_state";

    String ORIGINAL_DATE_UPDATE = "original_date_update";

    String PREMISS_CALL_PHONE = "premiss_call_phone";


    String GET_RSSI_VALUE = "get_rssi_value";
    String READ_RSSI_VALUE = "read_rssi_value";

    String SMS_REGISTER = "sms_register";

    String READ_DEVICE_DATA_AFTER_BINDER = "read_device_data_after_binder";

    String AUTO_CONNECT_DEVICE_BY_SCAN_AFTER_OAD_SUCCESS = "auto_connect_device_by_scan_after_oad_success";

    String PREMISS_ANSWER_PHONE_CALLS = "premiss_answer_phone_calls";


    String HUITOP_UI_SERVER_START = "huitop_ui_server_start";//华拓UI服务初始化

    String HUITOP_UI_SERVER = "huitop_ui_server";//华拓UI服务初始化结果


    /**
     * Here, as with CHANGE_FRAGMENT_LAYOUT, the value repeats the constant name exactly. Renaming
     * the constant without also editing the string leaves the matched value unchanged.
     */
    String MUSIC_CHANGE_STOP_9991_9992 = "MUSIC_CHANGE_STOP_9991_9992";

    String CHANGE_FRAGMENT_LAYOUT = "CHANGE_FRAGMENT_LAYOUT";


    String UPDATE_LOG_WRITE = "update_log_write";


    String PHONE_OFF = "phone_off";

}
