/*
 * Inserts one watch-face file into the watch's file system through a single
 * WatchManager.createWatchFile call for the path given at construction. The library's float
 * progress becomes a rounded whole percentage, and its stop code becomes a TestError; both go out
 * through the application's UI handler. Both listeners are optional and are read only when each
 * callback fires, so set them before startTest to receive every event.
 */
package com.evmero.hband.j_l.dial.fattask;

import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.utils.FatUtil;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.j_l.dial.TestError;
import com.evmero.hband.j_l.dial.WatchManager;

/**
 * Puts one watch-face file on the watch's file system and reports the progress (percent) and the
 * result (TestError code 0 = done).
 */
public class FatInsertWatchTask {
    private static final String TAG = "FatInsertWatchTask";

    public interface OnJLDialTransferProgressListener {
        void onJLDialTransferProgress(int progress);
    }

    private final WatchManager mWatchManager;
    private final String mFilePath;
    /**
     * Receives the final result. While it is null the stop code is only logged.
     */
    private TestError.ITestErrorCallback mNextTask;
    private OnJLDialTransferProgressListener mProgressListener;

    public FatInsertWatchTask(WatchManager watchManager, String filePath) {
        mWatchManager = watchManager;
        mFilePath = filePath;
    }

    public void setINextTask(TestError.ITestErrorCallback nextTask) {
        mNextTask = nextTask;
    }

    public void setProgressListener(OnJLDialTransferProgressListener listener) {
        mProgressListener = listener;
    }

    public void startTest() {
        mWatchManager.createWatchFile(mFilePath, false, new OnFatFileProgressListener() {
            @Override
            public void onStart(String filePath) {
                Logger.t(TAG).i("开始插入表盘:" + filePath);
            }

            @Override
            public void onProgress(float progress) {
                // Copying the field to a local means the null check and the posted call use the
                // same listener, even if setProgressListener changes it before the post runs.
                OnJLDialTransferProgressListener l = mProgressListener;
                if (l != null) {
                    // Rounds half up, so 49.5f becomes 50 and 49.4f becomes 49.
                    HBandApplication.instance.uiHandler.post(() -> l.onJLDialTransferProgress(Math.round(progress)));
                }
            }

            @Override
            public void onStop(int code) {
                Logger.t(TAG).i("插入表盘结束:" + code);
                TestError.ITestErrorCallback next = mNextTask;
                if (next != null) {
                    // The result is passed to onSuccess whatever the code is, so the receiver must
                    // check the code itself.
                    TestError result = new TestError(code, FatUtil.getFatFsErrorCodeMsg(code));
                    HBandApplication.instance.uiHandler.post(() -> next.onSuccess(result));
                }
            }
        });
    }
}
