/*
 * Stand-in for Google Fit (play-services-fitness, not served here): a plain, on-device store
 * that keeps what the app inserts, with only the members the app calls.
 */
package com.google.android.gms.fitness;

/**
 * Activity names a session can carry.
 */
public final class FitnessActivities {
    public static final String RUNNING = "running";
    public static final String SLEEP = "sleep";
    public static final String UNKNOWN = "unknown";
    public static final String WALKING = "walking";

    private FitnessActivities() {
    }
}
