/*
 * Binds the watch-face editing activity to its layout. The constructor looks up each required view
 * under a root view and stores it in the activity's fields. It attaches click listeners that
 * forward taps to the activity's handler methods, and it loads two colors and many localized
 * strings into further activity fields. unbind undoes the view work: it clears the target, nulls
 * the view fields, removes the seven listeners and then runs the parent's cleanup. Each instance
 * supports one bind followed by at most one unbind.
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

/**
 * The superclass binds its own views before this class does, and its unbind runs after this class
 * has finished its own cleanup.
 */
public class EditWatchUiZK_240296_Activity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The activity being bound. unbind sets it to null, and a second unbind call detects that null.
   */
  private EditWatchUiZK_240296_Activity target;

  /**
   * Each click target is kept so unbind can remove its listener. Only the header text view is also
   * stored in an activity field; the other six are held here alone.
   */
  private View rightTvView;
  private View saveConfigView;
  private View setDefaultImgView;
  private View selectRelativeView;
  private View timePositionView;
  private View timeUpView;
  private View timeDownView;

  public EditWatchUiZK_240296_Activity_ViewBinding(EditWatchUiZK_240296_Activity target) {
    // Uses the window's decor view as the root, so the lookups search the whole window. It must
    // run after the activity has set its content view, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public EditWatchUiZK_240296_Activity_ViewBinding(final EditWatchUiZK_240296_Activity target,
      View source) {
    // The parent is bound first, so its fields exist before any of this class's listeners can
    // fire.
    super(target, source);

    this.target = target;

    // Reused for each view that needs a click listener, since the listener is attached to the
    // looked-up View before or without a cast.
    View view;
    // A required lookup throws IllegalStateException, quoting the description string, if the id is
    // absent or the view is not of the requested type. A layout edit that drops or retypes one of
    // these ids therefore fails here at bind time, not later.
    target.mImgSelectRect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'mImgSelectRect'", ImageView.class);
    target.mRelayout = Utils.findRequiredViewAsType(source, R.id.lay_device, "field 'mRelayout'", RelativeLayout.class);
    // This view is both a field and a click target. It is found once as a plain View, then cast
    // for the field, and the same object gets the listener.
    view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'mRightTv' and method 'saveWatchImgAndPosition'");
    target.mRightTv = Utils.castView(view, R.id.head_img_right_tv, "field 'mRightTv'", TextView.class);
    rightTvView = view;
    // The debouncing listener drops a click that arrives while an earlier click's re-enable is
    // still pending. That state is shared by every such listener, so a fast double tap here or on
    // another bound button triggers only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The anonymous listener captures the final target parameter. It keeps a reference to the
        // activity until unbind removes the listener.
        target.saveWatchImgAndPosition();
      }
    });
    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horscrollview, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.multi_scene_gridview, "field 'mGridView'", GridView.class);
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
    target.tvTextColor = Utils.findRequiredViewAsType(source, R.id.tvTextColor, "field 'tvTextColor'", TextView.class);
    // Found without a type check, so any View subclass in the layout satisfies it.
    target.vTextColor = Utils.findRequiredView(source, R.id.vTextColor, "field 'vTextColor'");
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
    // The remaining click targets have no activity field. A missing id fails with a message naming
    // only the handler method.
    view = Utils.findRequiredView(source, R.id.save_ui_config, "method 'saveConfig'");
    saveConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveConfig();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_select_default, "method 'setDefaultImg'");
    setDefaultImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDefaultImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_select_but, "method 'select_relative'");
    selectRelativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select_relative();
      }
    });
    // The time position, time up and time down buttons each call their own handler. Each handler
    // presumably works with the matching loop view, label and arrow bound above, but that logic
    // lives in the activity.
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

    // Colors and strings are read once, from the source view's context, at bind time. They reflect
    // the locale and configuration current at that moment, and nothing here refreshes them
    // afterwards.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the color through the context's theme on API levels that
    // support it, and uses the plain resource lookup on older ones.
    target.textSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_select);
    target.textUnSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_unselect);
    target.mStrHeadTitle = res.getString(R.string.ai_ui_diy);
    target.mStrSave = res.getString(R.string.command_save);
    target.mStrSaveSuccess = res.getString(R.string.ai_save_success);
    // These two low-battery strings go into fields whose names start with "is", but they hold
    // text, not booleans.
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
    // Copied to a local so the field can be cleared at once while the nulling below still reaches
    // the activity.
    EditWatchUiZK_240296_Activity target = this.target;
    // A repeated unbind throws here, because the field was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the cleanup, so the binding stops referring to the activity even
    // if a later step throws.
    this.target = null;

    // After this block, any activity code that touches these view fields gets a
    // NullPointerException. Handlers still running after unbind must not use them.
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
    target.tvTextColor = null;
    target.vTextColor = null;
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

    // Removing each listener drops the anonymous listener, and with it the captured activity
    // reference held by the view. Nulling the stored view then releases the view itself.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    saveConfigView.setOnClickListener(null);
    saveConfigView = null;
    setDefaultImgView.setOnClickListener(null);
    setDefaultImgView = null;
    selectRelativeView.setOnClickListener(null);
    selectRelativeView = null;
    timePositionView.setOnClickListener(null);
    timePositionView = null;
    timeUpView.setOnClickListener(null);
    timeUpView = null;
    timeDownView.setOnClickListener(null);
    timeDownView = null;

    // Runs last, so the parent's cleanup happens after all of this class's fields and listeners
    // are gone.
    super.unbind();
  }
}
