package com.evmero.hband.util.thread;

/**
 * The callbacks of work HBThreadPools runs in the background.
 */
public class ThreadPoolsUtil {

    /**
     * Runs on the main thread after the background work is done.
     */
    public interface Call {
        void runOnForeground();
    }

    /**
     * doBackground runs on a pool thread; its result is then handed to onDo on the main thread.
     */
    public interface SmartCall<T> {
        T doBackground();

        void onDo(T t);
    }
}
