/*
 * Defines an ActiveAndroid row that tracks how far data for one bind state, Bluetooth address,
 * account and date has been read. It holds position counters and finish markers for several record
 * kinds, plus a data version. Both constructors set only the identity fields, and the second also
 * sets dateVersion. Positions and markers start at 0 or false and change only through setters. The
 * unique flag uses REPLACE, so saving a row with an existing flag overwrites the stored progress.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DateVersionReadAgains")
public class DateVersionReadAgain extends Model {

    /**
     * Order here is isBind-address-account-date. true, "X", "u1" and date D give "true-X-u1-D".
     * The setter writes it directly without rebuilding it from the other fields.
     */
    @Column(name = "DVRFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String DVRFlag; //是否绑定-bindAddress-账号-日期 唯一标记
    @Column(name = "Accounts")
    private String account;
    @Column(name = "BluetoothAddresss")
    private String bluetoothAddress;
    @Column(name = "isBinds")
    private boolean isBind;
    @Column(name = "Dates")
    private String date;
    @Column(name = "originalPositions")
    private int originalPosition;

    /**
     * The spo2h, HRV and temperature finish markers are ints, while the original and sleep markers
     * are booleans. toLogString treats any non-zero int as finished.
     */
    @Column(name = "spo2hOriginalPositions")
    private int spo2hOriginalPosition;
    @Column(name = "isFinishspo2hOriginals")
    private int isFinishspo2hOriginal;
    @Column(name = "hrvPositions")
    private int hrvPosition;
    @Column(name = "isFinishHRVs")
    private int isFinishHRV;
    @Column(name = "tempturePositions")
    private int tempturePosition;
    @Column(name = "isFinishTemptures")
    private int isFinishTempture;
    @Column(name = "isFinishOriginals")
    private boolean isFinishOriginal;
    @Column(name = "isFinishSleeps")
    private boolean isFinishSleep;
    /**
     * Public, unlike the other fields. Only the second constructor sets it, so rows made with the
     * first keep 0.
     */
    @Column(name = "dateversions")
    public int dateVersion;

    /**
     * Public no-argument constructor for ActiveAndroid to create instances when loading rows.
     */
    public DateVersionReadAgain() {
    }

    public DateVersionReadAgain(String account, String bluetoothAddress, boolean isBind, String Date) {
        this.DVRFlag = isBind + "-" + bluetoothAddress + "-" + account + "-" + Date;
        this.account = account;
        this.bluetoothAddress = bluetoothAddress;
        this.isBind = isBind;
        this.date = Date;
    }

    /**
     * Builds the same flag as the four-argument constructor. A row created with either one
     * replaces a saved row with the same identity, whatever its dateVersion.
     */
    public DateVersionReadAgain(String account, String bluetoothAddress, boolean isBind, String Date, int dateVersion) {
        this.DVRFlag = isBind + "-" + bluetoothAddress + "-" + account + "-" + Date;
        this.account = account;
        this.bluetoothAddress = bluetoothAddress;
        this.isBind = isBind;
        this.date = Date;
        this.dateVersion = dateVersion;
    }

    public int getSpo2hOriginalPosition() {
        return spo2hOriginalPosition;
    }

    public void setSpo2hOriginalPosition(int spo2hOriginalPosition) {
        this.spo2hOriginalPosition = spo2hOriginalPosition;
    }

    /**
     * Despite the is prefix this returns the raw int, so callers compare it with 0.
     */
    public int isFinishspo2hOriginal() {
        return isFinishspo2hOriginal;
    }

    public void setFinishspo2hOriginal(int finishspo2hOriginal) {
        isFinishspo2hOriginal = finishspo2hOriginal;
    }

    public int getDateVersion() {
        return dateVersion;
    }

    public void setDateVersion(int dateVersion) {
        this.dateVersion = dateVersion;
    }

    public String getDVRFlag() {
        return DVRFlag;
    }

    public void setDVRFlag(String DVRFlag) {
        this.DVRFlag = DVRFlag;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public boolean isBind() {
        return isBind;
    }

    public void setBind(boolean bind) {
        this.isBind = bind;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getOriginalPosition() {
        return originalPosition;
    }

    public void setOriginalPosition(int originalPosition) {
        this.originalPosition = originalPosition;
    }


    public boolean isFinishSleep() {
        return isFinishSleep;
    }

    public void setFinishSleep(boolean finishSleep) {
        this.isFinishSleep = finishSleep;
    }

    public boolean isFinishOriginal() {
        return isFinishOriginal;
    }

    public void setFinishOriginal(boolean finishOriginal) {
        this.isFinishOriginal = finishOriginal;
    }


    public int getIsFinishHRV() {
        return isFinishHRV;
    }

    public void setIsFinishHRV(int isFinishHRV) {
        this.isFinishHRV = isFinishHRV;
    }

    public int getHrvPosition() {
        return hrvPosition;
    }

    public void setHrvPosition(int hrvPosition) {
        this.hrvPosition = hrvPosition;
    }

    public int getIsFinishTempture() {
        return isFinishTempture;
    }

    public void setIsFinishTempture(int isFinishTempture) {
        this.isFinishTempture = isFinishTempture;
    }

    public int getTempturePosition() {
        return tempturePosition;
    }

    public void setTempturePosition(int tempturePosition) {
        this.tempturePosition = tempturePosition;
    }

    /**
     * Turns the spo2h and HRV int markers into booleans with != 0. The temperature position and
     * marker are not printed.
     */
    public String toLogString() {
        return "DateVersionRead{" +
                "DVRFlag='" + DVRFlag + '\'' +
                ", spo2hOriginalPosition=" + spo2hOriginalPosition +
                ", originalPosition=" + originalPosition +
                ", isFinishSleep=" + isFinishSleep +
                ", isFinishOriginal=" + isFinishOriginal +
                ", isFinishspo2hOriginal=" + (isFinishspo2hOriginal != 0) +
                ", isFinishHRV=" + (isFinishHRV != 0) +
                ", hrvPosition=" + hrvPosition +
                ", dateVersion=" + dateVersion +
                '}';
    }

    @Override
    public String toString() {
        // The date is printed under the label timeBean. Per-kind positions and int markers are
        // left out.
        return "DateVersionRead{" +
                "DVRFlag='" + DVRFlag + '\'' +
                ", account='" + account + '\'' +
                ", bluetoothAddress='" + bluetoothAddress + '\'' +
                ", isBind=" + isBind +
                ", timeBean='" + date + '\'' +
                ", originalPosition=" + originalPosition +
                ", isFinishSleep=" + isFinishSleep +
                ", isFinishOriginal=" + isFinishOriginal +
                ", dateVersion=" + dateVersion +
                '}';
    }

    /**
     * Summarises identity, overall position, original-finished state and data version for display.
     */
    public String toSmartInfo() {
        return "账号:【" + account + "-" + bluetoothAddress + "】" +
                " 是否绑定:" + isBind +
                ", 日期:" + date +
                ", 记录位置:" + originalPosition +
                ", 是否读完:" + isFinishOriginal +
                ", 数据版本:" + dateVersion;
    }

}
