/*
 * Shows one recorded sport session read from the local database, keyed by the "crc" intent extra.
 * A worker thread loads the session header and the per-interval samples, then posts to the UI
 * thread to fill the summary text views and three line charts: kcal, heart rate and sport count.
 * When the stored sport type is 4 and the intent sets isGoogleMap, a MapView is built in code and
 * added to the map container. Once that map is ready, it draws start and end markers and a
 * polyline through the stored GPS points. The scroll view and the charts share touch state, so a
 * long vertical drag on a chart hands the gesture back to the scroll view.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindString;
import butterknife.BindView;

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
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.GPSConverterUtils;
import com.evmero.hband.util.LatLng;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.SportModelChartUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Serves as the touch listener for the scroll view and all three charts, which getData registers;
 * onTouch routes each event by the view's id.
 */
public class SportModelHistoryNoStepsActivity extends BaseActivity implements View.OnTouchListener {
    private static final String TAG = "SportModelHistoryNoStepsActivity";
    private static final String TAG_UMENT = "运动模式历史界面";
    private Context mContext = this;
    @BindView(R.id.sport_model_history_step)
    LineChart chartViewStep;
    @BindView(R.id.sport_model_history_rate)
    LineChart chartViewRate;
    @BindView(R.id.sport_model_history_sport)
    LineChart chartViewSport;
    @BindView(R.id.sport_model_kcal)
    TextView tvKcal;
    @BindView(R.id.sport_model_date)
    TextView tvDate;
    @BindView(R.id.sport_model_sporttime)
    TextView tvSportTime;
    @BindView(R.id.sport_model_oxgensporttime)
    TextView tvOxgenSportTime;
    @BindView(R.id.sport_model_averate)
    TextView tvAverate;
    @BindView(R.id.sport_model_pausetime)
    TextView tvPauseTime;
    @BindView(R.id.sport_model_pasuecount)
    TextView tvPauseCount;
    @BindView(R.id.sport_model_stepunit)
    TextView tvStepUnit;
    @BindView(R.id.sport_model_sportunit)
    TextView tvSportUnit;
    @BindView(R.id.scrollView_sportmodel_history)
    ScrollView mScrollView;

    @BindColor(R.color.app_color_helper_four)
    int bpHeadBackColor;
    @BindColor(R.color.sport_model_chartview_tv)
    int colorRed;
    @BindColor(R.color.white)
    int colorWhite;
    @BindColor(R.color.white)
    int white;
    @BindColor(R.color.fgm_viewpager_head)
    int sportbut;

    @BindString(R.string.minute)
    String mUnitMinute;
    @BindString(R.string.fgm_home_step_unit)
    String mUnitStep;
    @BindString(R.string.gps_kcal_s)
    String mUnitkcal;
    @BindString(R.string.fgm_fitness_km)
    String mUnitkm;
    
    /**
     * Session id from the intent extra "crc", 0 when absent; it is handed to drawGoogleMapLine
     * once the map is ready.
     */
    int crc;

    @BindString(R.string.sport_model_data_detail)
    String mStrHeadTitle;
    @BindString(R.string.sport_model_item_sportime)
    String mStrSportTime;
    @BindString(R.string.gps_peisu)
    String mStrPeisu;
    @BindString(R.string.sport_model_item_oxgensporttime)
    String mStrOxgenSporttime;
    @BindString(R.string.sport_model_item_averate)
    String mStrAverate;
    @BindString(R.string.sport_model_item_pausetime)
    String mStrPauseTime;
    @BindString(R.string.sport_model_item_pausecount)
    String mStrPauseCount;
    @BindString(R.string.ai_kcal)
    String mStrKcal;

    Thread mThread;
    SportModelChartUtil mChartRate;
    SportModelChartUtil mChartStep;
    SportModelChartUtil mChartSport;
    SportModelMarkerView rateMarkerView;
    SportModelMarkerView stepMarkerView;
    SportModelMarkerView sportMarkerView;

