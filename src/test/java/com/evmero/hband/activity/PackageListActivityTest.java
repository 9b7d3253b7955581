/*
 * Checks that switching on an app's notifications in PackageListActivity adds that app to
 * "notify_other_app", a list of package names each ending with a comma. The saved list already
 * holds a package whose name begins with the other one's, so the shorter name must not count as
 * saved.
 */
package com.evmero.hband.activity;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.evmero.hband.R;
import com.evmero.hband.modle.PackageBean;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list of other apps whose notifications go to the band. */
@RunWith(RobolectricTestRunner.class)
public class PackageListActivityTest {

    /**
     * Registers a package with Robolectric's package manager, using the name as package and label.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    @Test
    public void appNamedInsideASavedOneIsSavedWhenSwitchedOn() throws Exception {
        install("com.example.chat");
        install("com.example.chatplus");
        SpUtil.saveString(app(), "notify_other_app", "com.example.chatplus,");

        PackageListActivity packages = Robolectric.buildActivity(PackageListActivity.class).setup().get();
        ListView apps = packages.findViewById(R.id.package_listview);
        // The rows may appear after setup; await runs the looper until both are in.
        await(() -> apps.getAdapter().getCount() == 2);
        // Row order is not assumed; the chat row is found by name.
        int chat = "com.example.chat".equals(((PackageBean) apps.getAdapter().getItem(0)).getPackageName()) ? 0 : 1;
        View row = apps.getAdapter().getView(chat, null, apps);
        ToggleButton toggle = row.findViewById(R.id.package_open);
        // "com.example.chat" appears inside the saved text, yet must show as off.
        assertFalse(toggle.isChecked());

        toggle.performClick();

        assertTrue(toggle.isChecked());
        // The new name is appended after the old entry, with its own trailing comma.
        assertEquals("com.example.chatplus,com.example.chat,", SpUtil.getString(app(), "notify_other_app", ""));
    }
}
