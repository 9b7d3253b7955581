/*
 * Walks the first-run guide screens with Robolectric. Each test starts with the Bluetooth and
 * location permissions already granted. Scan tests advance the main looper's clock so that delayed
 * scan work runs. The binding test starts a BandLink but connects only through the guide's list
 * tap. It polls the looper and the band's frames until the scan screen starts the next activity,
 * then drives the notification screen and the installed-apps list to the main screen.
 */
package com.evmero.hband.activity.desingguide;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.await;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static com.evmero.hband.activity.ScreenTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.PackageListActivity;
import com.evmero.hband.ble.BleScanActivity;
import com.evmero.hband.modle.BLEDevice;
import com.evmero.hband.standin.BandStandIn;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The guide's permission screen leads on to the band scan once the Bluetooth permissions are
 * held; the guide's scan shows its searching animation, then lists the band it found; scanning
 * with Bluetooth off asks to turn it on; tapping the band connects it with "0000" and leads on to
 * the notification choice, the other-apps list, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    /**
     * Runs before each test, so no screen here has to ask for these permissions.
     */
    @Before
    public void permissions() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The default adapter, fetched through BluetoothManager; its shadow lets a test switch
     * Bluetooth off.
     */
    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Test
    public void permissionScreenLeadsToTheScan() {
        ScanPermissionActivity permission = Robolectric.buildActivity(ScanPermissionActivity.class).setup().get();
        idle();
        permission.findViewById(R.id.permission_scan).performClick();
        idle();
        // started() checks that the permission screen launched the scan list.
        started(permission, GuideScanListActivity.class);
        assertTrue(permission.isFinishing());
    }

    @Test
    public void skippingTheScanOpensMainInANewTask() {
        GuideScanListActivity scan = Robolectric.buildActivity(GuideScanListActivity.class).setup().get();
        idle();
        // The header's right-hand text is the skip control.
        scan.findViewById(R.id.head_img_right_tv).performClick();
        // the scan list is closed with its task; left open, its receiver answers every later connect
        assertTrue((started(scan, MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void scanWithBluetoothOffAsksToTurnItOn() {
        // Switched off before the activity is built, so the scan finds Bluetooth off from its
        // start.
        shadowOf(adapter()).setEnabled(false);
        BleScanActivity scan = Robolectric.buildActivity(BleScanActivity.class).setup().get();
        // Advancing the looper by a second runs any work posted with a delay in that span; idle()
        // then drains what it queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        Intent ask = shadowOf(scan).getNextStartedActivity();
        assertNotNull(ask);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
    }

    @Test
    public void guideScanShowsTheAnimationThenListsTheBand() {
        // Starts the band so that a scan can find it; nothing here connects to it.
        BandStandIn.start(app());
        GuideScanListActivity scan = Robolectric.buildActivity(GuideScanListActivity.class).setup().get();
        idle();
        GifDrawable searching = (GifDrawable) ((GifImageView) scan.findViewById(R.id.scanlist_gifview)).getDrawable();
        assertEquals(16, searching.getIntrinsicWidth());
        // A width of 16 and a single frame show that the view holds the decoded GIF drawable.
        assertEquals(1, searching.getNumberOfFrames());
        ListView list = scan.findViewById(R.id.lay_listview);
        // The list stays hidden while the animation runs.
        assertEquals(View.GONE, list.getVisibility());

        // Seven seconds of looper time must bring the list into view holding exactly the one band.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        BLEDevice found = (BLEDevice) list.getAdapter().getItem(0);
        assertEquals(BandStandIn.ADDRESS, found.getAddress());
        assertEquals(BandStandIn.NAME, found.getName());
    }

    @Test
    public void tappingTheBandBindsItThenNotificationsThenMain() throws Exception {
        // No connect() call here: the guide's tap makes the connection.
        BandLink link = BandLink.start();
        try {
            GuideScanListActivity scan = Robolectric.buildActivity(GuideScanListActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            idle();
            ListView list = scan.findViewById(R.id.lay_listview);
            assertEquals(1, list.getAdapter().getCount());
            // the band's row is laid out in the list, where a tap reaches it
            assertTrue(list.getHeight() > 0);
            // Taps row 0 at position 0, with id 0.
            list.performItemClick(list.getChildAt(0), 0, 0);

            // the service connects, the screen sends "0000" and moves on to the notification choice
            Intent next = null;
            // Capped at 15 s of wall time. Each round runs 100 ms of looper time, flushes the
            // band's pending frames and looks for a started activity with an explicit component;
            // intents without a component are skipped. The 10 ms sleep gives time to work on other
            // threads.
            long end = System.currentTimeMillis() + 15000;
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                link.band.flush();
                Intent started = shadowOf(scan).getNextStartedActivity();
                if (started != null && started.getComponent() != null) {
                    next = started;
                }
                Thread.sleep(10);
            }
            assertNotNull("the scan did not move on", next);
            assertEquals(NotifySettingActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(scan.isFinishing());
            // Both values are written once the connection succeeds.
            assertTrue(SpUtil.getBoolean(app(), "ble_is_connect_device_success", false));
            assertEquals(BandStandIn.ADDRESS, SpUtil.getString(app(), "ble_last_connect_address", ""));

            // another app picked in the list of installed apps
            PackageInfo chat = new PackageInfo();
            // A second installed app, so the other-apps list has exactly one entry to show.
            chat.packageName = "com.example.chat";
            chat.applicationInfo = new ApplicationInfo();
            chat.applicationInfo.packageName = chat.packageName;
            chat.applicationInfo.name = "Chat";
            shadowOf(app().getPackageManager()).installPackage(chat);
            // Names this app's MessageNotifyCollectService in the Settings.Secure entry Android
            // uses to list enabled notification listeners.
            Settings.Secure.putString(app().getContentResolver(), "enabled_notification_listeners",
                    app().getPackageName() + "/com.evmero.hband.phone.MessageNotifyCollectService");

            NotifySettingActivity notify = Robolectric.buildActivity(NotifySettingActivity.class, next).setup().get();
            idle();
            // The clock moves on a second before the tap, as the other tests here do before taps.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            notify.findViewById(R.id.msg_setting_other_lay).performClick();
            idle();
            PackageListActivity packages = follow(notify, PackageListActivity.class);
            ListView apps = packages.findViewById(R.id.package_listview);
            // The list fills after opening, so the test waits for a first entry, then requires
            // exactly one.
            await(() -> apps.getAdapter().getCount() > 0);
            assertEquals(1, apps.getAdapter().getCount());
            // A row built fresh for position 0 (null convertView), whose toggle is tapped
            // directly.
            View row = apps.getAdapter().getView(0, null, apps);
            row.findViewById(R.id.package_open).performClick();
            assertTrue(((ToggleButton) row.findViewById(R.id.package_open)).isChecked());
            // Chosen packages are stored as one string, each name followed by a comma.
            assertEquals("com.example.chat,", SpUtil.getString(app(), "notify_other_app", ""));

            notify.findViewById(R.id.notify_app_other_select).performClick();
            idle();
            // Choosing "other apps" sets msg_is_open_other.
            assertTrue(SpUtil.getBoolean(app(), "msg_is_open_other", false));
            // calls are on by default: the user grants the call and contacts permissions asked for
            shadowOf((Application) app()).grantPermissions(Manifest.permission.PROCESS_OUTGOING_CALLS,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.READ_CONTACTS);
            // Confirming leads on to the main screen, with extra "form" set to "notify".
            notify.findViewById(R.id.notify_confirm).performClick();
            idle();
            Intent main = started(notify, MainActivity.class);
            assertEquals("notify", main.getStringExtra("form"));
            assertTrue(SpUtil.getBoolean(app(), "have_init_set_notify", false));
            // The guide's end clears the first-use flag, whose default here is true.
            assertTrue(!SpUtil.getBoolean(app(), "is_firstime_use", true));
        } finally {
            link.destroy();
        }
    }
}