    @BindView(R.id.vMap)
    View vMapLayout;
    @BindView(R.id.map_container)
    LinearLayout mContainerLayout;
    private GoogleMap mGoogleMap;
    MapView mGoogleMapView;

    /**
     * Y of the last ACTION_DOWN on a chart; handleTouchChart compares each later move against it.
     */
    float mLastDownY = 0;
    /**
     * Vertical distance, in MotionEvent.getY units, that a chart drag must exceed before the
     * scroll view may take over; e.g. a down at 100 and a move to 401 gives 301, which is over
     * 300.
     */
    public static final float SCROOL_Y = 300;
    boolean isOpenInch = false;//是否使用英制，用于显示距离
    String mUnitMile = "mile";
    /**
     * These three arrays are rebuilt by updateChartView, with one entry per sample in list order.
     */
    int[] kcal = null;
    int[] heart = null;
    int[] sport = null;
    /**
     * Value of the preference multsportmode_function_type; 4 is the only value this class treats
     * as GPS mode.
     */
    int sportType = 0;
    private PolylineOptions mPolyLineOptions;
    /**
     * onCreate overwrites this from the intent extra, which defaults to false, so the true
     * initializer holds only until then.
     */
    private boolean isGoogleMap = true;
    Polyline mGPolyline;
    /**
     * Type codes passed to SportModelChartUtil.updateChartView together with each data array.
     */
    int typeKcal = 2;
    int typeRate = 3;
    int typeSport = 4;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.sport_model_history_nostep, null);
    }

    @Override
    public void initData() {
        setHead();
        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both extras are read before super.onCreate; vMapLayout is used right after it, so the
        // views must be bound by the time it returns.
        crc = getIntent().getIntExtra("crc", 0);
        isGoogleMap = getIntent().getBooleanExtra("isGoogleMap", false);
        super.onCreate(savedInstanceState);
        sportType = SpUtil.getInt(mContext, "multsportmode_function_type", 0);

        // The map area shows only for sport type 4; the container is made visible and filled only
        // when isGoogleMap is also true.
        vMapLayout.setVisibility(sportType == 4 ? View.VISIBLE : View.GONE);
        if (isGPSMode() && isGoogleMap) {
            mContainerLayout.setVisibility(View.VISIBLE);
            initGoogleMap(); //谷歌地图
        }
    }
    /**
     * Re-reads the preference on every call and updates sportType as a side effect, so the
     * lifecycle methods follow the stored value at the moment they run.
     */
    private boolean isGPSMode(){
        sportType = SpUtil.getInt(mContext, "multsportmode_function_type", 0);
        return sportType == 4;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // A MapView needs the activity lifecycle forwarded to it; this happens only in GPS mode
        // and only after initGoogleMap has created the view, before which mGoogleMapView is null.
        if (!isGPSMode()){
            return;
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same guard as onPause: this forwards destroy to the map only when it exists in GPS mode.
        if (!isGPSMode()){
            return;
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same guard as onPause: this forwards resume to the map only when it exists in GPS mode.
        if (!isGPSMode()){
            return;
        }
        if (mGoogleMapView != null) {
            mGoogleMapView.onResume();
        }
    }

    private LatLng pt;

    /**
     * Builds the map view in code with a starting camera at 0,0, zoom 16, no tilt and no bearing;
     * drawGoogleMapLine later moves the camera to the track.
     */
    private void initGoogleMap(){

        com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(0, 0);
        CameraPosition cameraPosition = new CameraPosition(latLng, 16, 0, 0);


        GoogleMapOptions mMapOptions = new GoogleMapOptions();
        mMapOptions.camera(cameraPosition);


        mGoogleMapView = new MapView(this,mMapOptions);

        // The view is created after the activity's own onCreate has run, so its onCreate and
        // onResume are called here directly.
        mGoogleMapView.onCreate(null);

        mGoogleMapView.onResume();



        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerLayout.addView(mGoogleMapView, params);

        // Shared polyline style: 8 px wide, geodesic, blue; drawGoogleMapLine adds the points
        // later.
        mPolyLineOptions = new PolylineOptions()
                .width(8)
                .geodesic(true)
                .color(Color.BLUE);

        // Drawing waits for the asynchronous ready callback; mGoogleMap is assigned only here, so
        // drawGoogleMapLine cannot be used before it fires.
        mGoogleMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (isGoogleMap){
                    mGoogleMap = googleMap;
                    drawGoogleMapLine(crc);
                }

            }
        });

    }
    /**
     * Draws a start marker, an end marker and a polyline through all the stored points. With one
     * point, both markers land on the same spot.
     */
    public void drawGoogleMapLine(int crc){
        // Points arrive in sorted chunk order, with zero coordinates already dropped.
        List<com.google.android.gms.maps.model.LatLng> googleMapLngLat = getGoogleMapLngLat(crc);
        int startNum=0;
        int endNum = googleMapLngLat.size();
        for (com.google.android.gms.maps.model.LatLng latLng : googleMapLngLat) {
            Logger.t(TAG).i("latLang :" + latLng.toString());
        }
        // no points recorded, nothing to draw
        if (googleMapLngLat.isEmpty()) {
            return;
        }
        LinkedList<com.google.android.gms.maps.model.LatLng> mGoogleMapPolygonPoints =
                new LinkedList<com.google.android.gms.maps.model.LatLng>(googleMapLngLat);
        mGoogleMapPolygonPoints.clear();
        for (int i = startNum; i < endNum && i < googleMapLngLat.size(); i++) {
            mGoogleMapPolygonPoints.add(googleMapLngLat.get(i));
        }
        // The first point gets the start icon, scaled from its drawable to 34 by 45 pixels.
        com.google.android.gms.maps.model.LatLng latLng = mGoogleMapPolygonPoints.getFirst();

        MarkerOptions options = new MarkerOptions();
        // The cast below requires fit_start_point to be a bitmap drawable; any other drawable type
        // throws ClassCastException.
        Drawable drawable = getResources().getDrawable(R.drawable.fit_start_point);
        //drawable 转成bitmap
        Bitmap originalBitmap = ((BitmapDrawable) drawable).getBitmap();
        //缩放后的b的宽高
        int width = 34;
        int height = 45;
        //缩放图片
        Bitmap newBitmap = Bitmap.createScaledBitmap(originalBitmap, width, height, false);
        mGoogleMap.addMarker(options
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(newBitmap)));

        // The camera jumps to the start at zoom 15.5; the later move to the end point replaces it,
        // so the view settles on the last point.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng,15.5f));

        com.google.android.gms.maps.model.LatLng latLngEnd = mGoogleMapPolygonPoints.getLast();
        MarkerOptions optionsEnd = new MarkerOptions();
        // The same cast rule applies to fit_end_point.
        Drawable drawableEnd = getResources().getDrawable(R.drawable.fit_end_point);
        //drawable 转成bitmap
        Bitmap originalBitmapEnd = ((BitmapDrawable) drawableEnd).getBitmap();
        //缩放后的b的宽高
        int widthEnd = 34;
        int heightEnd = 45;
        //缩放图片
        Bitmap newBitmapEnd = Bitmap.createScaledBitmap(originalBitmapEnd, widthEnd, heightEnd, false);
        mGoogleMap.addMarker(optionsEnd
                .position(latLngEnd)
                .icon(BitmapDescriptorFactory.fromBitmap(newBitmapEnd)));

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngEnd,15.5f));

        // Adds every point to the options object built in initGoogleMap and keeps the drawn line
        // in mGPolyline.
        mPolyLineOptions.addAll(mGoogleMapPolygonPoints);
        mGPolyline = mGoogleMap.addPolyline(mPolyLineOptions);
    }
    /**
     * Loads all GPS chunks for the session and sorts them by SportModeGpsBean's natural order. It
     * then flattens each chunk's parallel latitude and longitude arrays into map points. A pair is
     * skipped when either value is exactly 0, so (0, 12.5) is dropped. The loop runs over
     * latArray's length, so lngArray must be at least as long.
     */
    private List<com.google.android.gms.maps.model.LatLng> getGoogleMapLngLat(int crc) {
        Logger.t(TAG).e("获取所有经纬度 crc = " + crc);
        List<SportModeGpsBean> mList = SqlHelperUtil.getInstance().getSportModeGpsList(crc);
        for (SportModeGpsBean item : mList) {
            Logger.t(TAG).e("运动数据 = " + item.toString());
        }
        Collections.sort(mList);
        List<com.google.android.gms.maps.model.LatLng> mAMapPolygonPoints = new ArrayList<>();
        double[] latArray;
        double[] lngArray;
        for (SportModeGpsBean bean : mList) {
            latArray = bean.getLatArray();
            lngArray = bean.getLngArray();
            for (int i = 0, length = latArray.length; i < length; i++) {
                if (latArray[i] != 0 && lngArray[i] != 0) {
                    mAMapPolygonPoints.add(new com.google.android.gms.maps.model.LatLng(latArray[i], lngArray[i]));
                }
            }
        }
        return mAMapPolygonPoints;
    }

    /**
     * Same loading, sorting and zero filtering as getGoogleMapLngLat, but each WGS84 pair goes
     * through GPSConverterUtils.WGS84_To_GCJ02 into the app's own LatLng type.
     */
    private List<LatLng> getAMapLngLat(int crc) {
        Logger.t(TAG).e("获取所有经纬度 crc = " + crc);
        List<SportModeGpsBean> mList = SqlHelperUtil.getInstance().getSportModeGpsList(crc);
        for (SportModeGpsBean item : mList) {
            Logger.t(TAG).e("运动数据 = " + item.toString());
        }
        Collections.sort(mList);
        List<LatLng> mAMapPolygonPoints = new ArrayList<>();
        double[] latArray;
        double[] lngArray;
        for (SportModeGpsBean bean : mList) {
            latArray = bean.getLatArray();
            lngArray = bean.getLngArray();
            for (int i = 0, length = latArray.length; i < length; i++) {
                if (latArray[i] != 0 && lngArray[i] != 0) {
                    mAMapPolygonPoints.add(GPSConverterUtils.WGS84_To_GCJ02(latArray[i], lngArray[i]));
                }
            }
        }
        return mAMapPolygonPoints;
    }

    private void getData() {
        // Reads the imperial-units setting, then builds one marker view and one chart helper per
        // chart before any data arrives.
        isOpenInch = BaseUtil.isOpenLengthInch(mContext); //是否使用英制，用于显示距离
        // A local copy of crc that the worker thread captures.
        int crc = getIntent().getIntExtra("crc", 0);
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
        // A previous loader thread is interrupted before a new one replaces it; the run body
        // itself never checks the interrupt flag.
        if (mThread != null) {
            mThread.interrupt();
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both database reads run off the UI thread; all view updates are posted back
                // through runOnUiThread.
                SportModelHeadBean bean = SqlHelperUtil.getInstance().getSportModelHead(crc);
                final List<SportModelOriginBean> listSportOrgin = SqlHelperUtil.getInstance().getSportModelOrigin(crc);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isGPSMode();

                        // setTv returns early when the header has no start time, but the charts
                        // are still drawn.
                        setTv(bean);
                        updateChartView(listSportOrgin);

                        // The unit labels are set in code: kcal per minute for the first chart and
                        // J per minute for the sport chart.
                        tvStepUnit.setText(mUnitkcal + "/" + mUnitMinute);
                        tvSportUnit.setText("J" + "/" + mUnitMinute);
                    }
                });
            }
        });
        mThread.start();

    }

    private void setHead() {
        initHeadView(mStrHeadTitle);
        // The right header image gets the share icon but stays invisible.
        baseImgRight.setVisibility(View.INVISIBLE);
        baseImgRight.setImageResource(R.drawable.app_share);
    }

    /**
     * Writes the database date and the clock time on two lines, then each summary value paired
     * with its label.
     */
    private void setTv(SportModelHeadBean bean) {
        TimeBean startTime = bean.getStartTime();
        if (startTime == null)
            return;
        tvDate.setText(startTime.getDateForDb() + "\n" + startTime.getClockAndSecond());
        setSpanKcal(tvKcal, bean.getKcalStr(), mStrKcal);
        setSpan(tvSportTime, bean.getSportTimeStr() + "", mStrSportTime);
        setSpan(tvOxgenSportTime, bean.getOxsporttimestr(), mStrOxgenSporttime);
        setSpan(tvAverate, bean.getAverrate() + "", mStrAverate);
        setSpan(tvPauseTime, bean.getPauseTimeStr(), mStrPauseTime);
        setSpan(tvPauseCount, bean.getPauseCount() + "", mStrPauseCount);
    }

    /**
     * Puts the value and the label on one line and sizes only the label to 35 px; e.g. "120"
     * followed by a 4-character label spans indices 3 to 7.
     */
    private void setSpanKcal(TextView textView, String str, String tips) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(str + "");
        int startSpan = spannableStringBuilder.length();
        spannableStringBuilder.append(tips);
        int endSpan = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(35), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Copies each sample's kcal, rate and sport count into three parallel arrays of equal length,
     * then gives each array to its chart helper. The chart bound as the step chart therefore shows
     * kcal. An empty list yields zero-length arrays.
     */
    private void updateChartView(List<SportModelOriginBean> listSportOrgin) {
        kcal = new int[listSportOrgin.size()];
        heart = new int[listSportOrgin.size()];
        sport = new int[listSportOrgin.size()];
        SportModelOriginBean spBean;
        for (int i = 0; i < listSportOrgin.size(); i++) {
            spBean = listSportOrgin.get(i);
            kcal[i] = spBean.getKcal();
            heart[i] = spBean.getRate();
            sport[i] = spBean.getSportCount();
        }
        Logger.t(TAG).i("kcal:" + Arrays.toString(kcal));
        Logger.t(TAG).i("heart:" + Arrays.toString(heart));
        Logger.t(TAG).i("sport:" + Arrays.toString(sport));
        mChartStep.updateChartView(kcal, typeKcal);
        mChartRate.updateChartView(heart, typeRate);
        mChartSport.updateChartView(sport, typeSport);
    }

    /**
     * The span starts at the newline, so only the label takes colorRed; e.g. value "35" with a
     * 5-character label gives a span from 2 to 8.
     */
    private void setSpan(TextView textView, String str, String tips) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(str + "");
        int startSpan = spannableStringBuilder.length();
        spannableStringBuilder.append("\n" + tips);
        int endSpan = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ForegroundColorSpan(colorRed), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.scrollView_sportmodel_history:
                handleTouchScroll(event);
                break;
            default:
                handleTouchChart(event);
                break;
        }
        return false;
    }

    /**
     * While a finger is on a chart, the scroll view is told not to intercept, so chart gestures
     * reach the chart. A move more than SCROOL_Y away from the down point lets the scroll view
     * intercept again and disables all charts; e.g. a down at y=50 and a move to y=400 gives 350,
     * which is over 300.
     */
    private void handleTouchChart(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            mScrollView.requestDisallowInterceptTouchEvent(true);
        } else {
            mScrollView.requestDisallowInterceptTouchEvent(true);
            if (action == MotionEvent.ACTION_DOWN) {
                mLastDownY = event.getY();
            } else if (action == MotionEvent.ACTION_MOVE) {
                float currMoveY = event.getY();
                if (Math.abs(currMoveY - mLastDownY) > SCROOL_Y) {
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                    setChartViewEnable(false);
                }
            }
        }
    }

    /**
     * Charts disabled by a long drag are enabled again when the scroll view sees the finger lift.
     */
    private void handleTouchScroll(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setChartViewEnable(true);
        }
    }

    /**
     * All three charts share one enabled state.
     */
    private void setChartViewEnable(boolean isEnable) {
        chartViewStep.setEnabled(isEnable);
        chartViewRate.setEnabled(isEnable);
        chartViewSport.setEnabled(isEnable);
    }

}
