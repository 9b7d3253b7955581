package com.evmero.hband.modle;

/**
 * One point of a Lorenz (RR[n], RR[n+1]) plot and the colour it is drawn in.
 */
public class RRLorenzPointInfo {
    public int x;
    public int y;
    public int color;
}
