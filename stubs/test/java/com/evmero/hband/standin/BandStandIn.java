/*
 * Stand-in for the smart band (a Bluetooth LE device), put behind Robolectric's Bluetooth shadows:
 * it advertises through ShadowBluetoothLeScanner.addScanResult, offers the band's GATT services
 * through ShadowBluetoothGatt (commands, the BP characteristic that carries the ECG/PTT waveform,
 * the UI service), and answers every frame the app writes with the frames the app's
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
import java.util.Arrays;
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
    static final UUID BP_SERVICE = UUID.fromString("F0020001-0451-4000-B000-000000000000");
    static final UUID BP_NOTIFY = UUID.fromString("F0020002-0451-4000-B000-000000000000");
    static final UUID BP_WRITE = UUID.fromString("F0020003-0451-4000-B000-000000000000");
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

    // The functions the band reports after the password (A7 packets 1-4, the byte each sits in);
    // false or 0 turns a function off, a type picks its variant. protocolVersion 3 or 5
    // is a band of five-minute records (0xDF) in place of the hourly ones (0xD1).
    /** Packet 1. longSeat: 1 long-seat reminder, 2 health reminders; camera 2 also shoots from the band; spo2Type 2
     *  measures and watches at night; alarmType 1-4 multi alarm, 5-6 text alarms. */
    public volatile boolean hasBloodPressure = true, hasDrink = true, hasWechatSport = true, hasFindPhone = true,
            hasHeartWarning = true, hasNightTurn = true, hasWomen = true, hasScreenLight = true, hasNewKm = true,
            hasAngio = true, hasHeartRate = true;
    public volatile int longSeat = 1, skinType = 1, camera = 2, spo2Type = 2, messageCount = 4, alarmType = 1;
    /** Packet 2 (storedDays is its byte 2). */
    public volatile boolean hasCountdown = true, hasHid = true, hasScreenLightTime = true, hasClearData = true,
            hasLowPower = true;
    public volatile int nicknameCount = 8, sportModeDays = 3, screenStyles = 3, breathType = 1, hrvType = 1,
            weatherType = 6, protocolVersion = 0, sleepType = 1, ecgType = 2, sportModeType = 0;
    /** Packet 3: dial packages on the server and DIY faces (a nibble each); temperatureType 2 shown by the app, 5 in
     *  the five-minute records; glucoseType 2 with private calibration. */
    public volatile boolean hasMusic = true, hasPhoneFindsBand = true, hasResetPassword = true;
    public volatile int bigDataType = 1, serverDials = 1, customDials = 1, contactType = 1, temperatureType = 2,
            glucoseType = 2;
    /** Packet 4 (worldClockType below is its byte 3). */
    public volatile int bloodCompositionType = 1, bodyComponentType = 1;
    /** The personal settings (B8) packets 1 and 2 by byte: 0 the band lacks it, 1 on, 2 off (units: a unit code);
     *  what the app sends for a setting the band has is kept and answered. */
    public final int[] watchSettings = {0xB8, 1, 1, 1, 1, 2, 1, 2, 1, 2, 2, 1, 2, 1, 2, 0, 2, 0, 2, 0};
    public final int[] watchSettings2 = {0xB8, 1, 2, 1, 2, 1, 2, 2, 2, 2, 1, 2, 1, 1, 0, 0, 0, 0, 0, 1};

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
    public volatile int worldClockType = 1;
    /** Weather shown (0xC8 op 3) and its unit (0 °C, 1 °F). */
    public volatile boolean weatherOpen = false;
    public volatile int weatherUnit = 0;
    /** The weather the app sent last (0xC8 op 4): its CRC and place name. */
    public volatile int weatherCrc = 0;
    public volatile String weatherCity;
    private final ByteArrayOutputStream weatherIn = new ByteArrayOutputStream();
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
    /** The custom background the picture face shows (a file the app enabled as one), null for none. */
    public volatile String jlCustomBg = null;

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
    private BluetoothGattCharacteristic bpNotifyChar;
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

        BluetoothGattService bp = new BluetoothGattService(BP_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        bpNotifyChar = notifyCharacteristic(BP_NOTIFY);
        bp.addCharacteristic(bpNotifyChar);
        bp.addCharacteristic(writeCharacteristic(BP_WRITE));
        shadowGatt.addDiscoverableService(bp);
        shadowGatt.allowCharacteristicNotification(bpNotifyChar);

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
        onBatteryUseSync(head, at(d, 1));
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
                onWatchSettings(d);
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
            case 0x96:
                onEcgIds(at(d, 1));
                break;
            case 0x97:
                onEcgTest(at(d, 1), at(d, 2) | at(d, 3) << 8);
                break;
            case 0xA8:
                reply(frame(0xA8, 0, steps >> 24, steps >> 16, steps >> 8, steps));
                break;
            case 0xD8: {
                int cal = steps * 4 / 10, dis = steps * 7 / 10; // kcal in tenths, as the hourly records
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
            case 0xC8:
                onWeather(d);
                break;
            case 0xC2:
                onMessagePart(d);
                break;
            case 0xC1:
                callFrames.add(d);
                break;
            case 0xE0:
                onSleepRead(at(d, 1));
                break;
            case 0xDF:
                onFiveMinuteRead(at(d, 1) | at(d, 2) << 8, at(d, 3));
                break;
            case 0xD2:
                onNightSpo2Read(at(d, 1) | at(d, 2) << 8, at(d, 3));
                break;
            case 0xD9:
                onHrvRead(at(d, 1) | at(d, 2) << 8, at(d, 3));
                break;
            case 0x88:
                onTemperatureRead(at(d, 3) | at(d, 4) << 8, at(d, 2));
                break;
            case 0xD3:
                onSportModeCrc();
                break;
            case 0xD4:
                onSportModeRead(at(d, 1));
                break;
            case 0x70:
                onWorkoutRead(d);
                break;
            case 0xD7:
                onDrinkRead();
                break;
            case 0x93:
                if (at(d, 1) == 1) onEcgApp(at(d, 2), at(d, 3));
                if (at(d, 1) >= 4 && at(d, 1) <= 6) onBodyComposition(d);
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
            case 0x81:
                onProgressMeasure(d, fatigue);
                break;
            case 0x82:
                onProgressMeasure(d, breathRate);
                break;
            case 0x87:
                onTemperature(d);
                break;
            case 0x89:
                onGlucose(d);
                break;
            case 0x8A:
                onBloodComposition(d);
                break;
            case 0x85:
                if (at(d, 1) != 5) womenStatus = d.clone();
                reply(womenStatus);
                break;
            case 0xB5:
                beingFound = at(d, 1) == 10;
                reply(frame(0xB5, at(d, 1), 1, 0));
                break;
            case 0xB6:
                cameraOpen = at(d, 1) == 1;
                reply(frame(0xB6, 1, at(d, 1), 0));
                break;
            case 0xC7:
                if (at(d, 1) == 1 && (at(d, 3) != 0 || at(d, 2) < screenStyles)) {
                    screenStyle = at(d, 2);
                    screenStyleType = at(d, 3);
                }
                reply(frame(0xC7, at(d, 1), at(d, 1) == 1 && at(d, 3) == 0 && at(d, 2) >= screenStyles ? 0 : 1,
                        screenStyle, screenStyleType));
                break;
            case 0x03:
                if (at(d, 1) != 2) break;
                if (at(d, 2) == 1) for (int i = 0; i < 6; i++) lowPowerSettings[i] = at(d, 3 + i);
                reply(frame(0x03, 2, at(d, 2), 1, lowPowerSettings[0], lowPowerSettings[1], lowPowerSettings[2],
                        lowPowerSettings[3], lowPowerSettings[4], lowPowerSettings[5]));
                break;
            case 0xA2:
                onNordicUpdate(d);
                break;
            case 0x72:
                onContact(d);
                break;
            case 0xB2:
                onCountdown(d);
                break;
            case 0xE7:
                onHealthRemind(d);
                break;
            case 0xAA:
                onNightTurn(d);
                break;
            case 0xE1:
                onLongSeat(d);
                break;
            case 0xB4:
                onScreenOnTime(d);
                break;
            case 0xAD:
                onMessageSwitches(d);
                break;
            case 0xAB:
                onPlainAlarm(d);
                break;
            case 0xAE:
                if (at(d, 1) <= 1) lostAlert = at(d, 1) == 1;
                reply(frame(0xAE, 1, at(d, 1) <= 1 ? at(d, 1) : 2, lostAlert ? 1 : 0));
                break;
            case 0xBD: // [BD, op, ok, status (0 off, 2 waiting for the phone), switch, audio, pairing kept]
                if (at(d, 1) == 1) {
                    btSwitch = at(d, 2);
                    btAudio = at(d, 3) == 1;
                }
                reply(frame(0xBD, at(d, 1), 1, btSwitch == 0 ? 0 : 2, btSwitch, btAudio ? 1 : 0, 1, 0));
                break;
            case 0xD5: // [D5, 1 start / 0 stop / 2 read, kind]; answered [D5, op, ok, running]
                if (at(d, 1) <= 1) {
                    sportModeRunning = at(d, 1) == 1;
                    sportModeKind = at(d, 2);
                }
                reply(frame(0xD5, at(d, 1), 1, sportModeRunning ? 1 : 0));
                break;
            case 0xE2:
                if (at(d, 1) <= 1) wearDetect = at(d, 1) == 1;
                reply(frame(0xE2, 1, at(d, 1), wearDetect ? 1 : 0));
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
    /** Room for a face: the largest DIY face of the 0x50 screens (320x380 and its 230x268 thumbnail, RGB_565) fits. */
    public static final int DIAL_MAX_LENGTH = 0x80000;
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
            // bit 5 set: back to the default face, the DIY picture dropped
            if (op == 3 && (customConfig[0] & 0x20) != 0) customCrc = 0;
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

    /** The function packets (A7 1-4), the message switches (AD) and the personal settings a band sends after the password. */
    private void sendFunctions() {
        reply(frame(0xA7, on(hasBloodPressure), on(hasDrink), longSeat, skinType, on(hasWechatSport), camera,
                on(hasFindPhone), spo2Type, messageCount, on(hasHeartWarning), on(hasNightTurn), on(hasWomen),
                on(hasScreenLight), 0, on(hasNewKm), on(hasAngio), alarmType, hasHeartRate ? 0 : 1, 1));
        reply(frame(0xA7, on(hasCountdown), storedDays, nicknameCount, on(hasHid), sportModeDays, screenStyles,
                breathType, hrvType, weatherType, protocolVersion, 0, on(hasScreenLightTime), sleepType,
                on(hasClearData), ecgType, sportModeType, on(hasLowPower), 0, 2));
        reply(frame(0xA7, bigDataType, serverDials << 4 | customDials, 0, contactType, 0, on(hasMusic),
                temperatureType, on(hasPhoneFindsBand), 0, 0, 0, hasResetPassword ? 0 : 1, 0, 0, glucoseType, cpuType,
                0, 0, 3));
        reply(frame(0xA7, bloodCompositionType, bodyComponentType, worldClockType, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 4));
        reply(frame(messageSwitches));
        reply(frame(watchSettings2));
    }

    private static int on(boolean function) {
        return function ? 1 : 0;
    }

    /** B8: keeps what the app sets for the settings the band has (byte 19 picks the packet), answers them all. */
    private void onWatchSettings(byte[] d) {
        int[] s = at(d, 19) == 1 ? watchSettings2 : watchSettings;
        for (int i = 2; i < 19; i++) {
            if (s[i] != 0 && at(d, i) != 0) s[i] = at(d, i);
        }
        reply(frame(s));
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
     * 0xC8: op 2 reads and op 3 sets whether the weather shows and its unit; op 4 carries the weather frame
     * [F0, length lo, hi, A1 2 crc lo hi, A2 name length name, ...] in packets [C8 04 total index, 16 bytes].
     * Each is answered [C8, op, 1, crc lo, crc hi, open, unit].
     */
    private void onWeather(byte[] d) {
        int op = at(d, 1);
        if (op == 3) {
            weatherOpen = at(d, 2) == 1;
            weatherUnit = at(d, 3);
        } else if (op == 4) {
            if (at(d, 3) == 1) weatherIn.reset();
            weatherIn.write(d, 4, d.length - 4);
            if (at(d, 3) < at(d, 2)) return;
            byte[] w = weatherIn.toByteArray();
            weatherCrc = at(w, 5) | at(w, 6) << 8;
            weatherCity = at(w, 7) == 0xA2 ? new String(w, 9, at(w, 8), StandardCharsets.UTF_8) : "";
        }
        reply(frame(0xC8, op, 1, weatherCrc, weatherCrc >> 8, weatherOpen ? 1 : 0, weatherUnit));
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

    // ---------------------------------------------------------------- measurements and the other settings

    /** Readings a measurement returns: fatigue level 1-4, breaths a minute, body and ambient temperature (tenths of
     *  a degree), glucose (hundredths of mmol/L), uric acid (tenths of umol/L) with TCHO, TAG, HDL, LDL (hundredths
     *  of mmol/L), and the 14 body-composition values (tenths, BMI first). */
    public volatile int fatigue = 2, breathRate = 16, temperature = 366, ambientTemperature = 250, glucose = 560;
    public final int[] bloodComposition = {3500, 450, 150, 120, 260};
    public final int[] bodyComposition = {225, 180, 520, 550, 300, 330, 620, 550, 310, 450, 280, 160, 150, 160};
    /** Body-composition measurements the band keeps: {id, year - 2000, month, day, hour, minute, second, values...}. */
    public final List<int[]> bodyRecords = Collections.synchronizedList(new ArrayList<>());
    /** Glucose calibration: one value (hundredths) and its switch; the six meal values as the app sent them. */
    public volatile int glucoseTarget = 500;
    public volatile boolean glucoseCalibrationOn = false;
    public final byte[] glucoseMeals = new byte[25];
    /** Uric-acid and lipid calibration (the bloodComposition units) and its switch. */
    public final int[] bloodCompositionCalibration = new int[5];
    public volatile boolean bloodCompositionCalibrationOn = false;
    /** The women's status frame last set (0x85). */
    public volatile byte[] womenStatus = frame(0x85, 5);
    /** The watch style on the band (0xC7): its number and kind (0 built in, 1 catalogue, 2 DIY). */
    public volatile int screenStyle = 0, screenStyleType = 0;
    /** Low-power mode: state (1 on, 2 off), message alert, wrist turn, light, shock delay, shock time. */
    public final int[] lowPowerSettings = {2, 1, 1, 1, 0, 0};
    /** The firmware image received over the A2 frames. */
    public final ByteArrayOutputStream nordicFirmware = new ByteArrayOutputStream();
    private int nordicSize;
    /** Contacts, each the A0 block the app sent, in the band's order; SOS call times (1-3). */
    public final List<byte[]> contacts = Collections.synchronizedList(new ArrayList<>());
    public volatile int sosCallTimes = 1;
    private final ByteArrayOutputStream contactIn = new ByteArrayOutputStream();
    /** Countdown: the band's own default seconds, what the app set (id, seconds, on the band, its screen). */
    public volatile int countdownDefault = 90, countdownId = 1, countdownSeconds = 0;
    public volatile boolean countdownByBand = true, countdownScreen = false;
    private volatile long countdownStart;
    /** Health reminders by type (1-8): {start hour, start minute, end hour, end minute, interval, on}. */
    public final Map<Integer, int[]> healthReminds = new LinkedHashMap<>();
    private volatile boolean cameraOpen = false, beingFound = false;

    {
        for (int type = 1; type <= 8; type++) healthReminds.put(type, new int[]{9, 0, 18, 0, 60, type == 1 ? 1 : 0});
    }

    /** The wearer presses the band: the shutter while the app's camera is open, "found" while the phone looks for it. */
    public void pressButton() {
        link.execute(() -> {
            if (cameraOpen) reply(frame(0xB6, 1, 2, 1));
            if (beingFound) reply(frame(0xB5, 10, 2, 0));
            beingFound = false;
        });
    }

    /**
     * The wearer presses a button of the band (the start's press: step): camera and find-phone as pressButton, the
     * music keys [99, 2, play 1 / pause 2 / previous 3 / next 4] and [99, 3, volume up 5 / down 6], ptt-on / ptt-off
     * the band entering / leaving PTT mode [93, 1, 3 / 4, 3] (leaving ends its PTT stream).
     */
    public void press(String button) {
        int key = Arrays.asList("music-play", "music-pause", "music-previous", "music-next", "volume-up", "volume-down").indexOf(button) + 1;
        if (key > 0) push(frame(0x99, key < 5 ? 2 : 3, key));
        else if (button.equals("camera") || button.equals("find-phone")) pressButton();
        else if (button.equals("ptt-on") || button.equals("ptt-off")) link.execute(() -> {
            if (button.equals("ptt-off")) pttRunning = false;
            reply(frame(0x93, 1, button.equals("ptt-on") ? 3 : 4, 3));
        });
        else throw new IllegalArgumentException("the band has no button " + button);
    }

    /** Fatigue 0x81 and breath 0x82: [head, state (1 measuring, 2 done), progress, result]. */
    private void onProgressMeasure(byte[] d, int result) {
        if (at(d, 1) != 1) return;
        reply(frame(at(d, 0), 1, 50, 0));
        reply(frame(at(d, 0), 2, 100, result));
    }

    /** Temperature 0x87: [87, 1, op, state, progress, body lo, hi, ambient lo, hi]; op 2 stops. */
    private void onTemperature(byte[] d) {
        int op = at(d, 2);
        for (int progress = 50; op == 1 && progress <= 100; progress += 50) {
            reply(frame(0x87, 1, 1, 0, progress, temperature, temperature >> 8, ambientTemperature, ambientTemperature >> 8));
        }
        if (op == 2) reply(frame(0x87, 1, 2));
    }

    /** Glucose 0x89: 1 measures (progress, value), 2 the one-value calibration, 3 the six meal values. */
    private void onGlucose(byte[] d) {
        int sub = at(d, 1), op = at(d, 2);
        if (sub == 1 && op == 1) {
            reply(frame(0x89, 1, 1, 1, 40, glucose, glucose >> 8));
            reply(frame(0x89, 1, 1, 1, 100, glucose, glucose >> 8));
        } else if (sub == 2) {
            if (op == 1) {
                glucoseTarget = at(d, 3) | at(d, 4) << 8;
                glucoseCalibrationOn = at(d, 5) == 1;
            }
            reply(frame(0x89, 2, op, 1, glucoseTarget, glucoseTarget >> 8, glucoseCalibrationOn ? 1 : 0));
        } else if (sub == 3) {
            if (op == 1) {
                int index = at(d, 3);
                System.arraycopy(d, 5, glucoseMeals, index == 1 ? 0 : 15, index == 1 ? 15 : 10);
                if (index < 2) return;
            }
            byte[] first = frame(0x89, 3, op, 1, 1, 2);
            byte[] second = frame(0x89, 3, op, 1, 2, 2);
            System.arraycopy(glucoseMeals, 0, first, 6, 14);
            System.arraycopy(glucoseMeals, 14, second, 6, 11);
            reply(first);
            reply(second);
        }
    }

    /** Uric acid and lipids 0x8A: 1 measures, 2 reads (op 2) or sets (op 1) the calibration; values low byte first. */
    private void onBloodComposition(byte[] d) {
        int sub = at(d, 1), op = at(d, 2);
        if (sub == 1) {
            if (op == 2) {
                reply(frame(0x8A, 1, 2));
                return;
            }
            for (int progress = 50; progress <= 100; progress += 50) {
                byte[] f = frame(0x8A, 1, 1, 0, progress);
                putShorts(f, 5, bloodComposition);
                reply(f);
            }
        } else if (sub == 2) {
            if (op == 1) {
                bloodCompositionCalibrationOn = at(d, 3) == 1;
                for (int i = 0; i < 5; i++) bloodCompositionCalibration[i] = at(d, 4 + 2 * i) | at(d, 5 + 2 * i) << 8;
            }
            byte[] f = frame(0x8A, 2, op, 1, bloodCompositionCalibrationOn ? 1 : 0);
            putShorts(f, 5, bloodCompositionCalibration);
            reply(f);
        }
    }

    /** Body composition 0x93: 04 measures (result in three packets, kept as a record), 05 lists ids, 06 reads one. */
    private void onBodyComposition(byte[] d) {
        int sub = at(d, 1);
        if (sub == 4 && at(d, 2) == 1) {
            reply(frame(0x93, 4, 1, 0, 60, 0));
            byte[] result = new byte[42];
            result[0] = (byte) 0xA0;
            result[1] = 28;
            putShorts(result, 2, bodyComposition);
            for (int p = 0; p < 3; p++) {
                byte[] f = frame(0x93, 4, 1, 1, p + 1, 3);
                System.arraycopy(result, p * 14, f, 6, 14);
                reply(f);
            }
            Calendar now = Calendar.getInstance();
            int[] record = new int[7 + 14];
            record[0] = bodyRecords.size() + 1;
            int[] time = {now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)};
            System.arraycopy(time, 0, record, 1, 6);
            System.arraycopy(bodyComposition, 0, record, 7, 14);
            bodyRecords.add(record);
        } else if (sub == 4) {
            reply(frame(0x93, 4, 2));
        } else if (sub == 5) {
            byte[] f = frame(0x93, 5, 1, 0, Math.min(7, bodyRecords.size()));
            for (int i = 0; i < Math.min(7, bodyRecords.size()); i++) {
                f[5 + 2 * i] = (byte) bodyRecords.get(i)[0];
                f[6 + 2 * i] = (byte) (bodyRecords.get(i)[0] >> 8);
            }
            reply(f);
        } else if (sub == 6) {
            int id = at(d, 3) | at(d, 4) << 8;
            for (int[] r : bodyRecords) {
                if (r[0] != id) continue;
                byte[] data = new byte[45];
                data[0] = (byte) 0xA0;
                data[1] = 28;
                putShorts(data, 2, Arrays.copyOfRange(r, 7, 21));
                data[30] = (byte) 0xA1;
                data[31] = 7;
                for (int i = 0; i < 6; i++) data[32 + i] = (byte) r[1 + i];
                data[38] = 30;
                for (int p = 0; p < 3; p++) {
                    byte[] f = frame(0x93, 6, 1, p + 1, 3);
                    System.arraycopy(data, p * 15, f, 5, 15);
                    reply(f);
                }
            }
        }
    }

    /** Contacts 0x72: 1/6 set (16-byte parts of A0 blocks, whose length counts the block's head), 2 reads (15-byte parts),
     *  3 moves, 4 deletes (the ids after it close the gap), 5 SOS call times. */
    private void onContact(byte[] d) {
        int op = at(d, 1);
        if (op == 1 || op == 6) {
            if (at(d, 2) == 1) contactIn.reset();
            contactIn.write(d, 4, 16);
            if (at(d, 2) < at(d, 3)) return;
            byte[] in = contactIn.toByteArray();
            for (int i = 0; i + 3 <= in.length && in[i] == (byte) 0xA0; ) {
                int length = at(in, i + 1) | at(in, i + 2) << 8;
                byte[] block = Arrays.copyOfRange(in, i, i + length);
                int index = contactIndex(at(block, 5));
                if (index < 0) contacts.add(block); else contacts.set(index, block);
                i += length;
            }
            reply(frame(0x72, 1, 1, contactCrc(), contactCrc() >> 8));
        } else if (op == 2) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] b : contacts) { // read back, a block's length counts its fields only
                all.write(new byte[]{(byte) 0xA0, (byte) (b.length - 3), (byte) ((b.length - 3) >> 8)}, 0, 3);
                all.write(b, 3, b.length - 3);
            }
            byte[] content = all.toByteArray();
            int total = (content.length + 14) / 15;
            if (total == 0) reply(frame(0x72, 2, 1, 0, 0));
            for (int p = 0; p < total; p++) {
                byte[] f = frame(0x72, 2, 1, p + 1, total);
                System.arraycopy(content, p * 15, f, 5, Math.min(15, content.length - p * 15));
                reply(f);
            }
        } else if (op == 3) {
            int from = contactIndex(at(d, 2)), to = contactIndex(at(d, 3));
            if (from >= 0 && to >= 0) contacts.add(to, contacts.remove(from));
            reply(frame(0x72, 3, from >= 0 && to >= 0 ? 1 : 0));
        } else if (op == 4) {
            int index = contactIndex(at(d, 2));
            if (index >= 0) {
                contacts.remove(index);
                for (byte[] b : contacts) if (at(b, 5) > at(d, 2)) b[5]--;
            }
            reply(frame(0x72, 4, index >= 0 ? 1 : 0, contactCrc(), contactCrc() >> 8));
        } else if (op == 5) {
            if (at(d, 2) == 1 && at(d, 3) >= 1 && at(d, 3) <= 3) sosCallTimes = at(d, 3);
            reply(frame(0x72, 5, at(d, 2), 1, sosCallTimes, 1, 3));
        }
    }

    /** A contact's place by the id in its A1 field (block byte 5), or -1. */
    private int contactIndex(int id) {
        for (int i = 0; i < contacts.size(); i++) if (at(contacts.get(i), 5) == id) return i;
        return -1;
    }

    private int contactCrc() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] b : contacts) all.write(b, 0, b.length);
        return crc16(all.toByteArray());
    }

    /** Countdown 0xB2: 1 sets (id, seconds 3 bytes low first, 2 on the phone / 0-1 on the band and its screen), 2 reads
     *  (the seconds left), 0 cancels. */
    private void onCountdown(byte[] d) {
        int op = at(d, 1);
        if (op == 1) {
            countdownId = at(d, 2);
            countdownSeconds = at(d, 3) | at(d, 4) << 8 | at(d, 5) << 16;
            countdownByBand = at(d, 6) != 2;
            countdownScreen = at(d, 6) == 1;
            countdownStart = System.currentTimeMillis();
        } else if (op == 0) {
            countdownSeconds = 0;
        }
        int left = (int) Math.max(0, countdownSeconds - (System.currentTimeMillis() - countdownStart) / 1000);
        reply(frame(0xB2, op, 1, countdownId, countdownDefault, countdownDefault >> 8, countdownDefault >> 16,
                countdownScreen ? 1 : 0, left, left >> 8, left >> 16, countdownByBand ? 1 : 0));
    }

    /** Health reminders 0xE7: 1 sets one type, 2 reads one type or all (type 0): [E7, op, 1, type, times, interval, on, index, total]. */
    private void onHealthRemind(byte[] d) {
        int op = at(d, 1), type = at(d, 2);
        if (op == 1 && healthReminds.containsKey(type)) {
            healthReminds.put(type, new int[]{at(d, 3), at(d, 4), at(d, 5), at(d, 6), at(d, 7), at(d, 8)});
        }
        if (op != 1 && op != 2) return;
        if (type != 0 && !healthReminds.containsKey(type)) {
            reply(frame(0xE7, op, 0, type));
            return;
        }
        List<Integer> types = type == 0 ? new ArrayList<>(healthReminds.keySet()) : Collections.singletonList(type);
        int index = 0;
        for (int t : types) {
            int[] r = healthReminds.get(t);
            reply(frame(0xE7, op, 1, t, r[0], r[1], r[2], r[3], r[4], r[5], ++index, types.size()));
        }
    }

    /** Nordic firmware (A2): start [A2, 1, size (4, high first)], data [A2, 2, index (2), 16 bytes], end [A2, 3, CRC32]. */
    private void onNordicUpdate(byte[] d) {
        int op = at(d, 1);
        if (op == 1) {
            nordicFirmware.reset();
            nordicSize = at(d, 2) << 24 | at(d, 3) << 16 | at(d, 4) << 8 | at(d, 5);
            reply(frame(0xA2, 1, battery < 20 ? 0 : 1));
        } else if (op == 2) {
            nordicFirmware.write(d, 4, Math.min(16, nordicSize - nordicFirmware.size()));
        } else if (op == 3) {
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(nordicFirmware.toByteArray());
            int expected = at(d, 2) << 24 | at(d, 3) << 16 | at(d, 4) << 8 | at(d, 5);
            reply(frame(0xA2, 3, (int) crc.getValue() == expected && nordicFirmware.size() == nordicSize ? 1 : 0));
        }
    }

    /** Night screen on wrist turn (0xAA): {on (1) / off (2), start hour, minute, end hour, minute, level, default level}. */
    public final int[] nightTurn = {2, 22, 0, 7, 0, 3, 3};
    /** Long-seat reminder (0xE1): {start hour, minute, end hour, minute, interval, on}. */
    public final int[] longSeatSettings = {8, 0, 18, 0, 60, 0};
    /** Screen-on time (0xB4) in seconds: now, recommended, longest, shortest. */
    public final int[] screenOnTime = {5, 5, 10, 3};
    /** The band's alert when the phone goes out of reach (0xAE) and its wear detection (0xE2). */
    public volatile boolean lostAlert = false, wearDetect = true;
    /** The message switches (AD) by byte: 0 not on the band, 1 on, 2 off (byte 19: other apps). */
    public final int[] messageSwitches = {0xAD, 0, 1, 1, 1, 0, 0, 2, 2, 0, 0, 1, 0, 2, 0, 2, 2, 0, 0, 0};
    /** Classic Bluetooth for calls (0xBD): switch (0 off, 1 on and reconnecting, 2 on), audio on. */
    public volatile int btSwitch = 0;
    public volatile boolean btAudio = false;
    /** A sport mode running on the band (0xD5), and its kind. */
    public volatile boolean sportModeRunning = false;
    public volatile int sportModeKind = 0;
    /** The three plain alarms (0xAB): hour, minute, on for each. */
    public final int[] plainAlarms = new int[9];

    /** 0xAA: [AA, 1 on / 0 off / 2 read, times, level]; answered [AA, ok, op, times, on (1) / off (2), level, default]. */
    private void onNightTurn(byte[] d) {
        int op = at(d, 1);
        if (op == 1 || op == 0) {
            nightTurn[0] = op == 1 ? 1 : 2;
            if (d.length >= 7) for (int i = 0; i < 5; i++) nightTurn[1 + i] = at(d, 2 + i);
        }
        reply(frame(0xAA, 1, op, nightTurn[1], nightTurn[2], nightTurn[3], nightTurn[4], nightTurn[0], nightTurn[5], nightTurn[6]));
    }

    /** 0xE1: [E1, times, interval, 0 off / 1 on / 2 read]; answered [E1, ok, times, interval, on, op]. */
    private void onLongSeat(byte[] d) {
        int op = at(d, 6);
        if (op != 2) {
            for (int i = 0; i < 5; i++) longSeatSettings[i] = at(d, 1 + i);
            longSeatSettings[5] = op;
        }
        int[] s = longSeatSettings;
        reply(frame(0xE1, 1, s[0], s[1], s[2], s[3], s[4], s[5], op));
    }

    /** 0xB4: [B4, 1 set / 2 read, seconds]; answered [B4, ok, op, now, recommended, longest, shortest]. */
    private void onScreenOnTime(byte[] d) {
        int op = at(d, 1);
        boolean ok = op != 1 || at(d, 2) >= screenOnTime[3] && at(d, 2) <= screenOnTime[2];
        if (op == 1 && ok) screenOnTime[0] = at(d, 2);
        reply(frame(0xB4, ok ? 1 : 0, op, screenOnTime[0], screenOnTime[1], screenOnTime[2], screenOnTime[3]));
    }

    /** AD: the app's switches for the apps the band has are kept; the band answers all of them. */
    private void onMessageSwitches(byte[] d) {
        for (int i = 2; i < 20; i++) {
            if (messageSwitches[i] != 0 && at(d, i) != 0) messageSwitches[i] = at(d, i);
        }
        int[] s = messageSwitches.clone();
        s[1] = 1;
        reply(frame(s));
    }

    /** 0xAB: three alarms then the op (1 set, 6 read); answered with the alarms and the op. */
    private void onPlainAlarm(byte[] d) {
        int op = at(d, 10);
        if (op == 1) for (int i = 0; i < 9; i++) plainAlarms[i] = at(d, 1 + i);
        int[] a = plainAlarms;
        reply(frame(0xAB, a[0], a[1], a[2], a[3], a[4], a[5], a[6], a[7], a[8], op));
    }

    /** Values of two bytes each, low first, from offset. */
    private static void putShorts(byte[] out, int offset, int[] values) {
        for (int i = 0; i < values.length; i++) {
            out[offset + 2 * i] = (byte) values[i];
            out[offset + 2 * i + 1] = (byte) (values[i] >> 8);
        }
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
     * totalLo, totalHi, dayOffset, 0, dayOfMonth, hour, minute, steps(2), activity(2), rate, ...]
     * (a band with sport modes packs its own layout, below);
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
        boolean packed = sportModeDays != 0 || protocolVersion == 4 || protocolVersion == 5;
        if (total == 0 || pos > total) {
            reply(frame(0xD1, 0, 0, 0, 0, packed ? day * 32 : day));
            return;
        }
        for (int p = pos; p <= total; p++) {
            int hourSteps = 300 + 10 * p;
            if (packed) { // with sport modes: day * 32 + hour, kcal in tenths and metres (2 bytes each), ..., minute last
                int kcal = hourSteps * 4 / 10, metres = hourSteps * 7 / 10;
                reply(frame(0xD1, p, p >> 8, total, total >> 8, day * 32 + 8 + p - 1, kcal >> 8, kcal, metres >> 8, metres,
                        hourSteps >> 8, hourSteps, 0, 40, heartRate + p % 5, bpHigh, bpLow, 0, 0, 0));
                continue;
            }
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
                // its system face is /WATCH1; the other faces (its market face and those the app installs) are market faces
                String marker = arg.contains("BGP") || arg.contains("WATCH3") ? "11111111-1111-1111-1111-111111111111"
                        : arg.equals("/WATCH1") ? "00000000-0000-0000-0000-000000000000"
                        : "22222222-2222-2222-2222-222222222222";
                jlAnswer(op, seq, jlFiles.containsKey(arg) ? 0 : 3, marker.getBytes(StandardCharsets.UTF_8));
                break;
            }
            case 0x04:
            case 0x09:
                if (jlFiles.containsKey(arg) && op == 0x04) jlCurrentDial = arg;
                if (jlFiles.containsKey(arg) && op == 0x09) jlCustomBg = arg;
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

    // ---------------------------------------------------------------- stored records, the ECG and PTT apps

    /** Minutes of the night ending at 07:00 on each stored day (sleep 0xE0). */
    public volatile int sleepMinutes = 450;
    /** The stored records (five-minute 0xDF, night 0xD2 and 0xD9, temperature 0x88) and the ECG test keep the
     *  readings above (breathRate, temperature, glucose) with this HRV (ms) and skin temperature (tenths). */
    public volatile int hrv = 45;
    public volatile int skinTemperature = 332;
    /** Minutes of the sport-mode session started at 18:00 on each of the sportModeDays (at most three) stored days. */
    public volatile int sportMinutes = 5;
    /** Target of the drink record kept for 19:00-20:30 on each stored day. */
    public volatile int drinkTarget = 2;
    /** The ECG test (0x93 type 1): seconds of waveform, samples a second, QT (ms). */
    public volatile int ecgSeconds = 30;
    public volatile int ecgRate = 250;
    public volatile int ecgQt = 400;
    /** The band's ECG diagnosis (multi-diagnosis ecgType 6/8/9, and the tests kept on the band): the 8 results, the 6
     *  risks (disease, pressure, fatigue, myocarditis, CHD, angiosclerosis), the 32 scores, QRS time (ms) and amplitude,
     *  PWV, ST, SDNN and RMSSD. Results: 4 finding bits each (0 normal); risks and scores 0-100 (a score over 50 is a
     *  medium, over 70 a high risk). */
    public volatile int[] ecgResults = new int[8];
    public volatile int[] ecgRisks = {20, 35, 30, 10, 15, 25};
    public volatile int[] ecgScores = {30, 12, 8, 75, 3, 60, 6, 2, 5, 9, 4, 40, 2, 2, 1, 1, 1, 3, 2, 15, 4, 1, 18, 6, 25,
            5, 10, 14, 22, 35, 8, 7};
    public volatile int ecgQrsTime = 90, ecgQrsAmp = 120, ecgPwv = 800, ecgSt = 10, ecgSdnn = 50, ecgRmssd = 40;
    /** Milliseconds between the PTT stream's seconds: real time unless a test runs the band's clock faster. */
    public volatile int pttSecondMillis = 1000;
    private volatile boolean ecgRunning, pttRunning;
    private int waveformCounter, waveformSample;
    private final java.util.concurrent.ScheduledExecutorService pttClock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "band-stand-in-ptt");
        t.setDaemon(true);
        return t;
    });

    /** Today less day days, at hour:minute. */
    private static Calendar dayAt(int day, int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, 0);
        return cal;
    }

    /** How many of count records (from startMinute, every step minutes) the band holds for day: all on a stored past day, those begun by now today. */
    private int recordsOn(int day, int startMinute, int step, int count) {
        if (day >= storedDays) return 0;
        if (day > 0) return count;
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minutes < startMinute ? 0 : Math.min(count, (minutes - startMinute) / step + 1);
    }

    /** The rate of one heartbeat of the stored records, around heartRate. */
    private int beatRate(int beat) {
        return heartRate + (beat * 7) % 9 - 4;
    }

    /**
     * Sleep (0xE0 day): one night a stored day, ending at 07:00, in packets [E0, more (1, 0 on the last), nights (1),
     * day, 16 bytes]. Without precision sleep (sleepType 0) the night is 96 bytes: sleep and wake month/day/hour/minute
     * at 1-8, deep and light five-minute counts at 9-10, the curve (a bit a five minutes, 1 deep) at 12-42, its
     * length at 43, no wakes. With it, an A1 block [A1, length(2)] holding A2 (the crcs of A3, insomnia, A5 and
     * all, low first), A3 (36 bytes: the times, scores, deep,
     * light, other and sleep minutes, seconds a point, type 1), A5 (a 2-byte point a minute, state in the top three
     * bits: 0 deep, 1 light, 2 REM) and A6 (no packets before or after).
     */
    private void onSleepRead(int day) {
        int minutes = sleepMinutes;
        Calendar up = dayAt(day, 7, 0);
        if (day >= storedDays || minutes < 30 || up.after(Calendar.getInstance())) {
            reply(frame(0xE0, 0, 0, day));
            return;
        }
        Calendar down = (Calendar) up.clone();
        down.add(Calendar.MINUTE, -minutes);
        int[] times = {down.get(Calendar.MONTH) + 1, down.get(Calendar.DAY_OF_MONTH), down.get(Calendar.HOUR_OF_DAY),
                down.get(Calendar.MINUTE), up.get(Calendar.MONTH) + 1, up.get(Calendar.DAY_OF_MONTH), 7, 0};
        byte[] night;
        if (sleepType == 0) {
            int slots = Math.min(248, minutes / 5), deep = 0;
            night = new byte[96];
            for (int i = 0; i < slots; i++) {
                if (i % 18 >= 12) { // 30 deep minutes in every 90
                    night[12 + i / 8] |= (byte) (0x80 >> (i % 8));
                    deep++;
                }
            }
            for (int i = 0; i < 8; i++) night[1 + i] = (byte) times[i];
            night[9] = (byte) deep;
            night[10] = (byte) (slots - deep);
            night[43] = (byte) slots;
        } else {
            int[] count = new int[3];
            ByteArrayOutputStream curve = new ByteArrayOutputStream();
            for (int i = 0; i < minutes; i++) { // each 90 minutes: 50 light, 25 deep, 15 REM
                int state = i % 90 < 50 ? 1 : i % 90 < 75 ? 0 : 2;
                count[state]++;
                curve.write(state << 5);
                curve.write(0);
            }
            byte[] a3 = new byte[36];
            for (int i = 0; i < 8; i++) a3[i] = (byte) times[i];
            a3[15] = 3; // quality
            int[] durations = {count[0], count[1], count[2], minutes, 0, 0, 0, 60};
            for (int i = 0; i < durations.length; i++) {
                a3[19 + 2 * i] = (byte) durations[i];
                a3[20 + 2 * i] = (byte) (durations[i] >> 8);
            }
            a3[35] = 1;
            int length = 3 + 10 + 2 + 36 + 3 + curve.size() + 4;
            int baseCrc = crc16(a3), curveCrc = crc16(curve.toByteArray());
            ByteArrayOutputStream block = new ByteArrayOutputStream();
            block.write(0xA1);
            block.write(length);
            block.write(length >> 8);
            block.write(new byte[]{(byte) 0xA2, 8, (byte) baseCrc, (byte) (baseCrc >> 8), 0, 0, (byte) curveCrc,
                    (byte) (curveCrc >> 8), (byte) (baseCrc ^ curveCrc), (byte) ((baseCrc ^ curveCrc) >> 8)}, 0, 10);
            block.write(0xA3);
            block.write(36);
            block.write(a3, 0, 36);
            block.write(0xA5);
            block.write(curve.size());
            block.write(curve.size() >> 8);
            block.write(curve.toByteArray(), 0, curve.size());
            block.write(new byte[]{(byte) 0xA6, 2, 0, 0}, 0, 4);
            night = java.util.Arrays.copyOf(block.toByteArray(), Math.max(96, (length + 15) / 16 * 16));
        }
        int packets = night.length / 16;
        for (int p = 0; p < packets; p++) {
            byte[] f = frame(0xE0, p < packets - 1 ? 1 : 0, 1, day);
            System.arraycopy(night, p * 16, f, 4, 16);
            reply(f);
        }
    }

    /**
     * Five-minute records (0xDF begin, day), every five minutes from 00:00, in the layout FiveMinuteHandler reads: a
     * day header [DF, 0, 0, 0, totalLo, totalHi, 0, day], seven parts [DF, recordLo, recordHi, part, 16 bytes] a
     * record from begin on (part 7 carries the blood composition after its beats), and the end [DF, FF, FF, nextLo,
     * nextHi, 0, 0, day].
     */
    private void onFiveMinuteRead(int begin, int day) {
        int total = recordsOn(day, 0, 5, 288);
        reply(frame(0xDF, 0, 0, 0, total, total >> 8, 0, day));
        Calendar cal = dayAt(day, 0, 0);
        int month = cal.get(Calendar.MONTH) + 1, date = cal.get(Calendar.DAY_OF_MONTH);
        for (int r = Math.max(1, begin); r <= total; r++) {
            int step = 25 + r % 12, dis = step * 7 / 10, kcal = step * 10 / 25, rate = beatRate(r), minute = (r - 1) * 5;
            reply(frame(0xDF, r, r >> 8, 1, month, date, minute / 60, minute % 60, step >> 8, step, dis >> 8, dis, kcal >> 8, kcal, 0, 40, 0, 0, 0, 0));
            reply(frame(0xDF, r, r >> 8, 2, rate, rate, rate, rate, rate, rate, rate, rate, rate, rate, bpHigh, bpLow,
                    breathRate, spo2, 0, 0));
            int h = hrv + (r - 1) / 12 % 5, g = glucose + 10 * ((r - 1) / 12 % 4); // steady through each hour
            reply(frame(0xDF, r, r >> 8, 3, 1, h, h, h, h, h, skinTemperature >> 8, skinTemperature,
                    temperature >> 8, temperature, g >> 8, g, 1, 0, 0, 0));
            for (int part = 4; part <= 7; part++) {
                byte[] f = frame(0xDF, r, r >> 8, part);
                for (int i = 0; i < 16 && (part - 4) * 16 + i < 50; i++) f[4 + i] = (byte) beatRate(r * 50 + (part - 4) * 16 + i);
                if (part == 7 && bloodCompositionType != 0) { // TCHO, TAG, HDL, LDL, then uric acid
                    putShorts(f, 6, new int[]{bloodComposition[1], bloodComposition[2], bloodComposition[3], bloodComposition[4], bloodComposition[0]});
                }
                reply(f);
            }
        }
        reply(frame(0xDF, 0xFF, 0xFF, total + 1, (total + 1) >> 8, 0, 0, day));
    }

    /**
     * Night SpO2 (0xD2 begin, day), every 30 minutes from 00:00 to 06:30: [D2, posLo, posHi, totalLo, totalHi, day,
     * hour, minute, spo2, apnea, hypoxia, hypoxia time, hypopnea, cardiac load, HRV, sport, heart, step, breath, 0];
     * the last has pos == total, a day without records answers zeros.
     */
    private void onNightSpo2Read(int begin, int day) {
        int total = recordsOn(day, 0, 30, 14);
        if (total == 0 || begin > total) {
            reply(frame(0xD2, 0, 0, 0, 0, day));
            return;
        }
        for (int r = Math.max(1, begin); r <= total; r++) {
            int minutes = (r - 1) * 30;
            reply(frame(0xD2, r, r >> 8, total, total >> 8, day, minutes / 60, minutes % 60, spo2 - r % 3, 0, 0, 0, 0, 20,
                    hrv, 0, beatRate(r) - 8, 0, breathRate, 0));
        }
    }

    /** HRV (0xD9 begin, day), every 30 minutes of the night: [D9, posLo, posHi, totalLo, totalHi, day, hour, minute, mean rate, ten beat rates, crc]. */
    private void onHrvRead(int begin, int day) {
        int total = recordsOn(day, 0, 30, 14);
        if (total == 0 || begin > total) {
            reply(frame(0xD9, 0, 0, 0, 0, day));
            return;
        }
        for (int r = Math.max(1, begin); r <= total; r++) {
            int minutes = (r - 1) * 30;
            byte[] f = frame(0xD9, r, r >> 8, total, total >> 8, day, minutes / 60, minutes % 60, heartRate - 8);
            for (int i = 0; i < 10; i++) f[9 + i] = (byte) (beatRate(r * 10 + i) - 8);
            f[19] = (byte) crc16(java.util.Arrays.copyOf(f, 19));
            reply(f);
        }
    }

    /** Temperature (0x88 1 day begin), one an hour from 08:00: [88, 1, day, totalLo, totalHi, indexLo, indexHi, month, day, hour, minute, body(2), skin(2)] in tenths. */
    private void onTemperatureRead(int begin, int day) {
        int total = recordsOn(day, 8 * 60, 60, 12);
        if (total == 0 || begin > total) {
            reply(frame(0x88, 1, day, 0, 0, 0, 0));
            return;
        }
        Calendar cal = dayAt(day, 0, 0);
        for (int r = Math.max(1, begin); r <= total; r++) {
            int body = temperature + r % 3, skin = skinTemperature + r % 3;
            reply(frame(0x88, 1, day, total, total >> 8, r, r >> 8, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                    8 + r - 1, 0, body, body >> 8, skin, skin >> 8));
        }
    }

    /** The sport-mode minute m of a session: {rate, steps, distance (m), kcal, sport amount}. */
    private int[] sportMinute(int m) {
        int step = 90 + 5 * m;
        return new int[]{heartRate + 30 + m, step, step * 7 / 10, step / 20, step / 10};
    }

    /**
     * The 42-byte head of day's sport-mode session (null when none): start and stop (year lo/hi, month, day, hour,
     * minute, second) at 1 and 8, steps, distance, calories and amount (4 bytes each, low first) from 15, minutes at
     * 31-32, pauses at 33-35, its crc at 36-37, the sport type at 38.
     */
    private byte[] sportSession(int day) {
        Calendar start = dayAt(day, 18, 0);
        Calendar stop = (Calendar) start.clone();
        stop.add(Calendar.MINUTE, sportMinutes);
        if (day >= Math.min(sportModeDays, storedDays) || sportMinutes <= 0 || stop.after(Calendar.getInstance())) return null;
        int[] sums = new int[5];
        for (int m = 1; m <= sportMinutes; m++) {
            int[] v = sportMinute(m);
            for (int i = 1; i < 5; i++) sums[i] += v[i];
        }
        byte[] h = new byte[42];
        Calendar[] times = {start, stop};
        for (int t = 0; t < 2; t++) {
            int at = 1 + 7 * t, year = times[t].get(Calendar.YEAR);
            byte[] v = {(byte) year, (byte) (year >> 8), (byte) (times[t].get(Calendar.MONTH) + 1), (byte) times[t].get(Calendar.DAY_OF_MONTH),
                    (byte) times[t].get(Calendar.HOUR_OF_DAY), (byte) times[t].get(Calendar.MINUTE), 0};
            System.arraycopy(v, 0, h, at, 7);
        }
        sums[3] *= 1000; // the head's energy in calories, the minutes' in kcal
        for (int i = 0; i < 4; i++) {
            for (int b = 0; b < 4; b++) h[15 + 4 * i + b] = (byte) (sums[i + 1] >> (8 * b));
        }
        h[31] = (byte) sportMinutes;
        h[32] = (byte) (sportMinutes >> 8);
        int crc = Math.max(1, crc16(java.util.Arrays.copyOf(h, 36)));
        h[36] = (byte) crc;
        h[37] = (byte) (crc >> 8);
        h[38] = 1;
        return h;
    }

    /** Sport-mode crcs (0xD3 1): [D3, 1, 1, then each of the three days' session crc, low first, 0 for none]. */
    private void onSportModeCrc() {
        byte[] f = frame(0xD3, 1, 1);
        for (int day = 0; day < 3; day++) {
            byte[] h = sportSession(day);
            if (h != null) {
                f[3 + 2 * day] = h[36];
                f[4 + 2 * day] = h[37];
            }
        }
        reply(f);
    }

    /**
     * A session (0xD4 day): packets [D4, indexLo, indexHi, totalLo, totalHi, ...]: the head's 14-byte thirds at 6-19
     * of packets 1-3, then one packet a minute: rate at 6, sport amount, kcal, distance and steps (2 bytes each, low
     * first) at 7-14, pause at 15; the last has index == total.
     */
    private void onSportModeRead(int day) {
        byte[] h = sportSession(day);
        if (h == null) return;
        int total = 3 + sportMinutes;
        for (int p = 1; p <= total; p++) {
            byte[] f = frame(0xD4, p, p >> 8, total, total >> 8);
            if (p <= 3) {
                System.arraycopy(h, (p - 1) * 14, f, 6, 14);
            } else {
                int[] v = sportMinute(p - 3);
                int[] fields = {v[4], v[3], v[2], v[1]};
                f[6] = (byte) v[0];
                for (int i = 0; i < 4; i++) {
                    f[7 + 2 * i] = (byte) fields[i];
                    f[8 + 2 * i] = (byte) (fields[i] >> 8);
                }
            }
            reply(f);
        }
    }

    // ---------------------------------------------------------------- multi-sport workouts (0x70)

    /** Workouts a multi-sport band (sportModeType 1, 3, 224-236 but 232) keeps: that many, an hour apart, the last begun
     *  an hour before the band was started, each of sportMinutes minutes as the sport-mode minutes above (steps, metres,
     *  kcal, rate), run north from workoutPosition (latitude, longitude in millionths of a degree), a GPS point a minute. */
    public volatile int workouts = 0;
    public volatile int[] workoutPosition = {48858400, 2294500};
    private final long startedAt = System.currentTimeMillis();

    /**
     * Workout w (0 the oldest): A0 len(2) {A1 start, A2 end (year - 2000, month, day, hour, minute, second), A3 steps,
     * A4 metres, A5 kcal, B1 sport type, B3 GPS flag, B4 seconds (2 bytes each, low first)}, C0 and 4 bytes, then a
     * minute each C1 len(2) {C2 minute, C4 steps, C5 kcal, C6 metres, C8 rate, CC len(2) point: flags (bit 4 west,
     * bit 3 south), |longitude| and |latitude| in 1e-9 degree, 5 bytes each, low first}.
     */
    private byte[] workout(int w) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startedAt);
        start.add(Calendar.MINUTE, -60 * (workouts - w));
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, sportMinutes);
        ByteArrayOutputStream minutes = new ByteArrayOutputStream(), minute = new ByteArrayOutputStream(),
                summary = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
        int[] sums = new int[5];
        long lat = workoutPosition[0], lon = workoutPosition[1];
        for (int m = 1; m <= sportMinutes; m++) {
            int[] v = sportMinute(m);
            for (int i = 1; i < 5; i++) sums[i] += v[i];
            lat += v[2] * 9L; // a metre north is about 9 millionths of a degree
            b.write(m);
            putBlock(minute, 0xC2, false, b);
            le(b, v[1], 2);
            putBlock(minute, 0xC4, false, b);
            le(b, v[3], 2);
            putBlock(minute, 0xC5, false, b);
            le(b, v[2], 2);
            putBlock(minute, 0xC6, false, b);
            b.write(v[0]);
            putBlock(minute, 0xC8, false, b);
            b.write((lon < 0 ? 0x10 : 0) | (lat < 0 ? 0x08 : 0));
            for (long nanodegrees : new long[]{Math.abs(lon) * 1000, Math.abs(lat) * 1000}) {
                for (int i = 0; i < 5; i++) b.write((int) (nanodegrees >> 8 * i));
            }
            putBlock(minute, 0xCC, true, b);
            putBlock(minutes, 0xC1, true, minute);
        }
        for (Calendar c : new Calendar[]{start, end}) {
            for (int field : new int[]{c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0}) b.write(field);
            putBlock(summary, c == start ? 0xA1 : 0xA2, false, b);
        }
        le(b, sums[1], 2);
        putBlock(summary, 0xA3, false, b);
        le(b, sums[2], 2);
        putBlock(summary, 0xA4, false, b);
        le(b, sums[3], 2);
        putBlock(summary, 0xA5, false, b);
        b.write(1);
        putBlock(summary, 0xB1, false, b);
        b.write(1);
        putBlock(summary, 0xB3, false, b);
        le(b, sportMinutes * 60, 2);
        putBlock(summary, 0xB4, false, b);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        putBlock(out, 0xA0, true, summary);
        out.write(frame(0xC0, 0, 0, 0, 0), 0, 5);
        out.write(minutes.toByteArray(), 0, minutes.size());
        return out.toByteArray();
    }

    /** 0x70 1: the workouts' crcs [70 01 index parts, 16 of A1 len crcs (2 bytes each, low first)], then [70 02];
     *  0x70 3 crc: that workout [70 03 index parts, 16 of its bytes], then [70 04]. */
    private void onWorkoutRead(byte[] d) {
        int op = at(d, 1);
        if (op != 1 && op != 3) return;
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        if (op == 1) {
            payload.write(0xA1);
            payload.write(2 * workouts);
        }
        for (int w = 0; w < workouts; w++) {
            byte[] record = workout(w);
            int crc = crc16(record);
            if (op == 1) {
                le(payload, crc, 2);
            } else if (crc == (at(d, 2) | at(d, 3) << 8)) {
                payload.write(record, 0, record.length);
            }
        }
        byte[] p = payload.toByteArray();
        int parts = (p.length + 15) / 16;
        for (int i = 0; i < parts; i++) {
            byte[] f = frame(0x70, op, i + 1, parts);
            System.arraycopy(p, 16 * i, f, 4, Math.min(16, p.length - 16 * i));
            reply(f);
        }
        reply(frame(0x70, op + 1));
    }

    /** Drink records (0xD7): [D7, index, index, count, start month/day/hour/minute, 0, 0, end month/day/hour/minute, target, reached], then the end [D7, 0, 0, 0]. */
    private void onDrinkRead() {
        List<Calendar> starts = new ArrayList<>();
        for (int day = storedDays - 1; day >= 0; day--) {
            Calendar start = dayAt(day, 19, 0);
            if (!dayAt(day, 20, 30).after(Calendar.getInstance())) starts.add(start);
        }
        for (int i = 0; i < starts.size(); i++) {
            Calendar c = starts.get(i);
            int month = c.get(Calendar.MONTH) + 1, date = c.get(Calendar.DAY_OF_MONTH);
            reply(frame(0xD7, i + 1, i + 1, starts.size(), month, date, 19, 0, 0, 0, month, date, 20, 30, drinkTarget, 1));
        }
        reply(frame(0xD7, 0, 0, 0));
    }

    /** Days before today whose battery use the band keeps (0xEF, none by default): each day the wrist raised steps / 50
     *  times (one more a day back), each lighting the screen for its screen-on time, a one-second buzz for each message
     *  and call it got, the link up all day, charged back from battery to full, no resets. */
    public volatile int batteryUseDays = 0;
    private final java.util.Set<String> batteryUsePushed = new java.util.HashSet<>();
    private boolean batteryUseSyncing;

    /**
     * The sync opens with the read of today's sleep (E0 00) and the app polls the day's steps (A8 or D8) only while it
     * isn't reading: at the first poll after a sync the band pushes the battery use of the kept days it has not pushed,
     * oldest first, [EF, year - 2000, month, day, raises, lit seconds, buzzes, buzz seconds, link minutes (2 bytes
     * each, high first), charge, resets], then the end [EF, year - 2000, month, FE] (sent with none new too).
     */
    private void onBatteryUseSync(int head, int op) {
        if (head == 0xE0 && op == 0) batteryUseSyncing = true;
        if (head != 0xA8 && head != 0xD8 || !batteryUseSyncing || batteryUseDays <= 0) return;
        batteryUseSyncing = false;
        for (int day = batteryUseDays; day >= 1; day--) {
            Calendar cal = dayAt(day, 0, 0);
            if (!batteryUsePushed.add(String.format("%tF", cal))) continue;
            int raises = steps / 50 + day, lit = raises * screenOnTime[0], buzzes = messages.size() + callFrames.size();
            reply(frame(0xEF, cal.get(Calendar.YEAR) - 2000, cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                    raises >> 8, raises, lit >> 8, lit, buzzes >> 8, buzzes, buzzes >> 8, buzzes, 1440 >> 8, 1440, 100 - battery, 0));
        }
        Calendar today = Calendar.getInstance();
        reply(frame(0xEF, today.get(Calendar.YEAR) - 2000, today.get(Calendar.MONTH) + 1, 0xFE));
    }

    /** ECG tests kept on the band, read by the sync (0x96 ids, 0x97 a test): ecgManualTests manual tests of ecgSeconds
     *  seconds and ecgAutoTests automatic ones of 1500 samples (none on ecgType 6, 8 and 9), ids from 1 each, spread
     *  over today until now, made from heartRate, breathRate, hrv, ecgQt, ecgRate and the diagnosis (ecgResults;
     *  ecgType 6 and 9 the rest too). */
    public volatile int ecgManualTests = 0, ecgAutoTests = 0;

    /** 0x96 [96 t time]: the ids kept, manual (flag 2) for t 1 or 2, automatic (flag 3) for t 3, as [A2|A3, length
     *  (1 + 2n) low first, 2, ids low first] in [96 f 01 k +16], [96 f 02 k +16]..., [96 f 03 k]; none [96 f 04]. */
    private void onEcgIds(int t) {
        int flag = t == 3 ? 3 : 2, count = flag == 2 ? ecgManualTests : ecgAutoKept();
        if (count <= 0) {
            reply(frame(0x96, flag, 4));
            return;
        }
        ByteArrayOutputStream ids = new ByteArrayOutputStream(), block = new ByteArrayOutputStream();
        ids.write(2);
        for (int id = 1; id <= count; id++) le(ids, id, 2);
        putBlock(block, flag == 2 ? 0xA2 : 0xA3, true, ids);
        sendInParts(0x96, flag, 1, 4, block.toByteArray());
    }

    /**
     * 0x97 [97 f idLo idHi]: the kept test (f 2 manual, 3 automatic) in [97 f 00 n(2) +15], [97 f 01 n(2) +15]...,
     * [97 f 02 n(2)]; an id not kept [97 f 03]. Manual: B1 (time, seconds), B4 (rate, draw rate, power), B7 (lead), a
     * B2 a second {B5 samples (int16 on ecgType 5, 6 and 9, else 4 bytes), B6 readings}, B3 (lead, results, readings),
     * on ecgType 6 and 9 B8 (risks, scores, QRS time and amplitude, PWV, ST, SDNN, RMSSD). Automatic: A1, A4, A2 (1500
     * int32 samples), A3 (results, readings). Blocks [tag, length (two bytes, low first, for B2, B5 and A2), content].
     */
    private void onEcgTest(int flag, int id) {
        boolean manual = flag == 2;
        if (id < 1 || id > (manual ? ecgManualTests : flag == 3 ? ecgAutoKept() : 0)) {
            reply(frame(0x97, flag, 3));
            return;
        }
        Calendar at = dayAt(0, 0, 0);
        at.setTimeInMillis(at.getTimeInMillis() + (System.currentTimeMillis() - at.getTimeInMillis())
                * (manual ? id : ecgManualTests + id) / (ecgManualTests + ecgAutoKept() + 1));
        int seconds = manual ? ecgSeconds : 1500 / ecgRate;
        ByteArrayOutputStream test = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
        le(b, at.get(Calendar.YEAR), 2);
        for (int field : new int[]{at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH), at.get(Calendar.HOUR_OF_DAY),
                at.get(Calendar.MINUTE), at.get(Calendar.SECOND), seconds}) b.write(field);
        putBlock(test, manual ? 0xB1 : 0xA1, false, b);
        le(b, ecgRate, 2);
        le(b, ecgRate, 2);
        b.write(20); // the power (draw gain) the app takes when a band gives none
        putBlock(test, manual ? 0xB4 : 0xA4, false, b);
        if (manual) {
            b.write(0);
            putBlock(test, 0xB7, false, b);
            ByteArrayOutputStream second = new ByteArrayOutputStream();
            for (int s = 0; s < seconds; s++) {
                for (int i = 0; i < ecgRate; i++) le(b, ecgSample(s * ecgRate + i, 2), ecgType == 5 || ecgType == 6 || ecgType == 9 ? 2 : 4);
                putBlock(second, 0xB5, true, b);
                ecgReadings(b);
                putBlock(second, 0xB6, false, b);
                putBlock(test, 0xB2, true, second);
            }
            b.write(0);
        } else {
            for (int i = 0; i < 1500; i++) le(b, ecgSample(i, 3), 4);
            putBlock(test, 0xA2, true, b);
        }
        for (int r : ecgResults) b.write(r);
        ecgReadings(b);
        putBlock(test, manual ? 0xB3 : 0xA3, false, b);
        if (manual && (ecgType == 6 || ecgType == 9)) {
            for (int r : ecgRisks) b.write(r);
            for (int score : ecgScores) b.write(score);
            for (int v : new int[]{ecgQrsTime, ecgQrsAmp, ecgPwv, ecgSt}) le(b, v, 2);
            le(b, ecgSdnn, 4);
            le(b, ecgRmssd, 4);
            putBlock(test, 0xB8, false, b);
        }
        sendInParts(0x97, flag, 0, 5, test.toByteArray());
    }

    /** The readings of a kept test: heart rate, breaths, HRV, QT (two bytes, low first). */
    private void ecgReadings(ByteArrayOutputStream out) {
        out.write(heartRate);
        out.write(breathRate);
        out.write(hrv);
        le(out, ecgQt, 2);
    }

    /** Writes the block [tag, length (two bytes, low first, when wide), content] and empties content for the next. */
    private static void putBlock(ByteArrayOutputStream out, int tag, boolean wide, ByteArrayOutputStream content) {
        out.write(tag);
        out.write(content.size());
        if (wide) out.write(content.size() >> 8);
        out.write(content.toByteArray(), 0, content.size());
        content.reset();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write(value >> 8 * i);
    }

    /** Data in 20-byte frames [head, flag, part, counter (headerLength 5: two bytes, low first), data]: part first,
     *  then first + 1 on, closed by a frame of part first + 2 without data. */
    private void sendInParts(int head, int flag, int first, int headerLength, byte[] data) {
        int room = 20 - headerLength, k = 0;
        for (; k * room < data.length; k++) {
            byte[] f = frame(head, flag, k == 0 ? first : first + 1, k, headerLength > 4 ? k >> 8 : 0);
            System.arraycopy(data, k * room, f, headerLength, Math.min(room, data.length - k * room));
            reply(f);
        }
        reply(frame(head, flag, first + 2, k, headerLength > 4 ? k >> 8 : 0));
    }

    /**
     * The ECG and PTT apps (0x93 1 type open): type 1 starts an ECG test: the first packet [93, 1, 1, 0, rate(2),
     * wave rate(2)], then each second a progress packet [93, 1, 1, 1, state, wear, heart x2, RR x2, breath x2, HRV,
     * 0, QT(2), 0, 0, 0, progress] with that second's waveform on the BP characteristic, then the result [93, 1, 1,
     * 2, lead, 8 results, heart, breath, HRV, QT(2), 0, 100], a multi-diagnosis band's diagnosis and the end [93, 1,
     * 1, 4]; type 2 stops it. Type 3 opens PTT, which streams the same seconds (type 3) in real time until type 4
     * closes it.
     */
    private void onEcgApp(int type, int open) {
        if (type == 1 && open == 1 && !ecgRunning) {
            ecgRunning = true;
            reply(frame(0x93, 1, 1, 0, ecgRate, ecgRate >> 8, ecgRate, ecgRate >> 8));
            ecgSecond(0);
        } else if (type == 2) {
            ecgRunning = false;
        } else if (type == 3 && open == 1 && !pttRunning) {
            pttRunning = true;
            reply(frame(0x93, 1, 3, 0, ecgRate, ecgRate >> 8, ecgRate, ecgRate >> 8));
            pttSecond(0);
        } else if (type == 4) {
            pttRunning = false;
        }
    }

    /** One second of the ECG test; the next follows on the link, after any stop the app wrote meanwhile. */
    private void ecgSecond(int second) {
        if (!ecgRunning || !isConnected()) {
            ecgRunning = false;
            return;
        }
        if (second >= ecgSeconds) {
            int[] r = ecgResults;
            reply(frame(0x93, 1, 1, 2, 0, r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], heartRate, breathRate, hrv, ecgQt, ecgQt >> 8, 0, 100));
            if (ecgType == 6 || ecgType == 8 || ecgType == 9) ecgDiagnosis();
            reply(frame(0x93, 1, 1, 4));
            ecgRunning = false;
            return;
        }
        waveformSecond(1, (second + 1) * 100 / ecgSeconds);
        link.execute(() -> ecgSecond(second + 1));
    }

    /** A multi-diagnosis band's diagnosis (ecgType 6, 8, 9), between the result and the end: 70 bytes [lead, 8 results,
     *  heart, breath, HRV, QT, 6 risks, 32 scores, QRS time, QRS amp, PWV, ST, SDNN(4), RMSSD(4), 0, 0] (LE) in five
     *  fragments [93, 1, 1, 5, i, 5, 14 bytes]. */
    private void ecgDiagnosis() {
        byte[] d = new byte[70];
        for (int i = 0; i < 8; i++) d[1 + i] = (byte) ecgResults[i];
        d[9] = (byte) heartRate;
        d[10] = (byte) breathRate;
        d[11] = (byte) hrv;
        putShorts(d, 12, new int[]{ecgQt});
        for (int i = 0; i < 6; i++) d[14 + i] = (byte) ecgRisks[i];
        for (int i = 0; i < 32; i++) d[20 + i] = (byte) ecgScores[i];
        putShorts(d, 52, new int[]{ecgQrsTime, ecgQrsAmp, ecgPwv, ecgSt, ecgSdnn, ecgSdnn >> 16, ecgRmssd, ecgRmssd >> 16});
        for (int i = 1; i <= 5; i++) {
            byte[] f = frame(0x93, 1, 1, 5, i, 5);
            System.arraycopy(d, 14 * (i - 1), f, 6, 14);
            reply(f);
        }
    }

    private void pttSecond(int second) {
        if (!pttRunning || !isConnected()) {
            pttRunning = false;
            return;
        }
        waveformSecond(3, 0);
        pttClock.schedule(() -> link.execute(() -> pttSecond(second + 1)), pttSecondMillis, TimeUnit.MILLISECONDS);
    }

    /** A progress packet of the app type and a second of an ECG beating at heartRate, five samples a frame [88, 5 x 24-bit sample, 0, power, 0, counter]. */
    private void waveformSecond(int type, int progress) {
        int rr = Math.min(255, 6000 / Math.max(1, heartRate));
        reply(frame(0x93, 1, type, 1, 0, 0, heartRate, heartRate, rr, rr, breathRate, breathRate, hrv, 0, ecgQt, ecgQt >> 8, 0, 0, 0, progress));
        for (int k = 0; k < ecgRate / 5; k++) {
            byte[] f = frame(0x88);
            for (int i = 0; i < 5; i++) {
                int v = ecgSample(waveformSample++, 4);
                f[1 + 3 * i] = (byte) (v >> 16);
                f[2 + 3 * i] = (byte) (v >> 8);
                f[3 + 3 * i] = (byte) v;
            }
            f[17] = 80;
            f[19] = (byte) waveformCounter++;
            notifyOn(bpNotifyChar, f);
        }
    }

    /** The automatic tests kept: none on a multi-diagnosis band (ecgType 6, 8, 9), whose tests the app opens as diagnoses. */
    private int ecgAutoKept() {
        return ecgType == 6 || ecgType == 8 || ecgType == 9 ? 0 : ecgAutoTests;
    }

    /**
     * Sample n in the unit of the band's ecgType for a record of recordType (4 the app's test, 2 a kept manual test, 3
     * an automatic one), the R wave about 1.1 mV as the app's scale reads that type and record (square: the small
     * squares, 10 a millivolt, of a unit): ecgSample(n) counts 0.8 uV steps, the unit of 5, 6 and 8; 4 and 9 have their
     * own (9 a tenth of a square in a kept manual test); 2 has 2^17 * power / 10000 a square, power the one sent with the
     * samples (80 streamed, 20 kept); the rest keep the steps.
     */
    private int ecgSample(int n, int recordType) {
        double square = ecgType == 2 ? 10000 / (Math.pow(2, 17) * (recordType == 4 ? 80 : 20))
                : ecgType == 4 ? 1.8 / (Math.pow(2, 23) * 20 / 10000)
                : ecgType == 9 ? (recordType == 2 ? 1 / 10.0 : 1000 * 1.2 / 4.404019E7 * 10) : 0.8 / 1000 * 10;
        return (int) Math.round(ecgSample(n) * (0.8 / 1000 * 10) / square);
    }

    /** Sample n of an ECG beating at heartRate, ecgRate samples a second: P, Q, R, S and T waves, the R wave 1400 (a
     *  band of ecgType 5, 6 or 8 reads it as 1.1 mV). */
    private int ecgSample(int n) {
        double phase = (n * heartRate / 60.0 / ecgRate) % 1;
        return (int) (150 * bump(phase, 0.10, 0.025) - 120 * bump(phase, 0.20, 0.008) + 1400 * bump(phase, 0.22, 0.01)
                - 300 * bump(phase, 0.24, 0.008) + 320 * bump(phase, 0.45, 0.05));
    }

    private static double bump(double x, double centre, double width) {
        return Math.exp(-Math.pow((x - centre) / width, 2));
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
