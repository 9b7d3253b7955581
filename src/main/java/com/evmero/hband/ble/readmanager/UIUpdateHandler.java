/*
 * Splits a UI file into numbered, CRC-checked blocks, then into 20-byte packets for sending to the
 * band. Either constructor loads the bytes (from a content Uri, a file path, or as a zero-filled
 * array of a given length) and at once builds every wrapped block into wrapUIContent, so later
 * calls only read that cached array. Each block holds up to 512 content bytes behind an 8-byte
 * header, and getCmdBlock cuts one 1-based block into packets. getExpectedTime is a static
 * estimate from the file length and the Android SDK level alone.
 */
package com.evmero.hband.ble.readmanager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.evmero.hband.util.AlarmCrcUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 升级UI文件
 *
 */

public class UIUpdateHandler {


    /**
     * 520 is the 8-byte header plus 512 content bytes, the size of every wrapped block except
     * possibly the last.
     */
    public static final int ONE_BLOCK_SUM_LENGTH = 520;//一块的全部长度
    public static final int ONE_BLOCK_CONTENT_LENGTH = 512;//一块内容长度
    public static final int ONE_BLOCK_HEAD_LENGTH = 8;//一块头部长度
    public static final int ONE_PACKAGE_CONTENT_LENGTH = 20;//一包内容长度

    //包之间延时时间，块之间回调时间
    public static final int SINGLE_PACKAGE_DELAY = 7;
    public static final int BLOCK_CALLBACK_TIME = 30;

    private Context mContext;
    private Uri mFileUri;
    private String mFilePath;


    /**
     * The length constructor sets this before the content is built, because the zero-filled
     * fallback in getUIContent reads it. Reading a Uri or path overwrites it with the real byte
     * count.
     */
    private int mFileLength;
    /**
     * Stays 0 if loading throws or the content is empty.
     */
    private int mSumBlockCount;

    /**
     * Index i holds block i+1 with its header. It stays null if loading threw an IOException, and
     * then getCmdBlock returns null.
     */
    private byte[][] wrapUIContent;

