/*
 * Stand-in for Google Fit (play-services-fitness, not served here): a plain, on-device store
 * that keeps what the app inserts, with only the members the app calls.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * What the app inserted, per signed-in account, while the process runs.
 */
final class FitStore {
    static final class Entry {
        final String account;
        final DataSet dataSet;

        Entry(String account, DataSet dataSet) {
            this.account = account;
            this.dataSet = dataSet;
        }
    }

    static final class SessionEntry {
        final String account;
        final Session session;

        SessionEntry(String account, Session session) {
            this.account = account;
            this.session = session;
        }
    }

    static final List<Entry> DATA = new ArrayList<>();
    static final List<SessionEntry> SESSIONS = new ArrayList<>();
    static final List<String> DISABLED = new ArrayList<>();

    private FitStore() {
    }
}
