/*
 * Stand-in for Google Fit (play-services-fitness, not served here): a plain, on-device store
 * that keeps what the app inserts, with only the members the app calls.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.TimeUnit;

/**
 * Inserts sessions, with their data sets, into the account's history.
 */
public class SessionsClient {
    private final String account;

    SessionsClient(String account) {
        this.account = account;
    }

    public Task<Void> insertSession(SessionInsertRequest request) {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("4: The user must be signed in to make this API call."));
        }
        if (request.getSession().getEndTime(TimeUnit.MILLISECONDS) <= 0) {
            return Tasks.forException(new IllegalArgumentException("Session end time should be specified"));
        }
        synchronized (FitStore.DATA) {
            FitStore.SESSIONS.add(new FitStore.SessionEntry(account, request.getSession()));
            for (DataSet dataSet : request.getDataSets()) {
                FitStore.DATA.add(new FitStore.Entry(account, dataSet));
            }
        }
        return Tasks.forResult(null);
    }
}
