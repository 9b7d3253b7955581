package com.evmero.hband.modle;

/**
 * The server's answer to a history-data request.
 */
public class HistoryBean {
}
