/* Stand-in for MPAndroidChart (com.github.mikephil.charting): only the members the app calls, written for this project. */
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * A line of entries and how it is drawn.
 */
public interface ILineDataSet {
    /**
     * These members are declared directly here, whereas MPAndroidChart's ILineDataSet is generic
     * in its entry type and inherits the entry and axis members through ILineRadarDataSet.
     */
    int getEntryCount();

    Entry getEntryForIndex(int index);

    boolean addEntry(Entry e);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    String getLabel();

    void setAxisDependency(YAxis.AxisDependency dependency);

    YAxis.AxisDependency getAxisDependency();

    void setColor(int color);

    int getColor();

    void setCubicIntensity(float intensity);

    float getCubicIntensity();

    void setDrawCircles(boolean enabled);

    boolean isDrawCirclesEnabled();

    void setDrawValues(boolean enabled);

    boolean isDrawValuesEnabled();

    void setHighlightEnabled(boolean enabled);

    boolean isHighlightEnabled();

    void setMode(LineDataSet.Mode mode);

    LineDataSet.Mode getMode();

    float getLineWidth();

    int getCircleColor(int index);

    float getCircleRadius();

    boolean isDrawFilledEnabled();

    int getFillColor();

    int getFillAlpha();

    Drawable getFillDrawable();
}
