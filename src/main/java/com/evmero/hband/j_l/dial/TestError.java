package com.evmero.hband.j_l.dial;

/**
 * The outcome of a watch-face task: code 0 is success, any other code a failure with its text.
 */
public class TestError extends Exception {
    public final int code;

    public TestError(int code, String message) {
        super(message);
        this.code = code;
    }

    public interface ITestErrorCallback {
        void onSuccess(TestError e);
    }
}
