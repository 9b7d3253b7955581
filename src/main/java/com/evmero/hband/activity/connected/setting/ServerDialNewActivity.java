/*
 * Lists watch dial faces fetched page by page from a server for the band package picked by the
 * caller, lets the user choose one, downloads its bin file and transfers it to the connected
 * device over BLE. initData reads the stored device UI info and intent extras, then
 * getServerDialWithPager fills the static mUiThemeList that backs the grid adapter. A click on a
 * face opens the transfer dialog, whose button downloads the file if needed and then reads the
 * battery; the battery broadcast calls enterUiMode, which starts the device transfer. From there
 * the device drives each step through local broadcasts handled in mCountDownBroadcaster, ending
 * when the CRC it returns is compared with chekSum. The state field decides what the dialog button
 * does, and the receiver is registered only between onResume and onPause.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.adapter.DialFaceAdapter;
import com.evmero.hband.ble.ServerDialConfig;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.ble.readmanager.BigDataHandler;
import com.evmero.hband.ble.readmanager.HuitopUIUpdateHandler;
import com.evmero.hband.ble.readmanager.ScreenStyleHanlder;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.TUIThemePage;
import com.evmero.hband.httputil.bean.TUiTheme;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.HttpCache;
import com.evmero.hband.modle.ServerHistoryDialFace;
import com.evmero.hband.modle.UIDataServer;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.thread.HBThreadPools;
import com.evmero.hband.view.ServerDialogTransferDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Acts as the adapter's item click listener, so onItemClick is where every transfer begins.
 */
public class ServerDialNewActivity extends BaseActivity implements DialFaceAdapter.OnItemClickListener {
    private static final String TAG = ServerDialNewActivity.class.getSimpleName();
    /**
     * The activity itself, kept as a Context that inner callbacks and lambdas can use without
     * qualifying this.
     */
    private final Context mContext = this;
    /**
     * Local path of the bin file for the last clicked face, built in onItemClick from mFilePath
     * and the URL's last segment; enterUiMode returns at once while it is null or empty, and the
     * receiver passes it to startUI.
     */
    public String mUiFilePath = null;
    /**
     * Runs the 30-second load-failure runnable and the delayed dialog dismissal; showDialog drops
     * every pending callback on it.
     */
    Handler mHandler = new Handler();
    @BindView(R.id.rvDialFaces)
    RecyclerView rvDialFaces;
    /**
     * 当前页码
     */
    private int currentPageIndex = 0;
    private String currentDialName = "";
    /**
     * Directory for downloaded bin files; file names from getFileName are appended to it with no
     * separator added in this class.
     */
    String mFilePath = "";
    /**
     * CRC ids, as strings, of faces kept out of the grid: those passed in the "exits_watchid"
     * extra plus those stored for other packages, except the CRC of the selected package itself.
     */
    List<String> mUnshowList = new ArrayList<>();
    /**
     * Package index from the "select_package" extra, default 1; getServerUi sets it and matches it
     * against getPackageIndex.
     */
    int selectPackage = 1;
    /**
     * Passed to startUI; stays ROUND_240 unless initData or onLoadBut derive it from the stored
     * dial shape.
     */
    EWatchUIType watchUIType = EWatchUIType.ROUND_240;
    /**
     * Written from the thread pool at start and after each saved history entry, so it is volatile
     * for reads on other threads.
     */
    private volatile boolean isHaveDBData = false;
    /**
     * Debug counter; showDialDialog increments it and the title click uses it modulo 7 to choose
     * one of seven debug views.
     */
    int titleClickCount = 0;
    /**
     * Page to fall back to when a request fails. Example: asking for page 3 sets it to 2; onError
     * restores currentPageIndex to 2, so the next load-more asks for page 3 again.
     */
    private int prePageIndex = 1;
    @BindView(R.id.ivLoading)
    ImageView mAnimationImg;
    /**
     * 加载失败
     */
    Runnable mRunnable = new Runnable() {
        // Posted 30 s after startImageAnimation; a page arriving in onNext removes it first,
        // otherwise the failure icon and reload button appear.
        @Override
        public void run() {
            stopImageAnimation();

        }
    };
    /**
     * Static, so it is shared by every instance and by the adapter; initData clears it so a new
     * screen starts empty. After the first page, index 0 holds a second copy of the first face.
     */
    public static List<TUiTheme> mUiThemeList = new ArrayList<>();
    private DialFaceAdapter mAdapter;

