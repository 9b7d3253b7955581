/*
 * Holds an app's display name, package name, optional icon drawable and selection flag; toString
 * prints all four.
 */
package com.evmero.hband.modle

import android.graphics.drawable.Drawable

data class PackageBean(
        var appName: String,
        var packageName: String,
        var imageId: Drawable? = null,
        var isSelect: Boolean
) {
    override fun toString(): String {
        return "PackageBean(appName=$appName, packageName=$packageName, imageId=$imageId, isSelect=$isSelect)"
    }
}
