/*
 * Holds one watch UI entry's name, layout type, selection flag, selected position and type; every
 * field has a default.
 */
package com.evmero.hband.modle

data class UiStyleForAdapter(
        var watchUiName:String="",
        var layoutType:Int=1,
        var isSelect:Boolean=false,
        var selectPosition:Int=1,
        var uiType:Int=0)
