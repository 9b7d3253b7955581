/*
 * Records a GPS workout on a Google Map. Fused location fixes arrive every two seconds and pass
 * through GPSConverterUtils. Each fix is rated by accuracy and, while isStart is set, filtered in
 * drawLine, stored as a LocationPoint through TravelDao and drawn as a blue polyline. A one-second
 * Timer drives the elapsed-time label and, on even ticks, a background sum of stored point
 * distances that feeds the distance, calorie, pace and speed labels. The isStart flag is shared by
 * the location callback, the pull-down pause gesture, the popup, both back handlers and the done
 * button, and travelId links every stored point to the current workout until it is saved,
 * discarded or abandoned.
 */
package com.evmero.hband.activity.gps;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.LocationSource;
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
import com.evmero.hband.activity.gps.util.DialogUtils;
import com.evmero.hband.activity.gps.util.GPSUtil;
import com.evmero.hband.activity.gps.util.TimeUtil;
import com.evmero.hband.httputil.gpsdata.HttpUploadGPS;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.TimeDisBean;
import com.evmero.hband.modle.Travel;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.GPSConverterUtils;
import com.evmero.hband.util.LButil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.util.thread.ThreadPoolsUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import solid.ren.skinlibrary.base.SkinBaseActivity;

/**
 * gps运动界面
 */
public class GoogleMapActivity extends SkinBaseActivity implements View.OnClickListener, View.OnTouchListener, OnMapReadyCallback, GoogleMap.OnCameraMoveListener {
    private static final String TAG_UMENT = "Gps界面";
    protected static final int URL_OK = 6;
    private String accountName;
    private TravelDao dao;
    private Travel mTravel;
    private String travelId;
    /**
     * Set only when the user confirms leaving through a back dialog; stopSportNotSave reads it to
     * hide the start button instead of showing it again.
     */
    private boolean isClickBackTrue = false;
    @BindView(R.id.title_back)
    RelativeLayout mBack;//返回控件
    /**
     * Kept track points of the current workout, in order. Within drawLine it holds at least one
     * point after each append, and pollLast runs only when it holds two or more, so the getLast
     * that follows always has an element.
     */
    LinkedList<LatLng> mLocationPoints;//顶点集合
    @BindString(R.string.ask_save_sport)
    String mStringContent;
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;
    @BindString(R.string.fgm_home_binder_dialog_no)
    String mStringNo;
    @BindString(R.string.command_pop_ok)
    String mOk;
    @BindString(R.string.google_service_unuse)
    String mGoogleSeviceUnuse;
    @BindView(R.id.rl_recordtravel)
    RelativeLayout rootview;
    @BindView(R.id.tv_gps_signal_desc)
    TextView mGPSSignalDesc;
    @BindView(R.id.tv_gps_ruo_desc)
    TextView mGpsRuoDesc;
    @BindView(R.id.ll_gps_desc)
    LinearLayout mGpsBackgroup;
    @BindView(R.id.rl_start_moving)
    TextView mStartMoveBtn;
    @BindView(R.id.tv_gongli)
    TextView mTVDiantance;
    @BindView(R.id.tv_gongli_unit)
    TextView mTVDiantanceUnit;
    @BindView(R.id.tv_use_cal)
    TextView mTVcal;
    @BindView(R.id.head_gps_img_right)
    ImageView mImageViewShare;

    private Context mContext = GoogleMapActivity.this;
    private Timer mTimer;//运动计时
    private TimerTask mTimerTask;//运动计时任务
    private static final String TAG = "GoogleMapActivity";
    private MapView mGoogleMapView;
    private GoogleMap mGoogleMap;
    /**
     * Zoom used for every camera move after a fix arrives; until then the MapView stays at its
     * initial zoom of 16 over 0,0.
     */
    float zoom = 15.5f; //地图缩放级别

    private FusedLocationProviderClient fusedLocationProviderClient;//位置获取相关的
    private LocationRequest locationRequest;//位置请求相关

    @BindView(R.id.tv_shi_su)
    TextView mSpeed;//实时速度
    @BindView(R.id.tv_peisu)
    TextView mTVPeiSu;//平均配速
    @BindView(R.id.tv_use_time)
    TextView mTVUseTime;
    private PopupWindow mPopupWindow;

    /**
     * Tells the popup's dismiss listener whether the dismissal came from the end-workout button;
     * while false, every dismissal resumes recording.
     */
    private boolean btnoversport = false;
    String mFilePath = "";//本地文件路径
    String mFilePathGps = "";
    /**
     * Imperial-unit setting cached once in initInchUI and read by getDistanceStr; updateSportUi
     * rereads BaseUtil for the speed label instead.
     */
    private boolean isOpenInchs = false;

