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
    public void wechatForwardingOnThenOtherAppsList() {
        BandFrames band = new BandFrames().connected();
        Settings.Secure.putString(band.context.getContentResolver(), "enabled_notification_listeners",
                band.context.getPackageName() + "/com.evmero.hband.NotifyService");
        SpUtil.saveBoolean(band.context, "msg_is_open_phonecall", false);
        SpUtil.saveBoolean(band.context, "msg_is_support_wechat", true);
        SpUtil.saveBoolean(band.context, "msg_is_support_other", true);
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class)
                .setup().visible().get();
        BandFrames.idle();

        activity.findViewById(R.id.msg_setting_wechattoggle).performClick();
        BandFrames.idle();
        byte[] sent = band.last(0xAD);
        assertEquals(1, sent[1]);
        assertEquals(1, sent[4]);   // wechat supported and on
        assertEquals(2, sent[19]);  // other apps supported and off
        assertFalse(SpUtil.getBoolean(band.context, "msg_is_open_wechat", false));

        band.answer("device_msg_oprate", BandFrames.frame(0xAD, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2));
        assertTrue(SpUtil.getBoolean(band.context, "msg_is_open_wechat", false));
        assertTrue(activity.sbWechat.isChecked());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.msg_setting_other_lay).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PackageListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void helpPageShowsWhichPermissionsAreGranted() {
        BandFrames band = new BandFrames().connected();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_SMS);
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().visible().get();
        BandFrames.idle();
        activity.findViewById(R.id.head_img_right_tv).performClick();
        BandFrames.idle();
        MessageSettingHelpActivity help = ScreenTestSupport.follow(activity, MessageSettingHelpActivity.class);
        assertEquals(help.getString(R.string.autoreboot_open), ((TextView) help.findViewById(R.id.autoboot_help_text_2_2)).getText().toString());
        assertEquals(help.getString(R.string.autoreboot_setting), ((TextView) help.findViewById(R.id.autoboot_help_text_1_2)).getText().toString());
    }
}
