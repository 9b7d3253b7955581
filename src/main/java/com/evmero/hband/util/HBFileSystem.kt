/*
 * Holds the app's storage directory paths as a process-wide singleton, created lazily through a
 * nested holder object. init must be called with a Context before any path is read, because the
 * paths are lateinit and throw until they are assigned. It builds them under an HBand folder
 * inside the app's external files directory.
 */
package com.evmero.hband.util

import android.content.Context

import java.io.File

class HBFileSystem private constructor() {

    lateinit var logFileDirPath: String
    lateinit var jlServerDialDirPath: String
    lateinit var appFileDirPath: String
    lateinit var otaUpgradeDirPath: String
    lateinit var touristFileDirPath: String
    lateinit var headImgDirPath: String


    object Dir {
        const val HBand: String = "HBand"
        const val OTA: String = "OTA"
        const val Tourist: String = "Tourist"
        const val Log: String = "Log"
        const val Dial: String = "Dial"
        const val Head: String = "Head"
    }

    private object Holder {
        val instance = HBFileSystem()
    }

    fun init(context: Context) {
        // getExternalFilesDir can return null when external storage is unavailable, and !! turns
        // that into a NullPointerException.
        appFileDirPath =
            context.getExternalFilesDir(null)!!.absolutePath + File.separator + Dir.HBand + File.separator + File.separator
        jlServerDialDirPath =
            appFileDirPath + File.separator + Dir.Dial + File.separator
        otaUpgradeDirPath = appFileDirPath + File.separator + Dir.OTA + File.separator
        logFileDirPath = appFileDirPath + File.separator + Dir.Log + File.separator
        headImgDirPath = appFileDirPath + File.separator + Dir.Head + File.separator
    }

    companion object {
        val instance: HBFileSystem
            get() = Holder.instance
    }

    fun getJLServerDialPath(dialTypeName: String): String {
        // Adds a per-dial-type subfolder to the dial directory, so init must have run first.
        return jlServerDialDirPath + dialTypeName + File.separator
    }
}
