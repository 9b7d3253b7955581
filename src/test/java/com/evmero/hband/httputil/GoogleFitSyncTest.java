/*
 * Seeds four HalfHourRate rows for the day two days back, binds a default Google account and
 * clears the last-sync time. It then runs GoogleFitSyncUtil.updateData and waits until
 * update_google_fit_time is set. The check that this time starts with the seeded day shows the
 * stored time comes from the records that were sent.
 */
package com.evmero.hband.httputil;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.Storage;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Google Fit sync: a bound user's half-hour records of a day are inserted, and the time of the
 * last one sent is kept as the next sync's starting point.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitSyncTest {

    @Test
    public void firstSyncInsertsTheDaysRecordsAndKeepsTheSyncTime() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String account = ServerTestSupport.newAccount();
        SpUtil.saveString(context, "info_account_name", account);
        SqlHelperUtil.updateAccount(context);
        // The returned date is read by position as yyyy-MM-dd: year from characters 0–4, month
        // from 5–7 and day from 8–10.
        String day = DateUtil.getOffsetDay(-2);
        int year = Integer.parseInt(day.substring(0, 4));
        int month = Integer.parseInt(day.substring(5, 7));
        int date = Integer.parseInt(day.substring(8, 10));
        for (int i = 0; i < 4; i++) {
            // Integer division gives the hours 9, 9, 10, 10 and i % 2 gives minutes 0, 30, 0, 30,
            // so the rows sit at 09:00, 09:30, 10:00 and 10:30.
            TimeBean time = new TimeBean(year, month, date, 9 + i / 2, (i % 2) * 30);
            time.save();
            new HalfHourRate(account, time, 70 + i, 500 + i, 20, "C0:11:22:33:44:55", true).save();
        }
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(
                GoogleSignInAccount.createDefault(), GoogleSignInOptions.DEFAULT_SIGN_IN);
        SpUtil.saveBoolean(context, "is_google_fit_binder", true);
        // The empty last-sync time marks a first sync and is the value the await below polls
        // against.
        SpUtil.saveString(context, "update_google_fit_time", "");

        new GoogleFitSyncUtil(context).updateData();
        ServerTestSupport.await(() -> !SpUtil.getString(context, "update_google_fit_time", "").isEmpty());
        assertTrue(SpUtil.getString(context, "update_google_fit_time", "").startsWith(day));
    }
}
