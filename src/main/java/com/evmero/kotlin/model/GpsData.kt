package com.evmero.kotlin.model

/**
 * One GPS point of a watch sport record, in degrees (negative for west and south).
 */
data class GpsData(var lon: Double = 0.0, var lat: Double = 0.0)
