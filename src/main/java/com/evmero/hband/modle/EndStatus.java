package com.evmero.hband.modle;

/**
 * Why a manual detection ended.
 */
public enum EndStatus {
    NORMAL, HANDER, BUSY, DISCONNECTBLUETOOTH, WEAR_ERR
}
