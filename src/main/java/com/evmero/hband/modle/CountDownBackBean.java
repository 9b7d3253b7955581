/*
 * Holds a parsed countdown reply in fields that are filled one by one through setters. Until a
 * setter runs, each boolean reads false, each int 0 and the status null, so a reader cannot tell
 * an unset field from a real zero or false.
 */
package com.evmero.hband.modle;

/**
 * The band's reply to a countdown command.
 */
public class CountDownBackBean {
    /**
     * The four phases a reply can report: setting, read, running and ended.
     */
    public enum CountDownStatus {
        COUNT_SETTING, COUNT_READ, COUNT_ING, COUNT_END
    }

    /**
     * Stays false until a parser sets it, so a reply that was never filled in reads as a failure.
     */
    private boolean oprateSuccess;
    private CountDownStatus status;
    private int countDownID;
    /**
     * The seconds value kept separately from countDownSecondApp. Both are plain ints with no range
     * check here.
     */
    private int countDownSecondDefault;
    private int countDownSecondApp;
    /**
     * The boolean fields keep the "is" prefix while their setters drop it, e.g. setOpenWatchUI
     * writes isOpenWatchUI.
     */
    private boolean isOpenWatchUI;
    private boolean isCountDownByWatch;

    public boolean isOprateSuccess() {
        return oprateSuccess;
    }

    public void setOprateSuccess(boolean oprateSuccess) {
        this.oprateSuccess = oprateSuccess;
    }

    /**
     * Returns null until setStatus is called, so a switch on it needs a null check first.
     */
    public CountDownStatus getStatus() {
        return status;
    }

    public void setStatus(CountDownStatus status) {
        this.status = status;
    }

    public int getCountDownID() {
        return countDownID;
    }

    public void setCountDownID(int countDownID) {
        this.countDownID = countDownID;
    }

    public int getCountDownSecondDefault() {
        return countDownSecondDefault;
    }

    public void setCountDownSecondDefault(int countDownSecondDefault) {
        this.countDownSecondDefault = countDownSecondDefault;
    }

    public int getCountDownSecondApp() {
        return countDownSecondApp;
    }

    public void setCountDownSecondApp(int countDownSecondApp) {
        this.countDownSecondApp = countDownSecondApp;
    }

    public boolean isOpenWatchUI() {
        return isOpenWatchUI;
    }

    public void setOpenWatchUI(boolean openWatchUI) {
        isOpenWatchUI = openWatchUI;
    }

    public boolean isCountDownByWatch() {
        return isCountDownByWatch;
    }

    public void setCountDownByWatch(boolean countDownByWatch) {
        isCountDownByWatch = countDownByWatch;
    }

    @Override
    public String toString() {
        // Prints every field for logging, with the status as its enum name.
        return "CountDownBackBean{" +
                "oprateSuccess=" + oprateSuccess +
                ", status=" + status +
                ", countDownID=" + countDownID +
                ", countDownSecondDefault=" + countDownSecondDefault +
                ", countDownSecondApp=" + countDownSecondApp +
                ", isOpenWatchUI=" + isOpenWatchUI +
                ", isCountDownByWatch=" + isCountDownByWatch +
                '}';
    }
}
