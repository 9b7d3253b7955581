package com.evmero.hband.modle;

import com.evmero.hband.ble.readmanager.AllSettingHanlder;

/**
 * One switch of the band's combined settings command: which setting, its start and end time, a
 * value for settings that carry one, and whether it is open (1) or closed (0).
 */
public class AllSettingBean {
    private AllSettingHanlder.ALLSETTINGTYPE type;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private int value;
    private int open;

    public AllSettingBean(AllSettingHanlder.ALLSETTINGTYPE type, int startHour, int startMinute,
                          int endHour, int endMinute, int value, int open) {
        this.type = type;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
        this.value = value;
        this.open = open;
    }

    public AllSettingHanlder.ALLSETTINGTYPE getType() {
        return type;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public int getValue() {
        return value;
    }

    public int getOpen() {
        return open;
    }
}
