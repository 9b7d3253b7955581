/*
 * Mutable contact entry with an id, a nickname and a phone number, plus two SOS flags that start
 * false.
 */
package com.evmero.hband.modle

class Contact(var contactId: Int?, var nickname: String?, var tel: String?) {

    var isSOS = false
    var isSupportSOSFunction = false

    override fun toString(): String {
        return "Contact(contactId=$contactId, nickname=$nickname, tel=$tel, isSOS=$isSOS)"
    }
}
