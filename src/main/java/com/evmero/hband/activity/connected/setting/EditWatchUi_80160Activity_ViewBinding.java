/*
 * Wires EditWatchUi_80160Activity to its layout: it looks up views under a source view and writes
 * them into the activity's fields, attaches click handlers that call activity methods, and
 * resolves colors and strings into the activity's fields. The one-argument constructor searches
 * the window's decor view. Seven clicked views are also kept in this object's own fields, because
 * unbind needs them to detach their listeners after the activity's fields are cleared. Binding
 * must finish before the activity reads any of these fields. unbind can run only once, and a
 * second call throws.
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

public class EditWatchUi_80160Activity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the bound activity until unbind; null afterwards, which is how a repeated unbind is
   * detected.
   */
  private EditWatchUi_80160Activity target;

  /**
   * These seven fields exist only so unbind can remove the click listeners; the activity has no
   * field for most of these views.
   */
  private View headImgRightTvView;
  private View saveUiConfigView;
  private View imgSelectDefaultView;
  private View imgSelectButView;
  private View timePositionView;
  private View timeUpView;
  private View timeDownView;

  public EditWatchUi_80160Activity_ViewBinding(EditWatchUi_80160Activity target) {
    // Uses the decor view so the lookups cover the whole window; the content view must already be
    // set, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public EditWatchUi_80160Activity_ViewBinding(final EditWatchUi_80160Activity target, View source) {
    // The base class binds its own fields first, so this subclass only handles views specific to
    // this screen.
    super(target, source);

    this.target = target;

    // A reusable local for each view that gets a click listener; it is overwritten before each new
    // lookup.
    View view;
    // Each findRequiredViewAsType throws if the id is missing under source or the view is of
    // another type; the quoted text only names the field in that error message.
    target.mRelayout = Utils.findRequiredViewAsType(source, R.id.lay_device, "field 'mRelayout'", RelativeLayout.class);
    target.mHorizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horscrollview, "field 'mHorizontalScrollView'", HorizontalScrollView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.multi_scene_gridview, "field 'mGridView'", GridView.class);
    // This view is both stored as mRightTv and clicked, so it is looked up once as a plain View
    // and then cast, rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'mRightTv' and method 'saveWatchImgAndPosition'");
    target.mRightTv = Utils.castView(view, R.id.head_img_right_tv, "field 'mRightTv'", TextView.class);
    headImgRightTvView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its posted re-enable runs, so a
    // rapid double tap calls saveWatchImgAndPosition once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveWatchImgAndPosition();
      }
    });
    target.mImgSelectRect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'mImgSelectRect'", ImageView.class);
    target.mScaleBitmap = Utils.findRequiredViewAsType(source, R.id.scale_bmp, "field 'mScaleBitmap'", ImageView.class);
    target.mTvTimePosition = Utils.findRequiredViewAsType(source, R.id.time_position_tv, "field 'mTvTimePosition'", TextView.class);
    target.mTimePositionArrow = Utils.findRequiredViewAsType(source, R.id.arrow_timePosition, "field 'mTimePositionArrow'", ImageView.class);
    // Each of the three pickers (position, up, down) has four parts: a text view, an arrow image,
    // a containing layout and a LoopView wheel.
    target.mTimePositionLayout = Utils.findRequiredViewAsType(source, R.id.lay_looperview_timeposition, "field 'mTimePositionLayout'", LinearLayout.class);
    target.mLooperviewTimePosition = Utils.findRequiredViewAsType(source, R.id.looperview_timeposition, "field 'mLooperviewTimePosition'", LoopView.class);
    target.mTvTimeUp = Utils.findRequiredViewAsType(source, R.id.time_up_tv, "field 'mTvTimeUp'", TextView.class);
    target.mLooperviewTimeUp = Utils.findRequiredViewAsType(source, R.id.looperview_timeup, "field 'mLooperviewTimeUp'", LoopView.class);
    target.mTimeUpLayout = Utils.findRequiredViewAsType(source, R.id.lay_looperview_timeup, "field 'mTimeUpLayout'", LinearLayout.class);
    target.mTimeUpArrow = Utils.findRequiredViewAsType(source, R.id.arrow_timeup, "field 'mTimeUpArrow'", ImageView.class);
    target.mTvTimeDown = Utils.findRequiredViewAsType(source, R.id.time_down_tv, "field 'mTvTimeDown'", TextView.class);
    target.mLooperviewTimeDown = Utils.findRequiredViewAsType(source, R.id.looperview_timedown, "field 'mLooperviewTimeDown'", LoopView.class);
    target.mTimeDownLayout = Utils.findRequiredViewAsType(source, R.id.lay_looperview_timedown, "field 'mTimeDownLayout'", LinearLayout.class);
    target.mTimeDownArrow = Utils.findRequiredViewAsType(source, R.id.arrow_timedown, "field 'mTimeDownArrow'", ImageView.class);
    // Three row layouts (top, center, bottom) each hold three image views, giving nine position
    // images in a 3 by 3 arrangement.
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
    // From here on the views are bound only for clicks; the activity gets no field for them, only
    // the method call.
    view = Utils.findRequiredView(source, R.id.save_ui_config, "method 'saveConfig'");
    saveUiConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveConfig();
      }
    });
    // img_select_default calls setDefaultImg and img_select_but calls select_relative; both ids
    // are required, so the layout must contain them.
    view = Utils.findRequiredView(source, R.id.img_select_default, "method 'setDefaultImg'");
    imgSelectDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setDefaultImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_select_but, "method 'select_relative'");
    imgSelectButView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.select_relative();
      }
    });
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

    // Colors and strings are read once, at bind time, from the source view's context, so they
    // reflect the configuration at that moment.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves the color against the context's theme on newer platform
    // levels and falls back to the plain resource lookup on older ones.
    target.textSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_select);
    target.textUnSelectColor = ContextCompat.getColor(context, R.color.ui_color_text_unselect);
    // The string fields are filled in the order listed, and none of them are cleared by unbind, so
    // the activity can still read them afterwards.
    target.mStrHeadTitle = res.getString(R.string.ai_ui_diy);
    target.mStrSave = res.getString(R.string.command_save);
    target.mStrSaveSuccess = res.getString(R.string.ai_save_success);
    // isLowBattery1, isLowBattery2, isUploadingUI and isNotConnected receive strings here, not
    // booleans.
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
    target.mStrReSelect = res.getString(R.string.image_wrong_re_select);
    target.mStrImageError = res.getString(R.string.image_wrong);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mStrPermissionCamera = res.getString(R.string.permission_camera);
    target.mStrPermissionContentCamera = res.getString(R.string.setui_permission_camera);
    target.mStrPermissionStorage = res.getString(R.string.permission_stroage);
    target.mStrPermissionContentStorage = res.getString(R.string.setui_permission_stroage);
    target.mRecommandStr = res.getString(R.string.pop_recommand);
    target.mKnowStr = res.getString(R.string.ai_agress);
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
    // The target is copied to a local and the field is cleared first, so the guard below turns a
    // second unbind into an IllegalStateException instead of a null dereference.
    EditWatchUi_80160Activity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the colors and strings set in the constructor stay in the
    // activity.
    target.mRelayout = null;
    target.mHorizontalScrollView = null;
    target.mGridView = null;
    target.mRightTv = null;
    target.mImgSelectRect = null;
    target.mScaleBitmap = null;
    target.mTvTimePosition = null;
    target.mTimePositionArrow = null;
    target.mTimePositionLayout = null;
    target.mLooperviewTimePosition = null;
    target.mTvTimeUp = null;
    target.mLooperviewTimeUp = null;
    target.mTimeUpLayout = null;
    target.mTimeUpArrow = null;
    target.mTvTimeDown = null;
    target.mLooperviewTimeDown = null;
    target.mTimeDownLayout = null;
    target.mTimeDownArrow = null;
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

    // Removing each listener matters because every anonymous listener captures target; a view that
    // outlives the activity would otherwise keep it reachable.
    headImgRightTvView.setOnClickListener(null);
    headImgRightTvView = null;
    saveUiConfigView.setOnClickListener(null);
    saveUiConfigView = null;
    imgSelectDefaultView.setOnClickListener(null);
    imgSelectDefaultView = null;
    imgSelectButView.setOnClickListener(null);
    imgSelectButView = null;
    timePositionView.setOnClickListener(null);
    timePositionView = null;
    timeUpView.setOnClickListener(null);
    timeUpView = null;
    timeDownView.setOnClickListener(null);
    timeDownView = null;

    // The base unbind runs last, after this class has cleared its own bindings.
    super.unbind();
  }
}
