/*
 * Callbacks for health reminders: results and failures of reading them, of reports from the device
 * and of changing a setting, plus a call when the function is not supported.
 */
package com.evmero.hband.ble.readmanager

import com.evmero.hband.modle.HealthRemind
import com.evmero.hband.modle.HealthRemindType

interface IHealthRemindListener {
    /**
     * isReadingComplete defaults to false when the caller leaves it out.
     */
    fun onHealthRemindRead(healthRemind: HealthRemind,isReadingComplete:Boolean=false)

    fun onHealthRemindReadFailed()
    fun onHealthRemindReport(healthRemind: HealthRemind)

    fun onHealthRemindReportFailed()
    fun onHealthRemindSettingSuccess(healthRemind: HealthRemind)

    fun onHealthRemindSettingFailed(healthRemindType: HealthRemindType)

    fun functionNotSupport()
}
