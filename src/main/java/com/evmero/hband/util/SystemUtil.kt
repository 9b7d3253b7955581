package com.evmero.hband.util

import android.content.Context
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat
import com.evmero.hband.HBandApplication

/**
 * Facts about the phone and the app for logs and feedback.
 */
object SystemUtil {

    /** The Android version name, e.g. "14". */
    fun getSystemVersion(): String = Build.VERSION.RELEASE

    /** The phone model, e.g. "Pixel 7". */
    fun getSystemModel(): String = Build.MODEL

    /** The phone brand, e.g. "google". */
    fun getDeviceBrand(): String = Build.BRAND

    /** The installed app's version code; 0 if it cannot be read. */
    fun getAppVersionCode(): Long {
        return try {
            val context = HBandApplication.mContext
            val info = context.packageManager.getPackageInfo(context.packageName, 0)
            PackageInfoCompat.getLongVersionCode(info)
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * One block of text with the phone, the app and the last connected band, for the head of a
     * log.
     */
    fun getPhoneAndAppInfo(context: Context, deviceNumber: String?, deviceVersion: String?): String {
        return "phone: ${Build.MANUFACTURER} ${Build.MODEL} (${Build.BRAND})\n" +
                "android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})\n" +
                "app: ${BaseUtil.getAppVersion(context)} (${getAppVersionCode()})\n" +
                "device number: ${deviceNumber ?: ""}\n" +
                "device version: ${deviceVersion ?: ""}"
    }
}
