/*
 * Two lead states, THROUGH and OFF, with the fixed integer codes 0 and 1.
 */
package com.evmero.hband.modle

enum class ELeadStatus {

    THROUGH(0),
    OFF(1);

    val code: Int

    constructor(code: Int) {
        this.code = code
    }


}
