/*
 * Maps one GPS trip onto the ActiveAndroid "Travel" table through plain getters and setters.
 * Unlike the sport beans, nothing here is derived, so the caller must set travelId itself. Saving
 * two trips with the same travelId replaces the first. Times, duration and pace are kept as text
 * in whatever form the caller gives, with a numeric duration stored beside the text one.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One phone-GPS trip of an account: start and end time ("yyyy-MM-dd HH:mm:ss"), distance in km,
 * calories, duration, pace and where it was recorded (description, e.g. "google"). Its points are
 * LocationPoint rows with the same travelId.
 */
@Table(name = "Travel")
public class Travel extends Model {
    /**
     * Unique column with REPLACE on conflict; SQLite lets a unique column hold several nulls, so
     * trips saved with no id do not replace each other.
     */
    @Column(name = "TravelIds", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String travelId;
    @Column(name = "Accounts")
    private String account;
    @Column(name = "StartTimes")
    private String startTime;
    @Column(name = "EndTimes")
    private String endTime;
    /**
     * The field and column keep this spelling, so queries must name the column "Distnces".
     */
    @Column(name = "Distnces")
    private double distnce;
    @Column(name = "Cals")
    private double cal;
    /**
     * useTime holds the text form and useTimeInt the number; each is set separately, and nothing
     * here keeps the two in step.
     */
    @Column(name = "UseTimes")
    private String useTime;
    @Column(name = "UseTimeInts")
    private int useTimeInt;
    @Column(name = "PeiSus")
    private String peiSu;
    @Column(name = "Descriptions")
    private String description;

    /**
     * Leaves every column unset: numbers at 0 and text null until the setters run.
     */
    public Travel() {
        super();
    }

    public String getTravelId() {
        return travelId;
    }

    public void setTravelId(String travelId) {
        this.travelId = travelId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public double getDistnce() {
        return distnce;
    }

    public void setDistnce(double distnce) {
        this.distnce = distnce;
    }

    public double getCal() {
        return cal;
    }

    public void setCal(double cal) {
        this.cal = cal;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public int getUseTimeInt() {
        return useTimeInt;
    }

    public void setUseTimeInt(int useTimeInt) {
        this.useTimeInt = useTimeInt;
    }

    public String getPeiSu() {
        return peiSu;
    }

    public void setPeiSu(String peiSu) {
        this.peiSu = peiSu;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "Travel{" +
                "travelId='" + travelId + '\'' +
                ", account='" + account + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", distnce=" + distnce +
                ", cal=" + cal +
                ", useTime='" + useTime + '\'' +
                ", useTimeInt=" + useTimeInt +
                ", peiSu='" + peiSu + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
