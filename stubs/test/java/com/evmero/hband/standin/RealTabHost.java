/*
 * Stands in for Robolectric's own TabHost shadow (ShadowTabHost and its ShadowTabSpec), which
 * keeps tabs in a list and adds each tab's indicator to the TabHost itself instead of its
 * TabWidget. The main screen's FragmentTabHost looks up its tab views through getTabWidget(), so
 * it needs the platform's own TabHost code: these shadows implement nothing and let every call
 * through. Use with @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}) or the
 * "shadows" line of robolectric.properties.
 */
package com.evmero.hband.standin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
