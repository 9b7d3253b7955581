/*
 * The start command (README): runs the app as Robolectric hosts it, from LaunchActivity through the real
 * HBandApplication, with the server and band stand-ins started first. It follows each activity the app
 * starts and writes every screen it reaches as a PNG and a text dump of the visible views into -Dscreens
 * (default target/screens). It does the phone's part: the services the app starts are created and run (and
 * listed as running), permission requests are allowed, a screen started for a result hands it back when it
 * finishes and the screen below is resumed; the phone has Google Play services, Bluetooth LE, a camera and,
 * when given, a gallery and contacts (PhoneStandIn). -Dsteps walks a path, steps separated by ';':
 *   tap:ID_NAME   type:ID_NAME=text   item:LIST_ID=N   text:SOME TEXT   drag:ID_NAME=[DX,]DY   notify-access
 *   location:LAT,LON   wait:MILLISECONDS   back   drop (the band drops the link)   press:BUTTON (on the band)
 *   band:FIELD=VALUE (the band stand-in's field changes, as with -Dband, e.g. band:battery=80)
 *   offline / online (the phone loses / gets back its network: the server stand-in is out of reach / back)
 * A step on a view a finger can't reach (not shown, not enabled, under a dialog) is refused: the output says so.
 * Before a tap:, type:, item:, text: or drag: acts, a finger drags the list and the page holding the view or row
 * through the window toward it until it shows (whole, or as much of it as the window holds), else the step is refused
 * (out of a finger's reach); text: looks among what shows, dragging the window's lists and pages step by step.
 * -Dprefs sets the app's settings before the start (KEY=true|false|text, separated by ';'), e.g.
 * is_firstime_use=false for a user who has set the app up before. -Dband=FIELD=VALUE;... sets the band
 * stand-in's public fields; -Dgallery=FOLDER, -Dcontacts=NAME=NUMBER;... and -Dcamera=FILE give the phone's
 * pictures, contacts and the camera's picture; -Ddials=FOLDER (each file a catalogue face) and -DappVersion=V
 * give the server's watch-face catalogue and the newest app version.
 * Not part of the test run: `mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dsteps=...`.
 */
package com.evmero.hband.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.activity.LaunchActivity;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.phone.MessageNotifyCollectService;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = com.evmero.hband.HBandApplication.class, shadows = PhoneStandIn.CameraWithPicture.class)
public class StartApp {
    private final File folder = new File(System.getProperty("screens", "target/screens"));
    private Application app;
    private Activity current;
    private static final int STEP_MS = 100;
    private int shot;
    private BandStandIn band;
    /** The open screens, the top one last. */
    private final List<Screen> screens = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int startId;
    private int toasts;
    private int mediaKeys, musicVolume = -1;
    private final LinkedList<Uri> contacts = new LinkedList<>();
    /** The work given to RxJava's io threads (the app's server calls), until it has run. */
    private final List<Subscription> ioWork = Collections.synchronizedList(new ArrayList<>());

