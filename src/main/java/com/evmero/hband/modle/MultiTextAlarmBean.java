/*
 * Maps one text alarm for a device to a row of the ActiveAndroid table MultiTextAlarms, holding a
 * time, a binary repeat string, a one-off date, a text message and an on/off flag. MAFlag is built
 * from the address and alarm id and is unique with REPLACE on conflict, so a later save for the
 * same pair overwrites the earlier row. copyOne duplicates a bean through the full constructor.
 * equals and hashCode compare two beans across every declared field plus the base Model's own
 * checks. getRepeatIntStatus decodes the repeat text into an int.
 */
package com.evmero.hband.modle;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Objects;

@Table(name = "MultiTextAlarms")
public class MultiTextAlarmBean extends Model {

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

    @Column(name="contents")
    public String content; //闹钟的文字内容

    @Column(name = "isOpens")
    public boolean isOpen;


    /**
     * ActiveAndroid creates instances through this no-argument constructor when reading rows, so
     * fields start at Java defaults until filled.
     */
    public MultiTextAlarmBean() {
    }

    public static MultiTextAlarmBean copyOne(MultiTextAlarmBean otherBean){
        // The copy goes through the full constructor, so MAFlag is rebuilt from otherBean's
        // address and id rather than copied from otherBean.MAFlag, and the result is a separate
        // object from otherBean.
        MultiTextAlarmBean bean  =new MultiTextAlarmBean(otherBean.BluetoothAddress,
                otherBean.alarmId,
                otherBean.alarmHour,
                otherBean.alarmMinute,
                otherBean.repeatStatus,
                otherBean.content,
                otherBean.unRepeatDate,
                otherBean.isOpen);
        return bean;
    }

    public MultiTextAlarmBean(String BluetoothAddress, int alarmId, int alarmHour, int alarmMinute, String repeatStatus,
                              String content, String unRepeatDate, boolean isOpen) {
        // MAFlag is the address, a dash and the id, e.g. id 2 gives "<address>-2"; the setters for
        // address and id leave it unchanged.
        this.MAFlag = BluetoothAddress+"-"+alarmId;
        this.BluetoothAddress = BluetoothAddress;
        this.alarmId = alarmId;
        this.alarmHour = alarmHour;
        this.alarmMinute = alarmMinute;
        this.repeatStatus = repeatStatus;
        this.content = content;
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
        // Null or empty repeat text gives -1 without parsing.
        if(TextUtils.isEmpty(repeatStatus)){
            return -1;
        }
        int repeat = -1 ;
        try {
            // Base-2 parse, e.g. "1000001" gives 65; unparseable text is rethrown as
            // NumberFormatException with the raw value in its message.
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


    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
                ", content=" + content+
                ", isOpen=" + isOpen +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The base Model must also report equality, so its own comparison takes part alongside the
        // field checks below.
        if (!super.equals(o)) return false;
        MultiTextAlarmBean that = (MultiTextAlarmBean) o;
        // Compares all nine declared fields, content included; Objects.equals treats two nulls as
        // equal and one null as unequal.
        return alarmId == that.alarmId &&
                alarmHour == that.alarmHour &&
                alarmMinute == that.alarmMinute &&
                isOpen == that.isOpen &&
                Objects.equals(MAFlag, that.MAFlag) &&
                Objects.equals(BluetoothAddress, that.BluetoothAddress) &&
                Objects.equals(repeatStatus, that.repeatStatus) &&
                Objects.equals(unRepeatDate, that.unRepeatDate) &&
                Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        // Hashes super.hashCode together with the same nine fields that equals compares, matching
        // the super.equals step there.
        return Objects.hash(super.hashCode(),MAFlag, BluetoothAddress, alarmId, alarmHour, alarmMinute, repeatStatus, unRepeatDate, content, isOpen);
    }
}
