/*
 * Checks the notification-forwarding screen against a BandLink band whose messageSwitches array
 * holds one slot per app, with 1 and 2 as the values seen for on and off. One test flips the
 * WeChat switch and waits until both the band's slot and the stored flag agree, then checks that
 * the other-apps slot is untouched and that its row opens PackageListActivity. A second test
 * grants a single permission and opens the help page from the header to read what it shows.
 */
package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.PackageListActivity;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.activity.setting.MessageSettingHelpActivity;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Notification forwarding: a switch goes to the band (0xAD), the band's answer is kept, the other-apps row opens the app list, the help page shows the permissions. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    @Test
    public void wechatForwardingOnThenOtherAppsList() throws Exception {
        BandLink link = BandLink.start();
        try {
            // the band forwards WeChat and other apps, both off
            link.band.messageSwitches[4] = 2;
            link.band.messageSwitches[19] = 2;
            // The switches are set before connecting, so the band reports them when the app reads
            // its state.
            link.connect();
            // Lists the app's notification service in the secure setting
            // enabled_notification_listeners, so the screen finds notification access already
            // granted.
            Settings.Secure.putString(link.app.getContentResolver(), "enabled_notification_listeners",
                    link.app.getPackageName() + "/com.evmero.hband.NotifyService");
            MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class)
                    .setup().visible().get();
            ScreenTestSupport.idle();
            // Before the click the stored WeChat flag is false, matching the band's off value of
            // 2.
            assertFalse(SpUtil.getBoolean(link.app, "msg_is_open_wechat", false));

            activity.findViewById(R.id.msg_setting_wechattoggle).performClick();
            // Waits for both the band's slot turning to 1 and the stored flag turning true, since
            // the flag is written only once the band has answered.
            link.await(() -> link.band.messageSwitches[4] == 1 && SpUtil.getBoolean(link.app, "msg_is_open_wechat", false));
            assertTrue(activity.sbWechat.isChecked());
            // The other-apps slot stays 2, so the click changes only WeChat's slot.
            assertEquals(2, link.band.messageSwitches[19]);
            assertFalse(activity.isFinishing());

            activity.findViewById(R.id.msg_setting_other_lay).performClick();
            // Row clicks start activities without running them, so the next started intent shows
            // which screen would open.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PackageListActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            link.destroy();
        }
    }

    @Test
    public void helpPageShowsWhichPermissionsAreGranted() {
        BandFrames band = new BandFrames().connected();
        // Only READ_SMS is granted, so the help rows can be checked with one permission present
        // and the others absent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().visible().get();
        BandFrames.idle();
        activity.findViewById(R.id.head_img_right_tv).performClick();
        BandFrames.idle();
        MessageSettingHelpActivity help = ScreenTestSupport.follow(activity, MessageSettingHelpActivity.class);
        // With that single grant, the two help rows show different strings.
        assertEquals(help.getString(R.string.autoreboot_open), ((TextView) help.findViewById(R.id.autoboot_help_text_2_2)).getText().toString());
        assertEquals(help.getString(R.string.autoreboot_setting), ((TextView) help.findViewById(R.id.autoboot_help_text_1_2)).getText().toString());
    }
}
