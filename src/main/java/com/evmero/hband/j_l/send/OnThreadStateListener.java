/*
 * Callback pair that reports when a thread starts and ends, by id and name.
 */
package com.evmero.hband.j_l.send;

public interface OnThreadStateListener {
    void onStart(long threadId, String threadName);

    void onEnd(long threadId, String threadName);
}
