/*
 * Binds the blood glucose detection screen's views, click handlers and resource values into a
 * BloodGlucoseDetectActivity after the base binding has run, and undoes that binding on unbind.
 * The constructor finds each required view in the source tree and casts it to the field's type. It
 * attaches debouncing listeners that forward taps to the activity's handler methods, then copies
 * one color and several strings from resources into activity fields. unbind must run only once per
 * binding: it nulls the activity's view fields, detaches the five listeners and calls the base
 * unbind, and a second call throws IllegalStateException.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.HomeCircleView;

public class BloodGlucoseDetectActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Activity being bound; unbind sets it to null, so a null here means the bindings were already
     * cleared.
     */
    private BloodGlucoseDetectActivity target;
    /**
     * These five views are kept only so unbind can remove their click listeners; views bound just
     * to fields are not kept here.
     */
    private View ivStartView;
    private View tvNormalModelView;
    private View tvPrivateModelView;
    private View headImgRightView;
    private View tvBloodGlucosePrivateView;

    public BloodGlucoseDetectActivity_ViewBinding(BloodGlucoseDetectActivity target) {
        // Binding against the window's decor view means every id is searched in the whole window's
        // view tree.
        this(target, target.getWindow().getDecorView());
    }

    public BloodGlucoseDetectActivity_ViewBinding(final BloodGlucoseDetectActivity target, View source) {
        // The base binding runs first, so the base activity's fields are bound before this
        // screen's.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description string is used in that
        // error message; castView then checks the type.
        view = Utils.findRequiredView(source, R.id.ivStart, "field 'ivStart' and method 'onBloodGlucoseBtnClick'");
        target.ivStart = Utils.castView(view, R.id.ivStart, "field 'ivStart'", ImageView.class);
        ivStartView = view;
        // ButterKnife's debouncing listener filters rapid repeat taps before forwarding the view
        // to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBloodGlucoseBtnClick(p0);
            }
        });
        target.ivBloodGlucoseDetect = Utils.findRequiredViewAsType(source, R.id.ivBloodGlucoseDetect, "field 'ivBloodGlucoseDetect'", ImageView.class);
        target.tvDetectInfo = Utils.findRequiredViewAsType(source, R.id.tvDetectInfo, "field 'tvDetectInfo'", TextView.class);
        target.tvBGValue = Utils.findRequiredViewAsType(source, R.id.tvBGValue, "field 'tvBGValue'", TextView.class);
        target.tvBGUnit = Utils.findRequiredViewAsType(source, R.id.tvBGUnit, "field 'tvBGUnit'", TextView.class);
        target.cvDetectProgress = Utils.findRequiredViewAsType(source, R.id.cvBGDetect, "field 'cvDetectProgress'", HomeCircleView.class);
        // Both mode buttons forward to the same onClickEvent, which receives the tapped view and
        // must tell the two apart by it.
        view = Utils.findRequiredView(source, R.id.tvNormalModel, "field 'tvNormalModel' and method 'onClickEvent'");
        target.tvNormalModel = Utils.castView(view, R.id.tvNormalModel, "field 'tvNormalModel'", TextView.class);
        tvNormalModelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPrivateModel, "field 'tvPrivateModel' and method 'onClickEvent'");
        target.tvPrivateModel = Utils.castView(view, R.id.tvPrivateModel, "field 'tvPrivateModel'", TextView.class);
        tvPrivateModelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickEvent(p0);
            }
        });
        // Bound as a plain View with no cast, because the field only needs View methods.
        target.vBloodGlucosePrivateSettings = Utils.findRequiredView(source, R.id.llBloodGlucosePrivateSetting, "field 'vBloodGlucosePrivateSettings'");
        target.tvProgress = Utils.findRequiredViewAsType(source, R.id.middle_progress_tv, "field 'tvProgress'", TextView.class);
        target.tvBGLevel = Utils.findRequiredViewAsType(source, R.id.tvBGLevel, "field 'tvBGLevel'", TextView.class);
        target.vRoot = Utils.findRequiredView(source, R.id.vRoot, "field 'vRoot'");
        // The right header image is bound only for its click, and the activity keeps no field for
        // it; its handler takes no arguments.
        view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
        headImgRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvBloodGlucosePrivate, "method 'onBloodGlucoseSettingsClick'");
        tvBloodGlucosePrivateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBloodGlucoseSettingsClick();
            }
        });

        // Resources are resolved from the source view's context, so they follow that context's
        // configuration.
        Context context = source.getContext();
        Resources res = context.getResources();

        // ContextCompat.getColor resolves the color on all API levels, including those before
        // Context.getColor existed.
        target.white = ContextCompat.getColor(context, R.color.white);
        target.titleBloodGlucoseTest = res.getString(R.string.ai_blood_glucose_test);
        target.mStrDeviceBusy = res.getString(R.string.ai_device_busy);
        target.mStrLowPower = res.getString(R.string.ai_ui_low_battery_remind_1);
        target.mStrUnSupport = res.getString(R.string.unsupport_function);
        target.mStrTesting = res.getString(R.string.watch_is_busy);
        target.mStrWearingError = res.getString(R.string.ai_temperature_des_2);
        target.toSettingTips = res.getString(R.string.ai_blood_glucose_personal_setting_alert);
        target.mIsReading = res.getString(R.string.command_ble_device_isreading);
    }

    @CallSuper
    @Override
    public void unbind() {
        // A local copy lets the activity's fields be cleared after this.target has already been
        // set to null.
        BloodGlucoseDetectActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivStart = null;
        target.ivBloodGlucoseDetect = null;
        target.tvDetectInfo = null;
        target.tvBGValue = null;
        target.tvBGUnit = null;
        target.cvDetectProgress = null;
        target.tvNormalModel = null;
        target.tvPrivateModel = null;
        target.vBloodGlucosePrivateSettings = null;
        target.tvProgress = null;
        target.tvBGLevel = null;
        target.vRoot = null;

        // Removing each listener drops the anonymous class's reference to the activity before the
        // stored view is released.
        ivStartView.setOnClickListener(null);
        ivStartView = null;
        tvNormalModelView.setOnClickListener(null);
        tvNormalModelView = null;
        tvPrivateModelView.setOnClickListener(null);
        tvPrivateModelView = null;
        headImgRightView.setOnClickListener(null);
        headImgRightView = null;
        tvBloodGlucosePrivateView.setOnClickListener(null);
        tvBloodGlucosePrivateView = null;

        // The base unbind runs last, after this screen's own fields and listeners are cleared.
        super.unbind();
    }
}
