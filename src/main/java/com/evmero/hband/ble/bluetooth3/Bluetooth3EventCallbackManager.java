/*
 * Gathers Bluetooth discovery, connection, bonding and adapter-state events into one singleton
 * that is itself a Bluetooth3EventCallback, so an event source reports to a single object and each
 * registered listener receives every event except onDiscoveryDeviceFailed. Each forwarding
 * override first calls the base implementation, then wraps the forwarding call in an anonymous
 * Bluetooth3EventCallbackImpl that callBackBluetooth3Event hands to a Bluetooth3EventCallbackTask.
 * The task runs at once on the main thread, or is posted to the main-looper Handler from other
 * threads, so listeners are always called on the main thread. release empties the listener list
 * and drops tasks still waiting in the Handler.
 */
package com.evmero.hband.ble.bluetooth3;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.evmero.hband.ble.bluetooth3.callback.Bluetooth3EventCallback;

import java.util.ArrayList;
import java.util.List;

public class Bluetooth3EventCallbackManager extends Bluetooth3EventCallback {
    /**
     * Plain ArrayList with no duplicate check: registering the same listener twice makes it
     * receive each event twice, and one unregister call removes only the first occurrence.
     */
    private final ArrayList<Bluetooth3EventCallback> mCallbacks = new ArrayList<>();//回调集合
    /**
     * Bound to the main looper, so posted tasks run on the UI thread in posting order.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());//主线程Handler

    private Bluetooth3EventCallbackManager(){

    }

    public static Bluetooth3EventCallbackManager getInstance(){
        return ClassHolder.INSTANCE;
    }

    /**
     * Holder class defers creating the instance until getInstance first loads it; the JVM's class
     * initialization makes that creation happen once.
     */
    private static final class ClassHolder{
        private static Bluetooth3EventCallbackManager INSTANCE = new Bluetooth3EventCallbackManager();
    }

    public void registerEventCallback(Bluetooth3EventCallback callback){
        if(callback != null){
            mCallbacks.add(callback);
        }
    }

    public void unregisterEventCallback(Bluetooth3EventCallback callback){
        if(callback != null){
            mCallbacks.remove(callback);
        }
    }

    /**
     * Passing null to removeCallbacksAndMessages removes every pending message and runnable of
     * this Handler, so events posted from background threads but not yet run are discarded rather
     * than delivered to listeners registered later.
     */
    public void release(){
        mCallbacks.clear();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDiscoveryDeviceStart() {
        // The base implementation runs first, then listeners are notified; the other forwarding
        // overrides below follow the same order.
        super.onDiscoveryDeviceStart();
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDiscoveryDeviceStart();
            }
        });
    }

    @Override
    public void onDiscoveryDeviceStop(final List<BluetoothDevice> deviceList) {
        super.onDiscoveryDeviceStop(deviceList);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDiscoveryDeviceStop(deviceList);
            }
        });
    }

    @Override
    public void onDiscoveryDeviceFailed(String msg) {

    }

    @Override
    public void onDeviceFound(final BluetoothDevice device) {
        super.onDeviceFound(device);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceFound(device);
            }
        });
    }

    @Override
    public void onConnectionStatusChanged(final BluetoothDevice device, final int event) {
        super.onConnectionStatusChanged(device, event);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onConnectionStatusChanged(device, event);
            }
        });
    }

    @Override
    public void onDeviceConnecting(final BluetoothDevice device) {
        super.onDeviceConnecting(device);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceConnecting(device);
            }
        });
    }

    @Override
    public void onDeviceConnected(final BluetoothDevice device) {
        super.onDeviceConnected(device);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceConnected(device);
            }
        });
    }

    @Override
    public void onDeviceDisconnecting(final BluetoothDevice device) {
        super.onDeviceDisconnecting(device);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceDisconnecting(device);
            }
        });
    }

    @Override
    public void onDeviceDisconnected(final BluetoothDevice device) {
        super.onDeviceDisconnected(device);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceDisconnected(device);
            }
        });
    }

    @Override
    public void onDeviceBondStateChanged(final BluetoothDevice device, final int bondState) {
        super.onDeviceBondStateChanged(device, bondState);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceBondStateChanged(device, bondState);
            }
        });
    }

    @Override
    public void onDeviceBoundSuccess(final BluetoothDevice device) {
        super.onDeviceBoundSuccess(device);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceBoundSuccess(device);
            }
        });
    }

    @Override
    public void onDeviceBounding(final BluetoothDevice device) {
        super.onDeviceBounding(device);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceBounding(device);
            }
        });
    }

    @Override
    public void onDeviceUnbound(final BluetoothDevice device) {
        super.onDeviceUnbound(device);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceUnbound(device);
            }
        });
    }

    @Override
    public void onDeviceConnectSuccess(final BluetoothDevice device) {
        super.onDeviceConnectSuccess(device);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceConnectSuccess(device);
            }
        });
    }

    @Override
    public void onDeviceConnectFailed(final BluetoothDevice device, final Exception e) {
        super.onDeviceConnectFailed(device, e);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onDeviceConnectFailed(device, e);
            }
        });
    }

    @Override
    public void onBluetoothStateChanged(final int state) {
        super.onBluetoothStateChanged(state);
        callBackBluetooth3Event(new Bluetooth3EventCallbackImpl() {
            @Override
            void callback(Bluetooth3EventCallback callback) {
                callback.onBluetoothStateChanged(state);
            }
        });
    }


    /**
     * Compares thread IDs to decide delivery: called on the main thread, listeners run before this
     * method returns; called from, say, a broadcast or worker thread, the task is queued and reads
     * the listener list only when it runs, so a listener registered in between still receives that
     * event.
     */
    private void callBackBluetooth3Event(Bluetooth3EventCallbackImpl impl){
        if(impl == null){
            return;
        }
        Bluetooth3EventCallbackTask task = new Bluetooth3EventCallbackTask(impl);
        if(Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()){
            task.run();
        }else{
            mHandler.post(task);
        }

    }

    /**
     * Inner, not static, because run reads the manager's mCallbacks.
     */
    private class Bluetooth3EventCallbackTask implements Runnable{
        private final Bluetooth3EventCallbackImpl mImpl;

        public Bluetooth3EventCallbackTask(Bluetooth3EventCallbackImpl mImpl) {
            this.mImpl = mImpl;
        }

        @Override
        public void run() {
            // An empty list makes the task a no-op; listeners must not register or unregister from
            // inside a callback, because the for-each iterator over the ArrayList would then throw
            // ConcurrentModificationException.
            if(mImpl != null && !mCallbacks.isEmpty()){
                for(Bluetooth3EventCallback callback : mCallbacks){
                    mImpl.callback(callback);
                }
            }
        }
    }


    /**
     * Names the listener method to call: each override supplies an anonymous subclass capturing
     * its event arguments, and the task applies it to every listener in turn.
     */
    private static abstract class Bluetooth3EventCallbackImpl{
        abstract void callback(Bluetooth3EventCallback callback);
    }

}
