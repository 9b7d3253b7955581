package com.evmero.hband.modle;

/**
 * NONE is a real entry, not null, for an element that is not shown.
 */
public enum UIType {
    BLUETOOTH_BATTERY,//蓝牙和电量
    DATE_STYLE_1,//时间带星期 日 月
    DATE_STYLE_2,//时间带星期 月 日
    STEP,//步数
    SLEEP,//睡眠
    HEART,//心率
    KCAL,//卡路里
    DISTANCE,//距离
    NONE//不显示的类型
}
