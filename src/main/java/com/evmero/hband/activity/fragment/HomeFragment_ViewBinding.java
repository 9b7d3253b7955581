/*
 * Connects an already-inflated home screen layout to a HomeFragment: it resolves required views by
 * id into the fragment's fields, attaches debounced click listeners that call fragment methods,
 * and reads two colors and several strings from the source view's context. Thirteen views get
 * listeners, and each one is also stored here so unbind() can detach it. Some handlers are shared:
 * disspop serves three views and onClickEvent serves the three day rows, which it tells apart by
 * the view it receives. unbind() nulls the view fields and removes the listeners, and a second
 * call throws.
 */
package com.evmero.hband.activity.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.HomeCircleView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() treats null as already cleared.
   */
  private HomeFragment target;

  /**
   * This field and the twelve below hold the views that received click listeners, so unbind() can
   * detach exactly those.
   */
  private View viewImgPtt;

  private View viewImgRight;

  /**
   * The trailing 0 follows the head_img_right0 resource id, which is a different view from
   * head_img_right.
   */
  private View viewImgRight0;

  private View viewTvCenter;

  private View viewReconnect;

  private View viewConnect;

  private View viewConnectSettingRela;

  private View viewDisconnect;

  private View viewHomeTv;

  private View viewHomeHead;

  private View viewTodayLinear;

  private View viewYesterdayLinear;

  private View viewBeforeYesterdayLinear;

  /**
   * Views are resolved in the same order the fields are declared in the layout binding; the first
   * missing id makes ButterKnife throw IllegalStateException with the quoted description, so the
   * constructor either binds everything or fails.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The single local view is reassigned for each view that is both a field and a click source:
    // it is found once, then cast into the field, saved for unbind(), and given its listener.
    view = Utils.findRequiredView(source, R.id.fragment_home_img_ptt, "field 'mHomePttImg' and method 'onPtt'");
    target.mHomePttImg = Utils.castView(view, R.id.fragment_home_img_ptt, "field 'mHomePttImg'", ImageView.class);
    viewImgPtt = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks on any debounced view until the main
    // thread re-enables clicking, so rapid taps across these header buttons start only one
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPtt();
      }
    });
    // The left header image is bound as a field only and gets no listener.
    target.mHomeImgLeft = Utils.findRequiredViewAsType(source, R.id.head_img_left, "field 'mHomeImgLeft'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.head_img_right, "field 'mHomeShare' and method 'shareHomeImg'");
    target.mHomeShare = Utils.castView(view, R.id.head_img_right, "field 'mHomeShare'", ImageView.class);
    viewImgRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareHomeImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.head_img_right0, "field 'mHomeHistoryImg' and method 'showHistory'");
    target.mHomeHistoryImg = Utils.castView(view, R.id.head_img_right0, "field 'mHomeHistoryImg'", ImageView.class);
    viewImgRight0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showHistory();
      }
    });
    // Tapping the header title calls showdb.
    view = Utils.findRequiredView(source, R.id.head_tv_center, "field 'mHomeHeadTv' and method 'showdb'");
    target.mHomeHeadTv = Utils.castView(view, R.id.head_tv_center, "field 'mHomeHeadTv'", TextView.class);
    viewTvCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showdb();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_reconnectview, "field 'mReConnectView' and method 'reconnect'");
    target.mReConnectView = Utils.castView(view, R.id.fragment_home_reconnectview, "field 'mReConnectView'", RelativeLayout.class);
    viewReconnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.reconnect();
      }
    });
    // disspop is attached here and again to fragment_home_tv and homehead, so a tap on any of
    // these three views goes to the same handler.
    view = Utils.findRequiredView(source, R.id.fragment_home_connectview, "field 'mConnectView' and method 'disspop'");
    target.mConnectView = Utils.castView(view, R.id.fragment_home_connectview, "field 'mConnectView'", RelativeLayout.class);
    viewConnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.disspop();
      }
    });
    // These views are bound as fields only; the fragment updates them but cannot receive clicks
    // from them through this binding.
    target.mConnectName = Utils.findRequiredViewAsType(source, R.id.fragment_home_connectview_name, "field 'mConnectName'", TextView.class);
    target.mConnectBattery = Utils.findRequiredViewAsType(source, R.id.fragment_home_connectview_battery, "field 'mConnectBattery'", ImageView.class);
    target.mRelativelayoutReadState = Utils.findRequiredViewAsType(source, R.id.fragment_home_readstate, "field 'mRelativelayoutReadState'", LinearLayout.class);
    target.mReadStateTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_readstate_tv, "field 'mReadStateTv'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.fragment_home_readstate_progress, "field 'mProgressBar'", ProgressBar.class);
    target.currentStep = Utils.findRequiredViewAsType(source, R.id.fragment_home_currnetStep, "field 'currentStep'", TextView.class);
    target.currentSleep = Utils.findRequiredViewAsType(source, R.id.fragment_home_currnetSleep, "field 'currentSleep'", TextView.class);
    target.mTextDisconnectTv = Utils.findRequiredViewAsType(source, R.id.setting_disconnect, "field 'mTextDisconnectTv'", TextView.class);
    // mDisconnectView gets both the field and the disconnect click handler from the same lookup.
    view = Utils.findRequiredView(source, R.id.fragment_home_disconnectview, "field 'mDisconnectView' and method 'disconnect'");
    target.mDisconnectView = Utils.castView(view, R.id.fragment_home_disconnectview, "field 'mDisconnectView'", RelativeLayout.class);
    viewDisconnect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.disconnect();
      }
    });
    // HomeCircleView is the app's own view class; the lookup fails at bind time if the layout
    // holds a different type under this id.
    target.homeCircleView = Utils.findRequiredViewAsType(source, R.id.fragment_home_maincircle, "field 'homeCircleView'", HomeCircleView.class);
    target.todayTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_tv_today, "field 'todayTv'", TextView.class);
    target.yestodayTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_tv_yesterday, "field 'yestodayTv'", TextView.class);
    target.beforeyesterdayTv = Utils.findRequiredViewAsType(source, R.id.fragment_home_tv_beforeyesterday, "field 'beforeyesterdayTv'", TextView.class);
    target.moveImg0 = Utils.findRequiredViewAsType(source, R.id.fragment_home_move0, "field 'moveImg0'", ImageView.class);
    target.moveImg1 = Utils.findRequiredViewAsType(source, R.id.fragment_home_move1, "field 'moveImg1'", ImageView.class);
    target.moveImg2 = Utils.findRequiredViewAsType(source, R.id.fragment_home_move2, "field 'moveImg2'", ImageView.class);
    target.mSetArrowImg = Utils.findRequiredViewAsType(source, R.id.fragment_home_connectview_setarrow, "field 'mSetArrowImg'", ImageView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.home_swiperefreshlayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // v2SettingBT has no type argument and is stored as a plain View.
    target.v2SettingBT = Utils.findRequiredView(source, R.id.v2SettingBT, "field 'v2SettingBT'");
    target.tvBT2Open = Utils.findRequiredViewAsType(source, R.id.tvBT2Open, "field 'tvBT2Open'", TextView.class);
    target.tv_ = Utils.findRequiredViewAsType(source, R.id.tv_, "field 'tv_'", TextView.class);
    // The field name and the id differ here (tvLoading, tvConnectStatus), and likewise for
    // tvHolder and tvHour; the id decides which view is bound.
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tvConnectStatus, "field 'tvLoading'", TextView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.ivLoading, "field 'ivLoading'", ProgressBar.class);
    target.tvHolder = Utils.findRequiredViewAsType(source, R.id.tvHour, "field 'tvHolder'", TextView.class);
    // Same handler as the connect view above; this second click source is the fragment_home_tv
    // layout.
    view = Utils.findRequiredView(source, R.id.fragment_home_tv, "field 'mRelativelayout' and method 'disspop'");
    target.mRelativelayout = Utils.castView(view, R.id.fragment_home_tv, "field 'mRelativelayout'", RelativeLayout.class);
    viewHomeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.disspop();
      }
    });
    // head_layout is bound as a field only, unlike homehead just below, which also gets disspop.
    target.mHomeLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'mHomeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.homehead, "field 'headLayout' and method 'disspop'");
    target.headLayout = Utils.castView(view, R.id.homehead, "field 'headLayout'", LinearLayout.class);
    viewHomeHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.disspop();
      }
    });
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.homescrollview, "field 'nestedScrollView'", NestedScrollView.class);
    target.connectBut = Utils.findRequiredViewAsType(source, R.id.fragment_home_connectview_setting, "field 'connectBut'", TextView.class);
    target.mReconnectTv = Utils.findRequiredViewAsType(source, R.id.head_reconnect_tv, "field 'mReconnectTv'", TextView.class);
    // Only the listener is wanted for this container, so there is no castView call and no fragment
    // field; connectBut above is the TextView with the matching setting id.
    view = Utils.findRequiredView(source, R.id.fragment_home_connectview_setting_rela, "method 'toSetting'");
    viewConnectSettingRela = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSetting();
      }
    });
    // The today, yesterday and day-before rows all route to onClickEvent, which gets the clicked
    // view v to tell the three rows apart.
    view = Utils.findRequiredView(source, R.id.fragment_home_tv_today_linear, "method 'onClickEvent'");
    viewTodayLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // v is the row that was tapped, one of the three *_linear views, not the todayTv text
        // field.
        target.onClickEvent(v
        );
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_tv_yesterday_linear, "method 'onClickEvent'");
    viewYesterdayLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v
        );
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_home_tv_beforeyesterday_linear, "method 'onClickEvent'");
    viewBeforeYesterdayLinear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEvent(v
        );
      }
    });
    // Context and Resources are taken from the source view, so the colors and strings match that
    // view's configuration and are read once, at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor returns a resolved ARGB int, so these two fields hold plain color
    // values for the day labels rather than resource ids.
    target.mColorUnseclect = ContextCompat.getColor(context, R.color.fragment_home_day_tv_unseclet);
    target.mColorSeclect = ContextCompat.getColor(context, R.color.fragment_home_day_tv_seclet);
    target.mStrHomeTitle = res.getString(R.string.main_tab_home);
    // isNotConnected and mDisconnectStr are both filled from command_ble_disconnect_toast, so they
    // hold the same text.
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mIsReading = res.getString(R.string.home_fgm_isreading);
    target.mEndReading = res.getString(R.string.home_fgm_endreading);
    target.mStrMoreOpreate = res.getString(R.string.ai_more_operation);
    target.mStrTabSetting = res.getString(R.string.main_tab_setting);
    target.mDisconnectStr = res.getString(R.string.command_ble_disconnect_toast);
    target.mStrReconnect = res.getString(R.string.reconnecting);
    target.mReConnectFailStr = res.getString(R.string.reconnect_overtime);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a second unbind(); without it the setOnClickListener calls below would run on
    // views this method has already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the binding's reference first marks it as unbound even if the rest of the teardown
    // is interrupted.
    this.target = null;

    // Every view field set in the constructor is nulled here; the color and string fields keep
    // their values.
    target.mHomePttImg = null;
    target.mHomeImgLeft = null;
    target.mHomeShare = null;
    target.mHomeHistoryImg = null;
    target.mHomeHeadTv = null;
    target.mReConnectView = null;
    target.mConnectView = null;
    target.mConnectName = null;
    target.mConnectBattery = null;
    target.mRelativelayoutReadState = null;
    target.mReadStateTv = null;
    target.mProgressBar = null;
    target.currentStep = null;
    target.currentSleep = null;
    target.mTextDisconnectTv = null;
    target.mDisconnectView = null;
    target.homeCircleView = null;
    target.todayTv = null;
    target.yestodayTv = null;
    target.beforeyesterdayTv = null;
    target.moveImg0 = null;
    target.moveImg1 = null;
    target.moveImg2 = null;
    target.mSetArrowImg = null;
    target.mSwipeRefreshLayout = null;
    target.v2SettingBT = null;
    target.tvBT2Open = null;
    target.tv_ = null;
    target.tvLoading = null;
    target.ivLoading = null;
    target.tvHolder = null;
    target.mRelativelayout = null;
    target.mHomeLayout = null;
    target.headLayout = null;
    target.nestedScrollView = null;
    target.connectBut = null;
    target.mReconnectTv = null;

    // Listeners are removed before each reference is dropped, because each anonymous listener
    // holds the fragment through the final target parameter and would keep it reachable from the
    // view.
    viewImgPtt.setOnClickListener(null);
    viewImgPtt = null;
    viewImgRight.setOnClickListener(null);
    viewImgRight = null;
    viewImgRight0.setOnClickListener(null);
    viewImgRight0 = null;
    viewTvCenter.setOnClickListener(null);
    viewTvCenter = null;
    viewReconnect.setOnClickListener(null);
    viewReconnect = null;
    viewConnect.setOnClickListener(null);
    viewConnect = null;
    viewDisconnect.setOnClickListener(null);
    viewDisconnect = null;
    viewHomeTv.setOnClickListener(null);
    viewHomeTv = null;
    viewHomeHead.setOnClickListener(null);
    viewHomeHead = null;
    viewConnectSettingRela.setOnClickListener(null);
    viewConnectSettingRela = null;
    viewTodayLinear.setOnClickListener(null);
    viewTodayLinear = null;
    viewYesterdayLinear.setOnClickListener(null);
    viewYesterdayLinear = null;
    // Last of the thirteen views with listeners, matching the thirteen view fields declared at the
    // top of the class.
    viewBeforeYesterdayLinear.setOnClickListener(null);
    viewBeforeYesterdayLinear = null;
  }
}
