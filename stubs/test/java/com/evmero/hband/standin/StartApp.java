/*
 * The start command (README): runs the app as Robolectric hosts it, from LaunchActivity through the real
 * HBandApplication, with the server and band stand-ins started first. It follows each activity the app
 * starts and writes every screen it reaches as a PNG and a text dump of the visible views into -Dscreens
 * (default target/screens). -Dsteps walks a path, steps separated by ';':
 *   tap:ID_NAME   type:ID_NAME=text   wait:MILLISECONDS   back
 * -Dprefs sets the app's settings before the start (KEY=true|false|text, separated by ';'), e.g.
 * is_firstime_use=false for a user who has set the app up before.
 * Not part of the test run: `mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dsteps=...`.
 */
package com.evmero.hband.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmero.hband.activity.LaunchActivity;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.evmero.hband.HBandApplication.class)
public class StartApp {
    private final File folder = new File(System.getProperty("screens", "target/screens"));
    private Application app;
    private Activity current;
    private int shot;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        HttpServerStandIn.startShared().pointAppAt(app);
        BandStandIn.start(app);
        folder.mkdirs();
        for (String pref : System.getProperty("prefs", "").split(";")) {
            String[] kv = pref.split("=", 2);
            if (kv.length < 2) continue;
            if (kv[1].equals("true") || kv[1].equals("false")) SpUtil.saveBoolean(app, kv[0], Boolean.parseBoolean(kv[1]));
            else SpUtil.saveString(app, kv[0], kv[1]);
        }
        current = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        settle(0);
        for (String step : System.getProperty("steps", "wait:2500").split(";")) {
            if (step.isBlank()) continue;
            String[] kv = step.trim().split(":", 2);
            int wait = 0;
            switch (kv[0]) {
                case "tap": view(kv[1]).performClick(); break;
                case "type": {
                    String[] it = kv[1].split("=", 2);
                    ((TextView) view(it[0])).setText(it[1]);
                    break;
                }
                case "wait": wait = Integer.parseInt(kv[1]); break;
                case "back": current.onBackPressed(); break;
                case "location": {
                    String[] ll = kv[1].split(",");
                    PlayServicesStandIn.setLocation(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
                    break;
                }
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            settle(wait);
        }
    }

    private View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (v == null) v = current.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
        return v;
    }

    /** Runs the main looper (for waitMs of app time), follows started activities, saves each screen. */
    private void settle(int waitMs) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMs));
        save();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            current = Robolectric.buildActivity(cls, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            save();
        }
    }

    private void save() throws Exception {
        String name = String.format("%02d-%s", ++shot, current.getClass().getSimpleName());
        write(name, current.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) write(name + "-dialog", dialog.getWindow().getDecorView());
        System.out.println("screen " + name);
    }

    private void write(String name, View decor) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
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