    public UIUpdateHandler(int length) {
        this.mFileLength = length;
        try {
            wrapUIContent = getWrapUIContent();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级过程中计算预计时间
     */
    public static int getExpectedTime(int fileLength) {
        int time = 0;
        // Only SDK 19 and 20 use fileLength*1.5/1024, so 153600 bytes gives 225. SDK 22 through 29
        // use fileLength/1024/15, so 153600 bytes gives 10. Any other level leaves 0.
        switch (Build.VERSION.SDK_INT) {
            case Build.VERSION_CODES.KITKAT:
            case Build.VERSION_CODES.KITKAT_WATCH:
                time = (int) (fileLength * 1.5 / 1024);
                break;
            case Build.VERSION_CODES.LOLLIPOP_MR1://----22
            case Build.VERSION_CODES.M:
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
            case Build.VERSION_CODES.O:
            case Build.VERSION_CODES.O_MR1:
            case Build.VERSION_CODES.P:
            case Build.VERSION_CODES.Q:
                time = fileLength / 1024 / 15;
                break;
        }
        return time;
    }

    /**
     * The source fields are set before getWrapUIContent runs because getUIContent chooses by them,
     * and the Uri is checked before the path.
     */
    public UIUpdateHandler(Context context, Uri uri, String filePath) {
        mContext = context;
        mFileUri = uri;
        mFilePath = filePath;
        try {
            wrapUIContent = getWrapUIContent();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private byte[][] getWrapUIContent() throws IOException {
        byte[] content = getUIContent();
        int length = content.length;
        if (content == null || length <= 0) {
            return null;
        }
        // Ceiling division: 1030 bytes give 2 full blocks plus one of 6 bytes, so 3 blocks.
        if (length % ONE_BLOCK_CONTENT_LENGTH == 0) {
            mSumBlockCount = length / ONE_BLOCK_CONTENT_LENGTH;
        } else {
            mSumBlockCount = length / ONE_BLOCK_CONTENT_LENGTH + 1;
        }
        byte[][] blockContent = new byte[mSumBlockCount][];
        for (int i = 0; i < mSumBlockCount; i++) {
            // Slice i starts at byte i*512, while the block number written in the header starts at
            // 1.
            byte[] blockByteArr = getPositionContent(content, i, ONE_BLOCK_CONTENT_LENGTH);
            byte[] wrapBlock = wrapHeadToBlock(blockByteArr, i);
            blockContent[i] = wrapBlock;
        }
        return blockContent;
    }

    /**
     * 获取拷贝的字节数组
     */
    private byte[] getUIContent() throws IOException {
        byte[] content = null;
        if (mFileUri != null) {
            content = readByteFromUri(mFileUri);
            mFileLength = content.length;
        } else if (mFilePath != null) {
            content = readByteFromPath(mFilePath);
            mFileLength = content.length;
        } else {
            // With neither source, the content is mFileLength zero bytes, since the new int array
            // is zero-initialised.
            int[] contentInt = new int[mFileLength];
            content = new byte[mFileLength];
            for (int i = 0; i < mFileLength; i++) {
                content[i] = (byte) (contentInt[i] & 0xFF);
            }
        }
        return content;
    }


    /**
     * 字节数组读取数据
     */
    private byte[] readByteFromPath(String filePath) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream stream = new FileInputStream(filePath);
        try {
            // The buffer size comes from available(), or one block's content length when that is 0.
            // Reads are appended until end of stream.
            int size = stream.available();
            if (size <= 0) {
                size = ONE_BLOCK_CONTENT_LENGTH;
            }
            byte[] buffer = new byte[size];
            int len = 0;
            while ((len = stream.read(buffer, 0, size)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } finally {
            stream.close();
        }
    }

    /**
     * 字节数组读取数据
     */
    private byte[] readByteFromUri(Uri uri) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Needs the Context from the three-argument constructor and uses the same buffer sizing
        // and read loop as readByteFromPath.
        InputStream stream = mContext.getContentResolver().openInputStream(uri);
        try {
            int size = stream.available();
            if (size <= 0) {
                size = ONE_BLOCK_CONTENT_LENGTH;
            }
            byte[] buffer = new byte[size];
            int len;
            while ((len = stream.read(buffer, 0, size)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } finally {
            stream.close();
        }
    }

    /**
     * 加上进块头部
     */
    private byte[] wrapHeadToBlock(byte[] blockContent, int blockNum) {
        int length = blockContent.length;
        byte[] wrapContent = new byte[length + ONE_BLOCK_HEAD_LENGTH];
        System.arraycopy(blockContent, 0, wrapContent, ONE_BLOCK_HEAD_LENGTH, length);
        // Header layout: 0xCC, 6, then the 1-based block number, the CRC16 of the content only,
        // and the content length, each low byte first. For a third block of 6 bytes, bytes 2 and 3
        // are 03 00 and bytes 6 and 7 are 06 00.
        wrapContent[0] = (byte) 0xcc;
        wrapContent[1] = 6;
        wrapContent[2] = (byte) ((blockNum + 1) & 0xFF);
        wrapContent[3] = (byte) (((blockNum + 1) >> 8) & 0xFF);
        int crc16 = AlarmCrcUtil.getAlarmCrc16(blockContent);
        wrapContent[4] = (byte) (crc16 & 0xFF);
        wrapContent[5] = (byte) ((crc16 >> 8) & 0xFF);
        wrapContent[6] = (byte) (length & 0xFF);
        wrapContent[7] = (byte) ((length >> 8) & 0xFF);
        return wrapContent;
    }


    /**
     * 获取拷贝中块的位置内容
     *
     * @param blockNum  块的位置
     * @param length    块的长度
     */
    public byte[] getPositionContent(byte[] uiContent, int blockNum, int length) {
        // A source shorter than one slice is returned as the same array, whatever blockNum is.
        // Callers in this class reach this only when there is a single slice.
        if (uiContent.length < length) {
            return uiContent;
        }
        byte[] positionArr = new byte[length];
        int position = blockNum * length;
        // The tail slice may be short: for 1030 bytes, block index 2 starts at 1024, 1024+512
        // exceeds 1030, so left is 6.
        if (position + length > uiContent.length) {
            int left = uiContent.length - position;
            positionArr = new byte[left];
            System.arraycopy(uiContent, position, positionArr, 0, left);
        } else {
            System.arraycopy(uiContent, position, positionArr, 0, length);
        }
        return positionArr;
    }

    /**
     * 获取文件长度
     */
    public int getFileLength() {
        return mFileLength;
    }


    /**
     * 获取总的块数
     */
    public int getSumBlockCount() {
        return mSumBlockCount;
    }


    /**
     * 获取可以发送的块发送命令
     */
    public byte[][] getCmdBlock(int blockNum) {
        // blockNum is 1-based, matching the header number. Values of 0, below 0 or above the block
        // count return null.
        if (blockNum < 1 || wrapUIContent == null) {
            return null;
        }
        if (blockNum > wrapUIContent.length) {
            return null;
        }
        byte[] wrapBlock = wrapUIContent[blockNum - 1];
        int wrapLen = wrapBlock.length;
        int crossCount;
        // A full 520-byte block gives exactly 26 packets, while a 14-byte wrapped last block gives
        // one 14-byte packet.
        if (wrapLen % ONE_PACKAGE_CONTENT_LENGTH == 0) {
            crossCount = wrapLen / ONE_PACKAGE_CONTENT_LENGTH;
        } else {
            crossCount = wrapLen / ONE_PACKAGE_CONTENT_LENGTH + 1;
        }
        byte[][] bigCmd = new byte[crossCount][];
        for (int positionWrap = 0; positionWrap < crossCount; positionWrap++) {
            byte[] onePackage = getPositionContent(wrapBlock, positionWrap, ONE_PACKAGE_CONTENT_LENGTH);
            bigCmd[positionWrap] = onePackage;
        }
        return bigCmd;

    }


}
