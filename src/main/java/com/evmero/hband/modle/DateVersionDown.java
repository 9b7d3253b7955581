/*
 * Defines an ActiveAndroid row that records, for one account and date, a version string and
 * whether that data has been uploaded. The unique flag is "account-date" with REPLACE on conflict,
 * so saving a second row for the same account and date overwrites the first. getVersionInt and
 * setInterVersion convert between the stored string and an int.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.evmero.hband.util.BaseUtil;

@Table(name = "DateVersionDown")
public class DateVersionDown extends Model {

    /**
     * Built only in the four-argument constructor. With REPLACE, the newest save for an account
     * and date wins.
     */
    @Column(name = "DVFLAGS", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String DataVersionFlag;//版本:account+日期
    @Column(name = "Dates")
    public String Date; //日期
    @Column(name = "Versions")
    public String Version;
    @Column(name = "Accounts")
    public String Account; //账号
    @Column(name = "isUploads")
    public boolean isUpload; //是否已经上传

    public DateVersionDown() {

    }

    /**
     * Account "u1" and date D give the flag "u1-D". Neither version nor upload state is part of
     * the key.
     */
    public DateVersionDown(String date, String version, String account, boolean isupload) {
        this.DataVersionFlag = account + "-" + date;
        this.Date = date;
        this.Version = version;
        this.Account = account;
        this.isUpload = isupload;
    }

    public String getDataVersionFlag() {
        return DataVersionFlag;
    }

    public void setDataVersionFlag(String dataVersionFlag) {
        DataVersionFlag = dataVersionFlag;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getVersion() {
        return Version;
    }

    /**
     * Conversion is delegated to BaseUtil.getInterValue on the stored string.
     */
    public int getVersionInt() {
        return BaseUtil.getInterValue(Version);
    }

    /**
     * Stores the decimal text of the int, so 3 becomes "3".
     */
    public void setInterVersion(int version) {
        Version = String.valueOf(version);
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String toLogString() {
        return "DateVersionDown{" +
                "DataVersionFlag='" + DataVersionFlag + '\'' +
                ", Version='" + Version + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }

    /**
     * Prints only the flag, which already holds account and date, followed by the version and
     * upload state.
     */
    public String toSmartString() {
        return "账号:【" + DataVersionFlag + "】" +
                "Version:" + Version +
                " 是否上传:" + isUpload;
    }

    @Override
    public String toString() {
        return "DateVersionDown{" +
                "DataVersionFlag='" + DataVersionFlag + '\'' +
                ", Date='" + Date + '\'' +
                ", Version='" + Version + '\'' +
                ", Account='" + Account + '\'' +
                ", isUpload=" + isUpload +
                '}';
    }
}
