/*
 * Lets the user pick a watch-face theme from a server list, download its binary file and push it
 * to the connected watch over BLE. initData reads the device's stored UI configuration, which is a
 * JSON list in preferences, and picks the entry for the requested package. It then builds a list
 * of theme CRCs to hide and requests the matching themes over HTTP to fill the grid. Tapping a
 * theme downloads its file, or reuses one already on disk, and opens a dialog. The dialog's start
 * button asks for the battery level, and that answer calls enterUiMode, which computes the file's
 * CRC16 and starts the transfer. Local broadcasts from the BLE layer then drive each later step
 * until the device echoes the CRC back. The shared state is mUiFilePath, mFileLength, chekSum,
 * state, isStartReadBattery and the application-wide HBandApplication.isUpdatingUI flag.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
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
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.adapter.ThemePreViewAdatper;
import com.evmero.hband.ble.ServerDialConfig;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.ble.readmanager.BigDataHandler;
import com.evmero.hband.ble.readmanager.HuitopUIUpdateHandler;
import com.evmero.hband.ble.readmanager.ScreenStyleHanlder;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.TUiTheme;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.HttpCache;
import com.evmero.hband.modle.UIDataServer;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.SpUtil;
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
 * Registers itself as the grid's item click listener in updateImageList, so a tap on a theme
 * preview lands in onItemClick.
 */
