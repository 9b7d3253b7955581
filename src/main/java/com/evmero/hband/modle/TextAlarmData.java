/*
 * Pairs one multi-alarm operation with the list of text alarms it applies to, for passing both
 * together. The constructor and setter keep the given list reference, so later changes by the
 * caller show through getMultiTextAlarmBeanList.
 */
package com.evmero.hband.modle;

import java.util.List;

public class TextAlarmData {

    private EMultiAlarmOperate operate;
    private List<MultiTextAlarmBean> textAlarmBeans;

    public TextAlarmData(EMultiAlarmOperate operate, List<MultiTextAlarmBean> textAlarmBeans) {
        this.operate = operate;
        this.textAlarmBeans = textAlarmBeans;
    }

    public EMultiAlarmOperate getOperate() {
        return operate;
    }

    public void setOperate(EMultiAlarmOperate operate) {
        this.operate = operate;
    }

    /**
     * Returns the stored list itself; it is null if null was passed in.
     */
    public List<MultiTextAlarmBean> getMultiTextAlarmBeanList() {
        return textAlarmBeans;
    }

    public void setMultiTextAlarmBeanList(List<MultiTextAlarmBean> textAlarmBeanList) {
        this.textAlarmBeans = textAlarmBeanList;
    }

    @Override
    public String toString() {
        return "TextAlarmData{" +
                "operate=" + operate +
                ", textAlarmBeans=" + textAlarmBeans +
                '}';
    }
}
