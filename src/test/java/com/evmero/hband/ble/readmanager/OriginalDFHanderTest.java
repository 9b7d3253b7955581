/*
 * Runs a sync against a protocol-3 band with the multi-thread refresh flag set, and waits until an
 * "original_date_update" local broadcast arrives. The flag is static, so tearDown resets it before
 * the link is destroyed; otherwise later tests in the same JVM would inherit it.
 */
package com.evmero.hband.ble.readmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmero.hband.activity.BandLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** The five-minute records' read (a band of protocol 3), saved day by day in the back door's multi-thread mode. */
@RunWith(RobolectricTestRunner.class)
public class OriginalDFHanderTest {
    private BandLink link;

    @After
    public void tearDown() throws Exception {
        SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI = false;
        link.destroy();
    }

    @Test
    public void dayByDaySavesAnnounceTheUpdateOnceAllAreSaved() throws Exception {
        // The flag is set before the link starts, so the whole sync runs in multi-thread mode.
        SynDataCompleteManager.MULTI_THREAD_SYNCHRONIZATION_REFRESH_UI = true;
        link = BandLink.start();
        // The protocol version is set before connectAndSync so that the band reports it during the
        // sync.
        link.band.protocolVersion = 3;
        AtomicBoolean updated = new AtomicBoolean();
        // The receiver is registered before the sync starts, so it cannot miss the broadcast.
        LocalBroadcastManager.getInstance(link.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updated.set(true);
            }
        }, new IntentFilter("original_date_update"));
        link.connectAndSync();
        // The test ends only once the receiver has set the flag.
        link.await(updated::get);
    }
}
