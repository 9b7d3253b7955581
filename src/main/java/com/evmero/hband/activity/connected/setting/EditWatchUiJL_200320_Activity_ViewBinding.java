/*
 * Binds an activity's views, click handlers, colors and strings in one pass at construction, and
 * releases them in unbind. The constructor lets the base binding run first. It then looks up each
 * required view in the source hierarchy and stores it in a field of the target activity. Clickable
 * views get debounced listeners that forward to target methods. Seven listener-bearing views are
 * kept here so unbind can detach their listeners. Construct this after the layout is in place, and
 * call unbind exactly once.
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

public class EditWatchUiJL_200320_Activity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null from construction until unbind; unbind treats null here as proof of a second call
     * and throws.
     */
    private EditWatchUiJL_200320_Activity target;

    /**
     * These views received click listeners and are kept so unbind can remove each listener, since
     * every anonymous listener captures target.
     */
    private View rightTvView;
    private View saveConfigView;
    private View selectDefaultImgView;
    private View selectButView;
    private View timePositionView;
    private View timeUpView;
    private View timeDownView;

    public EditWatchUiJL_200320_Activity_ViewBinding(EditWatchUiJL_200320_Activity target) {
        // Uses the window's decor view as the search root, so every view in the activity window is
        // reachable. The content layout must already be set, because each required lookup below
        // fails on a missing id.
        this(target, target.getWindow().getDecorView());
    }

    public EditWatchUiJL_200320_Activity_ViewBinding(final EditWatchUiJL_200320_Activity target,
                                                     View source) {
        // Base bindings are applied before this class's own, so anything the parent binds is
        // already in place when these lookups run.
        super(target, source);

        this.target = target;

        // Each findRequiredViewAsType throws IllegalStateException if the id is absent from source
        // or the view has a different type; the quoted text only feeds that error message.
        target.mImgSelectRect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'mImgSelectRect'", ImageView.class);
        target.mRelayout = Utils.findRequiredViewAsType(source, R.id.lay_device, "field 'mRelayout'", RelativeLayout.class);
        View view;
        // The title-bar text view is both a field and a click target, so it is found once and then
        // cast separately; castView throws if it is not a TextView.
        view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'mRightTv' and method 'saveWatchImgAndPosition'");

        target.mRightTv = Utils.castView(view, R.id.head_img_right_tv, "field 'mRightTv'", TextView.class);
        rightTvView = view;
        // ButterKnife's debouncing listener uses one gate shared by all debounced listeners: after
        // a click it ignores further clicks until a re-enable message posted to the main thread
        // has run, so a quick double tap calls saveWatchImgAndPosition once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveWatchImgAndPosition();
            }
        });

        // The scroll view, grid, the three position rows with three images each, and the picker
        // views are only stored here with no listeners; the activity decides how they react.
        target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horscrollview, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.multi_scene_gridview, "field 'mGridView'", GridView.class);
        target.mTimePositionlayoutTop = Utils.findRequiredViewAsType(source, R.id.lay_time_position_top, "field 'mTimePositionlayoutTop'", LinearLayout.class);
        target.mImgTop1 = Utils.findRequiredViewAsType(source, R.id.position_top_1, "field 'mImgTop1'", ImageView.class);
        target.mImgTop2 = Utils.findRequiredViewAsType(source, R.id.position_top_2, "field 'mImgTop2'", ImageView.class);
        target.mImgTop3 = Utils.findRequiredViewAsType(source, R.id.position_top_3, "field 'mImgTop3'", ImageView.class);
        target.mTimePositionlayoutCenter = Utils.findRequiredViewAsType(source, R.id.lay_time_position_center, "field 'mTimePositionlayoutCenter'", LinearLayout.class);
        target.mImgCenter1 = Utils.findRequiredViewAsType(source, R.id.position_center_1, "field 'mImgCenter1'", ImageView.class);
        target.mImgCenter2 = Utils.findRequiredViewAsType(source, R.id.position_center_2, "field 'mImgCenter2'", ImageView.class);
        target.mImgCenter3 = Utils.findRequiredViewAsType(source, R.id.position_center_3, "field 'mImgCenter3'", ImageView.class);
        target.mTimePositionlayoutBottom = Utils.findRequiredViewAsType(source, R.id.lay_time_position_bottom, "field 'mTimePositionlayoutBottom'", LinearLayout.class);
        target.mImgButtom1 = Utils.findRequiredViewAsType(source, R.id.position_bottom_1, "field 'mImgButtom1'", ImageView.class);
        target.mImgButtom2 = Utils.findRequiredViewAsType(source, R.id.position_bottom_2, "field 'mImgButtom2'", ImageView.class);
        target.mImgButtom3 = Utils.findRequiredViewAsType(source, R.id.position_bottom_3, "field 'mImgButtom3'", ImageView.class);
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

        // The remaining clickable views are looked up only for their listeners and have no field
        // on the target, so the view fields of this class are their only handle.
        view = Utils.findRequiredView(source, R.id.save_ui_config, "method 'saveConfig'");

        saveConfigView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.saveConfig();
            }
        });

        // A tap here calls setDefaultImg; because the debounce gate is shared, it is dropped if
        // another debounced click fired just before in the same main-thread pass.
        view = Utils.findRequiredView(source, R.id.img_select_default, "method 'setDefaultImg'");

        selectDefaultImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setDefaultImg();
            }
        });

        view = Utils.findRequiredView(source, R.id.img_select_but, "method 'select_relative'");
        selectButView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.select_relative();
            }
        });

        // The position, up and down controls follow the same pattern, each forwarding to its own
        // target method.
        view = Utils.findRequiredView(source, R.id.time_position, "method 'timePosition'");

        timePositionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timePosition();
            }
        });

        view = Utils.findRequiredView(source, R.id.time_up, "method 'timeUp'");

        timeUpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeUp();
            }
        });

        view = Utils.findRequiredView(source, R.id.time_down, "method 'timeDown'");

        timeDownView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.timeDown();
            }
        });

        // Colors and strings come from the context of source, so they reflect its configuration,
        // such as locale, at bind time; a later change is not picked up without binding again.
        Context context = source.getContext();
        Resources res = context.getResources();

        // ContextCompat.getColor resolves the color across API levels and applies the context
        // theme where the platform supports it.
        target.textSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_select);
        target.textUnSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_unselect);
        // Plain getString lookups with no format arguments, so any placeholders in these resources
        // reach the activity unfilled.
        target.mStrHeadTitle = res.getString(R.string.ai_ui_diy);
        target.mStrSave = res.getString(R.string.command_save);
        target.mStrSaveSuccess = res.getString(R.string.ai_save_success);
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
        target.mRecommandStr = res.getString(R.string.pop_recommand);
        target.mKnowStr = res.getString(R.string.ai_agress);
        target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
        target.mStrUp = res.getString(R.string.ai_ui_up);
        target.mStrCenter = res.getString(R.string.ai_ui_middle);
        target.mStrDown = res.getString(R.string.ai_ui_down);
    }

    @Override
    public void unbind() {
        // Copies target to a local so the field can be cleared first; a repeated call then sees
        // null and throws instead of touching the activity again.
        EditWatchUiJL_200320_Activity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Nulling each view field lets the activity drop its references into the view tree; the
        // colors and strings set in the constructor are left as they are.
        target.mImgSelectRect = null;
        target.mRelayout = null;
        target.mRightTv = null;
        target.mHorizontalScrollView = null;
        target.mGridView = null;
        target.mTimePositionlayoutTop = null;
        target.mImgTop1 = null;
        target.mImgTop2 = null;
        target.mImgTop3 = null;
        target.mTimePositionlayoutCenter = null;
        target.mImgCenter1 = null;
        target.mImgCenter2 = null;
        target.mImgCenter3 = null;
        target.mTimePositionlayoutBottom = null;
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

        // Each listener is removed before its view reference is dropped, because the listeners
        // hold target and would otherwise keep it reachable through the views.
        rightTvView.setOnClickListener(null);
        rightTvView = null;
        saveConfigView.setOnClickListener(null);
        saveConfigView = null;
        selectDefaultImgView.setOnClickListener(null);
        selectDefaultImgView = null;
        selectButView.setOnClickListener(null);
        selectButView = null;
        timePositionView.setOnClickListener(null);
        timePositionView = null;
        timeUpView.setOnClickListener(null);
        timeUpView = null;
        timeDownView.setOnClickListener(null);
        timeDownView = null;

        // Parent cleanup runs last, the reverse of the constructor, where the base binding ran
        // first.
        super.unbind();
    }
}
