/*
 * Manages classic Bluetooth pairing and connection as a single lazily created instance. The
 * instance registers one broadcast receiver for device discovery, bond changes, A2DP connection
 * changes and adapter on/off, and forwards each event to the shared
 * Bluetooth3EventCallbackManager. There are three ways to connect. connect(address) uses the A2DP
 * proxy for a device that is already bonded, and starts bonding otherwise.
 * discoveryDeviceAndConnect scans for up to 8 seconds and bonds when the target address appears.
 * connectDevice opens a serial RFCOMM socket on an io thread. These paths share mBluetoothDevice,
 * needConnectAddress, isFoundDevice and the A2DP proxy, which arrives asynchronously after
 * construction.
 */
package com.evmero.hband.ble.bluetooth3;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_bt_ota.util.BluetoothUtil;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.ble.BluetoothService;
import com.evmero.hband.ble.bluetooth3.callback.Bluetooth3EventCallback;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Lint's missing-permission warnings are suppressed for the whole class, so no Bluetooth call in
 * it checks permissions before it runs.
 */
@SuppressLint("MissingPermission")
public class Bluetooth3Manager {
    private static final String TAG = "Bluetooth3Manager";
    /**
     * This is the well-known Serial Port Profile UUID, used as the service record when
     * connectDevice creates the RFCOMM socket.
     */
    public static UUID CBT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The application-wide context is used both to register the receiver and to request profile
     * proxies; release() unregisters the receiver from this same context.
     */
    private final Context mContext;
    /**
     * Holds the default adapter, or null on hardware without Bluetooth; the on/off helpers and
     * getBinderDevice return false or null in that case.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set asynchronously by a proxy listener, either the constructor's or
     * connectClassicByAddress's. It stays null until the A2DP service binds, and connectClassic
     * returns early while it is null.
     */
    private BluetoothA2dp mBluetoothA2dp;
    private BluetoothHeadset mBluetoothHeadset;
    //蓝牙3.0设备
    private BluetoothDevice mBluetoothDevice;
    /**
     * Holds the socket from the latest connectDevice call; each call closes the previous socket
     * first, and a failed creation leaves this null.
     */
    private BluetoothSocket mBluetoothSocket;
    //设备列表
    private final List<BluetoothDevice> mScanDeviceList = new ArrayList<>();
    //是否找到设备
    private boolean isFoundDevice = false;
    //延时
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Shared dispatcher: every receiver event and every connection success or failure reaches the
     * registered Bluetooth3EventCallback listeners through it.
     */
    private final Bluetooth3EventCallbackManager mCallbackManager;
    /**
     * Target address that the ACTION_FOUND branch compares each found device against; connect or
     * discoveryDeviceAndConnect must set it before a scan can match anything.
     */
    private String needConnectAddress;

    /**
     * Runs once, on the first getInstance() call. The receiver is registered before the proxies
     * are requested, so adapter events can arrive before either proxy field is set.
     */
    private Bluetooth3Manager() {
        this.mContext = HBandApplication.mContext;
        //获得蓝牙适配器
        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        //初始化事件分发
        this.mCallbackManager = Bluetooth3EventCallbackManager.getInstance();
        //注册蓝牙广播接收
        registerBluetooth3Receiver();

        // getProfileProxy returns at once and calls the listener later, when the A2DP service
        // binds, so mBluetoothA2dp is null for a short time after construction.
        mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                mBluetoothA2dp = (BluetoothA2dp) bluetoothProfile;
                Logger.t(TAG).i("【A2DP---getProfileProxy::onServiceConnected】 -> i = " + i);
            }

