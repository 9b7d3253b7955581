/*
 * Holds a UI style operation status with its style id and type and watch UI ids.
 */
package com.evmero.hband.modle

data class UiStyleDevice(
        var oprate: EUiStyleStatus = EUiStyleStatus.UNKONW
) {
    var styleId: Int = 0

    var styleType: Int = 0

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var watchUiId: IntArray
}
