/*
 * Maps one alarm for a device to a row of the ActiveAndroid table MultiAlarms, holding its hour
 * and minute, repeat pattern, one-off date, scene and on/off state. The full constructor builds
 * MAFlag from the Bluetooth address and alarm id. Because that column is unique with REPLACE on
 * conflict, saving another bean with the same address and id overwrites the stored row.
 * getRepeatIntStatus turns the stored binary repeat text into an int.
 */
package com.evmero.hband.modle;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "MultiAlarms")
public class MultiAlarmBean extends Model {

    @Column(name = "MAFlags",unique = true,onUniqueConflict = Column.ConflictAction.REPLACE)
    public String MAFlag; //手环mac & alarmId--> 用来做唯一标识符

    @Column(name = "BluetoothAddresss")
    public String BluetoothAddress;

    @Column(name = "alarmIds")
    public int alarmId;

    @Column(name = "alarmHours")
    public int alarmHour;

    @Column(name = "alarmMinutes")
    public int alarmMinute;

    @Column(name = "repeatStatuss")
    public String repeatStatus; //二进制字符串

    @Column(name = "unRepeatDates")
    public String unRepeatDate;

    @Column(name="scenes")
    public int scene;    //场景模式

    @Column(name = "isOpens")
    public boolean isOpen;


    /**
     * ActiveAndroid creates instances through this no-argument constructor when reading rows, so
     * every field starts at its Java default until filled.
     */
    public MultiAlarmBean() {
    }


    public MultiAlarmBean(String BluetoothAddress, int alarmId, int alarmHour, int alarmMinute, String repeatStatus, int scene,
                          String unRepeatDate, boolean isOpen) {
        // The key is the address, a dash, then the id, e.g. id 3 gives "<address>-3";
        // setBluetoothAddress and setAlarmId do not rebuild it, so any change to those parts needs
        // a matching setMAFlag.
        this.MAFlag = BluetoothAddress+"-"+alarmId;
        this.BluetoothAddress = BluetoothAddress;
        this.alarmId = alarmId;
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.repeatStatus = repeatStatus;
        this.scene = scene;
        this.unRepeatDate = unRepeatDate;
        this.isOpen = isOpen;
    }

    public String getBluetoothAddress() {
        return BluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        BluetoothAddress = bluetoothAddress;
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

    public int getRepeatIntStatus(){
        // Null or empty text returns -1 without parsing.
        if(TextUtils.isEmpty(repeatStatus)){
            return -1;
        }
        int repeat = -1 ;
        try {
            // Parses base 2, e.g. "0000011" gives 3; any failure is rethrown as
            // NumberFormatException whose message holds the raw text.
            repeat = Integer.valueOf(repeatStatus, 2);
        }catch (Exception e){
            throw new NumberFormatException("闹钟的repeat转化不了整型="+repeatStatus);
        }
        return repeat;
    }

    public String getMAFlag() {
        return MAFlag;
    }

    public void setMAFlag(String MAFlag) {
        this.MAFlag = MAFlag;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setRepeatStatus(String repeatStatus) {
        this.repeatStatus = repeatStatus;
    }

    public String getUnRepeatDate() {
        return unRepeatDate;
    }

    public void setUnRepeatDate(String unRepeatDate) {
        this.unRepeatDate = unRepeatDate;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    @Override
    public String toString() {
        return "MultiAlarmBean{" +
                "MAFlag='" + MAFlag + '\'' +
                ", BluetoothAddress='" + BluetoothAddress + '\'' +
                ", alarmId=" + alarmId +
                ", alarmHour=" + alarmHour +
                ", alarmMinute=" + alarmMinute +
                ", repeatStatus='" + repeatStatus + '\'' +
                ", unRepeatDate='" + unRepeatDate + '\'' +
                ", scene=" + scene+
                ", isOpen=" + isOpen +
                '}';
    }
}
