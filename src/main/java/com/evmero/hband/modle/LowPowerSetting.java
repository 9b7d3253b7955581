/*
 * Carries low-power settings in both directions. The six-argument constructor builds the settings
 * to send and leaves operation type and read state at 0. The no-argument one starts an empty reply
 * that is filled through setState, setOprateType and setReadState. The five mode values have no
 * setters, so on a reply built that way they stay 0.
 */
package com.evmero.hband.modle;

/**
 * The band's low-power mode: on/off state, notification, wrist-turn, normal light, shock delay and
 * shock time values; replies also carry the operation type and the read state.
 */
public class LowPowerSetting {
    private int state;
    private int notifyInt;
    private int trunwristerInt;
    private int normallightInt;
    private int shockdelayInt;
    private int shocktimeInt;
    private int oprateType;
    private int readState;

    public LowPowerSetting() {
    }

    /**
     * All six arguments are ints in the order state, notify, wrist turn, normal light, shock
     * delay, shock time, so a swap still compiles.
     */
    public LowPowerSetting(int state, int notifyInt, int trunwristerInt, int normallightInt, int shockdelayInt, int shocktimeInt) {
        this.state = state;
        this.notifyInt = notifyInt;
        this.trunwristerInt = trunwristerInt;
        this.normallightInt = normallightInt;
        this.shockdelayInt = shockdelayInt;
        this.shocktimeInt = shocktimeInt;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getNotifyInt() {
        return notifyInt;
    }

    public int getTrunwristerInt() {
        return trunwristerInt;
    }

    public int getNormallightInt() {
        return normallightInt;
    }

    public int getShockdelayInt() {
        return shockdelayInt;
    }

    public int getShocktimeInt() {
        return shocktimeInt;
    }

    public int getOprateType() {
        return oprateType;
    }

    public void setOprateType(int oprateType) {
        this.oprateType = oprateType;
    }

    public int getReadState() {
        return readState;
    }

    public void setReadState(int readState) {
        this.readState = readState;
    }
}
