package com.evmero.hband.modle;

/**
 * One alarm scene picture in the picker grid and whether it is the chosen one.
 */
public class ImageState {
    private int drawableID;
    private boolean check;

    public ImageState(int drawableID, boolean check) {
        this.drawableID = drawableID;
        this.check = check;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
