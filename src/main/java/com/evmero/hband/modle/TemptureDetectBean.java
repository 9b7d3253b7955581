/*
 * A plain, unpersisted holder for one temperature-detection status: the operation, device state,
 * progress, measured temperature and base temperature. All five values are set together in the
 * constructor with no checks and can be changed through setters. toString lists every field for
 * logging.
 */
package com.evmero.hband.modle;

public class TemptureDetectBean {

    /**
     * 操作
     */
    private int oprate;

    /**
     * 设备状态
     */
    private int deviceState;

    /**
     * 进度
     */
    private int progress;

    /**
     * 温度
     */
    private float tempture;

    /**
     * 基准温度
     */
    private float temptureBase;

    /**
     * Stores the arguments exactly as passed; no range is enforced on progress or on the
     * temperatures.
     */
    public TemptureDetectBean(int oprate, int deviceState, int progress, float tempture, float temptureBase) {
        this.oprate = oprate;
        this.deviceState = deviceState;
        this.progress = progress;
        this.tempture = tempture;
        this.temptureBase =temptureBase;
    }

    public int getOprate() {
        return oprate;
    }

    public void setOprate(int oprate) {
        this.oprate = oprate;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public float getTempture() {
        return tempture;
    }

    public void setTempture(float tempture) {
        this.tempture = tempture;
    }

    public float getTemptureBase() {
        return temptureBase;
    }

    public void setTemptureBase(float temptureBase) {
        this.temptureBase = temptureBase;
    }

    /**
     * Prints all five fields in declaration order.
     */
    @Override
    public String toString() {
        return "TemptureDetectBean{" +
                "oprate=" + oprate +
                ", deviceState=" + deviceState +
                ", progress=" + progress +
                ", tempture=" + tempture +
                ", temptureBase=" + temptureBase +
                '}';
    }
}