            @Override
            public void onServiceDisconnected(int i) {
                Logger.t(TAG).i("【A2DP---getProfileProxy::onServiceDisconnected】 -> i = " + i);
            }
        }, BluetoothProfile.A2DP);

        // Same asynchronous pattern for the HEADSET profile; mBluetoothHeadset stays null until
        // this listener fires.
        mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                mBluetoothHeadset = (BluetoothHeadset) bluetoothProfile;
                Logger.t(TAG).i("【HEADSET---getProfileProxy::onServiceConnected】 -> i = " + i);
            }

            @Override
            public void onServiceDisconnected(int i) {
                Logger.t(TAG).i("【HEADSET---getProfileProxy::onServiceDisconnected】 -> i = " + i);
            }
        }, BluetoothProfile.HEADSET);
    }

    public static Bluetooth3Manager getInstance() {
        return Bluetooth3ManagerHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and with it INSTANCE, lazily and
     * thread-safely on first access.
     */
    private static final class Bluetooth3ManagerHolder {
        private final static Bluetooth3Manager INSTANCE = new Bluetooth3Manager();
    }

    /**
     * 注册接收器
     */
    private void registerBluetooth3Receiver() {
        // Registration happens once per process, because the constructor runs once; release() is
        // the only place that undoes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBluetoothReceiver, filter);
    }

    /**
     * 蓝牙3.0广播接收者
     */
    @SuppressLint("MissingPermission")
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                // Only a found device whose address equals needConnectAddress is acted on. For
                // that device, discovery is cancelled, bonding starts, and the pending 8-second
                // timeout is dropped. All other found devices are only logged.
                case BluetoothDevice.ACTION_FOUND: {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int deviceClass = device.getBluetoothClass().getDeviceClass();
                    Logger.t(TAG).i("【蓝牙广播-发现设备】:" + device.getName() + "   address:" + device.getAddress());
                    //只有在搜索模式才会出现这里
                    if (device.getAddress().equals(needConnectAddress)) {
                        Logger.t(TAG).i("【蓝牙广播-发现设备】 找到目标设备:" + device.getName() + "   address:" + device.getAddress());
                        isFoundDevice = true;
                        mBluetoothDevice = device;
                        //停止搜索
                        mBluetoothAdapter.cancelDiscovery();
                        //开始绑定
                        mBluetoothDevice.createBond();
                        // Passing null removes every pending task and message on mUIHandler,
                        // including the timeout posted by discoveryDeviceAndConnect, so
                        // onDiscoveryDeviceStop is not reported after a match.
                        mUIHandler.removeCallbacksAndMessages(null);
                        Logger.t(TAG).i("开始绑定蓝牙3.0 Found device:" + device.getName() + "   address:" + device.getAddress());
                    }

                    break;
                }
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                    // A missing extra defaults to BOND_NONE, so it is reported both generically
                    // and as an unbind through onDeviceUnbound.
                    final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The generic bond callback always fires first. One specific callback follows
                    // for each of the three known states; any other value gets only the generic
                    // one.
                    mCallbackManager.onDeviceBondStateChanged(device, bondState);
                    switch (bondState) {
                        case BluetoothDevice.BOND_NONE:// 解绑成功
                            Logger.t(TAG).i("【蓝牙广播-设备绑定状态改变】:" + device.getName() + " 解绑成功");
                            mCallbackManager.onDeviceUnbound(device);
                            break;
                        case BluetoothDevice.BOND_BONDING: // 绑定中
                            Logger.t(TAG).i("【蓝牙广播-设备绑定状态改变】:" + device.getName() + " 绑定中...");
                            mCallbackManager.onDeviceBounding(device);
                            break;
                        case BluetoothDevice.BOND_BONDED:// 绑定完成
                            Logger.t(TAG).i("【蓝牙广播-设备绑定状态改变】:" + device.getName() + " 绑定成功.");
                            //绑定成功的回调
                            mCallbackManager.onDeviceBoundSuccess(device);
                            break;
                    }
                    break;
                }
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The -1 default is not a profile state, so a missing extra reaches only the
                    // generic onConnectionStatusChanged and none of the per-state callbacks.
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    mCallbackManager.onConnectionStatusChanged(device, state);
                    // No filtering by mBluetoothDevice here: an A2DP change for any device is
                    // forwarded to the callbacks.
                    switch (state) {
                        case BluetoothA2dp.STATE_CONNECTING: {
                            Logger.t(TAG).i("【蓝牙广播-连接状态】:device: " + device.getName() + " / 正在连接...");
                            mCallbackManager.onDeviceConnecting(device);
                            break;
                        }
                        case BluetoothA2dp.STATE_CONNECTED: {
                            Logger.t(TAG).i("【蓝牙广播-连接状态】:device: " + device.getName() + " / 连接成功");
                            mCallbackManager.onDeviceConnected(device);
                            break;
                        }
                        case BluetoothA2dp.STATE_DISCONNECTED: {
                            Logger.t(TAG).i("【蓝牙广播-连接状态】:device: " + device.getName() + " / 连接已断开");
                            mCallbackManager.onDeviceDisconnected(device);
                            break;
                        }
                        case BluetoothA2dp.STATE_DISCONNECTING: {
                            Logger.t(TAG).i("【蓝牙广播-连接状态】:device: " + device.getName() + " / 正在断开连接");
                            mCallbackManager.onDeviceDisconnecting(device);
                            break;
                        }
                    }
                    break;
                }
                case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED: {
                    // This branch only logs; nothing is forwarded to the callback manager for
                    // playing-state changes.
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    switch (state) {
                        case BluetoothA2dp.STATE_NOT_PLAYING:
                            Logger.t(TAG).i("state: not playing");
                            break;
                        case BluetoothA2dp.STATE_PLAYING:
                            Logger.t(TAG).i("state: playing.");
                            break;
                        default:
                            Logger.t(TAG).i("state: unKnow");
                            break;
                    }
                    break;
                }
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    // The raw adapter state is forwarded before the switch; the per-state branches
                    // below only log.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    mCallbackManager.onBluetoothStateChanged(state);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            Logger.t(TAG).i("【蓝牙广播-开关状态】: 蓝牙已打开");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Logger.t(TAG).i("【蓝牙广播-开关状态】: 蓝牙正在打开...");
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            Logger.t(TAG).i("【蓝牙广播-开关状态】: 蓝牙已关闭");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Logger.t(TAG).i("【蓝牙广播-开关状态】: 蓝牙正在关闭...");
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    ///-----------------对外提供的接口-----------------------

    public void registerBluetoothDiscoveryCallback() {
    }

    /**
     * Delegates straight to the shared callback manager; duplicate or null handling is decided
     * there.
     */
    public void registerEventCallback(Bluetooth3EventCallback callback) {
        mCallbackManager.registerEventCallback(callback);
    }

    public void unregisterEventCallback(Bluetooth3EventCallback callback) {
        mCallbackManager.unregisterEventCallback(callback);

    }

    /**
     * Clears the callback manager and unregisters the receiver. The singleton itself lives on and
     * nothing in this class registers the receiver again, so later broadcasts no longer reach
     * callbacks.
     */
    public void release() {
        mCallbackManager.release();
        mContext.unregisterReceiver(mBluetoothReceiver);
    }

    /**
     * 是否打开状态
     *
     * @return true 打开 ，false 关闭
     */
    public boolean isBluetoothEnable() {
        // Returns false both when there is no adapter and when the adapter is off.
        return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
    }

    /**
     * Returns true at once if Bluetooth is already on. Otherwise it returns enable(), whose true
     * only means that turning on has begun, not that the adapter is already on.
     */
    public boolean enableBluetooth() {
        if (mBluetoothAdapter == null) return false;
        boolean enabled = mBluetoothAdapter.isEnabled();
        if (!enabled) {
            enabled = mBluetoothAdapter.enable();
        }
        return enabled;
    }

    /**
     * Mirror of enableBluetooth: true if already off, otherwise the result of disable(), which
     * reports that turning off has started.
     */
    public boolean disableBluetooth() {
        if (mBluetoothAdapter == null) return false;
        boolean disabled = !mBluetoothAdapter.isEnabled();
        if (!disabled) {
            disabled = mBluetoothAdapter.disable();
        }
        return disabled;
    }

    //反射创建BOND
    public static boolean createBond(BluetoothDevice device, int transport) {
        // Calls BluetoothDevice's hidden createBond(int) through reflection. It returns false for
        // a null device, a missing method, any thrown exception (printed and swallowed), or a
        // non-Boolean result.
        if (device == null) {
            return false;
        }
        boolean ret = false;
        try {
            Method createBond = device.getClass().getDeclaredMethod("createBond", int.class);
            createBond.setAccessible(true);
            Object invoke = createBond.invoke(device, transport);
            if (invoke instanceof Boolean) {
                ret = (boolean) invoke;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public boolean isPaired(BluetoothDevice device) {
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /**
     * Returns the helper's result unchanged, and false for a null device.
     */
    public boolean pair(BluetoothDevice device) {
        if (device == null) {
            Logger.t(TAG).w("-pair- device is null");
            return false;
        }
        boolean pairRet = false;
        // The context-taking BluetoothUtil overload is used for a dual-mode device on API 23 or
        // later, or whenever BluetoothService.isFindJLService is set; every other case uses the
        // single-argument overload.
        if ((device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) || BluetoothService.isFindJLService) {
            pairRet = BluetoothUtil.createBond(mContext, device);
            Logger.t(TAG).w("-pair- createBond TRANSPORT_BREDR ret = " + pairRet);
        } else {
            pairRet = BluetoothUtil.createBond(device);
            Logger.t(TAG).w("-pair- createBond ret = " + pairRet);
        }
        if (!pairRet) {
            return false;
        }
        return true;
    }

    public void startDiscoveryDevice() {
        //重置发现标识
        isFoundDevice = false;

    }

    //和B端直接连接3.0的方式
    public void connectClassicByAddress(final String address) {

        // The address must be a valid MAC, because getRemoteDevice throws IllegalArgumentException
        // otherwise. Unlike connect, this does not consult the bonded list.
        mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
        // If the proxy has not bound yet, a fresh A2DP proxy is requested and connectClassic runs
        // when it binds. Either way, the log lines below run before the asynchronous connect is
        // attempted.
        if (mBluetoothA2dp == null) {
            Logger.t(TAG).i("【mBluetoothA2dp == null   .0】 -> connect --------- address = " + address);
            mBluetoothAdapter.getProfileProxy(mContext, new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
                    // Overwrites the shared proxy field, so later connectClassic calls reuse this
                    // proxy.
                    mBluetoothA2dp = (BluetoothA2dp) bluetoothProfile;
                    Logger.t(TAG).i("【mBluetoothA2dp】 -> connect --------- address = " + address);
                    connectClassic();

                }

                @Override
                public void onServiceDisconnected(int i) {
                    Logger.t(TAG).i("【onServiceDisconnected  i】 -> connect --------- address = " + address);
                }
            }, BluetoothProfile.A2DP);
        } else {
            Logger.t(TAG).i("【--------------------------  i】 -> connect --------- address = " + address);
            connectClassic();
        }
        Logger.t(TAG).i("【zhijie连接蓝牙3.0】 -> connect --------- address = " + address);
    }

    //已绑定则直接3.0连接，否则先发起绑定
    public void connect(String address) {
        Logger.t(TAG).i("【开始连接蓝牙3.0】 -> connect --------- address = " + address);
        // checkBluetoothAddress accepts only the upper-case colon form, for example
        // "00:11:22:AA:BB:CC". Lower-case hex is rejected here and only logged, with no callback.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            Logger.t(TAG).e("蓝牙地址有误，无法识别！ address = " + address);
            return;
        }
        // Stored so that a later ACTION_FOUND broadcast can be matched against this address.
        needConnectAddress = address;
        // A bonded device goes straight to the A2DP connect. Otherwise bonding is started with
        // transport 1, no connect is attempted here, and progress is reported only through the
        // bond-state broadcasts.
        BluetoothDevice dev = getBinderDevice(address);
        if (dev != null) {
            mBluetoothDevice = dev;
            printDevBoundState(dev);
            Logger.t(TAG).e("【绑定蓝牙3.0】，设备在绑定列表内-开始绑定蓝牙3.0 --------- address = " + address);
            connectClassic();
        } else {
            // 未绑定才开始进行绑定
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(address);
            createBond(mBluetoothDevice, 1);
            Logger.t(TAG).i("【开始连接蓝牙3.0】  createBond -> connect --------- address = " + mBluetoothDevice.getAddress());
        }
    }

    //通过A2DP反射直接3.0连接
    private void connectClassic() {
        try {
            // With no proxy yet, the method returns with only a log line and no failure callback.
            if (mBluetoothA2dp == null) {
                Logger.t(TAG).i("【开始连接蓝牙3.0】  connectClassic -> mBluetoothA2dp = null");
                return;
            }
            // getMethod finds only public methods, including inherited ones. The return value of
            // invoke is ignored, so the real outcome arrives later through
            // ACTION_CONNECTION_STATE_CHANGED, and only reflection errors reach
            // onDeviceConnectFailed.
            Method connect = mBluetoothA2dp.getClass().getMethod("connect", BluetoothDevice.class);
            connect.invoke(mBluetoothA2dp, mBluetoothDevice);
            Logger.t(TAG).i("【开始连接蓝牙3.0】  connectClassic -> connect address = " + mBluetoothDevice.getName());
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            mCallbackManager.onDeviceConnectFailed(mBluetoothDevice, e);
        }
    }

    /**
     * 连接设备
     */
    @SuppressLint("MissingPermission")
    public void connectDevice(BluetoothDevice bluetoothDevice) {
        // Replaces the current device and closes any previous socket before creating a new one, so
        // at most one socket is held at a time.
        mBluetoothDevice = bluetoothDevice;
        closeSocket(mBluetoothSocket);
        try {
            // If socket creation throws IOException, failure is reported, the field is cleared and
            // the method returns, so connect() only ever runs with a non-null socket.
            mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(CBT_UUID);
        } catch (IOException e) {
            mCallbackManager.onDeviceConnectFailed(mBluetoothDevice, e);
            mBluetoothSocket = null;
            return;
        }
        connect();
    }

    private void closeSocket(BluetoothSocket socket) {
        // Accepts null; close errors are printed and ignored, so this never throws.
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void connect() {
        // The blocking connect runs on an RxJava io thread, and results are delivered on the main
        // thread. Discovery is cancelled first, because an ongoing scan slows down a connection
        // attempt.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (mBluetoothAdapter.isDiscovering()) {
                    mBluetoothAdapter.cancelDiscovery();
                }
                // The local copy means that if connectDevice replaces mBluetoothSocket during this
                // attempt, the socket that failed is still the one that gets closed.
                BluetoothSocket socket = mBluetoothSocket;
                try {
                    // On success, the device address is emitted and the stream completes. On
                    // IOException, the socket is closed and failure is reported directly from the
                    // io thread, with neither onNext nor onError emitted.
                    socket.connect();
                    subscriber.onNext(mBluetoothDevice.getAddress());
                    subscriber.onCompleted();
                } catch (IOException e) {
                    e.printStackTrace();
                    closeSocket(socket);
                    mCallbackManager.onDeviceConnectFailed(mBluetoothDevice, e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only for errors the Observable chain reports itself, not for the
                        // IOException handled inside call(). The message is wrapped in a new
                        // Exception.
                        mCallbackManager.onDeviceConnectFailed(mBluetoothDevice, new Exception("设备连接失败：" + e.getMessage()));
                    }

                    @Override
                    public void onNext(String s) {
                        // Reports mBluetoothDevice as it stands when delivery happens on the main
                        // thread, not the address string that was emitted.
                        mCallbackManager.onDeviceConnected(mBluetoothDevice);
                    }
                });
    }

    /**
     * 总共只扫描 8s
     */
    public void discoveryDeviceAndConnect(final String needConnectAddress) {
        // Flags are reset and the target is stored before discovery starts, so the receiver
        // matches against the new address from the first found device.
        isFoundDevice = false;

        mBluetoothDevice = null;
        this.needConnectAddress = needConnectAddress;
        Logger.t(TAG).e("【discoveryDeviceAndConnect】，开始扫描蓝牙设备 --------- address = " + needConnectAddress);

        mBluetoothAdapter.startDiscovery();

        // The 8000 ms timeout runs on the main looper; a match in ACTION_FOUND removes it before
        // it fires.
        mUIHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Acts only when nothing matched. It cancels discovery and passes mScanDeviceList
                // to onDiscoveryDeviceStop.
                if (!isFoundDevice && mBluetoothDevice == null) {
                    mBluetoothAdapter.cancelDiscovery();
                    mCallbackManager.onDiscoveryDeviceStop(mScanDeviceList);
                }
            }
        }, 8000);
    }

    //根据address在已绑定列表中检索是否已经绑定
    public BluetoothDevice getBinderDevice(String address) {
        // Linear search of the bonded set using exact, case-sensitive equals. It returns null when
        // the adapter is null, the set is empty, or no address matches.
        BluetoothDevice device = null;
        if (mBluetoothAdapter != null) {
            Set<BluetoothDevice> dev = mBluetoothAdapter.getBondedDevices();

            if (dev != null && dev.size() > 0) {
                for (BluetoothDevice bluetoothDevice : dev) {
                    if (bluetoothDevice.getAddress().equals(address)) {
                        return bluetoothDevice;
                    }
                }
            }
        }
        return device;
    }

    //反射移除BOND
    public void removeBond() {
        // Calls the hidden removeBond() on mBluetoothDevice, which must already be set by a
        // connect or a discovery match. Reflection errors are printed and not reported to
        // callbacks.
        try {
            Class cls = mBluetoothDevice.getClass();
            Method method = cls.getDeclaredMethod("removeBond");
            method.invoke(mBluetoothDevice);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void printDevBoundState(BluetoothDevice dev) {
        // Logging only; a state other than these three logs nothing.
        switch (dev.getBondState()) {
            case BluetoothDevice.BOND_NONE:
                Logger.t(TAG).i("绑定状态【未绑定】-> Device:" + dev.getName() + " not bonded.");
                break;
            case BluetoothDevice.BOND_BONDING:
                Logger.t(TAG).i("绑定状态【绑定中】-> Device:" + dev.getName()
                        + " bonding.");
                break;
            case BluetoothDevice.BOND_BONDED:
                Logger.t(TAG).i("绑定状态【已绑定成功】-> Device:" + dev.getName()
                        + " bonded.");
                break;

        }
    }
}
