/*
 * Sorts TimeZoneBean items by getWord, with "#" last, then by getPinyin in string order.
 */
package com.evmero.hband.util;

import com.evmero.hband.modle.TimeZoneBean;

import java.util.Comparator;

/**
 * Orders cities by index letter, "#" after Z, then by name.
 */
public class SortComparator implements Comparator<TimeZoneBean> {
    @Override
    public int compare(TimeZoneBean o1, TimeZoneBean o2) {
        String w1 = o1.getWord();
        String w2 = o2.getWord();
        // Example: words "B" and "#" give -1, so B sorts first; equal words fall through to the
        // name comparison.
        if (!w1.equals(w2)) {
            if ("#".equals(w1)) {
                return 1;
            }
            if ("#".equals(w2)) {
                return -1;
            }
            return w1.compareTo(w2);
        }
        return o1.getPinyin().compareTo(o2.getPinyin());
    }
}
