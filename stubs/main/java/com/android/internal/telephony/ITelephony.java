/*
 * Stand-in for the hidden telephony interface (com.android.internal.telephony.ITelephony), whose
 * endCall() the public SDK jar does not show. Only the members the app calls.
 */
package com.android.internal.telephony;

import android.os.IBinder;

public interface ITelephony {
    boolean endCall();

    abstract class Stub {
        public static ITelephony asInterface(IBinder binder) {
            return () -> false;
        }
    }
}
