/*
 * Shows a two-page pager. Page one lists recorded GPS travels grouped by month, with a
 * current-month distance total and a button that checks location service, network and permissions
 * before opening the map screen. Page two appears only when a stored flag enables it; it lists
 * band sport-mode records grouped by month with calorie sums and has a button that starts or stops
 * sport mode on the band. Each list is filled by a background thread that reads the database, then
 * rebuilds the shared group and child lists on the UI thread, dropping results from a loader that
 * has since been replaced. Sport-mode commands leave as 20-byte frames in local broadcasts, and
 * replies come back through a local receiver that updates the running and busy flags and the
 * button image.
 */
package com.evmero.hband.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.MapsInitializer;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.activity.gps.GoogleGpsHistoryActivity;
import com.evmero.hband.activity.gps.GoogleMapActivity;
import com.evmero.hband.activity.gps.sql.TravelDao;
import com.evmero.hband.activity.gps.sql.TravelUtils;
import com.evmero.hband.activity.gps.util.GPSUtil;
import com.evmero.hband.activity.gps.util.TimeUtil;
import com.evmero.hband.activity.history.SportModelHistoryActivity;
import com.evmero.hband.activity.history.SportModelHistoryNoStepsActivity;
import com.evmero.hband.adapter.GpsExpandableListAdapter;
import com.evmero.hband.adapter.SportModelExpandableListAdapter;
import com.evmero.hband.httputil.gpsdata.HttpUploadGPS;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.Travel;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.LButil;
import com.evmero.hband.util.SettingUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.PopTime1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import solid.ren.skinlibrary.base.SkinBaseFragment;
import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Listens to its own pager's page changes, to clicks on the two start buttons and to child clicks
 * in both lists. It also supplies the context menus for list rows. onCheckedChanged is implemented
 * but empty. onCreateView must run before onResume, because it inflates the page views and binds
 * the fields that every refresh writes into.
 */
public class FitSportFragment extends SkinBaseFragment implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, ExpandableListView.OnChildClickListener {

    //gps页需要的布局
    //sport页需要的布局
    View viewOne;
    /**
     * viewOne is the GPS page and viewTwo the sport page. Both are inflated once in initViews and
     * reused. initViewGroup always adds viewOne to the pager, and adds viewTwo only when the sport
     * page flag is on.
     */
    View viewTwo;
    private static final String TAG = "FitSportFragment";
    /**
     * Keys of every group map. The month key holds the group label. The sum key holds the group
     * total: distance with a km or mile suffix on the GPS page, and a calorie sum with no unit on
     * the sport page.
     */
    private static final String GROUP_TEXT_MONTH = "group_text_month";
    private static final String GROUP_TEXT_SUM_DISTACE = "group_text_sum_distace";
    ExpandableListView mTravelListViewGps;
    ExpandableListView mTravelListViewSport;
    //数据
    List<List<Travel>> childDataGps = new ArrayList<>();
    /**
     * Group and child lists are parallel: the group map at index i describes the month whose
     * records sit at child index i. Each reload clears these same list objects, hands them to a
     * new adapter, refills them on the UI thread and then calls notifyDataSetChanged.
     */
    List<List<SportModelHeadBean>> childDataSport = new ArrayList<>();
    List<Map<String, String>> groupDataGps = new ArrayList<Map<String, String>>();
    List<Map<String, String>> groupDataSport = new ArrayList<Map<String, String>>();
    //适配数据源
    GpsExpandableListAdapter adapterGps;
    /**
     * Both adapters are recreated on every reload. The final int argument, 0 for GPS and 1 for
     * sport, is passed through unchanged.
     */
    SportModelExpandableListAdapter adapterSport;
    private Context mContext;

    private View fitRootView;
    /**
     * Set in initExpandlistGps, which also gives it the current account name. The GPS delete path
     * in onContextItemSelected uses it, so a delete depends on the list having been loaded at
     * least once.
     */
    private TravelDao dao;
    /**
     * Written by the GPS loader thread and read afterwards by the runnable it posts to the UI
     * thread. A newer loader can overwrite it before an older runnable runs; that older runnable
     * then returns early through its self check.
     */
    private List<Travel> travels;

    /**
     * Holds the page index last passed to changeDot: 0 for GPS, 1 for sport.
     */
    private int selectionOne = 0;//初始指针加载地方

    @BindView(R.id.fgm_pager_dot_sport)
    ImageView mDotSport;
    @BindView(R.id.fgm_pager_dot_gps)
    ImageView mDotGps;
    @BindView(R.id.layout_sportmodel)
    LinearLayout mSportLayout;
    @BindView(R.id.fragment_fitsportness_viewgroup)
    ViewPager mViewpager;

    /**
     * Toast text that startSportModel shows while isBusy is set, that is, while the band last
     * reported its busy state.
     */
    @BindString(R.string.watch_is_busy)
    String mStrDeviceBusy;
    @BindString(R.string.main_tab_fitness)
    String mStrFitnessTitle;


    @BindView(R.id.fitsport_head_one)
    RelativeLayout headOne;
    @BindView(R.id.fitsport_head_one_line)
    View headOneLine;
    @BindView(R.id.fitsport_head_two)
    LinearLayout headTwo;
    @BindView(R.id.head_img_left)
    ImageView headLeft;
    @BindView(R.id.head_tv_center)
    TextView headTitle;


    /**
     * True while the band is taken to be running sport mode. It decides whether the sport button
     * leads to the start flow or the stop dialog. State replies and the crc broadcast set or clear
     * it, and a disconnect broadcast clears it.
     */
    private boolean sportModelIsRuning = false;//默认是关闭的
    /**
     * Set by a state reply whose cmd[3] is 2. While it is true, startSportModel refuses to act. An
     * idle or running state reply clears it, and so does the crc broadcast.
     */
    private boolean isBusy = false;//是否是繁忙，有数据在传输
    private boolean isShowGoogleMap = true;
    private boolean isShowAMap = true;
    /**
     * Refreshed by setOpenInch on every pager rebuild. The GPS loader reads it to convert totals
     * with LButil.kmToLBKM2 and to choose between the mile and km suffix.
     */
    private boolean isOpenInch;  //是否为英制
    /**
     * Fixed label for the second choice in createMenu. The first choice uses the localized
     * mStringGaode.
     */
    String mStringGoogle = "Google Map";

    @BindString(R.string.gaode_map)
    String mStringGaode;

    /**
     * Request code passed with the system location-settings intent that settingGPS starts.
     */
    protected static final int OPEN_FINSHED = 1;//activity的结果返回

    /**
     * gpsTotal shows this month's GPS distance, and gpsTotalFormat shows its unit. sportTotal
     * shows this month's calorie sum. setOpenInch resets all three to 0 before each load finishes.
     */
    TextView gpsTotal, gpsTotalFormat, sportTotal;
    ImageView sportBut, gpsBut;//开始按钮

    @BindString(R.string.sport_model_gps)
    String mStrGps;
    @BindString(R.string.sport_model_month)
    String mStrMonth;
    @BindString(R.string.sport_model_yearamonth)
    String mStrYearMonth;
    @BindString(R.string.gps_delete)
    String mStrDelete;
    @BindString(R.string.gps_read)
    String mStrWatch;
    @Nullable
    @BindView(R.id.tvGps)
    TextView tvGps;
    @Nullable
    @BindView(R.id.vLocationTips)
    View vLocationTips;

    @BindString(R.string.sport_model_setting_sport_success)
    String mSportModleOpenSuccess;
    @BindString(R.string.sport_model_closed)
    String mSportModleCloseSuccess;
    @BindString(R.string.sport_model_open_fail)
    String mSportModleOpenFail;
    @BindString(R.string.sport_model_close_fail)
    String mSportModleCloseFail;

    @BindString(R.string.command_pop_cancel)
    String mStrCancel;
    @BindString(R.string.command_pop_ok)
    String mStrOk;
    @BindString(R.string.command_pop_ok)
    String mOk;
    /**
     * Sport labels offered in the picker. getMultSport maps each one back to a type byte by string
     * equality, so these bound strings act as the keys of that mapping.
     */
    @BindString(R.string.ai_outdoor_run)
    String mStrOutdoorRun;
    @BindString(R.string.ai_outdoor_walk)
    String mStrOutdoorWalk;
    @BindString(R.string.ai_hiking)
    String mStrHiking;
    @BindString(R.string.ai_indoor_run)
    String mStrIndoorRun;
    @BindString(R.string.ai_indoor_walk)
    String mStrIndoorWalk;
    @BindString(R.string.ai_stair_stepper)
    String mStrStairStepper;
    @BindString(R.string.ai_outdoor_cycle)
    String mStrOutdoorCycle;
    @BindString(R.string.ai_stationary_bike)
    String mStrStationaryBike;
    @BindString(R.string.ai_elliptical)
    String mStrElliptical;
    @BindString(R.string.ai_rowing_machine)
    String mStrRowingMachine;
    @BindString(R.string.ai_climbing)
    String mStrClimbing;
    @BindString(R.string.ai_rowing_swim)
    String mStrStationarySwimming;
    @BindString(R.string.ai_situp)
    String mStrSitup;
    @BindString(R.string.ai_ski)
    String mStrSki;
    @BindString(R.string.ai_rope)
    String mStrRope;
    @BindString(R.string.ai_yoga)
    String mStrYoga;
    @BindString(R.string.ai_table_tennis)
    String mStrTabletennis;
    @BindString(R.string.ai_basketball)
    String mStrBasketball;
    @BindString(R.string.ai_volleyball)
    String mStrVolleyball;
    @BindString(R.string.ai_football)
    String mStrFootball;
    @BindString(R.string.ai_badminton)
    String mStrBadmintonball;
    @BindString(R.string.ai_tennis)
    String mStrTennisball;