    @BindView(R.id.fl_contaner)
    FrameLayout mContaner;
    @BindView(R.id.heart_layout_google)
    RelativeLayout mHeartLayout;
    @BindView(R.id.heart_tv_google)
    TextView mHeartTv;//心率值


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.t(TAG).i("onCreate");
        setContentView(R.layout.activity_goolemap);
        // Binding must come before initUi and initParams, because both use bound views such as
        // mPullUpBtn, mSpeed and mHomeLayout.
        ButterKnife.bind(this);
        //分享按钮
        mImageViewShare.setVisibility(View.VISIBLE);
        mFilePath = new FileUtilQ(mContext.getApplicationContext()).get_pack_files_hbands();
        mFilePathGps = new FileUtilQ(mContext.getApplicationContext()).get_pack_files_hbands_gps_txt();
        initUi();
        initParams();
        setHeartView();
        // The heart receiver stays registered until onDestroy unregisters it, so it is active for
        // the whole activity lifetime.
        registerLocalBroadCaster();
    }

    /**
     * Reruns on each connect or disconnect broadcast; in both branches of the stored connection
     * flag it sets the heart layout to GONE.
     */
    private void setHeartView() {
        boolean isConnect = isConnected();
        if (isConnect) {
            mHeartLayout.setVisibility(View.GONE);
        } else {
            mHeartLayout.setVisibility(View.GONE);
        }
    }

    private boolean isConnected() {
        // Reads the connection flag from preferences, with false when the key is absent.
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConnect;
    }

    /**
     * 初始化界面
     */
    private void initUi() {
        // initGoogleMap must run before any location work, because it creates the fused client and
        // the request that onMapReady later uses.
        initHeadView();
        initGoogleMap();
        initInchUI();
        initPopWindow();
        isShowShare();
    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // accountName is read once and handed to the DAO singleton, so points and travels saved
        // later use it; an empty string is used when nothing is stored.
        accountName = SpUtil.getString(mContext, "info_account_name", "");
        mLocationPoints = new LinkedList<>();
        dao = TravelDao.getInstance();
        dao.setAccountName(accountName);
        // Registering this activity as the touch listener routes the pull button's drags to
        // onTouch, where a long downward drag pauses the workout.
        mPullUpBtn.setOnTouchListener(this);
    }

    /**
     * 初始化界面
     */
    private void initHeadView() {
        getSupportActionBar().hide();//隐藏系统ActionBar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//禁止休眠屏幕
        dynamicAddView(mHomeLayout, "background", R.color.app_background);
    }

    /**
     * 显示返回按钮
     */
    private void isShowShare() {
        mBack.setVisibility(View.VISIBLE);
    }

    private void initInchUI() {
        // The zero placeholders set here stay until updateSportUi has stored points to compute
        // from.
        isOpenInchs = BaseUtil.isOpenLengthInch(mContext);
        if (isOpenInchs) {//判断是否开启单位控制
            mSpeed.setText("0.0mile");//实时速度
            mTVDiantanceUnit.setText("mile");//总里程
        } else {
            mSpeed.setText("0.0km/h");//实时速度
            mTVDiantanceUnit.setText("km");//总里程
        }
        mTVcal.setText("0.0" + getString(R.string.gps_kcal_s));//总热量
    }

    private LinearLayout mContainerLayout;

    /**
     * 地图的初始化相关
     */
    private void initGoogleMap() {

        // The MapView is built in code, so it receives onCreate(null) and onResume right after
        // construction; the activity's own lifecycle methods forward later calls to it.
        mContainerLayout = (LinearLayout) findViewById(R.id.map_container);
        LatLng point = new LatLng(0, 0);
        // The initial camera sits at 0,0 with zoom 16 until the first fix moves it.
        CameraPosition cameraPosition = new CameraPosition(point, 16f, 0, 0);
        GoogleMapOptions googleMapOptions = new GoogleMapOptions().camera(cameraPosition);
        mGoogleMapView = new MapView(this, googleMapOptions);
        mGoogleMapView.onCreate(null);
        mGoogleMapView.onResume();  //用于恢复地图
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContainerLayout.addView(mGoogleMapView, layoutParams);
        fusedLocationProviderClient =
                LocationServices.getFusedLocationProviderClient(this);
        locationRequest = new LocationRequest();
        // One fix is requested every 2000 ms at high accuracy.
        locationRequest.setInterval(2000); //定位修改频率，单位毫秒
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // One options object accumulates the track points for the current track, and
        // drawPointsOld feeds it.
        mPolyLineOptions = new PolylineOptions().width(8).geodesic(true).color(Color.BLUE);
        /**
         *  onMapReady()是获取GoogleMap，获取GoogleMap后就能 操作地图
         */
        mGoogleMapView.getMapAsync(this);
        Logger.t(TAG).d("getMapAsync");
    }

    /**
     * Last kept track point. drawLine uses it as the origin for the next distance and for the
     * duplicate check, and stopSport places the finish icon on it.
     */
    private LatLng lastPoint;

    /**
     * 定位时的回调
     */
    LocationCallback locationCallback = new LocationCallback() {
        // Runs for every fix, recording or not. It refreshes accuracy, recenters the map and
        // updates the signal banner, and only updateCustomView decides from isStart whether the
        // point enters the track.
        @Override
        public void onLocationResult(LocationResult locationResult) { //locationResult这个参数就是定位的时候返回的
            Location location = locationResult.getLastLocation();
            // accuracy must be stored before updateCustomView rates it; startSport also reads this
            // latest value.
            accuracy = location.getAccuracy();
            LatLng pointGooglemap = updateLocation(location);
            updateCustomView(pointGooglemap);
            // The logged latitude and longitude are the converted values, because updateLocation
            // wrote them back into location.
            String fileName = "onLocationResult," + location.getAccuracy() + "," + location.getLatitude() + "," + location.getLongitude() + ",isStart=" + isStart;
            writeFile(fileName);
            Logger.t(TAG).d(fileName);
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            Log.i(TAG, "onLocationAvailability");
        }

        // Converts the fix, writes the converted coordinates back into the Location, and installs
        // a LocationSource whose activate pushes that Location. As a result, the map's my-location
        // dot follows the converted position rather than the platform's own fix.
        private LatLng updateLocation(Location location) {
            LatLng pointGooglemap = null;
            //转换成和google坐标一致的gcj系坐标
            pointGooglemap = GPSConverterUtils.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
            location.setLatitude(pointGooglemap.latitude);
            location.setLongitude(pointGooglemap.longitude);
            LocationSource locationSource = new LocationSource() {
                @Override
                public void activate(OnLocationChangedListener onLocationChangedListener) {
                    onLocationChangedListener.onLocationChanged(location);
                }

                @Override
                public void deactivate() {

                }
            };

            // A new source is installed on every fix. mGoogleMap is non-null here because updates
            // are requested only in onMapReady, after it has been assigned.
            mGoogleMap.setLocationSource(locationSource);

            // The camera follows every fix at the fixed zoom, even when no workout is running.
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(pointGooglemap, zoom);
            mGoogleMap.moveCamera(update);
            return pointGooglemap;
        }
    };

    /**
     * 更新运动状态
     *
     * @param pointGooglemap
     */
    private void updateCustomView(LatLng pointGooglemap) {
        // Only GOOD shows the strong-signal style; NOTBAD and BAD both show the weak banner,
        // although drawLine treats them differently.
        GpsLevel gpsLevel = gpsIsGood(accuracy);//判断精确度
        if (gpsLevel == GpsLevel.GOOD) {
            mGPSSignalDesc.setText("GPS " + getString(R.string.gsp_qiang));
            mGPSSignalDesc.setBackgroundResource(R.drawable.fit_gps_qiang_img);
            mGpsBackgroup.setBackgroundColor(Color.TRANSPARENT);
            mGpsRuoDesc.setVisibility(View.INVISIBLE);
        } else {
            int gray = getResources().getColor(R.color.touming_gray);
            mGPSSignalDesc.setText("GPS " + getString(R.string.gsp_ruo));
            mGPSSignalDesc.setBackgroundResource(R.drawable.fit_gps_ruo_img);
            mGpsBackgroup.setBackgroundColor(gray);
            mGpsRuoDesc.setVisibility(View.VISIBLE);
        }
        // Points are drawn and saved only while recording; paused or stopped states still get the
        // banner update.
        if (isStart) {
            drawLine(pointGooglemap.latitude, pointGooglemap.longitude, gpsLevel);
        }
    }

    /**
     * 地图准备时
     *
     * @param googleMap
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.t(TAG).d("onMapReady");
        // The map is stored before the permission check. When neither permission is granted, no
        // updates are requested and locationCallback never runs.
        mGoogleMap = googleMap;
        //检查一下权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mGoogleMap.setMyLocationEnabled(true);
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);  // 不显示“MY LOCATION”按钮
        //请求地图定位更新
        fusedLocationProviderClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.myLooper());
    }

    /**
     * 初始化 气泡的界面
     */
    private void initPopWindow() {
        // The popup is built once and reused for every pause without distance; every way it closes
        // goes through the same dismiss listener.
        View vPopWindow = View.inflate(this, R.layout.popwindow_layout, null);
        Button btn_over_sport = vPopWindow.findViewById(R.id.btn_over_sport);
        Button btn_cancle_thing = vPopWindow.findViewById(R.id.btn_cancle_thing);
        mPopupWindow = new PopupWindow(vPopWindow, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        btn_cancle_thing.setOnClickListener(this);
        btn_over_sport.setOnClickListener(this);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Unless the end-workout button set btnoversport, closing the popup resumes
                // recording and shows the pull button again. The timer was never stopped, so time
                // kept counting during the pause.
                if (!btnoversport) {
                    isStart = true;
                    mPullUpBtn.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 通过精确度判断gps是否可用
     *
     * @param accuracy
     * @return
     */
    private GpsLevel gpsIsGood(float accuracy) {
        // Accuracy is the fix's estimated radius in metres. For example, 12 gives GOOD, 20 gives
        // NOTBAD, and 35 or more gives BAD. Before any fix the field is still 0, which rates GOOD.
        if (accuracy < 15.0f) {
            return GpsLevel.GOOD;
        } else if (accuracy < 35.0f) {
            return GpsLevel.NOTBAD;
        } else {
            return GpsLevel.BAD;
        }
    }

    enum GpsLevel {
        GOOD, NOTBAD, BAD
    }

    /**
     * Latest fix accuracy, written by locationCallback and read by updateCustomView, drawLine's
     * log text and startSport.
     */
    private float accuracy;

    /**
     * 画线
     */
    private synchronized void drawLine(double latitude, double longitude, GpsLevel gpsLevel) {//画线相关的
        // Each accepted point is saved with its distance from lastPoint and stays in
        // mLocationPoints, while a rejected point is removed again before the redraw. The first
        // point of a workout is kept whatever its rating, and it also stamps mTravel with the
        // account, id and start time.
        writeFile("draw Line");
        // A fix of exactly 0,0 is ignored before anything is recorded.
        if (latitude == longitude && latitude == 0.0) return;
        Date currDate = new Date();
        LocationPoint point = new LocationPoint();//封装了一个点信息
        point.setTravelId(travelId);//运动id
        point.setLatitude(latitude);  //纬度
        point.setLongitutde(longitude);//经度
        point.setTime(TimeUtil.formmaterDate(currDate));
        LatLng newPoint = new LatLng(latitude, longitude);
        mLocationPoints.addLast(newPoint);
        Logger.t(TAG).i("mLocationPoints.size=" + mLocationPoints.size());
        // Size 1 means the list was just cleared by startSportInit or stopSportNotSave, so this is
        // the workout's first point, stored with distance 0.
        if (mLocationPoints.size() == 1) {//第一个开始点
            writeFile("start mLocationPoints 1");
            point.setDistance(0.0);
            mTravel.setAccount(accountName);
            mTravel.setTravelId(travelId);
            mTravel.setStartTime(point.getTime());
            //起始点保存
            dao.saveLoactionPoint(point);
            String info = latitude + "-->start:" + 0.0 + ",gps=" + accuracy + "," + gpsLevel.toString();
            writeFile(info);
        } else if (newPoint.equals(lastPoint)) {//和上一次坐标一样
            mLocationPoints.pollLast();//移走最新的点
        } else {
            double temp = 0.0;
            // GOOD points are saved at any distance. NOTBAD points are saved only when the step is
            // strictly between 2 and 100 metres, so a 1.5 m jitter or a 150 m jump is dropped
            // while a 50 m step is kept. BAD points are always dropped.
            switch (gpsLevel) {
                case GOOD:
                    temp = diffLocationDis(lastPoint, newPoint);
                    point.setDistance(temp);
                    savePoint(point, gpsLevel);
                    break;
                case NOTBAD:
                    temp = diffLocationDis(lastPoint, newPoint);
                    Logger.t(TAG).i("distance=" + temp);
                    if (temp > 2.0 && temp < 100.0) {
                        point.setDistance(temp);
                        savePoint(point, gpsLevel);
                    } else {
                        mLocationPoints.pollLast();//移走最新的点
                    }
                    break;
                case BAD:
                    mLocationPoints.pollLast();//移走最新的点
                    break;
            }
        }
        // Never empty here: the first point is never polled, and every later poll leaves at least
        // that point.
        lastPoint = mLocationPoints.getLast();
        // The redraw runs after every fix, including rejected ones, using the list's last element
        // as the newest point.
        drawPointsOld(mLocationPoints);
    }

    /**
     * Persists a point that passed the rating filter. lastPoint still refers to the previous point
     * here, because drawLine updates it only afterwards, and the log text relies on that.
     */
    private void savePoint(LocationPoint point, GpsLevel gpsLevel) {
        //保存点
        dao.saveLoactionPoint(point);
        String pointInfo = lastPoint.toString() + "--" + point.toString() + ":" + point.getDistance() + ",信号强度=" + gpsLevel.toString();
        writeFile(pointInfo);


    }

    //轨迹线条
    private PolylineOptions mPolyLineOptions;
    /**
     * Set when the start icon is placed and cleared in startSport, so each new workout gets its
     * own start icon.
     */
    MarkerOptions markerStart = null;
    MarkerOptions markerFinish = null;
    /**
     * Live line on the map. It stays null until the second kept point, and it is reset to null
     * when the workout is ended from the popup, so the next workout creates a new line.
     */
    Polyline mPolyline = null;

    /**
     * 画线plane,适用于有角度的画线（折现）
     * <p>直接一句线，add添加新的点即可，更新界面使用：googleMap.addPolyline(polyLineOptions);</p>
     *
     * @param mLocationPoints
     */
    private void drawPointsOld(LinkedList<LatLng> mLocationPoints) {//画线相关
        //添加点后，再次绘制
        if (mLocationPoints == null) return;
        if (mLocationPoints.size() < 1) return;
        // The parameter and this local shadow the fields of the same names; everything below reads
        // the list passed in.
        int savepointSize = mLocationPoints.size();
        LatLng lastPoint = mLocationPoints.getLast();
        // One kept point and no icon yet: place the scaled start icon and center the camera on it.
        if (savepointSize == 1 && markerStart == null) {//第一个点，添加起点图标
            markerStart = new MarkerOptions();
            Bitmap startBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.fit_start_point)).getBitmap();
            Bitmap mutableBitmap = Bitmap.createScaledBitmap(startBitmap, 34, 45, false);
            mGoogleMap.addMarker(markerStart.position(lastPoint).icon(BitmapDescriptorFactory.fromBitmap(mutableBitmap)));
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(lastPoint, zoom);
            mGoogleMap.moveCamera(update);
            writeFile("set startIcon");
        } else if (savepointSize == 2 && mPolyline == null) {
            mPolyLineOptions = new PolylineOptions().width(8).geodesic(true).color(Color.BLUE);
            mPolyLineOptions.addAll(mLocationPoints);
            mPolyline = mGoogleMap.addPolyline(mPolyLineOptions);
            writeFile("get ployLine");
        } else {
            // Later calls append the newest point to the accumulated options and push the whole
            // point list into the existing line, replacing its vertices instead of adding another
            // overlay.
            mPolyLineOptions.add(lastPoint);
            if (mPolyline != null) {
                mPolyline.setPoints(mPolyLineOptions.getPoints());
                writeFile("ployLine set mLocationPoints");
            } else {
                writeFile("ployLine is null,add the polyline");
                mPolyLineOptions.addAll(mLocationPoints);
                mPolyline = mGoogleMap.addPolyline(mPolyLineOptions);
            }
        }
    }

    /**
     * 计算两个点之间的距离（米）
     *
     * @param lastPoint
     * @param newPoint
     * @return
     */
    double diffLocationDis(LatLng lastPoint, LatLng newPoint) {
        // Returns metres as a double: 0 with no previous point or identical coordinates, otherwise
        // the float from calculateLineDistance, reached through the util LatLng type that method
        // takes.
        if (lastPoint == null) {
            return 0.0;
        }
        //两点经纬度均相同时距离为0
        if (lastPoint.latitude == newPoint.latitude && lastPoint.longitude == newPoint.longitude) {
            return 0.0;
        }
        com.evmero.hband.util.LatLng lla = new com.evmero.hband.util.LatLng(lastPoint.latitude, lastPoint.longitude);
        com.evmero.hband.util.LatLng llb = new com.evmero.hband.util.LatLng(newPoint.latitude, newPoint.longitude);
        return Math.abs((double) calculateLineDistance(lla, llb));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ending from the popup removes the line from the map and discards the workout without
            // the save dialog.
            case R.id.btn_over_sport://点击了弹出的结束运动按钮
                if (mPolyline != null) {
                    mPolyline.remove();
                    mPolyline = null;  //下次进入就要重新获取新的了，否则绘画线的时候画不上
                }
                // btnoversport must be set before stopSportNotSave dismisses the popup; otherwise
                // the dismiss listener would set isStart back to true.
                btnoversport = true;
                stopSportNotSave();
                mPopupWindow.dismiss();
                mTVUseTime.setText("00:00:00");
                break;
            case R.id.btn_cancle_thing:
                // Since btnoversport is false, the dismiss listener already resumes recording;
                // sportContinue then sets the same flag again.
                mPopupWindow.dismiss();
                sportContinue();
                mPullUpBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 卡路里计算
     *
     * @param sumDistance
     */
    public double getCal(double sumDistance) {//统计总的卡路里
        // Calories are the kilometre total times 65.4, passed to BigDecimalUtil with 2 as the
        // digit count; 0.5 km gives 32.7 before that step.
        return BigDecimalUtil.getDownDouble("" + sumDistance * 65.4, 2);//统计总的卡路里 保留两位数字
    }

    /**
     * 获取总距离
     *
     * @return
     */
    private double getSumDistance() {
        // Called on a pool thread by both callers. Sums the metre distances stored for travelId
        // and divides by 1000; for example, points of 0, 120.5 and 379.5 m give 0.5 km.
        List<LocationPoint> datapoints = dao.getLoactionPoint(travelId);//查询了这次运动所有的点
        double sumDistance = 0;
        for (int i = 0; i < datapoints.size(); i++) {
            sumDistance += datapoints.get(i).getDistance();
        }
        return sumDistance / 1000.0;
    }

    /**
     * Recording flag: only while it is true do fixes reach drawLine. The timer runs independently,
     * so a pause that clears this flag still counts time.
     */
    private boolean isStart = false; //是否已经开始运动
    /**
     * Whole seconds since startTimer, changed only on the UI thread; stopTimer resets it to 0.
     */
    private int secondCount = 0;//计时使用的

    /**
     * 开始运动
     */
    @OnClick(R.id.rl_start_moving)
    public void startSport() {
        // Clearing both markers lets drawPointsOld place a new start icon for this workout.
        markerStart = null;
        markerFinish = null;
        GpsLevel gpsLevel = gpsIsGood(accuracy);
        // Only a GOOD rating starts at once. Otherwise the user must confirm starting with a weak
        // signal, and declining leaves recording off.
        if (gpsLevel == GpsLevel.GOOD) {
            startSportInit();
        } else {
            String gspRemaining = getString(R.string.gps_remaining);
            String text = getString(R.string.gps_out_sport);
            boolean isHaveTitle = false;
            DialogUtils.showDialog(GoogleMapActivity.this, gspRemaining, text, isHaveTitle, new DialogUtils.CallBack() {
                @Override
                public void doPositiveButtonthing() {
                    startSportInit();
                }

                @Override
                public void doNegativeButtonthing() {
                    isStart = false;
                    writeFile("startSport isStart=" + isStart);
                }
            });
        }
    }

    /**
     * 开始运动
     */
    private void startSportInit() {
        writeFile("-------------------------start Sport Init----------------------");
        // isStart is set before travelId and mTravel exist, but this and locationCallback both run
        // on the main thread, so no fix is handled in between.
        isStart = true;
        writeFile("startSportInit isStart=" + isStart);
        mStartMoveBtn.setVisibility(View.INVISIBLE);//开始运动按钮不可见
        showSportInfoView();//开始运动列表可见
        //顶点集合
        if (mLocationPoints != null && mLocationPoints.size() > 0) {
            mLocationPoints.clear();
        }
        mTravel = new Travel();
        //运动id
        travelId = UUID.randomUUID().toString();
        //计时器
        startTimer();//启动定时器
    }

    /**
     * 定时器开启
     */
    private void startTimer() {
        writeFile("start timer,mTimerTask");
        secondCount = 0;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        secondCount++;
                        updateSportUi();
                    }
                });
            }
        };
        // The first tick comes after one second, then one every second on the Timer's thread.
        // runOnUiThread moves the counter and view work to the UI thread.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    private void updateSportUi() {
        // The time label is refreshed on every tick, even while recording is paused.
        String changeTime = TimeUtil.CalculateTime(secondCount);//运动的时间
        mTVUseTime.setText(changeTime);//运动的时间
        //每隔2s刷新界面
        if (secondCount % 2 == 0) {//每两次调整一次用时后，计算一次距离
            // A one-element array lets the background Runnable hand its result to the foreground
            // callback, since anonymous classes can capture only effectively final locals.
            final double[] sumDistance = new double[1];
            //后台线程计算
            HBThreadPools.getInstance().executeWithCall(new Runnable() {//计算总距离
                @Override
                public void run() {
                    sumDistance[0] = getSumDistance();
                }
            }, new ThreadPoolsUtil.Call() {
                @Override
                public void runOnForeground() {
                    //计算总距离 返回主线程更新ui
                    String dis_str = getDistanceStr(sumDistance[0]);
                    mTVDiantance.setText("" + dis_str);//总距离
                    //计算总卡路里
                    double cal = getCal(sumDistance[0]);
                    mTVcal.setText(cal + getString(R.string.gps_kcal_s));//总卡路里
                    //计算配速
                    String firstPointTime = dao.getFistPointTime(travelId);//获取第一个点的时间
                    String lastPointTime = dao.getLastPointTime(travelId);//获取最后一个点的时间
                    try {
                        TimeDisBean timeDis = TimeUtil.getTimeDis(firstPointTime, lastPointTime);
                        double min = timeDis.getMin();
                        double s = timeDis.getS();
                        double hour = timeDis.getHour();
                        // Total seconds from the bean. For example, 0 h 10 min 0 s gives 600, and
                        // 1.2 km over 600 s gives 1.2 / (600 / 3600) = 7.2 km/h.
                        double total = min * 60 + s + hour * 60 * 60;
                        // With a zero span, such as a single stored point, pace shows 00'00'' and
                        // the speed label keeps its last text.
                        if (total != 0) {
                            String peiSu = GPSUtil.getPeiSu(sumDistance[0], timeDis);
                            mTVPeiSu.setText(peiSu);
                            double v = sumDistance[0] / (total / 60.0 / 60.0);
                            double mSpeedValue = BigDecimalUtil.getDownDouble(v + "", 1);
                            String speed = "";
                            //是否开启英制单位控制
                            boolean openLengthInch = BaseUtil.isOpenLengthInch(mContext);
                            if (openLengthInch) {//判断是否开启单位控制
                                speed = LButil.kmToLBKM1(mSpeedValue) + "mile/h";
                            } else {
                                speed = mSpeedValue + "km/h";
                            }
                            mSpeed.setText(speed);
                        } else {
                            mTVPeiSu.setText("00'00''");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 获取距离返回string(有单位控制)
     *
     * @param distance
     * @return
     */
    private String getDistanceStr(double distance) {
        // Metric 0 returns the literal 0.00, because the double's own string form would be 0.0;
        // other metric values use that string form.
        double dis = BigDecimalUtil.getDownDouble(distance + "", 2);
        Logger.t(TAG).i("distance zongDistance=" + distance + "-->dis=" + dis);
        if (isOpenInchs) {//判断是否开启单位控制
            return LButil.kmToLBKM2(dis) + "";
        } else {
            if (dis == 0) {
                return "0.00";
            } else {
                return "" + dis;
            }
        }
    }


    /**
     * 判断一个点是否在中国
     */
    private boolean isInArea(double lat, double lng) {
        // Checks a latitude and longitude box with strict bounds: 30, 120 is inside, while 60, 120
        // or any point exactly on an edge is outside.
        if (lat > 3.837031 && lat < 53.563624 && lng < 135.095670 && lng > 73.502355) {//在国内
            return true;
        } else {//在国外
            return false;
        }
    }

    /**
     * 停止定时器
     */
    public void stopTimer() {
        // Returns at once when no timer is active, so stopSport, stopSportNotSave and onDestroy
        // can all call it in any order.
        if (mTimer == null) return;
        writeFile("stop timer");
        secondCount = 0;
        mTimer.cancel();
        mTimerTask.cancel();
        mTimer = null;
        mTimerTask = null;
    }

    /**
     * 显示运动信息布局区
     */
    private void showSportInfoView() {//显示运动中的详细数据布局
        // Slides the info panel up from one panel height below into place, and slides the pull
        // button down from the top of the container over one second. fillAfter keeps both at their
        // end positions.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, 0f,
                Animation.ABSOLUTE, mShowRuningInfo.getHeight(),
                Animation.ABSOLUTE, 0f);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        mShowRuningInfo.startAnimation(translateAnimation);//开启动画
        mPullUpBtn.setVisibility(View.VISIBLE);//拖动按钮逐渐出现
        TranslateAnimation rotateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, -(mContaner.getHeight() - mShowRuningInfo.getHeight()), Animation.ABSOLUTE, 0);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        mPullUpBtn.startAnimation(rotateAnimation);
    }

    @BindView(R.id.ll_show_runing_info)
    LinearLayout mShowRuningInfo;//显示运动的距离热量控件
    @BindView(R.id.tv_pull_up_btn)
    TextView mPullUpBtn;//拖动的小按钮

    private int lastX;
    /**
     * Raw Y of the previous touch event; each move shifts the button by the difference from it.
     */
    private int lastY;
    private float startX;// 手指滑动开始的位置X坐标
    private float startY;// 手指滑动开始的位置Y坐标
    private float endX;// 手指滑动结束的位置X坐标
    private float endY;// 手指滑动结束的位置Y坐标

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mPullUpBtn) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下
                    startX = event.getRawX();
                    startY = event.getRawY();
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only vertical movement is applied. The left and right edges come from the
                    // current position, then all four edges are clamped to the container, so a top
                    // of -20 becomes 0 with the bottom at the button's height.
                    int y = (int) event.getRawY();
                    int dy = y - lastY;
                    int l = v.getLeft();
                    int t = v.getTop() + dy;
                    int r = v.getRight();
                    int b = v.getBottom() + dy;
                    //下面判断移动是否超出父布局
                    if (l < 0) {
                        l = 0;
                        r = l + v.getWidth();
                    }
                    if (r > mContaner.getWidth()) {
                        r = mContaner.getWidth();
                        l = r - v.getWidth();
                    }
                    if (t < 0) {
                        t = 0;
                        b = t + v.getHeight();
                    }
                    if (b > mContaner.getHeight()) {
                        b = mContaner.getHeight();
                        t = b - v.getHeight();
                    }
                    v.layout(l, t, r, b);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP://松手的时候调用
                    endX = event.getRawX();
                    endY = event.getRawY();
                    // A release more than 200 px below the press point pauses: pressed at 300 and
                    // released at 550 gives 250 and pauses. An upward or shorter drag only leaves
                    // the button where it was moved.
                    if ((endY - startY) > 200) {//向下拖动超过200像素
                        pullUpAil();
                    }
                    break;
            }
        }
        // Returning true for every event, including ACTION_DOWN, keeps the later MOVE and UP
        // events coming to this listener.
        return true;
    }

    private void pullUpAil() {//拖动按钮后暂停运动
        // Pausing only clears isStart; the timer keeps running and the workout's stored points
        // stay in place.
        isStart = false;//停止运动记录
        writeFile("pull Up Ail");
        writeFile("pauseTimer isStart=" + isStart);
        // Without any stored distance, the popup offers ending or continuing; otherwise the
        // continue and done row appears once the button's drop animation ends.
        boolean isHave = isHaveDistance(travelId);//判断是否已有移动距离
        if (!isHave) {//没有移动距离，弹出结束运动的选项
            btnoversport = false;
            mPopupWindow.showAtLocation((View) findViewById(R.id.rl_recordtravel), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 20, 20);//结束运动等按钮
            // The button slides 300 px down and, without fillAfter, returns to its place before
            // being hidden.
            TranslateAnimation rotateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 00f, Animation.ABSOLUTE, 00f, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 300);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(false);
            mPullUpBtn.startAnimation(rotateAnimation);
            mPullUpBtn.setVisibility(View.INVISIBLE);//隐藏小按钮
        } else {
            final TranslateAnimation rotateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 00f, Animation.ABSOLUTE, 00f, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0 + endY - startY);
            rotateAnimation.setDuration(500);
            rotateAnimation.setFillAfter(false);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    mRlButtons.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mPullUpBtn.startAnimation(rotateAnimation);//调用动画
            mPullUpBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断这次运动是否有距离大于0的点
     */
    public boolean isHaveDistance(String travelId) {
        // Returns true as soon as one stored point has a positive distance, so a workout holding
        // only its start point, stored with 0, gives false.
        List<LocationPoint> loactionPoint = dao.getLoactionPoint(travelId);
        for (int i = 0; i < loactionPoint.size(); i++) {
            if (loactionPoint.get(i).getDistance() > 0.0) {
                return true;
            }
        }
        return false;
    }

    @BindView(R.id.ll_buttons)
    LinearLayout mRlButtons;
    @BindView(R.id.btn_continue)
    Button mBtnContinue;
    @BindView(R.id.btn_done)
    Button mBtnDone;
    private long mPressedTime = 0;

    /**
     * 返回键处理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While recording, back first pauses and asks: confirming discards the workout and
            // finishes, declining resumes. When not recording, the activity finishes at once.
            if (isStart) {
                isStart = false;
                writeFile("onKeyDown pauseTimer");
                String gspRemaining = getString(R.string.gps_remaining);
                String text = getString(R.string.gps_gps_over);
                boolean isHaveTitle = false;
                DialogUtils.showDialog(GoogleMapActivity.this, gspRemaining, text, isHaveTitle, new DialogUtils.CallBack() {
                    @Override
                    public void doPositiveButtonthing() {
                        // isClickBackTrue must be set before stopSportNotSave, which reads it to
                        // decide the start button's visibility.
                        isClickBackTrue = true;
                        stopSportNotSave();
                        GoogleMapActivity.this.finish();
                    }

                    @Override
                    public void doNegativeButtonthing() {
                        sportContinue();
                        isClickBackTrue = false;
                    }
                });
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 整个顶部导航的返回事件
     */
    @OnClick(R.id.title_back)
    public void callbackEvent() {
        // Same pause-and-confirm flow as the back key, for the title bar's back control.
        if (isStart) {
            isStart = false;
            writeFile("callbackEvent pauseTimer");
            String gspRemaining = getString(R.string.gps_remaining);
            String text = getString(R.string.gps_gps_over);
            boolean isHaveTitle = false;
            DialogUtils.showDialog(GoogleMapActivity.this, gspRemaining, text, isHaveTitle, new DialogUtils.CallBack() {
                @Override
                public void doPositiveButtonthing() {
                    isClickBackTrue = true;
                    stopSportNotSave();
                    GoogleMapActivity.this.finish();
                }

                @Override
                public void doNegativeButtonthing() {
                    sportContinue();
                    isClickBackTrue = false;
                }
            });
        } else {
            finish();
        }
    }


    @OnClick(R.id.btn_done)//停止运动按钮
    public void stopSport() {//结束运动
        // Done button: stops recording and the timer, marks the finish, asks whether to save, then
        // ends location updates.
        isStart = false;
        writeFile("stop Sport");
        //停止计时
        writeFile("stopSport pauseTimer");
        stopTimer();
        //终点
        markerFinish = new MarkerOptions();
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.fit_end_point)).getBitmap();
        Bitmap mutableBitmap = Bitmap.createScaledBitmap(bitmap, 34, 45, false);
        // lastPoint is the final kept point of this workout, so the finish icon sits at the end of
        // the drawn line.
        mGoogleMap.addMarker(markerFinish.position(lastPoint).icon(BitmapDescriptorFactory.fromBitmap(mutableBitmap)));
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(lastPoint, zoom);
        mGoogleMap.moveCamera(update);
        //询问是否保存运动信息
        showSaveDiaglog();
        writeFile("-------------------------stop Sport end----------------------");
        //停止GPS服务
        if (fusedLocationProviderClient != null && locationCallback != null) {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so one of its two buttons
     * must decide whether the workout is kept.
     */
    private void showSaveDiaglog() {
        //运动信息保存
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStringContent)//
                .setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击保存后
                        mTravel.setEndTime(dao.getLastPointTime(travelId));//设置停止运动时间
                        final double[] sumDistance = new double[1];
                        HBThreadPools.getInstance().executeWithCall(new Runnable() {//计算总距离
                            @Override
                            public void run() {
                                sumDistance[0] = getSumDistance();
                            }
                        }, new ThreadPoolsUtil.Call() {
                            @Override
                            public void runOnForeground() {
                                mTravel.setDistnce(sumDistance[0]);//距离
                                double cal = getCal(sumDistance[0]);
                                mTravel.setCal(cal);//卡路里
                                //计算配速
                                try {
                                    TimeDisBean timeDis = TimeUtil.getTimeDis(mTravel.getStartTime(), mTravel.getEndTime());
                                    // Duration in seconds; for example, 1 h 2 min 5 s gives 5 +
                                    // 120 + 3600 = 3725.
                                    long s = timeDis.getS() + timeDis.getMin() * 60 + timeDis.getHour() * 60 * 60;
                                    mTravel.setUseTimeInt((int) s);//运动时间 秒
                                    String changeTime = TimeUtil.TimeBean2String(timeDis);
                                    String peiSu = GPSUtil.getPeiSu(sumDistance[0], timeDis);
                                    mTravel.setUseTime(changeTime);//运动时间
                                    mTravel.setPeiSu(peiSu);//配速
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                mTravel.setDescription("google");
                                dao.saveTravel(mTravel);
                                // Tourist accounts keep the record locally only; all other
                                // accounts also start an upload.
                                boolean isTourist = SpUtil.getBoolean(mContext, "account_is_tourist", false);
                                if (!isTourist) {//有账号的时候
                                    uploadGpsData();//上传GPS数据
                                }
                                // travelId is cleared inside this callback, not in onClick,
                                // because the background query reads it.
                                travelId = "";
                                mRlButtons.setVisibility(View.INVISIBLE);
                            }
                        });

                    }
                }).setNegativeButton(mStringNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining deletes all stored points of this workout, and no Travel row
                        // is written.
                        dao.deleteLocationPoint(travelId);//这里删除的就是这次运动所有点
                        travelId = "";
                        mRlButtons.setVisibility(View.INVISIBLE);
                    }
                }).create();
        alertDialog.setCanceledOnTouchOutside(false);//不允许用户点击提示框外，取消提示框
        alertDialog.show();
    }

    /**
     * 上传GPS记录
     */
    private void uploadGpsData() {
        // The account name is reread from preferences, and the upload starts through
        // getDataVersion on a new HttpUploadGPS.
        String userName = SpUtil.getString(mContext, "info_account_name", "");
        String appVersion = BaseUtil.getAppVersion(mContext);
        HttpUploadGPS httpUploadGPS = new HttpUploadGPS(userName, appVersion);
        httpUploadGPS.getDataVersion();
    }

    /**
     * 停止运动但不保存数据
     */
    private void stopSportNotSave() {
        // Discards the workout in memory: clears the track list and travelId, slides the info
        // panel out and stops the timer. Stored points are not deleted here.
        writeFile("stop Sport Not Save");
        writeFile("stopSportNotSave  pauseTimer");
        //清除原有数据 点集合
        if (mLocationPoints != null && mLocationPoints.size() > 0) { //重新绘制
            mLocationPoints.clear();
        }
        mPopupWindow.dismiss();
        TranslateAnimation rotateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 00f,
                Animation.ABSOLUTE, 00f,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, mShowRuningInfo.getHeight());
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        isStart = false;
        mShowRuningInfo.startAnimation(rotateAnimation);
        // Leaving through back hides the start button, because the activity is finishing;
        // otherwise the button reappears for a new workout.
        if (isClickBackTrue) {
            mStartMoveBtn.setVisibility(View.GONE);
        } else {
            mStartMoveBtn.setVisibility(View.VISIBLE);
        }
        travelId = "";
        stopTimer();
    }


    @OnClick(R.id.btn_continue)
    public void stopContinueAnd() {
        //重新开启
        sportContinue();
        // Continue after a pause with distance: resume recording, show the pull button again and
        // hide the continue and done row.
        mPullUpBtn.setVisibility(View.VISIBLE);
        mRlButtons.setVisibility(View.INVISIBLE);
    }

    /**
     * 运动继续
     */
    private void sportContinue() {
        writeFile("sport Continue");
        isStart = true;
        writeFile("sportContinue isStart=" + isStart);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.t(TAG).i("onResume");
        if (mGoogleMapView != null) {
            try {
                // Any exception from the map view is swallowed, so a failed map resume does not
                // stop the activity's own resume.
                mGoogleMapView.onResume();//用于恢复地图
            } catch (Exception e) {

            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleMapView != null) {
            mGoogleMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mGoogleMapView != null) {
            try {
                // Forwards state saving to the code-built MapView, again ignoring any exception it
                // throws.
                mGoogleMapView.onSaveInstanceState(outState);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止GPS服务
        if (fusedLocationProviderClient != null && locationCallback != null) {
            // Fixes stop before the MapView is destroyed below, so locationCallback cannot reach
            // the map after its destruction.
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
        unRegisterLocalBroadCaster();
        stopTimer();
        if (mGoogleMapView != null) {
            mGoogleMapView.onDestroy();
        }
    }

    @OnClick(R.id.head_gps_img_right)
    public void onClick() {
        Logger.t(TAG).e("Click Share");
        long nowTime = System.currentTimeMillis();
        // Presses less than 2000 ms after the last accepted one are ignored: presses at 0 and 2500
        // ms both share, while one at 1500 ms does not.
        if (nowTime - mPressedTime > 2000) {
            showShareView();
            mPressedTime = nowTime;
        }
    }

    @BindView(R.id.rl_gps_title)
    RelativeLayout mHomeLayout;


    private void showShareView() {
        // getMapAsync is used here only to reach the map for a snapshot; the snapshot callback
        // then composes the image on the UI thread.
        mGoogleMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(final Bitmap bitmap) {
                        Logger.t(TAG).i("onSnapshotReady bitmap:" + bitmap.getHeight());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bit01 = Bitmap.createBitmap(rootview.getWidth(), rootview.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas ca = new Canvas(bit01);
                                // The map snapshot is drawn below the title bar by adding the
                                // bar's height to the map view's top.
                                ca.drawBitmap(bitmap, mGoogleMapView.getLeft(), mGoogleMapView.getTop() + mHomeLayout.getHeight(), null);
                                /**
                                 * 画控件
                                 */
                                //screen
                                Bitmap bit02 = Bitmap.createBitmap(rootview.getWidth(), rootview.getHeight(), Bitmap.Config.ARGB_8888);
                                Canvas ca2 = new Canvas(bit02);
                                // The root layout is rendered into a second bitmap and drawn over
                                // the snapshot, so the on-screen views appear in the shared image.
                                rootview.draw(ca2);
                                ca.drawBitmap(bit02, mGoogleMapView.getLeft(), mGoogleMapView.getTop(), null);
                                /**
                                 * 分享合成后的图片
                                 */
                                ShareUtil shareUtil = new ShareUtil(GoogleMapActivity.this);
                                shareUtil.shareAction(bit01);
                            }
                        });
                    }
                });
            }
        });
    }

    private void registerLocalBroadCaster() {
        Logger.t(TAG).i("注册监听");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadCastHeart, getFilter());
    }

    private void unRegisterLocalBroadCaster() {
        Logger.t(TAG).i("取消监听");
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadCastHeart);
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Connection success and disconnection rerun setHeartView, while the heart action carries
        // its value in the heart_e55 extra.
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("heart_value_e_55");
        return intentFilter;
    }

    /**
     * 调试用，当前为空实现
     *
     * @param fileName
     */
    private void writeFile(String fileName) {
    }

    @Override
    public void onCameraMove() {

    }

    /**
     * LocalBroadcastManager delivers on the main thread, so this receiver updates views directly.
     */
    private final BroadcastReceiver mBroadCastHeart = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("heart_value_e_55")) {//实时心率
                String heart = intent.getStringExtra("heart_e55");//实时心率
                Logger.t(TAG).e("mBroadCastHeart heart_e55:" + heart);
                // A heart value of 0 is shown as --.
                if (heart.equals("0")) {
                    heart = "--";
                }
                mHeartTv.setText(heart);//设置实时心率信息
            } else if (action.equals("bbc_disconnected_device_success")
                    || action.equals("bbc_connecting_device_success")) {
                setHeartView();
            }
        }
    };

    public static float calculateLineDistance(com.evmero.hband.util.LatLng lng1, com.evmero.hband.util.LatLng lng2) {
        float distance = 0;
        // If either point is null, the distance is 0.
        if (lng1 == null || lng2 == null)
            return distance;
        // 纬度
        double lat1 = lng1.latitude;
        // 经度
        double lon1 = lng1.longitude;
        double lat2 = lng2.latitude;
        double lon2 = lng2.longitude;
        // initRatio converts degrees to radians for the sine and cosine calls.
        double initRatio = 0.01745329251994329;
        double radLon0 = lon1 * initRatio;
        double radLat0 = lat1 * initRatio;
        double radLng1 = lon2 * initRatio;
        double radLat1 = lat2 * initRatio;
        double mSimSinLng0 = Math.sin(radLon0);
        double mSimSinLat0 = Math.sin(radLat0);
        double mCosLng0 = Math.cos(radLon0);
        double mCosLat0 = Math.cos(radLat0);
        double mSimSinLng1 = Math.sin(radLng1);
        double mSimSinLat1 = Math.sin(radLat1);
        double mCosLng1 = Math.cos(radLng1);
        double mCosLat1 = Math.cos(radLat1);
        double[] mInitialVector_0 = new double[3];
        double[] mInitialVector_1 = new double[3];
        // Each point becomes a unit vector: x = cos lat cos lon, y = cos lat sin lon, z = sin lat.
        mInitialVector_0[0] = mCosLng0 * mCosLat0;
        mInitialVector_0[1] = mCosLat0 * mSimSinLng0;
        mInitialVector_0[2] = mSimSinLat0;
        mInitialVector_1[0] = mCosLng1 * mCosLat1;
        mInitialVector_1[1] = mCosLat1 * mSimSinLng1;
        mInitialVector_1[2] = mSimSinLat1;
        // This is the straight chord between the two vectors; half of it is the sine of half the
        // angle between the points.
        double square = Math.sqrt((mInitialVector_0[0] - mInitialVector_1[0]) * (mInitialVector_0[0] - mInitialVector_1[0]) +
                (mInitialVector_0[1] - mInitialVector_1[1]) * (mInitialVector_0[1] - mInitialVector_1[1]) +
                (mInitialVector_0[2] - mInitialVector_1[2]) * (mInitialVector_0[2] - mInitialVector_1[2]));
        // asin recovers that half angle, and multiplying by the constant gives the metres the
        // callers use. For 0,0 and 0,1, the chord is about 0.017453, the half angle about
        // 0.0087266 rad, and the result about 111,195.
        double distanceRadian = Math.asin(square / 2);
        distance = (float) (distanceRadian * 1.27420015798544E07);
        return distance;
    }

}
