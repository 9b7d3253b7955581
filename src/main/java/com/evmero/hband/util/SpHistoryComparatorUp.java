package com.evmero.hband.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders chart points (maps with a "time" entry) earliest time first. A point without a time counts as 0.
 */
public class SpHistoryComparatorUp implements Comparator<Map<String, Float>> {
    @Override
    public int compare(Map<String, Float> o1, Map<String, Float> o2) {
        float left = getTime(o1);
        float right = getTime(o2);
        return Float.compare(left, right);
    }

    private float getTime(Map<String, Float> map) {
        Float time = map == null ? null : map.get("time");
        return time == null ? 0f : time;
    }
}
