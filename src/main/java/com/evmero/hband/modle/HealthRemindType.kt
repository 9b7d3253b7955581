/*
 * Reminder types, each pairing a byte flag with a Chinese label and with Android string and
 * drawable resource ids; ALL carries -1 for both resources.
 */
package com.evmero.hband.modle

import com.evmero.hband.HBandApplication
import com.evmero.hband.R

enum class HealthRemindType(val flag: Byte, var des: String? = null, var nameRes: Int, var imgRes: Int) {
    ALL(0, "所有提醒", -1, -1),
    SEDENTARY(1, "久坐提醒", R.string.bleconnected_item_longseat, R.drawable.connect_success_longseat),
    DRINK_WATER(2, "喝水提醒", R.string.ai_health_remind_drink_water, R.drawable.switch_accurate_drinkwater),
    OVERLOOK(3, "远眺提醒", R.string.ai_health_remind_long_view, R.drawable.switch_accurate_lookfar),
    SPORTS(4, "运动提醒", R.string.ai_health_remind_exercise, R.drawable.switch_accurate_workout),
    TAKE_MEDICINE(5, "吃药提醒", R.string.ai_health_remind_take_medicine, R.drawable.switch_accurate_medicine),
    READING(6, "看书提醒", R.string.ai_health_remind_reading, R.drawable.switch_accurate_book),
    GOING_OUT(7, "出行提醒", R.string.ai_health_remind_travel, R.drawable.switch_accurate_journey),
    WASH(8, "洗手提醒", R.string.ai_health_remind_hand_wash, R.drawable.switch_accurate_washhand),
    ;

    companion object {

        /**
         * Scans values() in declaration order and returns the first flag match; any unmatched
         * flag, such as 9, falls back to SEDENTARY rather than null or ALL.
         */
        fun getHealthRemindTypeByFlag(flag: Byte): HealthRemindType {
            HealthRemindType.values().forEach {
                if (it.flag == flag) {
                    return it
                }
            }
            return HealthRemindType.SEDENTARY
        }
    }

    /**
     * Resolves nameRes through the application-wide HBandApplication.instance, so it needs that
     * instance available when called.
     */
    fun getName(): String {
        return HBandApplication.instance.getString(nameRes)
    }

    /**
     * Prints only des.
     */
    override fun toString(): String {
        return "HealthRemindType(des=$des)"
    }
}
