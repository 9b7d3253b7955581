package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The watch-face menu lists the band's built-in styles, its DIY face and its catalogue packages;
 * from the band's 0x50 base info it opens the editor and the catalogue made for the band's screen;
 * a built-in style picked is set on the band (0xC7).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStyleActivityTest {

    @Test
    public void opensEditorAndCatalogueForTheBandScreen() throws Exception {
        BandLink link = BandLink.start();
        try {
            link.connect();
            ScreenStyleActivity activity = Robolectric.buildActivity(ScreenStyleActivity.class).setup().get();
            // three built-in styles, DIY, catalogue; the band's 240x240 screen comes with its base info
            assertEquals(5, activity.styleListView.getAdapter().getCount());
            link.await(() -> !SpUtil.getString(link.app, "ui_server_baseinfo", "").isEmpty()
                    && !SpUtil.getString(link.app, "ui_coustom_baseinfo", "").isEmpty());

            shadowOf(activity.styleListView).performItemClick(3);
            Intent editor = shadowOf(activity).getNextStartedActivity();
            assertEquals(EditWatchUi_240240Activity.class.getName(), editor.getComponent().getClassName());

            shadowOf(activity.styleListView).performItemClick(4);
            Intent catalogue = shadowOf(activity).getNextStartedActivity();
            assertEquals(ServerDialNewActivity.class.getName(), catalogue.getComponent().getClassName());

            shadowOf(activity.styleListView).performItemClick(1);
            link.await(() -> link.band.screenStyle == 1 && SpUtil.getInt(link.app, "last_screen_style", 0) == 1);
            ScreenTestSupport.idle();
        } finally {
            link.destroy();
        }
    }
}
