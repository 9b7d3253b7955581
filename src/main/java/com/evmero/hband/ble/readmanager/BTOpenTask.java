/*
 * Runnable wrapper that, when run, calls openBT on the given handler with the auto-connect flag
 * fixed at construction.
 */
package com.evmero.hband.ble.readmanager;

class BTOpenTask implements Runnable {
    final KDeviceBTHandler handler;
    final boolean isAutoCon;
    BTOpenTask(KDeviceBTHandler handler, boolean isAutoCon) {
        this.handler = handler;
        this.isAutoCon = isAutoCon;
    }
    @Override
    public void run() {
        handler.openBT(isAutoCon);
    }
}
