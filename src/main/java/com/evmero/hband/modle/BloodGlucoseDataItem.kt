/*
 * Holds an hmValueStart/hmValueStop pair with the maximum and minimum blood glucose; all four are
 * required.
 */
package com.evmero.hband.modle

data class BloodGlucoseDataItem(
    var hmValueStart: Int,
    var hmValueStop: Int,
    var maxBloodGlucose : Float,
    var minBloodGlucose : Float
) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it; it starts at 0.
     */
    var riskLevel: Int = 0

    /**
     * Written by hand so the text includes riskLevel, which the generated toString would leave
     * out.
     */
    override fun toString(): String {
        return "BloodGlucoseDataItem(hmValueStart=$hmValueStart, hmValueStop=$hmValueStop, maxBloodGlucose=$maxBloodGlucose, minBloodGlucose=$minBloodGlucose, riskLevel=$riskLevel)"
    }
}
