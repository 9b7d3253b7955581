package com.evmero.hband.j_l.dial;

import android.content.Context;

import java.io.File;

/**
 * Folders and files of the JieLi upgrade.
 */
public class AppUtil {

    /**
     * The app's folder of that name in its external files (internal files when there is no
     * external storage), made when missing.
     */
    public static String createFilePath(Context context, String dirName) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * The first file in the folder whose name ends with the suffix, or null.
     */
    public static String obtainUpdateFilePath(String folderPath, String suffix) {
        if (folderPath == null) return null;
        File[] files = new File(folderPath).listFiles();
        if (files == null) return null;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                return file.getPath();
            }
        }
        return null;
    }
}
