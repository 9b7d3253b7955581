/*
 * Lets the user pick a watch dial theme from a server list, download its file into a local folder
 * and push it to the connected watch. initData reads the stored device config list, picks the
 * entry for the intent's package index, builds a set of CRC ids to hide and requests the themes,
 * with a 30-second timeout that swaps the spinner for a retry button. Tapping a theme downloads it
 * unless it is already on disk, then opens UiupdateDialog. A START click in that dialog asks for
 * the battery level, and the "battery_update_level" broadcast then deletes the watch's server
 * dials one at a time before inserting the new file and re-reading dial info. The fields state,
 * isStartReadBattery, isDownloading and mUiFilePath, plus HBandApplication.isUpdatingUI, carry
 * progress between these callbacks.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jieli.jl_fatfs.interfaces.OnFatFileProgressListener;
import com.jieli.jl_fatfs.model.FatFile;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.adapter.ThemePreViewAdatper;
import com.evmero.hband.ble.JLWatchFaceManager;
import com.evmero.hband.ble.ServerDialConfig;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.TUiTheme;
import com.evmero.hband.j_l.dial.WatchManager;
import com.evmero.hband.j_l.dial.fattask.FatInsertWatchTask;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.HttpCache;
import com.evmero.hband.modle.UIDataServer;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.UiupdateDialog;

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
 * Acts as the grid's own item click listener, so each tap on a theme cell enters onItemClick and
 * starts the download and update path.
 */
