/*
 * Binds the history screen's views, click handlers and text resources into the fields of an
 * HRVHistoryActivity, and later releases them. The constructor first lets the base binding run. It
 * then looks up every required view under one root and assigns it to the activity. It attaches
 * debounced click listeners that forward to the activity's handler methods and copies localized
 * strings into String fields. unbind() reverses the view and listener part in one pass and may be
 * called only once per binding.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.LorenzChartView;

public class HRVHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind(); a null value marks this binding as already
   * unbound, which unbind() checks before doing anything else.
   */
  private HRVHistoryActivity target;

  /**
   * Views that carry click listeners are kept here so unbind() can detach those listeners. The
   * left arrow, calendar and header-right views are held only by these fields, because the
   * activity has no field for them.
   */
  private View hrvTopRightView;
  private View hrvTypeListDataView;
  private View hrvTypeLorenzView;
  private View hrvTopLeftView;
  private View hrvTopClendarView;
  private View headImgRightView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set; otherwise the required lookups below find nothing and throw.
   */
  public HRVHistoryActivity_ViewBinding(HRVHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * super() runs first so the base binding sets up its own views before this class adds the
   * history-specific ones. Each Utils.findRequired* call throws IllegalStateException, quoting its
   * description string, when the id is absent under source or the view has the wrong class. A
   * layout that drops or retypes one of these ids therefore fails here, at bind time.
   */
  public HRVHistoryActivity_ViewBinding(final HRVHistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.history_hrv_date, "field 'mDateTv'", TextView.class);
    target.mHrvView = Utils.findRequiredViewAsType(source, R.id.analysis_chartview_hrv, "field 'mHrvView'", LineChart.class);
    // Reused for views that need both a field and a listener: each is found once untyped, cast for
    // the activity field, then kept in a private field for unbind().
    View view;
    view = Utils.findRequiredView(source, R.id.hrv_top_right, "field 'mDayRightImg' and method 'onClickRight'");
    target.mDayRightImg = Utils.castView(view, R.id.hrv_top_right, "field 'mDayRightImg'", ImageView.class);
    hrvTopRightView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a re-enable posted to
    // the main thread has run, so a fast double tap reaches onClickRight() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRight();
      }
    });
    target.mHrvListView = Utils.findRequiredViewAsType(source, R.id.history_hrv_list, "field 'mHrvListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.hrv_type_listdata, "field 'mTypeListData' and method 'showListData'");
    target.mTypeListData = Utils.castView(view, R.id.hrv_type_listdata, "field 'mTypeListData'", TextView.class);
    hrvTypeListDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showListData();
      }
    });
    target.mLayoutLoruzi = Utils.findRequiredViewAsType(source, R.id.history_hrv_layout_lorenz, "field 'mLayoutLoruzi'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.hrv_type_lorenz, "field 'mTypeLoruzi' and method 'showLoruzi'");
    target.mTypeLoruzi = Utils.castView(view, R.id.hrv_type_lorenz, "field 'mTypeLoruzi'", TextView.class);
    hrvTypeLorenzView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showLoruzi();
      }
    });
    target.tvNoDataToMakeSure = Utils.findRequiredViewAsType(source, R.id.tvNoDataToMakeSure, "field 'tvNoDataToMakeSure'", TextView.class);
    target.mGridLorzen1 = Utils.findRequiredViewAsType(source, R.id.gridView1, "field 'mGridLorzen1'", GridView.class);
    target.mLorenzChart = Utils.findRequiredViewAsType(source, R.id.lorenz_customview, "field 'mLorenzChart'", LorenzChartView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.hrv_refer_markview, "field 'mImageView'", ImageView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lorenz_list_descripe, "field 'mListView'", ListView.class);
    target.mReferValueTv = Utils.findRequiredViewAsType(source, R.id.refer_value_tv, "field 'mReferValueTv'", TextView.class);
    target.hrvhistoryview = Utils.findRequiredViewAsType(source, R.id.history_hrv_layout, "field 'hrvhistoryview'", LinearLayout.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.linear_head_hrv, "field 'headLayout'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.hrv_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
    target.mRepoTitle0 = Utils.findRequiredViewAsType(source, R.id.lorenz_repo_title, "field 'mRepoTitle0'", TextView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.lorenz_wear_content, "field 'mTextView'", TextView.class);
    // This id and the two after it are bound only for their click handlers; the description
    // strings name no field.
    view = Utils.findRequiredView(source, R.id.hrv_top_left, "method 'onClickLeft'");
    hrvTopLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.hrv_top_clendar, "method 'onClickClendar'");
    hrvTopClendarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClendar();
      }
    });
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    headImgRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // Strings are resolved once, through the Resources of the root view's context, for the
    // configuration current at bind time.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.hrvCalc = res.getString(R.string.hrv_calcing);
    target.stringNoData = res.getString(R.string.command_nodata);
    target.strMax = res.getString(R.string.analysis_list_maxvalue);
    target.strAve = res.getString(R.string.alalysis_tilte_item_averge);
    target.strMin = res.getString(R.string.analysis_list_minvalue);
    target.mRepoTitle = res.getString(R.string.ai_hrv_repo_0);
    target.mLorentzChart1 = res.getString(R.string.hrv_lorentz_chart_1);
    target.mLorentzChart2 = res.getString(R.string.hrv_lorentz_chart_2);
    target.mLorentzChart3 = res.getString(R.string.hrv_lorentz_chart_3);
    target.mLorentzChart4 = res.getString(R.string.hrv_lorentz_chart_4);
    target.mLorentzChart5 = res.getString(R.string.hrv_lorentz_chart_5);
    target.mLorentzChart6 = res.getString(R.string.hrv_lorentz_chart_6);
    target.mLorentzChart7 = res.getString(R.string.hrv_lorentz_chart_7);
    target.mLorentzChart8 = res.getString(R.string.hrv_lorentz_chart_8);
    // The ninth title and description come from resource names outside the numbered
    // hrv_lorentz_chart set used for entries 1 to 8.
    target.mLorentzChart9 = res.getString(R.string.torpedo);
    target.mLorentzChartDes1 = res.getString(R.string.hrv_lorentz_chart_des_1);
    target.mLorentzChartDes2 = res.getString(R.string.hrv_lorentz_chart_des_2);
    target.mLorentzChartDes3 = res.getString(R.string.hrv_lorentz_chart_des_3);
    target.mLorentzChartDes4 = res.getString(R.string.hrv_lorentz_chart_des_4);
    target.mLorentzChartDes5 = res.getString(R.string.hrv_lorentz_chart_des_5);
    target.mLorentzChartDes6 = res.getString(R.string.hrv_lorentz_chart_des_6);
    target.mLorentzChartDes7 = res.getString(R.string.hrv_lorentz_chart_des_7);
    target.mLorentzChartDes8 = res.getString(R.string.hrv_lorentz_chart_des_8);
    target.mLorentzChartDes9 = res.getString(R.string.torpedo_des);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled before any clearing, so a second unbind() call
    // fails the null check and throws instead of running again.
    HRVHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTv = null;
    target.mHrvView = null;
    target.mDayRightImg = null;
    target.mHrvListView = null;
    target.mTypeListData = null;
    target.mLayoutLoruzi = null;
    target.mTypeLoruzi = null;
    target.tvNoDataToMakeSure = null;
    target.mGridLorzen1 = null;
    target.mLorenzChart = null;
    target.mImageView = null;
    target.mListView = null;
    target.mReferValueTv = null;
    target.hrvhistoryview = null;
    target.headLayout = null;
    target.nestedScrollView = null;
    target.mRepoTitle0 = null;
    target.mTextView = null;

    // Each listener is removed before its reference is dropped, so a click arriving after unbind()
    // no longer calls into the activity.
    hrvTopRightView.setOnClickListener(null);
    hrvTopRightView = null;
    hrvTypeListDataView.setOnClickListener(null);
    hrvTypeListDataView = null;
    hrvTypeLorenzView.setOnClickListener(null);
    hrvTypeLorenzView = null;
    hrvTopLeftView.setOnClickListener(null);
    hrvTopLeftView = null;
    hrvTopClendarView.setOnClickListener(null);
    hrvTopClendarView = null;
    headImgRightView.setOnClickListener(null);
    headImgRightView = null;

    // The base binding is released last. The String fields filled in the constructor are left as
    // they are.
    super.unbind();
  }
}
