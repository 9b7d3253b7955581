/*
 * Connects a WeatherSettingActivity to its layout. It stores the unit label, toggle, location
 * prompt and prompt text as activity fields, and it routes clicks from six views to four activity
 * methods. Both the unit label and its arrow open selectWeatherType, and both the status row and
 * the send button call WeatherSettingStatus. The toggle gets no listener here. It also fills the
 * activity's string fields from resources. unbind detaches every listener and clears the view
 * fields once, and a second call throws.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class WeatherSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Cleared by unbind; null marks the bindings as already released.
     */
    private WeatherSettingActivity target;

    /**
     * Each clickable view is kept only so unbind can remove its listener.
     */
    private View view1;
    private View view2;
    private View view3;
    private View view4;
    private View view5;
    private View view6;

    public WeatherSettingActivity_ViewBinding(WeatherSettingActivity target) {
        // Falls back to the window's decor view as the search root.
        this(target, target.getWindow().getDecorView());
    }

    public WeatherSettingActivity_ViewBinding(final WeatherSettingActivity target, View source) {
        super(target, source);

        this.target = target;

        // The same view serves as the unit label field and as a click target, so it is found
        // untyped and then cast.
        view1 = Utils.findRequiredView(source, R.id.weather_item_content1, "field 'mWeatherTypeTv' and method 'selectWeatherType'");
        target.mWeatherTypeTv = Utils.castView(view1, R.id.weather_item_content1, "field 'mWeatherTypeTv'", TextView.class);
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectWeatherType();
            }
        });
        // No listener is set here; the activity registers itself as the toggle's listener in
        // initData.
        target.mWeatherToggle = Utils.findRequiredViewAsType(source, R.id.weather_toggle, "field 'mWeatherToggle'", ToggleButton.class);

        view2 = Utils.findRequiredView(source, R.id.vToSettings, "field 'v2Settings' and method 'toSetting'");
        // Stored as a plain View, so no cast is needed.
        target.v2Settings = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toSetting();
            }
        });

        target.tvNeedLocationPermission = Utils.findRequiredViewAsType(source, R.id.tvNeedP, "field 'tvNeedLocationPermission'", TextView.class);

        // The arrow has no field; it only shares the label's click action.
        view3 = Utils.findRequiredView(source, R.id.weather_item_arrow1, "method 'selectWeatherType'");
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectWeatherType();
            }
        });
        view4 = Utils.findRequiredView(source, R.id.weather_read, "method 'WeatherRead'");
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.WeatherRead();
            }
        });
        // This view and view6 both trigger WeatherSettingStatus, so either one sends the current
        // setting.
        view5 = Utils.findRequiredView(source, R.id.weather_seting_status, "method 'WeatherSettingStatus'");
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.WeatherSettingStatus();
            }
        });
        view6 = Utils.findRequiredView(source, R.id.weather_but, "method 'WeatherSettingStatus'");
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.WeatherSettingStatus();
            }
        });

        // mStrPermissionContent is not set here; the activity builds it at runtime from two
        // strings.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mStrHeadTitle = res.getString(R.string.weather_setting);
        target.mStrPermissionLocation = res.getString(R.string.permission_locaiton);
        target.mSettingStr = res.getString(R.string.autoreboot_setting);
        target.mStrWeatherF = res.getString(R.string.weather_f);
        target.mStrWeatherC = res.getString(R.string.weather_c);
        target.mSettingSuccess = res.getString(R.string.command_setting_success);
        target.mSettingFail = res.getString(R.string.command_setting_fail);

    }

    @Override
    public void unbind() {
        // Copying to a local first lets the field be nulled while the activity can still be
        // cleared.
        WeatherSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mWeatherTypeTv = null;
        target.mWeatherToggle = null;
        target.v2Settings = null;
        target.tvNeedLocationPermission = null;

        // Removing listeners drops the anonymous handlers that capture the activity.
        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view4.setOnClickListener(null);
        view4 = null;
        view5.setOnClickListener(null);
        view5 = null;
        view6.setOnClickListener(null);
        view6 = null;

        // The base class releases its own bindings after this subclass has finished.
        super.unbind();
    }
}