public class UpdateWatchUiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Loading animation while the theme list is requested; it is replaced by a failure icon when
     * the 30 second timeout fires.
     */
    @BindView(R.id.update_ui_animationimg)
    ImageView mAnimationImg;
    /**
     * Created once in initData and used by the download, the dialog button and every transfer
     * broadcast; onDestroy nulls it only when it was showing, and onTick recreates it if it is
     * null.
     */
    private UiupdateDialog mUiupdateDialog;
    @BindView(R.id.update_ui_gridview)
    GridView mPreImgGridView;
    @BindView(R.id.update_ui_load_but)
    Button mLoadBut;
    @BindView(R.id.update_ui_load_state)
    TextView mLoadStateTv;
    /**
     * Placeholder shown instead of the grid when the server returns no themes or a null body.
     */
    @BindView(R.id.update_ui_loadpic)
    ConstraintLayout mRelativeLoadPic;
    private ThemePreViewAdatper mThemePreViewAdatper;
    private static final String TAG = "UpdateWatchUiActivity";
    private static final String TAG_UMENT = "升级UI界面";
    /**
     * Copied from mUiDataServer; the address is the flash start passed to the clear command when
     * callback 05 arrives.
     */
    long dataReceiveAddress;
    /**
     * Upper bound for the file size: enterUiMode refuses a file longer than this.
     */
    long dataCanSendLength;
    View rootView;
    private Context mContext = this;
    BatteryHandler mBatterHandler;
    /**
     * Set by onItemClick to mFilePath plus the URL's last segment; enterUiMode and the enter-mode
     * reply both read it, so a theme must be tapped before a transfer can start.
     */
    public String mUiFilePath = null;
    /**
     * Themes actually shown after filtering; grid positions index this list, and the CRC-match
     * loops mark the active theme in it.
     */
    List<TUiTheme> mUiThemeList = new ArrayList<>();
    /**
     * Download directory from FileUtilQ; file names are appended to it by plain string
     * concatenation, with no separator added.
     */
    String mFilePath = "";
    /**
     * Created during construction, so it posts to the main thread; used only for the theme-list
     * timeout.
     */
    Handler mHandler = new Handler();
    @BindString(R.string.command_setting_success)
    String mStrUploadSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.command_network_err)
    String mStrNetWork;
    @BindString(R.string.ai_ui_loading)
    String mStrWatchUILoading;
    @BindString(R.string.ai_ui_loadfail)
    String mStrWatchUILoadFail;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.ai_ui_not_finish)
    String mStrNotFinishUpload;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.oad_button)
    String mStrStartUpload;
    @BindString(R.string.count_down_minute)
    String mStrMinute;
    @BindString(R.string.count_down_seconds)
    String mStrSecond;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_time_surplus)
    String mStrSurplusTime;


    /**
     * Configuration entry whose package index equals the select_package extra; null when none
     * matches, and then no themes are requested and enterUiMode returns early.
     */
    UIDataServer mUiDataServer;
    /**
     * Theme CRCs to hide, as decimal strings: the exits_watchid extra plus the CRC ids of every
     * other stored package.
     */
    List<String> mUnshowList = new ArrayList<>();
    /**
     * Package index from the intent, defaulting to 1 when the extra is absent.
     */
    int selectPackage = 1;
    /**
     * When true, updateImageList ticks the theme whose CRC equals the current image id and unticks
     * all the others.
     */
    boolean isShowSelect;


    @Override
    public View initVew() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_updateui, null);
        return rootView;
    }

    /**
     * Screen type handed to BigDataHandler.startUI; stays ROUND_240 unless a configuration entry
     * supplies a dial shape.
     */
    EWatchUIType mWathchui=EWatchUIType.ROUND_240;

    int[] exitsWatchids;
    /**
     * Passed to the adapter only when set, which needs a configuration entry in initData.
     */
    ServerDialConfig serverDialConfig;
    /**
     * Registers the receiver before anything else so no BLE callback is missed, builds the hide
     * list, then starts the loading animation and the theme request. For example, with
     * exits_watchid [5, 7] and stored packages with CRC ids 100 (the selected one) and 200, the
     * hide list becomes "5", "7", "200". When no package matches, currImgId stays -1, so every
     * stored CRC id except -1 is hidden.
     */
    @Override
    public void initData() {
        mBatterHandler = new BatteryHandler(mContext);
        FileUtilQ fileUtilQ = new FileUtilQ(mContext);
        mFilePath = fileUtilQ.get_pack_files_hbands();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        registerBroadcaseter();
        exitsWatchids = getIntent().getIntArrayExtra("exits_watchid");
        isShowSelect = getIntent().getBooleanExtra("is_show_select", false);


        UIDataServer uiDataServer = getServerUi();
        mUiDataServer = uiDataServer;
        int currImgId = -1;
        if (uiDataServer != null) {
            currImgId = uiDataServer.getImgCrcId();
            Logger.t(TAG).i("uiDataServer:" + uiDataServer.toString());
        }
        if (exitsWatchids != null && exitsWatchids.length > 0) {
            for (int id : exitsWatchids) {
                mUnshowList.add(String.valueOf(id));
            }
        }
        List<UIDataServer> uiListServer = getServerUIList();
        if (uiListServer != null && !uiListServer.isEmpty()) {
            for (UIDataServer baseInfo : uiListServer) {
                int alreadyhasImgId = baseInfo.getImgCrcId();
                if (alreadyhasImgId != currImgId) {
                    mUnshowList.add(String.valueOf(alreadyhasImgId));
                }
            }
        }


        mUiupdateDialog = new UiupdateDialog(this);
        Logger.t(TAG).i("UpdateWatchUiActivity:0.获取设备的flash基本配置信息");
        // Starts the 30 second timeout before the request, so a request that never answers still
        // ends on the failure view with a retry button.
        startImageAnimation();

        // Must exist before any broadcast arrives, because every transfer step calls into it.
        mBigDataHandler = new BigDataHandler(mContext);
        if (mUiDataServer != null) {
            dataReceiveAddress = mUiDataServer.getDataReceiveAddress();
            dataCanSendLength = mUiDataServer.getDataCanSendLength();
            int shapr = mUiDataServer.getDeviceDialShape();
            mWathchui = getFormShape(shapr);
            // The cast keeps only the low 8 bits of the shape flag, the same lookup getFormShape
            // does.
            serverDialConfig = ServerDialConfig.getServerDialConfigByServerFlag((byte) shapr);
            getThemeInfo(mUiDataServer);
        }
    }

    /**
     * Looks up the dial configuration for the shape flag and maps each configuration constant to
     * the screen type used for rendering; any constant not listed falls back to ROUND_240.
     */
    private EWatchUIType getFormShape(int shape) {
        ServerDialConfig serverDialConfig = ServerDialConfig.getServerDialConfigByServerFlag((byte) shape);
        switch (serverDialConfig) {
            case SQUARE_240x240_PO_01:
            case SQUARE_240x240_02:
                return EWatchUIType.RECT_240_240;

            case ROUND_240_PO_03:
            case ROUND_240_04:
            case ROUND_240_QFN_09:
                return EWatchUIType.ROUND_240;

            case RACKET_240x210_PO_05:
            case RACKET_240x210_06:
                return EWatchUIType.BALL_RACKET;

            case SQUARE_240x280_07:
            case SQUARE_240x280_QFN_08:
                return EWatchUIType.RECT_240_280;

            case SQUARE_240x295_0A:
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

            default:
                return EWatchUIType.ROUND_240;
        }
    }

    /**
     * Also sets selectPackage from the select_package extra as a side effect. It returns the first
     * stored entry with that package index, or null when the list is missing, empty or has no
     * match.
     */
    private UIDataServer getServerUi() {
        List<UIDataServer> uiListServer = getServerUIList();
        selectPackage = getIntent().getIntExtra("select_package", 1);
        Logger.t(TAG).i("UpdateWatchUiActivity  getServerUi selectPackage:" + selectPackage);
        if (uiListServer != null && !uiListServer.isEmpty()) {
            for (UIDataServer baseInfo : uiListServer) {
                if (baseInfo.getPackageIndex() == selectPackage) {
                    return baseInfo;
                }
            }
        }
        return null;
    }

    /**
     * Parses the JSON list saved under ui_server_baseinfo; callers check the result for null and
     * for emptiness before using it.
     */
    List<UIDataServer> getServerUIList() {
        String uiServerInfoStr = SpUtil.getString(mContext, "ui_server_baseinfo", "");
        List<UIDataServer> uiListServer = new Gson().fromJson(uiServerInfoStr, new TypeToken<List<UIDataServer>>() {
        }.getType());
        return uiListServer;
    }

    @OnClick(R.id.back_close)
    public void finishActivity() {
        finish();
    }

    /**
     * Each call posts mRunnable again for 30 000 ms; onNext of the theme request removes it. The
     * retry button is hidden while loading.
     */
    private void startImageAnimation() {
        mHandler.postDelayed(mRunnable, 30000);
        mAnimationImg.setImageResource(R.drawable.interface_more_loadicon);
        AnimationDrawable anim = (AnimationDrawable) mAnimationImg.getDrawable();
        anim.start();
        mLoadStateTv.setText(mStrWatchUILoading);
        mLoadBut.setVisibility(View.GONE);
    }

    /**
     * Re-sets the animation resource to get its drawable and stop it, shows the failure text and
     * retry button, and only then swaps in the failure icon.
     */
    private void stopImageAnimation() {
        mAnimationImg.setImageResource(R.drawable.interface_more_loadicon);
        AnimationDrawable anim = (AnimationDrawable) mAnimationImg.getDrawable();
        anim.stop();
        mLoadStateTv.setText(mStrWatchUILoadFail);
        mLoadBut.setVisibility(View.VISIBLE);
        mAnimationImg.setImageResource(R.drawable.interface_more_loadfailed_icon);
    }

    /**
     * Retry: re-reads address, length and screen type from the same configuration entry, resends
     * the theme request and restarts the animation and timeout.
     */
    @OnClick(R.id.update_ui_load_but)
    public void onLoadBut() {
        if (mUiDataServer != null) {
            dataReceiveAddress = mUiDataServer.getDataReceiveAddress();
            dataCanSendLength = mUiDataServer.getDataCanSendLength();
            mWathchui = getFormShape(mUiDataServer.getDeviceDialShape());
            getThemeInfo(mUiDataServer);
        }
        startImageAnimation();
    }

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            stopImageAnimation();
        }
    };

    /**
     * Sends dial shape, bin protocol, max length, device number, device version, app type and app
     * version as query parameters. Each successful response is cached in preferences as an
     * HttpCache holding the parameters, the time and the list. A cache entry would be reused only
     * if its parameters equal these and it is under 10 × 60 × 1000 = 600 000 ms old.
     */
    private void getThemeInfo(UIDataServer uiData) {
        Logger.t(TAG).i("UpdateWatchUiActivity:1.获取主题");
        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
        String deviceVersion = SpUtil.getString(mContext, "info_oadverison_fortest", "00.00.00.00");
        String appVersion = BaseUtil.getAppVersion(mContext);
        int deviceDialShape = uiData.getDeviceDialShape();
        int binDataType = uiData.getBinDataType();
        int maxLength = uiData.getDataCanSendLength();
        Map<String, String> queryParma = new ArrayMap<>();
        queryParma.put("dialShape", deviceDialShape + "");
        queryParma.put("binProtocol", binDataType + "");
        queryParma.put("maxLength", maxLength + "");
        queryParma.put("deviceNumber", deviceNumber);
        queryParma.put("deviceVersion", deviceVersion);
        queryParma.put("appType", HBandApplication.httpAppType);
        queryParma.put("appVersion", appVersion);


        Subscriber subscriber = new Subscriber<Response<List<TUiTheme>>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("getThemeInfo onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("getThemeInfo onError");
                for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                    Logger.t(TAG).i("onErr:" + stackTraceElement);
                }
            }

            @Override
            public void onNext(Response<List<TUiTheme>> uiThemeResponse) {
                Logger.t(TAG).i("getThemeInfo onNext");
                // Any response, even an empty one, cancels the timeout so the failure view does
                // not replace the list.
                mHandler.removeCallbacks(mRunnable);
                if (uiThemeResponse != null) {
                    // Retrofit gives a null body for a non-success response; updateImageList then
                    // shows the empty placeholder.
                    List<TUiTheme> uiThemeList = uiThemeResponse.body();
                    HttpCache httpCache = new HttpCache(queryParma, System.currentTimeMillis(), uiThemeList);
                    String httpCacheJsonStr = new Gson().toJson(httpCache);
                    Logger.t(TAG).i("httpCacheJsonStr:" + httpCacheJsonStr + ",uiThemeList size=" + uiThemeList);
                    SpUtil.saveString(mContext, "cache_http_updateui", httpCacheJsonStr);
                    updateImageList(uiThemeList);
                }
            }
        };
        SpUtil.getString(mContext, "cache_http_updateui", "");
        //缓存读取未启用，始终走网络请求
        String updateInfoStr = "";
        if (!TextUtils.isEmpty(updateInfoStr)) {
            HttpCache httpCache = new Gson().fromJson(updateInfoStr, HttpCache.class);
            if (httpCache != null) {
                //对比param
                Map<String, String> cachePamarM = httpCache.getPamarmMap();
                // Map.equals compares entries, so a cached map of another implementation still
                // matches if it holds the same keys and values.
                if (cachePamarM.equals(queryParma)) {
                    //在对比请求时间
                    long lastRequestT = httpCache.getRequestTime();
                    long delt = System.currentTimeMillis() - lastRequestT;
                    if (delt < 10 * 60 * 1000) {
                        List<TUiTheme> responceList = httpCache.getResponse();
                        updateImageList(responceList);
                        return;
                    }
                }
            }
        }

        HttpUtil httpUtil = HttpUtil.getInstance(appVersion);
        httpUtil.getUiTheme(queryParma, subscriber);

    }

    public void downloadOad(String url, String fileName, File file) {
        creatFile();
        Subscriber subscriber = new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).e("download ui,completed...");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("download ui,err...");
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
                ResponseBody responseBody = responseBodyResponse.body();
                File tmpFile = new File(file.getPath() + ".tmp");
                if (writeResponseBodyToDisk(responseBody, tmpFile) && tmpFile.renameTo(file)) {
                    Logger.t(TAG).e("download ui,下载成功");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the renamed file's length for the size log and the time
                            // estimate.
                            showDialog(file.length());
                        }
                    });

                } else {
                    // Drops the partial temp file so a later attempt starts clean.
                    tmpFile.delete();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, mStrWatchUILoadFail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };
        Logger.t(TAG).e("downloadFile");
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).downloadFile(url, mProgressListener, subscriber);
    }

    /**
     * Theme whose download is in progress; onItemClick sets it before starting the download so the
     * progress listener knows which grid item to update.
     */
    TUiTheme onProgressUiTheme;
    final OnDownLoadProgressListener mProgressListener = new OnDownLoadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            UpdateWatchUiActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Multiplying before dividing keeps precision: 512 of 2048 bytes gives 51 200
                    // / 2048 = 25 percent, whereas dividing first would give 0.
                    final int percent = (int) ((bytesRead * 100) / contentLength);
                    onProgressUiTheme.setProgress(percent);
                    mThemePreViewAdatper.notifyDataSetChanged();
                }
            });

        }
    };

    /**
     * Resets state to START so the dialog's button begins a transfer, then shows the expected
     * duration. For a 135 s estimate the text is "2" + minute label + "15" + second label. The
     * logged size uses integer division first, so 5000 bytes logs as 4 kb.
     */
    private void showDialog(long fileLength) {
    
        state = UpdaetState.START;
        int updateLength=  (int)fileLength;
        double dfile =  BigDecimalUtil.getDownDouble(""+fileLength/1024,1);
        Logger.t(TAG).i("文件大小:"+dfile+"kb");
        int updateTime = HuitopUIUpdateHandler.getExpectedTime(updateLength);
        String updateTimeText = updateTime / 60 + mStrMinute + updateTime % 60 + mStrSecond;
        mUiupdateDialog.setExpectedTimeTv(mStrSurplusTime+ ":" + updateTimeText);
        mUiupdateDialog.updateViewStartUpload();
        mUiupdateDialog.showDialog();
    }

    /**
     * Length of the file being sent; enterUiMode sets it, and the size check, the flash-clear
     * command and the configuration sent to the device all use it.
     */
    long mFileLength;
    /**
     * 进入UI模式，并根据配置信息开始传输数据
     */
    public void enterUiMode() {
        // Called only from the battery-level broadcast. Every early exit after the file is read
        // clears HBandApplication.isUpdatingUI, so the button press that set it does not leave it
        // set.
        Logger.t(TAG).i("UpdateWatchUiActivity,mUiFilePath:" + mUiFilePath);
        if (mUiFilePath == null || TextUtils.isEmpty(mUiFilePath)) {
            return;
        }
        Logger.t(TAG).i("UpdateWatchUiActivity:3.进入升级UI模式,全部擦除要5秒");
        if (mUiDataServer == null) {
            return;
        }


        try {
            Uri uri = Uri.fromFile(new File(mUiFilePath));
            byte[] uiByteData = new HuitopUIUpdateHandler().getBinByteArray(mContext, uri);
            mFileLength = uiByteData.length;
            // Stored in a field because callback 02 sends this checksum to the device and callback
            // 03 compares the device's echo against it.
            chekSum = AlarmCrcUtil.getAlarmCrc16(uiByteData);
        } catch (IOException e) {
            e.printStackTrace();
            HBandApplication.isUpdatingUI=false;
            return;
        }

        int imgId = mUiDataServer.getImgCrcId();
        Logger.t(TAG).d("imgCrcId = " + imgId + " , chekSum = " + chekSum);
        // The device already holds this exact image, so it only switches the screen style to this
        // package and ticks the theme, with no transfer.
        if (imgId == chekSum) {
            new ScreenStyleHanlder(mContext).settingScreenStyleServer(mUiDataServer.getPackageIndex());
            mUiupdateDialog.disMissDialog();
            HBandApplication.isUpdatingUI=false;
            for (int i = 0; i < mUiThemeList.size(); i++) {
                TUiTheme theme = mUiThemeList.get(i);
                if (theme.getCrc().equals("" + chekSum)) {
                    theme.setCheck(true);
                } else {
                    theme.setCheck(false);
                }
            }
            mThemePreViewAdatper.notifyDataSetChanged();
            return;
        }

        // Compared before the battery check, so an oversized file reports size first even on low
        // battery.
        if (mFileLength > dataCanSendLength) {//大于最大传输长度
            Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
            HBandApplication.isUpdatingUI=false;
            return;
        }

        if (isLowBattery()) {//设备低电量
            String str = isLowBattery1 + "," + isLowBattery2;
            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
            HBandApplication.isUpdatingUI=false;
            return;
        }


        // Starts a countdown from the size-based estimate; the progress handler later replaces it
        // with a measured one.
        int time = HuitopUIUpdateHandler.getExpectedTime((int) mFileLength);
        creatCutdown(time * 1000);

        mUiDataServer.setDataFileLength(mFileLength);
        Logger.t(TAG).i("UpdateWatchUiActivity:3.mBigDataBaseInfo=" + mUiDataServer.toString());
        // Sends the configuration with the new file length to the device; its reply comes back as
        // battery_big_data_tarn with byte 1 equal to 0x01.
        mBigDataHandler.settingBigTranBaseInfoServer(mUiDataServer);
        mUiupdateDialog.updateProgress(0, 0);
        mUiupdateDialog.updateViewUpLoading();

    }

    /**
     * Rebuilds the visible list from the server list, marks each theme whose file is already on
     * disk as 100 percent, skips hidden CRCs and, when requested, ticks the current theme. A new
     * adapter is created on each call and the item listener is attached to it.
     */
    private void updateImageList(List<TUiTheme> uiThemeList) {
        mUiThemeList.clear();
        if (uiThemeList == null || uiThemeList.isEmpty()) {
            mRelativeLoadPic.setVisibility(View.VISIBLE);
            mPreImgGridView.setVisibility(View.GONE);
            return;
        }
        mRelativeLoadPic.setVisibility(View.GONE);
        mPreImgGridView.setVisibility(View.VISIBLE);
        for (TUiTheme theme : uiThemeList) {
            String urlStr = theme.getFileUrl();
            String fileName = getFileName(urlStr);
            String file = mFilePath + fileName;
            File uIFile = new File(file);
            // Builds the path exactly as onItemClick does, so a theme marked here goes straight to
            // the dialog when tapped.
            if (uIFile.exists()) {
                theme.setProgress(100);
            }
            //过滤掉不需要显示的主题
            String crc = theme.getCrc();
            if (isInUnshowList(crc)) {
                Logger.t(TAG).i("unshow crc:" + crc);
                continue;
            }
            if (isShowSelect) {
                if (mUiDataServer != null) {
                    //theme set select
                    String selectCrcStr = String.valueOf(mUiDataServer.getImgCrcId());
                    if (crc.equals(selectCrcStr)) {
                        theme.setCheck(true);
                    } else {
                        theme.setCheck(false);
                    }
                } else {
                    theme.setCheck(false);
                }
            }
            Logger.t(TAG).i("showin crc:" + crc);
            mUiThemeList.add(theme);
        }

        mThemePreViewAdatper = new ThemePreViewAdatper(this, mUiThemeList);
        if (serverDialConfig != null) {
            mThemePreViewAdatper.setServerDialConfig(serverDialConfig);
        }
        mPreImgGridView.setAdapter(mThemePreViewAdatper);
        mThemePreViewAdatper.notifyDataSetChanged();
        mPreImgGridView.setOnItemClickListener(this);


    }

    /**
     * Exact string match: "200" does not match "0200".
     */
    private boolean isInUnshowList(String crc) {
        if (mUnshowList.isEmpty()) {
            return false;
        }
        boolean hashThis = false;
        for (String one : mUnshowList) {
            if (crc.equals(one)) {
                hashThis = true;
                break;
            }
        }
        return hashThis;
    }

    /**
     * Returns the text after the last slash, e.g. "a/b/face.bin" gives "face.bin". String.split
     * drops trailing empty parts, so "a/b/" gives "b", and "/" yields an empty array, which gives
     * "ui.bin".
     */
    private String getFileName(String urlStr) {
        String[] strArr = urlStr.split("/");
        int strLen = strArr.length;
        if (strLen > 0) {
            return strArr[strLen - 1];
        }
        return "ui.bin";
    }

    /**
     * Local broadcasts only; unregistered in onDestroy.
     */
    private void registerBroadcaseter() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("battery_big_data_tarn");
        intentFilter.addAction("big_data_content_progress");
        intentFilter.addAction("update_ui_callback_05");//片外flash有回调
        intentFilter.addAction("UPDATE_UI_CALLBACK_01");//ui擦除结束了回调
        intentFilter.addAction("update_ui_data_send_finish");//内容传送结束
        intentFilter.addAction("update_ui_callback_02");//发送结束回调-02
        intentFilter.addAction("update_ui_send_block");//内容传送超时中断

        intentFilter.addAction("UPDATE_UI_CALLBACK_03");//最终回调
        intentFilter.addAction("battery_update_level");
        intentFilter.addAction("bbc_disconnected_device_success");
        return intentFilter;
    }

    public void unregisterBroadcaseter() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    /**
     * Replaced by the file's CRC16 in enterUiMode before any transfer step uses it.
     */
    int chekSum = 200;
    /**
     * Times at 1 percent and 6 percent progress, used to re-estimate the remaining time; 0 means
     * not yet recorded.
     */
    long systemcurrent_1 = 0L, systemcurrent_6 = 0L;
    /**
     * Drives the transfer as a chain: enter-mode reply, startUI, callback 05 clears flash, send
     * finish sends the end command, callback 02 sends the checksum, and callback 03 compares the
     * CRC. Timeouts and CRC mismatches set FINISH_FAIL so the dialog button closes it.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("battery_big_data_tarn")) {
                byte[] byteData = intent.getByteArrayExtra("ble_cmd");
                Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(byteData));
                if (byteData[1] == 0x01) {//进入升级模式回调
                    mBigDataHandler.handleBigTranBaseInfo(byteData);
                    if (mBigDataHandler.isEnterUiModle()) {//进入UI升级成功
                        Logger.t(TAG).i("进入UI升级状态成功:" + mUiFilePath);
                        Uri uri = Uri.fromFile(new File(mUiFilePath));
                        // Starts streaming the chosen file for the screen type taken from the dial
                        // shape.
                        mBigDataHandler.startUI(uri, true,mWathchui,false);
                    } else {
                        state = UpdaetState.FINISH_FAIL;
                        mUiupdateDialog.updateSendBlock();
                        Logger.t(TAG).i("进入UI升级状态失败");
                        if (byteData[3] == 0x03) {//低电量
                            String str = isLowBattery1 + "," + isLowBattery2;
                            Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
                        } else if (byteData[3] == 0x04) {
                            Logger.t(TAG).i("设备主动上报,检测到异常");
                        } else {
                            Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (byteData[1] == 0x03) {
                    mBigDataHandler.handleBigTranBaseInfo(byteData);
                    int low = byteData[17] & 0xFF;
                    // Masking stops a negative byte from sign-extending into the upper bits.
                    int height = (byteData[18] << 8) & 0xFF00;
                    int backCrc = height | low;
                    Logger.t(TAG).i("backCrc:" + backCrc);
                }
            } else if (action.equals("update_ui_callback_05")) {//片外flash有回调
                Logger.t(TAG).i("片外flash有回调-05");
                // Clears mFileLength bytes from the receive address; the cast to int keeps the
                // address's low 32 bits.
                mBigDataHandler.huiTopSettingClearData((int) dataReceiveAddress, mFileLength);//dataReceiveAddress:片外flash

            } else if (action.equals("UPDATE_UI_CALLBACK_01")) {//ui擦除结束了回调
                Logger.t(TAG).i("UI擦除结束了回调-01");
            } else if (action.equals("update_ui_data_send_finish")) {//内容传送结束-发送02
                Logger.t(TAG).i("内容传送结束-发送02");
                mBigDataHandler.huiTopSettingEndData();

            } else if (action.equals("update_ui_callback_02")) {//发送结束回调-02
                Logger.t(TAG).i("发送结束回调-02:" + chekSum);
                mBigDataHandler.huiTopSettingCheckSum(chekSum);
            } else if (action.equals("update_ui_send_block")) {
                Logger.t(TAG).i("内容传送超时中断");
                state = UpdaetState.FINISH_FAIL;
                mUiupdateDialog.updateSendBlock();
            } else if (action.equals("battery_update_level")) {
                Logger.t(TAG).i("获取电量");
                // Ignores battery replies this screen did not ask for; clearing the flag before
                // enterUiMode stops a second reply from starting another transfer.
                if (!isStartReadBattery) {
                    return;
                }
                isStartReadBattery = false;
                enterUiMode();
            } else if (action.equals("UPDATE_UI_CALLBACK_03")) {
                byte[] byteData = intent.getByteArrayExtra("ble_cmd");
                // Same low-byte-first decoding as above, at bytes 1 and 2.
                int low = byteData[1] & 0xFF;
                int height = (byteData[2] << 8) & 0xFF00;
                int backCrc = height | low;
                Logger.t(TAG).i("发送结束回调-03:" + ConvertHelper.byte2HexForShow(byteData) + ",backCrc=" + backCrc + ",chekSum=" + chekSum);
                if (backCrc == chekSum) {
                    // Records the new image id so a later tap on the same theme takes the
                    // no-transfer path, and re-reads the device configuration.
                    mUiDataServer.setImgCrcId(chekSum);
                    state = UpdaetState.FINISH_SUCCESS;
                    mBigDataHandler.readBigTranBaseInfoServer();
                    mUiupdateDialog.updateViewUpLoadFinish();
                    for (int i = 0; i < mUiThemeList.size(); i++) {
                        TUiTheme theme = mUiThemeList.get(i);
                        if (theme.getCrc().equals("" + backCrc)) {
                            theme.setCheck(true);
                        } else {
                            theme.setCheck(false);
                        }
                    }
                    mThemePreViewAdatper.notifyDataSetChanged();
                    Toast.makeText(mContext, mStrUploadSuccess, Toast.LENGTH_SHORT).show();
                } else {
                    state = UpdaetState.FINISH_FAIL;
                    Logger.t(TAG).e("UpdateWatchUiActivity:CRC校验失败");
                    Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                    new ScreenStyleHanlder(mContext).settingScreenStyle(0);//恢复默认主题
                    mUiupdateDialog.updateSendBlock();
                }
                // The countdown is cancelled on both outcomes, so the dialog stops updating the
                // remaining time.
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
            } else if (action.equals("big_data_content_progress")) {
                int currentBlock = intent.getIntExtra("current_block", 0);
                int allBlock = intent.getIntExtra("all_block", 0);
                // Integer percent: block 3 of 50 gives 6, so the 1 percent and 6 percent cases
                // each cover a range of blocks.
                int progress = currentBlock * 100 / allBlock;
                if (progress == 1) {//记录进度第一个开始的时间
                    systemcurrent_1 = System.currentTimeMillis();
                    systemcurrent_6 = 0;
                } else if (progress == 6) {
                    // Runs once per transfer. The 1→6 percent span is about 5 percent of the work,
                    // so it is multiplied by 20; estimates up to 300 000 ms get a 1.5 margin. A 6
                    // s span gives 120 000 ms, then a 180 000 ms countdown.
                    if (systemcurrent_6 == 0L && systemcurrent_1 != 0L) {//进度一直更新会导致倒计时一直更新
                        systemcurrent_6 = System.currentTimeMillis();
                        long time_second = (systemcurrent_6 - systemcurrent_1) * 20L;
                        Logger.t(TAG).i("systemcurrent_6:" + systemcurrent_6);
                        Logger.t(TAG).i("systemcurrent_1:" + systemcurrent_1);
                        Logger.t(TAG).i("time_second:" + time_second);
                        if (time_second <= 5 * 60 * 1000) {
                            time_second = (long) (time_second * 1.5);
                        }
                        creatCutdown(time_second);
                    }
                }
                mUiupdateDialog.updateProgress(currentBlock, allBlock);
            } else if (action.equals("bbc_disconnected_device_success")) {
                // Leaves the screen once the device reports a disconnect.
                finish();
            }
        }
    };

    CountDownTimer mCountDownTimer;

    /**
     * Cancels any running timer first so only one updates the dialog. It ticks each second, e.g.
     * 125 000 ms shows 2 minutes 5 seconds.
     */
    private void creatCutdown(long millisInFuture) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int totalSecond = (int) (millisUntilFinished / 1000);
                String updateTimeText = totalSecond / 60 + mStrMinute + totalSecond % 60 + mStrSecond;
                if (mUiupdateDialog == null) {
                    mUiupdateDialog = new UiupdateDialog(UpdateWatchUiActivity.this);
                }
                mUiupdateDialog.setExpectedTimeTv(mStrSurplusTime + ":" + updateTimeText);
            }

            @Override
            public void onFinish() {

            }
        }.start();
    }

    BigDataHandler mBigDataHandler;
    /**
     * START is set by showDialog and FINISH_FAIL or FINISH_SUCCESS by the receiver; the dialog
     * button starts a transfer only in START and closes the dialog in either finish state.
     */
    UpdaetState state = UpdaetState.START;
    boolean isStartReadBattery = false;//true from this screen's battery read until its answer

    enum UpdaetState {
        START, LOADING, FINISH_FAIL, FINISH_SUCCESS
    }


    /**
     * Stops every callback source of this screen and resets the application-wide updating flag,
     * whatever stage the transfer was in.
     */
    @Override
    protected void onDestroy() {
        unregisterBroadcaseter();
        mHandler.removeCallbacks(mRunnable);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        HBandApplication.isUpdatingUI=false;
        if (mUiupdateDialog != null && mUiupdateDialog.isShowing()) {
            mUiupdateDialog.disMissDialog();
            mUiupdateDialog = null;
        }
        super.onDestroy();

    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1. Because the finally block can
     * return, a failure while closing turns an otherwise successful write into false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] fileReader = new byte[4096];

            body.contentLength();
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(fileReader);
                if (read == -1)
                    break;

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
                return false;
            }
        }
    }

    /**
     * mkdir creates only the last directory level, so the parent must already exist.
     */
    private void creatFile() {
        File bandFile = new File(mFilePath);
        if (!bandFile.exists()) {
            bandFile.mkdir();
        }
    }


    /**
     * Records the tapped theme as the progress target and its local path as mUiFilePath before
     * anything else, so both the download and the later transfer use it. It then installs the
     * dialog's button handler, and either opens the dialog at once when the file is already
     * complete or downloads it first.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.t(TAG).i("UpdateWatchUiActivity:2.选择主题并下载");
        TUiTheme theme = mUiThemeList.get(position);
        onProgressUiTheme = mUiThemeList.get(position);
        String url = theme.getFileUrl();
        String imgUrl = theme.getPreviewUrl();
        Logger.t(TAG).i("UpdateWatchUiActivity:imgUrl->" + imgUrl);
        String fileName = getFileName(url);
        Logger.t(TAG).i("UpdateWatchUiActivity:fileName->" + fileName);
        mUiFilePath = mFilePath + fileName;
        mUiupdateDialog.setImageViewUrl(imgUrl);
        mUiupdateDialog.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (state) {
                    case START:
                        // Connection state comes from a preference, not from a live BLE query.
                        if (!isConnected()) {
                            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        HBandApplication.isUpdatingUI=true;
                        // The battery reply arrives as battery_update_level, and that broadcast
                        // calls enterUiMode.
                        isStartReadBattery = true;
                        mBatterHandler.readBattery();
                        break;
                    case FINISH_FAIL:
                    case FINISH_SUCCESS:
                        mUiupdateDialog.disMissDialog();
                        HBandApplication.isUpdatingUI=false;
                        break;
                    default:
                        break;
                }


            }
        });

        File file = new File(mUiFilePath);
        if (theme.getProgress() == 100) {
            showDialog(file.length());
        } else {
            downloadOad(url, fileName, file);
        }


    }


    /**
     * Reads a stored flag; it defaults to false when the key was never saved.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }


    /**
     * Defaults to false when no connection was ever recorded.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }


}
