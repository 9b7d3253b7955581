package com.evmero.hband.util.log;

/**
 * The log files the app writes, each with its file name in the log folder.
 */
public enum LogType {
    BLE_WRITE("ble_write_log.txt"),
    BLE_CHANGE("ble_change_log.txt"),
    BLE_CONNECT("ble_connect_log.txt"),
    BT_CONNECT("bt_connect_log.txt"),
    BLE_CONNECT_TEST("ble_connect_test_log.txt"),
    WEATHER_LOCATION("weather_location_log.txt"),
    DATA_UPLOAD("data_upload_log.txt");

    private final String fileName;

    LogType(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
