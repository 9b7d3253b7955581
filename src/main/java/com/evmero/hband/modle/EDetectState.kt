/*
 * Device measurement states, each with a byte code and a Chinese description.
 */
package com.evmero.hband.modle

enum class EDetectState {
    ENABLE(0, "设备可用"),
    DETECTING(1, "正在测试"),
    LOW_POWER(2, "低电量"),
    BUSY(3, "设备正在测量其它数据，App端显示设备正忙"),
    WEAR_ERROR(4, "佩戴未通过"),
    UNKNOWN(-1, "未知错误");

    var code: Byte = 0
    var des: String

    /**
     * UNKNOWN's -1 still fits the Byte code.
     */
    constructor(code: Byte, des: String) {
        this.code = code
        this.des = des
    }
}
