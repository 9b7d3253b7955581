/*
 * Binds the widgets, click handlers and text resources of an EcgDetailG01Activity screen, and
 * releases them in unbind. It follows the same sequence as the other detail bindings: find each
 * required view under a source view, assign it to the activity, attach a debounced click listener
 * that forwards to an activity method, then load ten strings from resources. The waveform view is
 * looked up under ecg_list_ecgresult_g01 and typed EcgHeartDetailViewG01, and an extra
 * tvPowerChange button calls changePower. unbind must follow the constructor and runs once: it
 * detaches nine listeners, clears eleven view fields and then calls the superclass.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.EcgHeartDetailViewG01;

public class EcgDetailG01Activity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Bound activity; unbind nulls it and throws if it is already null.
     */
    private EcgDetailG01Activity target;

    /**
     * Each clickable view is held here so unbind can remove its listener, including views the
     * activity has no field for.
     */
    private View view7f090280;

    private View view7f090274;

    private View view7f090b4b;

    private View view7f090281;

    private View view7f090282;

    private View view7f0908b8;

    private View view7f0908b9;

    private View view7f090284;

    private View view7f0903e1;

    public EcgDetailG01Activity_ViewBinding(EcgDetailG01Activity target) {
        // The decor view is the search root, so this constructor needs the activity's layout
        // already inflated; any missing required view throws.
        this(target, target.getWindow().getDecorView());
    }

    public EcgDetailG01Activity_ViewBinding(final EcgDetailG01Activity target, View source) {
        // The superclass binds first with the same target and source.
        super(target, source);

        this.target = target;

        View view;
        // Each required lookup throws with the quoted field name if the id is absent or the class
        // does not match, so a broken layout fails here and not inside the activity.
        target.mBottomRepo = Utils.findRequiredViewAsType(source, R.id.view_bottom_repo, "field 'mBottomRepo'", RelativeLayout.class);
        target.mMenu = Utils.findRequiredViewAsType(source, R.id.menus, "field 'mMenu'", RelativeLayout.class);
        target.mEcgText = Utils.findRequiredViewAsType(source, R.id.no_ecg_text, "field 'mEcgText'", TextView.class);
        // The view is fetched once and used three ways: cast for screenImg, kept for unbind and
        // given the onLand listener.
        view = Utils.findRequiredView(source, R.id.ecg_detail_screen_small, "field 'screenImg' and method 'onLand'");
        target.screenImg = Utils.castView(view, R.id.ecg_detail_screen_small, "field 'screenImg'", ImageView.class);
        view7f090280 = view;
        // The listener captures the activity, keeping it reachable from the view until unbind; a
        // repeated tap before clicks are re-enabled on the main thread is dropped by the
        // debouncing base.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLand();
            }
        });
        target.headLayout = Utils.findRequiredViewAsType(source, R.id.history_ecg_head, "field 'headLayout'", RelativeLayout.class);
        // The activity's ecgHeartDetailView field must accept an EcgHeartDetailViewG01, and the
        // layout must contain that view under this id, or castView throws.
        target.ecgHeartDetailView = Utils.findRequiredViewAsType(source, R.id.ecg_list_ecgresult_g01, "field 'ecgHeartDetailView'", EcgHeartDetailViewG01.class);
        view = Utils.findRequiredView(source, R.id.ecg_detail_play, "field 'playView' and method 'onPlay'");
        target.playView = Utils.castView(view, R.id.ecg_detail_play, "field 'playView'", ImageView.class);
        view7f090274 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlay();
            }
        });
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.ecg_detail_progress, "field 'mProgressBar'", ProgressBar.class);
        target.speedTv = Utils.findRequiredViewAsType(source, R.id.ecg_detail_speed_tv, "field 'speedTv'", TextView.class);
        target.desTv = Utils.findRequiredViewAsType(source, R.id.detail_result_des, "field 'desTv'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
        // The two speed controls are click-only bindings with no activity field.
        view = Utils.findRequiredView(source, R.id.ecg_detail_speed_left, "method 'leftLevel'");
        view7f090281 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leftLevel();
            }
        });
        view = Utils.findRequiredView(source, R.id.ecg_detail_speed_right, "method 'leftRight'");
        view7f090282 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.leftRight();
            }
        });
        // tvPowerChange is also click-only, so unbind clears only its private field and listener,
        // with no activity field to null.
        view = Utils.findRequiredView(source, R.id.tvPowerChange, "method 'changePower'");
        view7f090b4b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePower();
            }
        });
        // Two views, repo_left_img and repo_left_tv, route to onRepo, each through its own
        // listener that unbind removes separately.
        view = Utils.findRequiredView(source, R.id.repo_left_img, "method 'onRepo'");
        view7f0908b8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRepo();
            }
        });
        view = Utils.findRequiredView(source, R.id.repo_left_tv, "method 'onRepo'");
        view7f0908b9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRepo();
            }
        });
        // Only onStop is passed the clicked view; the other handlers take no arguments.
        view = Utils.findRequiredView(source, R.id.ecg_detail_stop, "method 'onStop'");
        view7f090284 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStop(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.head_img_backlayout, "method 'back'");
        view7f0903e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });

        // Resource strings are copied at bind time from the source view's context; they are not
        // refreshed unless the screen binds again.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.headEcg = res.getString(R.string.ai_ecg_detail_title);
        target.mStrTime = res.getString(R.string.ai_ecg_bpm);
        target.mStrMsec = res.getString(R.string.ai_msec);
        target.noEcgSignal = res.getString(R.string.ai_no_ecg_singal_data_tip);
        target.mNoData = res.getString(R.string.command_nodata);
        target.mStrStopReplay = res.getString(R.string.ai_please_stop_replay);
        target.normalStr = res.getString(R.string.ai_ecg_test_normal_new_tip);
        target.unNormalStr = res.getString(R.string.ai_ecg_test_noresult_tip);
        target.heartRateLow = res.getString(R.string.ai_heart_rate_low);
        target.heartRateHight = res.getString(R.string.ai_heart_rate_hight);
    }

    @Override
    public void unbind() {
        // Taking target into a local and nulling the field first means a second unbind throws
        // immediately.
        EcgDetailG01Activity target = this.target;
        // A second unbind call ends here with an exception rather than dereferencing private
        // fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // String fields are left alone; only the view references are cleared.
        target.mBottomRepo = null;
        target.mMenu = null;
        target.mEcgText = null;
        target.screenImg = null;
        target.headLayout = null;
        target.ecgHeartDetailView = null;
        target.playView = null;
        target.mProgressBar = null;
        target.speedTv = null;
        target.desTv = null;
        target.progressBar = null;

        // Each pair removes the listener, which holds the activity, and then drops the binding's
        // own view reference.
        view7f090280.setOnClickListener(null);
        view7f090280 = null;
        view7f090274.setOnClickListener(null);
        view7f090274 = null;
        view7f090281.setOnClickListener(null);
        view7f090281 = null;
        view7f090282.setOnClickListener(null);
        view7f090282 = null;
        // The tvPowerChange listener is released with the others even though it has no field in
        // the activity.
        view7f090b4b.setOnClickListener(null);
        view7f090b4b = null;
        view7f0908b8.setOnClickListener(null);
        view7f0908b8 = null;
        view7f0908b9.setOnClickListener(null);
        view7f0908b9 = null;
        view7f090284.setOnClickListener(null);
        view7f090284 = null;
        view7f0903e1.setOnClickListener(null);
        view7f0903e1 = null;

        // The superclass releases its bindings last.
        super.unbind();
    }
}
