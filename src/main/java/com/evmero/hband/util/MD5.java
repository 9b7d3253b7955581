/*
 * Produces MD5 digests as hex text, either from a file's bytes with md5sum or from a string with
 * stringToMD5. md5sum formats the digest through toHexString, which uses upper-case digits, while
 * stringToMD5 builds lower-case text itself. The same input therefore gives results that differ in
 * case.
 */
package com.evmero.hband.util;

import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * 把数组转换成十六进制字符串
     * @param bytes
     * @return
     */
    public static String toHexString(byte[] bytes){
        final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
        StringBuilder ret = new StringBuilder(bytes.length*2);
        for (int i=0; i<bytes.length; i++){
            // High nibble first, with masking so negative bytes split correctly: byte -1 gives
            // "FF" and 0x3A gives "3A".
            ret.append(HEX_DIGITS[(bytes[i]&0xf0)>>>4]);
            ret.append(HEX_DIGITS[bytes[i]&0x0f]);
        }
        return ret.toString();
    }
    /**
     * 使用jdk中的java.security.MessageDigest生成消息摘要
     * @param fileName
     * @return
     */
    public static String md5sum(String fileName){
        InputStream fis = null;
        byte[] buffer = new byte[1024];
        int numRead = 0;
        MessageDigest md5;
        try{
            fis = new FileInputStream(fileName);
            md5 = MessageDigest.getInstance("MD5");
            // Reads 1 KB at a time until read returns -1 at end of file. Any error, including a
            // missing file, makes the method return null, and the second close in finally has no
            // effect on a stream that is already closed.
            while((numRead=fis.read(buffer)) > 0) {
                md5.update(buffer,0,numRead);
            }
            fis.close();
            return toHexString(md5.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }

    }

    public static void main(String[] args) {
        Log.i("md5",md5sum("/init.rc"));

    }

    public static String stringToMD5(String plainText) {
        byte[] secretBytes = null;
        try {
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that encoding. The algorithm name is looked up without regard to case, and a failed
            // lookup returns an empty string.
            secretBytes = MessageDigest.getInstance("md5").digest(
                    plainText.getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        StringBuffer md5code = new StringBuffer();
        for (int i = 0; i < secretBytes.length; i++) {
            String tmp = Integer.toHexString(0xFF & secretBytes[i]);
            // Pads single-digit values so each byte yields exactly two characters, e.g. 0x0A gives
            // "0a", for 32 characters in all.
            if (tmp.length() == 1) {
                md5code.append("0");
            }
            md5code.append(tmp);
        }
        return md5code.toString();

    }

}
