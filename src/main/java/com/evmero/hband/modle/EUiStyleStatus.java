package com.evmero.hband.modle;

/**
 * Result of a screen-style command as the band answers it.
 */
public enum EUiStyleStatus {
    UNKONW, SETTING_SUCCESS, SETTING_FAIL, READ_SUCCESS, READ_FAIL
}
