package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One cell of the women's calendar. A title cell only carries a week-day name. A day cell
 * carries its date and the private records of that day (flow and pain level, sex and the
 * contraception way), which are stored per account and date.
 */
@Table(name = "CalendarData")
public class CalendarDataBean extends Model {
    /**
     * Unique key: account-date
     */
    @Column(name = "CDFlags", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    String CDFlag;
    @Column(name = "Accounts")
    public String Account;
    @Column(name = "Dates")
    String Date;
    @Column(name = "flowlevels")
    int flowlevel;
    @Column(name = "painlevels")
    int painlevel;
    @Column(name = "haveSexs")
    boolean haveSex;
    @Column(name = "contraceptions")
    int contraception;

    /**
     * Not columns: only the calendar grid uses them.
     */
    String title;
    boolean isTitle;
    boolean selected;

    public CalendarDataBean() {
        super();
    }

    /**
     * A title cell, e.g. ("Sun", true).
     */
    public CalendarDataBean(String title, boolean isTitle) {
        super();
        this.title = title;
        this.isTitle = isTitle;
    }

    /**
     * A day cell of the account, date "yyyy-MM-dd".
     */
    public CalendarDataBean(String date, String account, boolean isTitle) {
        super();
        this.Account = account;
        this.isTitle = isTitle;
        setDate(date);
    }

    public String getAccount() {
        return Account;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
        this.CDFlag = Account + "-" + date;
    }

    /**
     * The cell's day, or null for a title cell.
     */
    public TimeBean getTimeBean() {
        if (Date == null || Date.length() < 10) {
            return null;
        }
        String[] parts = Date.split("-");
        return new TimeBean(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2].substring(0, 2)));
    }

    public String getTitle() {
        return title;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getFlowlevel() {
        return flowlevel;
    }

    public void setFlowlevel(int flowlevel) {
        this.flowlevel = flowlevel;
    }

    public int getPainlevel() {
        return painlevel;
    }

    public void setPainlevel(int painlevel) {
        this.painlevel = painlevel;
    }

    public boolean isHaveSex() {
        return haveSex;
    }

    public void setHaveSex(boolean haveSex) {
        this.haveSex = haveSex;
    }

    public int getContraception() {
        return contraception;
    }

    public void setContraception(int contraception) {
        this.contraception = contraception;
    }

    @Override
    public String toString() {
        return "CalendarDataBean{" +
                "Account='" + Account + '\'' +
                ", Date='" + Date + '\'' +
                ", title='" + title + '\'' +
                ", isTitle=" + isTitle +
                ", flowlevel=" + flowlevel +
                ", painlevel=" + painlevel +
                ", haveSex=" + haveSex +
                ", contraception=" + contraception +
                '}';
    }
}
