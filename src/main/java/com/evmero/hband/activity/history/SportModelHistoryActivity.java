/*
 * Shows one stored workout, chosen by the "crc" intent extra, as a header of formatted totals,
 * three line charts and, when the "isGoogleMap" extra is set, a map of the route. getData reads
 * the head record and the per-sample records from SqlHelperUtil on a worker thread, then on the UI
 * thread fills the text views through setTv and the span helpers, and feeds per-sample arrays to
 * three SportModelChartUtil instances. The arrays stay in fields so the three buttons can redraw
 * the step chart as steps, distance or kcal. Map points are read separately once the map is ready,
 * sorted, stripped of zero coordinates and drawn as start and end markers plus one polyline. The
 * scroll view and the charts share one touch listener, so a long vertical drag that starts on a
 * chart is handed back to the scroll view.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.modle.SportModeGpsBean;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.SportModelOriginBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.GPSConverterUtils;
import com.evmero.hband.util.LatLng;
import com.evmero.hband.util.SportModelChartUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 运动数据历史记录详情
 */
public class SportModelHistoryActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * The activity itself, kept as a Context for inflating layouts, building marker views and
     * reading the length-unit setting.
     */
    private Context mContext = this;
    /**
     * Y position of the last ACTION_DOWN on a chart; handleTouchChart measures later moves against
     * it to decide when the scroll view takes over.
     */
    float mLastDownY = 0;
    /**
     * Captured once in getData; onSelectStep uses it to pick mile or km units for the distance
     * chart, while setTv reads the setting again itself.
     */
    boolean isOpenInch = false;
    /**
     * Literal unit label used for the distance chart when the length setting is imperial; the km
     * label comes from a string resource instead.
     */
    String mUnitMile = "mile";
    /**
     * Written on the worker thread in getData from the head record's GPS flag.
     */
    private boolean isNeedShowGpsView;

    @BindView(R.id.sport_model_sportunit)
    TextView tvSportUnit;

    @BindView(R.id.sport_model_stepunit)
    TextView tvStepUnit;

    @BindView(R.id.sport_model_step)
    TextView tvStep;

    @BindView(R.id.sport_model_distance)
    TextView tvDistanced;

    @BindView(R.id.sport_model_peisu)
    TextView tvPeisu;
    @BindView(R.id.sport_model_pausetime)
    TextView tvPauseTime;
    @BindView(R.id.sport_model_pasuecount)
    TextView tvPauseCount;

    @BindView(R.id.sport_model_date)
    TextView tvDate;

    @BindView(R.id.sport_model_kcal)
    TextView tvKcal;

    @BindView(R.id.sport_model_sporttime)
    TextView tvSportTime;

    @BindView(R.id.sport_model_oxgensporttime)
    TextView tvOxgenSportTime;

    @BindView(R.id.sport_model_averate)
    TextView tvAverate;
    @BindView(R.id.sport_model_history_rate)
    LineChart chartViewRate;

    @BindView(R.id.sport_model_history_step)
    LineChart chartViewStep;

    @BindView(R.id.sport_model_history_sport)
    LineChart chartViewSport;

    @BindString(R.string.sport_model_data_detail)
    String mStrHeadTitle;

    @BindView(R.id.sport_model_step_title)
    TextView tvSportTitle;

    @BindString(R.string.history_sport_distances)
    String mStrDistance;
    @BindString(R.string.history_sport_burns)
    String mStrBurns;
    @BindString(R.string.register_goalsetting_step)
    String mStrStep;
    @BindView(R.id.sport_model_but_step)
    TextView tvButStep;

    @BindView(R.id.sport_model_but_dis)
    TextView tvButDis;

    @BindView(R.id.sport_model_but_kcal)
    TextView tvButKcal;

    @BindColor(R.color.app_color_helper_four)
    int bpHeadBackColor;
    @BindColor(R.color.sport_model_chartview_tv)
    int colorRed;
    @BindColor(R.color.white)
    int colorWhite;

    /****************************** google map **********************************/
    private GoogleMap mGoogleMap;
    /**
     * Built once in initGoogleMap and filled in drawGoogleMapLine; points are appended to this
     * shared object, so each drawGoogleMapLine call adds its points to any added before.
     */
    private PolylineOptions mPolyLineOptions;
    @BindView(R.id.map_container)
    LinearLayout mContainerLayout;

    @BindView(R.id.scrollView_sportmodel_history)
    ScrollView mScrollView;

    @BindString(R.string.ai_kcal)
    String mStrKcal;

    @BindString(R.string.minute)
    String mUnitMinute;
    @BindString(R.string.fgm_home_step_unit)
    String mUnitStep;
    @BindString(R.string.gps_kcal_s)
    String mUnitkcal;
    @BindString(R.string.fgm_fitness_km)
    String mUnitkm;
    @BindString(R.string.sport_model_item_sportime)
    String mStrSportTime;
    @BindString(R.string.sport_model_item_oxgensporttime)
    String mStrOxgenSporttime;
    @BindString(R.string.sport_model_item_averate)
    String mStrAverate;
    @BindString(R.string.sport_model_item_pausetime)
    String mStrPauseTime;
    @BindString(R.string.sport_model_item_pausecount)
    String mStrPauseCount;
    @BindString(R.string.gps_peisu)
    String mStrPeisu;
    @BindColor(R.color.fgm_viewpager_head)
    int sportbut;
    @BindColor(R.color.white)
    int white;

    private static final String TAG_UMENT = "运动模式历史界面";
    private static final String TAG = SportModelHistoryActivity.class.getSimpleName();

    /**
     * Vertical drag distance, in the pixel units of MotionEvent.getY, that a touch started on a
     * chart must exceed before the scroll view is allowed to take the gesture.
     */
    public static final float SCROOL_Y = 300;

    /**
     * One helper per chart; mChartStep alone is redrawn by the three buttons, with distance and
     * kcal as well as steps.
     */
    SportModelChartUtil mChartRate;
    SportModelChartUtil mChartStep;
    SportModelChartUtil mChartSport;

    SportModelMarkerView rateMarkerView;
    SportModelMarkerView stepMarkerView;
    SportModelMarkerView sportMarkerView;

    /**
     * Key of the workout being shown, read from the intent in onCreate and passed to every
     * database query and to the map drawing.
     */
    int crc;

    @Override
    public View initVew() {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.sport_model_history, null);
        return inflate;
    }

    @Override
    public void initData() {
        setHead();
        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate so crc and isGoogleMap are already set if the
        // base creation path calls initData or other code that uses them; the intent value also
        // replaces the field's initial true for isGoogleMap.
        crc = getIntent().getIntExtra("crc", 0);
        isGoogleMap = getIntent().getBooleanExtra("isGoogleMap", false);
        super.onCreate(savedInstanceState);
        // The vMap view is always hidden; the route, when shown, goes into mContainerLayout
        // instead.
        vMapLayout.setVisibility(View.GONE);
        // isGPSMode always returns true, so only the isGoogleMap extra decides whether the map
        // container is shown and the map is built.
        if (isGPSMode() && isGoogleMap) {
            mContainerLayout.setVisibility(View.VISIBLE);
            initGoogleMap();
        }

    }

    @Override
    protected void onPause() {
        // A MapView needs the activity's lifecycle forwarded to it; the null check covers the case
        // where initGoogleMap never ran because the extra was false.
        super.onPause();
        if (isGPSMode()) {
            if (mGoogleMapView != null) {
                mGoogleMapView.onPause();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isGPSMode()) {
            if (mGoogleMapView != null) {
                mGoogleMapView.onDestroy();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGPSMode()) {
            if (mGoogleMapView != null) {
                mGoogleMapView.onResume();
            }
        }
    }

    /**
     * Returns true, so each lifecycle forward hinges only on whether mGoogleMapView exists.
     */
    private boolean isGPSMode() {
        return true;
    }

    /**
     * Maps signal codes 0, 1 and 2 to the Chinese words for none, weak and strong; any other code
     * gives "unknown".
     */
    private String getSignalDes(int signalState) {
        switch (signalState) {
            case 0:
                return "无";
            case 1:
                return "弱";
            case 2:
                return "强";
            default:
                return "unknown";
        }
    }

    /**
     * Maps sport-state codes 0 to 3 to the Chinese words for ended, started, in progress and
     * paused; any other code gives "unknown".
     */
    private String getSportStateDes(int sportState) {
        switch (sportState) {
            case 0:
                return "结束";
            case 1:
                return "起始";
            case 2:
                return "过程中";
            case 3:
                return "暂停";
            default:
                return "unknown";
        }
    }

    /**
     * Worker thread for the database reads; a new call to getData interrupts the previous one
     * before replacing it.
     */
    Thread mThread;

    /**
     * Builds the three chart helpers, wires the touch listener, then loads the data off the UI
     * thread. The helpers must exist before the worker posts updateChartView, which is why they
     * are built first.
     */
    private void getData() {
        // Read here for the chart buttons; the header text in setTv checks the setting again on
        // its own.
        isOpenInch = BaseUtil.isOpenLengthInch(mContext);
        rateMarkerView = new SportModelMarkerView(mContext, R.layout.activity_markerview_sportmodel);
        stepMarkerView = new SportModelMarkerView(mContext, R.layout.activity_markerview_sportmodel);
        sportMarkerView = new SportModelMarkerView(mContext, R.layout.activity_markerview_sportmodel);

        mChartRate = new SportModelChartUtil(mContext, chartViewRate, rateMarkerView);
        mChartStep = new SportModelChartUtil(mContext, chartViewStep, stepMarkerView);
        mChartSport = new SportModelChartUtil(mContext, chartViewSport, sportMarkerView);
        mScrollView.setOnTouchListener(this);
        chartViewRate.setOnTouchListener(this);
        chartViewStep.setOnTouchListener(this);
        chartViewSport.setOnTouchListener(this);
        // interrupt only sets the old thread's flag; the old runnable does not check it, so its UI
        // post can still arrive.
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both reads run on the worker thread to keep the database off the UI thread; the
                // head record is used without a null check.
                final SportModelHeadBean sportModelHeadBean = SqlHelperUtil.getInstance().getSportModelHead(crc);
                isNeedShowGpsView = sportModelHeadBean.isHasGpsInfo();
                final List<SportModelOriginBean> sportModelOriginBeans = SqlHelperUtil.getInstance().getSportModelOrigin(crc);
                // View updates must run on the UI thread, so the text, charts and unit labels are
                // posted back once both reads finish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setTv(sportModelHeadBean);
                        updateChartView(sportModelOriginBeans);
                        // Step chart is the default selection, so its unit starts as steps per
                        // minute; the sport chart's unit is the literal "J" per minute.
                        tvStepUnit.setText(mUnitStep + "/" + mUnitMinute);
                        tvSportUnit.setText("J" + "/" + mUnitMinute);
                    }
                });
            }
        });
        mThread.start();

    }

    /**
     * Sets the page title; the right header image gets the share icon but stays invisible, so it
     * takes up space without being shown.
     */
    private void setHead() {
        initHeadView(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
    }

    /**
     * Each header value is shown through setSpan, as the value on one line and the colored label
     * below it. The kcal value goes through setSpanKcal instead, which keeps value and label on
     * one line.
     */
    private void setTv(final SportModelHeadBean bean) {
        // Date and time of day sit on two lines of the same view.
        tvDate.setText(bean.getStartTime().getDateForDb() + "\n" + bean.getStartTime().getClockAndSecond());
        setSpanKcal(tvKcal, bean.getKcalStr(), mStrKcal);
        setSpan(tvSportTime, bean.getSportTimeStr() + "", mStrSportTime);
        setSpan(tvOxgenSportTime, bean.getOxsporttimestr(), mStrOxgenSporttime);
        setSpan(tvAverate, bean.getAverrate() + "", mStrAverate);
        setSpan(tvStep, bean.getStepCount() + "", mStrStep);
        // Distance and pace switch between mile and km strings from the head record, according to
        // the length setting at this moment.
        if (BaseUtil.isOpenLengthInch(mContext)) {
            setSpan(tvDistanced, bean.getDistanecMileString(), mStrDistance);
            setSpan(tvPeisu, bean.getPeisuMileStr(), mStrPeisu);
        } else {
            setSpan(tvDistanced, bean.getDistanceKmStr(), mStrDistance);
            setSpan(tvPeisu, bean.getPeisuStr(), mStrPeisu);
        }
        setSpan(tvPauseTime, bean.getPauseTimeStr(), mStrPauseTime);
        setSpan(tvPauseCount, bean.getPauseCount() + "", mStrPauseCount);
    }

    /**
     * Writes the value followed directly by the label, with no line break, and draws only the
     * label at an absolute size of 35 pixels. For "120" and "kcal" the span runs from index 3 to
     * 7. A null value becomes the text "null" through string concatenation.
     */
    private void setSpanKcal(TextView tv, String str, String strString) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("" + str);

        // Index where the label starts, so the span covers only the appended label.
        int lenthEnd = builder.length();
        builder.append(strString);
        builder.setSpan(new AbsoluteSizeSpan(35), lenthEnd, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(builder);
    }

    /**
     * Per-sample series kept so onSelectStep can redraw without reloading; they stay null until
     * updateChartView has run once.
     */
    int[] step = null;
    int[] dis = null;
    int[] kcal = null;
    int[] heart = null;
    int[] sport = null;

    /**
     * Type codes handed to SportModelChartUtil.updateChartView to say which series it is drawing.
     */
    int typeStep = 0;
    int typeDis = 1;
    int typeKcal = 2;
    int typeRate = 3;
    int typeSport = 4;

    /**
     * Copies each sample's fields into five parallel int arrays of the same length as the list, so
     * index i in every array is sample i. An empty list gives empty arrays. Only steps, heart rate
     * and sport are drawn here; distance and kcal wait for their buttons.
     */
    private void updateChartView(List<SportModelOriginBean> mlist) {
        int size = mlist.size();
        step = new int[size];
        dis = new int[size];
        kcal = new int[size];
        heart = new int[size];
        sport = new int[size];
        for (int i = 0; i < size; i++) {
            SportModelOriginBean bean = mlist.get(i);
            step[i] = bean.getStepCount();
            dis[i] = bean.getDistance();
            kcal[i] = bean.getKcal();
            heart[i] = bean.getRate();
            sport[i] = bean.getSportCount();
        }
        Logger.t(TAG).i("step:" + Arrays.toString(step));
        Logger.t(TAG).i("heart:" + Arrays.toString(heart));
        Logger.t(TAG).i("sport:" + Arrays.toString(sport));
        // The step chart starts on steps to match the step button's default state and the unit
        // label set right after.
        mChartStep.updateChartView(step, typeStep);
        mChartRate.updateChartView(heart, typeRate);
        mChartSport.updateChartView(sport, typeSport);
    }

    /**
     * Puts the value on the first line and the label on the second, coloring the label with
     * colorRed. For "35" and "Steps" the text is "35\nSteps" and the span covers indexes 2 to 8,
     * newline included. A null value shows as "null".
     */
    private void setSpan(TextView tv, String str, String strString) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("" + str);

        // Span start is taken before the newline is appended, so the newline is colored together
        // with the label.
        int lenthEnd = builder.length();
        builder.append("\n" + strString);
        // 设置字体颜色
        builder.setSpan(new ForegroundColorSpan(colorRed), lenthEnd, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

    /**
     * The three buttons act as one segmented control: the tapped one gets white text and its
     * "press" background, the other two get the normal color and background. Each case redraws
     * only mChartStep with the matching stored series and sets its unit label.
     */
    @OnClick({R.id.sport_model_but_step, R.id.sport_model_but_dis, R.id.sport_model_but_kcal})
    public void onSelectStep(View view) {
        switch (view.getId()) {

            case R.id.sport_model_but_step: {
                tvSportTitle.setText(mStrStep);
                tvButStep.setTextColor(white);
                // Every color or background change is paired with a dynamicAddView call that
                // carries the same resource; when changing a style, both the direct call and its
                // paired registration must be changed together.
                dynamicAddView(tvButStep, "textColor", R.color.white);
                tvButStep.setBackgroundResource(R.drawable.sportmodel_shape_left_press);
                dynamicAddView(tvButStep, "background", R.drawable.sportmodel_shape_left_press);
                tvButDis.setTextColor(sportbut);
                dynamicAddView(tvButDis, "textColor", R.color.fgm_viewpager_head);
                tvButDis.setBackgroundResource(R.drawable.sportmodel_shape_middle_normal);
                dynamicAddView(tvButDis, "background", R.drawable.sportmodel_shape_middle_normal);
                tvButKcal.setTextColor(sportbut);
                dynamicAddView(tvButKcal, "textColor", R.color.fgm_viewpager_head);
                tvButKcal.setBackgroundResource(R.drawable.sportmodel_shape_right_normal);
                dynamicAddView(tvButKcal, "background", R.drawable.sportmodel_shape_right_normal);
                mChartStep.updateChartView(step, typeStep);
                tvStepUnit.setText(mUnitStep + "/" + mUnitMinute);
                break;
            }
            case R.id.sport_model_but_dis: {
                tvSportTitle.setText(mStrDistance);
                tvButStep.setTextColor(sportbut);
                dynamicAddView(tvButStep, "textColor", R.color.fgm_viewpager_head);
                tvButStep.setBackgroundResource(R.drawable.sportmodel_shape_left_normal);
                dynamicAddView(tvButStep, "background", R.drawable.sportmodel_shape_left_normal);
                tvButDis.setTextColor(white);
                dynamicAddView(tvButDis, "textColor", R.color.white);
                tvButDis.setBackgroundResource(R.drawable.sportmodel_shape_middle_press);
                dynamicAddView(tvButDis, "background", R.drawable.sportmodel_shape_middle_press);
                tvButKcal.setTextColor(sportbut);
                dynamicAddView(tvButKcal, "textColor", R.color.fgm_viewpager_head);
                tvButKcal.setBackgroundResource(R.drawable.sportmodel_shape_right_normal);
                dynamicAddView(tvButKcal, "background", R.drawable.sportmodel_shape_right_normal);
                // Unit label and the chart helper's inch flag are set before updateChartView so
                // the distance series is drawn in the chosen unit.
                if (isOpenInch) {
                    tvStepUnit.setText(mUnitMile + "/" + mUnitMinute);
                    mChartStep.setInch(true);
                } else {
                    mChartStep.setInch(false);
                    tvStepUnit.setText(mUnitkm + "/" + mUnitMinute);
                }
                // Uses the dis array stored by updateChartView; before the data has loaded it is
                // still null.
                mChartStep.updateChartView(dis, typeDis);
                break;
            }
            case R.id.sport_model_but_kcal:
                tvSportTitle.setText(mStrBurns);
                tvButStep.setTextColor(sportbut);
                dynamicAddView(tvButStep, "textColor", R.color.fgm_viewpager_head);
                tvButStep.setBackgroundResource(R.drawable.sportmodel_shape_left_normal);
                dynamicAddView(tvButStep, "background", R.drawable.sportmodel_shape_left_normal);
                tvButDis.setTextColor(sportbut);
                dynamicAddView(tvButDis, "textColor", R.color.fgm_viewpager_head);
                tvButDis.setBackgroundResource(R.drawable.sportmodel_shape_middle_normal);
                dynamicAddView(tvButDis, "background", R.drawable.sportmodel_shape_middle_normal);
                tvButKcal.setTextColor(white);
                dynamicAddView(tvButKcal, "textColor", R.color.white);
                tvButKcal.setBackgroundResource(R.drawable.sportmodel_shape_right_press);
                dynamicAddView(tvButKcal, "background", R.drawable.sportmodel_shape_right_press);
                // Switching back to steps or kcal does not reset the inch flag set by the distance
                // case; only the distance case sets it.
                mChartStep.updateChartView(kcal, typeKcal);
                tvStepUnit.setText(mUnitkcal + "/" + mUnitMinute);
                break;
        }
    }

    /**
     * 解决chart滑动和scrollview滑动冲突
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scroll view and the three charts share this listener, so the view id decides which
        // handler runs.
        int id = v.getId();
        if (id == R.id.scrollView_sportmodel_history) {
            handleTouchScroll(event);
        } else {
            handleTouchChart(event);
        }
        // Returning false leaves the event unconsumed, so the scroll view or chart still handles
        // it after these flags are set.
        return false;
    }

    /**
     * On ACTION_DOWN the Y is recorded and the scroll view is told not to intercept, so the chart
     * gets the drag. On ACTION_MOVE, once the vertical distance exceeds SCROOL_Y, interception is
     * allowed again and the charts are disabled. For a down at y=100 and a move to y=450 the
     * distance is 350, above 300, so the scroll view takes over.
     */
    private void handleTouchChart(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        } else {
            // Any action other than ACTION_UP first blocks interception; only a long enough
            // vertical move lifts the block.
            mScrollView.requestDisallowInterceptTouchEvent(true);
            if (action == MotionEvent.ACTION_DOWN) {
                mLastDownY = event.getY();
            } else {
                // Horizontal movement is never measured, so a sideways drag of any length stays
                // with the chart.
                if (action == MotionEvent.ACTION_MOVE) {
                    float currY = event.getY();
                    // Math.abs makes upward and downward drags count the same.
                    if (Math.abs(currY - mLastDownY) > SCROOL_Y) {
                        mScrollView.requestDisallowInterceptTouchEvent(false);
                        setChartViewEnable(false);
                    }
                }
            }
        }
    }

    /**
     * Charts disabled during a hand-off are enabled again only when the scroll view itself sees
     * ACTION_UP.
     */
    private void handleTouchScroll(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            setChartViewEnable(true);
        }
    }

    /**
     * Applies the same enabled state to all three charts, so a hand-off from one chart disables
     * the other two as well.
     */
    private void setChartViewEnable(boolean b) {
        chartViewStep.setEnabled(b);
        chartViewRate.setEnabled(b);
        chartViewSport.setEnabled(b);

    }


    /**
     * Always hidden in onCreate; the map goes into mContainerLayout.
     */
    @BindView(R.id.vMap)
    View vMapLayout;

    /********************************* google map ********************************/
    MapView mGoogleMapView;


    /**
     * Overwritten in onCreate from the intent, default false, before any map code runs; onMapReady
     * checks it again before storing the map.
     */
    private boolean isGoogleMap = true;

    /**
     * One route point with its signal code and sport-state code; getAMapSubsectionLngLat uses the
     * sport state to split the route into segments.
     */
    public static class LatLngInfo {

        LatLng latLng;
        int signalState;
        int sportState;

        public LatLngInfo(LatLng latLng, int signalState, int sportState) {
            this.latLng = latLng;
            this.signalState = signalState;
            this.sportState = sportState;
        }

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public int getSignalState() {
            return signalState;
        }

        public void setSignalState(int signalState) {
            this.signalState = signalState;
        }

        public int getSportState() {
            return sportState;
        }

        public void setSportState(int sportState) {
            this.sportState = sportState;
        }

        /**
         * Uses the nested helpers below to show readable labels for both codes in the log output.
         */
        @Override
        public String toString() {
            return "LatLngInfo{" +
                    "latLng=" + latLng +
                    ", 信号强度=" + getSignalDes(signalState) +
                    ", 运动状态=" + getSportStateDes(sportState) +
                    '}';
        }

        /**
         * A static nested class cannot call the outer instance's private methods without an
         * instance, so these mappings are repeated here with the same codes.
         */
        private String getSignalDes(int signalState) {
            switch (signalState) {
                case 0:
                    return "无";
                case 1:
                    return "弱";
                case 2:
                    return "强";
                default:
                    return "unknown";
            }
        }

        private String getSportStateDes(int sportState) {
            switch (sportState) {
                case 0:
                    return "结束";
                case 1:
                    return "起始";
                case 2:
                    return "过程中";
                case 3:
                    return "暂停";
                default:
                    return "unknown";
            }
        }
    }

    /**
     * Holds the polyline returned by the map after drawGoogleMapLine adds it.
     */
    Polyline mGPolyline;

    /************************** test sample ***********************/

    int[] gps1_sig = {2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    int[] gps1_sps = {1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
    double[] gps1_lng = {113.935097, 113.934784, 113.934471, 113.934586, 113.934113, 113.933868, 113.933769, 113.933601, 113.933342, 113.933411, 113.933487};
    double[] gps1_lat = {22.551691, 22.551697, 22.551704, 22.551704, 22.551725, 22.551744, 22.551739, 22.551744, 22.551764, 22.551785, 22.551788};

    int[] gps2_sig = {1, 2, 2, 2, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 0, 0};
    int[] gps2_sps = {1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0};
    double[] gps2_lng = {113.936729, 113.936737, 113.936707, 113.936646, 113.9366, 113.936554, 113.936493, 113.936432, 113.936371, 113.936302, 113.936256, 113.936241, 113.936279, 113.936287, 113.936272, 113.936264, 113.936241, 113.936226, 113.936234, 113.936241, 113.936249, 113.936249, 113.936249, 113.936249, 113.936249, 113.936279, 113.936317, 113.936325, 113.936325, 113.93634, 113.936386, 113.93644, 113.936493, 113.936546, 113.936569, 113.936562, 113.936569, 113.936577, 113.936607, 113.936646, 113.936668, 113.936668, 113.936668, 113.936668, 113.936684, 113.936684, 0.0f, 0.0f};
    double[] gps2_lat = {22.551344, 22.551392, 22.551464, 22.551512, 22.551548, 22.551588, 22.551611, 22.551613, 22.551619, 22.551628, 22.551636, 22.551603, 22.551577, 22.551535, 22.551479, 22.551428, 22.551373, 22.551315, 22.551271, 22.551224, 22.551186, 22.551155, 22.551117, 22.551069, 22.551023, 22.550982, 22.550964, 22.550907, 22.550859, 22.550810, 22.550779, 22.550764, 22.550743, 22.550785, 22.550833, 22.550882, 22.550928, 22.550980, 22.551037, 22.551081, 22.551134, 22.551180, 22.551231, 22.551283, 22.551334, 22.551355, 0.0f, 0.0f};

    /**
     * Zips four parallel arrays into LatLngInfo objects, keeping the coordinates as given without
     * conversion. The count comes from sig, so sps, lng and lat must each be at least that long or
     * indexing throws.
     */
    public List<LatLngInfo> getLatLngList(int[] sig, int[] sps, double[] lng, double[] lat) {
        // The field arrays above have 11 and 48 entries, with each of their four arrays matching
        // in length.
        int length = sig.length;
        List<LatLngInfo> list = new ArrayList<LatLngInfo>();
        for (int i = 0; i < length; i++) {
            com.evmero.hband.util.LatLng to = new com.evmero.hband.util.LatLng(lat[i], lng[i]);
            list.add(new LatLngInfo(to, sig[i], sps[i]));
        }
        return list;
    }

    /**
     * Splits the converted points into segments, starting a new one whenever
     * the sport state switches into or out of the paused state (3).
     */
    private List<ArrayList<LatLngInfo>> getAMapSubsectionLngLat(int crc) {
        Logger.t(TAG).e("获取所有经纬度 crc = " + crc);
        List<SportModeGpsBean> sportModeGpsList = SqlHelperUtil.getInstance().getSportModeGpsList(crc);
        for (SportModeGpsBean bean : sportModeGpsList) {
            Logger.t(TAG).e("运动数据 = " + bean.toString());
        }
        // Sorted by SportModeGpsBean's own ordering, so points are joined in that order rather
        // than in query order.
        Collections.sort(sportModeGpsList);
        List<LatLngInfo> originLatLngList = new ArrayList<LatLngInfo>();
        for (SportModeGpsBean bean : sportModeGpsList) {
            double[] lats = bean.getLatArray();
            double[] lngs = bean.getLngArray();
            int[] signals = bean.getSignalArray();
            int[] sportStates = bean.getSportStateArray();
            int size = lats.length;
            for (int j = 0; j < size; j++) {
                // Every point is converted from WGS84 to GCJ02, zero coordinates included, unlike
                // getAMapLngLat, which drops them. Each record's longitude, signal and state
                // arrays must be as long as its latitude array.
                com.evmero.hband.util.LatLng to = GPSConverterUtils.WGS84_To_GCJ02(lats[j], lngs[j]);
                originLatLngList.add(new LatLngInfo(to, signals[j], sportStates[j]));
            }
        }
        List<ArrayList<LatLngInfo>> latLngList = new ArrayList<>();
        // A new segment starts whenever the state moves into or out of 3, so paused runs and
        // active runs alternate. States 1,2,3,3,2 give segments [1,2], [3,3] and [2]. An empty
        // input gives an empty list.
        for (int j = 0; j < originLatLngList.size(); j++) {
            LatLngInfo bean = originLatLngList.get(j);
            Logger.t(TAG).i("GPS运动:" + bean.toString());
            int size = latLngList.size();
            if (size == 0) {
                latLngList.add(new ArrayList<LatLngInfo>());
                size = size + 1;
            }
            // Always appends to the newest segment; earlier segments are never revisited.
            ArrayList<LatLngInfo> latLngSingleLineList = latLngList.get(size - 1);
            if (latLngSingleLineList.isEmpty()) {
                latLngSingleLineList.add(bean);
            } else {
                int sportState = latLngSingleLineList.get(latLngSingleLineList.size() - 1).getSportState();
                int sportStateNew = bean.getSportState();
                // Only the change across 3 matters; moves among 0, 1 and 2 keep the current
                // segment.
                if ((sportState != 3) && (sportStateNew == 3)) {
                    ArrayList<LatLngInfo> arrayList = new ArrayList<>();
                    arrayList.add(bean);
                    latLngList.add(arrayList);
                } else if ((sportState == 3) && (sportStateNew != 3)) {
                    ArrayList<LatLngInfo> arrayList = new ArrayList<>();
                    arrayList.add(bean);
                    latLngList.add(arrayList);
                } else {
                    latLngSingleLineList.add(bean);
                }
            }
        }
        return latLngList;
    }

    /**
     * Flattens every sorted record into one list of GCJ02 points, skipping any point whose
     * latitude or longitude is exactly 0, so no segment breaks are kept.
     */
    private List<LatLng> getAMapLngLat(int crc) {
        Logger.t(TAG).e("获取所有经纬度 crc = " + crc);
        List<SportModeGpsBean> sportModeGpsList = SqlHelperUtil.getInstance().getSportModeGpsList(crc);
        for (SportModeGpsBean bean : sportModeGpsList) {
            Logger.t(TAG).e("运动数据 = " + bean.toString());
        }
        Collections.sort(sportModeGpsList);
        List<LatLng> originLatLngList = new ArrayList<LatLng>();
        for (SportModeGpsBean bean : sportModeGpsList) {
            double[] lats = bean.getLatArray();
            double[] lngs = bean.getLngArray();
            int size = lats.length;
            for (int j = 0; j < size; j++) {
                // A point is dropped when either coordinate is exactly zero, not only when both
                // are.
                if (lats[j] != 0 && lngs[j] != 0) {
                    LatLng to = GPSConverterUtils.WGS84_To_GCJ02(lats[j], lngs[j]);
                    originLatLngList.add(to);
                }
            }
        }
        return originLatLngList;
    }

    /*************************google map*************************/

    private void initGoogleMap() {
        // The camera starts at latitude 0, longitude 0 with zoom 16 and is moved to the route in
        // drawGoogleMapLine.
        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(0d, 0d);
        CameraPosition cameraPosition = new CameraPosition(latLng, 16, 0, 0);
        GoogleMapOptions options = new GoogleMapOptions()
                .camera(cameraPosition);//设置初始状态
        // The MapView is created in code and added to mContainerLayout instead of being declared
        // in the layout.
        mGoogleMapView = new MapView(this, options);//创建一个地图
        // onCreate and onResume are called at once because the view is built inside the activity's
        // onCreate; later lifecycle calls are forwarded by onPause, onResume and onDestroy.
        mGoogleMapView.onCreate(null);//确保地图可及时开始显示但未实现地图功能
        mGoogleMapView.onResume();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainerLayout.addView(mGoogleMapView, params);
        // Line style is fixed here, 8 pixels wide, geodesic and blue, before the map is ready, so
        // drawGoogleMapLine only adds points.
        mPolyLineOptions = new PolylineOptions().width(8).geodesic(true).color(Color.BLUE);
        // The route is drawn only once the GoogleMap instance is ready; drawGoogleMapLine needs
        // mGoogleMap set first.
        mGoogleMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // When the flag is false the map is never stored and nothing is drawn on it.
                if (isGoogleMap) {
                    mGoogleMap = googleMap;
                    drawGoogleMapLine(crc);
                }
            }
        });


    }

    /**
     * Adds a start marker at the first point and an end marker at the last, then one polyline
     * through every point. mGoogleMap must already be set, as it is in onMapReady. With no points
     * it returns before adding anything.
     */
    public void drawGoogleMapLine(int crc) {
        // The full list is logged, and all points, rebuilt after the clear below, feed the
        // markers and the line.
        List<com.google.android.gms.maps.model.LatLng> latLngList = getGoogleMapLngLat(crc);
        for (int i = 0; i < latLngList.size(); i++) {
            Logger.t(TAG).i("latLang :" +
                    "" + latLngList.get(i).toString());
        }

        LinkedList<com.google.android.gms.maps.model.LatLng> amapLatLng = new LinkedList<com.google.android.gms.maps.model.LatLng>();
        for (int j = 0; j < latLngList.size(); j++) {
            com.google.android.gms.maps.model.LatLng originLatLng = latLngList.get(j);
            amapLatLng.add(new com.google.android.gms.maps.model.LatLng(originLatLng.latitude, originLatLng.longitude));
        }
        amapLatLng.clear();
        // all points are drawn
        for (int j = 0; j < latLngList.size(); j++) {
            com.google.android.gms.maps.model.LatLng originLatLng = latLngList.get(j);
            amapLatLng.add(new com.google.android.gms.maps.model.LatLng(originLatLng.latitude, originLatLng.longitude));
        }
        // An empty route leaves the map at its initial camera with no markers or line.
        if (amapLatLng.isEmpty()) {
            return;
        }
        com.google.android.gms.maps.model.LatLng firstLatLong = amapLatLng.getFirst();
        MarkerOptions options = new MarkerOptions();
        //将原图放大/缩小某参数倍画出
        Bitmap smallMarker = ((BitmapDrawable) getResources().getDrawable(R.drawable.fit_start_point)).getBitmap();
        // Both marker bitmaps are scaled to 34 by 45 pixels without filtering.
        int width = 34;
        int height = 45;
        Bitmap startpoint = Bitmap.createScaledBitmap(smallMarker, width, height, false);
        mGoogleMap.addMarker(options.position(firstLatLong)
                .icon(BitmapDescriptorFactory.fromBitmap(startpoint)));

        // Camera jumps to the start at zoom 15.5; the second move to the end point below replaces
        // it, so the map ends up centered on the end.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                firstLatLong, 15.5f));

        com.google.android.gms.maps.model.LatLng endPoint = amapLatLng.getLast();
        MarkerOptions options1 = new MarkerOptions();
        //将原图放大/缩小某参数倍画出
        Bitmap smallMarker1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.fit_end_point)).getBitmap();
        Bitmap endpoint = Bitmap.createScaledBitmap(smallMarker1, width, height, false);
        mGoogleMap.addMarker(options1.position(endPoint)
                .icon(BitmapDescriptorFactory.fromBitmap(endpoint)));
        // Last camera move, so the end point is what is shown first.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                endPoint, 15.5f));

        // Appends to the shared options built in initGoogleMap, then adds the line to the map.
        mPolyLineOptions.addAll(amapLatLng);
        mGPolyline = mGoogleMap.addPolyline(mPolyLineOptions);
    }

    /**
     * Reads and sorts the same GPS records as the other route readers but returns the raw
     * coordinates as map LatLng objects, with no segment splitting.
     */
    private List<com.google.android.gms.maps.model.LatLng> getGoogleMapLngLat(int crc) {
        Logger.t(TAG).e("获取所有经纬度 crc = " + crc);
        List<SportModeGpsBean> sportModeGpsList = SqlHelperUtil.getInstance().getSportModeGpsList(crc);
        for (SportModeGpsBean bean : sportModeGpsList) {
            Logger.t(TAG).e("运动数据 = " + bean.toString());
        }
        Collections.sort(sportModeGpsList);
        List<com.google.android.gms.maps.model.LatLng> originLatLngList = new ArrayList<com.google.android.gms.maps.model.LatLng>();
        for (SportModeGpsBean bean : sportModeGpsList) {
            double[] lats = bean.getLatArray();
            double[] lngs = bean.getLngArray();
            int size = lats.length;
            for (int j = 0; j < size; j++) {
                // Points with a zero latitude or longitude are left out, so a row of zeros adds no
                // point to the markers or the line.
                if (lats[j] != 0 && lngs[j] != 0) {
                    //google map 用的是原始经纬度
                    com.google.android.gms.maps.model.LatLng to = new com.google.android.gms.maps.model.LatLng(lats[j], lngs[j]);
                    originLatLngList.add(to);
                }
            }
        }
        return originLatLngList;
    }
}
