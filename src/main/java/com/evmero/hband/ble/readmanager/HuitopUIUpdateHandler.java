/*
 * Loads a watch-face payload into memory and serves it as fixed-size blocks by index. The payload
 * comes from caller-supplied bytes, from cached Bluetrum watch-face data, from a bin file read
 * through the content resolver, or from converting an image. Each constructor sets the total
 * length and the block count once, and getCmdBlock then slices mUiContent with getPositionContent.
 * The block size is the static ONE_PACKAGE_CONTENT_LENGTH, which every constructor overwrites, so
 * all instances slice with the most recently given package size.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.orhanobut.logger.Logger;
import com.evmero.hband.ble.BleChipPlatform;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.util.PngToBmpUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 惠拓  UI传输：把要传输的表盘内容按包长切分成块
 */

public class HuitopUIUpdateHandler {

    /**
     * Static and overwritten by both constructors with packageSize, so its value is shared across
     * every instance.
     */
    public static int ONE_PACKAGE_CONTENT_LENGTH = 20;
    private String TAG = "HuitopUIUpdateHandler";
    private String mFilePath;
    private Uri mFileUri;
    private EWatchUIType mWatchUIType;
    private Context mContext;
    private boolean isBinFile = false;//是否是转换之后的bin文件
    private boolean isNeedFlip = false;//是否是需要翻转


    //文件变量加载
    //1.要传输的byte数组
    private byte[] mUiContent;
    //2.文件的总长度
    private int mFileLength;
    //3.文件可以分的块数，取决于每一块的分配

    private int mSumBlockCount;

    public HuitopUIUpdateHandler() {
    }

    public HuitopUIUpdateHandler(Context context, Uri fileUri, String filePath, int packageSize, boolean isBinFile, EWatchUIType type, boolean isNeedFlip) {
        this.mContext = context;
        this.mFileUri = fileUri;
        this.mFilePath = filePath;
        this.mWatchUIType = type;
        this.isBinFile = isBinFile;
        this.isNeedFlip = isNeedFlip;
        ONE_PACKAGE_CONTENT_LENGTH = packageSize;

        // Reuses the cached Bluetrum data when the URI path equals the cached path and the data is
        // non-null, which skips the image conversion in getUIContent.
        if (BleChipPlatform.isBluetrum() && (fileUri.getPath().equals(PngToBmpUtil.bluetrumWatchFacePath)) && PngToBmpUtil.bluetrumWatchFaceData != null) {
            mUiContent = PngToBmpUtil.bluetrumWatchFaceData;
            Logger.t(TAG).e("========================" + "不用再次计算了" + "==========================");
        } else {
            try {
                mUiContent = getUIContent();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.t(TAG).i("HuitopUIUpdateHandler error :" + e.getMessage());
                // On a read or convert failure the payload becomes empty, so mFileLength is 0, the
                // block count is 0 and getCmdBlock returns null for every index.
                mUiContent = new byte[0];
            }
        }
        mFileLength = mUiContent.length;

        // Ceiling division that counts a partial last block; for example 1000 bytes with a size of
        // 244 gives 1000 / 244 = 4 with 24 left over, so 5 blocks. A packageSize of 0 throws
        // ArithmeticException here.
        if (mFileLength % ONE_PACKAGE_CONTENT_LENGTH == 0) {
            mSumBlockCount = mFileLength / ONE_PACKAGE_CONTENT_LENGTH;
            Logger.t(TAG).i("刚好:" + mSumBlockCount + "块，mFileLength = " + mFileLength + "每块长度:" + ONE_PACKAGE_CONTENT_LENGTH);
            Logger.t(TAG).i("mUiContent:" + mUiContent);
        } else {
            mSumBlockCount = mFileLength / ONE_PACKAGE_CONTENT_LENGTH + 1;
            Logger.t(TAG).i("一共:" + mSumBlockCount + "块，最后一块不全，每块长度:" + ONE_PACKAGE_CONTENT_LENGTH);
        }
        Logger.t(TAG).i("可发送的最大包长度 = " + packageSize);
    }

    /**
     * Takes already prepared bytes and splits them with the same ceiling division as the URI
     * constructor.
     */
    public HuitopUIUpdateHandler(Context context, byte[] uiContent, int packageSize, boolean isBinFile, EWatchUIType type, boolean isNeedFlip) {
        this.mContext = context;
        this.mWatchUIType = type;
        this.isBinFile = isBinFile;
        this.isNeedFlip = isNeedFlip;
        ONE_PACKAGE_CONTENT_LENGTH = packageSize;
        this.mUiContent = uiContent;
        mFileLength = mUiContent.length;

        if (mFileLength % packageSize == 0) {
            mSumBlockCount = mFileLength / packageSize;
            Logger.t(TAG).i("刚好:" + mSumBlockCount + "块，mFileLength = " + mFileLength + "每块长度:" + ONE_PACKAGE_CONTENT_LENGTH);
            Logger.t(TAG).i("mUiContent:" + mUiContent);
        } else {
            mSumBlockCount = mFileLength / packageSize + 1;
            Logger.t(TAG).i("一共:" + mSumBlockCount + "块，最后一块不全，每块长度:" + ONE_PACKAGE_CONTENT_LENGTH);
        }
        Logger.t(TAG).i("可发送的最大包长度 = " + packageSize);
    }


