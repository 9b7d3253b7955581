/*
 * Carries the bytes of one write with an action label and header text. The array is compared and
 * hashed by content, not by reference.
 */
package com.evmero.hband.ble.send

import com.evmero.hband.util.ConvertHelper

data class BleSendData(
   var action:String,
   var header:String,
   var data:ByteArray){

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BleSendData

        if (action != other.action) return false
        if (header != other.header) return false
        if (!data.contentEquals(other.data)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = action.hashCode()
        result = 31 * result + header.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

   /**
    * Prints the bytes as hex through ConvertHelper instead of the array's identity string.
    */
   override fun toString(): String {
      return "BleSendData(action='$action', header='$header', data=${ConvertHelper.byte2HexForShow(data)})"
   }
}
