package com.evmero.hband.modle

/**
 * The weather service's answer for one place: the current conditions (same fields as one hour)
 * and the forecast days, each with its hours.
 */
data class WeatherInfoRsp(
    var currentConditions: Hours? = null,
    var days: List<Days>? = null
)