    /**
     * 读取要传输的内容：bin文件直接读取，图片则转换成发送用的字节
     */
    private byte[] getUIContent() throws IOException {
        Logger.t(TAG).i("getUIContent mFileUri getPath :" + mFileUri.getPath());
        Logger.t(TAG).i("getUIContent mFileUri toString :" + mFileUri.toString());
        Logger.t(TAG).i("getUIContent mWatchUIType :" + mWatchUIType + " , isBinFile = " + isBinFile);
        // Bin files are read as they are. Images go through the Bluetrum converter on Bluetrum
        // chips and through the general converter otherwise, and only the general converter
        // receives isNeedFlip.
        if (isBinFile) {
            return getBinByteArray(mContext, mFileUri);
        } else {
            PngToBmpUtil pngToBmpUtil = new PngToBmpUtil();

            return BleChipPlatform.isBluetrum() ? pngToBmpUtil.bitmap2SendByteWithBluetrum(mContext, mFileUri, mWatchUIType) : pngToBmpUtil.getBitmapSendByte(mContext, mFileUri, mWatchUIType,isNeedFlip);
        }
    }


    /**
     * 读取bin文件，如果不4字节对齐,则用0xFF补足（BLUETRUM平台不补）
     * @param context
     * @param uri
     * @return
     * @throws IOException
     */
    public byte[] getBinByteArray(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Copies the whole stream in chunks of up to 1024 bytes until read returns -1.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            byte[] bytes = out.toByteArray();
            byte[] res = bytes;
            // On platforms other than Bluetrum, pads up to the next multiple of 4 with 0xFF; for
            // example 1001 bytes become (250 + 1) * 4 = 1004, with 3 trailing 0xFF bytes.
            if(res.length % 4 != 0 && BleChipPlatform.getCurrentBleChipPlatform() != BleChipPlatform.BLUETRUM){
                res = new byte[(res.length / 4 + 1) * 4];
                Arrays.fill(res, (byte) 0xFF);
                System.arraycopy(bytes, 0, res, 0, bytes.length);
            }
            return res;
        } finally {
            try {
                out.close();
            } catch (IOException ex) {
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Sizes the buffer from available() and appends each read to the output until end of stream.
     */
    private byte[] readByteFromPath(String mBCFileUri) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = new FileInputStream(mBCFileUri);
        int length = inputStream.available();
        byte[] buffer = new byte[length];

        int len;
        while ((len = inputStream.read(buffer, 0, length)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        return outputStream.toByteArray();
    }

    private byte[] readByteFromUri(Uri mFileUri) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = mContext.getContentResolver().openInputStream(mFileUri);
        int length = inputStream.available();
        byte[] buffer = new byte[length];
        int len;
        while ((len = inputStream.read(buffer, 0, length)) != -1) {
            outputStream.write(buffer, 0, len);
        }
        return outputStream.toByteArray();
    }

    /**
     * index 从0开始 共N个
     *
     * @param content
     * @return
     */
    public byte[] getPositionContent(byte[] content, int index, int length) {
        // Block index is zero-based, and each block starts at index * length.
        byte[] result;
        int len = length;
        // A payload shorter than one block is returned as the same array. A payload exactly one
        // block long takes the copying branch instead.
        if (content.length < len) {
            result = content;//第一次发送的就是全部的数据时
        } else {
            result = new byte[len];
            int startLength = index * len;
            // Trims the last block to the bytes that remain; with 1000 bytes and length 244, index
            // 4 starts at 976 and yields 24 bytes, while index 3 yields a full 244.
            if ((len + index * len) > content.length) {
                int lengthBack = content.length - startLength;
                result = new byte[lengthBack];
                System.arraycopy(content, startLength, result, 0, lengthBack);
            } else {
                System.arraycopy(content, startLength, result, 0, len);
            }
        }
        return result;
    }

    public int getFileLength() {
        return mFileLength;
    }

    public int getSumBlockCount() {
        return mSumBlockCount;
    }

    /**
     * 按块序号取出一块内容，序号超过块数时返回null
     *
     * @return
     */
    public byte[] getCmdBlock(int index) {
        byte[] blockContent = null;
        // Returns null once index reaches the block count, which marks the end of the payload.
        if (index < mSumBlockCount) {
            blockContent = getPositionContent(mUiContent, index, ONE_PACKAGE_CONTENT_LENGTH);
        }
        return blockContent;
    }


    /**
     * 按系统版本给出预计的传输时间
     *
     * @return 单位秒
     */
    public static int getExpectedTime(int fileLength) {
        // The estimate depends only on the running SDK level; any level not listed, including
        // those above Q, gives 0.
        int timeSecond = 0;
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.KITKAT:
            case Build.VERSION_CODES.KITKAT_WATCH:
                timeSecond = 20 * 60;
                break;
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                timeSecond = 10 * 60;
                break;
            case Build.VERSION_CODES.M:
                timeSecond = 4 * 60;
                break;
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
                timeSecond = 3 * 60;
                break;
            case Build.VERSION_CODES.O:
            case Build.VERSION_CODES.O_MR1:
                timeSecond = 2 * 60;
                break;
            case Build.VERSION_CODES.P:
            case Build.VERSION_CODES.Q:
                timeSecond = 1 * 60;
                break;

        }
        return timeSecond;
    }


}
