/*
 * Holds an ECG value array and a power array side by side; the constructor and setters store the
 * given arrays by reference, so later changes to them show through the getters.
 */
package com.evmero.hband.modle;

import java.util.Arrays;

public class EcgData {
    /**
     * ecg的数值集合
     */
    int[] ecgData;

    /**
     * ecg的power集合
     */
    int[] powerData;

    public EcgData(int[] ecgData, int[] powerData) {
        this.ecgData = ecgData;
        this.powerData = powerData;
    }

    public int[] getEcgData() {
        return ecgData;
    }

    public void setEcgData(int[] ecgData) {
        this.ecgData = ecgData;
    }

    public int[] getPowerData() {
        return powerData;
    }

    public void setPowerData(int[] powerData) {
        this.powerData = powerData;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the text null for a null array, so this does not throw when
        // either array is unset.
        return "EcgData{" +
                "ecgData=" + Arrays.toString(ecgData) +
                ", powerData=" + Arrays.toString(powerData) +
                '}';
    }
}
