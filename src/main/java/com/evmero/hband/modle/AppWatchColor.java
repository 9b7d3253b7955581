/*
 * Mutable holder pairing an app colour value with a watch colour value, plus a selection flag;
 * toString prints all three.
 */
package com.evmero.hband.modle;

public class AppWatchColor {
    /**
     * These fields are package-private, so classes in this package can read or change them without
     * going through the accessors.
     */
    int appColor;
    int watchColor;

    @Override
    public String toString() {
        return "AppWatchColor{" +
                "appColor=" + appColor +
                ", watchColor=" + watchColor +
                ", isSelect=" + isSelect +
                '}';
    }

    boolean isSelect;

    public AppWatchColor(int appColor, int watchColor, boolean isSelect) {
        this.appColor = appColor;
        this.watchColor = watchColor;
        this.isSelect = isSelect;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getAppColor() {
        return appColor;
    }

    public void setAppColor(int appColor) {
        this.appColor = appColor;
    }

    public int getWatchColor() {
        return watchColor;
    }

    public void setWatchColor(int watchColor) {
        this.watchColor = watchColor;
    }
}
