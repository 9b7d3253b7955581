/*
 * Converts blood-component readings between mmol/L, mg/dL and, for uric acid, μmol/L, using one
 * fixed multiplier per DataType. Each conversion returns either a raw Float or a string formatted
 * with Locale.CHINA to a chosen number of decimals. Glucose uses 18.0, TCHO, HDL and LDL share
 * 38.67, TAG uses 88.545, and uric acid uses 59.5 between mg/dL and μmol/L. A type that a method
 * does not handle falls into its else branch and yields 0. So URIC_ACID gives 0 from the mmol/L
 * methods, and every other type gives 0 from the μmol/L ones.
 */
package com.evmero.hband.util

import java.util.Locale

object UnitConvertUtil {

    /**
     * des holds a Chinese label per analyte; no conversion in this object reads it.
     */
    enum class DataType(val des: String) {
        BLOOD_GLUCOSE("血糖"),
        URIC_ACID("尿酸"),
        TCHO("总胆固醇"),
        TAG("甘油三酯"),
        HDL("高密度脂蛋白"),
        LDL("低密度脂蛋白")
    }

    /**
     * 换算系数
     */
    const val MgdL2MmolL_1 = 38.67f
    /**
     * Multiplying mmol/L by one of these factors gives mg/dL, and dividing reverses it; for
     * example, 5 mmol/L glucose × 18.0 = 90 mg/dL.
     */
    const val MgdL2MmolL_2 = 88.545f
    const val MgdL2MmolL_3 = 18.0f // 血糖
    /**
     * This factor runs from mg/dL to μmol/L, so 6 mg/dL uric acid becomes 357 μmol/L.
     */
    const val MgdL2μmolL_URIC_ACID = 59.5f // 尿酸

    /**
     * 将血液成分分析相关值 mmol/L 转化为  mg/dl
     * mmol/L × 38.67 = mg/dl
     * mmol/L × 88.545= mg/dl
     */
    fun mmolL2mgdL(type: DataType, mmolLValue: Float): Float {
        // value is always 0, so each branch returns only the product; URIC_ACID reaches else and
        // returns 0. For example, TCHO 5.0 × 38.67 gives 193.35 mg/dL.
        val value = 0.0f
        return when (type) {
            DataType.BLOOD_GLUCOSE -> value + mmolLValue * MgdL2MmolL_3
            DataType.TCHO -> value + mmolLValue * MgdL2MmolL_1
            DataType.HDL -> value + mmolLValue * MgdL2MmolL_1
            DataType.LDL -> value + mmolLValue * MgdL2MmolL_1
            DataType.TAG -> value + mmolLValue * MgdL2MmolL_2
            else -> value + 0.0f
        }
    }

    /**
     * mg/dl 下的上限值
     * 血糖按 mmolLValue 换算，血脂类固定为 20 mmol/L 对应的 mg/dl 值
     */
    fun mmolL2mgdL_ForMax(type: DataType, mmolLValue: Float): Float {
        // Only BLOOD_GLUCOSE uses the argument. The lipid types ignore it and return a fixed bound
        // of 20 × factor, which is 773.4 mg/dL for TCHO, HDL and LDL and 1770.9 mg/dL for TAG.
        val value = 0.0f
        return when (type) {
            DataType.BLOOD_GLUCOSE -> value + mmolLValue * MgdL2MmolL_3
            DataType.TCHO -> value + 20 * MgdL2MmolL_1
            DataType.HDL -> value + 20 * MgdL2MmolL_1
            DataType.LDL -> value + 20 * MgdL2MmolL_1
            DataType.TAG -> value + 20 * MgdL2MmolL_2
            else -> value
        }
    }

    /**
     * 将血液成分分析相关值 mmol/L 转化为  mg/dl 保留位数自定义
     * mmol/L × 38.67 = mg/dl
     * mmol/L × 88.545= mg/dl
     */
    fun mmolL2mgdLStr(type: DataType, mmolLValue: Float, point: Int = 2): String {
        // The pattern is built from point, so point = 2 yields "%.2f" and TAG 2.0 mmol/L is shown
        // as "177.09". A negative point makes the pattern invalid and String.format throws.
        val des = String.format(Locale.CHINA, "%." + point + "f", when (type) {
            DataType.BLOOD_GLUCOSE -> mmolLValue * MgdL2MmolL_3
            DataType.TCHO -> mmolLValue * MgdL2MmolL_1
            DataType.HDL -> mmolLValue * MgdL2MmolL_1
            DataType.LDL -> mmolLValue * MgdL2MmolL_1
            DataType.TAG -> mmolLValue * MgdL2MmolL_2
            else -> 0.0f
        })
        return des
    }

