package com.evmero.hband.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;

import com.evmero.hband.R;
import com.evmero.hband.httputil.ServerTestSupport;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

/**
 * What the screen tests share: the server stand-in, waiting on the main looper, following the
 * activity a screen starts, and the dialog it shows.
 */
public final class ScreenTestSupport {
    private ScreenTestSupport() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    public static HttpServerStandIn server() throws Exception {
        return ServerTestSupport.server();
    }

    public static String newAccount() {
        return ServerTestSupport.newAccount();
    }

    /** A user who set the app up without an account (the tourist path), with a full profile. */
    public static void tourist() {
        SpUtil.saveBoolean(app(), "account_is_tourist", true);
        SpUtil.saveBoolean(app(), "never_login_in", false);
        SpUtil.saveString(app(), "info_account_name", "tourister");
        UserBean user = new UserBean();
        user.setAccount("tourister");
        user.setNickname("Runner");
        user.setSex("M");
        user.setBirthDate("1990-01-01");
        user.setStature("175");
        user.setWeight("70.0");
        user.setSkinColor(2);
        user.setTargetStep("8000");
        user.setTargetSleepTime("8.0");
        user.save();
        SqlHelperUtil.saveUserBean(app(), user);
    }

    /**
     * Runs the main looper. ButterKnife's click debounce is one static flag that a click on a
     * screen closed before the flag was reset leaves off for every later test, so it is set again.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits up to 10 s for the condition, running the main looper meanwhile. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Waits until the app's background thread has done the work given to it so far and the main
     * looper what that work handed back; twice, for work the main thread gives on in turn.
     */
    public static void settle() throws Exception {
        if (!settle(20000, () -> false, () -> { idle(); return null; })) fail("timed out");
        idle();
    }

    /**
     * Runs idle (the main looper, and what else the caller does meanwhile) until the app's background thread has
     * done the work given to it so far and the main looper what that work handed back, twice, for work the main
     * thread gives on in turn, and busy (other work in flight) is over; false when maxMillis of real time pass first.
     */
    public static boolean settle(long maxMillis, Callable<Boolean> busy, Callable<?> idle) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        for (int round = 0; round < 2; round++) {
            AtomicBoolean done = new AtomicBoolean();
            HBThreadPools.getInstance().execute(() -> done.set(true));
            for (idle.call(); !done.get() || busy.call(); idle.call()) {
                if (System.currentTimeMillis() > end) return false;
                Thread.sleep(20);
            }
        }
        return true;
    }

    /** The activity the screen started last, which must be of the given class. */
    public static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Launches the activity the way the started intent says. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = started(from, expected);
        T next = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return next;
    }

    /**
     * A finger on the screen's Share: the picture the screen hands the phone's share chooser (ShareUtil's, made on
     * the screen's own thread or on the UI thread), read from the file the chooser's intent streams; it must show
     * something.
     */
    public static Bitmap sharedPicture(Activity from, View share) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) {
            // what the screen started before
        }
        fingerOn(share);
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Uri stream = ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap picture;
        try (InputStream in = app().getContentResolver().openInputStream(stream)) {
            picture = BitmapFactory.decodeStream(in);
        }
        assertShows(picture, 0, picture.getHeight());
        return picture;
    }

    /** That the picture's rows from top to bottom show something: dark pixels and light ones, not one blank. */
    public static void assertShows(Bitmap picture, int top, int bottom) {
        float darkest = 1, lightest = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < picture.getWidth(); x += 2) {
                float luminance = Color.luminance(picture.getPixel(x, y));
                darkest = Math.min(darkest, luminance);
                lightest = Math.max(lightest, luminance);
            }
        }
        assertTrue("nothing shown in rows " + top + " to " + bottom, lightest - darkest > 0.5f);
    }

    /** Whether the whole view shows: not cut by the window or by the lists and pages holding it. */
    public static boolean onScreen(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** A finger's tap on the view's middle, which must lie in its window: the touch goes where the window sends it. */
    public static void fingerOn(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = view.getRootView();
        assertTrue(view.isShown() && y < window.getHeight() && x < window.getWidth());
        finger(window, x, y, 0, 0);
        idle();
    }

    /** A finger's drag through the window from the view's middle, dy pixels down (up when negative), and what it flings. */
    public static void drag(View view, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        finger(view.getRootView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0, dy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A finger pressed on the view at x, y, moved dx, dy in ten moves 16 ms apart, as a screen reports a finger, and lifted. */
    public static void finger(View v, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Presses the positive button of the alert dialog shown last. */
    public static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        if (dialog instanceof AlertDialog) {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Picks a picture of the given size through the editor's picture menu and the picture selector. */
    public static void pickPicture(View pickArea, Supplier<PopupWindow> menu, int width, int height) throws Exception {
        // the picture selector ignores a press within its double-click time of the clock's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        pickArea.performClick();
        menu.get().getContentView().findViewById(R.id.pickPhotoBtn).performClick();
        idle();

        // the selector hands back the picture it copied into its sandbox
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        File sandbox = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(sandbox)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(sandbox.getAbsolutePath());
        media.setSandboxPath(sandbox.getAbsolutePath());
        media.setMimeType("image/png");
        media.setWidth(width);
        media.setHeight(height);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        idle();
    }
}
