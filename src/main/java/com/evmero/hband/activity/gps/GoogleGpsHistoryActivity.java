/*
 * Shows one recorded run. onCreate fills the summary text views from intent extras (distance in
 * km, duration, pace, calories, start and end times), switches to miles when the inch setting is
 * on, and builds a map view inside the container layout. When the map is ready, onMapReady loads
 * the stored location points for the travelId extra, and drawLine adds start and end markers plus
 * a blue polyline through them. The activity forwards its own lifecycle calls to the MapView,
 * which a MapView created in code needs in order to work.
 */
package com.evmero.hband.activity.gps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.gps.sql.TravelDao;
import com.evmero.hband.activity.gps.util.TimeUtil;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.TimeDisBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.LButil;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

import solid.ren.skinlibrary.base.SkinBaseActivity;

/**
 * 跑步历史记录
 */
public class GoogleGpsHistoryActivity extends SkinBaseActivity implements OnMapReadyCallback {
    private static final String TAG = GoogleGpsHistoryActivity.class.getSimpleName();

    /**
     * Created in code by initGoogleMap rather than taken from the layout, so every lifecycle
     * method checks it for null.
     */
    MapView mGoogleMapView;
    LinearLayout mContainerLayout;
    Polyline mPolyline;
    /**
     * Set only in onMapReady; drawLine depends on it having been assigned first.
     */
    private GoogleMap mGoogleMap;
    /**
     * Collects the route points; drawLine adds them and then hands the options to the map.
     */
    private PolylineOptions mPolyLineOptions;

    private String travelId;
    private TravelDao dao;
    private TextView mDistance, mDistanceUnit, mUserTime, mPeiSu, mKcal, mSpeed;
    /**
     * Read once in onCreate; when true, the distance and speed displays switch to miles.
     */
    private boolean isOpenInch;

