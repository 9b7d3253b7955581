/*
 * Comparator that orders strings in reverse natural order, so names that begin the same and end in
 * a timestamp sort newest first.
 */
package com.evmero.hband.activity.connected.camera;

import java.util.Comparator;

/**
 * 照片路径排序：文件名带拍照时间（IMG_yyyyMMdd_HHmmss），按字符串倒序排列，最新拍的在前。
 */
public class CompareString implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        return rhs.compareTo(lhs);
    }
}
