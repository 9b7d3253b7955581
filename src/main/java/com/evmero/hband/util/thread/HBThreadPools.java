package com.evmero.hband.util.thread;

import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background thread: work given here runs on it in the order given, and the callbacks
 * that follow it run on the main thread.
 */
public class HBThreadPools {

    private static final String TAG = "HBThreadPools";

    private final ExecutorService mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private HBThreadPools() {
        final AtomicInteger count = new AtomicInteger();
        mExecutor = Executors.newSingleThreadExecutor(
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "HBThreadPools-" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }

    private static class Holder {
        private static final HBThreadPools INSTANCE = new HBThreadPools();
    }

    public static HBThreadPools getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Runs the work on a pool thread. An exception it throws is logged, not passed on.
     */
    public void execute(final Runnable runnable) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    Logger.t(TAG).e("execute failed: " + t);
                }
            }
        });
    }

    /**
     * Runs the work on a pool thread, then call.runOnForeground on the main thread. If the work
     * throws, the callback is not run.
     */
    public void executeWithCall(final Runnable runnable, final ThreadPoolsUtil.Call call) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    Logger.t(TAG).e("executeWithCall failed: " + t);
                    return;
                }
                if (call != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            call.runOnForeground();
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs call.doBackground on a pool thread, then hands its result to call.onDo on the main
     * thread. If doBackground throws, onDo is not run.
     */
    public <T> void executeWitSmartCall(final ThreadPoolsUtil.SmartCall<T> call) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final T result;
                try {
                    result = call.doBackground();
                } catch (Throwable t) {
                    Logger.t(TAG).e("executeWitSmartCall failed: " + t);
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        call.onDo(result);
                    }
                });
            }
        });
    }
}
