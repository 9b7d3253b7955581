/*
 * Binds EditWatchUiJL_172320_Activity to a view tree. It looks up thirty views and stores them in
 * the activity's fields, attaches seven debounced click handlers, and reads two colors and a long
 * list of localized strings from the tree's resources. Construction runs the base binding first,
 * then field lookups interleaved with listener setup, then the resource reads; a missing or
 * wrongly typed view throws before the constructor finishes. Six of the clickable views are held
 * only here, not in the activity, because they need a handler but no field. unbind nulls the
 * thirty view fields, detaches all seven listeners and then calls the base unbind; a second call
 * throws.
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

public class EditWatchUiJL_172320_Activity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound. unbind clears this, and a null value means the bindings are already
   * gone.
   */
  private EditWatchUiJL_172320_Activity target;

  /**
   * Each of these seven views gets a click listener in the constructor; they are held so unbind
   * can detach every one.
   */
  private View view7f0908f3;

  private View view7f0904c6;

  private View view7f0903e5;

  private View view7f0904c5;

  private View view7f090a7e;

  private View view7f090a80;

  private View view7f090a7c;

  /**
   * Uses the window's decor view as the search root, so the activity's layout must be in place
   * before this runs or the required lookups throw.
   */
  public EditWatchUiJL_172320_Activity_ViewBinding(EditWatchUiJL_172320_Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditWatchUiJL_172320_Activity_ViewBinding(final EditWatchUiJL_172320_Activity target,
      View source) {
    // Base fields are bound first, so a failure there stops the constructor before any of this
    // class's fields are touched.
    super(target, source);

    this.target = target;

    // Each findRequiredViewAsType both locates the view and checks its type; the quoted
    // description appears only in the exception message when the view is missing or of another
    // type.
    target.mImgSelectRect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'mImgSelectRect'", ImageView.class);
    target.mRelayout = Utils.findRequiredViewAsType(source, R.id.lay_device, "field 'mRelayout'", RelativeLayout.class);
    View view;
    // The header's right text view is both stored as mRightTv and wired to
    // saveWatchImgAndPosition, so this one lookup feeds both.
    view = Utils.
    findRequiredView(source, R.id.head_img_right_tv, "field 'mRightTv' and method 'saveWatchImgAndPosition'");
    target.mRightTv = Utils.castView(view, R.id.head_img_right_tv, "field 'mRightTv'", TextView.class);
    view7f0903e5 = view;
    // Debouncing means a rapid double tap triggers one save, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveWatchImgAndPosition();
      }
    });
    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horscrollview, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.multi_scene_gridview, "field 'mGridView'", GridView.class);
    // Top, center and bottom each bind one LinearLayout and three ImageViews, nine images in all.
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
    // Time position, time up and time down each bind four views: a label, a LoopView, its
    // containing layout and an arrow image.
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
    // From here on, the clickable views are bound only for their handlers; no activity field
    // receives them.
    view = Utils.
    findRequiredView(source, R.id.save_ui_config, "method 'saveConfig'");
    view7f0908f3 = view;
    // saveConfig, setDefaultImg, select_relative, timePosition, timeUp and timeDown all take no
    // argument, so the clicked view is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveConfig();
      }
    });
    view = Utils.
    findRequiredView(source, R.id.img_select_default, "method 'setDefaultImg'");
    view7f0904c6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setDefaultImg();
      }
    });
    view = Utils.
    findRequiredView(source, R.id.img_select_but, "method 'select_relative'");
    view7f0904c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.select_relative();
      }
    });
    view = Utils.
    findRequiredView(source, R.id.time_position, "method 'timePosition'");
    view7f090a7e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timePosition();
      }
    });
    view = Utils.
    findRequiredView(source, R.id.time_up, "method 'timeUp'");
    view7f090a80 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timeUp();
      }
    });
    view = Utils.
    findRequiredView(source, R.id.time_down, "method 'timeDown'");
    view7f090a7c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.timeDown();
      }
    });
    // Colors and strings are read once here, so later locale or theme changes are not reflected
    // unless the activity is bound again.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor applies the context's theme on newer platforms and falls back to a
    // plain resource lookup on older ones.
    target.textSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_select);
    target.textUnSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_unselect);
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
    // mStrUploadFail reuses the generic setting-failure string rather than an upload-specific one.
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
    EditWatchUiJL_172320_Activity target = this.target;
    // A second unbind throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the colors and strings assigned in the constructor stay on
    // the activity.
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

    // Each listener is removed before its field is nulled, so the views drop the anonymous
    // handlers that hold the activity.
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

    // The base unbind runs last, after this subclass has released its own views.
    super.unbind();
  }
}
