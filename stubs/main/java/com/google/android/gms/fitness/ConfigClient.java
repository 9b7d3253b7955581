/*
 * Stand-in for Google Fit (play-services-fitness, not served here): a plain, on-device store
 * that keeps what the app inserts, with only the members the app calls.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Iterator;

/**
 * Turns Google Fit off for the app: what the account's app inserted is dropped.
 */
public class ConfigClient {
    private final String account;

    ConfigClient(String account) {
        this.account = account;
    }

    public Task<Void> disableFit() {
        if (account == null) {
            return Tasks.forException(new IllegalStateException("4: The user must be signed in to make this API call."));
        }
        synchronized (FitStore.DATA) {
            Iterator<FitStore.Entry> data = FitStore.DATA.iterator();
            while (data.hasNext()) {
                if (data.next().account.equals(account)) {
                    data.remove();
                }
            }
            Iterator<FitStore.SessionEntry> sessions = FitStore.SESSIONS.iterator();
            while (sessions.hasNext()) {
                if (sessions.next().account.equals(account)) {
                    sessions.remove();
                }
            }
            FitStore.DISABLED.add(account);
        }
        return Tasks.forResult(null);
    }
}
