package com.evmero.hband.modle;

import com.evmero.hband.ble.readmanager.AllSettingHanlder;

/**
 * The band's reply to the combined settings command: what the operation gave and the setting it
 * reports.
 */
public class AllSettingData {
    private AllSettingHanlder.ALLSETTIN_OPRATE oprateResult;
    private AllSettingBean allSettingBean;

    public AllSettingData(AllSettingHanlder.ALLSETTIN_OPRATE oprateResult, AllSettingBean allSettingBean) {
        this.oprateResult = oprateResult;
        this.allSettingBean = allSettingBean;
    }

    public AllSettingHanlder.ALLSETTIN_OPRATE getOprateResult() {
        return oprateResult;
    }

    public AllSettingBean getAllSettingBean() {
        return allSettingBean;
    }
}
