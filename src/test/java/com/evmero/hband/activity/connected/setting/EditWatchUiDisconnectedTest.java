package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.modle.UIDataCustom;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A harmless mistake the editor checks for: saving a DIY face while the band is disconnected
 * sends nothing and gives the app's disconnected message. Its face colours stand in one row wider
 * than the window, which a finger's drag moves along to the last colour.
 */
@RunWith(RobolectricTestRunner.class)
public class EditWatchUiDisconnectedTest {

    @Test
    public void saveWithBandDisconnectedShowsMessage() {
        Context context = ApplicationProvider.getApplicationContext();
        // The band's DIY base info as read on the watch-face menu: default face, 240x240 screen.
        UIDataCustom info = new UIDataCustom(0x10000, 0x20000, 2, 1, 1, 1, 2, 0xFFFFFF, 0, 0, 1);
        SpUtil.saveString(context, "ui_coustom_baseinfo", new Gson().toJson(info));
        SpUtil.saveBoolean(context, "ble_is_connect_device_success", false);

        EditWatchUi_240240Activity activity = Robolectric.buildActivity(EditWatchUi_240240Activity.class).setup().get();
        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(context.getString(R.string.command_ble_disconnect_toast), ShadowToast.getTextOfLatestToast());
    }

    /** A window tall enough for the whole page: the finger moves only the colours' row. */
    @Test
    @Config(qualifiers = "w320dp-h2000dp")
    public void fingerReachesLastColour() {
        Context context = ApplicationProvider.getApplicationContext();
        UIDataCustom info = new UIDataCustom(0x10000, 0x20000, 2, 1, 1, 1, 2, 0xFFFFFF, 0, 0, 1);
        SpUtil.saveString(context, "ui_coustom_baseinfo", new Gson().toJson(info));
        EditWatchUi_240240Activity activity = Robolectric.buildActivity(EditWatchUi_240240Activity.class).setup().get();
        GridView colours = activity.findViewById(R.id.multi_scene_gridview);
        View window = activity.getWindow().getDecorView();
        View last = colours.getChildAt(colours.getCount() - 1);
        int[] at = new int[2];
        colours.getLocationInWindow(at);
        ScreenTestSupport.finger(window, window.getWidth() - 20, at[1] + colours.getHeight() / 2f, -window.getWidth(), 0);
        ScreenTestSupport.idle();
        last.getLocationInWindow(at);
        assertTrue(at[0] >= 0 && at[0] + last.getWidth() <= window.getWidth() && at[1] + last.getHeight() <= window.getHeight());
    }
}
