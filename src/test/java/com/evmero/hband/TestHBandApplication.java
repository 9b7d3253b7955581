package com.evmero.hband;

/**
 * HBandApplication as the tests host it (robolectric.properties). On a phone an exception on a background thread
 * ends the app's own process through the crash screen's System.exit; under Robolectric that would end the whole
 * test JVM, and threads a test started can still run after it. So the host's handler is put back after set-up.
 * <p>
 * All test classes share one JVM and one classloader, so the app's statics keep what earlier tests left in them;
 * on a phone every app start is a new process and they start fresh. This application is created anew for every
 * test, so before the app's own onCreate it puts back what a new process starts with: LocalBroadcastManager's
 * instance (else receivers of never-destroyed activities of earlier tests answer, on a stale handler), the
 * process-wide busy flags (a watch-face transfer, detection or sync left "running" drops every later
 * notification/call/command), the click debounces, the JieLi authentication, the picture selector's folder, the
 * database's connection scope, Play services' location (none yet, no open requests) and FileProvider's roots (else
 * a shared file lies outside the folders of the first test that shared). In the native graphics
 * mode it first loads the native graphics on the main thread.
 */
public class TestHBandApplication extends HBandApplication {
    @Override
    public void onCreate() {
        if (org.robolectric.config.ConfigurationRegistry.get(org.robolectric.annotation.GraphicsMode.Mode.class)
                == org.robolectric.annotation.GraphicsMode.Mode.NATIVE) {
            loadNativeGraphics();
        }
        resetProcessStatics();
        Thread.UncaughtExceptionHandler host = Thread.getDefaultUncaughtExceptionHandler();
        super.onCreate();
        Thread.setDefaultUncaughtExceptionHandler(host);
        resetSingletons();
    }

    /**
     * In the native graphics mode, loads the native graphics and sets up their JNI on the main thread, before the
     * app: where a bitmap is first decoded on a background thread (Glide, in the watch-face catalogue and editors),
     * that set-up runs there and aborts the JVM ("JniConstants: Class not found: java/nio/FloatBuffer").
     */
    public static void loadNativeGraphics() {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        android.graphics.BitmapFactory.decodeStream(new java.io.ByteArrayInputStream(png.toByteArray()))
                .copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
    }

    /** Singletons the app builds from its context on first use: they are put back once this app has its context. */
    private void resetSingletons() {
        com.evmero.hband.j_l.RcspAuthManager.getInstance().setAuthPass(false);
        setField(com.evmero.hband.util.PictureSelectorManager.getInstance(), "cropFileDir",
                new com.evmero.hband.util.FileUtilQ(this).get_pack_files_hband_ui_select());
    }

    private static void resetProcessStatics() {
        set(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        set(androidx.core.content.FileProvider.class, "sCache", new java.util.HashMap<>());
        set(com.evmero.hband.util.DoubleClickCheckUtil.class, "lastClickTime", 0L);
        set(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime", 0L);
        set(com.evmero.hband.view.ServerDialogTransferDialog.class, "lastClickTime", 0L);
        set(com.evmero.hband.activity.connected.BleConnectSuccess.class, "lastClickTime", 0L);

        isUpdatingUI = false;
        isDetecting = false;
        isOTAIng = false;
        TEN_MINUTE_READ_COUNT = 0;
        com.evmero.hband.activity.MainActivity.isReadTenMinuteData = false;
        com.evmero.hband.activity.MainActivity.isReadECGData = false;
        com.evmero.hband.activity.MainActivity.isDetectRate = false;
        com.evmero.hband.activity.MainActivity.isDetectBP = false;
        com.evmero.hband.activity.MainActivity.isOAD = false;
        com.evmero.hband.ble.BluetoothService.isFindJLService = false;
        com.evmero.hband.ble.BluetoothService.isJLNotificationOpen = false;
        set(com.evmero.hband.ble.BleReadManager.class, "checkPwdPassFlag", false);

        // the scope SqlHelperUtil's queries use, as its field initialisers give it
        set(com.evmero.hband.sql.SqlHelperUtil.class, "mac", "");
        set(com.evmero.hband.sql.SqlHelperUtil.class, "account", "");
        set(com.evmero.hband.sql.SqlHelperUtil.class, "isTourist", true);
        set(com.evmero.hband.sql.SqlHelperUtil.class, "isConnected", false);
        set(com.evmero.hband.sql.SqlHelperUtil.class, "isBinder", false);
        com.evmero.hband.standin.PlayServicesStandIn.reset();
        // Google sign-in's stores (play-services 17.0.0), which keep the first app's account
        set(com.google.android.gms.auth.api.signin.internal.Storage.class, "zaak", null);
        set(com.google.android.gms.auth.api.signin.internal.zzp.class, "zzbn", null);
    }

    private static void set(Class<?> owner, String name, Object value) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setField(Object owner, String name, Object value) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            field.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
