package com.evmero.hband.activity.history;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.evmero.hband.R;

/**
 * Marker of the sport-model charts: shows the touched point's value. Points in the upper half of
 * the chart (against the axis maximum given through setMaxValue) put the marker below the point,
 * the others above it, so it stays inside the chart.
 */
public class SportModelMarkerView extends MarkerView {
    private TextView tvContent;
    private float maxValue = 0;
    private float yValue = 0;

    public SportModelMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        yValue = e.getY();
        if (yValue == (int) yValue) {
            tvContent.setText(String.valueOf((int) yValue));
        } else {
            tvContent.setText(String.valueOf(yValue));
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        if (yValue > maxValue / 2) {
            return new MPPointF(-(getWidth() / 2), 0);
        }
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
