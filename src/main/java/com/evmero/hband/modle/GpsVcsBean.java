package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Phone-GPS trip data version of one account and day, as last agreed with the server.
 */
@Table(name = "GpsVcs")
public class GpsVcsBean extends Model {
    /**
     * Unique key: account-date
     */
    @Column(name = "GVFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String GVFlag;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "Dates")
    String Date;
    @Column(name = "dataVersions")
    int dataVersion;

    public GpsVcsBean() {
        super();
    }

    public GpsVcsBean(String account, String date, int dataVersion) {
        super();
        this.Account = account;
        this.Date = date;
        this.dataVersion = dataVersion;
        this.GVFlag = account + "-" + date;
    }

    public int getDataVersion() {
        return dataVersion;
    }
}
