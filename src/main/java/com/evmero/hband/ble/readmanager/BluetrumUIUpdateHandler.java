/*
 * Splits a byte array into numbered blocks of the maximum packet length, so a sender can fetch
 * them one at a time by index. The constructor stores the data and computes the block count,
 * rounding up. getSumBlockCount gives the loop bound, and getCmdBlock returns the slice for each
 * index, leaving the slicing to getPositionContent. getExpectedTime is independent of the block
 * data and picks its value only from the running Android SDK level.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.os.Build;

import com.orhanobut.logger.Logger;
import com.evmero.hband.modle.EWatchUIType;

public class BluetrumUIUpdateHandler {
    private static final String TAG = BluetrumUIUpdateHandler.class.getSimpleName();
    private Context context;
    private byte[] fileData;
    private int fileLength;
    private int blockCount;
    /**
     * Static, so each constructor call overwrites it, and getCmdBlock on any instance slices with
     * the packet length of the most recently constructed handler.
     */
    public static int ONE_PACKAGE_CONTENT_LENGTH = 20;

    private boolean isBinFile = false;
    private boolean isNeedFlip = false;
    private EWatchUIType watchUIType;

    public BluetrumUIUpdateHandler() {

    }

    /**
     * maxPacketLen must be greater than zero or the modulo throws, and file must be non-null. The
     * block count rounds up: a 45-byte file with maxPacketLen 20 gives 45 % 20 = 5, so 45 / 20 + 1
     * = 3 blocks. An empty file gives 0 blocks.
     */
    public BluetrumUIUpdateHandler(Context context, byte[] file, int maxPacketLen, boolean isBinFile, EWatchUIType watchUIType, boolean needFlip) {
        ONE_PACKAGE_CONTENT_LENGTH = maxPacketLen;

        this.context = context;
        this.fileData = file;
        this.watchUIType = watchUIType;
        this.isBinFile = isBinFile;
        this.isNeedFlip = needFlip;

        fileLength = fileData.length;
        if (fileLength % maxPacketLen == 0) {
            blockCount = fileLength / maxPacketLen;
            Logger.t(TAG).i("刚好:" + blockCount + "块，mFileLength = " + fileLength + "每块长度:" + ONE_PACKAGE_CONTENT_LENGTH);
        } else {
            blockCount = (fileLength / maxPacketLen) + 1;
            Logger.t(TAG).i("一共:" + blockCount + "块，最后一块不全，每块长度:" + ONE_PACKAGE_CONTENT_LENGTH);
        }
        Logger.t(TAG).i("可发送的最大包长度 = " + maxPacketLen);
    }

    /**
     * Returns the slice at index position, of length step. When the array is shorter than one
     * step, the same array is returned whole instead of a copy. In the 45-byte example, position 2
     * gives 40 + 20 = 60 > 45, so only the last 45 - 40 = 5 bytes are copied.
     */
    public byte[] getPositionContent(final byte[] byteCmds, int position, final int step) {
        if (byteCmds.length < step) {
            return byteCmds;
        }
        byte[] bufferReturn = new byte[step];
        if (step * position + step > byteCmds.length) {
            int copyLength = byteCmds.length - position * step;
            bufferReturn = new byte[copyLength];
            System.arraycopy(byteCmds, position * step, bufferReturn, 0, bufferReturn.length);
        } else {
            System.arraycopy(byteCmds, position * step, bufferReturn, 0, bufferReturn.length);
        }
        return bufferReturn;
    }

    /**
     * 获取文件总长度
     */
    public int getFileLength() {
        return fileLength;
    }

    /**
     * 获取需要发送的数据包总数
     */
    public int getSumBlockCount() {
        return blockCount;
    }

    /**
     * Indices at or beyond the block count return null rather than throwing.
     */
    public byte[] getCmdBlock(final int currentIndex) {
        if (currentIndex < blockCount) {
            byte[] blockPackage = getPositionContent(fileData, currentIndex, ONE_PACKAGE_CONTENT_LENGTH);
            return blockPackage;
        }
        return null;
    }

    /**
     * The result depends only on the SDK level: the KitKat levels give 1200, and later releases up
     * to Q give 600, 240, 180, 120 and 60 in turn. Any other level, newer ones included, gives 0.
     */
    public static int getExpectedTime(int len) {
        int time;
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.KITKAT:
            case Build.VERSION_CODES.KITKAT_WATCH:
                time = 1200;
                break;
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                time = 10 * 60;
                break;
            case Build.VERSION_CODES.M:
                time = 4 * 60;
                break;
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
                time = 3 * 60;
                break;
            case Build.VERSION_CODES.O:
            case Build.VERSION_CODES.O_MR1:
                time = 2 * 60;
                break;
            case Build.VERSION_CODES.P:
            case Build.VERSION_CODES.Q:
                time = 1 * 60;
                break;
            default:
                time = 0;
                break;
        }
        return time;
    }
}
