/*
 * Binds an activity's watch-face editing screen to its layout: the constructor looks up every
 * required view under a root view, stores them in the activity's fields, wires seven click targets
 * to activity methods, and copies colors and strings from resources into activity fields. Lookups
 * go through the ButterKnife helpers, so a missing id or a view of the wrong class throws at bind
 * time rather than later at use. The views that get listeners are also kept in this binding's own
 * fields, because unbind needs them to detach those listeners. The constructor must run once per
 * binding, before any handler can fire, and unbind may run only once after it.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.wheelview.LoopView;

public class EditWatchUiJL_240240_Activity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * The activity being bound; it is non-null from construction until unbind, and unbind reads a
     * null here as "already cleared" and throws.
     */
    private EditWatchUiJL_240240_Activity target;
    /**
     * Each of these seven fields holds a view that was given a click listener, so unbind can
     * remove the listener without a second lookup.
     */
    private View view7f0908f3;
    private View view7f0904c6;
    private View view7f0903e5;
    private View view7f0904c5;
    private View view7f090a7e;
    private View view7f090a80;
    private View view7f090a7c;

    /**
     * Uses the window's decor view as the search root, so the activity must already have set its
     * content view; otherwise every required lookup below fails with an exception.
     */
    public EditWatchUiJL_240240_Activity_ViewBinding(EditWatchUiJL_240240_Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * The base binding is built first, then this level's views, listeners and resources are filled
     * into the same target.
     */
    public EditWatchUiJL_240240_Activity_ViewBinding(final EditWatchUiJL_240240_Activity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The quoted text is only used to build the error message when the id is absent or the
        // view is not an ImageView; it has no effect on a successful lookup.
        target.mImgSelectRect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'mImgSelectRect'", ImageView.class);
        target.mRelayout = Utils.findRequiredViewAsType(source, R.id.lay_device, "field 'mRelayout'", RelativeLayout.class);
        // This view is both stored in a field and clicked, so it is found once untyped, then cast
        // for the field, and the same instance is kept for listener removal.
        view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'mRightTv' and method 'saveWatchImgAndPosition'");
        target.mRightTv = Utils.castView(view, R.id.head_img_right_tv, "field 'mRightTv'", TextView.class);
        view7f0903e5 = view;
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still pending, so a quick double tap runs saveWatchImgAndPosition once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveWatchImgAndPosition();
            }
        });
        target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horscrollview, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.multi_scene_gridview, "field 'mGridView'", GridView.class);
        // Seven position groups follow, each a container layout plus three images: left top, right
        // top, left bottom, right bottom, top, center and bottom. Every one of the 28 lookups is
        // required, so the layout must define all of them.
        target.mTimePositionlayoutLeftTop = Utils.findRequiredViewAsType(source, R.id.lay_time_position_left_top, "field 'mTimePositionlayoutLeftTop'", LinearLayout.class);
        target.mImgLeftTop1 = Utils.findRequiredViewAsType(source, R.id.position_left_top_1, "field 'mImgLeftTop1'", ImageView.class);
        target.mImgLeftTop2 = Utils.findRequiredViewAsType(source, R.id.position_left_top_2, "field 'mImgLeftTop2'", ImageView.class);
        target.mImgLeftTop3 = Utils.findRequiredViewAsType(source, R.id.position_left_top_3, "field 'mImgLeftTop3'", ImageView.class);
        target.mTimePositionlayoutRightTop = Utils.findRequiredViewAsType(source, R.id.lay_time_position_right_top, "field 'mTimePositionlayoutRightTop'", LinearLayout.class);
        target.mImgRightTop1 = Utils.findRequiredViewAsType(source, R.id.position_right_top_1, "field 'mImgRightTop1'", ImageView.class);
        target.mImgRightTop2 = Utils.findRequiredViewAsType(source, R.id.position_right_top_2, "field 'mImgRightTop2'", ImageView.class);
        target.mImgRightTop3 = Utils.findRequiredViewAsType(source, R.id.position_right_top_3, "field 'mImgRightTop3'", ImageView.class);
        target.mTimePositionlayoutLeftBottom = Utils.findRequiredViewAsType(source, R.id.lay_time_position_left_bottom, "field 'mTimePositionlayoutLeftBottom'", LinearLayout.class);
        target.mImgLeftButtom1 = Utils.findRequiredViewAsType(source, R.id.position_left_buttom_1, "field 'mImgLeftButtom1'", ImageView.class);
        target.mImgLeftButtom2 = Utils.findRequiredViewAsType(source, R.id.position_left_buttom_2, "field 'mImgLeftButtom2'", ImageView.class);
        target.mImgLeftButtom3 = Utils.findRequiredViewAsType(source, R.id.position_left_buttom_3, "field 'mImgLeftButtom3'", ImageView.class);
        target.mTimePositionlayoutRightBottom = Utils.findRequiredViewAsType(source, R.id.lay_time_position_right_buttom, "field 'mTimePositionlayoutRightBottom'", LinearLayout.class);
        target.mImgRightButtom1 = Utils.findRequiredViewAsType(source, R.id.position_right_buttom_1, "field 'mImgRightButtom1'", ImageView.class);
        target.mImgRightButtom2 = Utils.findRequiredViewAsType(source, R.id.position_right_buttom_2, "field 'mImgRightButtom2'", ImageView.class);
        target.mImgRightButtom3 = Utils.findRequiredViewAsType(source, R.id.position_right_buttom_3, "field 'mImgRightButtom3'", ImageView.class);
        target.mTimePositionlayoutTop = Utils.findRequiredViewAsType(source, R.id.lay_time_position_center_top, "field 'mTimePositionlayoutTop'", LinearLayout.class);
        target.mImgTop1 = Utils.findRequiredViewAsType(source, R.id.position_top_1, "field 'mImgTop1'", ImageView.class);
        target.mImgTop2 = Utils.findRequiredViewAsType(source, R.id.position_top_2, "field 'mImgTop2'", ImageView.class);
        target.mImgTop3 = Utils.findRequiredViewAsType(source, R.id.position_top_3, "field 'mImgTop3'", ImageView.class);
        target.mTimePositionlayoutCenter = Utils.findRequiredViewAsType(source, R.id.lay_time_position_center_center, "field 'mTimePositionlayoutCenter'", LinearLayout.class);
        target.mImgCenter1 = Utils.findRequiredViewAsType(source, R.id.position_center_1, "field 'mImgCenter1'", ImageView.class);
        target.mImgCenter2 = Utils.findRequiredViewAsType(source, R.id.position_center_2, "field 'mImgCenter2'", ImageView.class);
        target.mImgCenter3 = Utils.findRequiredViewAsType(source, R.id.position_center_3, "field 'mImgCenter3'", ImageView.class);
        target.mTimePositionlayoutButtom = Utils.findRequiredViewAsType(source, R.id.lay_time_position_center_buttom, "field 'mTimePositionlayoutButtom'", LinearLayout.class);
        target.mImgButtom1 = Utils.findRequiredViewAsType(source, R.id.position_buttom_1, "field 'mImgButtom1'", ImageView.class);
        target.mImgButtom2 = Utils.findRequiredViewAsType(source, R.id.position_buttom_2, "field 'mImgButtom2'", ImageView.class);
        target.mImgButtom3 = Utils.findRequiredViewAsType(source, R.id.position_buttom_3, "field 'mImgButtom3'", ImageView.class);
        // From here on the layout also needs a scaled preview image and three picker groups
        // (position, up, down). Each group is a label, an arrow, a container and a LoopView,
        // though their lookup order varies.
        target.mScaleBitmap = Utils.findRequiredViewAsType(source, R.id.scale_bmp, "field 'mScaleBitmap'", ImageView.class);
        target.mTvTimePosition = Utils.findRequiredViewAsType(source, R.id.time_position_tv, "field 'mTvTimePosition'", TextView.class);
        target.mTimePositionArrow = Utils.findRequiredViewAsType(source, R.id.arrow_timePosition, "field 'mTimePositionArrow'", ImageView.class);
        target.mTimePositionLayout = Utils.findRequiredViewAsType(source, R.id.lay_looperview_timeposition, "field 'mTimePositionLayout'", LinearLayout.class);
        target.mLooperViewTimePosition = Utils.findRequiredViewAsType(source, R.id.looperview_timeposition, "field 'mLooperViewTimePosition'", LoopView.class);
        target.mTvTimeUp = Utils.findRequiredViewAsType(source, R.id.time_up_tv, "field 'mTvTimeUp'", TextView.class);
        target.mLooperviewTimeUp = Utils.findRequiredViewAsType(source, R.id.looperview_timeup, "field 'mLooperviewTimeUp'", LoopView.class);
        target.mTimeUpLayout = Utils.findRequiredViewAsType(source, R.id.lay_looperview_timeup, "field 'mTimeUpLayout'", LinearLayout.class);
        target.mTimeUpArrow = Utils.findRequiredViewAsType(source, R.id.arrow_timeup, "field 'mTimeUpArrow'", ImageView.class);
        target.mTvTimeDown = Utils.findRequiredViewAsType(source, R.id.time_down_tv, "field 'mTvTimeDown'", TextView.class);
        target.mLooperviewTimeDown = Utils.findRequiredViewAsType(source, R.id.looperview_timedown, "field 'mLooperviewTimeDown'", LoopView.class);
        target.mTimeDownLayout = Utils.findRequiredViewAsType(source, R.id.lay_looperview_timedown, "field 'mTimeDownLayout'", LinearLayout.class);
        target.mTimeDownArrow = Utils.findRequiredViewAsType(source, R.id.arrow_timedown, "field 'mTimeDownArrow'", ImageView.class);
        // This view is bound for its click only; no activity field receives it, so view7f0908f3 is
        // the only reference kept for unbinding.
        view = Utils.findRequiredView(source, R.id.save_ui_config, "method 'saveConfig'");
        view7f0908f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveConfig();
            }
        });
        // The remaining click bindings follow the same pattern: required lookup, keep the view,
        // attach a debounced listener that calls one activity method with no arguments and ignores
        // the clicked view.
        view = Utils.findRequiredView(source, R.id.img_select_default, "method 'setDefaultImg'");
        view7f0904c6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setDefaultImg();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_select_but, "method 'select_relative'");
        view7f0904c5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.select_relative();
            }
        });
        // The three picker triggers call timePosition, timeUp and timeDown respectively; they are
        // separate views from the label TextViews bound above.
        view = Utils.findRequiredView(source, R.id.time_position, "method 'timePosition'");
        view7f090a7e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.timePosition();
            }
        });
        view = Utils.findRequiredView(source, R.id.time_up, "method 'timeUp'");
        view7f090a80 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.timeUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.time_down, "method 'timeDown'");
        view7f090a7c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.timeDown();
            }
        });

        // Colors and strings are read once here from the root view's context. A configuration
        // change after binding does not refresh them unless a new binding is created.
        Context context = source.getContext();
        Resources res = context.getResources();
        // ContextCompat.getColor resolves the color the same way across API levels, giving the two
        // text colors as packed ARGB ints.
        target.textSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_select);
        target.textUnSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_unselect);
        target.mStrHeadTitle = res.getString(R.string.ai_ui_diy);
        target.mStrSave = res.getString(R.string.command_save);
        target.mStrSaveSuccess = res.getString(R.string.ai_save_success);
        // Despite their prefix, these fields receive strings, like every other resource assignment
        // in this block.
        target.isLowBattery1 = res.getString(R.string.ai_ui_low_battery_remind_1);
        target.isLowBattery2 = res.getString(R.string.ai_ui_low_battery_remind_2);
        target.mStrFillTooLarge = res.getString(R.string.ai_ui_file_tolarge);
        target.mStrNotDefaultUI = res.getString(R.string.ai_ui_unkow);
        target.mStrCancel = res.getString(R.string.command_pop_cancel);
        target.mStrOk = res.getString(R.string.command_pop_ok);
        target.mStringTitle = res.getString(R.string.ai_ui_update);
        target.mStrBleBattery = res.getString(R.string.ai_ui_blebatter);
        target.mStrStyle = res.getString(R.string.ai_ui_date_style);
        target.mStrStep = res.getString(R.string.ai_ui_step);
        target.mStrSleep = res.getString(R.string.head_title_history_sleep);
        target.mStrKcal = res.getString(R.string.history_sport_burns);
        target.mStrHeart = res.getString(R.string.head_title_history_heart);
        target.mStrDistance = res.getString(R.string.history_sport_distances);
        target.mStrClose = res.getString(R.string.ai_screenlight_close);
        target.mStrUploadFail = res.getString(R.string.command_setting_fail);
        target.isUploadingUI = res.getString(R.string.ai_ui_isloading);
        target.mStrPermissionCamera = res.getString(R.string.permission_camera);
        target.mStrPermissionContentCamera = res.getString(R.string.setui_permission_camera);
        target.mStrPermissionStorage = res.getString(R.string.permission_stroage);
        target.mStrPermissionContentStorage = res.getString(R.string.setui_permission_stroage);
        // These strings fill activity fields that, going by their names, serve as prompt and
        // button texts; the binding only assigns them.
        target.mRecommandStr = res.getString(R.string.pop_recommand);
        target.mKnowStr = res.getString(R.string.ai_agress);
        target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
        // The last seven labels pair with the seven position groups bound above: up, middle, down
        // and the four corners.
        target.mStrUp = res.getString(R.string.ai_ui_up);
        target.mStrCenter = res.getString(R.string.ai_ui_middle);
        target.mStrDown = res.getString(R.string.ai_ui_down);
        target.mStrLeftTop = res.getString(R.string.ai_ui_left_top);
        target.mStrLeftDown = res.getString(R.string.ai_ui_left_bottom);
        target.mStrRightTop = res.getString(R.string.ai_ui_right_top);
        target.mStrRightDown = res.getString(R.string.ai_ui_right_bottom);
    }

    @Override
    public void unbind() {
        EditWatchUiJL_240240_Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every view field that the constructor set on the activity is reset to null, so the
        // activity no longer references the layout through this binding. Adding a bound view means
        // adding it to both lists.
        target.mImgSelectRect = null;
        target.mRelayout = null;
        target.mRightTv = null;
        target.mHorizontalScrollView = null;
        target.mGridView = null;
        target.mTimePositionlayoutLeftTop = null;
        target.mImgLeftTop1 = null;
        target.mImgLeftTop2 = null;
        target.mImgLeftTop3 = null;
        target.mTimePositionlayoutRightTop = null;
        target.mImgRightTop1 = null;
        target.mImgRightTop2 = null;
        target.mImgRightTop3 = null;
        target.mTimePositionlayoutLeftBottom = null;
        target.mImgLeftButtom1 = null;
        target.mImgLeftButtom2 = null;
        target.mImgLeftButtom3 = null;
        target.mTimePositionlayoutRightBottom = null;
        target.mImgRightButtom1 = null;
        target.mImgRightButtom2 = null;
        target.mImgRightButtom3 = null;
        target.mTimePositionlayoutTop = null;
        target.mImgTop1 = null;
        target.mImgTop2 = null;
        target.mImgTop3 = null;
        target.mTimePositionlayoutCenter = null;
        target.mImgCenter1 = null;
        target.mImgCenter2 = null;
        target.mImgCenter3 = null;
        target.mTimePositionlayoutButtom = null;
        target.mImgButtom1 = null;
        target.mImgButtom2 = null;
        target.mImgButtom3 = null;
        target.mScaleBitmap = null;
        target.mTvTimePosition = null;
        target.mTimePositionArrow = null;
        target.mTimePositionLayout = null;
        target.mLooperViewTimePosition = null;
        target.mTvTimeUp = null;
        target.mLooperviewTimeUp = null;
        target.mTimeUpLayout = null;
        target.mTimeUpArrow = null;
        target.mTvTimeDown = null;
        target.mLooperviewTimeDown = null;
        target.mTimeDownLayout = null;
        target.mTimeDownArrow = null;

        // Each listener is an anonymous class that captures the target, so it keeps the activity
        // reachable through its view. Clearing the listener breaks that link, and only then is the
        // view reference dropped.
        view7f0903e5.setOnClickListener(null);
        view7f0903e5 = null;
        view7f0908f3.setOnClickListener(null);
        view7f0908f3 = null;
        view7f0904c6.setOnClickListener(null);
        view7f0904c6 = null;
        view7f0904c5.setOnClickListener(null);
        view7f0904c5 = null;
        view7f090a7e.setOnClickListener(null);
        view7f090a7e = null;
        view7f090a80.setOnClickListener(null);
        view7f090a80 = null;
        view7f090a7c.setOnClickListener(null);
        view7f090a7c = null;

        // The base binding is released last, mirroring the constructor, where it was built first.
        super.unbind();
    }
}