    private static final String TAG_UMENT = "Gps运动历史列表界面";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googlegps_history);
        getSupportActionBar().hide();
        Logger.t(TAG).i("GoogleGpsHistoryActivity onCreate");

        initGoogleMap();
        mDistance = (TextView) findViewById(R.id.tv_diantance_history);
        mDistanceUnit = (TextView) findViewById(R.id.gps_history_unit);
        mUserTime = (TextView) findViewById(R.id.tv_use_time);
        mPeiSu = (TextView) findViewById(R.id.tv_peisu);
        mKcal = (TextView) findViewById(R.id.tv_use_cal);
        mSpeed = (TextView) findViewById(R.id.tv_shi_su);
        isOpenInch = BaseUtil.isOpenLengthInch(this);
        // onMapReady reads this id to load the route points.
        travelId = getIntent().getStringExtra("travelId");
        double distance = getIntent().getDoubleExtra("diantance", 0.0);
        String useTime = getIntent().getStringExtra("usetime");
        String peisu = getIntent().getStringExtra("peisu");
        double cal = getIntent().getDoubleExtra("cal", 0.0);
        // The distance extra is in km and defaults to 0.0 when absent. It is passed through
        // getDownDouble with a scale of 2 before display, and the mile value is converted from
        // that reduced figure.
        double newkm = BigDecimalUtil.getDownDouble(distance + "", 2);
        mDistance.setText(String.valueOf(newkm));
        mDistanceUnit.setText("km");
        if (isOpenInch) {
            mDistance.setText(String.valueOf(LButil.kmToLBKM2(newkm)));
            mDistanceUnit.setText("mile");
        }
        mUserTime.setText(useTime);
        mPeiSu.setText(peisu);
        // Calories get the same scale-2 treatment, followed by the localized kcal suffix.
        mKcal.setText(String.valueOf(BigDecimalUtil.getDownDouble(cal + "", 2)) + getString(R.string.gps_kcal_s));


        String startTime = getIntent().getStringExtra("StartTime");
        String endTime = getIntent().getStringExtra("EndTime");
        TimeDisBean mTimeDisBean;
        try {
            // Speed comes from the hour, minute and second parts that getTimeDis returns for the
            // start and end strings. Total hours are (h·3600 + m·60 + s)/3600, so 5 km over 0 h 30
            // min 0 s gives 5 / 0.5 = 10 km/h. A zero duration divides by zero, which in double
            // arithmetic yields Infinity (or NaN for zero distance) instead of throwing.
            mTimeDisBean = TimeUtil.getTimeDis(startTime, endTime);
            double mins = mTimeDisBean.getMin();
            double s = mTimeDisBean.getS();
            double hs = mTimeDisBean.getHour();
            double dmi = distance / ((hs * 60 * 60 + mins * 60 + s) / 60 / 60);
            double dmi1 = BigDecimalUtil.getDownDouble(dmi + "", 1);
            String disStr1 = String.valueOf(dmi1);
            mSpeed.setText("" + disStr1 + "km/h");
            if (isOpenInch) {
                // The mile figure is converted from the one-decimal km/h value, not from the raw
                // quotient.
                double lbkm = LButil.kmToLBKM1(dmi1);
                mSpeed.setText("" + lbkm + "mile/h");

            }

        } catch (ParseException e) {
            // If either time string cannot be parsed, the speed view keeps its layout text and the
            // rest of the screen still shows.
            e.printStackTrace();
        }

        // This replaces the options object built in initGoogleMap with an identical one; drawLine
        // uses whichever object the field holds when the map becomes ready.
        mPolyLineOptions = new PolylineOptions().width(8).geodesic(true).color(Color.BLUE);
    }

    private void initGoogleMap() {
        mContainerLayout = (LinearLayout) findViewById(R.id.map_container);
        // The camera starts at 0,0 with zoom 16; drawLine later moves it onto the route.
        LatLng latlng = new LatLng(0, 0);
        float zoom = 16;
        CameraPosition cameraPosition = new CameraPosition(latlng, zoom, 0, 0);
        GoogleMapOptions googleMapOptions = new GoogleMapOptions()
                .camera(cameraPosition);
        mGoogleMapView = new MapView(this, googleMapOptions);
        // A MapView created in code must be driven through its lifecycle by hand, so onCreate and
        // onResume are called here before it is attached. The activity's own lifecycle methods
        // forward the later calls.
        mGoogleMapView.onCreate(null);
        mGoogleMapView.onResume();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainerLayout.addView(mGoogleMapView, layoutParams);
        mPolyLineOptions = new PolylineOptions().width(8).geodesic(true).color(Color.BLUE);
        // Triggers onMapReady once the GoogleMap instance is available.
        mGoogleMapView.getMapAsync(this);
    }


    //画线
    public void drawLine(List<LocationPoint> list) {

        double clat = 0;    //当前纬度
        double clong = 0;   //当前经度
        float distance = 0;  //距离


        float sumDistance = 0;


        // Collects every point in order for the polyline. latLng2 keeps the previous point so that
        // each step's segment length can be added to sumDistance, which is only logged.
        LinkedList<com.google.android.gms.maps.model.LatLng> linkedList = new LinkedList<>();
        int size = list.size();
        LocationPoint locationPoint;
        com.google.android.gms.maps.model.LatLng latLng2 = null;
        for (int i = 0; i < size; i++) {

            locationPoint = list.get(i);
            clat = locationPoint.getLatitude();    //当前纬度
            clong = locationPoint.getLongitutde();   //当前经度

            linkedList.add(new com.google.android.gms.maps.model.LatLng(clat, clong));
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(clat, clong);

            if (latLng2 != null) {
                distance = calculateLineDistance(latLng2, latLng);
                sumDistance = sumDistance + distance;
                Logger.t(TAG).i("distance=" + distance + ",clat:" + clat + ",clong:" + clong + ",llat:" + latLng2.latitude + ",llong:" + latLng2.longitude);
            } else {
                Logger.t(TAG).i("latitude:" + clat + ",longitutde:" + clong);
            }

            latLng2 = latLng;


        }


        Logger.t(TAG).i("sumDistance:" + sumDistance);
        int size1 = linkedList.size();
        Logger.t(TAG).i("size :" + size1);
        MarkerOptions mTopViewMarkerOpt, mArrViewMarkerOpt;
        // linkedList.getFirst throws on an empty list; onMapReady returns before calling drawLine
        // in that case.
        mTopViewMarkerOpt = new MarkerOptions();
        //开始点标识
        com.google.android.gms.maps.model.LatLng lactl = linkedList.getFirst();
        // Marker icons are scaled to 34 by 45 pixels; with a single point, the start and end
        // markers sit on the same spot.
        Bitmap resizeBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.fit_start_point)).getBitmap(), 34, 45, false);
        mArrViewMarkerOpt = mTopViewMarkerOpt.position(lactl).icon(BitmapDescriptorFactory.fromBitmap(resizeBitmap));
        mGoogleMap.addMarker(mArrViewMarkerOpt);
        mGoogleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(lactl, 15.5f)
        );
        mTopViewMarkerOpt = new MarkerOptions();
        //终点标识
        lactl = linkedList.getLast();
        resizeBitmap = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.fit_end_point)).getBitmap(), 34, 45, false);
        mArrViewMarkerOpt = mTopViewMarkerOpt.position(lactl).icon(BitmapDescriptorFactory.fromBitmap(resizeBitmap));
        mGoogleMap.addMarker(mArrViewMarkerOpt);
        // This second camera move overrides the first, so the map ends centred on the last point
        // at zoom 15.5.
        mGoogleMap.moveCamera(
                CameraUpdateFactory.newLatLngZoom(lactl, 15.5f)
        );

        mPolyLineOptions.addAll(linkedList);
        mPolyline = mGoogleMap.addPolyline(mPolyLineOptions);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each forwarding call is guarded for null and swallows any exception from the map view,
        // so a map failure does not interrupt the activity's lifecycle.
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onResume();
            } catch (Exception e) {

            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onPause();
            } catch (Exception e) {

            }

        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onSaveInstanceState(outState);
            } catch (Exception e) {

            }

        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (mGoogleMapView != null) {
            try {
                mGoogleMapView.onDestroy();
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Points come from the shared TravelDao instance for the travelId extra; an empty result
        // leaves the map with no markers or line.
        dao = TravelDao.getInstance();
        List<LocationPoint> loactionPoint = dao.getLoactionPoint(travelId);
        Logger.t(TAG).i("travelId :" + travelId);
        Logger.t(TAG).i("loactionPoint :" + loactionPoint.size());
        if (loactionPoint.isEmpty()) {
            return;
        }
        drawLine(loactionPoint);
    }


    /**
     * 计算地图上两个点之间的距离，单位为米
     */
    public static float calculateLineDistance(com.google.android.gms.maps.model.LatLng startLatLng, com.google.android.gms.maps.model.LatLng endLatLng) {
        // Returns 0 when either point is null.
        float distance = 0;
        if (startLatLng == null || endLatLng == null) {
            return distance;
        }
        double startLongitude = startLatLng.longitude;
        double startLatitude = startLatLng.latitude;
        double endLongitude = endLatLng.longitude;
        double endLatitude = endLatLng.latitude;
        // Great-circle distance: both points become unit vectors, the straight chord between them
        // is measured, and the arc angle 2·asin(chord/2) is scaled by this radius.
        double radius = 6371000.7899272;// 地球半径(单位m)

        // 0.01745329251994329 is π/180, converting degrees to radians.
        double startRadLo = startLongitude * 0.01745329251994329;
        double startRadLa = startLatitude * 0.01745329251994329;
        double endRadLo = endLongitude * 0.01745329251994329;
        double endRadLa = endLatitude * 0.01745329251994329;
        double x1 = Math.sin(startRadLo);
        double y1 = Math.sin(startRadLa);
        double x2 = Math.cos(startRadLo);
        double y2 = Math.cos(startRadLa);

        double x3 = Math.sin(endRadLo);
        double z3 = Math.sin(endRadLa);
        double x4 = Math.cos(endRadLo);
        double y4 = Math.cos(endRadLa);

        // 两点在单位球面上的直角坐标
        double[] A = {x2 * y2, x1 * y2, y1};
        // Each vector is (cos lat·cos lon, cos lat·sin lon, sin lat). For example, (0°, 0°) and
        // (0°, 90°) give (1,0,0) and (0,1,0), a chord of √2.
        double[] B = {x4 * y4, x3 * y4, z3};
        double distance1 = Math.sqrt((A[0] - B[0]) * (A[0] - B[0]) + (A[1] - B[1])
                * (A[1] - B[1]) + (A[2] - B[2]) * (A[2] - B[2]));

        double sinH2 = distance1 / 2;
        double sinH = Math.asin(sinH2);
        // For that example, asin(√2/2) = π/4, and times 2·radius this gives about 10,007,545 m, a
        // quarter of the equator. The result is narrowed to float, which keeps about seven
        // significant digits.
        distance = (float) (sinH * (2 * radius));
        return distance;
    }

}
