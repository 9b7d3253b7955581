/*
 * Stand-in for the JieLi FAT file-system SDK (com.jieli.jl_fatfs): path and error helpers.
 */
package com.jieli.jl_fatfs.utils;

public class FatUtil {
    public static final int ERR_NONE = 0;
    public static final int ERR_DISCONNECTED = 1;
    public static final int ERR_NO_SPACE = 2;
    public static final int ERR_FILE_NOT_FOUND = 3;
    public static final int ERR_DEVICE_REFUSED = 4;

    /** A local file's path on the watch: "/" + its upper-case file name (the watch's FAT names). */
    public static String getFatFilePath(String localPath) {
        if (localPath == null) return null;
        String name = localPath.substring(localPath.lastIndexOf('/') + 1);
        return "/" + name.toUpperCase();
    }

    public static String getFatFsErrorCodeMsg(int code) {
        switch (code) {
            case ERR_NONE:
                return "success";
            case ERR_DISCONNECTED:
                return "device disconnected";
            case ERR_NO_SPACE:
                return "not enough space on the device";
            case ERR_FILE_NOT_FOUND:
                return "file not found";
            case ERR_DEVICE_REFUSED:
                return "device refused the operation";
            default:
                return "unknown error " + code;
        }
    }
}
