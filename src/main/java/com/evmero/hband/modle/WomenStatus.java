package com.evmero.hband.modle;

/**
 * The stage of life a woman's profile is in, as stored with her record. 0 is a cleared record and
 * reads as NONE, like any value without a stage.
 */
public enum WomenStatus {
    NONE(1), MENES(2), PREREADY(3), PREING(4), MAMAMI(5);

    private final int value;

    WomenStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static WomenStatus getStatusByValue(int value) {
        for (WomenStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return NONE;
    }
}
