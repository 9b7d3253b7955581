/*
 * Holds a block of HRV values for a span given as minute counts, prints the span as hours and
 * minutes, and checks whether any value is in range. compareTo sorts the largest start first.
 */
package com.evmero.hband.modle;

import java.util.Arrays;
import java.util.Locale;

public class HrvChild implements Comparable<HrvChild> {
    public int hmValueStart = 0;
    public int hmValueEnd = 0;
    public int[] hrvValues;

    public HrvChild() {
    }

    public HrvChild(int hmValueStart, int hmValueEnd, int[] hrvValues) {
        this.hmValueStart = hmValueStart;
        this.hmValueEnd = hmValueEnd;
        this.hrvValues = hrvValues;
    }

    @Override
    public String toString() {
        // A start of 90 and an end of 120 print as 01:30 - 02:00.
        return String.format(Locale.CHINA, "%02d:%02d - %02d:%02d", hmValueStart / 60, hmValueStart % 60, hmValueEnd / 60, hmValueEnd % 60)
                + " HRV: " + Arrays.toString(hrvValues);
    }

    /**
     * True as soon as one value lies in 0..210 inclusive; a null or empty array gives false.
     */
    public boolean isHrvArrayValid() {
        if (hrvValues == null) {
            return false;
        }
        for (int hrValue : hrvValues) {
            if (isHrvValid(hrValue)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(HrvChild hrvChild) {
        return Integer.compare(hrvChild.hmValueStart, hmValueStart);

    }

    private boolean isHrvValid(int hrv){
        return hrv >= 0 && hrv <= 210;
    }
}
