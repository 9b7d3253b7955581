/*
 * Holds five blood-composition readings as mutable floats, each zero until set.
 */
package com.evmero.hband.modle

data class BloodComposition(
    var uricAcid: Float = 00.00f, //尿酸 μmol/L
    var tCHO: Float = 00.00f,     //总胆固醇
    var tAG: Float = 00.00f,      //甘油三酯
    var hDL: Float = 00.00f,      //高密度脂蛋白
    var lDL: Float = 00.00f       //低密度脂蛋白
) {
    /**
     * Labels print in Chinese; uric acid is shown in μmol/L and the other four in mmol/L.
     */
    override fun toString(): String {
        return "血液成分(尿酸=$uricAcid μmol/L, 总胆固醇=$tCHO mmol/L, 甘油三酯=$tAG mmol/L, 高密度脂蛋白=$hDL mmol/L, 低密度脂蛋白=$lDL mmol/L)"
    }
}
