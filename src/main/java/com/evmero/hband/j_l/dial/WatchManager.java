/*
 * Singleton that talks to a JieLi watch's file system with small request/answer frames and reports
 * results through OnWatchCallback and per-call callbacks. Every operation goes through request,
 * which takes the next one-byte sequence number, parks the answer handler in mPending under it and
 * broadcasts the frame. handReceiveDeviceData later finds the handler by the sequence byte of the
 * watch's reply and runs it on the main thread. notifyBtDeviceConnection with status 1 must come
 * first, because request answers at once with a disconnect error while no device is set. A
 * disconnect or release drains mPending. A file upload chains create, one data chunk at a time,
 * then create end.
 */
package com.evmero.hband.j_l.dial;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_fatfs.utils.FatUtil;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.device.DeviceInfo;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.j_l.RcspAuthManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The JieLi watch's file system (watch faces) over the JieLi characteristic. Frames go out through
 * RcspAuthManager.sendData2DeviceBroadcast (BluetoothService writes them); the watch's answers come
 * in through handReceiveDeviceData once the device authentication has passed.
 * <pre>
 * app   [0x57, op, seq, payload]          watch [0x57, op|0x80, seq, status(0 = ok), payload]
 * 0x01 init                                payload: sdkType
 * 0x02 list                                payload: "path:size" lines (UTF-8)
 * 0x03 message   payload path              payload: the file's message text
 * 0x04 set current, payload path           payload: path
 * 0x05 create    payload total(4) + path
 * 0x06 data      payload offset(4) + bytes payload: offset(4)
 * 0x07 create end
 * 0x08 delete    payload path
 * 0x09 custom background, payload path     payload: path
 * </pre>
 */
public class WatchManager {
    private static final String TAG = "WatchManager-杰理-";
    public static final String ACTION_WATCH_INIT = "ACTION_JL_WATCH_INIT";

    public static final byte HEAD = 0x57;
    public static final byte OP_INIT = 0x01;
    public static final byte OP_LIST = 0x02;
    public static final byte OP_MESSAGE = 0x03;
    public static final byte OP_SET_CURRENT = 0x04;
    public static final byte OP_CREATE = 0x05;
    public static final byte OP_DATA = 0x06;
    public static final byte OP_CREATE_END = 0x07;
    public static final byte OP_DELETE = 0x08;
    public static final byte OP_CUSTOM_BG = 0x09;
    /**
     * Bytes of file data per OP_DATA frame; with the 3-byte header and 4-byte offset each such
     * frame is 187 bytes.
     */
    private static final int CHUNK = 180;

    /**
     * status is the watch's status byte, or a FatUtil error code for requests that never got an
     * answer.
     */
    private interface Answer {
        void onAnswer(int status, byte[] payload);
    }

    private static final class Holder {
        private static final WatchManager INSTANCE = new WatchManager();
    }

    public static WatchManager getInstance() {
        return Holder.INSTANCE;
    }

    /** Asks BluetoothService to bring the watch library up on the current link. */
    public static void sendInitBroadcast() {
        LocalBroadcastManager.getInstance(HBandApplication.instance).sendBroadcast(new Intent(ACTION_WATCH_INIT));
    }

    private final List<OnWatchCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Open requests by sequence number. It is only touched inside synchronized (mPending), as is
     * mSeq.
     */
    private final Map<Integer, Answer> mPending = new HashMap<>();
    /**
     * Non-null means a watch is set up; request refuses to send while it is null.
     */
    private volatile BluetoothDevice mDevice;
    /**
     * Filled from the OP_INIT answer and cleared on disconnect; null before that.
     */
    private volatile DeviceInfo mDeviceInfo;
    private int mSeq = 0;

    private WatchManager() {
    }