    @BindString(R.string.ai_fitness)
    String mStrFitness;
    @BindString(R.string.ai_weightlifting)
    String mStrWeightLifting;
    @BindString(R.string.ai_diving)
    String mStrDiving;
    @BindString(R.string.ai_boxing)
    String mStrBoxing;
    @BindString(R.string.ai_fitness_ball)
    String mStrFitnessBall;
    @BindString(R.string.ai_squat_training)
    String mStrSquatTraining;
    @BindString(R.string.ai_dance)
    String mStrDance;
    @BindString(R.string.ai_hiit)
    String mStrHIIT;
    @BindString(R.string.ai_climbing_new)
    String mStrClimbingNew;
    @BindString(R.string.ai_moutain)
    String mStrMountain;
    @BindString(R.string.ai_athletic)
    String mStrAthletic;
    @BindString(R.string.ai_ball)
    String mStrBall;
    @BindString(R.string.ai_fitness_gaming)
    String mStrFitnessGaming;
    @BindString(R.string.ai_free_play)
    String mStrFreesPlay;
    @BindString(R.string.ai_triathlon)
    String mStrTriathlon;

    /**
     * Title and message of the dialog from createAlertDialog. It is shown when an open request
     * fails because sport mode is already running.
     */
    @BindString(R.string.command_remaind)
    String mStrRemaind;

    @BindString(R.string.sport_model_have_open_sport)
    String mStrContent;


    private boolean isGPSOpen;

    /**
     * Built on the first showMultPop call and kept for the fragment's lifetime. Later calls only
     * show it again.
     */
    private PopTime1 popTime1;//多运动模式选择选择框
    @BindString(R.string.ai_select_sport_mode)
    String mStringSelectMode;

