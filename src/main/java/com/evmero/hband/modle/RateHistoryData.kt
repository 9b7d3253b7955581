/*
 * Holds one rate history record with its data type, time, rate values, sport value and wear value,
 * and sorts records so later times come first.
 */
package com.evmero.hband.modle

class RateHistoryData(
        var dataType: Int,
        var timeBean: TimeBean,
        var rate30: Int,
        var rateArr5: Array<Int>,
        var sportValue: Int,
        var wear: Int) : Comparable<RateHistoryData> {
    /**
     * Orders by timeBean.hmValue descending and returns only the sign: this=900, another=600 gives
     * diff -300, so -1 and this record sorts first.
     */
    override fun compareTo(another: RateHistoryData): Int {
        val diff = another.timeBean.hmValue - this.timeBean.hmValue
        return if (diff == 0) {
            0
        } else if (diff > 0) {
            1
        } else {
            -1
        }
    }

    override fun toString(): String {
        return "RateHistoryData(dataType=$dataType, timeBean=$timeBean, rate30=$rate30, rateArr5=${rateArr5.contentToString()}, sportValue=$sportValue, wear=$wear)"
    }
}
