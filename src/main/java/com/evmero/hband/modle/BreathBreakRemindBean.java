package com.evmero.hband.modle;

/**
 * The band's breath-break remind switch: 1 open, 0 closed.
 */
public class BreathBreakRemindBean {
    private int openStatus;

    public BreathBreakRemindBean(int openStatus) {
        this.openStatus = openStatus;
    }

    public int getOpenStatus() {
        return openStatus;
    }
}
