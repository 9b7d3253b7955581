/* Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members the app calls, written for this project. */
package com.github.mikephil.charting.components;

/**
 * A vertical axis, left or right of the chart.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
        mXOffset = 0f;
        mYOffset = 0f;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
