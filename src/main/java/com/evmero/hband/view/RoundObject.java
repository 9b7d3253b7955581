/*
 * Holds one RoundRectView reading: the value, its min and max, marker values and four colours, all
 * passed to the constructor. Only the extra string can change afterwards.
 */
package com.evmero.hband.view;

/**
 * RoundRectView 的一组数据：当前值、取值范围、刻度、背景色、渐变首尾色和顶部文字颜色
 */
public class RoundObject {
    private float value;
    private int minValue;
    private int maxValue;
    /**
     * The array is kept and returned by reference, so a caller that changes it changes this
     * object.
     */
    private int[] signValues;
    private int backColor;
    private int startColor;
    private int stopColor;
    private int topTextColor;
    /**
     * Starts empty rather than null. The setter accepts any value, including null.
     */
    private String specailStr = "";

    public RoundObject(float value, int minValue, int maxValue, int[] signValues, int backColor,
                       int startColor, int stopColor, int topTextColor) {
        // Nothing checks that value lies between minValue and maxValue, or that minValue is below
        // maxValue.
        this.value = value;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.signValues = signValues;
        this.backColor = backColor;
        this.startColor = startColor;
        this.stopColor = stopColor;
        this.topTextColor = topTextColor;
    }

    public float getValue() {
        return value;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int[] getSignValues() {
        return signValues;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getStopColor() {
        return stopColor;
    }

    public int getTopTextColor() {
        return topTextColor;
    }

    public String getSpecailStr() {
        return specailStr;
    }

    public void setSpecailStr(String specailStr) {
        this.specailStr = specailStr;
    }
}
