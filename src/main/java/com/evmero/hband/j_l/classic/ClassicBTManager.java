/*
 * Singleton that turns the system's classic Bluetooth broadcasts into calls on registered
 * BluetoothEventCallback objects. It also holds A2DP and headset profile proxies for dropping a
 * watch's audio links. The first registerBluetoothCallback registers one broadcast receiver on the
 * application context and asks the adapter for both proxies. From then on onReceive maps each
 * intent to the matching callback method on every registered callback. disconnectByProfiles needs
 * the proxies to have connected, while tryToUnPair works on the device alone; both reach hidden
 * platform methods through reflection.
 */
package com.evmero.hband.j_l.classic;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the phone's classic Bluetooth (adapter, bonding, ACL link, headset and A2DP profiles)
 * and hands the changes to the registered callbacks; it also drops a watch's profiles and bond.
 */
public class ClassicBTManager {
    private static final String TAG = "ClassicBTManager";

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static final class Holder {
        private static final ClassicBTManager INSTANCE = new ClassicBTManager();
    }

    public static ClassicBTManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Copy-on-write, so a callback may unregister itself while onReceive is iterating.
     */
    private final List<BluetoothEventCallback> mCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Read and set only inside the synchronized ensureReceiver and not cleared in this class, so
     * the receiver and proxy requests happen at most once per process.
     */
    private boolean isReceiverRegistered = false;
    /**
     * Null until the platform connects the proxy and again after it disconnects;
     * disconnectByProfiles skips a null proxy.
     */
    private BluetoothA2dp mA2dp;
    private BluetoothHeadset mHeadset;

    private ClassicBTManager() {
    }

    public void registerBluetoothCallback(BluetoothEventCallback callback) {
        if (callback == null) return;
        // The same callback object is added only once, so it is not called twice per event.
        if (!mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
        // Runs on every registration but does its work only the first time.
        ensureReceiver();
    }

    public void unregisterBluetoothCallback(BluetoothEventCallback callback) {
        // The receiver stays registered; only the calls to this callback stop.
        mCallbacks.remove(callback);
    }

    private synchronized void ensureReceiver() {
        if (isReceiverRegistered) return;
        // The application context outlives activities, so the receiver is not tied to any screen.
        Context context = HBandApplication.instance;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(mReceiver, filter);
        isReceiverRegistered = true;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // The proxies arrive asynchronously through mProfileListener, so right after
            // registration both fields may still be null.
            adapter.getProfileProxy(context, mProfileListener, BluetoothProfile.A2DP);
            adapter.getProfileProxy(context, mProfileListener, BluetoothProfile.HEADSET);
        }
    }

    private final BluetoothProfile.ServiceListener mProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.A2DP) {
                mA2dp = (BluetoothA2dp) proxy;
            } else if (profile == BluetoothProfile.HEADSET) {
                mHeadset = (BluetoothHeadset) proxy;
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.A2DP) {
                mA2dp = null;
            } else if (profile == BluetoothProfile.HEADSET) {
                mHeadset = null;
            }
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            // Adapter actions carry no device, so device is null there; the device-based cases
            // below drop events without one.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    boolean enabled = adapter != null && adapter.isEnabled();
                    // Only DISCOVERY_STARTED reports true. A state change or DISCOVERY_FINISHED
                    // reports discovering as false.
                    boolean discovering = BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action);
                    for (BluetoothEventCallback c : mCallbacks) c.onAdapterStatus(enabled, discovering);
                    break;
                }
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    // A missing bond extra is reported as BOND_NONE.
                    int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    if (device != null) for (BluetoothEventCallback c : mCallbacks) c.onBondStatus(device, state);
                    break;
                }
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                    // ACL broadcasts are handled without a state extra: the action itself decides
                    // connected or disconnected.
                    int state = BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)
                            ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
                    if (device != null) for (BluetoothEventCallback c : mCallbacks) c.onBtDeviceConnectStatus(device, state);
                    break;
                }
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: {
                    // -1 marks a missing state extra and is passed on as is.
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    if (device != null) for (BluetoothEventCallback c : mCallbacks) c.onA2dpStatus(device, state);
                    break;
                }
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED: {
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    if (device != null) for (BluetoothEventCallback c : mCallbacks) c.onConnection(device, state);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /** Drops the watch's headset and A2DP profiles (hidden disconnect of each proxy). */
    public void disconnectByProfiles(BluetoothDevice device) {
        // Headset goes first, then A2DP. A failure on one is logged and the other is still tried.
        if (device == null) return;
        invokeDisconnect(mHeadset, device);
        invokeDisconnect(mA2dp, device);
    }

    private static void invokeDisconnect(BluetoothProfile proxy, BluetoothDevice device) {
        if (proxy == null) return;
        try {
            // getMethod looks the method up on the proxy's runtime class. If it is absent or
            // blocked, the exception lands in the catch below and nothing is thrown to the caller.
            Method disconnect = proxy.getClass().getMethod("disconnect", BluetoothDevice.class);
            disconnect.invoke(proxy, device);
        } catch (Exception e) {
            Logger.t(TAG).e("断开协议失败:" + e);
        }
    }

    /** Removes the phone's bond with the watch (hidden removeBond). */
    public boolean tryToUnPair(BluetoothDevice device) {
        if (device == null) return false;
        try {
            Method removeBond = device.getClass().getMethod("removeBond");
            Object result = removeBond.invoke(device);
            // True only when removeBond itself returned true; any lookup or call failure gives
            // false.
            return result instanceof Boolean && (Boolean) result;
        } catch (Exception e) {
            Logger.t(TAG).e("取消配对失败:" + e);
            return false;
        }
    }
}
