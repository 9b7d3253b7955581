/*
 * Ends the current call in one of two ways, chosen by Android version. rejectCall_1 uses
 * TelecomManager.endCall on API 28 and later and hands off to rejectCall_2 below that.
 * rejectCall_2 reaches the hidden ITelephony endCall through reflection. Both log the outcome and
 * swallow every exception, so callers get no result back.
 */
package com.evmero.hband.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.orhanobut.logger.Logger;

import java.lang.reflect.Method;

/**
 * Hangs up the ringing call when the band asks for it.
 */
public class RejectCallUtil {
    private static final String TAG = "RejectCallUtil";

    /**
     * Through the telecom service (Android 9 and later, needs ANSWER_PHONE_CALLS).
     */
    @SuppressLint("MissingPermission")
    public void rejectCall_1(Context context) {
        // TelecomManager.endCall only exists from API 28, so older versions take the reflection
        // path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            rejectCall_2(context);
            return;
        }
        try {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null) {
                // True when a call was ended; a false result is only logged.
                boolean ended = telecomManager.endCall();
                Logger.t(TAG).i("rejectCall_1 ended=" + ended);
            }
        } catch (Exception e) {
            Logger.t(TAG).e("rejectCall_1 failed: " + e);
        }
    }

    /**
     * Through the phone service's own endCall (older Android versions, needs CALL_PHONE).
     */
    public void rejectCall_2(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getITelephony is not public, so it is looked up as a declared method and made
            // accessible before it is invoked.
            Method getITelephony = TelephonyManager.class.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            Object telephony = getITelephony.invoke(telephonyManager);
            if (telephony != null) {
                Method endCall = telephony.getClass().getMethod("endCall");
                // Held as Object because the return type is only known at run time.
                Object ended = endCall.invoke(telephony);
                Logger.t(TAG).i("rejectCall_2 ended=" + ended);
            }
        } catch (Exception e) {
            Logger.t(TAG).e("rejectCall_2 failed: " + e);
        }
    }
}
