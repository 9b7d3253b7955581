/*
 * Stand-in for the JieLi OTA SDK (com.jieli.jl_bt_ota): deletes a file or a folder tree.
 */
package com.jieli.jl_bt_ota.util;

import java.io.File;

public class FileUtil {
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) return;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