    /**
     * Receives download progress from the HTTP layer and posts each update to the UI thread before
     * touching views.
     */
    final OnDownLoadProgressListener mProgressListener = new OnDownLoadProgressListener() {
        @Override
        public void update(final long bytesRead, final long contentLength, boolean done) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses long arithmetic before dividing. Example: 512000 of 2048000 bytes gives
                    // 25; an unknown length (0 or less) shows 0.
                    int progress = contentLength > 0 ? (int) (bytesRead * 100 / contentLength) : 0;
                    // onProgressUiTheme is the clicked face, so its grid cell and the dialog both
                    // show the download percentage.
                    onProgressUiTheme.setProgress(progress);
                    transferDialog.updateDownloadProgress(progress);
                    mAdapter.notifyDataSetChanged();
                    // Reading the battery is the step between download and transfer; the
                    // receiver's battery_update_level case calls enterUiMode. 100 % is reported
                    // again with done at the end of the stream, so only done starts it (once).
                    if (done) {
                        isStartReadBattery = true;
                        mBatterHandler.readBattery();
                    }
                }
            });
        }
    };
    /**
     * Last page received; its pageIndex and pageCount decide whether load-more may fetch again.
     * Null until the first successful response.
     */
    TUIThemePage currentThemePage;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * Header inflated once in initData and placed at adapter position 0.
     */
    private View mHeaderView;
    @BindString(R.string.ai_ui_loading)
    String mStrWatchUILoading;
    @BindString(R.string.ai_dial_market_loading_faild)
    String mStrWatchUILoadFail;
    @BindView(R.id.clLoading)
    View vLoading;
    @BindView(R.id.tvLoadingState)
    TextView tvLoadingState;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_server_dial_new, null);
    }

    @BindView(R.id.ivHistory)
    ImageView ivHistory;
    @BindView(R.id.btn2Top)
    ImageView btn2Top;

    @Override
    public void initData() {
        // The list is static, so entries from an earlier screen are dropped before the adapter is
        // built on it.
        mUiThemeList.clear();
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_header, null);
        // The database read runs on the pool thread; isHaveDBData is set once it returns.
        HBThreadPools.getInstance().execute(() -> {
            //读取数据库是否存在历史表盘
            isHaveDBData = SqlHelperUtil.getInstance().hasHistoryServerDial();
        });

        //RecyclerView
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        mAdapter = new DialFaceAdapter(this, mUiThemeList);
        rvDialFaces.setAdapter(mAdapter);
        mAdapter.setHeaderView(mHeaderView);
        // Three columns per row; see the span rule below for full-width rows.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvDialFaces.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 and position size+1 take the whole row, all others one of three
                // cells. Example: with 25 entries in mUiThemeList, positions 0 and 26 span three
                // columns.
                if (position == mUiThemeList.size() + 1 || position == 0) {
                    return manager.getSpanCount();
                }
                return 1;
            }
        });
        mBatterHandler = new BatteryHandler(mContext);
        //文件夹设置
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        // Keeps the screen on while this window is shown, covering the whole download and
        // transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        exitsWatchids = getIntent().getIntArrayExtra("exits_watchid");
        isShowSelect = getIntent().getBooleanExtra("is_show_select", false);
        mUiDataServer = getServerUi();
        // Stays -1 when no stored info matches the selected package, so in that case every stored
        // package's CRC is hidden.
        int savedWatchId = -1;
        if (mUiDataServer != null) {
            savedWatchId = mUiDataServer.getImgCrcId();
            Logger.t(TAG).i("uiDataServer:" + mUiDataServer.toString());
        }
        if (exitsWatchids != null && exitsWatchids.length > 0) {
            for (int exitsId : exitsWatchids) {
                mUnshowList.add(String.valueOf(exitsId));
            }
        }
        // Hides faces already stored in other packages; the selected package's own CRC is left
        // visible so it can appear checked.
        List<UIDataServer> serverUIList = getServerUIList();
        if (serverUIList != null && !serverUIList.isEmpty()) {
            for (UIDataServer uiDataServer : serverUIList) {
                int imgCrcId = uiDataServer.getImgCrcId();
                if (imgCrcId != savedWatchId) {
                    mUnshowList.add(String.valueOf(imgCrcId));
                }
            }
        }
        // The dialog is created once here and reused for every clicked face; only the debug views
        // replace it.
        transferDialog = new ServerDialogTransferDialog(this);
        // Shows the loading animation and arms the 30-second failure runnable.
        startImageAnimation();
        mBigDataHandler = new BigDataHandler(mContext);
        // A first page is requested only when stored info exists for the selected package;
        // otherwise the loading view stays until the failure runnable fires.
        if (mUiDataServer != null) {
            dataReceiveAddress = mUiDataServer.getDataReceiveAddress();
            dataCanSendLength = mUiDataServer.getDataCanSendLength();
            int deviceDialShape = mUiDataServer.getDeviceDialShape();
            watchUIType = getFormShape(deviceDialShape);
            serverDialConfig = ServerDialConfig.getServerDialConfigByServerFlag((byte) deviceDialShape);
            // Paging restarts at 1 on each screen start.
            currentPageIndex = 1;
            getServerDialWithPager(mUiDataServer, currentPageIndex);
        }
        initListener();
        TintImgUtils.Companion.getInstance().tintAppThemeColor(btn2Top, R.drawable.btn_2_top);
        //调试界面
        runOnDebugUIThread(() -> {
            findViewById(R.id.tvTitle).setOnClickListener(v -> {
                showDialDialog(titleClickCount % 7);
            });
        });

    }

    /**
     * Indexes 0 to 4 are taken as ViewState ordinals, so ViewState needs at least five values; 5
     * restarts and 6 stops the loading animation. Each dialog case replaces transferDialog with a
     * new one, which later transfer steps then use.
     */
    private void showDialDialog(int index) {
        titleClickCount++;
        if (index >= 0 && index <= 4) {
            vLoading.setVisibility(View.INVISIBLE);
            ServerDialogTransferDialog.ViewState viewState = ServerDialogTransferDialog.ViewState.values()[index];
            ToastUtils.showDebug("index =" + index + " state = " + viewState + " count = " + titleClickCount);
            if (transferDialog != null && transferDialog.isShowing()) {
                transferDialog.disMissDialog();
            }
            transferDialog = new ServerDialogTransferDialog(ServerDialNewActivity.this);
            transferDialog.setCanceledOnTouchOutside(true);
            transferDialog.showDebugDialog(viewState);
        } else if (index == 5) {
            vLoading.setVisibility(View.VISIBLE);
            startImageAnimation();
        } else if (index == 6) {
            vLoading.setVisibility(View.VISIBLE);
            stopImageAnimation();
        }
    }

    /**
     * The loading view is visible while no page has loaded or after a failure; load-more and
     * scroll handling ignore input then.
     */
    public boolean isShowLoading() {
        return vLoading.getVisibility() == View.VISIBLE;
    }

    private void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(v -> {
            finish();
        });

        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (isShowLoading()) return;
            // The index moves forward before the last-page check, and getServerDialWithPager or
            // onError settles its final value.
            currentPageIndex++;
            Logger.t(TAG).e("-onLoadMore- 下一页currentPageIndex = " + currentPageIndex);
            Logger.t(TAG).e("-onLoadMore- 当前Page：currentThemePage = " + currentThemePage);
            // When the last received page is already the last one, loading ends with a no-data
            // toast and no request is sent.
            if (currentThemePage != null && currentThemePage.getPageIndex() == currentThemePage.getPageCount()) {
                refreshLayout.finishLoadMore(200);
                ToastUtils.show(R.string.nodata);
            } else {
                ToastUtils.showDebug("加载更多");
                getServerDialWithPager(mUiDataServer, currentPageIndex);
            }
        });

        ivHistory.setOnClickListener(v -> {
            startActivity(new Intent(mContext, ServerHistoryDialActivity.class));
        });

        btn2Top.setOnClickListener(v -> {
            rvDialFaces.smoothScrollToPosition(0);
        });

        rvDialFaces.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isShowLoading()) return;
                // Dragging and flinging hide the back-to-top button; it comes back once scrolling
                // stops anywhere but the top.
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    //非用户滑动加载,惯性滑动或者fling
                    showOrDismissAnimation(false);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //用户滑动进行加载
                    showOrDismissAnimation(false);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //停止滑动
                    if (!rvDialFaces.canScrollVertically(1)) {
                        //到达底部
                        Logger.t(TAG + "-RV").e("-onScrollStateChanged-  到达底部");
                        showOrDismissAnimation(true);
                    } else if (!rvDialFaces.canScrollVertically(-1)) {
                        //到达顶部
                        Logger.t(TAG + "-RV").e("-onScrollStateChanged-  到达顶部");
                        showOrDismissAnimation(false);
                    } else {
                        showOrDismissAnimation(true);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }

    private void showOrDismissAnimation(boolean isShow) {
        // Returns early when the button is already in the wanted state, so repeated scroll events
        // do not replay the slide.
        if (isShow) {
            int visibility = btn2Top.getVisibility();
            if (visibility == View.VISIBLE) {
                Logger.t(TAG).i("-showOrDismissAnimation-当前可见不需要重复显示");
                return;
            }
        } else {
            int visibility = btn2Top.getVisibility();
            if (visibility != View.VISIBLE) {
                Logger.t(TAG).i("-showOrDismissAnimation-当前不可见不需要隐藏显示");
                return;
            }
        }

        // Slides horizontally by the view's own width: in from one width to the right when
        // showing, out to the right when hiding.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, isShow ? 1.0f : 0.0f,
                Animation.RELATIVE_TO_SELF, isShow ? 0 : 1.0f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        // The view is not held at the end position, so the final state comes from the visibility
        // set in onAnimationEnd.
        animation.setFillAfter(false);
        btn2Top.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                btn2Top.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void getServerDialWithPager(UIDataServer uiDataServer, int pageIndex) {
        // Page numbers below 1 are clamped to 1, and the current and fallback indexes are updated
        // before the request.
        if (pageIndex <= 1) {
            pageIndex = 1;
        }
        currentPageIndex = pageIndex;
        prePageIndex = pageIndex - 1;

        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
        String defaultStr = "00.00.00.00";
        String deviceVersion = SpUtil.getString(mContext, "info_oadverison_fortest", defaultStr);
        String httpVersion = BaseUtil.getAppVersion(mContext);
        int deviceDialShape = uiDataServer.getDeviceDialShape();
        int binDataType = uiDataServer.getBinDataType();
        int maxLength = uiDataServer.getDataCanSendLength();
        Map<String, String> queryParma = new ArrayMap<>();
        queryParma.put("dialShape", deviceDialShape + "");
        queryParma.put("binProtocol", binDataType + "");
        queryParma.put("maxLength", maxLength + "");
        queryParma.put("deviceNumber", deviceNumber);
        queryParma.put("deviceVersion", deviceVersion);
        queryParma.put("appType", HBandApplication.httpAppType);
        queryParma.put("pageIndex", pageIndex + "");
        // 24 faces per page fill eight full rows of three.
        queryParma.put("pageSize", 24 + "");
        //http 获取表盘数据 ，包括crc，dialshape，http
        //mUiThemeList 全局
        Subscriber<Response<TUIThemePage>> subscriber = new Subscriber<Response<TUIThemePage>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("getThemeInfo onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("getThemeInfo onError");
                StackTraceElement[] stackTrace = e.getStackTrace();
                for (StackTraceElement ste : stackTrace) {
                    Logger.t(TAG).i("onErr:" + ste);
                }
                // Shows the failure state, ends the load-more spinner and rolls the page index
                // back for a retry.
                stopImageAnimation();
                refreshLayout.finishLoadMore();
                currentPageIndex = prePageIndex;
            }

            @Override
            public void onNext(Response<TUIThemePage> tUIThemePageResponse) {
                Logger.t(TAG).i("getThemeInfo onNext");
                // A response in time cancels the 30-second failure runnable.
                mHandler.removeCallbacks(mRunnable);
                if (tUIThemePageResponse != null && tUIThemePageResponse.body() != null) {
                    currentThemePage = tUIThemePageResponse.body();
                    Logger.t(TAG).i("获取表盘--" + currentThemePage.toString());
                    List<TUiTheme> uiThemeList = currentThemePage.getResults();
                    //缓存当前的Http的信息
                    HttpCache httpCache = new HttpCache(queryParma, System.currentTimeMillis(), uiThemeList);
                    String httpCacheJsonStr = new Gson().toJson(httpCache);
                    Logger.t(TAG).i("httpCacheJsonStr:" + httpCacheJsonStr + ",uiThemeList size=" + uiThemeList);
                    SpUtil.saveString(mContext, "cache_http_updateui", httpCacheJsonStr);
                    updateImageList(uiThemeList);
                    // Marks the refresh layout as having no more data once the last page arrives.
                    if (currentThemePage.getPageIndex() == currentThemePage.getPageCount()) {
                        refreshLayout.setNoMoreData(true);
                    }
                }
                // Runs whether or not the body was null, so the load-more spinner always stops.
                refreshLayout.finishLoadMore();
            }
        };
        HttpUtil.getInstance(httpVersion).getUiThemeWithPage(queryParma, subscriber);

    }


    /**
     * 获取当前设备的形状
     */
    private EWatchUIType getFormShape(int dialShape) {
        ServerDialConfig serverDialConfig = ServerDialConfig.getServerDialConfigByServerFlag((byte) dialShape);
        switch (serverDialConfig) {
            case SQUARE_240x240_PO_01:
                return EWatchUIType.RECT_240_240;
            case SQUARE_240x240_02:
                return EWatchUIType.RECT_240_240;

            case ROUND_240_PO_03:
                return EWatchUIType.ROUND_240;
            case ROUND_240_04:
                return EWatchUIType.ROUND_240;
            case ROUND_240_QFN_09:
                return EWatchUIType.ROUND_240;

            case RACKET_240x210_PO_05:
                return EWatchUIType.BALL_RACKET;
            case RACKET_240x210_06:
                return EWatchUIType.BALL_RACKET;

            case SQUARE_240x280_07:
                return EWatchUIType.RECT_240_280;
            case SQUARE_240x280_QFN_08:
                return EWatchUIType.RECT_240_280;

            case SQUARE_240x295_0A:
                return EWatchUIType.RECT_240_295;
            case SQUARE_240x295_QFN_0B:
                return EWatchUIType.RECT_240_295;

            case ROUND_360_QFN_0C:
                return EWatchUIType.ROUND_360;
            case SQUARE_80x160_QFN_0D:
                return EWatchUIType.RECT_80_160;
            case SQUARE_240x240_QFN_0E:
                return EWatchUIType.RECT_240_240;
            case SQUARE_134x240_QFN_0F:
                return EWatchUIType.RECT_134_240_QFN;
            case SQUARE_172x320_QFN_10:
                return EWatchUIType.RECT_172_320_QFN;
            case SQUARE_240x284_QFN_11:
                return EWatchUIType.RECT_240_284_QFN;
            case SQUARE_240x286_QFN_12:
                return EWatchUIType.RECT_240_286_QFN;
            case SQUARE_320x380_QFN_13:
                return EWatchUIType.RECT_320_380_QFN;
            case SQUARE_167x240_QFN_14:
                return EWatchUIType.RECT_167_240_QFN;
            case SQUARE_200x320_QFN_15:
                return EWatchUIType.RECT_200_320_QFN;
            case JL_ROUND_360_30:
                return EWatchUIType.JL_ROUND_360;
            case SQUARE_JL_240x280_31:
                return EWatchUIType.JL_RECT_240_280;
            case SQUARE_JL_240x284_32:
                return EWatchUIType.JL_RECT_240_284;
            case SQUARE_JL_240x286_33:
                return EWatchUIType.JL_RECT_240_286;
            case SQUARE_JL_368x448_34:
                return EWatchUIType.JL_RECT_368_448;
            case JL_ROUND_466_35:
                return EWatchUIType.JL_ROUND_466;
            case SQUARE_JL_240x296_38:
                return EWatchUIType.JL_RECT_240_296;

            case ZK_ROUND_466_466:
                return EWatchUIType.ZK_ROUND_466;
            case ZK_ROUND_360_360:
                return EWatchUIType.ZK_ROUND_360;
            case ZK_RECT_240_296:
                return EWatchUIType.ZK_RECT_240_296;
        }
        return EWatchUIType.ROUND_240;
    }


    /**
     * Also sets selectPackage from the intent. Returns the first stored entry whose package index
     * matches it, or null when none does or nothing is stored.
     */
    private UIDataServer getServerUi() {
        List<UIDataServer> serverUIList = getServerUIList();
        selectPackage = getIntent().getIntExtra("select_package", 1);
        Logger.t(TAG).i("UpdateWatchUiActivity  getServerUi selectPackage:" + selectPackage);
        if (serverUIList != null && !serverUIList.isEmpty()) {
            for (UIDataServer server : serverUIList) {
                if (server.getPackageIndex() == selectPackage) {
                    return server;
                }
            }
        }
        return null;
    }

    List<UIDataServer> getServerUIList() {
        // Gson returns null for the empty default string, so with nothing stored this method
        // returns null; every caller checks for that.
        String jsonUIDataList = SpUtil.getString(mContext, "ui_server_baseinfo", "");
        List<UIDataServer> uiDataServers = new Gson().fromJson(jsonUIDataList, new TypeToken<List<UIDataServer>>() {
        }.getType());
        return uiDataServers;
    }

    /**
     * ivBack also has a click listener set in initListener; both paths only finish the activity.
     */
    @OnClick(R.id.ivBack)
    public void finishActivity() {
        finish();
    }

    boolean isShowSelect = false;
    /**
     * CRC ids from the "exits_watchid" extra; initData copies them into mUnshowList.
     */
    int[] exitsWatchids;
    /**
     * Start address on the device, sent with the clear command when the "update_ui_callback_05"
     * broadcast arrives.
     */
    long dataReceiveAddress;
    /**
     * Largest file size the device accepts; enterUiMode refuses larger files.
     */
    long dataCanSendLength;
    BatteryHandler mBatterHandler;
    UIDataServer mUiDataServer;
    /**
     * At most one timer runs: createCountdown and onDestroy cancel the previous one.
     */
    CountDownTimer mCountDownTimer;
    BigDataHandler mBigDataHandler;
    private ServerDialogTransferDialog transferDialog;
    ServerDialConfig serverDialConfig;
    /**
     * Face whose download or transfer is under way; set in onItemClick and read by the progress
     * listener and the history save.
     */
    TUiTheme onProgressUiTheme;
    @BindView(R.id.btnReload)
    Button btnReload;

    /**
     * 开始动画
     */
    private void startImageAnimation() {
        /**
         * 加载失败
         */
        mHandler.postDelayed(mRunnable, 30000);
        //设置帧动画ImageViews
        mAnimationImg.setImageResource(R.drawable.interface_more_loadicon);
        // The cast holds only while the loading drawable resource is an animation list.
        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimationImg.getDrawable();
        //开始动画
        animationDrawable.start();
        tvLoadingState.setText(mStrWatchUILoading);
        // The reload button is shown only in the failure state.
        btnReload.setVisibility(View.GONE);
    }

    /**
     * 停止动画
     */
    private void stopImageAnimation() {
        // Reloads the animation drawable so it can be stopped, then replaces it with the failure
        // icon.
        mAnimationImg.setImageResource(R.drawable.interface_more_loadicon);
        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimationImg.getDrawable();
        animationDrawable.stop();
        tvLoadingState.setText(mStrWatchUILoadFail);
        btnReload.setVisibility(View.VISIBLE);
        mAnimationImg.setImageResource(R.drawable.interface_more_loadfailed_icon);
    }

    @OnClick(R.id.btnReload)
    public void onLoadBut() {
        // Reloading restarts at page 1; the local variable only feeds the call, which sets the
        // field itself.
        if (mUiDataServer != null) {
            dataReceiveAddress = mUiDataServer.getDataReceiveAddress();
            dataCanSendLength = mUiDataServer.getDataCanSendLength();
            watchUIType = getFormShape(mUiDataServer.getDeviceDialShape());
            int currentPageIndex = 1;
            getServerDialWithPager(mUiDataServer, currentPageIndex);
        }
        startImageAnimation();
    }

    public void downloadOad(String downloadUrl, final File destinationFile) {
        Logger.t(TAG).i("=====>  downloadOad === " + downloadUrl);
        // Makes sure the download directory exists before the file is written.
        creatFile();
        Subscriber<Response<ResponseBody>> subscriber = new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).e("download ui,completed...");

            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("download ui,err...");
                // Resets state to START so the dialog button can start over after a network error.
                state = UpdateState.START;
                transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_NETWORK);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, mStrNetWork, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                Logger.t(TAG).e("download ui,writer...");
                ResponseBody body = responseBodyResponse.body();
                // A failed write deletes the partial file, so a later click downloads it again
                // instead of treating it as complete.
                if (!writeResponseBodyToDisk(body, destinationFile)) {
                    destinationFile.delete();
                    state = UpdateState.START;
                    transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_NETWORK);
                }
            }

        };
        Logger.t(TAG).e("downloadFile");
        final String deviceVerison = BaseUtil.getAppVersion(mContext);
        // The same listener drives the progress bar and, once done, the battery read that leads to
        // enterUiMode.
        HttpUtil.getInstance(deviceVerison).downloadFile(downloadUrl, mProgressListener, subscriber);
    }

    private void showDialog() {
        // Each click begins at START, so the button first checks the connection and downloads or
        // reads the battery.
        state = UpdateState.START;
        transferDialog.updateViewStartUpload();
        transferDialog.setTransferBtnEnable(true);
        // Drops all pending callbacks on mHandler, the 30-second failure runnable included.
        mHandler.removeCallbacksAndMessages(null);
        transferDialog.showDialog();
    }

    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    /**
     * START lets the button begin a transfer, LOADING makes it do nothing, FINISH_FAIL and
     * FINISH_SUCCESS make it close the dialog.
     */
    UpdateState state = UpdateState.START;
    /**
     * Keeps battery broadcasts not requested here from calling enterUiMode.
     */
    boolean isStartReadBattery = false;//true from this screen's battery read until its answer

    public void enterUiMode() {
        Logger.t(TAG).i("UpdateWatchUiActivity,mUiFilePath:" + mUiFilePath);
        // Without a chosen file or stored package info there is nothing to send.
        if (mUiFilePath == null || TextUtils.isEmpty(mUiFilePath)) {
            return;
        }
        Logger.t(TAG).i("UpdateWatchUiActivity:3.进入升级UI模式,全部擦除要5秒");
        if (mUiDataServer == null) {
            return;
        }
        int alarmCrc = 0;
        try {
            Uri uriData = Uri.fromFile(new File(mUiFilePath));
            HuitopUIUpdateHandler mHuitopUIUpdateHandler = new HuitopUIUpdateHandler();
            byte[] uiFileDataByteArray = mHuitopUIUpdateHandler.getBinByteArray(mContext, uriData);
            mFileLength = uiFileDataByteArray.length;
            // The CRC16 of the whole file becomes chekSum, the value the device must return at the
            // end of the transfer.
            alarmCrc = AlarmCrcUtil.getAlarmCrc16(uiFileDataByteArray);
            chekSum = alarmCrc;
        } catch (IOException e) {
            e.printStackTrace();
            state = UpdateState.START;
            // Every early return that ends the upload clears the global updating flag set on the
            // button press.
            HBandApplication.isUpdatingUI = false;
            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
            return;
        }
        //判断设备上是否已是当前的文件
        int savedWatchId = mUiDataServer.getImgCrcId();
        Logger.t(TAG).d("imgCrcId = " + savedWatchId + " , chekSum = " + chekSum);
        // When the device already holds this file's CRC, only the screen style is switched to the
        // stored package and the grid checks are moved; nothing is sent.
        if (savedWatchId == chekSum) {
            new ScreenStyleHanlder(mContext).settingScreenStyleServer(mUiDataServer.getPackageIndex());
            transferDialog.disMissDialog();
            //HTTP 也需要设置
            for (int i = 0; i < mUiThemeList.size(); i++) {
                TUiTheme tUiTheme = mUiThemeList.get(i);
                // Marks only the faces whose CRC string equals chekSum as checked.
                if (tUiTheme.getCrc().equals(chekSum + "")) {
                    tUiTheme.setCheck(true);
                } else {
                    tUiTheme.setCheck(false);
                }
            }
            mAdapter.notifyDataSetChanged();
            return;
        } else {
            // Size limit comes from the stored package info. Example: a 300000-byte file with a
            // 262144-byte limit shows the too-large toast.
            if (mFileLength > dataCanSendLength) {
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                state = UpdateState.START;
                HBandApplication.isUpdatingUI = false;
                return;
            }
            // Uses the low-battery flag saved by the battery read that led here.
            if (isLowBattery()) {
                String strLowBatt = isLowBattery1 + "," + isLowBattery2;
                Toast.makeText(mContext, strLowBatt, Toast.LENGTH_SHORT).show();
                transferDialog.showView(ServerDialogTransferDialog.ViewState.LOW_POWER);
                state = UpdateState.START;
                HBandApplication.isUpdatingUI = false;
                return;
            }
            // The expected time is in seconds, hence the factor 1000 for the countdown; the
            // broadcast at 6 % progress later replaces this timer with a measured estimate.
            long expectedTime = HuitopUIUpdateHandler.getExpectedTime((int) mFileLength);
            createCountdown(expectedTime * 1000);
            mUiDataServer.setDataFileLength(mFileLength);
            Logger.t(TAG).i("UpdateWatchUiActivity:3.mBigDataBaseInfo=" + mUiDataServer.toString());
            // Sends the package info with the new file length; the device answers with a
            // "battery_big_data_tarn" broadcast whose second byte is 0x01.
            mBigDataHandler.settingBigTranBaseInfoServer(mUiDataServer);
            transferDialog.updateProgress(0, 0);
            transferDialog.updateViewUpLoading();
            transferDialog.showView(ServerDialogTransferDialog.ViewState.TRANSFER);
        }
    }

    long mFileLength;

    /**
     * Overwritten in enterUiMode by the file's CRC before any transfer uses it.
     */
    int chekSum = 200;


    private void updateImageList(List<TUiTheme> uiThemeList) {
        // An empty page shows the loading view and hides the list and history button, leaving the
        // list untouched.
        if (uiThemeList == null || uiThemeList.isEmpty()) {
            vLoading.setVisibility(View.VISIBLE);
            ivHistory.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.GONE);
            return;
        } else {
            vLoading.setVisibility(View.GONE);
            ivHistory.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        // Records whether this is the first batch, which decides the duplicate entry below.
        boolean isEmpty = mUiThemeList.isEmpty();
        for (TUiTheme tUiTheme : uiThemeList) {
            String fileUrl = tUiTheme.getFileUrl();
            String fileName = getFileName(fileUrl);
            String mSaveUrl = mFilePath + fileName;
            File file = new File(mSaveUrl);
            // A file already on disk counts as downloaded, so a click skips the download.
            if (file.exists()) {
                tUiTheme.setProgress(100);
            }

            String crc = tUiTheme.getCrc();
            // Faces in mUnshowList are left out of the grid entirely.
            if (isInUnShowList(crc)) {
                Logger.t(TAG).i("unshow crc:" + crc);
            } else {
                if (isShowSelect) {
                    tUiTheme.setCheck(mUiDataServer != null && crc.equals(String.valueOf(mUiDataServer.getImgCrcId())));
                }
                Logger.t(TAG).i("showin crc:" + crc);
                mUiThemeList.add(tUiTheme);
            }
        }
        // 第一项占用头部的位置
        if (isEmpty && !mUiThemeList.isEmpty()) {
            ArrayList<TUiTheme> copyList = new ArrayList<TUiTheme>(mUiThemeList);
            mUiThemeList.clear();
            mUiThemeList.add(copyList.get(0));
            mUiThemeList.addAll(copyList);
        }

        mAdapter.notifyDataSetChanged();
        mAdapter.setOnItemClickListener(this);
        // currentThemePage is set in onNext just before this call, so the last-page check sees the
        // page that was loaded.
        if (currentThemePage.getPageCount() == currentThemePage.getPageIndex()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void updateList() {
        // Re-reads the stored package info on every resume, so check marks follow changes made on
        // other screens.
        mUiDataServer = getServerUi();
        for (TUiTheme tUiTheme : mUiThemeList) {
            String fileUrl = tUiTheme.getFileUrl();
            String fileName = getFileName(fileUrl);
            String mSaveUrl = mFilePath + fileName;
            File file = new File(mSaveUrl);
            if (file.exists()) {
                tUiTheme.setProgress(100);
            }

            String crc = tUiTheme.getCrc();
            // Hidden faces keep their check state unchanged.
            if (isInUnShowList(crc)) {
                continue;
            }

            if (isShowSelect) {
                tUiTheme.setCheck(mUiDataServer != null && crc.equals(String.valueOf(mUiDataServer.getImgCrcId())));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void refreshData() {
        // Unlike updateList, every entry is rechecked against mUiDataServer, whose CRC id was just
        // set to chekSum, so only the new face stays checked.
        for (TUiTheme tUiTheme : mUiThemeList) {
            String fileUrl = tUiTheme.getFileUrl();
            String fileName = getFileName(fileUrl);
            String mSaveUrl = mFilePath + fileName;
            File file = new File(mSaveUrl);
            if (file.exists()) {
                tUiTheme.setProgress(100);
            }
            String crc = tUiTheme.getCrc();
            tUiTheme.setCheck(mUiDataServer != null && crc.equals(String.valueOf(mUiDataServer.getImgCrcId())));
        }
        mAdapter.notifyDataSetChanged();
    }


    private boolean isInUnShowList(String currentCrc) {
        // Compares strings one by one; an empty list means nothing is hidden.
        if (mUnshowList.isEmpty()) return false;
        boolean removeCondition = false;
        for (String localCrc : mUnshowList) {
            if (currentCrc.equals(localCrc)) {
                removeCondition = true;
                break;
            }
        }
        return removeCondition;
    }

    /**
     * Takes the last segment after "/". Example: "files/dials/face01.bin" gives "face01.bin"; only
     * a path that splits to no parts, such as "/", yields "ui.bin".
     */
    private String getFileName(String filePath) {
        String[] strings = filePath.split("/");
        String defaultName = "ui.bin";
        if (strings.length > 0) {
            defaultName = strings[strings.length - 1];
        }
        return defaultName;
    }

    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * The device progress, transfer steps, battery level and disconnect actions that
     * mCountDownBroadcaster handles.
     */
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("battery_big_data_tarn");
        filter.addAction("big_data_content_progress");
        filter.addAction("update_ui_callback_05");
        filter.addAction("UPDATE_UI_CALLBACK_01");
        filter.addAction("update_ui_data_send_finish");
        filter.addAction("update_ui_callback_02");
        filter.addAction("update_ui_send_block");
        filter.addAction("UPDATE_UI_CALLBACK_03");
        filter.addAction("battery_update_level");
        filter.addAction("bbc_disconnected_device_success");
        filter.addAction("disconnected_device_code_257");
        filter.addAction("disconnected_device_code_133");
        return filter;
    }

    public void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    enum UpdateState {
        START, LOADING, FINISH_FAIL, FINISH_SUCCESS,
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColorLight(this, Color.parseColor("#F0F0F3"));
        // Registers here and unregisters in onPause, so broadcasts sent while the screen is paused
        // are not received.
        registerBroadcast();
        updateList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBroadcast();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick runs after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (transferDialog != null && transferDialog.isShowing()) {
            transferDialog.disMissDialog();
            transferDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Times at which transfer progress reached 1 % and 6 %, used for the duration estimate in the
     * receiver.
     */
    long systemcurrent_1 = 0;
    long systemcurrent_6 = 0;

    private boolean writeResponseBodyToDisk(ResponseBody body, File destinationFile) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // Copies the body in 4096-byte chunks until read returns -1.
            byte[] fileReader = new byte[4096];
            body.contentLength();
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(destinationFile);

            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            Logger.t(TAG).e("file download,err: " + e.getMessage());
            return false;
        } finally {
            // A failure while closing also returns false, replacing the true from the try block.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Logger.t(TAG).e("file download,IOException,err: " + e.getMessage());
                return false;
            }
        }
    }


    /**
     * mkdir creates only the last directory level, so the parent of mFilePath has to exist
     * already.
     */
    private void creatFile() {
        File file = new File(mFilePath);
        if (!file.exists()) {
            file.mkdir();
        }
    }


    @Override
    public void onItemClick(View view, TUiTheme tUiTheme, int position) {
        // Reads the face by position from mUiThemeList rather than using the passed object; the
        // duplicate first entry keeps positions and indexes aligned.
        TUiTheme uiTheme = mUiThemeList.get(position);
        onProgressUiTheme = mUiThemeList.get(position);
        String downUIUrl = uiTheme.getFileUrl();
        String previewUrl = uiTheme.getPreviewUrl();
        String fileName = getFileName(downUIUrl);
        Logger.t(TAG).i("UpdateWatchUiActivity:fileName->" + fileName);
        // The local file is named after the download URL's last segment, the same rule
        // updateImageList uses to mark downloads.
        mUiFilePath = mFilePath + fileName;
        transferDialog.setImageViewUrl(previewUrl);
        transferDialog.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.t(TAG).i("=====>>>>>state = " + state);
                switch (state) {
                    case START:
                        // Connection state comes from a stored preference flag.
                        if (!isConnected()) {
                            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Set before any download so the rest of the app sees an upload in
                        // progress; cleared by the finish button or when the upload cannot go on.
                        HBandApplication.isUpdatingUI = true;
                        state = UpdateState.LOADING;
                        File destinationFile = new File(mUiFilePath);
                        Logger.t(TAG).i("=====>>>>>Progress = " + uiTheme.getProgress());
                        // Progress 100 means the file is already on disk, so the flow goes
                        // straight to the battery read.
                        if (uiTheme.getProgress() != 100) {
                            transferDialog.setCanceledOnTouchOutside(true);
                            downloadOad(downUIUrl, destinationFile);
                        } else {
                            isStartReadBattery = true;
                            mBatterHandler.readBattery();
                        }
                        break;
                    case FINISH_FAIL:
                    case FINISH_SUCCESS:
                        // After either result the button closes the dialog and clears the global
                        // flag.
                        transferDialog.disMissDialog();
                        HBandApplication.isUpdatingUI = false;
                        break;
                }
            }
        });
        showDialog();
    }

    private boolean isLowBattery() {
        // Flag stored elsewhere in the app; read when enterUiMode decides whether to refuse the
        // transfer.
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    @BindString(R.string.count_down_seconds)
    String mStrSecond;
    @BindString(R.string.count_down_minute)
    String mStrMinute;

    /**
     * 启动表盘倒计时
     *
     * @param timeCount 剩余时间
     */
    private void createCountdown(long timeCount) {
        // Any previous countdown is cancelled first, so only one timer ticks.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(timeCount, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //传递时间单位为毫秒
                //转换成秒的单位
                int millis = (int) (millisUntilFinished / 1000);
                //计算 分
                int minute = millis / 60;
                //计算 秒
                int second = millis % 60;

                String minuteStr = mStrMinute;
                String secondStr = mStrSecond;
                // A dialog cleared in onDestroy is recreated here if a tick still arrives.
                if (transferDialog == null) {
                    transferDialog = new ServerDialogTransferDialog(ServerDialNewActivity.this);
                }
            }

            @Override
            public void onFinish() {

            }
        };
        mCountDownTimer.start();

    }

    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "battery_big_data_tarn":
                    byte[] bleByteCmd = intent.getByteArrayExtra("ble_cmd");
                    Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(bleByteCmd));
                    if (bleByteCmd == null) {
                        return;
                    }
                    // The second byte selects the reply type: 0x01 answers the package info sent
                    // by enterUiMode, 0x03 is only logged.
                    int bleByteOne = bleByteCmd[1];
                    if (bleByteOne == 0x01) {
                        mBigDataHandler.handleBigTranBaseInfo(bleByteCmd);
                        //可以升级状态
                        if (mBigDataHandler.isEnterUiModle()) {
                            Logger.t(TAG).i("进入UI升级状态成功:" + mUiFilePath);
                            Uri uri = Uri.fromFile(new File(mUiFilePath));
                            mBigDataHandler.startUI(uri, true, watchUIType, false);
                        } else {
                            state = UpdateState.FINISH_FAIL;
                            transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_TRANSFER);
                            Logger.t(TAG).i("进入UI升级状态失败");
                            // The fourth byte tells why the device refused: 0x03 shows the
                            // low-battery toast, 0x04 is only logged, anything else shows the
                            // failure toast.
                            if (bleByteCmd[3] == 0x03) {
                                String strLowBatt = isLowBattery1 + "," + isLowBattery2;
                                Toast.makeText(mContext, strLowBatt, Toast.LENGTH_SHORT).show();
                            } else if (bleByteCmd[3] == 0x04) {
                                Logger.t(TAG).i("设备主动上报,检测到异常");
                            } else {
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (bleByteOne == 0x03) {
                        mBigDataHandler.handleBigTranBaseInfo(bleByteCmd);
                        // Little-endian 16-bit value from bytes 17 and 18. Example: 0x34 and 0x12
                        // give 0x1234, 4660.
                        int checkSumGet = bleByteCmd[17] & 0xff;
                        int checkSumGetTwo = (bleByteCmd[18] << 8) & 0xffff;
                        int checkSum = checkSumGet | checkSumGetTwo;
                        Logger.t(TAG).i("backCrc:" + checkSum);
                    }
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    // Only a battery read started on this screen continues to enterUiMode, and the
                    // flag is cleared so it does so once.
                    if (!isStartReadBattery) {
                        break;
                    }
                    isStartReadBattery = false;
                    enterUiMode();
                    break;
                case "update_ui_callback_05":
                    Logger.t(TAG).i("片外flash有回调-05");
                    // Clears as many bytes as the file has, starting at the stored receive
                    // address.
                    mBigDataHandler.huiTopSettingClearData((int) dataReceiveAddress, mFileLength);
                    break;
                case "UPDATE_UI_CALLBACK_01":
                    Logger.t(TAG).i("UI擦除结束了回调-01");
                    break;
                case "update_ui_data_send_finish":
                    Logger.t(TAG).i("内容传送结束-发送02");
                    // After all content is sent, the end command is sent; the device's
                    // "update_ui_callback_02" answer then triggers the checksum command.
                    mBigDataHandler.huiTopSettingEndData();
                    break;
                case "update_ui_callback_02":
                    Logger.t(TAG).i("发送结束回调-02:" + chekSum);
                    mBigDataHandler.huiTopSettingCheckSum(chekSum);
                    break;
                case "UPDATE_UI_CALLBACK_03":
                    //Timer稍后再Cancel
                    byte[] bleByteCmd2 = intent.getByteArrayExtra("ble_cmd");
                    // Little-endian CRC from bytes 1 and 2; the mask drops the sign of the shifted
                    // high byte.
                    int backCrc15 = bleByteCmd2[1] & 0xff;
                    int backCrc28 = (bleByteCmd2[2] << 8) & 0xffff;
                    int backCrc = backCrc15 | backCrc28;
                    Logger.t(TAG).i("发送结束回调-03:" + ConvertHelper.byte2HexForShow(bleByteCmd2) + ",backCrc=" + backCrc + ",chekSum=" + chekSum);
                    // A match marks the new face as installed: the stored CRC id is updated,
                    // package info re-read, history saved and grid checks refreshed.
                    if (backCrc == chekSum) {
                        mUiDataServer.setImgCrcId(chekSum);
                        state = UpdateState.FINISH_SUCCESS;
                        mBigDataHandler.readBigTranBaseInfoServer();
                        transferDialog.updateViewUpLoadFinish();
                        saveOrUpdateServerHistoryDialFace();
                        refreshData();
                        // The finish view shows briefly before the dialog closes 100 ms later.
                        mHandler.postDelayed(() -> {
                            transferDialog.disMissDialog();
                        }, 100);
                        Toast.makeText(mContext, mStrUploadSuccess, Toast.LENGTH_SHORT).show();
                    } else {
                        state = UpdateState.FINISH_FAIL;
                        Logger.t(TAG).e("UpdateWatchUiActivity:CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        // On a CRC mismatch the device screen style is set back to 0 and the error
                        // view is shown.
                        new ScreenStyleHanlder(mContext).settingScreenStyle(0);
                        transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_TRANSFER);
                    }
                    // The countdown is cancelled after both outcomes.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    break;
                case "update_ui_send_block":
                    Logger.t(TAG).i("内容传送超时中断");
                    state = UpdateState.FINISH_FAIL;
                    transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_TRANSFER);
                    break;
                case "big_data_content_progress":
                    final int currentBlock = intent.getIntExtra("current_block", 0);
                    final int allBlock = intent.getIntExtra("all_block", 0);
                    // Example: block 30 of 500 gives 6 %; integer division means a percentage can
                    // repeat across several broadcasts.
                    int percent = currentBlock * 100 / allBlock;
                    if (percent == 1) {
                        systemcurrent_1 = System.currentTimeMillis();
                        // Resetting the 6 % time at 1 % lets the estimate run once per transfer,
                        // on the first broadcast at 6 %.
                        systemcurrent_6 = 0;
                    } else if (percent == 6) {
                        if (systemcurrent_6 == 0) {
                            systemcurrent_6 = System.currentTimeMillis();
                            // 1 % to 6 % covers a twentieth of the transfer. Example: 6000 ms
                            // gives 120000 ms; at or under five minutes this grows by half to
                            // 180000 ms.
                            long time_second = (systemcurrent_6 - systemcurrent_1) * 20;
                            Logger.t(TAG).i("systemcurrent_6:" + systemcurrent_6);
                            Logger.t(TAG).i("systemcurrent_1:" + systemcurrent_1);
                            Logger.t(TAG).i("time_second:" + time_second);
                            if (time_second <= 5 * 60 * 1000) {
                                time_second = (long) (time_second * 1.5);
                            }
                            createCountdown(time_second);
                        }
                    }
                    transferDialog.updateProgress(currentBlock, allBlock);
                    break;
                case "disconnected_device_code_133":
                case "disconnected_device_code_257":
                case "bbc_disconnected_device_success":
                    // A disconnect during an open dialog shows the disconnect error and allows a
                    // restart; without a dialog the screen closes.
                    if (transferDialog != null && transferDialog.isShowing()) {
                        state = UpdateState.START;
                        transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_DISCONNECT);
                    } else {
                        finish();
                    }
                    break;

            }
        }
    };

    @BindString(R.string.command_network_err)
    String mStrNetWork;
    @BindString(R.string.command_setting_success)
    String mStrUploadSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.oad_button)
    String mStrStartUpload;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_time_surplus)
    String mStrSurplusTime;
    @BindString(R.string.ai_ui_not_finish)
    String mStrNotFinishUpload;

    private void saveOrUpdateServerHistoryDialFace() {
        // Runs on the thread pool and builds the history record from onProgressUiTheme as it is
        // when the task runs.
        HBThreadPools.getInstance().execute(() -> {
            String mac = SpUtil.getString(mContext, "ble_last_connect_address", "");
            String onProgressUiCrc = onProgressUiTheme.getCrc();
            String binProtocol = onProgressUiTheme.getBinProtocol();
            String dialShape = onProgressUiTheme.getDialShape();
            String previewUrl = onProgressUiTheme.getPreviewUrl();
            String fileUrl = onProgressUiTheme.getFileUrl();
            String fileUrlName = getFileName(fileUrl);
            String filePath = mFilePath + fileUrlName;
            ServerHistoryDialFace serverHistoryDialFace = new ServerHistoryDialFace(mac, onProgressUiCrc, binProtocol, dialShape, fileUrl, previewUrl, filePath, fileUrlName);
            SqlHelperUtil.getInstance().saveOrUpdateServerHistoryDialFace(serverHistoryDialFace);
            // Refreshes the history flag after the save so the stored value reflects the new
            // entry.
            isHaveDBData = SqlHelperUtil.getInstance().hasHistoryServerDial();
        });
    }

}
