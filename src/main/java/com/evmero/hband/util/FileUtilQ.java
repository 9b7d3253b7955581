/*
 * Builds the app's storage paths and reads and writes files under them. The constructor fills the
 * instance path strings from the app-specific external files directory, and the getters return
 * them. The save methods write bytes or append text lines, defaulting to that directory, and
 * return the written path or "" on failure. A picture folder under the same root holds timestamped
 * JPEGs that saveBitmap writes and addImageUrl lists. moveFile copies a file and then deletes the
 * source.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.evmero.hband.activity.connected.camera.CompareString;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtilQ {
    public static final String AppName = "HBand";

    private static final String PICTURE = "picture";
    private static final String UI_SELECT = "uiSelect";
    private static final String DIAL = "Dial";

    private static final String TOURISTFILE = "tourist";

    private static final String TAG = "FileUtil";

    private static final String DCIM = "DCIM";

    /**
     * These static paths are computed once when the class loads, from the shared external storage
     * root, so they do not depend on a Context.
     */
    public static final String SYS_DCIM = Environment.getExternalStorageDirectory().getPath() + File.separator + DCIM;

    public static final String SYS_DCIM_HBAND = SYS_DCIM + File.separator + AppName;

    public static final String OLD_SD_HBAND = Environment.getExternalStorageDirectory().getPath() + File.separator + AppName;

    public static final String OLD_SD_HBAND_TOURIST = OLD_SD_HBAND + File.separator + TOURISTFILE;

    public static final String OLD_SD_HBAND_PICTURE = OLD_SD_HBAND + File.separator + PICTURE;


    private Context mContext;


    public static final String HEAD_JPG = "head.jpg";

    /**
     * Each instance path starts empty and is filled by the constructor; the getters return
     * whatever the field holds at the time.
     */
    public String PACK_FILES_HBAND = "";

    public String PACK_FILES_HBANDS = "";

    public String PACK_FILES_DIAL = "";

    public String PACK_FILES_HBAND_HEAD_JPG = "";

    public String PACK_FILES_HBAND_TOURSIET = "";

    public String PACK_FILES_HBAND_UI_SELECT = "";

    public String PACK_FILES_HBAND_TOURSIET_HEAD_JPG = "";

    public String PACK_FILES_HBAND_CAMER_PROFILE = "";

    public String PACK_FILES_HBANDS_CRASH_TXT = "";

    public String PACK_FILES_HBANDS_GPS_TXT = "";

    public String PACK_FILES_HBANDS_SHARE_JPEG = "";


    public FileUtilQ(Context context) {
        this.mContext = context;

        // Everything else is derived from this root, which is the app-specific external files
        // directory plus "HBand" and has no trailing separator.
        PACK_FILES_HBAND = context.getExternalFilesDir(null) + File.separator + AppName;

        // This ends in a separator, so callers append a dial file name directly.
        PACK_FILES_DIAL = PACK_FILES_HBAND + File.separator + DIAL + File.separator;

        // This is the root with a trailing separator. It must be set before the file paths below,
        // which are built by plain concatenation onto it.
        PACK_FILES_HBANDS = PACK_FILES_HBAND + File.separator;

        Logger.t("JLOTAActivity").e("FileUtilQ::::: AppName = " + AppName);
        Logger.t("JLOTAActivity").e("FileUtilQ::::: filesDir = " + context.getExternalFilesDir(null));
        Logger.t("JLOTAActivity").e("FileUtilQ::::: PACK_FILES_HBANDS = " + PACK_FILES_HBANDS);


        PACK_FILES_HBAND_CAMER_PROFILE = PACK_FILES_HBANDS + "camera.jpg";

        PACK_FILES_HBAND_HEAD_JPG = PACK_FILES_HBANDS + HEAD_JPG;

        PACK_FILES_HBAND_TOURSIET = PACK_FILES_HBANDS + TOURISTFILE;

        // The UI-select path ends in a separator, but the tourist path does not, which is why the
        // tourist head image adds one.
        PACK_FILES_HBAND_UI_SELECT = PACK_FILES_HBANDS + UI_SELECT + File.separator;

        PACK_FILES_HBAND_TOURSIET_HEAD_JPG = PACK_FILES_HBAND_TOURSIET + File.separator + HEAD_JPG;

        PACK_FILES_HBANDS_CRASH_TXT = PACK_FILES_HBANDS + "crash.txt";

        PACK_FILES_HBANDS_GPS_TXT = PACK_FILES_HBANDS + "gps.txt";

        PACK_FILES_HBANDS_SHARE_JPEG = PACK_FILES_HBANDS + "share.jpeg";
    }

    public String get_pack_files_hband_head_jpg() {
        return PACK_FILES_HBAND_HEAD_JPG;
    }

    public String get_pack_files_hband_toursiet_head_jpg(){
        return PACK_FILES_HBAND_TOURSIET_HEAD_JPG;
    }


    public String get_pack_files_hband_camer_profile(){
        return PACK_FILES_HBAND_CAMER_PROFILE;
    }

    public String get_pack_files_hband_toursiet() {
        return PACK_FILES_HBAND_TOURSIET;
    }

    public String get_pack_files_hband_ui_select() {
        return PACK_FILES_HBAND_UI_SELECT;
    }

    public String get_pack_files_hbands_share_jpeg() {
        return PACK_FILES_HBANDS_SHARE_JPEG;
    }


    public String get_pack_files_hband() {
        return PACK_FILES_HBAND;
    }

    public String get_pack_files_hbands() {
        return PACK_FILES_HBANDS;
    }


    public String getWatchDialLocalPath() {
        return PACK_FILES_DIAL;
    }

    public String get_pack_files_hbands_crash_txt() {
        return PACK_FILES_HBANDS_CRASH_TXT;
    }

    public String get_pack_files_hbands_gps_txt() {
        return PACK_FILES_HBANDS_GPS_TXT;
    }


    public String saveFile(Context ct, String path, Bitmap bmp) {
        // Passing "" as the directory makes the main overload fall back to its default directory.
        return saveFile(ct, "", path, bmp);
    }


    public String saveFileTxt(Context ct, String path, ArrayList<String> str) {
        return saveFileTxt(ct, "", path, str);
    }

    public String saveFileTxt(Context ct, String path, String str) {
        return saveFileTxt(ct, "", path, str);
    }

    /**
     * @param ct
     * @param SAVED_IMAGE_DIR_PATH
     * @param path
     * @param bmp
     * @return file path
     */
    public String saveFile(Context ct, String SAVED_IMAGE_DIR_PATH, String path, Bitmap bmp) {
        // The bitmap is always encoded as JPEG, whatever extension the file name has.
        return saveFile(ct, SAVED_IMAGE_DIR_PATH, path, bitmapToBytes(bmp));
    }

    public byte[] bitmapToBytes(Bitmap bmp) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // This encodes at maximum quality into memory, so the whole JPEG is held in the returned
        // array.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);

        return bos.toByteArray();
    }

    /**
     * @param ct
     * @param SAVED_IMAGE_DIR_PATH
     * @param path
     * @param bt
     * @return file full path, empty string if saving failed
     */
    public String saveFile(Context ct, String SAVED_IMAGE_DIR_PATH, String path, byte[] bt) {
        // The result stays "" unless the write finishes, and a failing close resets it to "".
        String saveFile = "";
        FileOutputStream fos = null;

        try {

            // A null or whitespace-only directory falls back to PACK_FILES_HBANDS.
            if (SAVED_IMAGE_DIR_PATH == null || SAVED_IMAGE_DIR_PATH.trim().length() == 0) {
                SAVED_IMAGE_DIR_PATH = PACK_FILES_HBANDS;
            }
            File file = new File(SAVED_IMAGE_DIR_PATH);
            // The result of mkdirs is not checked. If the folder is still missing, opening the
            // stream throws and the method returns "".
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            // File joins the directory and the name and removes a doubled separator, so the
            // returned path is the same with or without a trailing one.
            File svaeF = new File(SAVED_IMAGE_DIR_PATH, path + "");
            String filePath = svaeF.getPath();

            // The stream opens without append mode, so an existing file is replaced.
            fos = new FileOutputStream(new File(SAVED_IMAGE_DIR_PATH, path + ""));

            fos.write(bt);
            saveFile = filePath;

        } catch (Exception e) {
            // 保存失败返回空字符串
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    saveFile = "";
                }
        }
        return saveFile;
    }


    public String saveFileTxt(Context ct, String SAVED_IMAGE_DIR_PATH, String path, String str) {
        String saveFile = "";
        FileOutputStream fos = null;

        try {

            if (SAVED_IMAGE_DIR_PATH == null || SAVED_IMAGE_DIR_PATH.trim().length() == 0) {
                SAVED_IMAGE_DIR_PATH = PACK_FILES_HBANDS;
            }
            File file = new File(SAVED_IMAGE_DIR_PATH);
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            File svaeF = new File(SAVED_IMAGE_DIR_PATH, path + "");
            String filePath = svaeF.getPath();
            // In append mode each call adds str and a newline at the end, so repeated calls build
            // a log line by line.
            fos = new FileOutputStream(new File(SAVED_IMAGE_DIR_PATH, path + ""), true);
            // getBytes encodes with the platform default charset.
            fos.write(str.getBytes());
            fos.write("\n".getBytes());
            saveFile = filePath;

        } catch (Exception e) {
            // 保存失败返回空字符串
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    saveFile = "";
                }
        }
        return saveFile;
    }

    public String saveFileTxt(Context ct, String SAVED_IMAGE_DIR_PATH, String path, ArrayList<String> str) {

        String saveFile = "";
        // 创建当前时间对象、日期格式对象
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);

        // 取得当前时间并当作文件名默认值
        String initName = sdf.format(date);

        FileOutputStream fos = null;

        try {

            if (SAVED_IMAGE_DIR_PATH == null || SAVED_IMAGE_DIR_PATH.trim().length() == 0) {
                // The default directory for lists is a per-day folder, named with the eight digits
                // of the current year, month and day, under PACK_FILES_HBANDS.
                SAVED_IMAGE_DIR_PATH = PACK_FILES_HBANDS + initName + File.separator;
            }
            File file = new File(SAVED_IMAGE_DIR_PATH);
            if (!file.exists()) {
                file.mkdirs();// 创建文件夹
            }
            File svaeF = new File(SAVED_IMAGE_DIR_PATH, path + "");
            String filePath = svaeF.getPath();
            fos = new FileOutputStream(new File(SAVED_IMAGE_DIR_PATH, path + ""), true);
            // Each element becomes its own line. An empty list still creates the file and returns
            // its path.
            for (int i = 0; i < str.size(); i++) {
                fos.write(str.get(i).getBytes());
                fos.write("\n".getBytes());
            }
            saveFile = filePath;

        } catch (Exception e) {
            // 保存失败返回空字符串
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    saveFile = "";
                }
        }
        return saveFile;
    }




    /**
     * @param fileName
     */
    public StringBuffer readToBuffer(String fileName) throws IOException {
        StringBuffer strSb = new StringBuffer(); //String is constant， StringBuffer can be changed.
        File fil = new File(fileName);
        // A missing file gives an empty buffer, the same as an empty file.
        if (!fil.exists()) return strSb;
        InputStream is = new FileInputStream(fileName);
        // Bytes are decoded with the platform default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line = br.readLine(); //The content is read line by line
        while (line != null) { //if end not read, continue
            // readLine strips line endings, and each line gets "\n" back, so the result always
            // ends with a newline when the file has any lines.
            strSb.append(line).append("\n");
            line = br.readLine();
        }
        br.close();

        is.close();
        return strSb;
    }

    public String readFile(String fileName) throws IOException {
        // A missing file gives "".
        return readToBuffer(fileName).toString();
    }


    /**
     * the path for picture,is default
     */
    public String initPath() {

        // PACK_FILES_HBANDS already ends in a separator, so this path contains a doubled one.
        // mkdirs also creates any missing parent folders, such as the HBand folder.
        String path = PACK_FILES_HBANDS + File.separator + PICTURE;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // saveBitmap and addImageUrl both get the folder from here, so they write and list the
        // same place.
        return path;
    }

    /**
     * save the picture to the picture directory
     *
     * @param context
     * @param b
     */
    public void saveBitmap(Context context, Bitmap b) {

        String path = initPath();
        long dataTake = System.currentTimeMillis();
        // Names have one-second resolution, so two saves in the same second get the same name and
        // the second overwrites the first.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        String jpegName = path + File.separator + "IMG_" + dateFormat.format(new Date(dataTake)) + ".jpg";
        Log.i(TAG, "saveBitmap:jpegName = " + jpegName);
        try {
            FileOutputStream fout = new FileOutputStream(jpegName);
            BufferedOutputStream bos = new BufferedOutputStream(fout);
            b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
            Logger.t(TAG).i(TAG, "saveBitmap成功");
        } catch (IOException e) {
            Logger.t(TAG).i(TAG, "saveBitmap:失败");
            e.printStackTrace();
        }
        // The broadcast is sent even when the write failed, because it comes after the try/catch
        // block.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + jpegName)));
    }

    /**
     * get picture path list
     *
     * @return list of imagePath
     */
    public List<String> addImageUrl() {
        List<String> list = new ArrayList<>();
        String path = initPath();

        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return list;
        }
        File[] fileArray = file.listFiles();

        // listFiles returns null when the directory can't be read.
        if (fileArray == null) return list;
        for (File file2 : fileArray) {
            String name = file2.getName();
            // The suffix is the text after the last dot, so "IMG_1.JPG" gives "JPG", which matches
            // because the comparison ignores case. A name with no dot gives lastIndexOf -1, and
            // the suffix is then the whole name.
            String prefix = name.substring(name.lastIndexOf(".") + 1);
            Logger.t(TAG).i("prefix=" + prefix);
            if (prefix.equalsIgnoreCase("jpg")) {
                Logger.t(TAG).i("file absbslate:" + file2.getAbsolutePath());
                list.add(file2.getAbsolutePath());
            }
        }
        if (!list.isEmpty()) {
            // The order is whatever CompareString defines.
            Collections.sort(list, new CompareString());
        }
        return list;
    }


    /**
     * 移动文件
     *
     * @param srcFileName 源文件完整路径
     * @param destDirName 目标文件完整路径
     */
    public void moveFile(String srcFileName, String destDirName) {
        try {
            InputStream is = new FileInputStream(srcFileName);
            // The destination is a full file path, and an existing file there is truncated.
            OutputStream in = new FileOutputStream(destDirName);
            byte[] buf = new byte[1024];
            int len;
            // The file is copied in 1 KB chunks until read returns -1 at end of stream.
            while ((len = is.read(buf)) != -1) {
                in.write(buf, 0, len);
            }

            is.close();
            in.flush();
            in.close();

            // The source is deleted only after both streams close without error. Any exception
            // before this point leaves the source in place. The result of delete is not checked.
            File deleteFile = new File(srcFileName);
            deleteFile.delete();

        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }


}
