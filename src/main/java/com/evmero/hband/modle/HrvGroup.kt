/*
 * Describes one HRV span: start and stop times stored as minutes of the day, plus the span's
 * highest and lowest HRV, printed as a Chinese summary with HH:mm times.
 */
package com.evmero.hband.modle

//精力分组包含分组的开始时间结束时间等
data class HrvGroup(
    var hmValueStart: Int,      //开始时间hm
    var hmValueStop: Int,       //结束时间hm
    var maxHrv: Int,            //hrv最大值
    var minHrv: Int             //hrv最小值
) {
    override fun toString(): String {
        return "开始时间：${startTimeStr()} 结束时间：${endTimeStr()} 最大值：$maxHrv 最小值：$minHrv"
    }
    private fun startTimeStr():String{
        // Splits minutes into hours and minutes; for example, 605 gives 10:05.
        val hour = hmValueStart /60
        val minute = hmValueStart %60
        return "%02d:%02d".format(hour,minute)
    }
    private fun endTimeStr():String{
        // Same split as the start time; values of 1440 or more would print hours beyond 23.
        val hour = hmValueStop /60
        val minute = hmValueStop %60
        return "%02d:%02d".format(hour,minute)
    }
}
