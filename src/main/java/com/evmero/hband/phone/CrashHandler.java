/*
 * Process-wide singleton that, once init has run, is the default uncaught-exception handler. It
 * appends a timestamped stack trace to crash.txt and then passes the crash on to the handler it
 * replaced.
 */
package com.evmero.hband.phone;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.evmero.hband.util.FileUtilQ;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception's stack trace to crash.txt (read back on the back-door log screen),
 * then hands the crash on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context rather than the caller's, so an activity passed in is not
        // held.
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // The file is opened in append mode, so earlier crashes stay in it; a failed write is only
        // logged, and the previous handler still runs.
        try (PrintWriter out = new PrintWriter(new FileWriter(new FileUtilQ(mContext).get_pack_files_hbands_crash_txt(), true))) {
            out.println(time + " " + thread.getName());
            ex.printStackTrace(out);
        } catch (Exception e) {
            Logger.t(TAG).e("crash log not written: " + e);
        }
        // Skipped when no handler was set before init.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
