/*
 * Wires a SettingFragment to its inflated layout. The constructor looks up each required view by
 * id and assigns it into the fragment's fields. It attaches debounced click handlers that forward
 * to target.onClickEvent, and loads a set of string resources into the fragment through the source
 * view's context. It keeps the target and the two clickable views so that unbind() can later clear
 * the view fields and detach the listeners. unbind() may run only once per binding.
 */
package com.evmero.hband.activity.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.HeadIconCircleImg;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind() and null afterwards, which is how a second unbind() call is detected.
   */
  private SettingFragment target;

  /**
   * The two clickable views are kept here, not only on the target, because the nickname layout has
   * no target field and unbind() must remove both listeners.
   */
  private View headIconView;
  private View nicknameLayoutView;

  /**
   * Every lookup uses the required variants, so a layout missing any of these ids fails here with
   * an exception whose message names the field or method given in the description string, instead
   * of leaving a null field behind.
   */
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    target.mHeadImgLeft = Utils.findRequiredViewAsType(source, R.id.head_img_left, "field 'mHeadImgLeft'", ImageView.class);
    target.mHeadImgRight = Utils.findRequiredViewAsType(source, R.id.head_img_right, "field 'mHeadImgRight'", ImageView.class);
    target.mHeadTv = Utils.findRequiredViewAsType(source, R.id.head_tv_center, "field 'mHeadTv'", TextView.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'headLayout'", RelativeLayout.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // really is a HeadIconCircleImg.
    view = Utils.findRequiredView(source, R.id.fragment_setting_headicon, "field 'mHeadIcon' and method 'onClickEvent'");
    target.mHeadIcon = Utils.castView(view, R.id.fragment_setting_headicon, "field 'mHeadIcon'", HeadIconCircleImg.class);
    headIconView = view;
    // The debouncing listener suppresses rapid repeat taps; both handlers call the same
    // onClickEvent, passing the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });
    target.mNickNameView = Utils.findRequiredViewAsType(source, R.id.fragment_setting_nickname, "field 'mNickNameView'", TextView.class);
    target.mSettingRecycleView = Utils.findRequiredViewAsType(source, R.id.fragment_setting_list, "field 'mSettingRecycleView'", RecyclerView.class);
    target.vLine = Utils.findRequiredView(source, R.id.vLine, "field 'vLine'");
    // Found only to receive clicks; no field on the fragment stores this view.
    view = Utils.findRequiredView(source, R.id.fragment_setting_layout_nickname, "method 'onClickEvent'");
    nicknameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v);
      }
    });

    // Strings are resolved once, from the resources of the context that inflated source, so they
    // reflect the configuration in effect at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrSettingTitle = res.getString(R.string.ai_tabbar_mine);
    target.mStrHelper = res.getString(R.string.ai_help);
    target.mStrUnconnect = res.getString(R.string.fgm_setting_unconnect);
    target.mStrsexF = res.getString(R.string.profile_sex_f);
    target.mStrsexM = res.getString(R.string.profile_sex_m);
    target.mStrMyDevice = res.getString(R.string.fgm_setting_item_mydevice);
    target.mStrSetgoal = res.getString(R.string.fgm_setting_item_setgoal);
    target.mStrMore = res.getString(R.string.fgm_setting_item_more);
    target.mStrExit = res.getString(R.string.fgm_setting_item_exit);
    target.mStrActivity = res.getString(R.string.fgm_setting_content_activity);
    target.mStrSleep = res.getString(R.string.fgm_setting_content_sleep);
    target.mStrAbout = res.getString(R.string.fgm_setting_content_aboutus);
    target.mStrFeedback = res.getString(R.string.setting_fragment_feedback);
    target.mStrThreeapp = res.getString(R.string.setting_fragment_title_threeapp);
    target.mStrWechatSport = res.getString(R.string.setting_fragment_wechatsport);
    target.mileKm = res.getString(R.string.pwsetting_milekm);
    target.mStrHelpDoc = res.getString(R.string.head_title_auto_helper);
    target.mStrPermissionStr = res.getString(R.string.permission_control);
    target.themes = res.getString(R.string.head_title_change_theme);
    target.defalutTheme = res.getString(R.string.change_theme_default);
    target.theme_color_green = res.getString(R.string.screen_style_1);
    target.mStrEmail = res.getString(R.string.setting_fragment_feedback);
    target.mStrLanguage = res.getString(R.string.ai_change_language);
    target.unStrRegisterAccount = res.getString(R.string.ai_unregister_account);
    target.mGZmStr = res.getString(R.string.ai_m);
    target.mGZkmStr = res.getString(R.string.ai_km);
    target.mGZkgStr = res.getString(R.string.ai_kg);
    target.mLbsStr = res.getString(R.string.ai_lbs);
    target.mInchFeetStr = res.getString(R.string.ai_feet);
    target.mInchMileStr = res.getString(R.string.ai_mile);
    target.mStrUnitC = res.getString(R.string.tempture_unit_c);
    target.mStrUnitF = res.getString(R.string.tempture_unit_f);
    target.mSettingSuccess = res.getString(R.string.command_setting_success);
  }

  @Override
  public void unbind() {
    // The field is copied into a local and cleared first, so the check below throws on any second
    // call.
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared; the string fields keep their values.
    target.mHeadImgLeft = null;
    target.mHeadImgRight = null;
    target.mHeadTv = null;
    target.headLayout = null;
    target.mHeadIcon = null;
    target.mNickNameView = null;
    target.mSettingRecycleView = null;
    target.vLine = null;

    // The listeners are detached before the references are dropped, because the anonymous
    // listeners hold the target and would otherwise keep the fragment reachable from the views.
    headIconView.setOnClickListener(null);
    headIconView = null;
    nicknameLayoutView.setOnClickListener(null);
    nicknameLayoutView = null;
  }
}
