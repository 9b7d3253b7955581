/*
 * Lists watch dials fetched page by page from a server for the connected band's dial shape, and
 * installs the one the user picks. initData reads cached device info from preferences, builds a
 * set of CRCs to hide, and requests page 1. Each page goes through updateImageList, which filters
 * and appends into the static mUiThemeList that backs the grid adapter. Tapping a dial opens the
 * transfer dialog; its button starts a battery read, and the battery broadcast continues into
 * afterGetBattery, which downloads the file if needed and then calls startTransfer. The transfer
 * deletes the device's server dial files one at a time, inserts the new file, re-reads the
 * device's dials, switches to the server dial and records it in history, with
 * HBandApplication.isUpdatingUI set while this runs.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.orhanobut.logger.Logger;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.adapter.DialFaceAdapter;
import com.evmero.hband.ble.JLWatchFaceManager;
import com.evmero.hband.ble.ServerDialConfig;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.TUIThemePage;
import com.evmero.hband.httputil.bean.TUiTheme;
import com.evmero.hband.j_l.dial.TestError;
import com.evmero.hband.j_l.dial.WatchManager;
import com.evmero.hband.j_l.dial.fattask.FatInsertWatchTask;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.HttpCache;
import com.evmero.hband.modle.ServerHistoryDialFace;
import com.evmero.hband.modle.UIDataServer;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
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
 * 杰理服务器表盘
 */
public class ServerJLDialNewActivity extends BaseActivity implements DialFaceAdapter.OnItemClickListener {
    private static final String TAG = "ServerJLDialNewActivity";
    /**
     * Static, so it is shared across instances; initData clears it before the adapter is built on
     * it. The adapter reads this list directly, so any add or remove here needs
     * notifyDataSetChanged to show.
     */
    public static List<TUiTheme> mUiThemeList = new ArrayList<>();

