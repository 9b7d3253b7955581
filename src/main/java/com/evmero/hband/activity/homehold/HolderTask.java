/*
 * Pairs a BandFunction with a completion flag; both fields are package-private, so classes in this
 * package can read or change them directly as well as through the accessors.
 */
package com.evmero.hband.activity.homehold;

import com.evmero.hband.modle.BandFunction;

public class HolderTask {

    BandFunction bandFunction;

    boolean isFinish;

    public HolderTask(BandFunction bandFunction, boolean isFinish) {
        this.bandFunction = bandFunction;
        this.isFinish = isFinish;
    }

    public BandFunction getBandFunction() {
        return bandFunction;
    }

    public void setBandFunction(BandFunction bandFunction) {
        this.bandFunction = bandFunction;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