    /** An open screen, and who asked for its result (null when none did). */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Activity asker;
        Intent intent;
        boolean stopped;
    }

    @Test
    public void run() throws Exception {
        // the native graphics on the main thread before the app (TestHBandApplication.loadNativeGraphics says why)
        com.evmero.hband.TestHBandApplication.loadNativeGraphics();
        // screens drawn as on the phone: view animations run and end (the pull-down spinner starts the sync so)
        org.robolectric.shadows.ShadowView.setUseRealDrawTraversals(true);
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        phone();
        HttpServerStandIn server = HttpServerStandIn.startShared();
        server.pointAppAt(app);
        band = BandStandIn.start(app);
        for (String[] kv : pairs("band")) setField(band, kv[0], kv[1]);
        // the server's content: the catalogue faces (for the band's shape and protocol) and the newest app version
        File[] dials = System.getProperty("dials") == null ? new File[0] : new File(System.getProperty("dials")).listFiles(File::isFile);
        java.util.Arrays.sort(dials);
        for (File dial : dials) {
            byte[] face = Files.readAllBytes(dial.toPath());
            server.putDial(dial.getName().replaceFirst("\\.[^.]*$", ""), String.valueOf(band.binProtocol),
                    String.valueOf(band.dialShape), String.valueOf(BandStandIn.crc16(face)), face);
        }
        if (System.getProperty("appVersion") != null) server.putAppVersion(System.getProperty("appVersion"));
        folder.mkdirs();
        for (String[] kv : pairs("prefs")) {
            if (kv[1].equals("true") || kv[1].equals("false")) SpUtil.saveBoolean(app, kv[0], Boolean.parseBoolean(kv[1]));
            else SpUtil.saveString(app, kv[0], kv[1]);
        }
        RxJavaHooks.setOnIOScheduler(this::counted);
        try {
            walk(server);
        } finally {
            // the walk is over, or failed: an app thread failing as the host closes the app must not end the JVM (crash screen)
            Thread.setDefaultUncaughtExceptionHandler(host);
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    private void walk(HttpServerStandIn server) throws Exception {
        open(new Intent(app, LaunchActivity.class), null);
        settle(0);
        for (String step : System.getProperty("steps", "wait:2500").split(";")) {
            if (step.isBlank()) continue;
            String[] kv = step.trim().split(":", 2);
            int wait = 0;
            switch (kv[0]) {
                case "tap": tap(step, view(kv[1])); break;
                case "type": {
                    String[] it = kv[1].split("=", 2);
                    View v = view(it[0]);
                    if (reached(step, v, true) && brought(step, v)) ((TextView) v).setText(it[1]);
                    break;
                }
                case "item": {
                    String[] it = kv[1].split("=", 2);
                    View v = view(it[0]);
                    if (reached(step, v, true)) item(step, v, Integer.parseInt(it[1]));
                    break;
                }
                case "text": tap(step, text(step, kv[1])); break;
                case "drag": {
                    // a finger pressed on the middle of the view's visible part, moved DY pixels down (up when negative) in ten moves
                    // 16 ms apart, as a screen reports a finger, and lifted; DX,DY moves it DX pixels sideways too,
                    // pressed half the view's height in from the side it moves away from (where a slider's knob rests);
                    // the window takes the touch, so a page or list holding the view scrolls as under a finger
                    String[] it = kv[1].split("=", 2);
                    View v = view(it[0]);
                    if (!reached(step, v, false) || !brought(step, v)) break;
                    String[] d = it[1].split(",");
                    float dx = d.length > 1 ? Float.parseFloat(d[0]) : 0, dy = Float.parseFloat(d[d.length - 1]);
                    float half = v.getHeight() / 2f;
                    int[] at = new int[2];
                    v.getLocationInWindow(at);
                    Rect seen = new Rect();
                    v.getGlobalVisibleRect(seen);
                    float x = dx > 0 ? at[0] + half : dx < 0 ? at[0] + v.getWidth() - half : seen.exactCenterX();
                    ScreenTestSupport.finger(v.getRootView(), x, seen.exactCenterY(), dx, dy);
                    break;
                }
                case "notify-access":
                    Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                            new ComponentName(app, MessageNotifyCollectService.class).flattenToString());
                    break;
                case "wait": wait = Integer.parseInt(kv[1]); break;
                case "back": current.onBackPressed(); break;
                case "drop": band.dropLink(); break;
                case "press": band.press(kv[1]); break;
                case "band": { String[] it = kv[1].split("=", 2); setField(band, it[0], it[1]); break; }
                case "offline": server.offline(); break;
                case "online": server.online(); break;
                case "location": {
                    String[] ll = kv[1].split(",");
                    PlayServicesStandIn.setLocation(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
                    break;
                }
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            settle(wait);
        }
        if (band.weatherCity != null) System.out.println("band: weather of " + band.weatherCity);
        if (!band.worldClocks.isEmpty()) System.out.println("band: world clocks " + band.worldClocks.size());
        if (band.watchFace.size() > 0) System.out.println("band: watch face of " + band.watchFace.size()
                + " bytes, CRC " + BandStandIn.crc16(band.watchFace.toByteArray()));
        if (band.jieli) System.out.println("band: watch face " + band.jlCurrentDial
                + (band.jlCustomBg == null ? "" : ", background " + band.jlCustomBg + " of " + band.jlFiles.get(band.jlCustomBg) + " bytes"));
        for (Map.Entry<Integer, int[]> alarm : band.multiAlarms.entrySet()) System.out.printf("band: alarm %d at %02d:%02d, repeat %d%n",
                alarm.getKey(), alarm.getValue()[0], alarm.getValue()[1], alarm.getValue()[3]);
        if (band.bpModel == 1) System.out.println("band: BP private mode, " + band.bpModelHigh + "/" + band.bpModelLow);
    }

    /** RxJava's io threads, each piece of work given to them at once kept in ioWork until it has run. */
    private Scheduler counted(Scheduler io) {
        return new Scheduler() {
            @Override
            public Worker createWorker() {
                Worker worker = io.createWorker();
                return new Worker() {
                    @Override
                    public Subscription schedule(Action0 action) {
                        Subscription work = worker.schedule(action);
                        ioWork.add(work);
                        return work;
                    }

                    @Override
                    public Subscription schedule(Action0 action, long delay, TimeUnit unit) {
                        return worker.schedule(action, delay, unit);
                    }

                    @Override
                    public void unsubscribe() {
                        worker.unsubscribe();
                    }

                    @Override
                    public boolean isUnsubscribed() {
                        return worker.isUnsubscribed();
                    }
                };
            }
        };
    }

    /** Whether work given to RxJava's io threads (a server call, until its answer is handed to the main looper) is in flight. */
    private boolean serverCalls() {
        synchronized (ioWork) {
            ioWork.removeIf(Subscription::isUnsubscribed);
            return !ioWork.isEmpty();
        }
    }

    /** The phone: Google Play services, Bluetooth LE, a back camera, music at half volume, and the gallery and contacts given. */
    private void phone() throws Exception {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(gms);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        String camera = System.getProperty("camera");
        PhoneStandIn.CameraWithPicture.picture = camera != null ? Files.readAllBytes(new File(camera).toPath()) : picture();
        if (System.getProperty("gallery") != null) PhoneStandIn.gallery(new File(System.getProperty("gallery")));
        if (System.getProperty("contacts") != null) contacts.addAll(PhoneStandIn.contacts(System.getProperty("contacts")));
    }

    /** A plain 640x480 JPEG: sky, ground and a sun. */
    private static byte[] picture() {
        Bitmap bmp = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.rgb(120, 180, 235));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(70, 150, 60));
        canvas.drawRect(0, 320, 640, 480, paint);
        paint.setColor(Color.rgb(250, 210, 60));
        canvas.drawCircle(480, 120, 60, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The KEY=VALUE pairs of a property, separated by ';'. */
    private static List<String[]> pairs(String property) {
        List<String[]> pairs = new ArrayList<>();
        for (String pair : System.getProperty(property, "").split(";")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) pairs.add(kv);
        }
        return pairs;
    }

    private static void setField(Object owner, String name, String value) throws Exception {
        Field field = owner.getClass().getField(name);
        Class<?> type = field.getType();
        if (type == int.class) field.setInt(owner, Integer.parseInt(value));
        else if (type == boolean.class) field.setBoolean(owner, Boolean.parseBoolean(value));
        else if (type == String.class) field.set(owner, value);
        else if (type == int[].class) {
            String[] parts = value.split(",");
            int[] numbers = new int[parts.length];
            for (int i = 0; i < parts.length; i++) numbers[i] = Integer.parseInt(parts[i].trim());
            field.set(owner, numbers);
        } else throw new IllegalArgumentException("band field " + name + " is a " + type.getSimpleName());
    }

    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        for (View window : windows()) {
            View v = window.findViewById(id);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
    }

    /** The windows a tap reaches, the top one first: the dialogs and pop-ups over the current screen, then the screen. */
    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> all = windowManager.getViews();
        View screen = current.getWindow().getDecorView();
        List<View> windows = new ArrayList<>();
        List<View> screens = new ArrayList<>();
        for (Screen open : this.screens) screens.add(open.controller.get().getWindow().getDecorView());
        for (int i = all.size() - 1; i >= 0; i--) {
            View window = all.get(i);
            Context owner = window.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            // a dialog of another screen is not reached
            if (window.isShown() && !screens.contains(window) && (owner == current || !(owner instanceof Activity))) windows.add(window);
        }
        windows.add(screen);
        return windows;
    }

    /** Taps row n of a ListView, GridView or RecyclerView once it shows, the list and the page holding it dragged toward it. */
    private void item(String step, View list, int n) {
        View row = null;
        for (int i = 0; i < 1000; i++) {
            row = row(list, n);
            if (row != null && shows(row) || !toward(row != null ? row : list, row != null ? 0 : n < first(list) ? -1 : 1)) break;
        }
        if (row == null || !shows(row)) System.out.println("refused " + step.trim() + ": out of a finger's reach");
        else if (list instanceof AdapterView) ((AdapterView<?>) list).performItemClick(row, n, ((AdapterView<?>) list).getAdapter().getItemId(n));
        else row.performClick();
    }

    /** Row n of the list as it stands, or null when the list has no view for it. */
    private static View row(View list, int n) {
        if (list instanceof AdapterView) return ((AdapterView<?>) list).getChildAt(n - ((AdapterView<?>) list).getFirstVisiblePosition());
        RecyclerView.ViewHolder holder = ((RecyclerView) list).findViewHolderForAdapterPosition(n);
        return holder == null ? null : holder.itemView;
    }

    /** The first row a list has a view for (0 for a page). */
    private static int first(View list) {
        if (list instanceof AdapterView) return ((AdapterView<?>) list).getFirstVisiblePosition();
        RecyclerView recycler = list instanceof RecyclerView ? (RecyclerView) list : null;
        return recycler == null || recycler.getChildCount() == 0 ? 0 : recycler.getChildAdapterPosition(recycler.getChildAt(0));
    }

    /**
     * The view that shows the text, in the dialog on top first: among what shows, then with the lists and pages of the
     * windows a finger reaches dragged step by step (toward their end, then back), looking again after each drag,
     * until found or nothing moves; else the step is refused.
     */
    private View text(String step, String text) {
        View found = shown(text);
        for (int dir = 1; found == null && dir >= -1; dir -= 2) {
            List<View> stuck = new ArrayList<>();
            for (View page; found == null && (page = movable(dir, stuck)) != null; found = shown(text)) {
                if (!drag(page, page, dir, Integer.MAX_VALUE)) stuck.add(page);
            }
        }
        if (found == null) System.out.println("refused " + step.trim() + ": out of a finger's reach");
        return found;
    }

    /** The view that shows the text within its window's visible part, in the dialog on top first. */
    private View shown(String text) {
        for (View window : windows()) {
            View v = find(window, text);
            if (v != null) return v;
        }
        return null;
    }

    /** The first list or page, of the windows a finger reaches, that shows and can move toward its end (dir 1) or start (-1). */
    private View movable(int dir, List<View> stuck) {
        for (View window : windows()) {
            if (underDialog(window)) break;
            View page = movable(window, dir, stuck);
            if (page != null) return page;
        }
        return null;
    }

    private static View movable(View v, int dir, List<View> stuck) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (page(v) && v.canScrollVertically(dir) && !stuck.contains(v) && v.getGlobalVisibleRect(new Rect())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View page = movable(((ViewGroup) v).getChildAt(i), dir, stuck);
            if (page != null) return page;
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getGlobalVisibleRect(new Rect())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean page(View v) {
        return v instanceof AbsListView || v instanceof RecyclerView || v instanceof ScrollView || v instanceof NestedScrollView;
    }

    private static View parent(View v) {
        return v.getParent() instanceof View ? (View) v.getParent() : null;
    }

    /**
     * Whether the view shows: its visible part (within the window and its clipping parents) holds it whole, or as much
     * of it as its parents and the window can hold (a view taller than the page holding it).
     */
    private static boolean shows(View v) {
        Rect seen = new Rect();
        if (!v.isShown() || !v.getGlobalVisibleRect(seen)) return false;
        RectF whole = new RectF(0, 0, v.getWidth(), v.getHeight());
        v.getMatrix().mapRect(whole); // as drawn (a view scaled down shows smaller)
        float width = whole.width(), height = whole.height();
        for (View p = parent(v); p != null; p = parent(p)) {
            width = Math.min(width, p.getWidth());
            height = Math.min(height, p.getHeight());
        }
        return seen.width() >= width - 1 && seen.height() >= height - 1;
    }

    /** Brings the view into the window's visible part as a finger would (toward); else the step is refused. */
    private boolean brought(String step, View v) {
        for (int i = 0; i < 1000 && !shows(v); i++) {
            if (!toward(v, 0)) break;
        }
        if (!shows(v)) System.out.println("refused " + step.trim() + ": out of a finger's reach");
        return shows(v);
    }

    /**
     * One drag of a finger toward the view, on the innermost list or page holding it that can move toward it (want:
     * through the list v itself, toward its rows above, -1, or below, 1); whether the view moved.
     */
    private boolean toward(View v, int want) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        int top = at[1], bottom = top + v.getHeight();
        Rect seen = new Rect();
        for (View page = want != 0 ? v : parent(v); page != null; page = parent(page)) {
            if (!page(page) || !page.getGlobalVisibleRect(seen)) continue;
            int dir = page == v ? want : top < seen.top && bottom <= seen.bottom ? -1 : top > seen.top && bottom > seen.bottom ? 1 : 0;
            if (dir == 0 || !page.canScrollVertically(dir)) continue;
            return drag(v, page, dir, page == v ? Integer.MAX_VALUE : dir < 0 ? seen.top - top : Math.min(top - seen.top, bottom - seen.bottom));
        }
        return false;
    }

    /**
     * A finger pressed on the middle of the list or page's visible part and moved (up for what lies below it, dir 1;
     * down for what lies above, -1) the distance needed, at most a quarter of what shows of it, through the window;
     * the list or page comes to rest (a fling runs out). Whether the view, or a list or page inside it (which may take
     * the drag), moved.
     */
    private boolean drag(View v, View page, int dir, int need) {
        Rect seen = new Rect();
        page.getGlobalVisibleRect(seen);
        String before = spot(v) + inner(v), now = before, last;
        ScreenTestSupport.finger(v.getRootView(), seen.exactCenterX(), seen.exactCenterY(), 0,
                -dir * (Math.min(need, seen.height() / 4) + ViewConfiguration.get(page.getContext()).getScaledTouchSlop()));
        for (int i = 0, still = 0; i < 300 && still < 3; i++) {
            last = now;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            now = spot(v) + inner(v);
            still = now.equals(last) ? still + 1 : 0;
        }
        return !now.equals(before);
    }

    /** Where the view stands in its window, its scroll and, for a list, its first row and where that stands. */
    private static String spot(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View child = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 ? ((ViewGroup) v).getChildAt(0) : null;
        return at[0] + "," + at[1] + "," + v.getScrollY() + "," + first(v) + (child == null ? "" : "," + child.getTop());
    }

    /** Where every list or page inside the view stands. */
    private static String inner(View v) {
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            s += (page(child) ? ";" + spot(child) : "") + inner(child);
        }
        return s;
    }

    /**
     * Whether a finger reaches the view: shown (it and its parents visible, attached, of some size), not under a dialog
     * and, when asked, enabled; else the step is refused.
     */
    private boolean reached(String step, View v, boolean enabled) {
        String why = !v.isShown() || v.getWidth() == 0 || v.getHeight() == 0 ? "not shown" : underDialog(v) ? "under a dialog"
                : enabled && !v.isEnabled() ? "not enabled" : null;
        if (why != null) System.out.println("refused " + step.trim() + ": " + why);
        return why == null;
    }

    /** Whether a window over the view's own takes every touch (a dialog, a focusable pop-up), so that no finger reaches the view. */
    private boolean underDialog(View v) {
        for (View window : windows()) {
            if (window == v.getRootView()) return false;
            int passes = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & passes) == 0) return true;
        }
        return false;
    }

    /** Taps the view as a finger would: the nearest clickable view or list row holding it takes the tap (a disabled one refuses it); with none, what lies under it. */
    private void tap(String step, View v) {
        if (v == null || !reached(step, v, false) || !brought(step, v)) return;
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getAdapter().getItemId(position));
                return;
            }
            if (at.isClickable()) {
                if (reached(step, at, true)) at.performClick();
                return;
            }
        }
        if (!reached(step, v, true)) return;
        // nothing holding it takes a tap: the finger's touch, on the middle of its visible part, goes on to what lies under it (a word over a control)
        Rect seen = new Rect();
        v.getGlobalVisibleRect(seen);
        ScreenTestSupport.finger(v.getRootView(), seen.exactCenterX(), seen.exactCenterY(), 0, 0);
    }

    /**
     * Runs the main looper for waitMs of app time, in steps of STEP_MS, and after each step does the phone's part
     * until nothing is left to do: runs the services started, closes the finished screens (results handed back,
     * the screen below resumed), opens the screens started; then, after a wait, goes on so in real time (10 s at
     * most) while the app's server calls or its background thread's work are in flight; saves the screen.
     */
    private void settle(int waitMs) throws Exception {
        for (int left = waitMs; ; left -= STEP_MS) {
            step(Math.min(Math.max(left, 0), STEP_MS));
            if (left <= STEP_MS) break;
        }
        if (waitMs > 0) ScreenTestSupport.settle(10000, this::serverCalls, () -> {
            step(0);
            return null;
        });
        if (screens.isEmpty()) System.out.println("the app has no screen open");
        else save();
    }

    /** One step: ms of app time on the main looper, then the phone's part until nothing is left to do. */
    private void step(int ms) throws Exception {
        // the band and the app's own threads (HTTP, timers) answer in real time meanwhile
        band.flush();
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        boolean moved = true;
        while (moved) {
            shadowOf(Looper.getMainLooper()).idle();
            moved = runServices() | closeFinished() | openStarted();
        }
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        phoneAudio();
    }

    /** Says what the app did to the phone's audio: the media keys it sent, the music volume it changed. */
    private void phoneAudio() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        for (; mediaKeys < keys.size(); mediaKeys++) {
            if (keys.get(mediaKeys).getAction() != KeyEvent.ACTION_DOWN) continue;
            for (Field key : KeyEvent.class.getFields()) {
                if (key.getName().startsWith("KEYCODE_MEDIA_") && key.getInt(null) == keys.get(mediaKeys).getKeyCode()) System.out.println("phone: media key " + key.getName());
            }
        }
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (musicVolume >= 0 && volume != musicVolume) System.out.println("phone: music volume " + musicVolume + " -> " + volume);
        musicVolume = volume;
    }

    /** Creates each service started once, gives it onStartCommand for each start, and lists the running ones. */
    private boolean runServices() throws Exception {
        boolean moved = false;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; moved = true) {
            if (intent.getComponent() == null) continue;
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; moved = true) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        for (java.util.Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (!shadowOf(service.get()).isStoppedBySelf()) continue;
            service.destroy();
            it.remove();
            moved = true;
        }
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app.getPackageName(), name);
            info.started = true;
            info.process = app.getPackageName();
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Application.ACTIVITY_SERVICE)).setServices(running);
        return moved;
    }

    /** Closes the finished screens, top first: the result goes back to who asked, the screen below resumes. */
    private boolean closeFinished() {
        boolean moved = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) continue;
            boolean top = i == screens.size() - 1;
            if (!screen.stopped) screen.controller.pause().stop();
            screen.controller.destroy();
            screens.remove(i);
            moved = true;
            if (screen.asker != null && !screen.asker.isDestroyed()) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(screen.asker).receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            if (top && !screens.isEmpty() && !screens.get(screens.size() - 1).controller.get().isFinishing()) {
                Screen below = screens.get(screens.size() - 1);
                if (below.stopped) below.controller.restart();
                below.controller.resume().postResume();
                below.stopped = false;
                current = below.controller.get();
            }
        }
        return moved;
    }

    /** Opens the screens started, in the order they were started; answers the phone's own screens. */
    private boolean openStarted() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; current != null
                && (next = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the same starts, as the plain list keeps them
        }
        for (ShadowActivity.IntentForResult next : started) {
            open(next.intent, next.requestCode >= 0 ? current : null);
        }
        return !started.isEmpty();
    }

    private void open(Intent intent, Activity asker) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // the user allows: the permissions are granted and the screen is told so
            String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            int[] results = new int[names.length];
            shadowOf(app).grantPermissions(names);
            System.out.println("allowed " + String.join(", ", names));
            shadowOf(asker).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            return;
        }
        if (Intent.ACTION_PICK.equals(intent.getAction()) && "vnd.android.cursor.dir/phone_v2".equals(intent.getType())) {
            // the contact picker: the user picks the next contact, or backs out when none is left
            Uri picked = contacts.poll();
            System.out.println("contact picker: " + (picked == null ? "no contact left" : "picked " + picked));
            if (asker != null) shadowOf(asker).receiveResult(intent, picked == null ? Activity.RESULT_CANCELED
                    : Activity.RESULT_OK, picked == null ? null : new Intent().setData(picked));
            return;
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            if (resolved != null) component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app.getPackageName())) {
            System.out.println("outside the app, not opened: " + intent);
            return;
        }
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // the launch mode (the merged manifest's) and the flags: an open screen of the class may come forward
        int mode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        int keep = (intent.getFlags() & newTask) == newTask ? 0 : screens.size();
        Screen found = null;
        for (int i = keep - 1; i >= 0; i--) {
            Activity open = screens.get(i).controller.get();
            if (open.isFinishing() || !open.getClass().getName().equals(component.getClassName())) continue;
            if (clearTop || singleTop && i == keep - 1) {
                found = screens.get(i);
                keep = i + 1;
                // CLEAR_TOP alone on a standard screen: it closes too and opens anew
                if (!singleTop && mode == ActivityInfo.LAUNCH_MULTIPLE) { found = null; keep = i; }
            }
            break;
        }
        boolean resumed = found != null && keep == screens.size();
        while (screens.size() > keep) {
            // a new task: the phone closes every open screen first; a screen brought forward, those above it
            Screen old = screens.remove(screens.size() - 1);
            old.controller.get().finish();
            if (!old.stopped) old.controller.pause().stop();
            old.controller.destroy();
        }
        if (found != null) {
            // it comes forward and gets the intent (onNewIntent)
            if (found.stopped) found.controller.restart();
            else if (resumed) found.controller.pause();
            found.controller.newIntent(intent).resume().postResume();
            found.stopped = false;
            current = found.controller.get();
            System.out.println("brought forward: " + current.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idle();
            save();
            return;
        }
        Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (below != null && !below.stopped) below.controller.pause();
        Screen screen = new Screen();
        screen.asker = asker;
        screen.intent = intent;
        screen.controller = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup();
        // a translucent screen (Google sign-in's) leaves the one below seen: paused, not stopped
        android.content.res.TypedArray theme = screen.controller.get().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = theme.getBoolean(0, false);
        theme.recycle();
        if (below != null && !below.stopped && !translucent) {
            below.controller.stop();
            below.stopped = true;
        }
        screens.add(screen);
        current = screen.controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        save();
    }

    private void save() throws Exception {
        String name = String.format("%02d-%s", ++shot, current.getClass().getSimpleName());
        List<View> windows = windows();
        write(name, windows.get(windows.size() - 1));
        for (int i = windows.size() - 2; i >= 0; i--) write(name + "-dialog" + (i == 0 ? "" : String.valueOf(i + 1)), windows.get(i));
        System.out.println("screen " + name);
    }

    private void write(String name, View decor) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.jumpDrawablesToCurrentState(); // the check boxes drawn as they stand, not at their ticks' first frame
        decor.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(new File(folder, name + ".txt"))) {
            dump(decor, 0, out);
        }
    }

    private void dump(View v, int depth, PrintWriter out) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safeName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        out.println("  ".repeat(depth) + v.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + 1, out);
        }
    }

    private String safeName(int id) {
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }
}
