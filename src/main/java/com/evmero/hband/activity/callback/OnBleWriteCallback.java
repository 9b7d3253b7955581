/*
 * Callback that reports a BLE write as a service UUID, a characteristic UUID and the value bytes.
 */
package com.evmero.hband.activity.callback;

import java.util.UUID;

public interface OnBleWriteCallback {
	void bleWriteCallback(UUID service, UUID characteristic, byte[] value);
}
