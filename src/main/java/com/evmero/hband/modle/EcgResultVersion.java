package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The server time of the last ECG sync of one account and data type. One row per account and
 * type: a newer save replaces it, so the next download starts from that time.
 */
@Table(name = "EcgResultVersion")
public class EcgResultVersion extends Model {
    /**
     * Unique key: account-type
     */
    @Column(name = "ERVFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String ERVFlag;
    @Column(name = "Accounts")
    private String account;
    @Column(name = "downTimes")
    private String downTime;
    @Column(name = "types")
    private String type;

    public EcgResultVersion() {
        super();
    }

    public EcgResultVersion(String account, String downTime, String type) {
        super();
        this.account = account;
        this.downTime = downTime;
        this.type = type;
        this.ERVFlag = account + "-" + type;
    }

    public String getAccount() {
        return account;
    }

    public String getDownTime() {
        return downTime;
    }

    public String getType() {
        return type;
    }
}
