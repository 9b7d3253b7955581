/*
 * Holds a radar chart's axis count and its values; both are set separately, and nothing here keeps
 * count equal to the list size.
 */
package com.evmero.hband.modle;

import java.util.List;

/**
 * Values of a radar chart, one per axis.
 */
public class RadarMapData {
    private int count;
    private List<Double> valuse;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Double> getValuse() {
        return valuse;
    }

    public void setValuse(List<Double> valuse) {
        this.valuse = valuse;
    }
}
