/*
 * Declares an empty handler class with no members or behavior.
 */
package com.evmero.hband.ble.readmanager

class GpsDataHandler