    public void registerOnWatchCallback(OnWatchCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) mCallbacks.add(callback);
    }

    public BluetoothDevice getConnectedDevice() {
        return mDevice;
    }

    public DeviceInfo getDeviceInfo(BluetoothDevice device) {
        // Info is given only for the device currently set, so any other device object gets null.
        return device != null && device.equals(mDevice) ? mDeviceInfo : null;
    }

    /** The link to a JieLi watch is up: authenticate first, then bring the file system up. */
    public void onLinkReady(BluetoothDevice device) {
        // If authentication has already passed, init runs at once; otherwise RcspAuthManager is
        // asked to authenticate and no init is sent here.
        if (RcspAuthManager.getInstance().isAuthPass()) {
            notifyBtDeviceConnection(device, 1);
        } else {
            RcspAuthManager.getInstance().startDevAuthByWatchManager(device);
        }
    }

    /** status 1 connected (after the authentication), anything else disconnected. */
    public void notifyBtDeviceConnection(BluetoothDevice device, int status) {
        if (status != 1) {
            mDevice = null;
            mDeviceInfo = null;
            failAll(new BaseError(-2, "device disconnected"));
            return;
        }
        // mDevice is set before request because request refuses to send while it is null.
        mDevice = device;
        request(OP_INIT, new byte[0], (code, payload) -> {
            if (code == 0 && payload.length > 0) {
                // The first payload byte is read unsigned, so 0xFF gives sdkType 255, not -1.
                mDeviceInfo = new DeviceInfo(payload[0] & 0xFF);
            }
            // Callbacks get the code on failure too, so they must check it for 0.
            for (OnWatchCallback callback : mCallbacks) {
                callback.onWatchSystemInit(code);
            }
        });
    }

    /** The classic (EDR) link of the watch changed; the watch library keeps the device. */
    public void syncEdrConnectionStatus(BluetoothDevice device) {
        Logger.t(TAG).i("EDR连接状态同步:" + device);
        // Adopts the device only when none is set and authentication has passed. It sends no
        // OP_INIT, so mDeviceInfo stays as it was.
        if (device != null && mDevice == null && RcspAuthManager.getInstance().isAuthPass()) {
            mDevice = device;
        }
    }

    public void handReceiveDeviceData(BluetoothDevice device, byte[] data) {
        // Until authentication passes, every incoming frame belongs to the authentication
        // exchange.
        if (!RcspAuthManager.getInstance().isAuthPass()) {
            RcspAuthManager.getInstance().handleAuthData(device, data);
            return;
        }
        // Keeps only answers: frames with at least head, op, seq and status, the right head byte,
        // and the 0x80 bit set on op.
        if (data == null || data.length < 4 || data[0] != HEAD || (data[1] & 0x80) == 0) {
            return;
        }
        Answer answer;
        synchronized (mPending) {
            // The sequence byte is read unsigned to match the 0..255 keys. An answer with no open
            // request is ignored.
            answer = mPending.remove(data[2] & 0xFF);
        }
        if (answer != null) {
            byte[] payload = new byte[data.length - 4];
            System.arraycopy(data, 4, payload, 0, payload.length);
            // status is a signed byte, so watch codes 0x80 to 0xFF arrive as negative ints.
            byte status = data[3];
            // the watch library answers on the main thread, where its callers touch their views
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> answer.onAnswer(status, payload));
        }
    }

    public void listWatchList(OnWatchOpCallback<ArrayList<FatFile>> callback) {
        request(OP_LIST, new byte[0], (code, payload) -> {
            if (code != 0) {
                callback.onFailed(new BaseError(code, "list failed"));
                return;
            }
            ArrayList<FatFile> files = new ArrayList<>();
            for (String line : new String(payload, StandardCharsets.UTF_8).split("\n")) {
                if (line.isEmpty()) continue;
                // The last colon splits path and size, so a path may contain colons: "/A:B:2048"
                // gives path "/A:B" and size 2048. A line with no colon, or one only at the start,
                // is taken whole with size 0.
                int colon = line.lastIndexOf(':');
                String path = colon > 0 ? line.substring(0, colon) : line;
                int size = 0;
                try {
                    size = colon > 0 ? Integer.parseInt(line.substring(colon + 1)) : 0;
                } catch (NumberFormatException ignored) {
                    // a size the watch did not give stays 0
                }
                files.add(new FatFile(path, size));
            }
            callback.onSuccess(files);
        });
    }

    public void getWatchMessage(String path, OnWatchOpCallback<String> callback) {
        request(OP_MESSAGE, utf8(path), (code, payload) -> {
            if (code == 0) {
                callback.onSuccess(new String(payload, StandardCharsets.UTF_8));
            } else {
                callback.onFailed(new BaseError(code, "no message for " + path));
            }
        });
    }

    public void setCurrentWatchInfo(String path, OnWatchOpCallback<FatFile> callback) {
        request(OP_SET_CURRENT, utf8(path), (code, payload) -> answerFile(code, path, callback));
    }

    public void enableWatchCustomBg(String path, OnWatchOpCallback<FatFile> callback) {
        request(OP_CUSTOM_BG, utf8(path), (code, payload) -> answerFile(code, path, callback));
    }

    /**
     * The returned FatFile carries only the path and size 0. A null callback is accepted and
     * simply not told.
     */
    private static void answerFile(int code, String path, OnWatchOpCallback<FatFile> callback) {
        if (callback == null) return;
        if (code == 0) {
            callback.onSuccess(new FatFile(path, 0));
        } else {
            callback.onFailed(new BaseError(code, FatUtil.getFatFsErrorCodeMsg(code)));
        }
    }

    public void deleteWatchFile(String path, OnFatFileProgressListener listener) {
        // onStart comes before the request, so with no device set the listener sees onStart and
        // then onStop(ERR_DISCONNECTED) within this call.
        listener.onStart(path);
        request(OP_DELETE, utf8(path), (code, payload) -> {
            if (code == 0) listener.onProgress(100);
            listener.onStop(code);
        });
    }

    /**
     * Copies a local file onto the watch (as FatUtil.getFatFilePath names it), chunk by chunk.
     */
    public void createWatchFile(String localPath, boolean isNoNeedCheck, OnFatFileProgressListener listener) {
        File file = new File(localPath);
        byte[] content;
        // The whole file is read into memory first, because every data chunk is cut from this
        // array.
        try (FileInputStream in = new FileInputStream(file)) {
            content = new byte[(int) file.length()];
            int read = 0;
            while (read < content.length) {
                int n = in.read(content, read, content.length - read);
                if (n < 0) break;
                read += n;
            }
        } catch (IOException e) {
            // On a read error the listener gets only onStop, without onStart.
            listener.onStop(FatUtil.ERR_FILE_NOT_FOUND);
            return;
        }
        String fatPath = FatUtil.getFatFilePath(localPath);
        listener.onStart(fatPath);
        byte[] head = utf8(fatPath);
        // Create payload: the total size as 4 big-endian bytes, then the watch path in UTF-8.
        byte[] payload = new byte[4 + head.length];
        putInt(payload, 0, content.length);
        System.arraycopy(head, 0, payload, 4, head.length);
        request(OP_CREATE, payload, (code, p) -> {
            if (code != 0) {
                listener.onStop(code);
                return;
            }
            // Data goes out only after the watch has accepted the create.
            sendChunk(content, 0, listener);
        });
    }

    private void sendChunk(byte[] content, int offset, OnFatFileProgressListener listener) {
        // Once every byte is acknowledged, OP_CREATE_END closes the file; an empty file comes
        // straight here after create.
        if (offset >= content.length) {
            request(OP_CREATE_END, new byte[0], (code, p) -> {
                if (code == 0) listener.onProgress(100);
                listener.onStop(code);
            });
            return;
        }
        // For 400 bytes the chunks are 0-179, 180-359 and 360-399 (40 bytes), reporting 45, 90 and
        // 100 percent before OP_CREATE_END.
        int len = Math.min(CHUNK, content.length - offset);
        byte[] payload = new byte[4 + len];
        putInt(payload, 0, offset);
        System.arraycopy(content, offset, payload, 4, len);
        // Each chunk waits for the watch's answer before the next is sent, so an upload has one
        // data frame in flight; a non-zero code stops it at that chunk.
        request(OP_DATA, payload, (code, p) -> {
            if (code != 0) {
                listener.onStop(code);
                return;
            }
            int next = offset + len;
            listener.onProgress(next * 100f / content.length);
            sendChunk(content, next, listener);
        });
    }

    public void release() {
        mCallbacks.clear();
        // Clears the callbacks and fails open requests. mDevice stays set, so later requests still
        // go out.
        failAll(new BaseError(-3, "released"));
    }

    private void failAll(BaseError error) {
        List<Answer> answers;
        synchronized (mPending) {
            // Handlers are copied and removed under the lock, then posted outside it.
            answers = new ArrayList<>(mPending.values());
            mPending.clear();
        }
        Logger.t(TAG).i("清除等待中的请求:" + error);
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        for (Answer answer : answers) {
            // Every open handler gets ERR_DISCONNECTED whatever error was passed; that error only
            // goes to the log.
            main.post(() -> answer.onAnswer(FatUtil.ERR_DISCONNECTED, new byte[0]));
        }
    }

    private void request(byte op, byte[] payload, Answer answer) {
        if (mDevice == null) {
            // Without a device the handler runs at once on the caller's thread, not posted to the
            // main thread like a real answer.
            answer.onAnswer(FatUtil.ERR_DISCONNECTED, new byte[0]);
            return;
        }
        int seq;
        synchronized (mPending) {
            // Sequence numbers run 1 to 255 and then wrap to 0, so 256 values are in use.
            mSeq = (mSeq + 1) & 0xFF;
            seq = mSeq;
            mPending.put(seq, answer);
        }
        byte[] frame = new byte[3 + payload.length];
        frame[0] = HEAD;
        frame[1] = op;
        frame[2] = (byte) seq;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        // Only the frame is built here; it is written to the watch wherever that broadcast is
        // received.
        RcspAuthManager.sendData2DeviceBroadcast(frame);
    }

    private static byte[] utf8(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    private static void putInt(byte[] b, int at, int v) {
        // Big-endian: 1000 becomes 00 00 03 E8.
        b[at] = (byte) (v >> 24);
        b[at + 1] = (byte) (v >> 16);
        b[at + 2] = (byte) (v >> 8);
        b[at + 3] = (byte) v;
    }
}
