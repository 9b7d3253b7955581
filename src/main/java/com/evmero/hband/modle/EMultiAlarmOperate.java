/*
 * Lists result codes for multi-alarm operations: set, clear and read outcomes, full-list and
 * report events, a device-side change notice and UNKNOWN.
 */
package com.evmero.hband.modle;

public enum EMultiAlarmOperate {
    SETTING_SUCCESS,
    SETTING_FAIL,
    CLEAR_SUCCESS,
    CLEAR_FAIL,
    READ_SUCCESS,
    READ_FAIL,
    READ_SUCCESS_NULL,

    READ_SUCCESS_SAVE,//读取到闹铃 保存本地
    READ_SUCCESS_SAME_CRC,//手环多场景闹钟没有变化

    ALARM_FULL,
    ALARM_REPORT,//闹钟上报
    ALARM_REPORT_DATE_ERROR,
    DEVICE_ALARM_MODIFY,//设备端闹钟被修改
    UNKNOWN
}
