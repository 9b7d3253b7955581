/*
 * Plain data holder for one alarm. Every field starts at its Java default (null, 0 or false) and
 * changes only through its setter.
 */
package com.evmero.hband.util;

/**
 * One alarm of a band as MultiAlarmSp keeps it: the band's address, the alarm id, its flag
 * (address-id), time, repeat days, scene, the one-off date and whether it is on.
 */
public class MultiAlarmSetting {
    private String bluetoothAddress;
    /**
     * Stored as given; nothing here builds it from the address and id, so callers must keep it
     * matching those two fields.
     */
    private String MAFlag;
    private int alarmId;
    private int alarmHour;
    private int alarmMinute;
    /**
     * Kept as the caller's string, with no parsing or checking in this class.
     */
    private String repeatStatus;
    private int scene;
    /**
     * Kept as a string and not checked; it stays null until set.
     */
    private String unRepeatDate;
    /**
     * False until setOpen(true) is called.
     */
    private boolean open;

    /**
     * Before any setter runs, hour and minute read 0, scene reads 0, open reads false and every
     * string reads null.
     */
    public MultiAlarmSetting() {
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public void setMAFlag(String MAFlag) {
        this.MAFlag = MAFlag;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    /**
     * Stored unchecked; no range is enforced on hour or minute here.
     */
    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public String getRepeatStatus() {
        return repeatStatus;
    }

    public void setRepeatStatus(String repeatStatus) {
        this.repeatStatus = repeatStatus;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getUnRepeatDate() {
        return unRepeatDate;
    }

    public void setUnRepeatDate(String unRepeatDate) {
        this.unRepeatDate = unRepeatDate;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
