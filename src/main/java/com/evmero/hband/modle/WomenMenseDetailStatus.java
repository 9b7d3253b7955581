package com.evmero.hband.modle;

/**
 * What a calendar day is in the menstrual cycle.
 */
public enum WomenMenseDetailStatus {
    NONE, MENSEPERIOD, NEXTMENSEPERIOD, SECURITYPERIOD, OVULATIIONPERIOD, OVULATIONDAY
}
