/*
 * Binds the HRV Lorenz/heat history activity's views, click handlers and string resources to the
 * activity's fields using ButterKnife's runtime helpers, then releases them again. The constructor
 * looks up every view by id in a fixed order, attaches a debouncing click listener to eight of
 * them and keeps those eight views in private fields. unbind relies on those fields to detach each
 * listener, clears the activity's view fields and finally defers to the base binding. Each binding
 * must be unbound at most once. A second call fails because the target reference is cleared on the
 * first.
 */
package com.evmero.hband.activity.history;

import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.LorenzChartView;
import com.zhpan.indicator.IndicatorView;

/**
 * Extends the base activity binding so that views shared with BaseActivity are bound by the
 * superclass before this class binds the history-specific ones.
 */
public class HRVLorenzHeatViewHistoryActivity_ViewBinding extends BaseActivity_ViewBinding  {

    /**
     * The bound activity, or null once unbind has run; unbind checks it to reject repeated calls.
     */
    private HRVLorenzHeatViewHistoryActivity target;

    /**
     * Each clickable view is kept so unbind can remove its listener. hrvTopLeftView,
     * hrvTopCalendarView and headImgRightView have no matching activity field and exist only here.
     */
    private View hrvTopRightView;
    private View hrvTypeListDataView;
    private View hrvTypeLorenzView;
    private View tvScatterPlotView;
    private View tvHeatPlotView;
    private View hrvTopLeftView;
    private View hrvTopCalendarView;
    private View headImgRightView;

    /**
     * Binds against the window's decor view, so ids anywhere in the activity window are found; the
     * activity's content view must already be set or the required lookups fail.
     */
    public HRVLorenzHeatViewHistoryActivity_ViewBinding(HRVLorenzHeatViewHistoryActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HRVLorenzHeatViewHistoryActivity_ViewBinding(final HRVLorenzHeatViewHistoryActivity target, View source) {
        // The superclass binds first, so base fields are in place before any of the listeners
        // below can fire.
        super(target, source);
        this.target = target;

        // Each required lookup throws if the id is absent from the layout or the view has the
        // wrong type, quoting the description string, so every id used here must exist in the
        // inflated layout.
        target.mDateTv = Utils.findRequiredViewAsType(source, R.id.history_hrv_date, "field 'mDateTv'", TextView.class);
        target.mHrvView = Utils.findRequiredViewAsType(source, R.id.analysis_chartview_hrv, "field 'mHrvView'", LineChart.class);
        // The view is looked up and cast in separate steps because the same instance both fills a
        // field and receives a listener, and the uncast reference is kept for unbind.
        View view = Utils.findRequiredView(source, R.id.hrv_top_right, "field 'mDayRightImg' and method 'onClickRight'");
        target.mDayRightImg = Utils.castView(view, R.id.hrv_top_right, "field 'mDayRightImg'", ImageView.class);
        hrvTopRightView = view;
        // ButterKnife's debouncing listener drops rapid repeated taps, so onClickRight cannot run
        // twice for one burst of taps and skip two days at once.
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
        // Both the scatter-plot and heat-plot tabs route to onHRVChatClick and pass the clicked
        // view, so the activity must tell the two apart by that view rather than by separate
        // methods.
        view = Utils.findRequiredView(source, R.id.tvScatterPlot, "field 'tvScatterPlot' and method 'onHRVChatClick'");
        target.tvScatterPlot = Utils.castView(view, R.id.tvScatterPlot, "field 'tvScatterPlot'", TextView.class);
        tvScatterPlotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHRVChatClick(p0);
            }
        });
        // Same handler as the scatter-plot tab; only the id and the stored field differ.
        view = Utils.findRequiredView(source, R.id.tvHeatPlot, "field 'tvHeatPlot' and method 'onHRVChatClick'");
        target.tvHeatPlot = Utils.castView(view, R.id.tvHeatPlot, "field 'tvHeatPlot'", TextView.class);
        tvHeatPlotView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHRVChatClick(p0);
            }
        });
        // The two selection indicators are bound as plain View with no cast, so any view type in
        // the layout is accepted.
        target.vHeatPlotSelect = Utils.findRequiredView(source, R.id.vHeatPlotSelect, "field 'vHeatPlotSelect'");
        target.vScatterPlotSelect = Utils.findRequiredView(source, R.id.vScatterPlotSelect, "field 'vScatterPlotSelect'");
        target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager2'", ViewPager2.class);
        target.idvLorenzRefer = Utils.findRequiredViewAsType(source, R.id.idvLorenzRefer, "field 'idvLorenzRefer'", IndicatorView.class);
        target.hrvhistoryview = Utils.findRequiredViewAsType(source, R.id.history_hrv_layout, "field 'hrvhistoryview'", LinearLayout.class);
        target.headLayout = Utils.findRequiredViewAsType(source, R.id.linear_head_hrv, "field 'headLayout'", LinearLayout.class);
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.hrv_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
        target.mRepoTitle0 = Utils.findRequiredViewAsType(source, R.id.lorenz_repo_title, "field 'mRepoTitle0'", TextView.class);
        target.mTextView = Utils.findRequiredViewAsType(source, R.id.lorenz_wear_content, "field 'mTextView'", TextView.class);
        // The left arrow, calendar and share buttons are bound only for their click handlers; the
        // activity gets no field for them.
        view = Utils.findRequiredView(source, R.id.hrv_top_left, "method 'onClickLeft'");
        hrvTopLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLeft();
            }
        });
        view = Utils.findRequiredView(source, R.id.hrv_top_clendar, "method 'onClickClendar'");
        hrvTopCalendarView = view;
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

        // Strings are resolved once from the source view's context at bind time, so they reflect
        // the configuration current when the activity was bound.
        Resources res = source.getContext().getResources();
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
        // The ninth chart title and description come from resources named differently from the
        // first eight but fill the same numbered field series.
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

    /**
     * Clears the target reference before clearing anything else, so a failure partway through
     * still leaves later calls rejected.
     */
    @Override
    public void unbind() {
        HRVLorenzHeatViewHistoryActivity target = this.target;
        // Calling unbind a second time throws here instead of dereferencing nulled fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view field lets the destroyed view hierarchy be released while the
        // activity object is still referenced.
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
        target.tvScatterPlot = null;
        target.tvHeatPlot = null;
        target.vHeatPlotSelect = null;
        target.vScatterPlotSelect = null;
        target.viewPager2 = null;
        target.idvLorenzRefer = null;
        target.hrvhistoryview = null;
        target.headLayout = null;
        target.nestedScrollView = null;
        target.mRepoTitle0 = null;
        target.mTextView = null;

        // Each anonymous listener captures the activity, so detaching it stops a view that
        // outlives the binding from keeping the activity alive or calling into it.
        hrvTopRightView.setOnClickListener(null);
        hrvTopRightView = null;
        hrvTypeListDataView.setOnClickListener(null);
        hrvTypeListDataView = null;
        hrvTypeLorenzView.setOnClickListener(null);
        hrvTypeLorenzView = null;
        tvScatterPlotView.setOnClickListener(null);
        tvScatterPlotView = null;
        tvHeatPlotView.setOnClickListener(null);
        tvHeatPlotView = null;
        hrvTopLeftView.setOnClickListener(null);
        hrvTopLeftView = null;
        hrvTopCalendarView.setOnClickListener(null);
        hrvTopCalendarView = null;
        headImgRightView.setOnClickListener(null);
        headImgRightView = null;

        // The base binding is unbound last, after this class has cleared its own fields and
        // listeners.
        super.unbind();
    }
}
