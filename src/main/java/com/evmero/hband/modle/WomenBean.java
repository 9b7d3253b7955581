/*
 * Maps one account's women's-health settings onto the ActiveAndroid "Women" table through plain
 * getters and setters. The account column is the unique key, so saving a second bean for the same
 * account replaces the first instead of adding a row. Nothing here is derived or checked: the
 * status is a raw int and the lengths and days are text, so any parsing and range rules are left
 * to the callers.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The women's-health settings of one account: the current state (WomenStatus value), the
 * menstrual length, cycle and last start day, whether prediction is on, the expected birth day
 * when pregnant, and the baby's gender and birthday after birth. Days are "yyyy-MM-dd".
 */
@Table(name = "Women")
public class WomenBean extends Model {
    /**
     * Unique with REPLACE, so the account must be set before saving for a new bean to overwrite
     * that account's row.
     */
    @Column(name = "Accounts", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String account;
    /**
     * Raw int; WomenStatus.getStatusByValue turns it back into a stage, and reads 0, the default
     * here, or any unknown value as NONE.
     */
    @Column(name = "womenstatuss")
    private int womenstatus;
    /**
     * Length and interval are text, not numbers, so a value such as "5" has to be parsed before
     * any day arithmetic.
     */
    @Column(name = "menseLengths")
    private String menseLength;
    @Column(name = "menesIntervals")
    private String menesInterval;
    @Column(name = "meneslasterdays")
    private String meneslasterday;
    /**
     * false for a new bean until it is set.
     */
    @Column(name = "menespredictions")
    private boolean menesprediction;
    @Column(name = "expectedays")
    private String expecteday;
    @Column(name = "babygenders")
    private String babygender;
    @Column(name = "babybirthdays")
    private String babybirthday;

    public WomenBean() {
        super();
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getWomenstatus() {
        return womenstatus;
    }

    public void setWomenstatus(int womenstatus) {
        this.womenstatus = womenstatus;
    }

    public String getMenseLength() {
        return menseLength;
    }

    public void setMenseLength(String menseLength) {
        this.menseLength = menseLength;
    }

    public String getMenesInterval() {
        return menesInterval;
    }

    public void setMenesInterval(String menesInterval) {
        this.menesInterval = menesInterval;
    }

    public String getMeneslasterday() {
        return meneslasterday;
    }

    public void setMeneslasterday(String meneslasterday) {
        this.meneslasterday = meneslasterday;
    }

    public boolean isMenesprediction() {
        return menesprediction;
    }

    public void setMenesprediction(boolean menesprediction) {
        this.menesprediction = menesprediction;
    }

    public String getExpecteday() {
        return expecteday;
    }

    public void setExpecteday(String expecteday) {
        this.expecteday = expecteday;
    }

    public String getBabygender() {
        return babygender;
    }

    public void setBabygender(String babygender) {
        this.babygender = babygender;
    }

    public String getBabybirthday() {
        return babybirthday;
    }

    public void setBabybirthday(String babybirthday) {
        this.babybirthday = babybirthday;
    }

    @Override
    public String toString() {
        return "WomenBean{" +
                "account='" + account + '\'' +
                ", womenstatus=" + womenstatus +
                ", menseLength='" + menseLength + '\'' +
                ", menesInterval='" + menesInterval + '\'' +
                ", meneslasterday='" + meneslasterday + '\'' +
                ", menesprediction=" + menesprediction +
                ", expecteday='" + expecteday + '\'' +
                ", babygender='" + babygender + '\'' +
                ", babybirthday='" + babybirthday + '\'' +
                '}';
    }
}
