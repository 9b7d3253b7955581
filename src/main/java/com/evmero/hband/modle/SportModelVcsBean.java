/*
 * Maps one per-account, per-day version record onto the ActiveAndroid "SportModelVcs" table. The
 * constructor builds the SMVFlag key from account and date only, so saving another bean for that
 * pair replaces the row. The setters change the version and the two counts without touching the
 * key.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Sport-mode data version of one account and day, as last agreed with the server, with the
 * day's session count and hidden-session count.
 */
@Table(name = "SportModelVcs")
public class SportModelVcsBean extends Model {
    /**
     * Unique key: account-date
     */
    @Column(name = "SMVFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String SMVFlag;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "Dates")
    String Date;
    @Column(name = "dataVersions")
    int dataVersion;
    @Column(name = "oneDayDataCounts")
    int oneDayDataCount;
    @Column(name = "oneDayDataHideCounts")
    int oneDayDataHideCount;

    public SportModelVcsBean() {
        super();
    }

    /**
     * date is stored exactly as passed instead of being derived from a TimeBean as the other sport
     * tables do, and the key is built from this same text.
     */
    public SportModelVcsBean(String account, String date, int dataVersion, int oneDayDataCount,
                             int oneDayDataHideCount) {
        super();
        this.Account = account;
        this.Date = date;
        this.dataVersion = dataVersion;
        this.oneDayDataCount = oneDayDataCount;
        this.oneDayDataHideCount = oneDayDataHideCount;
        this.SMVFlag = account + "-" + date;
    }

    public String getAccount() {
        return Account;
    }

    public String getDate() {
        return Date;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    /**
     * None of the setters touches SMVFlag, so changing a value and saving again keeps the same
     * row; a record for another day needs a new bean.
     */
    public void setDataVersion(int dataVersion) {
        this.dataVersion = dataVersion;
    }

    public int getOneDayDataCount() {
        return oneDayDataCount;
    }

    public void setOneDayDataCount(int oneDayDataCount) {
        this.oneDayDataCount = oneDayDataCount;
    }

    public int getOneDayDataHideCount() {
        return oneDayDataHideCount;
    }

    public void setOneDayDataHideCount(int oneDayDataHideCount) {
        this.oneDayDataHideCount = oneDayDataHideCount;
    }

    @Override
    public String toString() {
        return "SportModelVcsBean{" +
                "Account='" + Account + '\'' +
                ", Date='" + Date + '\'' +
                ", dataVersion=" + dataVersion +
                ", oneDayDataCount=" + oneDayDataCount +
                ", oneDayDataHideCount=" + oneDayDataHideCount +
                '}';
    }
}
