package com.evmero.hband.modle;

import java.util.List;

/**
 * One wheel of a picker pop-up: the value shown first and the values to pick from.
 */
public class PopDataBean {
    private String defaultvalueStr;
    private List<String> pickData;

    public PopDataBean(String defaultvalueStr, List<String> pickData) {
        this.defaultvalueStr = defaultvalueStr;
        this.pickData = pickData;
    }

    public String getDefaultvalueStr() {
        return defaultvalueStr;
    }

    public List<String> getPickData() {
        return pickData;
    }
}