    /**
     * Messages of the confirm dialog. showStartRemandDialog compares its content with
     * mStringContentClose before it switches the button to the start image.
     */
    @BindString(R.string.ask_open_sport_model)
    String mStringContentOpen;
    @BindString(R.string.ask_close_sport_model)
    String mStringContentClose;
    @BindString(R.string.fgm_home_binder_dialog_no)
    String mStringNo;
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;
    @BindString(R.string.unsupport_function)
    String mStrUnsupportFunction;
    @BindString(R.string.stop)
    String mStrEnd;
    @BindString(R.string.start)
    String mStrStart;
    @BindString(R.string.gps_net_err)
    String mStrNetErr;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.google_service_unuse)
    String mGoogleSeviceUnuse;
    @BindString(R.string.command_ble_device_isreading)
    String mStrReading;

    /**
     * The most recent loader thread for each list. Each loader's UI runnable compares its own
     * thread with this field and drops its result when a newer loader has replaced it. That keeps
     * two quick reloads from appending their groups twice.
     */
    Thread mThreadGPS, mThreadSportMode;
    /**
     * Read from preferences in startSportModel. When true, starting goes through the sport-type
     * picker instead of the plain confirm dialog.
     */
    boolean haveMultSport = false;
    /**
     * Context-menu item ids used in onCreateContextMenu. onContextItemSelected switches on the
     * same numbers written as literals (10, 11, 100, 101), so the two must stay in step.
     */
    int MENU_READ_GPS = 10, MENU_DELETE_GPS = 11;
    int MENU_READ_SPORT = 100, MENU_DELETE_SPORT = 101;
    /**
     * Cached in startSportModel from the stored support flag. sendSportmodel rereads the same
     * preference itself.
     */
    boolean isSupportFuctionSportModel;

    /**
     * Set by the map-choice menu in onContextItemSelected, where order 1 clears it and order 2
     * sets it. It is passed to the sport detail screen as the isGoogleMap extra.
     */
    private boolean isChoiceGoogleMap = false;

    /**
     * RC_FINE_GPS is the request code requestPermission uses and onRequestPermissionsResult acts
     * on. RC_FINE_BACK_LOCATION only produces a log line there.
     */
    protected static final int RC_FINE_GPS = 103;
    protected static final int RC_FINE_BACK_LOCATION = 104;  //api29后台定位权限

    /**
     * Band event receiver, registered once in onCreateView and removed in onDestroy. For the
     * open/close reply action, cmd[1] names the operation (1 open, 0 close, 2 state read), cmd[2]
     * the result (1 success, 0 failure) and cmd[3] the band's state. The connect and disconnect
     * actions only log here; the disconnect reset of the button is done by statusReceiver.
     */
    private final BroadcastReceiver sportModelFragment = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getAction();
            if (content.equals("bbc_connecting_device_success")) {
                Logger.t(TAG).i("连接上了");
            }
            if (content.equals("bbc_disconnected_device_success")) {
                Logger.t(TAG).i("断开了");
            }
            // When the band data read finishes, the sport list is reloaded from the database so
            // that newly synced records appear.
            if (content.equals("read_device_data_finish")) {
                //刷新运动记录
                Logger.t(TAG).i("更新列表");
                initExpandlistSport();
            }
            if (content.equals("sport_model_crc_oprate")) {//运动模式结束
                // In this broadcast, cmd[1] equal to 0x02 ends the session on the app side: both
                // flags clear and the button returns to the start image.
                byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                if (cmd[1] == 0x02) {//armband crc
                    sportModelIsRuning = false;
                    isBusy = false;
                    sportBut.setImageResource(R.drawable.fragment_viewgroup_sport_start);
                    Logger.t(TAG).e("管理-->运动模式结束，上传数据");
                }
            }
            if (content.equals("sport_model_openclose_oprate")) {//运动模式操作返回
                byte[] cmd = intent.getByteArrayExtra("ble_cmd");
                // Replies shorter than 20 bytes are ignored, which keeps the reads of cmd[1]
                // through cmd[3] below in range.
                if (cmd.length < 20) {
                    return;
                }
                Logger.t(TAG).e("运动模式返回：" + ConvertHelper.byte2HexForShow(cmd));
                // A successful open or close is followed by readSportMode. The button and flags
                // are then set from the band's state reply, not from the request that was sent.
                if (cmd[2] == 0x01) {
                    Logger.t(TAG).i("操作成功");
                    if (cmd[1] == 1) {
                        Toast.makeText(mContext.getApplicationContext(), mSportModleOpenSuccess, Toast.LENGTH_SHORT).show();
                        Logger.t(TAG).i("状态打开");
                        readSportMode();
                    } else if (cmd[1] == 0) {
                        Toast.makeText(mContext.getApplicationContext(), mSportModleCloseSuccess, Toast.LENGTH_SHORT).show();
                        Logger.t(TAG).i("状态关闭");
                        readSportMode();
                    } else if (cmd[1] == 0x02) {
                        //判断状态，是开启还是关闭
                        Logger.t(TAG).i("状态读取");
                        // State reply. A cmd[3] of 0 clears both flags and shows the start image.
                        // A value of 1 marks the session running and shows the stop image. A value
                        // of 2 marks the band busy and shows the start image, leaving
                        // sportModelIsRuning unchanged. Any other value changes nothing.
                        if (cmd[3] == 0) {
                            Logger.t(TAG).i("状态 空闲");
                            sportModelIsRuning = false;
                            isBusy = false;
                            sportBut.setImageResource(R.drawable.fragment_viewgroup_sport_start);
                        } else if (cmd[3] == 1) {
                            Logger.t(TAG).i("状态 开启");
                            sportModelIsRuning = true;
                            isBusy = false;
                            sportBut.setImageResource(R.drawable.fragment_viewgroup_sport_stop);
                        } else if (cmd[3] == 2) {
                            sportBut.setImageResource(R.drawable.fragment_viewgroup_sport_start);
                            Logger.t(TAG).i("状态 忙碌");
                            isBusy = true;
                        }

                    }
                } else if (cmd[2] == 0) {
                    // On failure, a failed open or close still triggers readSportMode so the UI
                    // resynchronizes with the band. cmd[3] then gives the band's state when the
                    // request was refused.
                    Logger.t(TAG).i("操作失败");
                    if (cmd[1] == 1) {
                        Toast.makeText(mContext.getApplicationContext(), mSportModleOpenFail, Toast.LENGTH_SHORT).show();
                        readSportMode();
                    } else if (cmd[1] == 0) {
                        Toast.makeText(mContext.getApplicationContext(), mSportModleCloseFail, Toast.LENGTH_SHORT).show();
                        readSportMode();
                    }
                    if (cmd[3] == 0) {
                        Logger.t(TAG).i("手环空闲");
                    } else if (cmd[3] == 1) {
                        // A failure with cmd[3] equal to 1 means sport mode was already running.
                        // The posted dialog lets the user send a close frame. The null check stops
                        // the post when the fragment is no longer attached, and the finishing
                        // check skips showing a dialog on a closing activity.
                        Logger.t(TAG).i("运动模式已经开启");
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //先判断当前页面是否已经结束
                                if (!getActivity().isFinishing()) {
                                    createAlertDialog().show();
                                }
                            }
                        });

                    } else if (cmd[3] == 2) {
                        Logger.t(TAG).i("设备正忙，无法操作运动模式");
                    }
                }
            }
        }
    };

    /**
     * The root view is inflated and bound only on the first call, and that same call registers the
     * band receiver. Later calls reuse the root view, so the bindings, listeners and the receiver
     * are each set up once. The view is first detached from any previous parent, because a view
     * can belong to only one parent and returning it still attached would make the container
     * throw.
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isShowGoogleMap = true;
        if (fitRootView == null) {
            mContext = getActivity();

            fitRootView = inflater.inflate(R.layout.fragment_fitsportness, null);

            // ButterKnife fills the @BindView and @BindString fields from fitRootView. initViews
            // relies on this, since it uses headTwo and mViewpager.
            ButterKnife.bind(this, fitRootView);

            registerLocalBroadCaster();//注册监听


            initViews();
        }


        ViewGroup vg = (ViewGroup) fitRootView.getParent();
        if (vg != null) {
            vg.removeView(fitRootView);
        }
        return fitRootView;
    }

    /**
     * Each resume rebuilds the pager adapter, reloads both lists, restores the saved page and
     * retints the page backgrounds. initViewGroup must run before selectItem: setCurrentItem(1) is
     * limited to the pages the adapter holds, so the sport page has to be present first.
     */
    @Override
    public void onResume() {
        super.onResume();
        initViewGroup();

        initExpandlistView();
        selectItem();
        changeStyle();

        // isChecked becomes true once the GPS button is pressed or a permission request goes out.
        // On returning from the permission prompt or from settings, the tips view then reflects
        // the current grant.
        if (isChecked){
            initLocationTipsView();
        }

    }

    /**
     * Restores the page that onPageSelected saved and switches the header style. With the sport
     * page enabled, a saved 1 selects sport and any other value selects GPS, and the two-tab
     * header is shown. Otherwise the single titled header is shown with its left image hidden.
     */
    private void selectItem() {
        boolean fuctionSportModelShow = SpUtil.getBoolean(mContext.getApplicationContext(), "fuction_sport_model_show", false);

        int last = SpUtil.getInt(mContext.getApplicationContext(), "laster_fitness_selectpage", 0);

        if (fuctionSportModelShow) {
            mSportLayout.setVisibility(View.VISIBLE);
            if (last == 1) {
                mViewpager.setCurrentItem(1);
                changeDot(1);
            } else {
                mViewpager.setCurrentItem(0);
                changeDot(0);
            }

            headOne.setVisibility(View.GONE);
            headOneLine.setVisibility(View.GONE);
            headTwo.setVisibility(View.VISIBLE);

        } else {
            mSportLayout.setVisibility(View.GONE);

            headOne.setVisibility(View.VISIBLE);
            headOneLine.setVisibility(View.VISIBLE);
            headTitle.setText(mStrGps);
            headLeft.setVisibility(View.INVISIBLE);
            headTwo.setVisibility(View.GONE);

        }
        // Registers both header backgrounds with the skin library so that a skin change recolours
        // them. The GONE header is registered too, so it is already recoloured if the flag later
        // shows it.
        dynamicAddView(headOne, "background", R.color.app_background);

        dynamicAddView(headTwo, "background", R.color.app_background);

    }

    /**
     * Header tab clicks. When the page actually changes, setCurrentItem also fires onPageSelected,
     * which saves the page and, for the sport page, asks the band for its state.
     */
    @OnClick(R.id.fitsport_head_two_one)
    public void onSelectOne() {
        mViewpager.setCurrentItem(0);
        changeDot(0);
    }
    @OnClick(R.id.fitsport_head_two_two)
    public void onSelectTwo() {
        mViewpager.setCurrentItem(1);
        changeDot(1);
    }

    /**
     * The disconnect receiver lives from attach to detach. The band receiver has its own lifespan,
     * from the first onCreateView to onDestroy.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        registerBluetoothStatusReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterBluetoothStatusReceiver();
    }

    private void registerBluetoothStatusReceiver() {
        // Uses the application context's LocalBroadcastManager, and the unregister call below uses
        // the same one. That pairing is what lets unregisterReceiver find this registration.
        LocalBroadcastManager.getInstance(HBandApplication.mContext).registerReceiver(statusReceiver, new IntentFilter("bbc_disconnected_device_success"));
    }

    private void unregisterBluetoothStatusReceiver() {
        LocalBroadcastManager.getInstance(HBandApplication.mContext).unregisterReceiver(statusReceiver);
    }

    /**
     * Created with the fragment. It is registered in onAttach, which can run before initViews has
     * assigned sportBut.
     */
    private BluetoothStatusReceiver statusReceiver = new BluetoothStatusReceiver();

    /**
     * 连接状态监听器
     */
    private class BluetoothStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getAction();
            if (!TextUtils.isEmpty(content)) {

                // A disconnect returns the sport button to the start image and clears the running
                // flag. The try block covers a broadcast that arrives after onAttach but before
                // initViews, when sportBut is still null.
                if (content.equals("bbc_disconnected_device_success")) {
                    //如果是断开了
                    try {
                        sportBut.setImageResource(R.drawable.fragment_viewgroup_sport_start);
                        sportModelIsRuning = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Builds a new adapter from the stored flag on every resume, so turning the sport page on or
     * off takes effect on the next resume. setOpenInch then resets the totals to 0 in the current
     * unit until the loaders finish.
     */
    private void initViewGroup() {
        List<View> al = new ArrayList<View>();//添加页卡视图
        al.add(viewOne);
        boolean fuctionSportModelShow = SpUtil.getBoolean(mContext.getApplicationContext(), "fuction_sport_model_show", false);
        if (fuctionSportModelShow) {
            al.add(viewTwo);
            mSportLayout.setVisibility(View.VISIBLE);
        } else {
            mSportLayout.setVisibility(View.GONE);
        }
        ViewPagerAdater adater = new ViewPagerAdater(al);//填充ViewPager的数据适配器
        mViewpager.setAdapter(adater);
        setOpenInch();
    }

    /**
     * Minimal adapter over a fixed list of views that are already inflated. instantiateItem adds
     * the view at a position and returns that view as the page key, isViewFromObject compares by
     * identity, and destroyItem removes the view again.
     */
    static class ViewPagerAdater extends PagerAdapter {
        private List<View> views;

        private Context context;

        public ViewPagerAdater(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Inflates both pages without a parent and looks up their lists, buttons and total fields. It
     * runs only from the first onCreateView, so the click listeners and the page-change listener
     * are each added once.
     */
    private void initViews() {
        dynamicAddView(headTwo, "background", R.color.app_background);
        LayoutInflater lf = LayoutInflater.from(mContext);
        viewOne = lf.inflate(R.layout.fragment_pagerone, null);
        viewTwo = lf.inflate(R.layout.fragment_pagertwo, null);
        mTravelListViewGps = viewOne.findViewById(R.id.fgm_history_expandlist_gps);
        mTravelListViewSport = viewTwo.findViewById(R.id.fgm_history_expandlist_sport);
        gpsBut = viewOne.findViewById(R.id.fragment_viewgroup_start_gps);
        sportBut = viewTwo.findViewById(R.id.fragment_viewgroup_start_sport);
        gpsTotal = viewOne.findViewById(R.id.fragment_viewgroup_total_gps);
        gpsTotalFormat = viewOne.findViewById(R.id.fragment_viewgroup_total_gps_format);
        sportTotal = viewTwo.findViewById(R.id.fragment_viewgroup_total_sport);

        gpsBut.setOnClickListener(this);
        sportBut.setOnClickListener(this);
        mViewpager.addOnPageChangeListener(this);
    }

    /**
     * Tints the pager_bg drawable behind each page with the skin's app_background colour. It runs
     * on every resume so that a skin change made elsewhere shows up.
     */
    private void changeStyle() {
        RelativeLayout gpsLayout = viewOne.findViewById(R.id.fragment_viewgroup_one_bg);
        RelativeLayout sportLayout = viewTwo.findViewById(R.id.fragment_viewgroup_two_bg);

        int color = SkinResourcesUtils.getColor(R.color.app_background);
        ImageUtils.setTintColorRelative(mContext, gpsLayout, R.drawable.pager_bg, color);
        ImageUtils.setTintColorRelative(mContext, sportLayout, R.drawable.pager_bg, color);

    }

    //是否为英制判断
    private void setOpenInch() {
        // Reads the unit setting, stores it in isOpenInch for the GPS loader, and resets all
        // totals to 0 with a matching unit label.
        boolean openInch = BaseUtil.isOpenLengthInch(mContext);
        isOpenInch = openInch;
        if (openInch) {
            gpsTotal.setText(0 + "");
            gpsTotalFormat.setText("mile");
        } else {
            gpsTotal.setText(0 + "");
            gpsTotalFormat.setText("km");
        }
        sportTotal.setText(0 + "");
    }

    //初始化两个列表
    private void initExpandlistView() {

        initExpandlistGps();
        initExpandlistSport();

    }

    /**
     * Clears the shared lists and sets a fresh adapter, so the list shows empty at once. It then
     * loads every sport head row on a new thread. On the UI thread the rows are grouped by
     * getMonthForSport, and sportTotal shows the current month's sum, or 0 when that month has no
     * group.
     */
    private void initExpandlistSport() {
        groupDataSport.clear();
        childDataSport.clear();
        adapterSport = new SportModelExpandableListAdapter(mContext, groupDataSport,
                childDataSport, this, this, 1);
        mTravelListViewSport.setGroupIndicator(null);
        mTravelListViewSport.setOnChildClickListener(this);
        mTravelListViewSport.setAdapter(adapterSport);
        adapterSport.notifyDataSetChanged();
        registerForContextMenu(mTravelListViewSport);

        // Any earlier loader is interrupted. mThreadSportMode is then replaced by the new thread,
        // which is what the UI-side self check compares against.
        if (mThreadSportMode != null) {
            mThreadSportMode.interrupt();
        }

        mThreadSportMode = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                //查询所有的
                final List<SportModelHeadBean> datas = SqlHelperUtil.getInstance().getSportModelHead();
                // If the fragment is detached by the time the query returns, the result is dropped
                // without touching any view.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result from a loader that has since been replaced is dropped.
                        if (self != mThreadSportMode) {
                            return;
                        }
                        // A null result leaves both lists empty and shows 0.
                        if (datas == null) {
                            sportTotal.setText(0 + "");
                            return;
                        }
                        //收集所有记录的月份
                        List<String> sportMonths = new ArrayList<>();
                        // Months are collected in first-seen order, so groups follow the order the
                        // query returns. For example, rows from months A, B, A give groups A and
                        // B.
                        for (SportModelHeadBean headBean : datas) {
                            String month = headBean.getStartTime().getMonthForSport();
                            if (!sportMonths.contains(month)) {
                                sportMonths.add(month);
                            }
                        }
                        //按月份分组并汇总卡路里
                        for (String month : sportMonths) {
                            // Each month rescans all rows, so rows are matched to groups by month
                            // key and not by position. Every kCal is passed through getDownDouble
                            // with scale 1 before it is added, and the sum is passed through it
                            // again before being stored as text.
                            SportModelHeadBean head;
                            List<SportModelHeadBean> childHeads = new ArrayList<>();
                            double sum = 0;
                            for (int i = 0; i < datas.size(); i++) {
                                head = datas.get(i);
                                if (head.getStartTime().getMonthForSport().equals(month)) {
                                    childHeads.add(head);
                                    sum += BigDecimalUtil.getDownDouble(head.getKCal() + "", 1);
                                }
                            }

                            // One group per month, holding the month key and the calorie sum.
                            // Group and child lists grow together, which keeps their indexes
                            // aligned for the adapter and for the delete path.
                            Map<String, String> group = new ArrayMap<String, String>();
                            group.put(GROUP_TEXT_MONTH, month);
                            String sumString = BigDecimalUtil.getDownDouble(sum + "", 1) + "";
                            group.put(GROUP_TEXT_SUM_DISTACE, sumString + "");
                            groupDataSport.add(group);
                            childDataSport.add(childHeads);
                        }
                        // expandList opens every group and blocks collapsing, so every record
                        // stays visible.
                        adapterSport.notifyDataSetChanged();
                        expandList(mTravelListViewSport);
                        //查询今天的
                        String today = DateUtil.getToday();
                        // sportTotal shows the group whose key equals today's getMonthForSport
                        // value. A match needs DateUtil to produce the same key format as the
                        // stored start times.
                        String month = DateUtil.getDateBean(today).getMonthForSport();
                        boolean isHasThisMonth = sportMonths.contains(month);
                        if (!isHasThisMonth) {
                            sportTotal.setText(0 + "");
                        } else {
                            //有这个月，显示当前月的汇总
                            for (Map<String, String> data : groupDataSport) {
                                if (data.get(GROUP_TEXT_MONTH).equals(month)) {
                                    sportTotal.setText(data.get(GROUP_TEXT_SUM_DISTACE));
                                }
                            }
                        }
                    }
                });
            }
        });
        mThreadSportMode.start();
    }

    private List<Travel> testDBData() {
        Travel travel = new Travel();
        travel.setTravelId("575b6626-fa06-4591-832d-338abd0a988f");
        travel.setStartTime("2021-12-30 18:10:30");
        travel.setEndTime("2021-12-30 18:20:30");
        travel.setDistnce(3.5425465376578646);
        travel.setDescription("des");
        travel.setCal(82.59);
        travel.setUseTime("00:10:00");
        travel.setPeiSu("161'40''");

        Travel travel2vol = new Travel();
        travel2vol.setTravelId("5c5b6626-aa06-4591-932d-338abd0a988f");
        travel2vol.setStartTime("2022-01-06 09:31:52");
        travel2vol.setEndTime("2022-01-06 09:34:19");
        travel2vol.setEndTime("2022-01-06 09:34:19");
        travel2vol.setDistnce(0.039719772338867185);
        travel2vol.setDescription("des");
        travel2vol.setCal(2.59);
        travel2vol.setUseTime("00:02:27");
        travel2vol.setPeiSu("61'40''");
        List<Travel> travels = new ArrayList<>();
        travels.add(travel2vol);
        travels.add(travel);

        return travels;
    }

    /**
     * Labels a GPS month group. A record from the current year gets the month-only format. A
     * record from year Y gets the year-and-month format with Y and the month digits, for example
     * String.format(mStrYearMonth, "Y", "03").
     */
    private String getGroupLabel(int year, String month) {
        int yearCurrent = TimeUtil.getYear();
        if (yearCurrent == year) {
            return String.format(mStrMonth, month);
        } else {
            return String.format(mStrYearMonth, year + "", month);
        }

    }

    /**
     * Sets the stored account on the shared TravelDao, resets the lists and adapter, and loads all
     * travels on a new thread. On the UI thread, a new group starts whenever the month digits of a
     * travel's start time differ from those of the previous travel. TravelUtils.getMonthTravel,
     * called with the year-month key, then supplies that group's members.
     */
    private void initExpandlistGps() {
        String user_Name = SpUtil.getString(mContext, "info_account_name", "");
        dao = TravelDao.getInstance();
        dao.setAccountName(user_Name);
        groupDataGps.clear();
        childDataGps.clear();
        adapterGps = new GpsExpandableListAdapter(mContext, groupDataGps,
                childDataGps, this, this, 0);
        mTravelListViewGps.setGroupIndicator(null);
        mTravelListViewGps.setOnChildClickListener(this);
        mTravelListViewGps.setAdapter(adapterGps);
        registerForContextMenu(mTravelListViewGps);
        adapterGps.notifyDataSetChanged();

        if (mThreadGPS != null) {
            mThreadGPS.interrupt();
        }
        // Same stale-result guard as the sport loader: the UI runnable does nothing unless its
        // thread is still the one stored in mThreadGPS.
        mThreadGPS = new Thread(new Runnable() {
            @Override
            public void run() {
                final Thread self = Thread.currentThread();
                travels = dao.getTravel();
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result from a loader that has since been replaced is dropped.
                        if (self != mThreadGPS) {
                            return;
                        }
                        double totalData = 0;
                        String result = "0";
                        double distance = 0;
                        // The list is made visible only when there are travels. With none, the
                        // total stays "0".
                        if (travels.size() > 0) {
                            mTravelListViewGps.setVisibility(View.VISIBLE);
                            String lastTime = "";
                            for (int i = 0; i < travels.size(); i++) {
                                Travel travel = travels.get(i);
                                Logger.t(TAG).i("-------------->" + travel.toString());
                                //如果月份和上次不同
                                int month = 0;
                                int year = 0;
                                // Characters 5 and 6 of the start time are taken as the month, as
                                // in a yyyy-MM-dd prefix. The year is parsed separately, and the
                                // two form the key passed to getMonthTravel.
                                String time = travel.getStartTime().substring(5, 7);
                                year = TimeUtil.getYear(travel.getStartTime());
                                // Only the month digits are compared with the previous travel, so
                                // groups follow the order returned by getTravel. For example,
                                // travels with months 03, 03, 02 produce two groups.
                                if (!lastTime.equals(time)) {
                                    String actime = year + "-" + time;
                                    List<Travel> childTravels = TravelUtils.getMonthTravel(travels, actime);
                                    //汇总距离
                                    double sum = 0d;
                                    for (Travel childTravel : childTravels) {
                                        // Each distance goes through getDownDouble with scale 2
                                        // before it is added, and the sum goes through it again.
                                        // When imperial units are on, the total is converted with
                                        // kmToLBKM2 and passed through getDownDouble once more.
                                        sum += BigDecimalUtil.getDownDouble(childTravel.getDistnce() + "", 2);
                                    }
                                    //将月的统计放到对应的hash中
                                    month = TimeUtil.getYear(travel.getStartTime());
                                    int month2 = TimeUtil.getMonth(travel.getStartTime());
                                    int currentyear = TimeUtil.getYear();
                                    int currentmonth = TimeUtil.getMonth();
                                    distance = sum;
                                    totalData = BigDecimalUtil.getDownDouble(distance + "", 2);
                                    if (isOpenInch) {
                                        totalData = BigDecimalUtil.getDownDouble(LButil.kmToLBKM2(totalData) + "", 2);
                                    }
                                    // result keeps only the total of the group matching the
                                    // current year and month. gpsTotal therefore shows 0 when
                                    // nothing was recorded this month.
                                    if (currentyear == month && currentmonth == month2) {
                                        result = "" + totalData;
                                    }
                                    // A group is added only when getMonthTravel returns members.
                                    // Its sum label carries the mile or km suffix that matches the
                                    // converted total.
                                    if (childTravels.size() > 0) {
                                        Map<String, String> group = new ArrayMap<String, String>();
                                        group.put(GROUP_TEXT_MONTH, getGroupLabel(month, travel.getStartTime().substring(5, 7)));
                                        if (isOpenInch)
                                            group.put(GROUP_TEXT_SUM_DISTACE, totalData + "mile");
                                        else
                                            group.put(GROUP_TEXT_SUM_DISTACE, totalData + "km");
                                        groupDataGps.add(group);
                                        childDataGps.add(childTravels);
                                        Logger.t(TAG).i(childTravels.size() + "");
                                    }
                                }
                                lastTime = time;
                            }
                        }
                        // The total text is the same in both branches; only the unit label
                        // differs.
                        if (isOpenInch) {
                            gpsTotal.setText(result);
                            gpsTotalFormat.setText("mile");
                        } else {
                            gpsTotal.setText(result);
                            gpsTotalFormat.setText("km");
                        }
                        adapterGps.notifyDataSetChanged();
                        expandList(mTravelListViewGps);
                    }
                });
            }
        });
        mThreadGPS.start();
    }

    /**
     * getCount is read once, before any group is expanded. With every group of the freshly set
     * adapter still collapsed, the number of visible rows equals the number of groups, so each
     * group gets expanded.
     */
    private void expandList(ExpandableListView mExpandableListView) {
        int groupCount = mExpandableListView.getCount(); // 组的数量
        for (int i = 0; i < groupCount; i++) {
            mExpandableListView.expandGroup(i);
        }

        // Returning true consumes group clicks, so a user cannot collapse a month.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
    }

    /**
     * Removes the band receiver registered in onCreateView. The disconnect receiver is removed
     * separately in onDetach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterLocalBroadCaster();
    }

    /**
     * Gate for the GPS button, checked in order: location service on, then network connected, then
     * on API 23 and up fine location granted, and only then toGps. A missing service opens the
     * settings prompt, no network shows a toast, and a missing permission goes to
     * requestPermission.
     */
    private void startGps() {
        isGPSOpen = GPSUtil.isOPen(mContext);
        Logger.t(TAG).e("====> startGps isGPSOpen = " + isGPSOpen);
        if (isGPSOpen) {
            if (BaseUtil.isNetworkConnected(mContext.getApplicationContext())) {
                //这里最优先的要先判断GPS权限，再获取后台权限，
                if (Build.VERSION.SDK_INT > 22) {
                    // -1 is the value of PackageManager.PERMISSION_DENIED.
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
                        Logger.t(TAG).i("requestPermission,定位权限没有被开启");
                        requestPermission();
                    } else {
                        toGps();
                    }
                } else {
                    toGps();
                }
            } else {
                Toast.makeText(mContext.getApplicationContext(), mStrNetErr, Toast.LENGTH_SHORT).show();
            }
        } else {//点击开启gps时，没有定位服务，弹出提示开启定位服务
            Logger.t(TAG).e("====> startGps settingGPS , 提示打开gps  isGPSOpen = " + isGPSOpen);
            settingGPS();//提示手动开启GPS的地方
        }
    }

    /**
     * On API 29 and up, asks for background location through Dexter if it is not yet granted. The
     * map opens whether that permission is granted or denied. The rationale case shows a dialog
     * whose buttons continue or cancel the pending Dexter request.
     */
    private void toGps() {
        if (Build.VERSION.SDK_INT >= 29){
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == -1) {
                Dexter.withContext(mContext)
                        .withPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                Logger.t(TAG).e("后台定位权限-允许");
                                showMapOptMenuDialog();
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                                Logger.t(TAG).e("后台定位权限-拒绝---2");
                                ToastUtils.showDebug("该后台定位权限已被拒绝-再次申请");
                                showMapOptMenuDialog();
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                                Logger.t(TAG).e("后台定位权限-onPermissionRationaleShouldBeShown");
                                showRationaleShouldBeShownDialog(token);
                            }
                        }).check();
            } else {
                showMapOptMenuDialog();
            }
        }else {
            showMapOptMenuDialog();
        }
    }

    /**
     * Dexter waits until the token is answered with continue or cancel. The buttons answer it
     * directly, and the dismiss listener also cancels it, which covers closing the dialog without
     * pressing a button.
     */
    private void showRationaleShouldBeShownDialog(PermissionToken token) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.command_remaind)
                .setMessage(R.string.permission_background_location)
                .setNegativeButton(R.string.command_pop_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.cancelPermissionRequest();
                    }
                })
                .setPositiveButton(R.string.gps_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        token.cancelPermissionRequest();
                    }
                })
                .show();
    }

    //直接启动谷歌地图
    private void showMapOptMenuDialog() {
        // Goes straight to the Google map screen; no menu is shown on this path.
        startGoogleMapActivity();
    }

    /**
     * Shows a one-off context menu on the root view with the two map choices. Both have item id 0,
     * which equals ContextMenu.NONE, with orders 1 and 2, and onContextItemSelected tells them
     * apart by order. The listener is set only for this call and cleared right after.
     */
    private void createMenu() {
        fitRootView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                contextMenu.add(0, 0, 1, mStringGaode);
                contextMenu.add(0, 0, 2, mStringGoogle);
            }
        });
        fitRootView.showContextMenu();
        fitRootView.setOnCreateContextMenuListener(null);
    }

    /**
     * Prompts the user to enable location. Confirming opens the system location settings with
     * request code OPEN_FINSHED, and the neutral button just dismisses the dialog.
     */
    public void settingGPS() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(getString(R.string.open_location_permission));
        builder.setPositiveButton(getString(R.string.gps_sure), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, OPEN_FINSHED);
            }
        });
        builder.setNeutralButton(getString(R.string.gps_cancle), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.t(TAG).i("onPageScrolled position=" + position + ",positionOffset=" + positionOffset + ",positionOffsetPixels=" + positionOffsetPixels);
    }

    /**
     * Saves the page so that selectItem restores it on the next resume. On the sport page it also
     * asks the band for its sport-mode state, so the button matches the band.
     */
    @Override
    public void onPageSelected(int position) {
        Logger.t(TAG).i("onPageSelected position=" + position);
        SpUtil.saveInt(mContext.getApplicationContext(), "laster_fitness_selectpage", position);
        if (position == 1) {
            readSportMode();
        }
        changeDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Logger.t(TAG).i("onPageScrollStateChanged state=" + state);
    }

    /**
     * Shows the dot under the selected tab and hides the other one. Indexes other than 0 and 1 are
     * recorded in selectionOne but leave the dots unchanged.
     */
    private void changeDot(int position) {
        selectionOne = position;
        Logger.t(TAG).i("changeDot position=" + position);
        switch (position) {
            case 0:
                mDotGps.setVisibility(View.VISIBLE);
                mDotSport.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mDotSport.setVisibility(View.VISIBLE);
                mDotGps.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    /**
     * Set when the GPS button is pressed and again when a location request is sent. Once it is
     * true, onResume refreshes the location tips view.
     */
    boolean isChecked = false;

    /**
     * Becomes true once the location permission has been asked for by this fragment.
     */
    boolean isLocationRequested = false;


    /**
     * Dispatches on the clicked view id. The GPS button sets isChecked before startGps, so the
     * tips view is refreshed on the next resume.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_viewgroup_start_gps:
                Logger.t(TAG).i("fragment_viewgroup_start_gps");
                isChecked = true;
                startGps();
                break;
            case R.id.fragment_viewgroup_start_sport:
                startSportModel();
                break;
            default:
                break;
        }
    }

    /**
     * Connection state comes from a stored preference rather than a live link query.
     */
    private boolean isConnected() {
        boolean isconnected = SpUtil.getBoolean(mContext.getApplicationContext(), "ble_is_connect_device_success", false);
        return isconnected;
    }

    /**
     * 开启或关闭运动模式
     */
    public void startSportModel() {
        // Checks run in order: connected, feature supported, band not busy, and no ten-minute read
        // or detection in progress. Each failed check shows its own toast and returns.
        if (!isConnected()) {
            Toast.makeText(mContext.getApplicationContext(), isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        isSupportFuctionSportModel = SpUtil.getBoolean(mContext, "fuction_sport_model", false);
        if (!isSupportFuctionSportModel) {
            Toast.makeText(mContext.getApplicationContext(), mStrUnsupportFunction, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isBusy) {
            Toast.makeText(mContext.getApplicationContext(), mStrDeviceBusy, Toast.LENGTH_SHORT).show();
            return;
        }

        // The same read-in-progress condition also makes readSportMode skip sending.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext.getApplicationContext(), mStrReading, Toast.LENGTH_SHORT).show();
            return;
        } else {
            haveMultSport = SpUtil.getBoolean(mContext, "multsportmode_function", false);
            int type = SpUtil.getInt(mContext, "multsportmode_function_type", 0);
            // A stored type of 3 blocks starting a session from the app while none is running, and
            // shows the alert instead. Stopping a running session is still allowed.
            if (type == 3 && !sportModelIsRuning) {
                Toast.makeText(mContext, getString(R.string.ai_device_sport_start_alert), Toast.LENGTH_SHORT).show();
                return;
            }
            // When no session is running, the picker opens if the band offers several sport types,
            // otherwise the open confirm dialog. When a session is running, the close confirm
            // dialog opens.
            if (!sportModelIsRuning) {
                Logger.t(TAG).i("打开运动模式 --- haveMultSport:" + haveMultSport);
                if (haveMultSport) {
                    showMultPop(type);
                } else {
                    showStartRemandDialog(mStringContentOpen, true);
                }
            } else {
                Logger.t(TAG).i("关闭运动模式");
                showStartRemandDialog(mStringContentClose, false);
            }
        }
    }

    //运动模式多运动模式开关
    private void sendSportmodel(boolean mode, byte type) {
        // Nothing is sent when the support flag is off. The frame is 20 bytes: byte 0 is 0xd5,
        // byte 1 is 1 to open or 0 to close, byte 2 is the type from getMultSport or 0, and the
        // rest stay zero.
        boolean isSupportFuctionSportModel = SpUtil.getBoolean(mContext, "fuction_sport_model", false);
        if (!isSupportFuctionSportModel) return;
        byte[] data = new byte[20];
        data[0] = (byte) 0xd5;
        if (mode) {
            data[1] = 0x01;
        } else {
            data[1] = 0x00;
        }
        data[2] = type;
        sendCmd(data);
    }

    private void sendCmd(byte[] data) {
        // Frames are sent as a local broadcast with action bbc_batter_server, carrying the frame
        // under ble_cmd and a fixed label under ble_optinon. Replies reach sportModelFragment
        // under the actions in getFilter.
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", data);
        intent.putExtra("ble_optinon", "运动模式操作");
        LocalBroadcastManager.getInstance(mContext.getApplicationContext())
                .sendBroadcast(intent);
    }

    /**
     * 读取运动模式
     */
    private void readSportMode() {
        // Skipped while a ten-minute read or detection is active. Otherwise it sends a frame with
        // byte 1 set to 0x02, and the reply is handled in the cmd[1] equal to 0x02 branch of the
        // band receiver.
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            return;
        }
        byte[] data = new byte[20];
        data[0] = (byte) 0xd5;
        data[1] = 0x02;
        sendCmd(data);
    }

    //读取运动数据
    private void readSportModeData() {
        byte[] data = new byte[20];
        data[0] = (byte) 0xd3;
        data[1] = 0x01;
        sendCmd(data);
    }

    /**
     * A non-cancellable confirm dialog. Confirming sends the open or close frame with type 0 and
     * switches the button image at once, before any reply arrives. The reply's readSportMode later
     * corrects the image if the band disagrees. The only caller passing false also passes
     * mStringContentClose, so the close branch does switch the image.
     */
    private void showStartRemandDialog(String content, boolean mode) {
        final String operate = content;
        final boolean isOpen = mode;
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(operate)
                .setPositiveButton(mStringOk,
                        new Dialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                sendSportmodel(isOpen, (byte) 0x00);
                                if (isOpen) {
                                    sportBut.setImageResource(R.drawable.fragment_viewgroup_sport_stop);
                                } else {
                                    if (operate.equals(mStringContentClose)) {
                                        sportBut.setImageResource(R.drawable.fragment_viewgroup_sport_start);
                                    }
                                }
                            }
                        }
                )
                .setNegativeButton(mStringNo,
                        new Dialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Picks the sport list from the stored device type: one builder per listed code, and the
     * default list for any other code. The popup is built once and reused, so its list is fixed by
     * the type seen on the first call.
     */
    public void showMultPop(int type) {
        Logger.t(TAG).e("设备多运动模式：" + type);
        List<PopDataBean> multSportPopData;
        if (type == 0xe0) {
            multSportPopData = getMultSportPopDataE0();
        } else if (type == 0xe1) {
            multSportPopData = getMultSportPopDataE1();
        } else if (type == 0xe2) {
            multSportPopData = getMultSportPopDataE2();
        } else if (type == 0xe3) {
            multSportPopData = getMultSportPopDataE3();
        } else if (type == 0xe4) {
            multSportPopData = getMultSportPopDataE4();
        } else if (type == 0xe5) {
            multSportPopData = getMultSportPopDataE5();
        } else if (type == 0xe6) {
            multSportPopData = getMultSportPopDataE6();
        } else if (type == 0xe7) {
            multSportPopData = getMultSportPopDataE7();
        } else if (type == 0xe9) {
            multSportPopData = getMultSportPopDataE9();
        } else if (type == 0xea) {
            multSportPopData = getMultSportPopDataEA();
        } else if (type == 0xeb) {
            multSportPopData = getMultSportPopDataEB();
        } else if (type == 0xec) {
            multSportPopData = getMultSportPopDataEC();
        } else {
            multSportPopData = getMultSportPopData();
        }

        if (popTime1 == null) {
            popTime1 = new PopTime1(getActivity(), mStringSelectMode, multSportPopData, new OnPopClickCallback() {
                @Override
                public void OnPopClickC(String[] values) {
                    // The first picked value is mapped to its type byte and sent as an open frame.
                    // The stop image is shown at once, and the popup is dismissed 500 ms later on
                    // the main looper.
                    String pickvalue = values[0];
                    Logger.t(TAG).i("pickvalue=" + pickvalue);
                    byte mode = getMultSport(pickvalue);
                    sendSportmodel(true, mode);
                    sportBut.setImageResource(R.drawable.fragment_viewgroup_sport_stop);
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popTime1.dismiss();
                        }
                    }, 500);
                }
            });
            // isNeedDismiss is set to false before the popup is first shown; dismissal is left to
            // the delayed post in the callback.
            popTime1.isNeedDismiss = false;
            popTime1.setTextViewable();
        }
        popTime1.showAtLocation(mViewpager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Maps a displayed sport label back to its type byte by string equality, so every label must
     * be unique. An unknown label yields 0, the same type the plain open dialog sends. The labels
     * are localized strings, so the mapping follows the current locale.
     */
    private byte getMultSport(String pickvalue) {
        if (pickvalue.equals(mStrOutdoorRun)) {
            return 0x01;
        } else if (pickvalue.equals(mStrOutdoorWalk)) {
            return 0x02;
        } else if (pickvalue.equals(mStrIndoorRun)) {
            return 0x03;
        } else if (pickvalue.equals(mStrIndoorWalk)) {
            return 0x04;
        } else if (pickvalue.equals(mStrHiking)) {
            return 0x05;
        } else if (pickvalue.equals(mStrStairStepper)) {
            return 0x06;
        } else if (pickvalue.equals(mStrOutdoorCycle)) {
            return 0x07;
        } else if (pickvalue.equals(mStrStationaryBike)) {
            return 0x08;
        } else if (pickvalue.equals(mStrElliptical)) {
            return 0x09;
        } else if (pickvalue.equals(mStrRowingMachine)) {
            return 0x0a;
        } else if (pickvalue.equals(mStrClimbing)) {
            return 0x0b;
        } else if (pickvalue.equals(mStrStationarySwimming)) {
            return 0x0c;
        } else if (pickvalue.equals(mStrSitup)) {
            return 0x0d;
        } else if (pickvalue.equals(mStrSki)) {
            return 0x0e;
        } else if (pickvalue.equals(mStrRope)) {
            return 0x0f;
        } else if (pickvalue.equals(mStrYoga)) {
            return 0x10;
        } else if (pickvalue.equals(mStrTabletennis)) {
            return 0x11;
        } else if (pickvalue.equals(mStrBasketball)) {
            return 0x12;
        } else if (pickvalue.equals(mStrVolleyball)) {
            return 0x13;
        } else if (pickvalue.equals(mStrFootball)) {
            return 0x14;
        } else if (pickvalue.equals(mStrBadmintonball)) {
            return 0x15;
        } else if (pickvalue.equals(mStrTennisball)) {
            return 0x16;
        } else if (pickvalue.equals("爬楼梯")) {
            return 0x17;
        } else if (pickvalue.equals(mStrFitness)) {
            return 0x18;
        } else if (pickvalue.equals(mStrWeightLifting)) {
            return 0x19;
        } else if (pickvalue.equals(mStrDiving)) {
            return 0x1a;
        } else if (pickvalue.equals(mStrBoxing)) {
            return 0x1b;
        } else if (pickvalue.equals(mStrFitnessBall)) {
            return 0x1c;
        } else if (pickvalue.equals(mStrSquatTraining)) {
            return 0x1d;
        } else if (pickvalue.equals(mStrTriathlon)) {
            return 0x1e;
        } else if (pickvalue.equals(mStrDance)) {
            return 0x1f;
        } else if (pickvalue.equals(mStrHIIT)) {
            return 0x20;
        } else if (pickvalue.equals(mStrClimbingNew)) {
            return 0x21;
        } else if (pickvalue.equals(mStrAthletic)) {
            return 0x22;
        } else if (pickvalue.equals(mStrBall)) {
            return 0x23;
        } else if (pickvalue.equals(mStrFitnessGaming)) {
            return 0x24;
        } else if (pickvalue.equals(mStrFreesPlay)) {
            return 0x25;
        } else
            return 0;

    }

    /**
     * Each list builder returns a single PopDataBean titled with the outdoor-run label, whose
     * items are the sports offered for one device type. Every label added must have a case in
     * getMultSport, or it is sent as type 0.
     */
    private List<PopDataBean> getMultSportPopDataE0() {
        List<PopDataBean> datas = new ArrayList<>();
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrIndoorRun);
        datas1.add(mStrIndoorWalk);
        datas1.add(mStrHiking);
        datas1.add(mStrClimbing);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrRowingMachine);
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    private List<PopDataBean> getAllMultSportData() {
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrHiking);

        datas1.add(mStrIndoorRun);
        datas1.add(mStrIndoorWalk);
        datas1.add(mStrStairStepper);

        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrElliptical);

        datas1.add(mStrRowingMachine);
        datas1.add(mStrSitup);
        datas1.add(mStrSki);

        datas1.add(mStrRope);
        datas1.add(mStrStationarySwimming);
        datas1.add(mStrYoga);

        datas1.add(mStrTabletennis);
        datas1.add(mStrBasketball);
        datas1.add(mStrVolleyball);

        datas1.add(mStrFootball);
        datas1.add(mStrBadmintonball);
        datas1.add(mStrTennisball);

        List<PopDataBean> datas = new ArrayList<>();
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    /**
     * Returns the ten-label base list in a new ArrayList on every call. getMultSportPopDataE6
     * appends to it without affecting any other caller.
     */
    private List<String> getMultSportDataBase() {
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrHiking);

        datas1.add(mStrIndoorRun);
        datas1.add(mStrIndoorWalk);
        datas1.add(mStrStairStepper);

        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrElliptical);

        datas1.add(mStrRowingMachine);
        return datas1;
    }

    /**
     * Starts with the ten base sports, then adds rope, yoga and the newer types from fitness
     * through free play, each of which has a code in getMultSport.
     */
    private List<PopDataBean> getMultSportPopDataEC() {
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrIndoorRun);
        datas1.add(mStrIndoorWalk);
        datas1.add(mStrHiking);
        datas1.add(mStrStairStepper);
        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrElliptical);
        datas1.add(mStrRowingMachine);

        datas1.add(mStrRope);
        datas1.add(mStrYoga);
        datas1.add(mStrFitness);
        datas1.add(mStrDance);
        datas1.add(mStrHIIT);
        datas1.add(mStrClimbingNew);
        datas1.add(mStrAthletic);
        datas1.add(mStrBall);
        datas1.add(mStrFitnessGaming);
        datas1.add(mStrFreesPlay);

        List<PopDataBean> datas = new ArrayList<>();
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    private List<PopDataBean> getMultSportPopDataEB() {
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrIndoorRun);
        datas1.add(mStrIndoorWalk);
        datas1.add(mStrHiking);
        datas1.add(mStrStairStepper);
        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrElliptical);
        datas1.add(mStrRowingMachine);

        datas1.add(mStrBasketball);
        datas1.add(mStrBoxing);
        datas1.add(mStrYoga);
        datas1.add(mStrFitnessBall);
        datas1.add(mStrSquatTraining);
        datas1.add(mStrTennisball);
        datas1.add(mStrFootball);
        datas1.add(mStrWeightLifting);
        datas1.add(mStrRope);
        datas1.add(mStrTriathlon);

        List<PopDataBean> datas = new ArrayList<>();
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    private List<PopDataBean> getMultSportPopDataEA() {
        List<String> datas1 = new ArrayList<>();

        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrHiking);

        datas1.add(mStrWeightLifting);
        datas1.add(mStrStairStepper);
        datas1.add(mStrOutdoorCycle);

        datas1.add(mStrElliptical);
        datas1.add(mStrRowingMachine);
        datas1.add(mStrStationarySwimming);

        List<PopDataBean> datas = new ArrayList<>();
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    private List<PopDataBean> getMultSportPopDataE9() {
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrIndoorRun);
        datas1.add(mStrIndoorWalk);
        datas1.add(mStrHiking);
        datas1.add(mStrStairStepper);
        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrDiving);
        datas1.add(mStrStationarySwimming);

        List<PopDataBean> datas = new ArrayList<>();
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    private List<PopDataBean> getMultSportPopDataE7() {
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrIndoorRun);
        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrElliptical);
        datas1.add(mStrRowingMachine);
        datas1.add(mStrBasketball);
        datas1.add(mStrBadmintonball);
        datas1.add(mStrTennisball);

        List<PopDataBean> datas = new ArrayList<>();
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    private List<PopDataBean> getMultSportPopDataE6() {
        // Base list plus nine more sports, for 19 entries in all.
        List<String> datas1 = getMultSportDataBase();
        datas1.add(mStrSitup);
        datas1.add(mStrSki);
        datas1.add(mStrRope);
        datas1.add(mStrStationarySwimming);
        datas1.add(mStrYoga);
        datas1.add(mStrTabletennis);
        datas1.add(mStrBasketball);
        datas1.add(mStrVolleyball);
        datas1.add(mStrFootball);
        List<PopDataBean> datas = new ArrayList<>();
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    private List<PopDataBean> getMultSportPopDataE5() {
        List<PopDataBean> datas = new ArrayList<>();
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrIndoorRun);
        datas1.add(mStrHiking);
        datas1.add(mStrClimbing);
        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrRowingMachine);
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    private List<PopDataBean> getMultSportPopDataE4() {
        List<PopDataBean> datas = new ArrayList<>();
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);

        datas1.add(mStrHiking);

        datas1.add(mStrStairStepper);
        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrElliptical);
        datas1.add(mStrRowingMachine);

        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    /**
     * Offers only three outdoor types, with walk listed before run; the bean title is still the
     * outdoor-run label.
     */
    private List<PopDataBean> getMultSportPopDataE3() {
        List<PopDataBean> datas = new ArrayList<>();
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorCycle);
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    private List<PopDataBean> getMultSportPopDataE2() {
        List<PopDataBean> datas = new ArrayList<>();
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrIndoorRun);
        datas1.add(mStrIndoorWalk);
        datas1.add(mStrHiking);
        datas1.add(mStrStairStepper);

        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrElliptical);
        datas1.add(mStrRowingMachine);
        datas1.add(mStrStationarySwimming);
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    private List<PopDataBean> getMultSportPopDataE1() {
        List<PopDataBean> datas = new ArrayList<>();
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);

        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrElliptical);
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    /**
     * The default list used when the stored type matches none of the listed codes: the ten base
     * sports in the order shown.
     */
    private List<PopDataBean> getMultSportPopData() {
        List<PopDataBean> datas = new ArrayList<>();
        List<String> datas1 = new ArrayList<>();
        datas1.add(mStrOutdoorRun);
        datas1.add(mStrOutdoorWalk);
        datas1.add(mStrIndoorRun);
        datas1.add(mStrIndoorWalk);
        datas1.add(mStrHiking);
        datas1.add(mStrStairStepper);
        datas1.add(mStrOutdoorCycle);
        datas1.add(mStrStationaryBike);
        datas1.add(mStrElliptical);
        datas1.add(mStrRowingMachine);
        PopDataBean item0 = new PopDataBean(mStrOutdoorRun, datas1);
        datas.add(item0);
        return datas;
    }

    /**
     * Routes a child tap by the list's view id, to the GPS detail screen or the sport detail
     * screen.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        if (parent.getId() == R.id.fgm_history_expandlist_gps) {
            //点击跳转到详情界面
            startToGpsDetail(groupPosition, childPosition);
        } else if (parent.getId() == R.id.fgm_history_expandlist_sport) {
            //运动模式跳转
            Logger.t(TAG).i("groupPosition=" + groupPosition + ",childPosition=" + childPosition);
            startToSportModelDetail(groupPosition, childPosition);
        }
        // Returns false, which leaves the tap marked as not handled for the list.
        return false;
    }

    private void startToGpsDetail(int group, int child) {
        // Group and child come from the visible list, which matches childDataGps because every
        // group stays expanded. Travels whose description contains "google" first need the Play
        // services check to pass; other travels open directly.
        Travel travel = childDataGps.get(group).get(child);// 获取子数据
        String travelId = travel.getTravelId();
        //判断谷歌服务，如果是谷歌数据则跳转，不是不谷歌数据则不判断直接跳转
        if (travel.getDescription().contains("google")) {
            if (!checkGooglePlayServices()) {
                return;
            }
        }
        Intent intent;
        intent = new Intent(mContext, GoogleGpsHistoryActivity.class);
        intent.putExtra("travelId", travelId);
        intent.putExtra("diantance", travel.getDistnce());
        intent.putExtra("usetime", travel.getUseTime());
        intent.putExtra("peisu", travel.getPeiSu());
        intent.putExtra("cal", travel.getCal());
        intent.putExtra("StartTime", travel.getStartTime());
        intent.putExtra("EndTime", travel.getEndTime());
        startActivity(intent);
    }

    private void startToSportModelDetail(int group, int child) {
        // Sport types 6 and above open the history screen without steps, and lower types open the
        // step history screen. Either screen finds the record by its crc and also gets the current
        // map choice.
        SportModelHeadBean headBean = childDataSport.get(group).get(child);// 获取子数据
        Intent intent;
        //加个根据类型确定是否有步数的机制
        if (headBean.getSportType() >= 6) {
            intent = new Intent(mContext, SportModelHistoryNoStepsActivity.class);
        } else {
            intent = new Intent(mContext, SportModelHistoryActivity.class);
        }
        intent.putExtra("isGoogleMap", isChoiceGoogleMap);
        intent.putExtra("crc", headBean.getCrc());
        startActivity(intent);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // The packed position gives the row type, group and child for the long-pressed row.
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) contextMenuInfo;

        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);

        // Only child rows get menu items, view and delete. The list's view id decides whether the
        // sport or the GPS item ids are used.
        if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            if (view.getId() == R.id.fgm_history_expandlist_sport) {
                //运动模式删下包
                contextMenu.add(0, MENU_READ_SPORT, 0, mStrWatch);
                contextMenu.add(0, MENU_DELETE_SPORT, 1, mStrDelete);
            } else if (view.getId() == R.id.fgm_history_expandlist_gps) {
                contextMenu.add(0, MENU_READ_GPS, 0, mStrWatch);
                contextMenu.add(0, MENU_DELETE_GPS, 1, mStrDelete);
            }

        }
    }
    //gps
    private void startGoogleMapActivity() {
        // The live map screen opens only after the Play services check passes.
        if (!checkGooglePlayServices()) {
            return;
        }
        Intent intent = new Intent(mContext, GoogleMapActivity.class);
        startActivity(intent);
    }
    /**
     * Items with id NONE come from createMenu and are told apart by order: 1 clears the Google
     * choice, and 2 sets it and opens the map. All other ids come from the list menu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (ContextMenu.NONE == item.getItemId()) {
            int menuId = item.getOrder();
            if (menuId == 1) {
                isChoiceGoogleMap = false;
            } else if (menuId == 2) {
                isChoiceGoogleMap = true;
                startGoogleMapActivity();
            }
            return true;
        } else {
            // The packed position supplies group and child for a child row. For any other row type
            // both stay 0.
            int groupPos = 0, childPos = 0;
            ExpandableListView.ExpandableListContextMenuInfo info
                    = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                groupPos = ExpandableListView.getPackedPositionGroup(info.packedPosition);
                childPos = ExpandableListView.getPackedPositionChild(info.packedPosition);
            }
            switch (item.getItemId()) {
                case 10:
                    startToGpsDetail(groupPos, childPos);
                    return true;
                case 11:
                    // Deleting a GPS travel removes it from the database by id, reloads the list,
                    // and then starts an upload for the account through uploadGpsData.
                    Travel travel = childDataGps.get(groupPos).get(childPos);// 获取子数据
                    childDataGps.remove(travel);// 删除当前子项
                    String travelId = travel.getTravelId();
                    dao.deleteTravel(travelId);
                    initExpandlistGps();
                    uploadGpsData();
                    return true;
                case 100:
                    startToSportModelDetail(groupPos, childPos);
                    return true;
                case 101:
                    // Deleting a sport record passes its crc to hideSportModelHead and then
                    // reloads the list. An exception from either call is only logged, and the list
                    // is left as it was.
                    SportModelHeadBean headBean = childDataSport.get(groupPos).get(childPos);// 获取子数据
                    childDataSport.remove(headBean);// 删除当前子项
                    int crc = headBean.getCrc();
                    try {
                        SqlHelperUtil.getInstance().hideSportModelHead(crc);
                        initExpandlistSport();
                    } catch (Exception e) {
                        Logger.t(TAG).d(" NullPointerException context=" + mContext);
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
    }

    private void uploadGpsData() {

        // The uploader is built with the stored account name and the app version, then
        // getDataVersion is called on it.
        String user_Name = SpUtil.getString(mContext, "info_account_name", "");
        String apkVer = BaseUtil.getAppVersion(mContext);
        HttpUploadGPS up = new HttpUploadGPS(user_Name, apkVer);
        up.getDataVersion();
    }

    private void registerLocalBroadCaster() {
        Logger.t(TAG).i("注册监听");
        // Registration is skipped when mContext is null. On the normal path onAttach has already
        // set it before onCreateView runs.
        if (mContext != null && mContext.getApplicationContext() != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(sportModelFragment, getFilter());
        }
    }

    private void unRegisterLocalBroadCaster() {
        Logger.t(TAG).i("取消监听");
        if (mContext != null && mContext.getApplicationContext() != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(sportModelFragment);
        }
    }

    /**
     * The five actions sportModelFragment handles. The disconnect action is also received by
     * statusReceiver, which resets the button.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bbc_connecting_device_success");
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("sport_model_openclose_oprate");
        intentFilter.addAction("read_device_data_finish");
        intentFilter.addAction("sport_model_crc_oprate");
        return intentFilter;
    }

    /**
     * A non-cancellable dialog. Confirming sends a close frame with type 0, and cancel only closes
     * the dialog.
     */
    private AlertDialog createAlertDialog() {
        return new AlertDialog.Builder(mContext)
                .setTitle(mStrRemaind)
                .setMessage(mStrContent)
                .setPositiveButton(mStrOk,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {
                                sendSportmodel(false, (byte) 0x00);
                            }
                        }
                )
                .setNegativeButton(mStrCancel,
                        new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface di, int i) {
                            }
                        }
                )
                .setCancelable(false)
                .create();
    }

    /**
     * Shows the tips view, then asks for fine location. If it was asked for before, the rationale
     * should not be shown and the permission is denied, the user is sent to app settings instead
     * of the system prompt.
     */
    private void requestPermission() {

        initLocationTipsView();

        // Fine and coarse location are requested together. Only the first result, fine location,
        // decides what happens in onRequestPermissionsResult.
        String[] params = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

        //判断 一个 "parent" 权限是否拥有.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {//没有授权
            // The no-rationale test means "never ask again" only after this fragment has asked
            // once. Before the first request, shouldShowRequestPermissionRationale is also false,
            // which is why isLocationRequested is checked first.
            if (isLocationRequested && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    && ActivityCompat.checkSelfPermission((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                Logger.t(TAG).i("-requestPermission-,拒绝了且不再提示");
                settngStorage();
            } else {
                Logger.t(TAG).i("-requestPermission-,请求权限");
                // Both flags are set before the request, so a second denial without rationale
                // leads to the settings dialog instead of another prompt.
                isChecked = true;
                isLocationRequested = true;

                ActivityCompat.requestPermissions(((Activity) mContext),
                        params, RC_FINE_GPS);
            }

        } else {//授权

            toGps();
            Logger.t(TAG).i("requestPermission,权限被允许");
        }
    }

    /**
     * The tips are shown only on API 23 to 30 while coarse location is not granted. Below 23 they
     * are never shown, and from 31 on they are always hidden.
     */
    private boolean isNeedShowLocationTips() {
        boolean needed = true;
        if (Build.VERSION.SDK_INT <= 22) {
            needed = false;
        }else if (Build.VERSION.SDK_INT >= 31){
            needed = false;
        } else {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                needed = false;
            }
        }
        return needed;
    }

    /**
     * Shows or hides the location tips view from isNeedShowLocationTips; onResume and
     * requestPermission both call it.
     */
    private void initLocationTipsView() {
        boolean needed = isNeedShowLocationTips();
        vLocationTips.setVisibility(needed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Handles RC_FINE_GPS only. A grant of the first result, fine location, hides the tips and
        // continues to toGps. An empty result or a denial opens the settings dialog.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Logger.t(TAG).i("onRequestPermissionsResult");

        switch (requestCode) {
            case RC_FINE_GPS:
                Logger.t(TAG).i("RC_FINE_GPS");
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                vLocationTips.setVisibility(View.GONE);
                toGps();
            } else {//拒绝
                settngStorage();
            }
                break;
            case RC_FINE_BACK_LOCATION:
                Logger.t(TAG).i("RC_FINE_BACK_LOCATION");
                break;
            default:

        }
    }

    /**
     * A non-cancellable dialog with a single button that opens the app's settings screen through
     * SettingUtil, where location can be granted.
     */
    private void settngStorage() {
        String title = getString(R.string.main_oad_dialog_title);
        String content = getString(R.string.open_location);
        String ok = getString(R.string.command_pop_ok);

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(content)
                .setPositiveButton(ok,
                        new Dialog.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                SettingUtil settingUtil = new SettingUtil(getActivity());
                                settingUtil.toSettingUI();
                            }
                        }
                )
                .create();
        dialog.show();
    }

    /**
     * MapsInitializer.initialize returns a ConnectionResult code, and only SUCCESS returns true.
     * Missing or invalid services show a toast. An outdated version shows a toast plus the Play
     * services update dialog. Any other code simply returns false.
     */
    private boolean checkGooglePlayServices() {
        boolean canInstalledGoogleMap = true;
        int googlePlayServicesCheck = MapsInitializer.initialize(mContext);
        switch (googlePlayServicesCheck) {
            case ConnectionResult.SUCCESS:
                break;
            case ConnectionResult.SERVICE_MISSING:
                canInstalledGoogleMap = false;
                showGoogleServiceDialog();
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                canInstalledGoogleMap = false;
                Toast.makeText(mContext, "SERVICE_VERSION_UPDATE_REQUIRED", Toast.LENGTH_SHORT).show();
                GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, getActivity(), 0).show();
                break;
            case ConnectionResult.SERVICE_INVALID:
                canInstalledGoogleMap = false;
                showGoogleServiceDialog();
                break;
            default:
                canInstalledGoogleMap = false;
                break;
        }
        return canInstalledGoogleMap;
    }

    /**
     * Short toast saying that Google services cannot be used, shown for missing or invalid Play
     * services.
     */
    private void showGoogleServiceDialog() {
        Toast.makeText(mContext, mGoogleSeviceUnuse, Toast.LENGTH_SHORT).show();
    }
}
