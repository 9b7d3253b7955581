/*
 * Wraps one string array, filterSignals; the constructor and setter keep the caller's array
 * reference rather than a copy.
 */
package com.evmero.hband.httputil.bean;

public class TEcgOrginG {

    private String[] filterSignals;

    public TEcgOrginG(String[] filterSignals) {
        this.filterSignals = filterSignals;
    }

    public String[] getFilterSignals() {
        return filterSignals;
    }

    public void setFilterSignals(String[] filterSignals) {
        this.filterSignals = filterSignals;
    }
}
