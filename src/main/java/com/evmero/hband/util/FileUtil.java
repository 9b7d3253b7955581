/*
 * Declares only a log tag constant and has no methods.
 */
package com.evmero.hband.util;

public class FileUtil {
    private final static String TAG = "FileUtil";
}