    @BindView(R.id.rvDialFaces)
    RecyclerView rvDialFaces;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.btnReload)
    Button btnReload;

    @BindView(R.id.tvLoadingState)
    TextView tvLoadingState;
    @BindView(R.id.ivLoading)
    ImageView ivLoading;
    @BindView(R.id.ivHistory)
    ImageView ivHistory;
    @BindView(R.id.btn2Top)
    ImageView btn2Top;
    /**
     * Loading and failure panel. While it is VISIBLE, isShowLoading returns true, and both
     * load-more and the scroll-to-top button logic do nothing.
     */
    @BindView(R.id.clLoading)
    View vLoading;

    private final Context mContext = this;
    /**
     * Local path of the dial file to send. onItemClick and afterGetBattery build it from mFilePath
     * plus the last URL segment, and startTransfer hands it to deleteOldDialAndUpdate.
     */
    public String mUiFilePath = null;
    /**
     * Starts as the app's dial storage root and becomes root + dialDirName + separator in
     * initData; every local dial path is this plus a file name.
     */
    String mFilePath = "";

    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;//设备不支持，文件过大
    @BindString(R.string.ai_ui_loading)
    String mStrWatchUILoading;//加载中
    @BindString(R.string.ai_dial_market_loading_faild)
    String mStrWatchUILoadFail;//加载失败
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected; //未连接
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.count_down_minute)
    String mStrMinute;//分
    @BindString(R.string.count_down_seconds)
    String mStrSecond;
    @BindString(R.string.ai_ui_not_finish)
    String mStrNotFinishUpload;//未完成传输
    @BindString(R.string.ai_ui_time_surplus)
    String mStrSurplusTime;//预计剩余时间
    @BindString(R.string.oad_button)
    String mStrStartUpload;//开始传输
    @BindString(R.string.command_setting_success)
    String mStrUploadSuccess;//传输成功
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;//传输失败
    @BindString(R.string.command_network_err)
    String mStrNetWork;//网络有误
    /**
     * CRCs as decimal strings of dials to leave out: the ids from the exits_watchid extra and the
     * image CRC ids of cached packages other than the selected one. isInUnshowList compares the
     * server's crc string to these by exact equality.
     */
    List<String> mUnshowList = new ArrayList<>();
    /**
     * Last page returned by the server; its pageIndex and pageCount decide when load-more stops.
     * It is null until the first response.
     */
    TUIThemePage currentThemePage;
    /**
     * Main-thread handler for the 30 s loading timeout, the delayed delete steps, the delayed
     * insert and the final dialog dismiss. showDialog clears every pending callback on it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    BatteryHandler mBatterHandler;

    /**
     * Package index from the select_package extra (default 1), read in getServerUi to pick one
     * cached UIDataServer.
     */
    int selectPackage = 1;
    /**
     * From the customUIType extra; it chooses the local subfolder name through EWatchUIType and is
     * not part of the server query.
     */
    int customUIType = 0;

    String dialDirName = "dial";
    /**
     * Derived from the device dial shape by getFormShape when cached info exists; it stays
     * ROUND_240 otherwise.
     */
    EWatchUIType watchUIType = EWatchUIType.ROUND_240;

    /**
     * Dialog step. showDialog resets it to START, and afterGetBattery transfers from START and
     * closes the dialog from either FINISH value.
     */
    UpdateState state = UpdateState.START;


    /**
     * Cached device info for the selected package, or null. When null, initData sends no page
     * request, so the 30 s timeout turns the spinner into the failure view.
     */
    UIDataServer mUiDataServer;
    ServerDialConfig serverDialConfig;
    /**
     * Created in initData and replaced by the title-tap handler. It shows the preview and download
     * and transfer progress, and serves as the progress listener of the insert task.
     */
    private ServerDialogTransferDialog transferDialog;

    /**
     * Dials requested per server page, sent as pageSize.
     */
    public static final int PAGE_SIZE = 24;
    /**
     * Header row given to the adapter; the span lookup makes position 0 take the full row.
     */
    private View mHeaderView;

    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_server_dial_new, null);
    }
    private DialFaceAdapter mAdapter;

    /**
     * Both values are copied from the cached device info in initData and onLoadBut.
     */
    long dataReceiveAddress;
    long dataCanSendLength;
    /**
     * Ids from the exits_watchid extra, which may be null; each is added to mUnshowList as a
     * string.
     */
    int[] exitsWatchIds;
    /**
     * From the is_show_select extra. When true, updateImageList checks the dial whose file name
     * equals the current server dial name, ignoring case.
     */
    boolean isShowSelect;//是否显示选择框

    @Override
    public void initData() {
        // Order matters here: the shared list is emptied before the adapter wraps it, mFilePath
        // gets dialDirName before any file lookup, and mUnshowList is filled before the first page
        // request is sent.
        mUiThemeList.clear();
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.view_header, null);

        //当前正在显示的服务器表盘名称
        currentDialName = JLWatchFaceManager.getInstance().getCurrentServerDialName();
        Logger.t(TAG).i("当前的服务器表盘名称 = " + currentDialName);
        // Pull-to-refresh is off; only load-more at the bottom asks for further pages.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        // The history check runs on a pool thread, which is why isHaveDBData is volatile.
        HBThreadPools.getInstance().execute(() -> {
            isHaveDBData = SqlHelperUtil.getInstance().hasHistoryServerDial();
        });

        // If the device file system is not ready, this asks JLWatchFaceManager to fetch dial info
        // again. updateDialPreViews filters nothing until the system dial list has been read.
        initDialData();
        mBatterHandler = new BatteryHandler(mContext);
        mFilePath = new FileUtilQ(mContext).getWatchDialLocalPath();
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        exitsWatchIds = getIntent().getIntArrayExtra("exits_watchid");
        isShowSelect = getIntent().getBooleanExtra("is_show_select", false);


        customUIType = getIntent().getIntExtra("customUIType", 0);
        EWatchUIType eWatchUIType = EWatchUIType.getEWatchUIType(customUIType);
        dialDirName = eWatchUIType.getName();
        //表盘文件存放目录
        mFilePath = mFilePath + dialDirName + File.separator;
        File destDir = new File(mFilePath);
        // mkdirs also creates any missing parent folders.
        if (!destDir.exists()) destDir.mkdirs();

        Logger.t(TAG).d("=============== dialDirName =>>>>>" + dialDirName);

        mAdapter = new DialFaceAdapter(this, mUiThemeList);
        rvDialFaces.setAdapter(mAdapter);
        mAdapter.setHeaderView(mHeaderView);
        // Three dials per row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvDialFaces.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Positions 0 and size+1 take all three columns; every other position takes one.
            // Example: with 10 items in mUiThemeList, positions 0 and 11 are full width and
            // positions 1 to 10 fill the grid three per row.
            @Override
            public int getSpanSize(int position) {
                return position == mUiThemeList.size() + 1 || position == 0 ? manager.getSpanCount() : 1;
            }
        });
        mUiDataServer = getServerUi();
        Logger.t(TAG).d("mUiDataServer = " + mUiDataServer);
        // Stays -1 when no package matched, so the loop below hides the image CRC of every cached
        // package whose id is not -1.
        int imgCrcId = -1;
        if (mUiDataServer != null) {
            imgCrcId = mUiDataServer.getImgCrcId();
        }
        if (exitsWatchIds != null && exitsWatchIds.length > 0) {
            for (int exitWatch : exitsWatchIds) {
                mUnshowList.add(String.valueOf(exitWatch));
            }
        }
        // Example: cached packages with image CRC ids 111 (selected) and 222 add only "222", so
        // the server dial with crc 222 is hidden while 111 can still be listed.
        List<UIDataServer> dataServerList = getServerUIList();
        if (dataServerList != null && !dataServerList.isEmpty()) {
            for (UIDataServer uiDataServer : dataServerList) {
                //用于排除在flash中已经存在的表盘
                int currentImgCrcId = uiDataServer.getImgCrcId();
                if (currentImgCrcId != imgCrcId) {
                    mUnshowList.add(String.valueOf(currentImgCrcId));
                }
            }
        }
        transferDialog = new ServerDialogTransferDialog(this);
        //显示加载动画，获取数据
        startImageAnimation();

        // The dial shape drives the server query, the EWatchUIType and the ServerDialConfig
        // lookup, and the first request always asks for page 1.
        if (mUiDataServer != null) {
            dataReceiveAddress = mUiDataServer.getDataReceiveAddress();
            dataCanSendLength = mUiDataServer.getDataCanSendLength();
            int dialShape = mUiDataServer.getDeviceDialShape();
            watchUIType = getFormShape(dialShape);
            serverDialConfig = ServerDialConfig.getServerDialConfigByServerFlag((byte) dialShape);
            currentPageIndex = 1;
            getServerDialWithPager(mUiDataServer, 1);
        }

        initListener();
        btnReload.setBackgroundResource(TintImgUtils.Companion.getInstance().isGreenTheme() ? R.drawable.btn_square_fill_them1 : R.drawable.btn_square_fill);
        TintImgUtils.Companion.getInstance().tintAppThemeColor(btn2Top, R.drawable.btn_2_top);


        // Title taps are wired through BaseActivity's runOnDebugUIThread. Each tap passes
        // titleClickCount modulo 7 to showDialDialog.
        runOnDebugUIThread(() -> {
            findViewById(R.id.tvTitle).setOnClickListener((v) -> showDialDialog(titleClickCount % 7));
        });
    }

    /**
     * Incremented inside showDialDialog after the modulo value has already been taken, so the
     * first tap passes 0, the second 1, and the eighth 0 again.
     */
    int titleClickCount = 0;

    private volatile boolean isSqlActionDone = false;

    /**
     * Dial tapped last; afterGetBattery reads its URL and its download progress.
     */
    private TUiTheme currentClickDial = null;

    /**
     * Values 0 to 4 open a new transfer dialog in the ViewState with that ordinal, so ViewState
     * needs at least five constants. Value 5 shows the loading panel and starts the spinner; value
     * 6 shows the panel in its failed state. Example: the third tap passes 2 and shows
     * ViewState.values()[2]. The field is replaced, so later taps on dials use the new dialog.
     */
    private void showDialDialog(int tClickCount) {
        titleClickCount++;
        if (tClickCount >= 0 && tClickCount <= 4) {
            vLoading.setVisibility(View.INVISIBLE);
            ServerDialogTransferDialog.ViewState viewState = ServerDialogTransferDialog.ViewState.values()[tClickCount];
            if (transferDialog != null && transferDialog.isShowing()) {
                transferDialog.disMissDialog();
            }
            transferDialog = new ServerDialogTransferDialog(this);
            transferDialog.setCanceledOnTouchOutside(true);
            transferDialog.showDebugDialog(viewState);
        } else if (tClickCount == 5) {
            vLoading.setVisibility(View.VISIBLE);
            startImageAnimation();
        } else if (tClickCount == 6) {
            vLoading.setVisibility(View.VISIBLE);
            stopImageAnimation();
        }
    }

    public boolean isShowLoading() {
        return vLoading.getVisibility() == View.VISIBLE;
    }

    private void initListener() {

        findViewById(R.id.ivBack).setOnClickListener((v) -> finish());

        // Ignored while the loading panel is up. The index is advanced before the last-page check,
        // so on the last page it still grows but no request is sent and the footer shows no more
        // data.
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            if (isShowLoading()) return;
            currentPageIndex++;
            Logger.t(TAG).e("-onLoadMore- 下一页currentPageIndex = " + currentPageIndex);
            Logger.t(TAG).e("-onLoadMore- 当前Page：currentThemePage = " + currentThemePage);
            // Example: pageIndex 3 of pageCount 3 stops here; pageIndex 2 of 3 requests page 3.
            if (currentThemePage != null && (currentThemePage.getPageIndex() == currentThemePage.getPageCount())) {
                refreshLayout1.setNoMoreData(true);
            } else {
                getServerDialWithPager(mUiDataServer, currentPageIndex);
            }
        });
        ivHistory.setOnClickListener((v) -> {
            startActivity(new Intent(mContext, ServerJLHistoryDialActivity.class));
        });
        btn2Top.setOnClickListener((v) -> {
            rvDialFaces.smoothScrollToPosition(0);
        });
        // Hides the scroll-to-top button while dragging or flinging. Once scrolling stops, it
        // shows the button anywhere except the very top. A list too short to scroll fails the
        // first check and counts as at the bottom, so the button shows.
        rvDialFaces.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (isShowLoading()) return;
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    showOrDismissAnimation(false);
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    showOrDismissAnimation(false);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!rvDialFaces.canScrollVertically(1)) {
                        Logger.t(TAG + "-RV").e("-onScrollStateChanged-  到达底部");
                        showOrDismissAnimation(true);
                    } else if (!rvDialFaces.canScrollVertically(-1)) {
                        Logger.t(TAG + "-RV").e("-onScrollStateChanged-  到达顶部");
                        showOrDismissAnimation(false);
                    } else {
                        showOrDismissAnimation(true);
                    }
                }
            }
        });
    }

    /**
     * Returns early if the button already has the wanted visibility. Otherwise it slides the
     * button sideways by its own width over 300 ms, in from the right when showing and out to the
     * right when hiding. Visibility changes only in onAnimationEnd, so a call made during the
     * animation still sees the old state.
     */
    private void showOrDismissAnimation(boolean isShow) {
        if (isShow) {
            if (btn2Top.getVisibility() == View.VISIBLE) {
                Logger.t(TAG).i("-showOrDismissAnimation-当前可见不需要重复显示");
                return;
            }
        } else {
            if (btn2Top.getVisibility() != View.VISIBLE) {
                Logger.t(TAG).i("-showOrDismissAnimation-当前不可见不需要隐藏显示");
                return;
            }
        }
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, isShow ? 1.0f : 0.0f, Animation.RELATIVE_TO_SELF, (isShow) ? 0.0f : 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(300);//设置动画持续时间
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

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog, then resets isUpdatingUI to false whatever stage the
        // transfer had reached.
        if (transferDialog != null && transferDialog.isShowing()) {
            transferDialog.disMissDialog();
            transferDialog = null;
        }

        HBandApplication.isUpdatingUI = false;
        super.onDestroy();
    }


    /**
     * 1-based page index. initData sets it to 1, load-more increments it, and
     * getServerDialWithPager stores the page it actually requests.
     */
    private int currentPageIndex = 0;

    /**
     * Server dial name on the device when the screen opened.
     */
    private String currentDialName = "";
    /**
     * Whether history rows exist; written from pool threads in initData and
     * saveOrUpdateServerHistoryDialFace.
     */
    private volatile boolean isHaveDBData = false;


    /**
     * 获取服务器指定尺寸的表盘
     */
    private void getServerDialWithPager(UIDataServer uiDataServer, int startPageIndex) {
        // Page numbers below 1 are raised to 1. The query holds the cached shape, bin protocol and
        // max file length, plus device number, firmware version, app type and paging. On success
        // the page is cached in preferences and appended through updateImageList.
        if (startPageIndex <= 1) {
            startPageIndex = 1;
        }
        currentPageIndex = startPageIndex;
        String deviceMac = BleInfoUtil.getDeviceNumber(mContext);
        String deviceVersion = SpUtil.getString(mContext, "info_oadverison_fortest", "00.00.00.00");
        String appVersionCode = BaseUtil.getAppVersion(mContext);
        int deviceDialShape = uiDataServer.getDeviceDialShape();
        int binProtocol = uiDataServer.getBinDataType();
        int deviceMaxSupportDialSize = uiDataServer.getDataCanSendLength();
        Map<String, String> mapParams = new ArrayMap<>();
        mapParams.put("dialShape", deviceDialShape + "");
        mapParams.put("binProtocol", binProtocol + "");
        mapParams.put("maxLength", deviceMaxSupportDialSize + "");
        mapParams.put("deviceNumber", deviceMac);
        mapParams.put("deviceVersion", deviceVersion);
        mapParams.put("appType", HBandApplication.httpAppType);
        mapParams.put("pageIndex", startPageIndex + "");
        mapParams.put("pageSize", PAGE_SIZE + "");

        Subscriber<Response<TUIThemePage>> subscriber = new Subscriber<Response<TUIThemePage>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("getThemeInfo onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("getThemeInfo onError");
                StackTraceElement[] stackTraces = e.getStackTrace();
                for (StackTraceElement stackTraceElement : stackTraces) {
                    Logger.t(TAG).i("onErr:" + stackTraceElement);
                }
                stopImageAnimation();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onNext(Response<TUIThemePage> response) {

                Logger.t(TAG).e("=============================>>>> watchUIType = " + watchUIType + "  customUIType = " + customUIType);

                //移除显示加载异常视图的延时任务
                mHandler.removeCallbacks(mRunnable);
                // The timeout is removed before this check, so a null response leaves the spinner
                // running with no timeout.
                if (response != null) {

                    currentThemePage = response.body();
                    List<TUiTheme> uiThemeList = currentThemePage.getResults();
                    // cache_http_updateui is overwritten on every page, so it holds only the
                    // latest page's results with its query and fetch time.
                    HttpCache httpCache = new HttpCache(mapParams, System.currentTimeMillis(), uiThemeList);
                    String httpCacheJsonStr = new Gson().toJson(httpCache);
                    Logger.t(TAG).i("httpCacheJsonStr:" + httpCacheJsonStr + ",uiThemeList size=" + uiThemeList);
                    SpUtil.saveString(mContext, "cache_http_updateui", httpCacheJsonStr);
                    // This runs before the emptiness check. An empty page leaves the loading panel
                    // up, and showNoMoreDials turns it into the no-dials state when both pageCount
                    // and counts are 0.
                    updateImageList(uiThemeList);

                    if (currentThemePage.getPageCount() == 0 && currentThemePage.getCounts() == 0) {
                        showNoMoreDials();
                    }


                    Logger.t(TAG).i("获取表盘-- 第[" + currentThemePage.getPageIndex() + "/" + currentThemePage.getPageCount() + "]页，获取" + currentThemePage.getResults().size() + "个表盘-共" + currentThemePage.getCounts() + "个表盘，当前显示" + mUiThemeList.size() + "个表盘");

                    // Last page reached; updateImageList also finishes load-more with no more data
                    // when the page was not empty.
                    if (currentThemePage.getPageIndex() == currentThemePage.getPageCount()) {
                        refreshLayout.setNoMoreData(true); // 表示没有更多数据了
                    }
                }

            }
        };
        HttpUtil.getInstance(appVersionCode).getUiThemeWithPage(mapParams, subscriber);

    }


    /**
     * Appends one server page to mUiThemeList. An empty page shows the loading panel, hides the
     * list and history icon, and returns. Each dial is set to progress 100 if its file already
     * exists locally, and this happens before the hide check, so hidden dials are marked too. A
     * dial is skipped when its crc is in mUnshowList; otherwise it is optionally checked and
     * appended. updateDialPreViews then drops dials already on the device.
     */
    private void updateImageList(List<TUiTheme> uiThemeList) {
        rvDialFaces.getLayoutManager().onSaveInstanceState();
        if (uiThemeList != null && !uiThemeList.isEmpty()) {
            vLoading.setVisibility(View.GONE);
            ivHistory.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            vLoading.setVisibility(View.VISIBLE);
            ivHistory.setVisibility(View.INVISIBLE);
            refreshLayout.setVisibility(View.GONE);
            return;
        }

        // hasHead is true when earlier pages already added dials, so it is false only on the first
        // non-empty page.
        boolean hasHead = true;
        if (mUiThemeList.isEmpty()) hasHead = false;
        boolean finalHasHead = hasHead;


        for (TUiTheme uiTheme : uiThemeList) {
            //表盘文件地址
            String imgUrl = uiTheme.getFileUrl();
            //服务器文件名称
            String fileName = getFileName(imgUrl);
            Logger.t(TAG).i("----fileName = " + fileName);
            String WatchDialLocalPathByFileName = mFilePath + fileName;
            File newFile = new File(WatchDialLocalPathByFileName);
            if (newFile.exists())
                uiTheme.setProgress(100);//存在就知道已经下载
            String crc = uiTheme.getCrc();
            if (isInUnshowList(crc)) {
                Logger.t(TAG).i("unshow crc:" + crc + "----fileName = " + fileName);
                continue;
            }
            if (isShowSelect) {
                boolean isCheck = fileName.equalsIgnoreCase(JLWatchFaceManager.getInstance().getCurrentServerDialName());
                uiTheme.setCheck(isCheck);
            }
            mUiThemeList.add(uiTheme);
        }

        // On the first non-empty page the first dial is inserted twice. Example: a page of [A, B,
        // C] becomes [A, A, B, C], with the same object at indexes 0 and 1. If every dial was
        // hidden, the list stays empty and this is skipped.
        if (!finalHasHead && !mUiThemeList.isEmpty()) {
            ArrayList<TUiTheme> tUiThemes = new ArrayList<>(mUiThemeList);
            mUiThemeList.clear();
            mUiThemeList.add(tUiThemes.get(0));
            mUiThemeList.addAll(tUiThemes);
        }

        for (TUiTheme tUiTheme : mUiThemeList) {
            Logger.t(TAG).i("----tUiTheme = " + tUiTheme);
        }

        mAdapter.setOnItemClickListener(this);
        updateDialPreViews();
        mAdapter.notifyDataSetChanged();

        // This reads the page that onNext stored just before calling here.
        if (currentThemePage.getPageCount() == currentThemePage.getPageIndex()) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Refused with a toast when not connected, or when MainActivity.isReadTenMinuteData or
     * HBandApplication.isDetectDisEnable() is true. Otherwise it arms isStartReadBattery for 5 s
     * and requests a read. The battery_update_level broadcast is acted on only while the flag is
     * set; if none arrives in time the flag drops and another tap can retry.
     */
    private void startReadBattery() {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        isStartReadBattery = true;
        batterReadHandler.removeCallbacksAndMessages(null);
        batterReadHandler.postDelayed(() -> {
            isStartReadBattery = false;
        }, 5000);
        mBatterHandler.readBattery();
    }

    private final Handler batterReadHandler = new Handler(Looper.getMainLooper());

    /**
     * True while a battery reply is awaited; the dialog button ignores taps while it is set.
     */
    private boolean isStartReadBattery = false;

    /**
     * Reached from afterGetBattery and again after a finished download, so the connection and busy
     * checks run at that later moment too.
     */
    private void startTransfer() {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the delete-then-insert chain begins. It is cleared when the insert reports
        // back, on download error, on a failed delete, on low battery and in onDestroy.
        HBandApplication.isUpdatingUI = true;
        deleteOldDialAndUpdate(mUiFilePath);
    }

    /**
     * Dial whose download progress and history record are tracked. It is set together with
     * currentClickDial on each tap, so later progress updates go to whichever dial was tapped
     * last.
     */
    TUiTheme onProgressUiTheme;


    /**
     * Checks connection and busy state and remembers the tapped dial. It returns early if the
     * dial's URL contains the device's current server dial name, ignoring case. Otherwise it sets
     * the local path and preview, wires the dialog button and shows the dialog; nothing is sent
     * until the button triggers a battery read.
     */
    @Override
    public void onItemClick(View view, TUiTheme uiTheme, int position) {
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        currentClickDial = mUiThemeList.get(position);


        List<FatFile> fatFiles = JLWatchFaceManager.getInstance().getServerFatFiles();
        for (FatFile fatFile : fatFiles) {
            Logger.t(TAG).e("-onItemClick-  杰理文件系统->>>> 市场表盘 = " + fatFile.getName());
        }

        onProgressUiTheme = mUiThemeList.get(position);
        String fileUrl = currentClickDial.getFileUrl();
        Logger.t(TAG).e("-onItemClick-:fileUrl = " + fileUrl);
        String selectDialName = JLWatchFaceManager.getInstance().getCurrentServerDialName();
        Logger.t(TAG).e("-onItemClick-:currentServerDialName = " + selectDialName);

        // Example: current name "dial_a.bin" and a URL ending in "/DIAL_A.bin" match after
        // lowercasing, so the tap is ignored. An empty name would be contained in every URL, which
        // the isEmpty test excludes.
        if (selectDialName != null && fileUrl.toLowerCase().contains(selectDialName.toLowerCase()) && !TextUtils.isEmpty(selectDialName)) {
            ToastUtils.showDebug("表盘相同");
            return;
        }

        String imgUrl = currentClickDial.getPreviewUrl();
        Logger.t(TAG).i("UpdateWatchUiActivity:imgUrl->" + imgUrl);

        //文件名
        String fileName = getFileName(fileUrl);
        Logger.t(TAG).i("UpdateWatchUiActivity:fileName->" + fileName);
        //要传输的文件本地文件名
        mUiFilePath = mFilePath + fileName;
        transferDialog.setImageViewUrl(imgUrl);

        transferDialog.setOnClick((v) -> {
            // Progress text 100 means the dialog already shows a finished state, so the button
            // only closes it.
            int progressText = transferDialog.getProgressText();
            if (progressText == 100) {
                transferDialog.disMissDialog();
                return;
            }
            if (isStartReadBattery) return;
            startReadBattery();
        });
        showDialog();
    }

    /**
     * Resets state to START and the dialog to its start-upload view. It also drops every pending
     * mHandler callback, including the 30 s loading timeout and any delayed delete, insert or
     * dismiss step.
     */
    private void showDialog() {
        state = UpdateState.START;
        transferDialog.updateViewStartUpload();
        transferDialog.setTransferBtnEnable(true);
        mHandler.removeCallbacksAndMessages(null);
        transferDialog.showDialog();
    }

    //下载文件的回调
    final OnDownLoadProgressListener mProgressListener = new OnDownLoadProgressListener() {
        @Override
        public void update(final long bytesRead, final long contentLength, boolean done) {
            runOnUiThread(() -> {
                if (contentLength <= 0) return;
                int progress = (int) ((bytesRead * 100) / contentLength);
                onProgressUiTheme.setProgress(progress);
                transferDialog.updateDownloadProgress(progress);
                mAdapter.notifyDataSetChanged();
            });
        }
    };


    /**
     * Disables the transfer button and downloads the URL into file, reporting progress through
     * mProgressListener. After a complete write it re-enables the button and calls startTransfer
     * on the UI thread. A failed write deletes the partial file, clears isUpdatingUI and shows the
     * network error view. A request error clears the flag and shows that view with a toast.
     */
    public void downloadOad(String Url, final File file) {
        // Makes sure the dial folder exists before the file is opened for writing.
        createFile();
        //subscriber 获得ResponseBody,然后通过IO流的形式写入文件.
        Subscriber<Response<ResponseBody>> subscriber = new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).e("download ui,completed...");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("download ui,err...");
                HBandApplication.isUpdatingUI = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_NETWORK);
                        Toast.makeText(mContext, mStrNetWork, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onNext(Response<ResponseBody> response) {
                Logger.t(TAG).e("download ui,writer...");

                boolean writtenToDisk = writeResponseBodyToDisk(response.body(), file);
                if (writtenToDisk) {
                    Logger.t(TAG).e("download ui,下载成功:" + "file = " + file.getAbsolutePath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            transferDialog.setTransferBtnEnable(true);
                            startTransfer();
                        }
                    });


                } else {
                    file.delete();
                    HBandApplication.isUpdatingUI = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            transferDialog.setTransferBtnEnable(true);
                            transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_NETWORK);
                        }
                    });
                }
            }
        };

        Logger.t(TAG).e("downloadFile");
        String appVersionCode = BaseUtil.getAppVersion(mContext);
        transferDialog.setTransferBtnEnable(false);
        HttpUtil.getInstance(appVersionCode).downloadFile(Url, mProgressListener, subscriber);
    }

    //写入到本地
    private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        // Copies the body stream into file in 4096-byte chunks until read returns -1. It returns
        // true only if copying, flushing and closing all succeed: an IOException in the copy or in
        // either close gives false, since a return in finally replaces the earlier true. The input
        // stream is closed before the output stream.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];

            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);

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
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                Logger.t(TAG).e("file download,IOException,err: " + e.getMessage());
                // 关闭失败时视为写入失败
                return false;
            }
        }
    }


    /**
     * Dialog steps; showDialog sets START and afterGetBattery branches on this value.
     */
    enum UpdateState {
        START,
        LOADING,
        FINISH_FAIL,
        FINISH_SUCCESS,
    }


    /**
     * mkdir creates only the last folder level, unlike the mkdirs call in initData.
     */
    private void createFile() {
        File uipath = new File(mFilePath);
        if (!uipath.exists()) {
            uipath.mkdir();
        }
    }


    /**
     * Linear search by exact string equality; crc must not be null because equals is called on it.
     * An empty list returns false at once.
     */
    private boolean isInUnshowList(String crc) {
        boolean isExit = false;
        if (mUnshowList.isEmpty()) return false;
        for (String oldCrc : mUnshowList) {
            if (crc.equals(oldCrc)) {
                isExit = true;
                break;
            }
        }
        return isExit;
    }

    /**
     * Posted by startImageAnimation with a 30 s delay and removed when a page response arrives. A
     * request with no response in 30 s therefore ends in the failure view.
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            stopImageAnimation();
        }
    };


    /**
     * Sets the drawable again so the cast gets a fresh AnimationDrawable to start; the resource
     * must be an animation list for the cast to hold. It also sets the loading text, hides the
     * reload button and BaseActivity's right image, and arms the 30 s timeout.
     */
    private void startImageAnimation() {
        //加载旋转动画
        mHandler.postDelayed(mRunnable, 30 * 1000);
        ivLoading.setImageResource(R.drawable.interface_more_loadicon);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        animationDrawable.start();

        tvLoadingState.setText(mStrWatchUILoading);
        btnReload.setVisibility(View.GONE);
        baseImgRight.setVisibility(View.INVISIBLE);
    }

    /**
     * Stops the spinner drawable before replacing it with the failure icon, then shows the failure
     * text and the reload button. It runs on request error and on the 30 s timeout.
     */
    private void stopImageAnimation() {
        ivLoading.setImageResource(R.drawable.interface_more_loadicon);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        animationDrawable.stop();

        ivLoading.setImageResource(R.drawable.interface_more_loadfailed_icon);
        tvLoadingState.setText(mStrWatchUILoadFail);
        btnReload.setVisibility(View.VISIBLE);
    }

    /**
     * Same swap as the failure view, but with the no-dials icon and text and the reload button
     * hidden.
     */
    private void showNoMoreDials() {
        ivLoading.setImageResource(R.drawable.interface_more_loadicon);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        animationDrawable.stop();

        ivLoading.setImageResource(R.drawable.interface_more_loadnone_icon);
        tvLoadingState.setText(R.string.no_more_service_dial);
        btnReload.setVisibility(View.INVISIBLE);
    }

    /**
     * Re-reads the cached values and restarts from page 1 without clearing mUiThemeList, so new
     * results are appended after those already shown. The spinner restarts even when there is no
     * cached device info.
     */
    @OnClick(R.id.btnReload)
    public void onLoadBut() {
        if (mUiDataServer != null) {
            dataReceiveAddress = mUiDataServer.getDataReceiveAddress();
            dataCanSendLength = mUiDataServer.getDataCanSendLength();
            watchUIType = getFormShape(mUiDataServer.getDeviceDialShape());
            getServerDialWithPager(mUiDataServer, 1);
        }
        startImageAnimation();
    }

    /**
     * Maps the device's numeric dial shape to a layout type. Codes 0, 3, 4 and 9, and any code not
     * listed (such as 13, 15 or anything above 18), give ROUND_240. For example, 7 or 8 gives
     * RECT_240_280 and 12 gives ROUND_360.
     */
    private EWatchUIType getFormShape(int dresLength) {
        switch (dresLength) {
            case 0:
            default:
                return EWatchUIType.ROUND_240;
            case 1:
            case 2:
                return EWatchUIType.RECT_240_240;
            case 3:
            case 4:
            case 9:
                return EWatchUIType.ROUND_240;
            case 5:
            case 6:
                return EWatchUIType.BALL_RACKET;
            case 7:
            case 8:
                return EWatchUIType.RECT_240_280;
            case 10:
            case 11:
                return EWatchUIType.RECT_240_295;
            case 12:
                return EWatchUIType.ROUND_360;
            case 14:
                return EWatchUIType.RECT_167_240_QFN;
            case 16:
                return EWatchUIType.RECT_172_320_QFN;
            case 17: //284   240
                return EWatchUIType.RECT_240_284_QFN;
            case 18:
                return EWatchUIType.RECT_240_286_QFN;
        }
    }

    @Override
    protected void onResume() {
        // The receiver is registered here and removed in onPause, so broadcasts sent while the
        // screen is paused are not received. The list is filtered again against the device's dials
        // each time the screen resumes.
        super.onResume();
        BaseUtil.setWindowStatusColorLight(this, Color.parseColor("#F0F0F3"));
        registerBroadcast();
        updateDialPreViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterBroadcast();
    }

    /**
     * 注册广播
     */
    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * Handles battery_update_level and the three disconnect actions. The filter also lists
     * battery_big_data_tarn and update_ui_data_send_finish, which reach this switch and match no
     * case.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            switch (action) {
                case "battery_update_level":
                    // A battery reply with no pending request, or one arriving after the 5 s
                    // window, is ignored.
                    if (!isStartReadBattery) {
                        break;
                    }
                    isStartReadBattery = false;
                    batterReadHandler.removeCallbacksAndMessages(null);
                    Logger.t(TAG).i("获取电量");
                    // Low battery ends the attempt: the flag is cleared and the dialog shows the
                    // low-power view. Otherwise the flow goes on to download or transfer.
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String msg = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        transferDialog.showView(ServerDialogTransferDialog.ViewState.LOW_POWER);
                    } else {
                        afterGetBattery();
                    }
                    break;

                case "disconnected_device_code_257":
                case "disconnected_device_code_133":
                case "bbc_disconnected_device_success":
                    // During a dialog the disconnect is shown inside it; with no dialog showing
                    // the screen closes.
                    if (transferDialog != null && transferDialog.isShowing()) {
                        transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_DISCONNECT);
                    } else {
                        finish();
                    }
                    break;

            }
        }
    };

    /**
     * 注销
     */
    public void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * 广播过滤器
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("battery_big_data_tarn");
        intentFilter.addAction("update_ui_data_send_finish");
        intentFilter.addAction("battery_update_level");
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("disconnected_device_code_257");
        //连接失败广播
        intentFilter.addAction("disconnected_device_code_133");

        return intentFilter;
    }

    /**
     * Rebuilds mUiFilePath from the tapped dial and picks the next step. At progress 100 the file
     * counts as downloaded: a busy device closes the dialog, a dialog in ERROR_TRANSFER retries
     * the transfer, START transfers, and either FINISH state closes the dialog. Any lower progress
     * starts a download, which calls startTransfer itself.
     */
    private void afterGetBattery() {
        //图片地址
        String fileUrl = currentClickDial.getFileUrl();
        //文件名
        String fileName = getFileName(fileUrl);
        //要传输的文件本地文件名
        mUiFilePath = mFilePath + fileName;
        //文件绝对路径
        File uiFile = new File(mUiFilePath);
        int progress = currentClickDial.getProgress();
        if (progress == 100) {
            if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
                Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
                transferDialog.disMissDialog();
                return;
            }
            if (transferDialog.currentState == ServerDialogTransferDialog.ViewState.ERROR_TRANSFER) {
                startTransfer();
                return;
            }
            switch (state) {
                case START:
                    startTransfer();
                    break;
                case FINISH_FAIL:
                case FINISH_SUCCESS:
                    transferDialog.disMissDialog();
                    HBandApplication.isUpdatingUI = false;
                    break;


            }
        } else {
            // Touches outside cannot close the dialog while the download runs.
            transferDialog.setCanceledOnTouchOutside(false);
            downloadOad(fileUrl, uiFile);
        }
    }

    /**
     * 获取ui信息
     */
    private UIDataServer getServerUi() {
        // Returns the first cached package whose packageIndex equals the select_package extra, or
        // null when none matches or nothing is cached. It stores that extra in selectPackage as a
        // side effect.
        List<UIDataServer> uiDataServerList = getServerUIList();
        selectPackage = getIntent().getIntExtra("select_package", 1);
        Logger.t(TAG).i("UpdateWatchUiActivity  getServerUi selectPackage:" + selectPackage);
        if (uiDataServerList != null && !uiDataServerList.isEmpty()) {
            for (UIDataServer uiDataServer : uiDataServerList) {
                if (uiDataServer.getPackageIndex() == selectPackage) {
                    return uiDataServer;

                }
            }
        }
        return null;
    }

    /**
     * Parses the JSON list saved under ui_server_baseinfo; when nothing usable is stored the
     * result can be null, which both callers check.
     */
    List<UIDataServer> getServerUIList() {
        //获取缓存的信息
        String jsonStr = SpUtil.getString(mContext, "ui_server_baseinfo", "");
        return new Gson().fromJson(jsonStr, new TypeToken<List<UIDataServer>>() {
        }.getType());
    }

    /**
     * Reads the info_is_low_battery preference; the receiver checks it when battery_update_level
     * arrives.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }


    /**
     * When the device file system is not ready, it requests dial info again with a null callback,
     * so no result is handled here.
     */
    private void initDialData() {
        boolean jlFatFileSystemInitSuccess = JLWatchFaceManager.getInstance().isJLFatFileSystemInitSuccess();
        if (jlFatFileSystemInitSuccess) {
            ToastUtils.showDebug("杰理表盘系统已初始化成功！");
        } else {
            ToastUtils.showDebug("怎么表盘还没有初始化成功呢？->再次去获取");
            JLWatchFaceManager.getInstance().getWatchDialInfo(null);
        }
    }


    private void updateDialPreViewsWithTransferDialSuccess() {
        ToastUtils.showDebug("传输表盘后更新表盘");
        // Waits 500 ms before re-reading the device's dial files. It then refreshes the list,
        // switches to the server dial, records history and closes the dialog 100 ms later. A
        // failed delete does not call this.
        HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The callback ignores its three lists; updateList reads the manager's system
                // files itself.
                JLWatchFaceManager.getInstance().getWatchDialInfo((cloudFiles, systemFiles, currentFile) -> {
                    ToastUtils.showDebug("传输表盘后更新表盘:-> 成功！");
                    updateList();
                    JLWatchFaceManager.switch2ServerDial();
                    saveOrUpdateServerHistoryDialFace();
                    // The dismiss is posted on mHandler, so a showDialog inside these 100 ms would
                    // cancel it.
                    mHandler.postDelayed(() -> {
                        transferDialog.disMissDialog();
                    }, 100);
                });
            }

        }, 500);

    }

    /**
     * 插入或更新表盘历史记录
     */
    private void saveOrUpdateServerHistoryDialFace() {
        // Runs on a pool thread and reads onProgressUiTheme there, so the record describes
        // whichever dial that field holds when the task runs. It stores the last connected
        // address, crc, protocol, shape, URLs and local path, then refreshes isHaveDBData.
        HBThreadPools.getInstance().execute(() -> {
            String connectAddr = SpUtil.getString(mContext, "ble_last_connect_address", "");
            String crC = onProgressUiTheme.getCrc();
            String binProtocol = onProgressUiTheme.getBinProtocol();
            String dialShape = onProgressUiTheme.getDialShape();
            String previewUrl = onProgressUiTheme.getPreviewUrl();
            String fileName = getFileName(onProgressUiTheme.getFileUrl());
            String filePath = mFilePath + fileName;
            ServerHistoryDialFace serverHistoryDialFace = new ServerHistoryDialFace(connectAddr, crC, binProtocol, dialShape, onProgressUiTheme.getFileUrl(), previewUrl, filePath, fileName);
            SqlHelperUtil.getInstance().saveOrUpdateServerHistoryDialFace(serverHistoryDialFace);
            isHaveDBData = SqlHelperUtil.getInstance().hasHistoryServerDial();
        });
    }


    /**
     * Removes dials whose URL contains a device system file's name and re-marks the checked dial
     * by the current server dial name, then refreshes the adapter. Synchronized on the activity;
     * any exception is caught, printed and reported through ToastUtils.showDebug.
     */
    private synchronized void updateList() {
        try {
            List<TUiTheme> needDeleteList = new ArrayList<>();
            for (TUiTheme tUiTheme : mUiThemeList) {
                List<FatFile> systemFiles = JLWatchFaceManager.getInstance().getSystemFatFiles();
                for (FatFile dialFile : systemFiles) {
                    // A dial matching two system files is added twice, which has no extra effect
                    // because removeAll drops every equal entry. That also removes both copies of
                    // a duplicated first dial.
                    boolean delete = tUiTheme.getFileUrl().toLowerCase().contains(dialFile.getName().toLowerCase());
                    if (delete) {
                        needDeleteList.add(tUiTheme);
                    }
                }
                Logger.t(TAG).e("updateList=================> CurrentServerDialName = " + JLWatchFaceManager.getInstance().getCurrentServerDialName());
                if (!TextUtils.isEmpty(JLWatchFaceManager.getInstance().getCurrentServerDialName())) {
                    String fileName = getFileName(tUiTheme.getFileUrl());
                    // Tests whether the current name contains the file name. Example: current name
                    // "dial_a.bin" checks the dial whose URL ends in "/dial_a.bin".
                    boolean selectFattFile = JLWatchFaceManager.getInstance().getCurrentServerDialName().toLowerCase().contains(fileName.toLowerCase());
                    tUiTheme.setCheck(selectFattFile);
                }
            }
            if (needDeleteList.size() > 0) {
                mUiThemeList.removeAll(needDeleteList);
            }
            ToastUtils.showDebug("更新表盘系统成功");
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showDebug(e.getMessage());
        }
    }

    /**
     * Returns the text after the last slash; for example "x/y/dial_a.bin" gives "dial_a.bin". A
     * URL ending in a slash gives the segment before it, since split drops trailing empty strings.
     * ui.bin is returned only when split yields no parts, as for a string of slashes alone.
     */
    private String getFileName(String filePath) {
        String[] split = filePath.split("/");
        if (split.length > 0) {
            return split[split.length - 1];
        }
        return "ui.bin";
    }

    /**
     * 根据设备上已有的表盘刷新列表及选中状态
     */
    private void updateDialPreViews() {
        // Does nothing but show a message until JLWatchFaceManager reports the system dials read.
        // It uses the same filter as updateList, but sets each check mark twice: first from
        // getCurrentServerDialName(), then from the currentServerDialName field. When both are
        // non-empty, the field decides.
        boolean systemDialGetSuccess = JLWatchFaceManager.getInstance().isSystemDailGetSuccess();
        if (systemDialGetSuccess) {
            Logger.t(TAG).e("杰理表盘文件系统已初始化成功，直接更新表盘列表");
            List<TUiTheme> needDeleteList = new ArrayList<>();
            for (TUiTheme tUiTheme : mUiThemeList) {
                List<FatFile> systemFiles = JLWatchFaceManager.getInstance().getSystemFatFiles();
                for (FatFile dialFile : systemFiles) {
                    boolean delete = tUiTheme.getFileUrl().toLowerCase().contains(dialFile.getName().toLowerCase());
                    if (delete) {
                        needDeleteList.add(tUiTheme);
                    }
                }
                if (!TextUtils.isEmpty(JLWatchFaceManager.getInstance().getCurrentServerDialName())) {
                    String fileName = getFileName(tUiTheme.getFileUrl());
                    boolean selectFattFile = JLWatchFaceManager.getInstance().getCurrentServerDialName().toLowerCase().contains(fileName.toLowerCase());
                    tUiTheme.setCheck(selectFattFile);
                }
                if (!TextUtils.isEmpty(JLWatchFaceManager.getInstance().currentServerDialName)) {
                    String fileName = getFileName(tUiTheme.getFileUrl());
                    boolean selectFattFile = JLWatchFaceManager.getInstance().currentServerDialName.toLowerCase().contains(fileName.toLowerCase());
                    tUiTheme.setCheck(selectFattFile);
                }
            }
            if (needDeleteList.size() > 0) {
                mUiThemeList.removeAll(needDeleteList);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            ToastUtils.showDebug("[updateDialPreViews] 无法更新JL表盘");
        }
    }


    /**
     * needDeleteSize records how many server dial files were on the device when the delete chain
     * began.
     */
    int needDeleteSize = 0;
    int deleteCount = 0;

    /**
     * Resets the dialog progress to 0 and starts deleting from index 0. With no server dial files
     * on the device, index 0 equals the size and the chain goes straight to the insert.
     */
    private void deleteOldDialAndUpdate(String filePath) {
        transferDialog.onJLDialTransferProgress(0);
        List<FatFile> fatFiles = JLWatchFaceManager.getInstance().getServerFatFiles();

        needDeleteSize = fatFiles.size();
        Logger.t(TAG).e("杰理文件系统---deleteOldDialAndUpdate need delete size = " + needDeleteSize);
        deleteCount = 0;

        if (needDeleteSize == 0) {
            ToastUtils.showDebug("需要删除市场表盘为空");
        }
        for (FatFile fatFile : fatFiles) {
            Logger.t(TAG).e("杰理文件系统->>>> need delete = " + fatFile.getPath());
        }
        deleteServiceDialByIndex(0, filePath);
    }

    /**
     * Deletes the file at index and, on progress 100, posts index + 1 to mHandler. When index
     * equals the list size it inserts the new dial; a larger index stops with nothing done. The
     * list is read again at every step, so it must stay unchanged while the chain runs. Example:
     * with two server files, indexes 0 and 1 are deleted and index 2 calls updateJLDial.
     */
    private void deleteServiceDialByIndex(int index, String newDialPath) {
        Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex 删除第 " + index + " 个表盘" + " newDialPath = " + newDialPath);
        if (index > JLWatchFaceManager.getInstance().getServerFatFiles().size() - 1) {
            if (index == JLWatchFaceManager.getInstance().getServerFatFiles().size()) {
                updateJLDial(newDialPath);
            }
            return;
        }
        String filePath = JLWatchFaceManager.getInstance().getServerFatFiles().get(index).getPath();
        ToastUtils.showDebug("删除表盘" + filePath);
        WatchManager.getInstance().deleteWatchFile(filePath, new OnFatFileProgressListener() {
            @Override
            public void onStart(String path) {
                Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex -[onStart] : " + path);
            }

            @Override
            public void onProgress(float progress) {
                Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex -[onProgress] : " + progress);
                // Only this float comparison advances the chain; onStop with code 0 does nothing.
                if (progress == 100) {
                    ToastUtils.showDebug("删除表盘" + filePath + "成功");
                    mHandler.postDelayed(() -> deleteServiceDialByIndex(index + 1, newDialPath), 1);
                }
            }

            @Override
            public void onStop(int code) {
                Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex -[onStop] : " + code);
                // A non-zero stop code ends the chain: it shows the error view, clears the flag,
                // and re-reads the device dials so updateList can drop what changed.
                if (code != 0) {
                    ToastUtils.showDebug("删除表盘" + filePath + "失败");
                    transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_TRANSFER);
                    HBandApplication.isUpdatingUI = false;
                    JLWatchFaceManager.getInstance().getWatchDialInfo((cloudFiles, systemFiles, currentFile) -> updateList());
                }
            }
        });
    }

    //执行表盘更新
    private void updateJLDial(String filePath) {
        // Waits 500 ms on mHandler, then runs a FatInsertWatchTask for the file, with the dialog
        // as its progress listener. Code 0 goes on to the post-transfer refresh; any other code
        // shows the transfer error. The flag is cleared in both cases, before that refresh has
        // run.
        ToastUtils.showDebug("开始传输表盘");
        HBandApplication.isUpdatingUI = true;
        mHandler.postDelayed(() -> {
            FatInsertWatchTask task = new FatInsertWatchTask(WatchManager.getInstance(), filePath);
            task.setProgressListener(transferDialog);
            task.setINextTask(new TestError.ITestErrorCallback() {

                @Override
                public void onSuccess(TestError e) {
                    if (e.code == 0) {
                        Logger.t(TAG).v("传输表盘成功 ===== filePath = " + filePath + " 当前的表盘名称 = " + getFileName(filePath));
                        updateDialPreViewsWithTransferDialSuccess();
                    } else {
                        Logger.t(TAG).e("表盘插入失败");
                        transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_TRANSFER);

                    }
                    HBandApplication.isUpdatingUI = false;
                }

            });
            task.startTest();
        }, 500);
    }


    /**
     * 是否已经连接手环
     */
    private boolean isConnected() {
        // Reads the ble_is_connect_device_success preference, which defaults to false.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * The back key is consumed while the transfer dialog shows, so the key cannot leave the screen
     * at that point.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.t(TAG).v("=======onKeyDown ----- keyCode = " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (transferDialog.isShowing()) {
                ToastUtils.showDebug("弹框显示中，不能回退");
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Same guard on the back-press path; with the dialog showing, only a message appears.
     */
    @Override
    public void onBackPressed() {
        Logger.t(TAG).v("=======onBackPressed");
        ToastUtils.showDebug("-------onBackPressed");
        if (transferDialog.isShowing()) {
            ToastUtils.showDebug("弹框显示中，不能回退");
        } else {
            super.onBackPressed();
        }
    }
}