public class UpdateJLWatchUiActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = UpdateJLWatchUiActivity.class.getSimpleName();
    @BindView(R.id.update_ui_gridview)
    GridView mPreImgGridView;
    @BindView(R.id.update_ui_loadpic)
    ConstraintLayout mRelativeLoadPic;
    @BindView(R.id.update_ui_load_state)
    TextView mLoadStateTv;
    @OnClick(R.id.wave_activity_back)
    public void finishActivity() {
        finish();
    }
    @BindView(R.id.update_ui_animationimg)
    ImageView mAnimationImg;
    @BindView(R.id.update_ui_load_but)
    Button mLoadBut;
    @BindString(R.string.ai_ui_loading)
    String mStrWatchUILoading;
    @BindString(R.string.oad_button)
    String mStrStartUpload;
    @BindString(R.string.ai_ui_loadfail)
    String mStrWatchUILoadFail;
    @BindString(R.string.command_setting_success)
    String mStrUploadSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.ai_ui_not_finish)
    String mStrNotFinishUpload;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_time_surplus)
    String mStrSurplusTime;
    @BindString(R.string.count_down_minute)
    String mStrMinute;
    @BindString(R.string.count_down_seconds)
    String mStrSecond;
    @BindString(R.string.command_network_err)
    String mStrNetWork;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;//设备未连接
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;//设备电量过低，请充电
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    long dataReceiveAddress;//待传输地址
    long dataCanSendLength;//最大传输字节长度
    long mFileLength;//文件长度
    /**
     * Created in initData. Its button click drives the START / FINISH state switch set up in
     * onItemClick, and it is also handed to FatInsertWatchTask as the transfer progress listener.
     */
    private UiupdateDialog mUiupdateDialog;//控制传输进度条
    private Context mContext = UpdateJLWatchUiActivity.this;
    /**
     * Local path of the dial file chosen in onItemClick. The battery broadcast later passes it to
     * deleteOldDialAndUpdate, so it must be set before the battery read is requested.
     */
    public String mUiFilePath = null;
    private ThemePreViewAdatper mThemePreViewAdatper;
    List<TUiTheme> mUiThemeList = new ArrayList<>();
    Handler mHandler = new Handler();
    /**
     * Starts as the base dial path from FileUtilQ. initData then appends dialDirName and a
     * separator, so later code appends bare file names directly to it.
     */
    String mFilePath = "";
    BatteryHandler mBatterHandler;//电量
    CountDownTimer mCountDownTimer;
    /**
     * CRC ids, as decimal strings, of themes that must not be listed. It holds the ids from the
     * "exits_watchid" extra plus every stored config entry's CRC except the current one. It is
     * matched against TUiTheme.getCrc() by exact string equality.
     */
    List<String> mUnshowList = new ArrayList<>();
    int[] exitsWatchids;
    boolean isShowSelect;
    /**
     * Package index taken from the "select_package" extra, default 1. It chooses which stored
     * UIDataServer entry this screen works with.
     */
    int selectPackage = 1;
    EWatchUIType mWathchui = EWatchUIType.ROUND_240; //形状
    /**
     * Theme whose download is running. It is set in onItemClick before downloadOad, and
     * mProgressListener writes the percentage into it.
     */
    TUiTheme onProgressUiTheme;
    /**
     * Set true when a download starts and false in the subscriber's completion or error callback,
     * which may run off the main thread. While it is true, onItemClick rejects new taps.
     */
    volatile boolean isDownloading = false;
    /**
     * Comes from the "customUIType" extra, default 0. EWatchUIType turns it into the name of the
     * folder that holds this screen's downloaded dials.
     */
    int customUIType = 0;
    String dialDirName = "dial";//表盘保存文件夹名
    UIDataServer mUiDataServer;
    ServerDialConfig serverDialConfig;
    View rootView;

    @Override
    public View initVew() {
        // Inflated without a parent view. The returned root is what BaseActivity receives from
        // initVew.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_updateui, null);
        return rootView;
    }

    @Override
    public void initData() {
        // Runs first so that a request for dial info is already under way if the file system is
        // not ready yet. The result is not awaited here.
        initDialData();
        mBatterHandler = new BatteryHandler(mContext);
        mFilePath = new FileUtilQ(mContext).getWatchDialLocalPath();
        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered here and removed in onDestroy. It must be live before the dialog calls
        // readBattery, or the "battery_update_level" answer would be missed.
        registerBroadcaseter();
        //已存在的UI
        exitsWatchids = getIntent().getIntArrayExtra("exits_watchid");
        // When true, updateImageList marks the theme whose file name matches the current server
        // dial name.
        isShowSelect = getIntent().getBooleanExtra("is_show_select", false);
        customUIType = getIntent().getIntExtra("customUIType", 0);
        dialDirName = EWatchUIType.getEWatchUIType(customUIType).getName();
        //创建文件夹路径
        mFilePath = mFilePath + dialDirName + File.separator;
        File file = new File(mFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        Logger.t(TAG).d("=============== dialDirName =>>>>>" + dialDirName);
        // getServerUi also reads "select_package" into selectPackage, so selectPackage is only
        // valid after this call.
        mUiDataServer = getServerUi();
        Logger.t(TAG).d("mUiDataServer = " + mUiDataServer);
        //当前使用的ui id
        int currentImgCrcId = -1;
        if (null != mUiDataServer) {
            currentImgCrcId = mUiDataServer.getImgCrcId();
            Logger.t(TAG).i("uiDataServer:" + mUiDataServer.toString());
        }
        if (exitsWatchids != null && exitsWatchids.length > 0) {
            for (int id : exitsWatchids) {
                mUnshowList.add(String.valueOf(id));
            }
        }
        // Example: stored entries with CRCs 11 and 22 while the current entry is 11. Only "22" is
        // added, so the current package's theme stays visible and the other package's theme is
        // hidden.
        List<UIDataServer> listUiDataServers = getServerUIList();
        if (null != listUiDataServers && !listUiDataServers.isEmpty()) {
            for (UIDataServer uiDataServer : listUiDataServers) {
                int crcId = uiDataServer.getImgCrcId();
                if (crcId != currentImgCrcId) {
                    mUnshowList.add(String.valueOf(crcId));
                }
            }
        }
        mUiupdateDialog = new UiupdateDialog(this);
        Logger.t(TAG).i("UpdateWatchUiActivity:0.获取设备的flash基本配置信息");
        //开启加载动画
        startImageAnimation();
        if (mUiDataServer != null) {
            dataReceiveAddress = mUiDataServer.getDataReceiveAddress();
            dataCanSendLength = mUiDataServer.getDataCanSendLength();
            int deviceDialShape = mUiDataServer.getDeviceDialShape();
            mWathchui = getFormShape(deviceDialShape);
            // The shape is cast to a byte to look up the server dial config. A null result simply
            // leaves the adapter without a config.
            serverDialConfig = ServerDialConfig.getServerDialConfigByServerFlag((byte) deviceDialShape);
            //获取表盘主题列表
            getThemeInfo(mUiDataServer);
        }
    }

    /**
     * Only shows a debug toast when the dial file system is ready. Otherwise it asks for dial info
     * with a null callback, so nothing here waits for the answer.
     */
    private void initDialData(){
        if (JLWatchFaceManager.getInstance().isJLFatFileSystemInitSuccess()) {
            ToastUtils.showDebug("杰理表盘系统已初始化成功！");
        } else {
            ToastUtils.showDebug("怎么表盘还没有初始化成功呢？->再次去获取");
            JLWatchFaceManager.getInstance().getWatchDialInfo(null);
        }
    }

    /**
     * Shapes 3, 4 and 9 and any value with no case, for example 13 or 15, fall to ROUND_240
     * through the shared default label. Every other listed shape maps to its own type.
     */
    private EWatchUIType getFormShape(int shape) {
        switch (shape) {
            default:
            case 3:
            case 4:
            case 9:
                return EWatchUIType.ROUND_240;
            case 1:
            case 2:
                return EWatchUIType.RECT_240_240;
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
            case 17:
                return EWatchUIType.RECT_240_284_QFN;
            case 18:
                return EWatchUIType.RECT_240_286_QFN;

        }
    }

    /**
     * 获取所使用的ui服务器数据
     */
    private UIDataServer getServerUi() {
        // Returns the first stored entry whose package index equals the extra, for example index 2
        // selects the entry reporting 2. It returns null when nothing matches or the list is
        // absent.
        List<UIDataServer> uiDataServerList = getServerUIList();
        selectPackage = getIntent().getIntExtra("select_package", 1);
        Logger.t(TAG).i("UpdateWatchUiActivity  getServerUi selectPackage:" + selectPackage);
        if (null != uiDataServerList && !uiDataServerList.isEmpty()) {
            for (UIDataServer d : uiDataServerList) {
                if (d.getPackageIndex() == selectPackage) {
                    return d;
                }
            }
        }
        return null;
    }

    /**
     * Parses the JSON list stored under "ui_server_baseinfo" with Gson. The result can be null, so
     * every caller checks for null and empty before iterating.
     */
    List<UIDataServer> getServerUIList() {
        String jsonData = SpUtil.getString(mContext, "ui_server_baseinfo", "");
        Gson gson = new Gson();
        List<UIDataServer> uiDataServerList = gson.fromJson(jsonData, new TypeToken<List<UIDataServer>>() {
        }.getType());
        return uiDataServerList;
    }

    /**
     * Each call posts another copy of mRunnable. removeCallbacks in onNext and onDestroy drops
     * every pending copy at once.
     */
    private void startImageAnimation() {
        mHandler.postDelayed(mRunnable, 30 * 1000);
        mAnimationImg.setImageResource(R.drawable.interface_more_loadicon);
        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimationImg.getDrawable();
        animationDrawable.start();
        mLoadStateTv.setText(mStrWatchUILoading);
        mLoadBut.setVisibility(View.GONE);
    }

    /**
     * The loading drawable is set again only to reach its AnimationDrawable and stop it. The image
     * is then replaced by the failure icon, and the retry button is shown.
     */
    private void stopImageAnimation() {
        mAnimationImg.setImageResource(R.drawable.interface_more_loadicon);
        AnimationDrawable animationDrawable = (AnimationDrawable) mAnimationImg.getDrawable();
        animationDrawable.stop();
        mLoadStateTv.setText(mStrWatchUILoadFail);
        mLoadBut.setVisibility(View.VISIBLE);
        mAnimationImg.setImageResource(R.drawable.interface_more_loadfailed_icon);
    }

    /**
     * Retry re-reads the address, length and shape from the same in-memory config, without
     * reloading storage, then requests the themes again and restarts the timeout. With no config,
     * only the animation restarts.
     */
    @OnClick(R.id.update_ui_load_but)
    public void onLoadBut() {
        //重新获取数据
        if (mUiDataServer != null) {
            dataReceiveAddress = mUiDataServer.getDataReceiveAddress();
            dataCanSendLength = mUiDataServer.getDataCanSendLength();
            mWathchui = getFormShape(mUiDataServer.getDeviceDialShape());
            getThemeInfo(mUiDataServer);
        }
        startImageAnimation();
    }

    private void getThemeInfo(UIDataServer uiDataServer) {
        Logger.t(TAG).i("UpdateWatchUiActivity:1.获取主题");
        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
        String deviceVersion = SpUtil.getString(mContext, "info_oadverison_fortest", "00.00.00.00");
        String appVersion = BaseUtil.getAppVersion(mContext);
        int dialShape = uiDataServer.getDeviceDialShape();
        int binProtocol = uiDataServer.getBinDataType();
        int maxSize = uiDataServer.getDataCanSendLength();
        // Declared final because onNext stores this same map in the HttpCache record.
        final Map<String, String> map = new ArrayMap<>();
        map.put("dialShape", dialShape + "");
        map.put("binProtocol", binProtocol + "");
        map.put("maxLength", maxSize + "");
        map.put("deviceNumber", deviceNumber);
        map.put("deviceVersion", deviceVersion);
        map.put("appType", HBandApplication.httpAppType);
        map.put("appVersion", appVersion);
        Subscriber<Response<List<TUiTheme>>> subscriber = new Subscriber<Response<List<TUiTheme>>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("getThemeInfo onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("getThemeInfo onError");
                StackTraceElement[] stackTraceElements = e.getStackTrace();
                for (StackTraceElement element : stackTraceElements) {
                    Logger.t(TAG).i("onErr:" + element);
                }
            }

            @Override
            public void onNext(Response<List<TUiTheme>> response) {
                Logger.t(TAG).i("getThemeInfo onNext");
                Logger.t(TAG).e("=============================>>>> item_gridview_pretheme_240280 " + " " +
                        " mWathchui = " + mWathchui + "  customUIType = " + customUIType);


                // Cancels the timeout so the failure view does not replace a list that has already
                // arrived.
                mHandler.removeCallbacks(mRunnable);
                if (response != null) {
                    List<TUiTheme> uiThemeList = response.body();
                    // The request map, receive time and theme list are saved as JSON under
                    // "cache_http_updateui". This class only writes that key.
                    HttpCache httpCache = new HttpCache(map, System.currentTimeMillis(), uiThemeList);
                    Gson gson = new Gson();
                    String httpCacheJsonStr = gson.toJson(httpCache);
                    Logger.t(TAG).i("httpCacheJsonStr:" + httpCacheJsonStr + ",uiThemeList size=" + uiThemeList);
                    SpUtil.saveString(mContext, "cache_http_updateui", httpCacheJsonStr);
                    // Order matters here. updateImageList first rebuilds mUiThemeList and the
                    // adapter, then updateDialPreViews prunes dials already on the watch and marks
                    // the current one.
                    updateImageList(uiThemeList);
                    //获取到表盘数据 更新表盘
                    updateDialPreViews();
                }
            }
        };
        HttpUtil.getInstance(appVersion).getUiTheme(map, subscriber);
    }

    /**
     * Converts download bytes to a whole percentage and posts it to the UI thread, because the
     * adapter may only be notified there. It relies on onProgressUiTheme being set before the
     * download starts.
     */
    final OnDownLoadProgressListener mProgressListener = new OnDownLoadProgressListener() {
        @Override
        public void update(final long bytesRead, final long contentLength, boolean done) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The multiplication by 100 happens before the long division. Example: 2048 of
                    // 8192 bytes gives 204800 / 8192 = 25, and 8191 of 8192 gives 99 rather than
                    // 0.
                    int progress = (int) (bytesRead * 100 / contentLength);
                    onProgressUiTheme.setProgress(progress);
                    mThemePreViewAdatper.notifyDataSetChanged();
                }
            });

        }
    };

    /**
     * Ensures the folder exists, marks the download as busy, and streams the body into
     * futureStudioIconFile. On a successful write it opens the upload dialog with the file's size.
     */
    public void downloadOad(String downloadUrl, String fileName, final File futureStudioIconFile) {
        //创建文件夹
        createFile();
        isDownloading = true;

        Subscriber<Response<ResponseBody>> subscriber = new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).e("download ui,completed...");
                isDownloading = false;

            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("download ui,err...");
                isDownloading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, mStrNetWork, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onNext(Response<ResponseBody> response) {
                Logger.t(TAG).e("download ui,writer...");
                // The write runs on whichever thread delivers onNext. Only the dialog step is
                // moved onto the UI thread. If the write fails, no dialog is shown.
                boolean writeToFile = writeResponseBodyToDisk(response.body(), futureStudioIconFile);
                if (writeToFile) {
                    Logger.t(TAG).e("download ui,下载成功:file = " + futureStudioIconFile.getAbsolutePath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(futureStudioIconFile.length());
                        }
                    });
                }
            }
        };
        Logger.t(TAG).e("downloadFile");
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).downloadFile(downloadUrl, mProgressListener, subscriber);
    }

    /**
     * Resets state to START so the dialog's next click begins the battery check. The size is used
     * only for logging: 5000 bytes becomes "4" by integer division, then 4.0 after rounding to one
     * decimal.
     */
    private void showDialog(long length) {
        state = UpdaetState.START;
        String fileSizeKb = length / (1024) + "";
        double doubleFileZise = BigDecimalUtil.getDownDouble(fileSizeKb, 1);
        Logger.t(TAG).i("文件大小:" + doubleFileZise + "kb");
        mUiupdateDialog.updateViewStartUpload();
        mUiupdateDialog.showDialog();
    }

    /**
     * Rebuilds mUiThemeList from the response. A theme whose file already exists locally gets
     * progress 100, so a tap skips the download. Hidden CRCs are skipped. A null or empty response
     * shows the loading area instead of the grid.
     */
    private void updateImageList(List<TUiTheme> uiThemeList) {
        mUiThemeList.clear();
        if (null != uiThemeList && !uiThemeList.isEmpty()) {
            mRelativeLoadPic.setVisibility(View.GONE);
            mPreImgGridView.setVisibility(View.VISIBLE);
            for (TUiTheme uiTheme : uiThemeList) {
                String fileName = getFileName(uiTheme.getFileUrl());
                String destFilePath = mFilePath + fileName;
                if (new File(destFilePath).exists()) {
                    uiTheme.setProgress(100);
                }

                String crcId = uiTheme.getCrc();
                if (isInUnshowList(crcId)) {
                    Logger.t(TAG).i("unshow crc:" + crcId);
                } else {
                    if (isShowSelect) {
                        // Matches the URL's file name against the current server dial name,
                        // ignoring case. Only one of the two must equal the other exactly.
                        uiTheme.setCheck(fileName.equalsIgnoreCase(JLWatchFaceManager.getInstance().getCurrentServerDialName()));
                    }
                    mUiThemeList.add(uiTheme);
                }
            }
            // A fresh adapter is made on every refresh and the grid's click listener is set again.
            // The server dial config is applied only when one was found.
            mThemePreViewAdatper = new ThemePreViewAdatper(UpdateJLWatchUiActivity.this, mUiThemeList);
            mPreImgGridView.setAdapter(mThemePreViewAdatper);
            if (null != serverDialConfig) {
                mThemePreViewAdatper.setServerDialConfig(serverDialConfig);
            }
            mThemePreViewAdatper.notifyDataSetChanged();
            mPreImgGridView.setOnItemClickListener(UpdateJLWatchUiActivity.this);

        } else {
            //显示没有ui可更新
            mRelativeLoadPic.setVisibility(View.VISIBLE);
            mPreImgGridView.setVisibility(View.GONE);
        }

    }

    /**
     * Linear search by String.equals. It expects a non-null crcId whenever the list has entries.
     */
    private boolean isInUnshowList(String crcId) {
        if (mUnshowList.isEmpty()) {
            return false;
        }
        boolean isExit = false;
        for (String id : mUnshowList) {
            if (crcId.equals(id)) {
                isExit = true;
                break;
            }

        }
        return isExit;
    }

    /**
     * Returns the text after the last '/'. Example: "files/watch/a1.bin" gives "a1.bin", and
     * "x/y/" gives "y" because split drops trailing empty parts. Only input made entirely of '/'
     * yields an empty array and the fallback "ui.bin".
     */
    private String getFileName(String oadFileUrl) {
        String downloadFileName;
        String[] split = oadFileUrl.split("/");
        if (split.length > 0) {
            downloadFileName = split[split.length - 1];
        } else {
            downloadFileName = "ui.bin";
        }
        return downloadFileName;
    }

    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * 获取广播的过滤器
     */
    private IntentFilter getFilter() {
        // Four actions are registered, but the receiver acts only on "battery_update_level" and
        // "bbc_disconnected_device_success". The other two reach the default branch.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("battery_big_data_tarn");
        intentFilter.addAction("update_ui_data_send_finish");
        intentFilter.addAction("battery_update_level");
        intentFilter.addAction("bbc_disconnected_device_success");
        return intentFilter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Unregisters the receiver, drops the pending timeout, closes a showing dialog, and clears the
     * global updating flag so other screens no longer see an update in progress.
     */
    @Override
    protected void onDestroy() {
        unregisterBroadcaseter();
        mHandler.removeCallbacks(mRunnable);
        if (mUiupdateDialog != null && mUiupdateDialog.isShowing()) {
            mUiupdateDialog.disMissDialog();
            mUiupdateDialog = null;
        }
        HBandApplication.isUpdatingUI = false;
        super.onDestroy();
    }

    /**
     * The 30-second load timeout posted by startImageAnimation. It switches the screen to the
     * failure view with a retry button.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            stopImageAnimation();
        }
    };

    /**
     * Battery answers are ignored unless this screen asked for them. The flag is cleared first, so
     * a repeated broadcast cannot start a second update. A low-battery flag aborts the update.
     * Otherwise state becomes LOADING and the delete-then-insert chain starts with mUiFilePath.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case "battery_update_level":
                    if (!isStartReadBattery) {
                        break;
                    }
                    isStartReadBattery = false;
                    Logger.t(TAG).i("获取电量");
                    if (isLowBattery()) {
                        //电量低
                        HBandApplication.isUpdatingUI = false;
                        String stringLowBattery = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, stringLowBattery, Toast.LENGTH_SHORT).show();
                    } else {
                        HBandApplication.isUpdatingUI = true;
                        state = UpdaetState.LOADING;
                        deleteOldDialAndUpdate(mUiFilePath);
                    }
                    break;

                case "bbc_disconnected_device_success":
                    //设备断开
                    finish();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * showDialog sets START and the battery branch sets LOADING. The dialog click starts the
     * battery check only in START and closes the dialog in either FINISH state, so clicks during
     * LOADING do nothing.
     */
    enum UpdaetState {
        START, LOADING, FINISH_FAIL, FINISH_SUCCESS
    }

    UpdaetState state = UpdaetState.START;
    boolean isStartReadBattery = false;//true from this screen's battery read until its answer

    /**
     * Writes the response body to disk
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File futureStudioIconFile) {
        // Copies the body in 4096-byte chunks until read returns -1. An IOException during the
        // copy deletes the partial file and returns false. If closing a stream throws, the outer
        // catch discards the pending true and returns false.
        try {
            File file = futureStudioIconFile;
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
                file.delete();
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            Logger.t(TAG).e("file download,IOException,err: " + e.getMessage());
            return false;
        }
    }

    /**
     * Creates only the last folder level with mkdir. initData has already made the full path with
     * mkdirs, so this normally finds it present.
     */
    private void createFile() {
        File file = new File(mFilePath);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Rejects the tap, in order, when the watch is disconnected, when the device is busy reading
     * or detecting, or when a download is running. It then sets up the dialog for the tapped theme
     * and either opens the dialog at once or downloads first.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //判断链接状态
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        //检测状态与测量提醒
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isDownloading) {
            Toast.makeText(mContext, mStrNotFinishUpload, Toast.LENGTH_SHORT).show();
            return;
        }
        TUiTheme itemData = mUiThemeList.get(position);
        for (FatFile fatFile : JLWatchFaceManager.getInstance().getServerFatFiles()) {
            Logger.t(TAG).e("-onItemClick-  杰理文件系统->>>> 市场表盘 = " + fatFile.getName());
        }
        //下载
        onProgressUiTheme = mUiThemeList.get(position);
        String oadFileUrl = itemData.getFileUrl();
        Logger.t(TAG).e("-onItemClick-:fileUrl = " + oadFileUrl);
        String currentServerDialName = JLWatchFaceManager.getInstance().getCurrentServerDialName();

        Logger.t(TAG).e("-onItemClick-:currentServerDialName = " + currentServerDialName);
        // A case-insensitive substring test. Example: a current name "d1" matches the URL
        // "x/D1.bin", so the tap is ignored. Because it is a substring test, a URL such as
        // "x/d10.bin" matches too.
        if (currentServerDialName != null && oadFileUrl.toLowerCase().contains(currentServerDialName.toLowerCase()) && !TextUtils.isEmpty(currentServerDialName)) {
            ToastUtils.showDebug("表盘相同");
            return;
        }

        String imgUrl = itemData.getPreviewUrl();
        Logger.t(TAG).i("UpdateWatchUiActivity:imgUrl->" + imgUrl);
        //获取到文件名
        String dowladFileName = getFileName(oadFileUrl);
        Logger.t(TAG).i("UpdateWatchUiActivity:fileName->" + dowladFileName);
        //将从网上下载的表盘放到本地目录中
        mUiFilePath = mFilePath + dowladFileName;
        mUiupdateDialog.setImageViewUrl(imgUrl);
        // A progress of 100 in the dialog means the transfer finished, so a click just closes it.
        // Otherwise the click is handled according to the current state after the busy check.
        mUiupdateDialog.setOnClick((View v) -> {
            if (mUiupdateDialog.getProgressText() == 100) {
                mUiupdateDialog.disMissDialog();
                return;
            }
            //检测状态与测量提醒
            if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
                Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
                return;
            }

            //开始更新
            switch (state) {
                case START:
                    //判断链接状态
                    if (!isConnected()) {
                        Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Set before the read so the receiver accepts the "battery_update_level" reply
                    // belonging to this request.
                    isStartReadBattery = true;
                    mBatterHandler.readBattery();
                    //判断电量
                    break;
                case FINISH_FAIL:
                case FINISH_SUCCESS:
                    mUiupdateDialog.disMissDialog();
                    HBandApplication.isUpdatingUI = false;
                    break;
                default:
                    break;
            }

        });

        File file = new File(mUiFilePath);
        // Progress is 100 when the file existed while the list was built or a download already
        // completed. In that case the stored file is reused without downloading again.
        if (itemData.getProgress() == 100) {
            //直接读取
            showDialog(file.length());
        } else {
            //下载
            downloadOad(oadFileUrl, dowladFileName, file);
        }
    }

    /**
     * 是否低电量
     *
     * @return true：低电量   false：非低电量
     */
    private boolean isLowBattery() {
        // Reads a stored flag that defaults to false, so an unknown battery state counts as not
        // low.
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * 设备是否链接
     */
    private boolean isConnected() {
        // Reads a stored flag that defaults to false, so an unknown link state counts as
        // disconnected.
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * 传输表盘后延时重新获取表盘信息，然后更新表盘列表并切换到市场表盘
     * */
    private void updateDialPreViewsWithTransferDialSuccess(){
        // Called after a successful insert and also after a failed delete. It waits 500 ms on the
        // application's UI handler, re-reads dial info, then prunes the list and switches the
        // watch to the server dial.
        ToastUtils.showDebug("传输表盘后更新表盘");
        HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JLWatchFaceManager.getInstance().getWatchDialInfo((watchVersion, sweetString, curDial) -> {
                    ToastUtils.showDebug("传输表盘后更新表盘:-> 成功！");
                    updateList();
                    JLWatchFaceManager.switch2ServerDial();
                });
            }
        }, 500);
    }

    /**
     * Collects the themes to remove in a separate list, then removes them after the loop, because
     * removing during the for-each would throw ConcurrentModificationException. A theme is removed
     * when its URL contains the name of a system dial file. Any exception is caught and shown as a
     * debug toast.
     */
    private synchronized void updateList() {
        try {
            List<TUiTheme> tUiThemesNeedRemove = new ArrayList<>();
            for (TUiTheme tUiTheme : mUiThemeList) {
                for (FatFile systemFatFile : JLWatchFaceManager.getInstance().getSystemFatFiles()) {
                    if (tUiTheme.getFileUrl().toLowerCase().contains(systemFatFile.getName().toLowerCase())) {
                        tUiThemesNeedRemove.add(tUiTheme);
                    }
                }
                Logger.t(TAG).e("updateList=================> CurrentServerDialName = " + JLWatchFaceManager.getInstance().getCurrentServerDialName());
                if (!TextUtils.isEmpty(JLWatchFaceManager.getInstance().getCurrentServerDialName())) {
                    String name = getFileName(tUiTheme.getFileUrl());
                    // The check runs in the opposite direction from onItemClick: the current dial
                    // name must contain the theme's file name, ignoring case.
                    tUiTheme.setCheck(JLWatchFaceManager.getInstance().getCurrentServerDialName().toLowerCase().contains(name.toLowerCase()));
                }
            }
            if (tUiThemesNeedRemove.size() > 0) {
                mUiThemeList.removeAll(tUiThemesNeedRemove);
            }
            ToastUtils.showDebug("更新表盘系统成功");
            mThemePreViewAdatper.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showDebug(e.getMessage());
        }
    }

    /**
     * 服务器获取表盘后，根据设备已有的表盘更新列表
     */
    private void updateDialPreViews() {
        // Applies the same pruning and marking as updateList, but only when system dial info has
        // been read. Otherwise the list stays unpruned. The adapter is null-checked because
        // updateImageList creates it only for a non-empty response.
        Logger.t(TAG).e("-updateDialPreViews-  服务器获取表盘成功， 更新表盘");
        for (TUiTheme tUiTheme : mUiThemeList) {
            Logger.t(TAG).e("-updateDialPreViews-  tUiTheme = " + tUiTheme.getFileUrl());
        }
        for (FatFile fatFile : JLWatchFaceManager.getInstance().getSystemFatFiles()) {
            Logger.t(TAG).e("-updateDialPreViews-  fatFile = " + fatFile.getName());
        }
        if (JLWatchFaceManager.getInstance().isSystemDailGetSuccess()) {
            Logger.t(TAG).e("杰理表盘文件系统已初始化成功，直接更新表盘列表");
            List<TUiTheme> tUiThemesNeedRemove = new ArrayList<>();
            for (TUiTheme tUiTheme : mUiThemeList) {
                for (FatFile systemFatFile : JLWatchFaceManager.getInstance().getSystemFatFiles()) {
                    if (tUiTheme.getFileUrl().toLowerCase().contains(systemFatFile.getName().toLowerCase())) {
                        tUiThemesNeedRemove.add(tUiTheme);
                    }
                }
                if (!TextUtils.isEmpty(JLWatchFaceManager.getInstance().getCurrentServerDialName())) {
                    String name = getFileName(tUiTheme.getFileUrl());
                    tUiTheme.setCheck(JLWatchFaceManager.getInstance().getCurrentServerDialName().toLowerCase().contains(name.toLowerCase()));
                }
            }
            if (tUiThemesNeedRemove.size() > 0) {
                mUiThemeList.removeAll(tUiThemesNeedRemove);
            }
            if (mThemePreViewAdatper != null) {
                mThemePreViewAdatper.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showDebug("[updateDialPreViews] 无法更新JL表盘");
        }
    }

    /**
     * Set from the count of server dials at the start of each update. deleteCount is reset to zero
     * at the same time.
     */
    int needDeleteSize = 0;//需要删除列表总数
    int deleteCount = 0;

    /**
     * 依次删除设备上的市场表盘，删除完后插入新的表盘
     */
    private void deleteOldDialAndUpdate(String newDialPath) {
        // Resets the dialog's transfer progress to 0 and starts the delete chain at index 0. With
        // no server dials, index 0 equals size 0, so the chain goes straight to insertion.
        mUiupdateDialog.onJLDialTransferProgress(0);
        needDeleteSize = JLWatchFaceManager.getInstance().getServerFatFiles().size();//列表大小
        Logger.t(TAG).e("杰理文件系统---deleteOldDialAndUpdate need delete size = " + needDeleteSize);
        deleteCount = 0;
        if (needDeleteSize == 0) {
            ToastUtils.showDebug("需要删除市场表盘为空");
        }
        for (FatFile fatFile : JLWatchFaceManager.getInstance().getServerFatFiles()) {
            Logger.t(TAG).e("杰理文件系统->>>> need delete = " + fatFile.getPath());
        }
        deleteServiceDialByIndex(0, newDialPath);
    }

    /**
     * Each step deletes the file at index in the current server file list and re-checks the index
     * against that list's size. Example with two files: index 0 deletes, index 1 deletes, and
     * index 2 equals size 2 and starts insertion. An index beyond the size does neither.
     */
    private void deleteServiceDialByIndex(int index, String newDialPath) {
        Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex 删除第 " + index + " 个表盘 newDialPath = " + newDialPath);
        if (index <= JLWatchFaceManager.getInstance().getServerFatFiles().size() - 1) {
            String deleteFilePath = JLWatchFaceManager.getInstance().getServerFatFiles().get(index).getPath();
            ToastUtils.showDebug("删除表盘" + deleteFilePath);
            WatchManager.getInstance().deleteWatchFile(deleteFilePath, new OnFatFileProgressListener() {
                @Override
                public void onStart(String message) {
                    Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex -[onStart] : " + message);
                }

                @Override
                public void onProgress(float progress) {
                    Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex -[onProgress] : " + progress);
                    if (progress == 100) {
                        ToastUtils.showDebug("删除表盘" + deleteFilePath + "成功");
                        // The next index is posted to the handler, so it runs from the main loop
                        // rather than inside the library callback. It advances only after a
                        // progress of exactly 100.
                        UpdateJLWatchUiActivity.this.mHandler.postDelayed(() -> deleteServiceDialByIndex(index + 1, newDialPath), 1);
                    }
                }

                @Override
                public void onStop(int code) {
                    Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex -[onStop] : " + code);
                    // A nonzero stop code ends the chain. The dialog closes, the global flag is
                    // cleared, and dial info is re-read so the list reflects whatever was deleted.
                    // Code 0 does nothing here, because progress drives the next step.
                    if (code != 0){
                        ToastUtils.showDebug("删除表盘" + deleteFilePath + "失败");
                        mUiupdateDialog.disMissDialog();
                        HBandApplication.isUpdatingUI = false;
                        updateDialPreViewsWithTransferDialSuccess();
                    }
                }
            });
        } else if (index == JLWatchFaceManager.getInstance().getServerFatFiles().size()) {
            updateJLDial(newDialPath);
        }
    }

    /**
     * Marks the update as running, then after 500 ms starts a FatInsertWatchTask for the file with
     * the dialog as progress listener. Result code 0 refreshes the dial list, any other code
     * closes the dialog, and both paths clear the global flag.
     */
    private void updateJLDial(String newDialPath) {
        ToastUtils.showDebug("开始传输表盘");
        HBandApplication.isUpdatingUI = true;
        mHandler.postDelayed(() -> {
            FatInsertWatchTask watchTestTask = new FatInsertWatchTask(WatchManager.getInstance(),
                    newDialPath
            );
            watchTestTask.setProgressListener(mUiupdateDialog);
            watchTestTask.setINextTask(commandBase -> {
                if (commandBase.code == 0) {
                    updateDialPreViewsWithTransferDialSuccess();
                } else {
                    Logger.t(TAG).e("表盘插入失败");
                    mUiupdateDialog.disMissDialog();
                }
                HBandApplication.isUpdatingUI = false;
            });
            watchTestTask.startTest();
        }, 500);
    }

    /**
     * Click on the ivTest view that asks the dial manager to initialise the watch's server dials.
     */
    @OnClick(R.id.ivTest)
    public void getJLFatSystem() {
        JLWatchFaceManager.getInstance().initWatchServiceDials();
    }
}
