package com.evmero.hband.modle;

/**
 * A countdown the app sets on the band: its id, length in seconds, whether the watch runs it and
 * whether the watch UI opens.
 */
public class CountDownBean {
    private int countDownID;
    private int countDownSecond;
    private boolean isTestByWatch;
    private boolean isOpenWatchUI;

    public CountDownBean(int countDownID, int countDownSecond, boolean isTestByWatch, boolean isOpenWatchUI) {
        this.countDownID = countDownID;
        this.countDownSecond = countDownSecond;
        this.isTestByWatch = isTestByWatch;
        this.isOpenWatchUI = isOpenWatchUI;
    }

    public int getCountDownID() {
        return countDownID;
    }

    public int getCountDownSecond() {
        return countDownSecond;
    }

    public boolean isTestByWatch() {
        return isTestByWatch;
    }

    public boolean isOpenWatchUI() {
        return isOpenWatchUI;
    }
}
