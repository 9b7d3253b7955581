/*
 * Holds an hmValueStart/hmValueStop pair with maxUA and minUA floats; all four are required and
 * mutable.
 */
package com.evmero.hband.modle

data class BloodCompositionDataItem(
    var hmValueStart: Int,
    var hmValueStop: Int,
    var maxUA: Float,
    var minUA: Float
) {
    override fun toString(): String {
        return "BloodCompositionDataItem(hmValueStart=$hmValueStart, hmValueStop=$hmValueStop, maxUA=$maxUA, minUA=$minUA)"
    }
}