    /**
     * 将血液成分 mg/dl 转化为 mmol/L
     * mg/dl ÷ 38.67= mmol/L
     * mg/dl ÷ 88.545= mmol/L
     */
    fun mgdL2mmolL(type: DataType, mgdLValue: Float): Float {
        // Divides by the same factor mmolL2mgdL multiplies by, so 90 mg/dL glucose / 18.0 = 5.0
        // mmol/L; URIC_ACID returns 0.
        val value = 0.0f
        return when (type) {
            DataType.BLOOD_GLUCOSE -> value + mgdLValue / MgdL2MmolL_3
            DataType.TCHO -> value + mgdLValue / MgdL2MmolL_1
            DataType.HDL -> value + mgdLValue / MgdL2MmolL_1
            DataType.LDL -> value + mgdLValue / MgdL2MmolL_1
            DataType.TAG -> value + mgdLValue / MgdL2MmolL_2
            else -> 0.0f
        }
    }

    /**
     * 将血液成分 mg/dl 转化为 mmol/L
     * mg/dl ÷ 38.67= mmol/L
     * mg/dl ÷ 88.545= mmol/L
     * 保留位数自定义
     */
    fun mgdL2mmolLStr(type: DataType, mgdLValue: Float, point: Int = 2): String {

        // Uses the same division as mgdL2mmolL, then rounds to point decimals; LDL 100 mg/dL /
        // 38.67 ≈ 2.586 is shown as "2.59".
        val des = String.format(Locale.CHINA, "%." + point + "f", when (type) {
            DataType.BLOOD_GLUCOSE -> mgdLValue / MgdL2MmolL_3
            DataType.TCHO -> mgdLValue / MgdL2MmolL_1
            DataType.HDL -> mgdLValue / MgdL2MmolL_1
            DataType.LDL -> mgdLValue / MgdL2MmolL_1
            DataType.TAG -> mgdLValue / MgdL2MmolL_2
            else -> 0.0f
        })

        return des
    }

    /**
     * 将尿酸 mg/dl 转化为 μmol/L
     * 尿酸 mg/dl × 59.5 = μmol/L
     */

    fun mgdL2umolL(type: DataType = DataType.URIC_ACID, mgdLValue: Float): Float {
        // Only URIC_ACID is converted, and any other type yields 0. Because type comes first with
        // a default, callers that omit it must pass mgdLValue by name.
        return when (type) {
            DataType.URIC_ACID -> mgdLValue * MgdL2μmolL_URIC_ACID
            else -> 0.0f
        }
    }

    /**
     * 将尿酸 mg/dl 转化为 μmol/L 保留位数自定义
     * 尿酸 mg/dl × 59.5 = μmol/L
     */
    fun mgdL2umolLStr(type: DataType = DataType.URIC_ACID, mgdLValue: Float, point: Int = 1): String {
        // With the default point of 1, 5.0 mg/dL × 59.5 = 297.5 is shown as "297.5".
        val des = String.format(Locale.CHINA, "%." + point + "f", when (type) {
            DataType.URIC_ACID -> mgdLValue * MgdL2μmolL_URIC_ACID
            else -> 0.0f
        })
        return des
    }

    /**
     * 将尿酸 μmol/L 转化为 mg/dl
     * 尿酸 μmol/L ÷ 59.5= mg/dl
     */
    fun umolL2mgdL(type: DataType = DataType.URIC_ACID, umolLValue: Float): Float {
        // Reverses mgdL2umolL, so 357 μmol/L / 59.5 = 6.0 mg/dL.
        return when (type) {
            DataType.URIC_ACID -> umolLValue / MgdL2μmolL_URIC_ACID
            else -> 0.0f
        }
    }

    /**
     * 将尿酸 μmol/L 转化为 mg/dl 保留位数自定义
     * 尿酸 μmol/L ÷ 59.5= mg/dl
     */
    fun umolL2mgdLStr(type: DataType = DataType.URIC_ACID, umolLValue: Float, point: Int = 1): String {
        // With point 1, 420 μmol/L / 59.5 ≈ 7.059 is shown as "7.1".
        val des = String.format(Locale.CHINA, "%." + point + "f", when (type) {
            DataType.URIC_ACID -> umolLValue / MgdL2μmolL_URIC_ACID
            else -> 0.0f
        })
        return des
    }

    /**
     * Input is always μmol/L. The mg/dL view divides by 59.5 and keeps three decimals on the
     * roughly sixty-times-smaller number, so 420 gives "7.059" while the μmol/L view gives
     * "420.0".
     */
    fun getRealShowUricAcidValue(isShowMgdL: Boolean, umolLValue: Float): String {
        var value = umolLValue
        var point = 1
        if (isShowMgdL) {
            value = umolL2mgdL(DataType.URIC_ACID, umolLValue)
            point = 3
        }
        val des = String.format(Locale.CHINA, "%." + point + "f", value)
        return des
    }

    /**
     * Input is always mmol/L, and output always has two decimals in either unit; TCHO 5.0 shows as
     * "193.35" in mg/dL. URIC_ACID with isShowMgdL true yields "0.00", since mmolL2mgdL has no
     * factor for it.
     */
    fun getRealShowBloodFatsValue(isShowMgdL: Boolean, type: DataType, mmolLValue: Float): String {
        var value = mmolLValue
        if (isShowMgdL) {
            value = mmolL2mgdL(type, mmolLValue)
        }
        val des = String.format(Locale.CHINA, "%.2f", value)
        return des
    }

}
