/*
 * Connects a watch-face editing activity to its layout. The constructor finds each required view
 * by id and stores it in a field on the activity. It then attaches click listeners that call the
 * activity's handler methods, and copies colors and strings from resources into activity fields.
 * The seven clickable views are also kept in this binding's own fields so that unbind can detach
 * their listeners. unbind may run only once after construction: it clears every view field on the
 * activity, removes the listeners, and then hands off to the base binding.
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

public class EditWatchUiJL_240284_Activity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and nulled by unbind, so a non-null value means the binding is still
   * live; unbind uses it to reject a second call.
   */
  private EditWatchUiJL_240284_Activity target;

  /**
   * These hold the views that received click listeners, only so unbind can remove those listeners;
   * they are not visible to the activity.
   */
  private View rightTvView;
  private View saveConfigView;
  private View defaultImgView;
  private View selectButView;
  private View timePositionView;
  private View timeUpView;
  private View timeDownView;

  public EditWatchUiJL_240284_Activity_ViewBinding(EditWatchUiJL_240284_Activity target) {
    // Uses the window's decor view as the search root, so every lookup covers the whole window; if
    // the content view has not been set yet, the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  public EditWatchUiJL_240284_Activity_ViewBinding(final EditWatchUiJL_240284_Activity target,
      View source) {
    // The base binding is set up with the same source before any field in this class is assigned.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException quoting the description string when the
    // id is missing or the view is not of the given class. A layout edit that removes or retypes a
    // view therefore fails here at bind time, not later as a null field.
    target.mImgSelectRect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'mImgSelectRect'", ImageView.class);
    target.mRelayout = Utils.findRequiredViewAsType(source, R.id.lay_device, "field 'mRelayout'", RelativeLayout.class);
    // One local is reused for each view that gets a listener; each value is copied into its own
    // field before the local is overwritten.
    View view;
    // The header's right text view is both an activity field and a click target, so it is found
    // once untyped and then cast separately; the description names both uses so an error message
    // identifies either.
    view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'mRightTv' and method 'saveWatchImgAndPosition'");
    target.mRightTv = Utils.castView(view, R.id.head_img_right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables clicking,
    // so a fast double tap calls saveWatchImgAndPosition once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveWatchImgAndPosition();
      }
    });
    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horscrollview, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.multi_scene_gridview, "field 'mGridView'", GridView.class);
    // Each of the four corner layouts is followed by its three image views, in the order left top,
    // right top, left bottom, right bottom; the ids keep the layout file's spelling, which differs
    // between corners.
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
    // The time position, time up and time down groups each bind a text view, an arrow image, a
    // container layout and a LoopView; the three groups list these in different orders, so a
    // change to one group must be matched against its own ids.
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
    // This view only gets a click handler and has no activity field, so saveConfigView is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.save_ui_config, "method 'saveConfig'");
    saveConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveConfig();
      }
    });
    // Same pattern as above: the view is held only by this binding and, after debouncing, a click
    // calls setDefaultImg.
    view = Utils.findRequiredView(source, R.id.img_select_default, "method 'setDefaultImg'");
    defaultImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDefaultImg();
      }
    });
    // A click here calls select_relative; the method name is used as it is declared on the
    // activity.
    view = Utils.findRequiredView(source, R.id.img_select_but, "method 'select_relative'");
    selectButView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select_relative();
      }
    });
    // The three views bound from here open handlers by row (timePosition, timeUp, timeDown); they
    // are separate from the LoopView fields bound above.
    view = Utils.findRequiredView(source, R.id.time_position, "method 'timePosition'");
    timePositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timePosition();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_up, "method 'timeUp'");
    timeUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.time_down, "method 'timeDown'");
    timeDownView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.timeDown();
      }
    });

    // Colors and strings are resolved once, from the source view's context, and stored as plain
    // values; they do not change afterwards unless the activity is bound again.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the color through the context's theme on API levels that
    // support it and falls back to the plain resource lookup on older ones.
    target.textSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_select);
    target.textUnSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_unselect);
    target.mStrHeadTitle = res.getString(R.string.ai_ui_diy);
    target.mStrSave = res.getString(R.string.command_save);
    target.mStrSaveSuccess = res.getString(R.string.ai_save_success);
    // The low battery reminder is loaded as two separate strings; any joining with a value between
    // them happens in the activity.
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
    target.mStrLeftTop = res.getString(R.string.ai_ui_left_top);
    target.mStrLeftDown = res.getString(R.string.ai_ui_left_bottom);
    target.mStrRightTop = res.getString(R.string.ai_ui_right_top);
    target.mStrRightDown = res.getString(R.string.ai_ui_right_bottom);
  }

  @Override
  public void unbind() {
    // Read into a local so that the member field can be cleared at once while the activity's
    // fields are still reached through the local.
    EditWatchUiJL_240284_Activity target = this.target;
    // A second unbind, or an unbind on a binding whose target was cleared, fails here before
    // anything is changed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field stops the activity from keeping the view tree reachable after
    // unbinding; code in the activity that touches these fields afterwards will see null.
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

    // Each anonymous listener captures the activity, so a listener left on a view would keep the
    // activity reachable through that view. Removing the listener first and then dropping the view
    // reference clears both links.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    saveConfigView.setOnClickListener(null);
    saveConfigView = null;
    defaultImgView.setOnClickListener(null);
    defaultImgView = null;
    selectButView.setOnClickListener(null);
    selectButView = null;
    timePositionView.setOnClickListener(null);
    timePositionView = null;
    timeUpView.setOnClickListener(null);
    timeUpView = null;
    timeDownView.setOnClickListener(null);
    timeDownView = null;

    // The base binding clears its own fields last, after everything this class added has been
    // released.
    super.unbind();
  }
}
