/*
 * Binds the layout's views, click handlers, colours and strings into the fields of
 * EditWatchUiJL_320386_Activity, and clears them again on unbind. The constructor looks up each
 * view by id through Butterknife's Utils, which throws IllegalStateException when a required view
 * is missing or has the wrong type, so a layout change surfaces at bind time rather than as a
 * later null. Views that receive click listeners are also kept in this object's own fields,
 * because unbind needs them to detach those listeners. unbind clears the activity's view fields,
 * then the listeners, then hands over to the base binding, and a second call throws.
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

public class EditWatchUiJL_320386_Activity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Kept so unbind can reach the activity's fields; setting it to null there is what marks the
     * bindings as cleared.
     */
    private EditWatchUiJL_320386_Activity target;

    /**
     * Each of these seven fields holds one view that got a click listener in the constructor; they
     * exist only so unbind can remove those listeners and drop the references.
     */
    private View view7f0903e5;
    private View view7f0908f3;
    private View view7f0904c6;
    private View view7f090a7e;
    private View view7f0904c5;
    private View view7f090a80;
    private View view7f090a7c;

    /**
     * Binds against the window's decor view, so the whole activity hierarchy is searched; the
     * activity's content must already be set or the required lookups below fail.
     */
    public EditWatchUiJL_320386_Activity_ViewBinding(EditWatchUiJL_320386_Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    public EditWatchUiJL_320386_Activity_ViewBinding(final EditWatchUiJL_320386_Activity target, View source) {
        // The base binding runs first against the same source, so base-class fields are bound
        // before this class's lookups can throw.
        super(target, source);

        this.target = target;

        // Scratch holder reused for every view that needs both a field and a listener, or only a
        // listener.
        View view;
        // findRequiredViewAsType finds the id and casts in one step; the quoted description names
        // the field in the exception message if either step fails.
        target.mImgSelectRect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'mImgSelectRect'", ImageView.class);
        target.mRelayout = Utils.findRequiredViewAsType(source, R.id.lay_device, "field 'mRelayout'", RelativeLayout.class);
        // This view is both a field and a click target, so it is found untyped first, cast
        // separately, and the same instance is stored for unbind.
        view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'mRightTv' and method 'saveWatchImgAndPosition'");
        target.mRightTv = Utils.castView(view, R.id.head_img_right_tv, "field 'mRightTv'", TextView.class);
        view7f0903e5 = view;
        // Butterknife's debouncing listener ignores a click that arrives before the main looper
        // has run the re-enable it posted after the previous click, and that flag is shared by all
        // debounced views, so fast taps across these buttons call at most one handler per pass.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveWatchImgAndPosition();
            }
        });

        target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horscrollview, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
        target.mGridView = Utils.findRequiredViewAsType(source, R.id.multi_scene_gridview, "field 'mGridView'", GridView.class);
        // Four corner groups follow, left-top, right-top, left-bottom, right-bottom, each a
        // LinearLayout with three ImageViews; all fifteen are required, so removing any one from
        // the layout breaks binding.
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
        target.mScaleBitmap = Utils.findRequiredViewAsType(source, R.id.scale_bmp, "field 'mScaleBitmap'", ImageView.class);
        target.mTvTimePosition = Utils.findRequiredViewAsType(source, R.id.time_position_tv, "field 'mTvTimePosition'", TextView.class);
        target.mTimePositionArrow = Utils.findRequiredViewAsType(source, R.id.arrow_timePosition, "field 'mTimePositionArrow'", ImageView.class);
        target.mTimePositionLayout = Utils.findRequiredViewAsType(source, R.id.lay_looperview_timeposition, "field 'mTimePositionLayout'", LinearLayout.class);
        // The LoopView casts fail if the layout declares a different widget class under these ids.
        target.mLooperViewTimePosition = Utils.findRequiredViewAsType(source, R.id.looperview_timeposition, "field 'mLooperViewTimePosition'", LoopView.class);
        target.mTvTimeUp = Utils.findRequiredViewAsType(source, R.id.time_up_tv, "field 'mTvTimeUp'", TextView.class);
        target.mLooperviewTimeUp = Utils.findRequiredViewAsType(source, R.id.looperview_timeup, "field 'mLooperviewTimeUp'", LoopView.class);
        target.mTimeUpLayout = Utils.findRequiredViewAsType(source, R.id.lay_looperview_timeup, "field 'mTimeUpLayout'", LinearLayout.class);
        target.mTimeUpArrow = Utils.findRequiredViewAsType(source, R.id.arrow_timeup, "field 'mTimeUpArrow'", ImageView.class);
        target.mTvTimeDown = Utils.findRequiredViewAsType(source, R.id.time_down_tv, "field 'mTvTimeDown'", TextView.class);
        target.mLooperviewTimeDown = Utils.findRequiredViewAsType(source, R.id.looperview_timedown, "field 'mLooperviewTimeDown'", LoopView.class);
        target.mTimeDownLayout = Utils.findRequiredViewAsType(source, R.id.lay_looperview_timedown, "field 'mTimeDownLayout'", LinearLayout.class);
        target.mTimeDownArrow = Utils.findRequiredViewAsType(source, R.id.arrow_timedown, "field 'mTimeDownArrow'", ImageView.class);
        // Only a listener is attached here and no activity field is set, so the activity reaches
        // this view only through its click callback.
        view = Utils.findRequiredView(source, R.id.save_ui_config, "method 'saveConfig'");
        view7f0908f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveConfig();
            }
        });

        // The default-image button and the select button below follow the same listener-only
        // pattern, each forwarding to a no-argument activity method.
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

        // The time-position, time-up and time-down rows each forward a click to the activity;
        // their matching text, arrow, layout and LoopView fields were bound above.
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

        // Colours and strings are resolved from the bound view's context, so they follow the
        // locale and configuration in force when binding runs.
        Context context = source.getContext();
        Resources resources = context.getResources();
        // ContextCompat.getColor picks the theme-aware lookup on newer API levels and the older
        // Resources call otherwise.
        target.textSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_select);
        target.textUnSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_unselect);

        // Each string is read once here; later changes to the locale reach these fields only if a
        // new binding is created.
        target.mStrHeadTitle = resources.getString(R.string.ai_ui_diy);
        target.mStrSave = resources.getString(R.string.command_save);
        target.mStrSaveSuccess = resources.getString(R.string.ai_save_success);
        target.isLowBattery1 = resources.getString(R.string.ai_ui_low_battery_remind_1);
        target.isLowBattery2 = resources.getString(R.string.ai_ui_low_battery_remind_2);
        target.mStrFillTooLarge = resources.getString(R.string.ai_ui_file_tolarge);
        target.mStrNotDefaultUI = resources.getString(R.string.ai_ui_unkow);
        target.mStrCancel = resources.getString(R.string.command_pop_cancel);
        target.mStrOk = resources.getString(R.string.command_pop_ok);
        target.mStringTitle = resources.getString(R.string.ai_ui_update);
        target.mStrBleBattery = resources.getString(R.string.ai_ui_blebatter);
        target.mStrStyle = resources.getString(R.string.ai_ui_date_style);
        target.mStrStep = resources.getString(R.string.ai_ui_step);
        target.mStrSleep = resources.getString(R.string.head_title_history_sleep);
        target.mStrKcal = resources.getString(R.string.history_sport_burns);
        target.mStrHeart = resources.getString(R.string.head_title_history_heart);
        target.mStrDistance = resources.getString(R.string.history_sport_distances);
        target.mStrClose = resources.getString(R.string.ai_screenlight_close);
        target.mStrUploadFail = resources.getString(R.string.command_setting_fail);
        target.isUploadingUI = resources.getString(R.string.ai_ui_isloading);

        target.mStrPermissionCamera = resources.getString(R.string.permission_camera);
        target.mStrPermissionContentCamera = resources.getString(R.string.setui_permission_camera);
        target.mStrPermissionStorage = resources.getString(R.string.permission_stroage);
        target.mStrPermissionContentStorage = resources.getString(R.string.setui_permission_stroage);

        target.mRecommandStr = resources.getString(R.string.pop_recommand);
        target.mKnowStr = resources.getString(R.string.ai_agress);
        target.isNotConnected = resources.getString(R.string.command_ble_disconnect_toast);

        // Up, middle and down labels, resolved alongside the four corner labels below.
        target.mStrUp = resources.getString(R.string.ai_ui_up);
        target.mStrCenter = resources.getString(R.string.ai_ui_middle);
        target.mStrDown = resources.getString(R.string.ai_ui_down);

        target.mStrLeftTop = resources.getString(R.string.ai_ui_left_top);
        {
            target.mStrLeftDown = resources.getString(R.string.ai_ui_left_bottom);
            target.mStrRightTop = resources.getString(R.string.ai_ui_right_top);
            target.mStrRightDown = resources.getString(R.string.ai_ui_right_bottom);
        }
    }

    /**
     * Must run at most once per binding; it leaves the activity with null view fields, so activity
     * code that runs afterwards must not touch them.
     */
    @Override
    public void unbind() {
        EditWatchUiJL_320386_Activity target = this.target;
        // Guards against double unbind: the first call nulls target, so any later call lands here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field work so that even a call that fails partway through cannot run
        // a second time.
        this.target = null;

        // Nulling the view fields drops the activity's references to the view tree, so the views
        // can be collected even if the activity object is still held elsewhere.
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

        // Each anonymous listener captures the activity; removing it from its view breaks that
        // view-to-activity link, and nulling the field drops this binding's own reference to the
        // view.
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

        // Called last so base-class fields are cleared only after this class's fields and
        // listeners are gone, the reverse of the constructor's order.
        super.unbind();
    }
}
