package com.evmero.hband.modle;

/**
 * The day a band read refers to, as the day offset the band uses in its commands:
 * 0 today, 1 yesterday, 2 the day before yesterday.
 */
public enum DayState {
    TODAY(0), YESTERDAY(1), BEFORE_YESTERDAY(2);

    private final int state;

    DayState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * Offsets other than 1 and 2 give TODAY.
     */
    public static DayState getDayState(int state) {
        for (DayState dayState : values()) {
            if (dayState.state == state) {
                return dayState;
            }
        }
        return TODAY;
    }
}
