/*
 * Stand-in for the JieLi RCSP SDK (com.jieli.jl_rcsp): watch file-system events.
 * onWatchSystemInit(0) means the watch's file system is ready.
 */
package com.jieli.jl_rcsp.interfaces.watch;

public abstract class OnWatchCallback {
    public void onWatchSystemInit(int result) {
    }
}
