package com.evmero.hband;

/**
 * HBandApplication as the tests host it (robolectric.properties). On a phone an exception on a background thread
 * ends the app's own process through the crash screen's System.exit; under Robolectric that would end the whole
 * test JVM, and threads a test started can still run after it. So the host's handler is put back after set-up.
 */
public class TestHBandApplication extends HBandApplication {
    @Override
    public void onCreate() {
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(host);
    }
}
