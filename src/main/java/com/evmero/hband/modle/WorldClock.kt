/*
 * One world-clock entry; isOpen sits outside data-class equals, toString and copy.
 */
package com.evmero.hband.modle

data class WorldClock(
    var id: Int,
    var timeZone: Int,
    var timeZoneName: String,
    var genericTimeZoneName: String = ""
) {
    var isOpen: Boolean = false
}
