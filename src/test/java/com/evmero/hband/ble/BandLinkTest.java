/*
 * Robolectric tests of the app's Bluetooth side: connection, password, sync, live readings,
 * settings, notifications, calls, time, classic-Bluetooth frames, Jieli watch files and Bluetrum
 * firmware updates. setUp() starts a BandLink, takes its app and BandStandIn, and registers
 * recorder for the listed local broadcast actions, so every test can inspect what the app
 * announced. Tests send the app's own broadcasts or call its handler classes, then waitFor()
 * repeatedly idles the main looper and flushes the band until a condition holds. tearDown()
 * unregisters the recorder before destroying the link.
 */
package com.evmero.hband.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.activeandroid.query.Select;
import com.bluetrum.fota.abota.ABOta;
import com.evmero.hband.activity.BandLink;
import com.jieli.jl_fatfs.model.FatFile;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchCallback;
import com.jieli.jl_rcsp.interfaces.watch.OnWatchOpCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.evmero.hband.ble.bluetrum.ota.BluetoothEventListener;
import com.evmero.hband.ble.bluetrum.ota.BluetrumBleManager;
import com.evmero.hband.ble.readmanager.BPHandler;
import com.evmero.hband.ble.readmanager.HeartHandler;
import com.evmero.hband.ble.readmanager.HeartWarningHandler;
import com.evmero.hband.ble.readmanager.PwdHandler;
import com.evmero.hband.ble.readmanager.SPHandler;
import com.evmero.hband.ble.readmanager.ScreenLightHanlder;
import com.evmero.hband.ble.send.BleDataSendManager;
import com.evmero.hband.ble.send.BleSendData;
import com.evmero.hband.ble.send.BleSendTask;
import com.evmero.hband.j_l.dial.WatchManager;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.HeartWaringSetting;
import com.evmero.hband.modle.OriginalDailyBean;
import com.evmero.hband.modle.ScreenData;
import com.evmero.hband.phone.TimeChangedReceiver;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The band side through the app's own classes: BluetoothService driven by the app's local
 * broadcasts, talking over Robolectric's Bluetooth shadows to the band stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {
    private Application app;
    private BandLink link;
    private BandStandIn band;
    /**
     * The recorder writes seen and the helpers read it. Iteration is wrapped in synchronized(seen)
     * because a synchronized list only locks single calls.
     */
    private final List<Intent> seen = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keeps every received intent in arrival order, the order that first() and last() depend on.
     */
    private final BroadcastReceiver recorder = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            seen.add(intent);
        }
    };

    @Before
    public void setUp() throws Exception {
        link = BandLink.start();
        app = link.app;
        band = link.band;
        IntentFilter filter = new IntentFilter();
        // Only these actions are recorded, so a test waiting on an action missing from this list
        // would time out.
        for (String action : new String[]{"bbc_connecting_device", "bbc_connecting_device_success", "bbc_check_pasword_fail",
                "bbc_disconnected_device_success", "read_device_data_start", "read_device_data_finish",
                "_ACTION_READ_PROGRESS", "rate_current_read_oprate", "bp_oprate", "sp_read_oprate",
                "heart_waring_oprate", "screen_ligth_oprate", "bluetooth3_oprate", "_K_BT_OPERATE"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(recorder, filter);
    }

    @After
    public void tearDown() throws Exception {
        // The recorder is unregistered before the link is destroyed, so it receives nothing during
        // the teardown.
        LocalBroadcastManager.getInstance(app).unregisterReceiver(recorder);
        link.destroy();
    }

    private void waitFor(String what, BooleanSupplier condition) {
        // Gives each condition 15 seconds of wall-clock time, because the main looper is only one
        // place where the work runs.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Idles the main looper on both sides of band.flush(), so work posted before the flush
            // and anything the flush produces are both handled in one pass.
            shadowOf(Looper.getMainLooper()).idle();
            band.flush();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // A short sleep lets other threads move on between passes; an interrupt becomes a
                // test failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The message lists every action seen so far, which shows how far the exchange got.
        throw new AssertionError("timed out waiting for " + what + "; seen " + actions());
    }

    private List<String> actions() {
        List<String> out = new ArrayList<>();
        synchronized (seen) {
            for (Intent i : seen) out.add(i.getAction());
        }
        return out;
    }

    /**
     * Scans back from the newest intent and returns the latest one with that action, or null.
     */
    private Intent last(String action) {
        synchronized (seen) {
            for (int i = seen.size() - 1; i >= 0; i--) {
                if (action.equals(seen.get(i).getAction())) return seen.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the oldest match, or null; liveReadingsReachTheScreensActions uses it for the first
     * heart-rate answer.
     */
    private Intent first(String action) {
        synchronized (seen) {
            for (Intent i : seen) {
                if (action.equals(i.getAction())) return i;
            }
        }
        return null;
    }

    /** Connects as the scan screen does: the service says it is ready, the screen checks "0000". */
    private void connect() {
        LocalBroadcastSender.getInstance().sendConnectActionByManual(BandStandIn.NAME, BandStandIn.ADDRESS);
        // The password is only checked after bbc_connecting_device, the service's ready signal.
        waitFor("service ready", () -> actions().contains("bbc_connecting_device"));
        // The band accepts 0000 unless a test first sets band.password to something else.
        new PwdHandler(app).comfirmPassWord("0000");
    }

    @Test
    public void scanFindsBandConnectsWithPasswordAndDisconnects() {
        AtomicReference<String> found = new AtomicReference<>();
        ((android.bluetooth.BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
                .getBluetoothLeScanner().startScan(new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // The name comes from parsing the raw advertising record and the address from the
                // device. found is read right after startScan without waiting, so the result must
                // be reported during that call.
                found.set(BleUtil.parseAdertisedData(result.getScanRecord().getBytes()).getName()
                        + "/" + result.getDevice().getAddress());
            }
        });
        assertEquals(BandStandIn.NAME + "/" + BandStandIn.ADDRESS, found.get());

        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        // Connection success can be announced before the device number is stored, hence a separate
        // wait; 58 is the number the band reports.
        waitFor("device number", () -> "58".equals(SpUtil.getString(app, "info_devicenumber_form_connect", "")));
        assertTrue(SpUtil.getBoolean(app, "ble_is_connect_device_success", false));
        assertTrue(BleReadManager.getCheckPwdPassFlag());
        assertEquals(BandStandIn.ADDRESS, SpUtil.getString(app, "ble_last_connect_address", ""));
        assertEquals("00.01.23", SpUtil.getString(app, "info_oadverison", ""));

        // The disconnect must clear both the connected flag and the password-pass flag.
        LocalBroadcastSender.getInstance().sendDisconnectAction();
        waitFor("disconnected", () -> actions().contains("bbc_disconnected_device_success"));
        assertFalse(SpUtil.getBoolean(app, "ble_is_connect_device_success", true));
        assertFalse(BleReadManager.getCheckPwdPassFlag());
    }

    /** The send queue retries a write the phone's stack refused on the same task: the retry writes it again. */
    @Test
    public void refusedWriteIsWrittenAgainOnRetry() {
        // A plain GATT handle on Robolectric's shadows, separate from BandLink, with one writable
        // characteristic under random UUIDs, so only BleSendTask is exercised.
        BluetoothGatt gatt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .connectGatt(app, false, new BluetoothGattCallback() {
                });
        UUID service = UUID.randomUUID();
        UUID character = UUID.randomUUID();
        BluetoothGattService gattService = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        gattService.addCharacteristic(new BluetoothGattCharacteristic(character,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(gattService);
        gatt.discoverServices();
        BleSendTask task = new BleSendTask(new BleSendData("test", "0x01", new byte[]{1, 2}), gatt, service, character);

        // First attempt: the shadow stack refuses the write, and writeCharacteristic reports
        // false.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
        assertFalse(task.writeCharacteristic(BleDataSendManager.Companion.getInstance()));
        // The second attempt on the same task succeeds and writes the same two bytes.
        shadowOf(gatt).setWriteCharacteristicResult(BluetoothGatt.GATT_SUCCESS);
        assertTrue(task.writeCharacteristic(BleDataSendManager.Companion.getInstance()));
        assertArrayEquals(new byte[]{1, 2}, shadowOf(gatt).getLatestWrittenBytes());
    }

    /** MainActivity uploads info_devicenumber with the sport-mode records: the band's own number, not byte-swapped. */
    @Test
    public void deviceNumberForTheUploadsIsTheBandsOwn() throws Exception {
        // Uses BandLink's own connect() instead of this class's helper.
        link.connect();
        assertEquals("58", SpUtil.getString(app, "info_devicenumber", ""));
    }

    @Test
    public void wrongPasswordGivesFailure() {
        // The band now expects 1234, so the 0000 that connect() sends fails.
        band.password = "1234";
        connect();
        waitFor("password failure", () -> actions().contains("bbc_check_pasword_fail"));
        assertFalse(actions().contains("bbc_connecting_device_success"));
        assertFalse(SpUtil.getBoolean(app, "ble_is_connect_device_success", false));

        // A second check with the right password on the same connection completes it and stores
        // that password as the last one used.
        new PwdHandler(app).comfirmPassWord("1234");
        waitFor("connected with the right password", () -> actions().contains("bbc_connecting_device_success"));
        assertEquals("1234", SpUtil.getString(app, "ble_last_connect_pwd", ""));
    }

    @Test
    public void syncReadsTheBandsRecordsAndEnds() {
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        // battery_server_read_data starts a sync of the records kept on the band.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("battery_server_read_data"));
        waitFor("sync finished", () -> actions().contains("read_device_data_finish"));
        assertTrue(actions().contains("read_device_data_start"));
        assertTrue(actions().contains("_ACTION_READ_PROGRESS"));

        // The records belong to yesterday and are filed under the account name, band address and
        // binder flag, so the same keys must be used to read them back.
        String yesterday = DateUtil.getOffsetDay(-1);
        // Records may be written after read_device_data_finish, hence a separate wait.
        waitFor("records saved", () -> !SqlHelperUtil.getInstance().getListOriginaArr(yesterday,
                SpUtil.getString(app, "info_account_name", ""), BandStandIn.ADDRESS,
                SpUtil.getBoolean(app, "ble_is_binder", false)).isEmpty());
        List<OriginalDailyBean> records = SqlHelperUtil.getInstance().getListOriginaArr(yesterday,
                SpUtil.getString(app, "info_account_name", ""), BandStandIn.ADDRESS, SpUtil.getBoolean(app, "ble_is_binder", false));
        // The band's stored day yields 12 records.
        assertEquals(12, records.size());
    }

    @Test
    public void syncOfAnEcgBandEnds() {
        // One manual and one automatic test on the band, so two ECG results are expected.
        band.ecgManualTests = 1;
        band.ecgAutoTests = 1;
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("battery_server_read_data"));
        // the ECG step reads the tests kept on the band (0x96 ids, 0x97 each) before the sync ends
        waitFor("sync finished", () -> actions().contains("read_device_data_finish"));
        // Ordering by the types column fixes the order: type 2 with 7500 signal samples first,
        // then type 3.
        List<EcgResultSql> saved = new Select().from(EcgResultSql.class).orderBy("types").execute();
        assertEquals(2, saved.size());
        assertEquals(2, saved.get(0).getType());
        assertEquals(7500, saved.get(0).getOriginSignals().length);
        assertEquals(3, saved.get(1).getType());
    }

    @Test
    public void liveReadingsReachTheScreensActions() {
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));

        // Readings come back as ble_cmd byte arrays inside the screens' broadcasts, with the value
        // at byte 1, read unsigned.
        new HeartHandler(app).readCurrentHeart();
        waitFor("heart", () -> last("rate_current_read_oprate") != null);
        // first() takes the earliest heart-rate answer.
        assertEquals(72, first("rate_current_read_oprate").getByteArrayExtra("ble_cmd")[1] & 0xFF);

        new BPHandler(app).readCurrentBp(0, true);
        // Answers with byte 1 still 0 are passed over, so the wait lasts until a reading with a
        // value arrives. That reading has 118 at byte 1 and 76 at byte 2.
        waitFor("bp", () -> last("bp_oprate") != null && last("bp_oprate").getByteArrayExtra("ble_cmd")[1] != 0);
        byte[] bp = last("bp_oprate").getByteArrayExtra("ble_cmd");
        assertEquals(118, bp[1] & 0xFF);
        assertEquals(76, bp[2] & 0xFF);

        SPHandler sp = new SPHandler(app);
        sp.readCurrentSp();
        waitFor("spo2", () -> last("sp_read_oprate") != null);
        // getSPObject decodes the SpO2 answer, which must give value 97 with the SUPPORT state.
        SPHandler.SPObject value = sp.getSPObject(last("sp_read_oprate").getByteArrayExtra("ble_cmd"));
        assertNotNull(value);
        assertEquals(97, value.getValue());
        assertEquals(SPHandler.SPRATE.SUPPORT, value.getSpstateEnum());
    }

    @Test
    public void settingsWrittenAreReadBack() {
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));

        new HeartWarningHandler(app).settingHeartWarning(new HeartWaringSetting(160, 50, true));
        waitFor("heart warning set", () -> last("heart_waring_oprate") != null);
        // handler() decodes the answer to the setting write, which must report OPEN_SUCCESS.
        assertEquals(HeartWarningHandler.HWStatus.OPEN_SUCCESS,
                new HeartWarningHandler(app).handler(last("heart_waring_oprate").getByteArrayExtra("ble_cmd"), true).getStatus());
        // Clearing seen before the read means the next last() can only return the read answer, not
        // the earlier answer to the write.
        seen.clear();
        new HeartWarningHandler(app).readHeartWarning();
        waitFor("heart warning read", () -> last("heart_waring_oprate") != null);
        HeartWarningHandler.HeartWarningResult read = new HeartWarningHandler(app)
                .handler(last("heart_waring_oprate").getByteArrayExtra("ble_cmd"), true);
        assertEquals(HeartWarningHandler.HWStatus.READ_SUCCESS, read.getStatus());
        assertEquals(160, read.getSetting().getHeartHigh());
        assertEquals(50, read.getSetting().getHeartLow());
        assertTrue(SpUtil.getBoolean(app, "is_open_heart_waring", false));

        new ScreenLightHanlder(app).settingScreenLight(new ScreenData(0, 0, 23, 59, 6, 6, 2));
        waitFor("screen light set", () -> last("screen_ligth_oprate") != null);
        // Cleared for the same reason as before the heart-warning read.
        seen.clear();
        new ScreenLightHanlder(app).readScreenLight();
        waitFor("screen light read", () -> last("screen_ligth_oprate") != null);
        byte[] light = last("screen_ligth_oprate").getByteArrayExtra("ble_cmd");
        // After the write and the read, the handler reports READ_SUCCESS and the preferences hold
        // level 6 with automatic setting off.
        assertEquals(ScreenLightHanlder.ScreenLight.READ_SUCCESS, new ScreenLightHanlder(app).handler(light));
        assertEquals(6, SpUtil.getInt(app, "screenlight_level", 0));
        assertFalse(SpUtil.getBoolean(app, "screenlight_autosetting", true));
    }

    @Test
    public void phoneNotificationReachesTheBand() {
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        // The message switches are turned on during the connection; the notification is only
        // posted once the WhatsApp switch is on.
        waitFor("message switches", () -> SpUtil.getBoolean(app, "msg_is_open_whatsapp", false));
        ServiceController<com.evmero.hband.phone.MessageNotifyCollectService> collector =
                Robolectric.buildService(com.evmero.hband.phone.MessageNotifyCollectService.class).create();
        android.app.Notification notification = new android.app.Notification.Builder(app, "msg")
                .setContentTitle("Ann").setContentText("Hello from the phone").build();
        // The notification is posted under the com.whatsapp package with id 7, for the current
        // user.
        collector.get().onNotificationPosted(new android.service.notification.StatusBarNotification(
                "com.whatsapp", "com.whatsapp", 7, null, 0, 0, 0, notification,
                android.os.Process.myUserHandle(), System.currentTimeMillis()));
        waitFor("message on the band", () -> {
            synchronized (band.messages) {
                for (String m : band.messages) if (m.contains("Hello from the phone")) return true;
            }
            return false;
        });
        collector.destroy();
    }

    @Test
    public void notificationAfterTheBandLowersItsPacketLimitArrivesWhole() {
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        waitFor("message switches", () -> SpUtil.getBoolean(app, "msg_is_open_whatsapp", false));
        ServiceController<com.evmero.hband.phone.MessageNotifyCollectService> collector =
                Robolectric.buildService(com.evmero.hband.phone.MessageNotifyCollectService.class).create();
        // msgPostNumber is set to 2 before posting, so the longer text has to fit that smaller
        // limit.
        SpUtil.saveInt(app, "msgPostNumber", 2);
        android.app.Notification notification = new android.app.Notification.Builder(app, "msg")
                .setContentTitle("Ann").setContentText("Hello from the phone, see you at eight tonight").build();
        collector.get().onNotificationPosted(new android.service.notification.StatusBarNotification(
                "com.whatsapp", "com.whatsapp", 8, null, 0, 0, 0, notification,
                android.os.Process.myUserHandle(), System.currentTimeMillis()));
        waitFor("message on the band", () -> {
            synchronized (band.messages) {
                // The band must receive the title, a colon and the start of the text, ending in
                // ..., as a single message.
                for (String m : band.messages) if (m.startsWith("Ann:Hello") && m.endsWith("...")) return true;
            }
            return false;
        });
        collector.destroy();
    }

    @Test
    public void incomingCallReachesTheBand() {
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        android.telephony.TelephonyManager telephony =
                (android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow telephony manager reports a ringing call before the receiver runs, so the
        // receiver sees that state along with the number in the intent.
        shadowOf(telephony).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "13800138000");
        new com.evmero.hband.phone.PhoneStatReceiver().onReceive(app,
                new Intent("android.intent.action.PHONE_STATE").putExtra("incoming_number", "13800138000"));
        waitFor("ring frame on the band", () -> !band.callFrames.isEmpty());
        // The first call frame the band received equals BleProfile.PHONE_CMD.
        assertArrayEquals(BleProfile.PHONE_CMD, band.callFrames.get(0));
    }

    @Test
    public void timeChangeSendsTheTimeFrame() {
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        // The receiver is called directly with ACTION_TIME_CHANGED, as the system would deliver
        // it.
        new TimeChangedReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        waitFor("time frame", () -> band.lastTimeFrame != null);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added to compare with byte 3; in March that is 2
        // + 1 = 3. Byte 4 is the day of the month.
        assertEquals(now.get(java.util.Calendar.MONTH) + 1, band.lastTimeFrame[3]);
        assertEquals(now.get(java.util.Calendar.DAY_OF_MONTH), band.lastTimeFrame[4]);
    }

    @Test
    public void classicBluetoothFramesReachTheirActions() {
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        // The band pushes these frames unasked; 0x71 must reach bluetooth3_oprate and 0xBD must
        // reach _K_BT_OPERATE, and the 0x71 frame is forwarded byte for byte.
        band.push(new byte[]{0x71, 0x01, 0x02});
        band.push(new byte[]{(byte) 0xBD, 0x02, 0x01, 0x00});
        waitFor("0x71", () -> last("bluetooth3_oprate") != null);
        waitFor("0xBD", () -> last("_K_BT_OPERATE") != null);
        assertArrayEquals(new byte[]{0x71, 0x01, 0x02}, last("bluetooth3_oprate").getByteArrayExtra("ble_cmd"));
    }

    @Test
    public void jieliWatchAuthenticatesAndListsItsFiles() {
        // Makes the band act as a Jieli watch, for which the service must set isFindJLService.
        band.jieli = true;
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        assertTrue(BluetoothService.isFindJLService);
        List<Integer> init = new ArrayList<>();
        // The callback is registered before sendInitBroadcast, so the init result cannot be
        // missed.
        WatchManager.getInstance().registerOnWatchCallback(new OnWatchCallback() {
            @Override
            public void onWatchSystemInit(int result) {
                init.add(result);
            }
        });
        WatchManager.sendInitBroadcast();
        waitFor("watch file system", () -> !init.isEmpty());
        // The init result must be 0, and the band must have recorded that authentication passed.
        assertEquals(Integer.valueOf(0), init.get(0));
        assertTrue(band.jlAuthPassed);

        List<FatFile> files = new ArrayList<>();
        WatchManager.getInstance().listWatchList(new OnWatchOpCallback<ArrayList<FatFile>>() {
            @Override
            public void onSuccess(ArrayList<FatFile> result) {
                files.addAll(result);
            }

            @Override
            public void onFailed(BaseError error) {
                throw new AssertionError(error.toString());
            }
        });
        waitFor("file list", () -> !files.isEmpty());
        // The first listed file is /WATCH1.
        assertEquals("/WATCH1", files.get(0).getPath());
    }

    @Test
    public void jieliWatchWithoutFacesListsNoDials() {
        band.jieli = true;
        // With no files on the watch, both dial lists must come back empty.
        band.jlFiles.clear();
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        List<Integer> init = new ArrayList<>();
        WatchManager.getInstance().registerOnWatchCallback(new OnWatchCallback() {
            @Override
            public void onWatchSystemInit(int result) {
                init.add(result);
            }
        });
        WatchManager.sendInitBroadcast();
        waitFor("watch file system", () -> !init.isEmpty());

        List<List<FatFile>> dials = new ArrayList<>();
        // Only the system and server lists are kept; the picture argument is ignored.
        JLWatchFaceManager.getInstance().getWatchDialInfo((system, server, picture) -> {
            dials.add(system);
            dials.add(server);
        });
        waitFor("dial lists", () -> !dials.isEmpty());
        assertTrue(dials.get(0).isEmpty());
        assertTrue(dials.get(1).isEmpty());
        JLWatchFaceManager.getInstance().release();
    }

    @Test
    public void bluetrumFirmwareReachesTheBand() {
        band.bluetrum = true;
        connect();
        waitFor("connected", () -> actions().contains("bbc_connecting_device_success"));
        byte[] firmware = new byte[1000];
        // Each byte is its own index cut to a byte, running 0 to 255 and repeating, so a dropped
        // or reordered chunk shows in the final comparison.
        for (int i = 0; i < firmware.length; i++) firmware[i] = (byte) i;
        List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());
        ABOta abOta = new ABOta();
        // The OTA engine sends through BluetrumBleManager, and the listener below closes the loop.
        // Ready starts the preparation, received bytes go to handleData, and each completed send
        // triggers nextRun.
        abOta.setSendCallback(BluetrumBleManager.getInstance());
        abOta.setEventListener(new ABOta.EventListener() {
            @Override
            public void onStatusChanged(int status, int extra) {
                statuses.add(status);
            }

            @Override
            public void onReceiveVersion(int verCode) {
            }

            @Override
            public void onReceiveChannel(boolean bLeft) {
            }

            @Override
            public void onReceiveTwsInfo(boolean isTws, boolean isOnlyOne) {
            }
        });
        abOta.setOtaData(firmware);
        BluetrumBleManager.getInstance().setEventListener(new BluetoothEventListener() {
            @Override
            public void onBluetoothReady() {
                abOta.prepareToUpdate();
            }

            @Override
            public void onReceive(byte[] bytes) {
                abOta.handleData(bytes);
            }

            @Override
            public void onSend(byte[] bytes) {
                abOta.nextRun();
            }
        });
        // callReady() fires onBluetoothReady, which runs prepareToUpdate.
        BluetrumBleManager.getInstance().callReady();
        waitFor("ready", () -> statuses.contains(0));
        // startOTA is only called once status 0 has been reported.
        abOta.startOTA();
        // Waits for 5 or 7, so the wait ends on either outcome; the next line then requires 5 and
        // prints every status otherwise.
        waitFor("finished", () -> statuses.contains(5) || statuses.contains(7));
        assertTrue(statuses.toString(), statuses.contains(5));
        // The bytes the band collected must equal the 1000 bytes sent, in order.
        assertArrayEquals(firmware, band.bluetrumFirmware.toByteArray());
    }
}
