/*
 * Holds six per-minute int arrays for one five-minute block and hands each back through a getter;
 * nothing is computed or checked here.
 */
package com.evmero.hband.modle;

/**
 * The SpO2 part of a five-minute block, one value per minute for each kind.
 */
public class Spo2hMinuteBean {
    private int[] spo2hValue;
    private int[] apneaCount;
    private int[] apneaResult;
    private int[] hypoxiaTime;
    private int[] cardiacLoad;
    private int[] checkFlag;

    /**
     * Each array is kept by reference without a copy or a length check, so a null array, or arrays
     * of different lengths, reach the getters unchanged.
     */
    public Spo2hMinuteBean(int[] spo2hValue, int[] apneaCount, int[] apneaResult, int[] hypoxiaTime, int[] cardiacLoad, int[] checkFlag) {
        this.spo2hValue = spo2hValue;
        this.apneaCount = apneaCount;
        this.apneaResult = apneaResult;
        this.hypoxiaTime = hypoxiaTime;
        this.cardiacLoad = cardiacLoad;
        this.checkFlag = checkFlag;
    }

    public int[] getSpo2hValue() {
        return spo2hValue;
    }

    public int[] getApneaCount() {
        return apneaCount;
    }

    public int[] getApneaResult() {
        return apneaResult;
    }

    public int[] getHypoxiaTime() {
        return hypoxiaTime;
    }

    public int[] getCardiacLoad() {
        return cardiacLoad;
    }

    public int[] getCheckFlag() {
        return checkFlag;
    }
}
