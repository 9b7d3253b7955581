/*
 * Stand-in for the smart band (a Bluetooth LE device), put behind Robolectric's Bluetooth shadows:
 * it advertises through ShadowBluetoothLeScanner.addScanResult, offers the band's GATT services
 * through ShadowBluetoothGatt, and answers every frame the app writes with the frames the app's
 * handlers parse, computed from its own small state (password, device number, functions,
 * battery, steps, live readings, the settings it was sent, a few days of stored records, the
 * messages and calls it is pushed). Callbacks reach the app on the stand-in's own thread, as a
 * real link's binder thread would deliver them.
 *
 * Start it with BandStandIn.start(context) before the app scans or connects.
 */
package com.evmero.hband.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.SystemClock;

import com.bluetrum.fota.abota.ABOta;
import com.jieli.jl_bt_ota.constant.BluetoothConstant;
import com.jieli.jl_rcsp.impl.RcspAuth;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class BandStandIn {
    public static final String NAME = "HBand B7";
    public static final String ADDRESS = "D4:36:39:A1:B2:C3";

    // GATT layout (the app's BleProfile values)
    static final UUID SERVICE = UUID.fromString("F0080001-0451-4000-B000-000000000000");
    static final UUID NOTIFY = UUID.fromString("F0080002-0451-4000-B000-000000000000");
    static final UUID WRITE = UUID.fromString("F0080003-0451-4000-B000-000000000000");
    static final UUID UI_SERVICE = UUID.fromString("f0030001-0451-4000-b000-000000000000");
    static final UUID UI_NOTIFY = UUID.fromString("f0030002-0451-4000-b000-000000000000");
    static final UUID UI_WRITE = UUID.fromString("f0030003-0451-4000-b000-000000000000");
    static final UUID ZK_SERVICE = UUID.fromString("0000f003-0000-1000-8000-00805f9b34fb");
    static final UUID ZK_IN = UUID.fromString("0000f031-0000-1000-8000-00805f9b34fb");
    static final UUID ZK_OUT = UUID.fromString("0000f032-0000-1000-8000-00805f9b34fb");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // ---------------------------------------------------------------- the band's state
    public volatile String password = "0000";
    public volatile int deviceNumber = 58;
    public volatile int[] version = {0, 1, 23, 4};
    public volatile int battery = 80;
    public volatile int steps = 4321;
    public volatile int heartRate = 72;
    public volatile int bpHigh = 118;
    public volatile int bpLow = 76;
    public volatile int spo2 = 97;
    /** Days of stored daily records (today and the days before). */
    public volatile int storedDays = 3;
    /** Offers the JieLi service too (watch faces, OTA). */
    public volatile boolean jieli = false;
    /** Offers the Bluetrum OTA service too. */
    public volatile boolean bluetrum = false;
    /** The chip the function packet reports: 0 Nordic/Goodix, 1 JieLi, 2 Actions, 3 Bluetrum (ZK). */
    public volatile int cpuType = 0;
    /**
     * Further functions the function packets report, none by default: the camera (packet 1, byte 6: 1 from the
     * app, 2 also on the band), the watch-face styles (packet 2, byte 6: 2 or more give the screen-style item),
     * the custom and catalogue watch faces (packet 3, byte 2, low and high nibble) and the contacts (packet 3,
     * byte 4).
     */
    public volatile int camera, screenStyles, customDials, serverDials, contactType;

    public int heartWarningHigh = 150, heartWarningLow = 45;
    public boolean heartWarningOpen = false;
    public int[] screenLight = {22, 0, 8, 0, 2, 4, 1};
    public int screenLightMax = 8;
    public int bpModel = 0, bpModelHigh = 120, bpModelLow = 80;
    public boolean breathBreakRemind = true;
    public final Map<Integer, int[]> allSettings = new LinkedHashMap<>();
    /** Text alarms by id: {hour, minute, open, repeat, yy, mm, dd} plus text in alarmTexts. */
    public final Map<Integer, int[]> textAlarms = new LinkedHashMap<>();
    public final Map<Integer, String> alarmTexts = new LinkedHashMap<>();
    /** Alarms set with 0xB9 op 1, by id: {hour, minute, open, repeat, scene, year lo, year hi, month, day}. */
    public final Map<Integer, int[]> multiAlarms = new LinkedHashMap<>();
    /** Reports the world-clock function (function packet 4, byte 3). */
    public volatile int worldClockType = 0;
    /** World clocks by id, each the A0 block the app sent. */
    public final Map<Integer, byte[]> worldClocks = new LinkedHashMap<>();
    private final ByteArrayOutputStream worldClockIn = new ByteArrayOutputStream();
    public volatile byte[] lastTimeFrame;
    public volatile byte[] lastLanguageFrame;
    public volatile byte[] lastPersonFrame;
    public final List<String> messages = Collections.synchronizedList(new ArrayList<>());
    public final List<byte[]> callFrames = Collections.synchronizedList(new ArrayList<>());
    /** Every frame the app wrote on the band's command characteristic, in order. */
    public final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
    /** Every frame the app wrote on the JieLi characteristic. */
    public final List<byte[]> jlReceived = Collections.synchronizedList(new ArrayList<>());
    /** Firmware bytes received over the Bluetrum OTA channel. */
    public final ByteArrayOutputStream bluetrumFirmware = new ByteArrayOutputStream();
    public volatile boolean jlAuthPassed = false;
    /** Files on the JieLi watch: path -> size. */
    public final Map<String, Integer> jlFiles = new LinkedHashMap<>();
    public volatile String jlCurrentDial = "/WATCH1";

    // ---------------------------------------------------------------- the link
    private final Context context;
    private final ExecutorService link = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "band-stand-in");
        t.setDaemon(true);
        return t;
    });
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback appCallback;
    private BluetoothGattCharacteristic notifyChar;
    private BluetoothGattCharacteristic uiNotifyChar;
    private BluetoothGattCharacteristic jlNotifyChar;
    private BluetoothGattCharacteristic zkOutChar;
    private volatile BluetoothDevice device;
    private volatile boolean passwordPassed = false;
    private final Map<Integer, ByteArrayOutputStream> messageParts = new LinkedHashMap<>();
    private final Map<Integer, byte[]> pendingTextAlarm = new LinkedHashMap<>();
    private String jlCreatePath;
    private ByteArrayOutputStream jlCreateData;

    private BandStandIn(Context context) {
        this.context = context.getApplicationContext();
        jlFiles.put("/WATCH1", 20480);
        jlFiles.put("/WATCH2", 20480);
        jlFiles.put("/WATCH3", 20480);
        jlFiles.put("/BGP_W000", 4096);
    }

    /** Turns the phone's Bluetooth on, makes the band known and lets the scanner see it. */
    public static BandStandIn start(Context context) {
        BandStandIn band = new BandStandIn(context);
        band.install();
        return band;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }

    private void install() {
        BluetoothAdapter adapter = adapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);
        shadowAdapter.setState(BluetoothAdapter.STATE_ON);
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setType(jieli ? BluetoothDevice.DEVICE_TYPE_DUAL : BluetoothDevice.DEVICE_TYPE_LE);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        advertise();
    }

    /** Puts the band's advertisement (flags, name, service 0xFEE7) into the LE scanner. */
    public void advertise() {
        BluetoothAdapter adapter = adapter();
        if (adapter.getBluetoothLeScanner() == null) return;
        byte[] name = NAME.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        record.write(2);
        record.write(0x01);
        record.write(0x06);
        record.write(3);
        record.write(0x03);
        record.write(0xE7);
        record.write(0xFE);
        record.write(name.length + 1);
        record.write(0x09);
        record.write(name, 0, name.length);
        ScanRecord scanRecord = parseScanRecord(record.toByteArray());
        ScanResult result = new ScanResult(device, scanRecord, -52, SystemClock.elapsedRealtimeNanos());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
    }

    private static ScanRecord parseScanRecord(byte[] bytes) {
        try {
            Method parse = ScanRecord.class.getDeclaredMethod("parseFromBytes", byte[].class);
            parse.setAccessible(true);
            return (ScanRecord) parse.invoke(null, (Object) bytes);
        } catch (Exception e) {
            throw new IllegalStateException("cannot build the scan record", e);
        }
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The band drops the link (walked away, battery out). */
    public void dropLink() {
        BluetoothGatt g = gatt;
        if (g != null) {
            link.execute(() -> shadowOf(g).notifyDisconnection(ADDRESS));
        }
    }

    /** Waits until everything the band has to send is handed over. */
    public void flush() {
        try {
            link.submit(() -> {
            }).get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- GATT wiring

    private void onNewGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        passwordPassed = false;
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Relay());

        BluetoothGattService main = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyChar = notifyCharacteristic(NOTIFY);
        main.addCharacteristic(notifyChar);
        main.addCharacteristic(writeCharacteristic(WRITE));
        shadowGatt.addDiscoverableService(main);
        shadowGatt.allowCharacteristicNotification(notifyChar);

        BluetoothGattService ui = new BluetoothGattService(UI_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        uiNotifyChar = notifyCharacteristic(UI_NOTIFY);
        ui.addCharacteristic(uiNotifyChar);
        ui.addCharacteristic(writeCharacteristic(UI_WRITE));
        shadowGatt.addDiscoverableService(ui);
        shadowGatt.allowCharacteristicNotification(uiNotifyChar);

        if (jieli) {
            BluetoothGattService jl = new BluetoothGattService(BluetoothConstant.UUID_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            jlNotifyChar = notifyCharacteristic(BluetoothConstant.UUID_NOTIFICATION);
            jl.addCharacteristic(jlNotifyChar);
            jl.addCharacteristic(writeCharacteristic(BluetoothConstant.UUID_WRITE));
            shadowGatt.addDiscoverableService(jl);
            shadowGatt.allowCharacteristicNotification(jlNotifyChar);
        }
        if (bluetrum) {
            BluetoothGattService zk = new BluetoothGattService(ZK_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            zkOutChar = notifyCharacteristic(ZK_OUT);
            zk.addCharacteristic(zkOutChar);
            zk.addCharacteristic(writeCharacteristic(ZK_IN));
            shadowGatt.addDiscoverableService(zk);
            shadowGatt.allowCharacteristicNotification(zkOutChar);
        }
        link.execute(() -> shadowGatt.notifyConnection(ADDRESS));
    }

    private static BluetoothGattCharacteristic notifyCharacteristic(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    private static BluetoothGattCharacteristic writeCharacteristic(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    /** Sits between the shadow and the app's callback: sees each write, delivers on the link thread. */
    private final class Relay extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            link.execute(() -> appCallback.onConnectionStateChange(g, status, newState));
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                passwordPassed = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            link.execute(() -> appCallback.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            link.execute(() -> appCallback.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            UUID uuid = characteristic.getUuid();
            link.execute(() -> {
                appCallback.onCharacteristicWrite(g, characteristic, status);
                onWrite(uuid, value);
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            link.execute(() -> appCallback.onReadRemoteRssi(g, rssi, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            link.execute(() -> appCallback.onMtuChanged(g, mtu, status));
        }
    }

    /** Sends a notification on the band's command channel (head first), as the band would on its own. */
    public void push(byte[] frame) {
        link.execute(() -> notifyOn(notifyChar, frame));
    }

    private void notifyOn(BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGatt g = gatt;
        if (g == null || characteristic == null || !shadowOf(g).isConnected()) return;
        characteristic.setValue(value);
        appCallback.onCharacteristicChanged(g, characteristic, value);
    }

    private void reply(byte[] frame) {
        notifyOn(notifyChar, frame);
    }

    // ---------------------------------------------------------------- frames

    private void onWrite(UUID uuid, byte[] data) {
        if (data.length == 0) return;
        if (WRITE.equals(uuid)) {
            received.add(data);
            onCommand(data);
        } else if (UI_WRITE.equals(uuid)) {
            onUiFrame(data);
        } else if (BluetoothConstant.UUID_WRITE.equals(uuid)) {
            jlReceived.add(data);
            onJieLiFrame(data);
        } else if (ZK_IN.equals(uuid)) {
            onBluetrumFrame(data);
        }
    }

    private void onCommand(byte[] d) {
        int head = d[0] & 0xFF;
        switch (head) {
            case 0xA1:
                onPassword(d);
                break;
            case 0xA4:
                reply(frame(0xA4, 1, deviceNumber >> 8, deviceNumber, version[0], version[1], version[2], version[3]));
                break;
            case 0xA0:
                reply(frame(0xA0, 0, 0, Math.min(4, battery / 25), Math.min(4, battery / 25), 1, battery, battery < 20 ? 2 : 1));
                break;
            case 0xA5:
                lastTimeFrame = d;
                break;
            case 0xF4:
                lastLanguageFrame = d;
                reply(frame(0xF4, 1, d.length > 1 ? d[1] : 0));
                break;
            case 0xA3:
                lastPersonFrame = d;
                reply(d.clone());
                break;
            case 0xB8:
                reply(d.clone());
                break;
            case 0xD0:
                if (at(d, 1) == 1) {
                    for (int i = 0; i < 3; i++) reply(frame(0xD0, heartRate + i, 0, 0, 0, 0));
                }
                break;
            case 0x90:
                if (at(d, 1) == 1) {
                    reply(frame(0x90, 0, 0, 50, 0, 1));
                    reply(frame(0x90, bpHigh, bpLow, 100, 0, 1));
                }
                break;
            case 0x80:
                if (at(d, 1) == 1) {
                    reply(frame(0x80, 1, 1, 4, spo2, 0, 0, 100, 0));
                    reply(frame(0x80, 1, 1, 8, spo2, 0, 0, 100, 0));
                }
                break;
            case 0xA8:
                reply(frame(0xA8, 0, steps >> 24, steps >> 16, steps >> 8, steps));
                break;
            case 0xD8: {
                int cal = steps / 25, dis = steps * 7 / 10;
                reply(frame(0xD8, 0, steps >> 24, steps >> 16, steps >> 8, steps, cal >> 24, cal >> 16, cal >> 8, cal,
                        dis >> 24, dis >> 16, dis >> 8, dis));
                break;
            }
            case 0xAC:
                if (at(d, 3) == 2) {
                    reply(frame(0xAC, heartWarningHigh, heartWarningLow, heartWarningOpen ? 1 : 0, 2, 1));
                } else {
                    heartWarningHigh = at(d, 1);
                    heartWarningLow = at(d, 2);
                    heartWarningOpen = at(d, 3) == 1;
                    reply(frame(0xAC, heartWarningHigh, heartWarningLow, heartWarningOpen ? 1 : 0, 0, 1));
                }
                break;
            case 0xB1:
                if (at(d, 1) == 1 && d.length >= 9) {
                    for (int i = 0; i < 7; i++) screenLight[i] = at(d, 2 + i);
                }
                reply(frame(0xB1, at(d, 1), 1, screenLight[0], screenLight[1], screenLight[2], screenLight[3],
                        screenLight[4], screenLight[5], screenLight[6], screenLightMax));
                break;
            case 0xB3: {
                int type = at(d, 2);
                if (at(d, 1) == 1 && d.length >= 9) {
                    allSettings.put(type, new int[]{at(d, 3), at(d, 4), at(d, 5), at(d, 6), at(d, 7), at(d, 8)});
                }
                int[] s = allSettings.containsKey(type) ? allSettings.get(type) : new int[]{22, 0, 8, 0, 0, 0};
                reply(frame(0xB3, at(d, 1), type, s[0], s[1], s[2], s[3], s[4], s[5], 1));
                break;
            }
            case 0x91:
                onBpModel(d);
                break;
            case 0x86:
                if (at(d, 1) == 1 || at(d, 1) == 0) breathBreakRemind = at(d, 1) == 1;
                reply(frame(0x86, 2, breathBreakRemind ? 1 : 0));
                break;
            case 0xB9:
                onAlarm(d);
                break;
            case 0xBE:
                onWorldClock(d);
                break;
            case 0xC2:
                onMessagePart(d);
                break;
            case 0xC1:
                callFrames.add(d);
                break;
            case 0xE0:
                // no sleep stored: one end packet for the asked day
                reply(frame(0xE0, 0, 0, at(d, 1)));
                break;
            case 0xD1:
                onOriginalRead(d);
                break;
            case 0xAF:
                dropLink();
                break;
            case 0x50:
                onBigData(d);
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- big data (0x50): watch faces

    /** Screen of the catalogue faces (dial shape 2: 240x240 square) and of the DIY face (type 2). */
    public volatile int dialShape = 2;
    public volatile int customType = 2;
    public volatile int binProtocol = 1;
    public static final int DIAL_ADDRESS = 0x10000;
    public static final int DIAL_MAX_LENGTH = 0x40000;
    /** The DIY face's settings: position/type byte, complications, colour (the 0x50 03 02 frame). */
    private final byte[] customConfig = {0x21, 0x14, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    private volatile int customCrc = 0;
    private volatile int serverCrc = 0;
    private volatile boolean uiIsCustom = false;

    private void onBigData(byte[] d) {
        int op = at(d, 1), use = at(d, 2);
        if (op == 2 && use == 1) {
            // server-dial base info: address, length limit, protocol, shape, face on the band, package 1
            reply(frame(0x50, 2, 1, 1, DIAL_ADDRESS, DIAL_ADDRESS >> 8, DIAL_ADDRESS >> 16, DIAL_ADDRESS >> 24,
                    DIAL_MAX_LENGTH, DIAL_MAX_LENGTH >> 8, DIAL_MAX_LENGTH >> 16, DIAL_MAX_LENGTH >> 24,
                    binProtocol, binProtocol >> 8, dialShape, dialShape >> 8, serverCrc, serverCrc >> 8, 0, 1));
        } else if (op == 2 && use == 2 || op == 3 && use == 2) {
            if (op == 3) System.arraycopy(d, 3, customConfig, 0, customConfig.length);
            reply(customInfo(op));
        } else if (op == 1) {
            // ready to take a face of the announced length (refused below 20 % battery)
            uiIsCustom = use == 2;
            reply(frame(0x50, 1, use, battery < 20 ? 3 : 1));
        }
    }

    /** The DIY base info: address, length limit, screen type, the settings last sent (position, complications, colour), crc. */
    private byte[] customInfo(int op) {
        int length = DIAL_MAX_LENGTH;
        return frame(0x50, op, 2, 1, DIAL_ADDRESS, DIAL_ADDRESS >> 8, DIAL_ADDRESS >> 16, DIAL_ADDRESS >> 24,
                length, length >> 8, length >> 16, customType, at(customConfig, 0), at(customConfig, 1), at(customConfig, 2), at(customConfig, 3), at(customConfig, 4),
                customCrc, customCrc >> 8, 1);
    }

    /** CRC-16/CCITT-FALSE, the check the band makes over a received face. */
    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
        }
        return crc;
    }

    private void onPassword(byte[] d) {
        if (at(d, 1) == 1) {
            StringBuilder pwd = new StringBuilder();
            for (int i = 2; i < 6 && i < d.length; i++) pwd.append(at(d, i));
            boolean ok = pwd.toString().equals(password);
            reply(frame(0xA1, 1, ok ? 1 : 0));
            if (ok && !passwordPassed) {
                passwordPassed = true;
                sendFunctions();
            }
        } else if (at(d, 1) == 2 && d.length >= 10) {
            StringBuilder newPwd = new StringBuilder();
            StringBuilder oldPwd = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                newPwd.append(at(d, 2 + i));
                oldPwd.append(at(d, 6 + i));
            }
            boolean ok = oldPwd.toString().equals(password);
            if (ok) password = newPwd.toString();
            reply(frame(0xA1, 2, ok ? 1 : 0));
        }
    }

    /** The function packets (A7 1-4) and the message switches (AD) a band sends after the password. */
    private void sendFunctions() {
        byte[] p1 = new byte[20];
        p1[0] = (byte) 0xA7;
        p1[1] = 1; // blood pressure
        p1[3] = 1; // long seat
        p1[6] = (byte) camera;
        p1[7] = 1; // find phone
        p1[9] = 4; // message push: the packets one message may take
        p1[10] = 1; // heart warning
        p1[11] = 1; // night turn
        p1[13] = 1; // screen light
        p1[17] = 1; // multi alarm
        p1[19] = 1;
        reply(p1);
        byte[] p2 = new byte[20];
        p2[0] = (byte) 0xA7;
        p2[2] = (byte) storedDays;
        p2[6] = (byte) screenStyles;
        p2[19] = 2;
        reply(p2);
        byte[] p3 = new byte[20];
        p3[0] = (byte) 0xA7;
        p3[2] = (byte) (serverDials << 4 | customDials);
        p3[4] = (byte) contactType;
        p3[16] = (byte) cpuType;
        p3[19] = 3;
        reply(p3);
        byte[] p4 = new byte[20];
        p4[0] = (byte) 0xA7;
        p4[3] = (byte) worldClockType;
        p4[19] = 4;
        reply(p4);
        byte[] ad = new byte[20];
        ad[0] = (byte) 0xAD;
        ad[2] = 1; // calls
        ad[3] = 1; // sms
        ad[4] = 1; // wechat
        ad[11] = 1; // whatsapp
        reply(ad);
    }

    private void onBpModel(byte[] d) {
        int op = at(d, 1);
        switch (op) {
            case 0:
            case 1:
                bpModel = op;
                if (op == 1) {
                    bpModelHigh = at(d, 2);
                    bpModelLow = at(d, 3);
                }
                reply(frame(0x91, op == 0 ? 1 : 2, bpModelHigh, bpModelLow, bpModel, 0, 100, 0));
                break;
            case 2:
                reply(frame(0x91, 3, bpModelHigh, bpModelLow, bpModel, 0, 0, 0));
                break;
            case 3:
                reply(frame(0x91, 6, bpModelHigh, bpModelLow, bpModel, 0, 0, 0));
                break;
            default:
                break;
        }
    }

    private void onAlarm(byte[] d) {
        int op = at(d, 1);
        switch (op) {
            case 0: // clear: answered [B9, status, total, index, operate, id]
                multiAlarms.remove(at(d, 2));
                reply(frame(0xB9, 1, 0, 0, 0, at(d, 2)));
                break;
            case 1: { // set: the alarm echoed at 5..14
                int[] a = new int[9];
                for (int i = 0; i < 9; i++) a[i] = at(d, 3 + i);
                multiAlarms.put(at(d, 2), a);
                reply(frame(0xB9, 1, 0, 0, 1, at(d, 2), a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8]));
                break;
            }
            case 2: { // read: one packet per alarm (total, index), or both counts 0
                int index = 0;
                for (Map.Entry<Integer, int[]> e : multiAlarms.entrySet()) {
                    int[] a = e.getValue();
                    reply(frame(0xB9, 1, multiAlarms.size(), ++index, 2, e.getKey(), a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8]));
                }
                if (index == 0) reply(frame(0xB9, 1, 0, 0, 2));
                break;
            }
            case 0x10: {
                int id = at(d, 2);
                boolean had = textAlarms.remove(id) != null;
                alarmTexts.remove(id);
                reply(frame(0xB9, 0x10, id, had ? 1 : 0));
                break;
            }
            case 0x11: {
                int id = at(d, 2);
                if (at(d, 7) == 2 && !textAlarms.containsKey(id) && textAlarms.size() >= 10) {
                    reply(frame(0xB9, 0x11, id, 2));
                    break;
                }
                pendingTextAlarm.put(id, d);
                alarmTexts.put(id, "");
                if (at(d, 12) == 0) finishTextAlarm(id);
                break;
            }
            case 0x13: {
                int id = at(d, 2);
                byte[] head = pendingTextAlarm.get(id);
                if (head == null) break;
                String part = new String(d, 4, d.length - 4, StandardCharsets.UTF_8);
                alarmTexts.put(id, alarmTexts.get(id) + part);
                if (at(d, 3) + 1 >= at(head, 12)) finishTextAlarm(id);
                break;
            }
            case 0x12: {
                int count = 0;
                for (Map.Entry<Integer, int[]> e : textAlarms.entrySet()) {
                    int[] a = e.getValue();
                    byte[] text = alarmTexts.getOrDefault(e.getKey(), "").getBytes(StandardCharsets.UTF_8);
                    int parts = (text.length + 15) / 16;
                    reply(frame(0xB9, 0x12, e.getKey(), a[0], a[1], a[2], a[3], a[4], a[5], a[6], text.length, parts, 0));
                    for (int i = 0; i < parts; i++) {
                        int len = Math.min(16, text.length - i * 16);
                        byte[] p = new byte[4 + len];
                        p[0] = (byte) 0xB9;
                        p[1] = 0x14;
                        p[2] = (byte) (int) e.getKey();
                        p[3] = (byte) i;
                        System.arraycopy(text, i * 16, p, 4, len);
                        reply(p);
                    }
                    count++;
                }
                byte[] end = new byte[20];
                end[0] = (byte) 0xB9;
                end[1] = 0x12;
                end[2] = (byte) 0xFF;
                end[3] = (byte) count;
                reply(end);
                break;
            }
            default:
                break;
        }
    }

    /**
     * World clocks (0xBE): op 1 packets [BE, 1, index, total, 16 bytes] carry one A0 block, kept by
     * its id; op 4 deletes by id; op 3 moves; op 2 reads: [BE, 2, 1, index, total, 15 bytes] of
     * (length lo, length hi, the blocks), the length counting itself; answers carry the CRC at 3-4.
     */
    private void onWorldClock(byte[] d) {
        int op = at(d, 1);
        if (op == 1) {
            if (at(d, 2) == 1) worldClockIn.reset();
            worldClockIn.write(d, 4, 16);
            if (at(d, 2) < at(d, 3)) return;
            byte[] in = worldClockIn.toByteArray();
            byte[] block = java.util.Arrays.copyOf(in, 3 + at(in, 1) + (at(in, 2) << 8));
            worldClocks.put(at(block, 5), block);
        } else if (op == 4) {
            worldClocks.remove(at(d, 2));
        } else if (op == 2) {
            ByteArrayOutputStream blocks = new ByteArrayOutputStream();
            for (byte[] b : worldClocks.values()) blocks.write(b, 0, b.length);
            int length = blocks.size() + 2;
            byte[] all = new byte[length];
            all[0] = (byte) length;
            all[1] = (byte) (length >> 8);
            System.arraycopy(blocks.toByteArray(), 0, all, 2, blocks.size());
            int total = worldClocks.isEmpty() ? 0 : (length + 14) / 15;
            if (total == 0) reply(frame(0xBE, 2, 1, 0, 0));
            for (int i = 0; i < total; i++) {
                byte[] p = frame(0xBE, 2, 1, i + 1, total);
                System.arraycopy(all, i * 15, p, 5, Math.min(15, length - i * 15));
                reply(p);
            }
            return;
        } else if (op == 3) {
            List<Integer> ids = new ArrayList<>(worldClocks.keySet());
            if (at(d, 2) < 1 || at(d, 3) < 1 || Math.max(at(d, 2), at(d, 3)) > ids.size()) return;
            Collections.swap(ids, at(d, 2) - 1, at(d, 3) - 1);
            Map<Integer, byte[]> moved = new LinkedHashMap<>();
            for (int id : ids) moved.put(id, worldClocks.get(id));
            worldClocks.clear();
            worldClocks.putAll(moved);
        } else {
            return;
        }
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        for (byte[] b : worldClocks.values()) blocks.write(b, 0, b.length);
        int crc = crc16(blocks.toByteArray());
        reply(frame(0xBE, op, 1, crc, crc >> 8));
    }

    private void finishTextAlarm(int id) {
        byte[] h = pendingTextAlarm.remove(id);
        textAlarms.put(id, new int[]{at(h, 3), at(h, 4), at(h, 5), at(h, 6), at(h, 8), at(h, 9), at(h, 10)});
        reply(frame(0xB9, 0x11, id, 1));
    }

    /** C2 message packets: [C2, type, len, count, index, 2, text...]; the text is kept when whole. */
    private void onMessagePart(byte[] d) {
        if (d.length < 6) return;
        int type = at(d, 1);
        int len = at(d, 2);
        int count = at(d, 3);
        int index = at(d, 4);
        ByteArrayOutputStream buf = messageParts.computeIfAbsent(type, k -> new ByteArrayOutputStream());
        if (index == 1) buf.reset();
        buf.write(d, 6, Math.min(len, d.length - 6));
        if (index >= count) {
            messages.add(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            messageParts.remove(type);
        }
    }

    /**
     * D1 daily records: one packet per hour from 08:00 for every stored day, [D1, posLo, posHi,
     * totalLo, totalHi, dayOffset, 0, dayOfMonth, hour, minute, steps(2), activity(2), rate, ...];
     * the last packet has pos == total. A day without records answers [D1, 0, 0, 0, 0, day].
     */
    private void onOriginalRead(byte[] d) {
        int pos = at(d, 1) | (at(d, 2) << 8);
        int day = d.length >= 4 ? at(d, 3) : 0;
        if (d.length == 20) day = 0;
        if (pos < 1) pos = 1;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -day);
        int hoursToday = Math.max(0, Math.min(12, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) - 8 + 1));
        int total = day >= storedDays ? 0 : day == 0 ? hoursToday : 12;
        if (total == 0 || pos > total) {
            reply(frame(0xD1, 0, 0, 0, 0, day));
            return;
        }
        for (int p = pos; p <= total; p++) {
            int hourSteps = 300 + 10 * p;
            reply(frame(0xD1, p, p >> 8, total, total >> 8, day, 0, cal.get(Calendar.DAY_OF_MONTH), 8 + p - 1, 0,
                    hourSteps >> 8, hourSteps, 0, 40, heartRate + p % 5, bpHigh, bpLow, 0, 0, 0));
        }
    }

    // ---------------------------------------------------------------- watch face (UI service)

    private int uiExpected = -1;
    public final ByteArrayOutputStream watchFace = new ByteArrayOutputStream();

    private void onUiFrame(byte[] d) {
        if (d.length >= 5 && d[0] == 0x44 && d[1] == 0x4F && d[2] == 0x4F && d[3] == 0x47) {
            int code = d[4];
            if (code == 1) {
                watchFace.reset();
                uiExpected = d.length >= 13 ? (at(d, 9) | at(d, 10) << 8 | at(d, 11) << 16 | at(d, 12) << 24) : -1;
            }
            if (code == 3) {
                // checksum: the band answers the CRC of what it received, which the app compares
                int crc = crc16(watchFace.toByteArray());
                if (uiIsCustom) customCrc = crc; else serverCrc = crc;
                notifyOn(uiNotifyChar, new byte[]{0x44, 0x4F, 0x4F, 0x47, 3, (byte) crc, (byte) (crc >> 8)});
                return;
            }
            notifyOn(uiNotifyChar, new byte[]{0x44, 0x4F, 0x4F, 0x47, (byte) code, 0});
        } else {
            watchFace.write(d, 0, d.length);
        }
    }

    // ---------------------------------------------------------------- JieLi

    private void onJieLiFrame(byte[] d) {
        if (d.length >= 2 && d[0] == 0x00) {
            if (d[1] == 0x01 && d.length == 18) {
                byte[] challenge = new byte[16];
                System.arraycopy(d, 2, challenge, 0, 16);
                byte[] answer = RcspAuth.answer(challenge);
                byte[] out = new byte[18];
                out[1] = 0x02;
                System.arraycopy(answer, 0, out, 2, 16);
                notifyOn(jlNotifyChar, out);
            } else if (d[1] == 0x03) {
                jlAuthPassed = true;
            }
            return;
        }
        if (d[0] == 0x4A) {
            onJieLiOta(d);
            return;
        }
        if (d[0] != 0x57 || d.length < 3) return;
        int op = d[1];
        int seq = at(d, 2);
        String arg = new String(d, 3, d.length - 3, StandardCharsets.UTF_8);
        switch (op) {
            case 0x01:
                jlAnswer(op, seq, 0, new byte[]{1});
                break;
            case 0x02: {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Integer> e : jlFiles.entrySet()) sb.append(e.getKey()).append(':').append(e.getValue()).append('\n');
                jlAnswer(op, seq, 0, sb.toString().getBytes(StandardCharsets.UTF_8));
                break;
            }
            case 0x03: {
                String marker = arg.contains("BGP") || arg.contains("WATCH3") ? "11111111-1111-1111-1111-111111111111"
                        : arg.contains("WATCH2") ? "22222222-2222-2222-2222-222222222222"
                        : "00000000-0000-0000-0000-000000000000";
                jlAnswer(op, seq, jlFiles.containsKey(arg) ? 0 : 3, marker.getBytes(StandardCharsets.UTF_8));
                break;
            }
            case 0x04:
            case 0x09:
                if (jlFiles.containsKey(arg)) jlCurrentDial = arg;
                jlAnswer(op, seq, jlFiles.containsKey(arg) ? 0 : 3, arg.getBytes(StandardCharsets.UTF_8));
                break;
            case 0x05:
                jlCreatePath = new String(d, 7, d.length - 7, StandardCharsets.UTF_8);
                jlCreateData = new ByteArrayOutputStream();
                jlAnswer(op, seq, 0, new byte[0]);
                break;
            case 0x06:
                if (jlCreateData != null) jlCreateData.write(d, 7, d.length - 7);
                jlAnswer(op, seq, 0, new byte[]{d[3], d[4], d[5], d[6]});
                break;
            case 0x07:
                if (jlCreatePath != null) jlFiles.put(jlCreatePath, jlCreateData.size());
                jlAnswer(op, seq, jlCreatePath != null ? 0 : 4, new byte[0]);
                jlCreatePath = null;
                break;
            case 0x08:
                jlAnswer(op, seq, jlFiles.remove(arg) != null ? 0 : 3, new byte[0]);
                break;
            default:
                break;
        }
    }

    private void jlAnswer(int op, int seq, int status, byte[] payload) {
        byte[] out = new byte[4 + payload.length];
        out[0] = 0x57;
        out[1] = (byte) (op | 0x80);
        out[2] = (byte) seq;
        out[3] = (byte) status;
        System.arraycopy(payload, 0, out, 4, payload.length);
        notifyOn(jlNotifyChar, out);
    }

    public final ByteArrayOutputStream jlFirmware = new ByteArrayOutputStream();

    private void onJieLiOta(byte[] d) {
        switch (d[1]) {
            case 0x01: {
                byte[] name = "HB-JL|PRJ1".getBytes(StandardCharsets.UTF_8);
                byte[] out = new byte[5 + name.length];
                out[0] = 0x4A;
                out[1] = (byte) 0x81;
                out[2] = 0;
                out[3] = 0;
                out[4] = 9;
                System.arraycopy(name, 0, out, 5, name.length);
                notifyOn(jlNotifyChar, out);
                break;
            }
            case 0x02:
                if (d[2] == 0 && d[3] == 0 && d[4] == 0 && d[5] == 0) jlFirmware.reset();
                jlFirmware.write(d, 6, d.length - 6);
                notifyOn(jlNotifyChar, new byte[]{0x4A, (byte) 0x82, d[2], d[3], d[4], d[5]});
                break;
            case 0x03:
                notifyOn(jlNotifyChar, new byte[]{0x4A, (byte) 0x83, 0});
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- Bluetrum OTA

    private void onBluetrumFrame(byte[] d) {
        switch (d[0]) {
            case 0x01:
                notifyOn(zkOutChar, new byte[]{(byte) 0x81, 0, 7, 1});
                break;
            case 0x02:
                bluetrumFirmware.reset();
                notifyOn(zkOutChar, new byte[]{(byte) 0x82, 0, 0});
                break;
            case 0x03:
                bluetrumFirmware.write(d, 5, d.length - 5);
                break;
            case 0x04: {
                java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                crc.update(bluetrumFirmware.toByteArray());
                int expected = (at(d, 1) << 24) | (at(d, 2) << 16) | (at(d, 3) << 8) | at(d, 4);
                boolean ok = (int) crc.getValue() == expected;
                notifyOn(zkOutChar, new byte[]{(byte) 0x84, 0, (byte) (ok ? 0 : 11)});
                break;
            }
            default:
                break;
        }
    }

    /** Size of a Bluetrum OTA data frame's payload, for tests. */
    public static int bluetrumChunk() {
        return ABOta.CHUNK;
    }

    // ---------------------------------------------------------------- helpers

    private static int at(byte[] d, int i) {
        return i < d.length ? d[i] & 0xFF : 0;
    }

    /** A 20-byte frame (longer when more values are given) from int values, each cut to a byte. */
    static byte[] frame(int... values) {
        byte[] out = new byte[Math.max(20, values.length)];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }
}
