/*
 * Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp), which is not served: the device
 * authentication. The app sends a random challenge, the device must answer with the challenge
 * mixed with the shared key:
 *   app [0x00,0x01,challenge(16)]   device [0x00,0x02,challenge[i] ^ KEY[i] (16)]
 * A right answer gives onAuthSuccess and the app tells the device [0x00,0x03]; a wrong one
 * gives onAuthFailed.
 */
package com.jieli.jl_rcsp.impl;

import android.bluetooth.BluetoothDevice;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class RcspAuth {
    public static final byte[] KEY = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88,
            (byte) 0x99, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, (byte) 0xF0, 0x0F};

    public interface IRcspAuthOp {
        boolean sendAuthDataToDevice(BluetoothDevice device, byte[] data);
    }

    public interface OnRcspAuthListener {
        void onInitResult(boolean isSuccess);

        void onAuthSuccess(BluetoothDevice device);

        void onAuthFailed(BluetoothDevice device, int errorCode, String message);
    }

    private final IRcspAuthOp op;
    private final OnRcspAuthListener listener;
    private final Map<String, byte[]> challenges = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public RcspAuth(IRcspAuthOp op, OnRcspAuthListener listener) {
        this.op = op;
        this.listener = listener;
        if (listener != null) listener.onInitResult(op != null);
    }

    /** The answer a device gives to a challenge. */
    public static byte[] answer(byte[] challenge) {
        byte[] out = new byte[challenge.length];
        for (int i = 0; i < challenge.length; i++) {
            out[i] = (byte) (challenge[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    public synchronized void startAuth(BluetoothDevice device) {
        if (device == null) return;
        byte[] challenge = new byte[16];
        random.nextBytes(challenge);
        challenges.put(device.getAddress(), challenge);
        byte[] frame = new byte[18];
        frame[0] = 0x00;
        frame[1] = 0x01;
        System.arraycopy(challenge, 0, frame, 2, 16);
        op.sendAuthDataToDevice(device, frame);
    }

    public synchronized void stopAuth(BluetoothDevice device, boolean isCallback) {
        if (device == null) return;
        byte[] removed = challenges.remove(device.getAddress());
        if (removed != null && isCallback && listener != null) {
            listener.onAuthFailed(device, 1, "auth stopped");
        }
    }

    public void handleAuthData(BluetoothDevice device, byte[] data) {
        if (device == null || data == null || data.length < 2 || data[0] != 0x00 || data[1] != 0x02) return;
        byte[] challenge;
        synchronized (this) {
            challenge = challenges.remove(device.getAddress());
        }
        if (challenge == null) return;
        byte[] expected = answer(challenge);
        boolean ok = data.length == 18;
        for (int i = 0; ok && i < 16; i++) {
            ok = data[2 + i] == expected[i];
        }
        if (ok) {
            op.sendAuthDataToDevice(device, new byte[]{0x00, 0x03});
            if (listener != null) listener.onAuthSuccess(device);
        } else if (listener != null) {
            listener.onAuthFailed(device, 2, "wrong auth answer");
        }
    }
}
