/*
 * Runs the firmware update screen for a connected band. It asks a server for the newest firmware,
 * downloads the image into the app's package folder, checks its MD5 against the server's value,
 * and streams it to the device through ABOta. Control starts in initData, which wires ABOta and
 * BluetrumBleManager to each other and to this activity, then fetches the server version; each tap
 * on the update button walks the checks in downloadAndUpdate and either downloads the file or
 * starts the transfer. During a transfer the BLE manager reports readiness, incoming bytes and
 * completed sends here, and each is passed back to ABOta, whose status callbacks drive the
 * progress views. The public static isOTAUpgrading, isShow and oad_path outlive the instance;
 * isOTAUpgrading blocks leaving the screen and decides whether a disconnect closes it.
 */
package com.evmero.hband.activity.connected.oad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.bluetrum.fota.abota.ABOta;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.ble.bluetrum.ota.BluetoothEventListener;
import com.evmero.hband.ble.bluetrum.ota.BluetrumBleManager;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.OadBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.MD5;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TimeRecord;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.log.HBLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Serves as the ABOta event listener, receiving status, version and channel reports, and as the
 * BLE manager's listener, receiving readiness, incoming data and send-completion events that it
 * forwards to ABOta.
 */
public class BluetrumOTAActivity extends BaseActivity implements ABOta.EventListener, BluetoothEventListener {

    /**
     * Request code sent with the system enable-Bluetooth request in showBLEDialog.
     */
    public static final int REQUEST_ENABLE_BT = 2;
    // 日志输出的Tag
    private static final String TAG =
            BluetrumOTAActivity.class.getSimpleName() + "-中科-";

    /**
     * Update log buffer, emptied by clearStringBuffer when the activity is destroyed.
     */
    StringBuffer mOadUpdateLog = new StringBuffer();

    /**
     * Firmware file path. initData sets it to the package folder, and a server reply appends the
     * last URL segment, e.g. a URL ending in /fw/a.bin gives the folder plus a.bin.
     */
    public static String oad_path = "";
    /**
     * True while this screen is resumed; onResume sets it and finish, cancel and destroy clear it.
     */
    public static boolean isShow = false;
    /**
     * True from the start of a transfer until it finishes, waits for a restart, is cancelled or
     * the screen is destroyed. While true, back navigation is refused and a BLE disconnect may
     * close the screen.
     */
    public static boolean isOTAUpgrading = false;
    private final Context mContext = this;
    private String mAddress;//要去连接的蓝牙地址
    /**
     * Version3 section of the server reply. It stays null until getNetOadVersion succeeds, and
     * downloadAndUpdate refetches while it is null.
     */
    OadBean.Version3Bean zipBean;
    private String oadNetVerison;//从网络拿到的版本号
    /**
     * Device firmware version cached in preferences. It stays null when no last-connected address
     * is stored.
     */
    private String oadLocalVerison;
    /**
     * Measures transfer time: it is stopped on a pause report and restarted on a continue report.
     */
    private final TimeRecord otaTimeRecord = new TimeRecord();

    /**
     * Bound to the header back layout, but setOnClick disables that layout, so leaving normally
     * goes through the guarded baseImgLeft listener.
     */
    @OnClick(R.id.head_img_backlayout)
    @Override
    public void back() {
        finish();
    }

    private ABOta abOta;

    @Override
    public View initVew() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_oad_custom, null);
        return view;
    }

    /**
     * Counts taps on the header title; at five or more, the hidden send-interval controls appear.
     */
    private int clickCount = 0;

    /**
     * Must run before any OTA call. ABOta sends its packets through the BLE manager singleton, and
     * the manager reports readiness, received data and send completion back to this activity,
     * which passes them to ABOta.
     */
    private void initZKOtaConfig() {
        abOta = new ABOta();
        abOta.setEventListener(this);
        abOta.setSendCallback(BluetrumBleManager.getInstance());
        BluetrumBleManager.getInstance().setEventListener(this);

    }

    /**
     * Last connected device address read in initData. It is written back to preferences after an
     * update finishes or when a disconnect closes the screen mid-update.
     */
    String address;

    /**
     * Loads the whole firmware file into memory and hands it to ABOta as the image to send. If the
     * read throws an IOException, the stack trace is printed and setOtaData is not called.
     */
    private void selectedFile(String path) {
        byte[] allData = null;
        try {
            allData = readFile(path);
            Logger.t("中科").v("========需要发送的字节数：" + allData.length);
            abOta.setOtaData(allData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the array from available() and fills it with one read call. A missing file throws
     * FileNotFoundException, an IOException that selectedFile catches.
     */
    public static byte[] readFile(String path) throws IOException {
        File file = new File(path);
        FileInputStream fileInputStream = new FileInputStream(file);
        byte[] data = new byte[fileInputStream.available()];
        fileInputStream.read(data);
        fileInputStream.close();
        return data;
    }

    /**
     * Each tap moves one step toward an update: it enables Bluetooth, refetches the server data,
     * downloads or redownloads the file, or starts the transfer. After a completed update it only
     * closes the screen.
     */
    @OnClick(R.id.oad_update)
    public void downloadAndUpdate() {
        if (isUpgradeComplete) {
            finish();
            return;
        }
        isBLESupported();
        // When Bluetooth is off, the system enable dialog is shown and the method returns, so the
        // user must tap again once it is on.
        if (!isBLEEnabled()) {
            showBLEDialog();
            return;
        } else {
            //判断是否连接设备
            if (!SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)) {//没有连接蓝牙
                Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            } else {
                if (zipBean == null) {//网络版本
                    Logger.t(TAG).e("拿不到网络版本");
                    getNetOadVersion();//异步刷新
                    return;
                }
                // An empty server version is treated like a missing reply and triggers a refetch
                // instead of a comparison.
                oadNetVerison = zipBean.getNewVersion();
                if (TextUtils.isEmpty(oadNetVerison)) {
                    Logger.t(TAG).e("zipBean.getVersion() is null");
                    getNetOadVersion();//异步刷新
                    return;
                }
                //拿到网络版本和本地版本
                int oadInt = BaseUtil.VerisonStrTranInt(oadNetVerison);
                // Both version strings become integers so they compare numerically. If the local
                // version is equal or newer, a toast is shown and nothing else happens.
                int localInt = BaseUtil.VerisonStrTranInt(oadLocalVerison);
                if (localInt >= oadInt) {//本地版本不低于服务器版本
                    Logger.t(TAG).e("当前是最新版本");
                    Toast.makeText(mContext, mStrIsNews, Toast.LENGTH_SHORT).show();
                } else {
                    // The firmware is fetched only when the file is missing or its MD5 differs
                    // from the server's; a matching file goes straight to the transfer.
                    File file = new File(oad_path);
                    String url = zipBean.getNewUrl();
                    if (!file.exists()) {//文件不存在
                        Logger.t(TAG).e("文件不存在");
                        downloadOad(url);
                        return;
                    } else {
                        // A missing server MD5 is treated as an incomplete reply, so the data is
                        // refetched instead of downloading a file that could not be checked.
                        String appmd5 = zipBean.getNewMD5() == null ? "" : zipBean.getNewMD5().toLowerCase();
                        if (TextUtils.isEmpty(appmd5)) {
                            getNetOadVersion();
                            return;
                        }
                        // Both digests are lower-cased, so hex that differs only in letter case
                        // still matches.
                        String md5 = MD5.md5sum(oad_path).toLowerCase();
                        if (!appmd5.equals(md5)) {//文件存在md5错误
                            Logger.t(TAG).e("md5不一致，appmd5=" + appmd5 + ",md5=" + md5);
                            downloadOad(url);
                            return;
                        } else {
                            //开始oad升级
                            Logger.t(TAG).e("本地升级固件路径 oad_path = " + oad_path);
                            startBluetrumOta();
                        }
                    }
                }
            }
        }
    }

    //中科OTA升级
    private void startBluetrumOta() {
        // The flag is set before loading the image, so back navigation is refused from this point
        // on. callReady begins the BLE handshake, which leads to onBluetoothReady and
        // prepareToUpdate, and startOTA follows after a delay.
        isOTAUpgrading = true;
        selectedFile(oad_path);
        BluetrumBleManager.getInstance().callReady();
        // new Handler() uses the calling thread's looper; this method runs from a button click, so
        // startOTA runs on the main thread 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                abOta.startOTA();
            }
        }, 500);
    }

    @Override
    public void initData() {
        // Captured once here and used to restore the saved connection address after a finish or a
        // disconnect.
        address = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        initHeadView(mStrHeadTitle);
        /**
         * 中科OTA回调
         */
        initZKOtaConfig();
        // Starts as the bare package folder; the server reply later appends the file name.
        oad_path = new FileUtilQ(mContext).get_pack_files_hbands();
        Logger.t(TAG).e("initData::::: oad_path = " + oad_path);
        initView();
        setOnClick();
        // Shows the new-version label with an empty version until the server answers.
        oadVersionNetTv.setText(String.format(mOadNewVersion, ""));
        // Keeps the window awake for the whole screen, not only during a transfer.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The version fetch and both receivers start after the views are set up, because their
        // callbacks write to those views. onDestroy unregisters both receivers.
        getNetOadVersion();
        registerSysBroadCaster();
        LocalBroadcastManager.getInstance(mContext).registerReceiver(BleConnectBroadcast, getFilter());
        baseHeadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap count never resets, so the controls stay visible once revealed.
                clickCount++;
                if (clickCount >= 5) {
                    tvDuration.setVisibility(View.VISIBLE);
                    sbDuration.setVisibility(View.VISIBLE);
                }
            }
        });
        // The seek bar edits a global send interval in milliseconds held on the application class,
        // e.g. dragging to 20 stores 20 and shows 20ms.
        tvDuration.setText(HBandApplication.JL_BIG_DATA_SEND_DURATION + "ms");
        sbDuration.setProgress(HBandApplication.JL_BIG_DATA_SEND_DURATION);
        sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                HBandApplication.JL_BIG_DATA_SEND_DURATION = progress;
                tvDuration.setText(HBandApplication.JL_BIG_DATA_SEND_DURATION + "ms");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /* 注册系统广播*/
    //注册系统监听广播:在对应一些蓝牙关闭等情况走断开流程
    private void registerSysBroadCaster() {
        // Listens for adapter state changes so that Bluetooth turning off closes this screen.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        registerReceiver(BluetoothOpen, myIntentFilter);
    }

    /**
     * 判断是否支持蓝牙
     */
    private void isBLESupported() {
        // Closes the screen when the device has no BLE feature.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            finish();
        }
    }

    BluetoothAdapter mBluetoothAdapter;
    BluetoothManager mBluetoothManager;

    /**
     * Returns false when there is no adapter, so on such a device the caller shows the enable
     * request.
     */
    private boolean isBLEEnabled() {
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null)
            return false;

        return mBluetoothAdapter.isEnabled();
    }

    private void showBLEDialog() {
        // Opens the system dialog; its result comes back through onActivityResult with
        // REQUEST_ENABLE_BT.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }


    @BindView(R.id.oad_localversion)
    TextView oadVersionLocalTv;
    @BindView(R.id.oad_netversion)
    TextView oadVersionNetTv;
    @BindView(R.id.oad_descripe)
    TextView oadDescripe;
    @BindView(R.id.oad_upload_progress)
    ProgressBar pbOad;
    @BindView(R.id.oad_Uploading)
    TextView mTextUploading;
    @BindView(R.id.oad_upload_progress_gv)
    TextView mTextPercentage;
    @BindView(R.id.oad_update)
    Button mUploadButton;
    /**
     * Hidden send-interval slider and its label, shown after five taps on the header title.
     */
    @BindView(R.id.sbDuration)
    SeekBar sbDuration;
    @BindView(R.id.tvDuration)
    TextView tvDuration;

    @BindView(R.id.head_img_backlayout)
    RelativeLayout mBack;

    @BindString(R.string.oad_tip_descripe)
    String mDescripe;
    @BindString(R.string.oad_download_success)
    String mDownSuccess;
    @BindString(R.string.aboutus_isnew)
    String isNews;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.oad_download_fail)
    String mStrDownloadFail;
    @BindString(R.string.oad_button)
    String startOAD;
    @BindString(R.string.aboutus_donwloading)
    String mStrDownloading;
    @BindString(R.string.main_oad_dialog_title)//"固件升级"
    String mStringTitle;
    @BindString(R.string.oad_dfu_update_fail)
    String mStringContent;//"固件升级失败"
    @BindString(R.string.main_oad_dialog_ok)// "确认")
    String mStringOk;
    @BindString(R.string.head_title_oad)
    String mStrHeadTitle;
    @BindString(R.string.oad_isnew)
    String mStrIsNews;
    @BindString(R.string.oad_new_version)
    String mOadNewVersion;
    @BindString(R.string.oad_isdowning)
    String mIsDowning; //正在下载中...
    @BindString(R.string.command_ble_disconnect_toast) //设备断开toast
    String mDisconnectStr;
    @BindString(R.string.dfuing)
    String mStrdfuing;
    @BindString(R.string.command_network_err)
    String mSettingFail;
    @BindString(R.string.oad_down_progress)
    String mStrupdateInfo;
    @BindString(R.string.oad_progress)
    String proress;
    @BindString(R.string.ble_connect_cannot_find_server)
    String mUnFindServiceStr;

    /**
     * Creates the firmware folder first. The local version is loaded only when a last-connected
     * address is stored; otherwise oadLocalVerison stays null.
     */
    private void initView() {
        createFile();
        mAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        if (TextUtils.isEmpty(mAddress)) {

        } else {
            // Two preference values: the version used for comparison and a longer one used only
            // for display.
            oadLocalVerison = SpUtil.getString(mContext, "info_oadverison", "00.01.01");
            String oadLocalVerison_forshow = SpUtil.getString(mContext, "info_oadverison_forshow", "00.01.01.00");//显示版本
            oadVersionLocalTv.setText(oadLocalVerison_forshow);
        }
    }

    /**
     * 创建文件夹，如有有则不创建
     */
    private void createFile() {
        // mkdir creates only the last directory level, so the parent folder must already exist.
        File file = new File(new FileUtilQ(mContext).get_pack_files_hbands());
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * 从服务器获取OAD版本
     */
    private void getNetOadVersion() {

        // Handles three outcomes: a reply without a body or without a Version3 section means no
        // newer firmware; a reply with Version3 fills zipBean and oad_path; and a non-success HTTP
        // code or a thrown error shows the network error toast.
        Subscriber<Response<OadBean>> se = new Subscriber<Response<OadBean>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).e("onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("onError");
                Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Response<OadBean> response) {
                Logger.t(TAG).e("onNext OadBean = " + (response.body() == null ? "" : response.body().toString()));
                if (response.isSuccessful()) {
                    OadBean oadBean = response.body();

                    // A body without version data counts as being up to date, not as an error.
                    if (null == oadBean) {//没有版本信息
                        oadDescripe.setText(mDescripe + isNews);
                        Toast.makeText(mContext, isNews, Toast.LENGTH_SHORT).show();
                    } else {
                        if (oadBean.getVersion3() == null) {
                            oadDescripe.setText(mDescripe + isNews);
                            Toast.makeText(mContext, isNews, Toast.LENGTH_SHORT).show();
                        } else {
                            zipBean = oadBean.getVersion3();
                            //取得固件名称
                            String versionUrl = zipBean.getNewUrl();
                            // The file name is the text after the last slash, e.g. a URL ending in
                            // /fw/band_v2.bin gives band_v2.bin.
                            String[] hh = versionUrl.split("/");
                            int length = hh.length;
                            String fileName = hh[length - 1];
                            oad_path = new FileUtilQ(mContext).get_pack_files_hbands() + fileName;
                            Logger.t(TAG).e("oad_path:" + oad_path);

                            // Preloads the image into ABOta at once. If the file is not on disk
                            // yet, the read fails inside selectedFile and only a stack trace is
                            // printed.
                            selectedFile(oad_path);

                            String newOadNetVerison = zipBean.getNewVersion();
                            oadVersionNetTv.setText(String.format(mOadNewVersion, newOadNetVerison));
                            oadDescripe.setText(mDescripe + "\n" + zipBean.getDes());
                            //拿到网络版本和本地版本
                            int oadInt = BaseUtil.VerisonStrTranInt(oadLocalVerison);
                            // The operands are in the reverse order of downloadAndUpdate, but the
                            // test is the same: local at or above server means up to date.
                            int newOadInt = BaseUtil.VerisonStrTranInt(zipBean.getNewVersion());
                            if (oadInt >= newOadInt) {//本地版本不低于服务器版本
                                Logger.t(TAG).e("当前是最新版本");
                                Toast.makeText(mContext, isNews, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {//网络问题
                    Logger.t(TAG).e("onNext else");
                    Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();

                }
            }
        };
        // Two-letter language code of the default locale, e.g. en or zh.
        String language = Locale.getDefault().getLanguage();//语言 android自带

        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext); //设备型号
        String testVersion = SpUtil.getString(mContext, "info_oadverison_fortest", "00.00.00.00");
        // The four keys form the version query sent to the server.
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("type", "android");
        params.put("devicetype", deviceNumber);
        params.put("testVersion", testVersion);
        params.put("lang", language);
        // The HTTP client is obtained with the app's version, and the reply arrives in se.
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).getOadVersion(params, se);
    }


    /**
     * Streams the firmware into oad_path while showing progress. After the write, the MD5 is
     * compared and the result is only logged, so the next button tap checks the file again and
     * redownloads it when the digest differs.
     */
    public void downloadOad(String url) {
        Logger.t(TAG).e("downloadApp");
        Toast.makeText(mContext, mIsDowning, Toast.LENGTH_SHORT).show();
        createFile();

        // Called with the running byte count; all view changes are posted to the main thread with
        // runOnUiThread.
        OnDownLoadProgressListener progressListener = new OnDownLoadProgressListener() {
            @Override
            public void update(final long bytesRead, final long contentLength, final boolean done) {
                // The percentage is guarded so an unknown length of zero or less logs 0.
                Logger.t(TAG).d("update, %d%% done\n", contentLength > 0 ? (100 * bytesRead) / contentLength : 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The percentage is 100 times the bytes read over the total using long
                        // division, e.g. 512000 of 1024000 bytes gives 50.
                        long down = 100 * bytesRead;
                        pbOad.setVisibility(View.VISIBLE);
                        mTextPercentage.setVisibility(View.VISIBLE);
                        mTextPercentage.setVisibility(View.VISIBLE);
                        pbOad.setIndeterminate(true);
                        // Sizes are converted to megabytes and cut to two decimals, e.g. 1572864
                        // bytes gives 1.5.
                        String totallengs = bytesRead / 1024.0 / 1024.0 + "";
                        String currentLenth = contentLength / 1024.0 / 1024.0 + "";
                        double down_ = BigDecimalUtil.getDownDouble(totallengs, 2);
                        double leng_ = BigDecimalUtil.getDownDouble(currentLenth, 2);
                        String progress = (contentLength > 0 ? down / contentLength + "%" : "") + "(" + down_ + "M/" + leng_ + "M" + ")";
                        mTextPercentage.setText(progress);
                        // Either the done flag or a read count equal to the total re-enables the
                        // button for the update step.
                        if (done || bytesRead == contentLength) {//下载完成
                            pbOad.setIndeterminate(false);
                            mUploadButton.setEnabled(true);
                            mUploadButton.setText(R.string.oad_button);
                            mTextPercentage.setText(R.string.aboutus_donwload_success);
                        } else {//下载中
                            mUploadButton.setEnabled(false);
                            mUploadButton.setText(R.string.aboutus_donwloading);
                        }
                    }
                });
            }
        };

        // The file object is built from oad_path as it is at this call, so a later change to the
        // path does not redirect the write.
        final File file = new File(oad_path);

        // The body is written to disk in onNext; the success toast and the MD5 check run only when
        // the write returns true.
        Subscriber<Response<ResponseBody>> subscriber = new Subscriber<Response<ResponseBody>>() {


            @Override
            public void onCompleted() {
                Logger.t(TAG).e("downloadApp,completed...");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("downloadApp,err...");
                // On failure the progress bar stops spinning and the button returns to its start
                // state, so the user can retry.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pbOad.setIndeterminate(false);
                        mUploadButton.setEnabled(true);
                        mUploadButton.setText(R.string.oad_button);
                        Toast.makeText(mContext, mStrDownloadFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                Logger.t(TAG).e("downloadApp,writer...");

                boolean flag = writeResponseBodyToDisk(responseBodyResponse.body(), file);
                if (flag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, mDownSuccess, Toast.LENGTH_SHORT).show();
                            // A missing server MD5 becomes an empty string, which can never match
                            // a digest, so the log reports a wrong file.
                            String appMd5 = zipBean.getNewMD5() == null ? "" : zipBean.getNewMD5().toLowerCase();
                            String tarMD5 = MD5.md5sum(oad_path).toLowerCase();
                            if (appMd5.equals(tarMD5)) {
                                Logger.t(TAG).e("downloadFile=====================>文件正确-》成功");
                            } else {
                                Logger.t(TAG).e("downloadFile=====================>文件不对");
                            }
                        }
                    });
                    Logger.t(TAG).e("downloadApp,下载成功");
                }
            }
        };

        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).downloadFile(url, progressListener, subscriber);

    }

    /**
     * Copies the body in 4 KB chunks. It returns true once the stream ends and the output is
     * flushed, and false on any read or write error. The outer catch covers an IOException thrown
     * while closing either stream.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                // OkHttp reports -1 when the length is unknown; the value is only used for
                // logging.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = body.byteStream();
                // FileOutputStream truncates any existing file, so an old or partial image is
                // replaced.
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // A read result of -1 marks the end of the stream.
                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Logger.t(TAG).d("file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                Logger.t(TAG).e("file download,err: " + e.getMessage());
                return false;
            } finally {
                // Both streams are closed whether the copy succeeded or not; the null checks cover
                // a failure before either was opened.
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
     * Puts the views into the busy state: the button is disabled, the bar spins, and the uploading
     * text is hidden.
     */
    private void showProgressBar() {
        mUploadButton.setEnabled(false);
        pbOad.setIndeterminate(true);
        pbOad.setVisibility(View.VISIBLE);
        mTextPercentage.setVisibility(View.VISIBLE);
        mTextUploading.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the BLE manager singleton so that events stop reaching a
        // destroyed screen. It also unregisters both receivers and clears the shared flags.
        super.onDestroy();
        isShow = false;
        BluetrumBleManager.getInstance().setEventListener(null);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(BleConnectBroadcast);
        clearStringBuffer();
        isOTAUpgrading = false;
        unRegisterSysBroadCaster();
        finish();
    }

    @Override
    public void onResume() {
        // Marks the screen as visible before the superclass resumes it.
        isShow = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the receiver added in registerSysBroadCaster; the system throws
     * IllegalArgumentException if it is not registered.
     */
    private void unRegisterSysBroadCaster() {
        new IntentFilter().addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        unregisterReceiver(BluetoothOpen);
    }


    private void clearStringBuffer() {
        if (mOadUpdateLog.length() != 0)
            mOadUpdateLog.setLength(0);
    }

    private void setOnClick() {
        // The header back layout is disabled here, so leaving goes through baseImgLeft, which
        // refuses while isOTAUpgrading is true.
        mBack.setEnabled(false);
        baseImgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOTAUpgrading) {
                    Toast.makeText(mContext, mStrdfuing, Toast.LENGTH_SHORT).show();
                } else {
                    finish();
                }

            }
        });

    }

    /**
     * During an update the back key is consumed and a toast is shown; otherwise the screen
     * finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOTAUpgrading) {//在升级
                Toast.makeText(mContext, mStrdfuing, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // 蓝牙关闭时退出界面
    private final BroadcastReceiver BluetoothOpen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // isEnabled is true only in the on state, so turning off, turning on or being off all
            // close the screen.
            if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                if (((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().isEnabled()) {
                    Logger.t(TAG).i("蓝牙打开");
                } else {
                    Logger.t(TAG).i("蓝牙关闭");
                    finish();
                }
            }
        }
    };

    private final BroadcastReceiver BleConnectBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A successful connection is ignored. Only a failed connection or one of the two
            // disconnect actions goes on; the reconnect-failed action in the filter also stops at
            // the next check.
            if (action.equals("bbc_connecting_device_success")) {
                return;
            }
            if (!action.equals("connected_device_fail")
                    && !action.equals("disconnected_device_code_257")
                    && !action.equals("bbc_disconnected_device_success")) {
                return;
            }
            //只有当进行OAD升级的时候才会有广播再次连接的流程.
            HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
                // Runs one second after the event. The screen closes only if an update is still
                // running and hasCallReconnect is false, and the saved address is restored first
                // so a later reconnect targets the same device.
                @Override
                public void run() {
                    if (isOTAUpgrading) {
                        if (hasCallReconnect) {

                        } else {
                            SpUtil.saveString(HBandApplication.instance, "ble_last_connect_address", address);
                            Toast.makeText(mContext, mDisconnectStr, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                }
            }, 1000);
        }
    };

    /**
     * Read by the disconnect receiver; when it is true, a disconnect during an update leaves the
     * screen open.
     */
    public boolean hasCallReconnect = false;

    /*为OAD过程的蓝牙连接广播过滤*/
    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("connected_device_fail");
        filter.addAction("_ACTION_JL_OTA_RECONNECT_FAILED");
        filter.addAction("disconnected_device_code_257");
        filter.addAction("bbc_disconnected_device_success");
        return filter;
    }

    /**
     * Set by onOtaFinished; after that the update button only closes the screen.
     */
    private boolean isUpgradeComplete = false;

    /**
     * Completes a successful update: it resets the views and flags, marks the device as
     * disconnected in preferences and the database, broadcasts a disconnect, then requests a
     * scan-based reconnect to the same address.
     */
    private void onOtaFinished() {
        ToastUtils.show(getString(R.string.oad_dfu_update_success));
        mUploadButton.setText(R.string.oad_dfu_update_success);
        mTextPercentage.setText("100%");
        pbOad.setIndeterminate(false);
        isOTAUpgrading = false;
        isShow = false;
        isUpgradeComplete = true;
        SpUtil.saveString(mContext, "ble_last_connect_address", address);
        SpUtil.saveString(mContext, "ble_last_connect_success_address", address);
        SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
        SpUtil.saveBoolean(mContext, "_IS_HAVE_BT_CALL", false);
        SpUtil.saveBoolean(mContext, "ble_pwd_callback", false);
        SqlHelperUtil.updateBleConnect(mContext);
        // Sent after isOTAUpgrading is cleared, so this screen's own disconnect receiver takes no
        // action on it.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("bbc_disconnected_device_success"));

        mUploadButton.setEnabled(true);
        SpUtil.saveString(mContext, "ble_last_connect_address", address);

        SqlHelperUtil.updateMac(mContext);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("auto_connect_device_by_scan_after_oad_success"));


    }

    /**
     * Clears the flags, logs the cancel and closes the screen.
     */
    private void onOtaCancel() {
        isShow = false;
        isOTAUpgrading = false;
        ToastUtils.showDebug( "升级取消");
        HBLogger.bleWriteLog("中科OTA-SDK升级取消");
        finish();
    }


    /**
     * Maps ABOta status codes to the handlers below. extra is the 0 to 100 progress for code 2 and
     * the error code for code 7, and is ignored otherwise.
     */
    @Override
    public void onStatusChanged(int status, int extra) {
        switch (status) {
            case 0:// 准备就绪
                isOTAUpgrading = true;
                otaReady();
                break;
            case 1:// 准备开始
                isOTAUpgrading = true;
                otaStart();
                break;
            case 2:// 数据传输中
                // Sets the flag in case progress arrives without an earlier ready or start report.
                if (!isOTAUpgrading) {
                    isOTAUpgrading = true;
                }
                otaUpdating(extra); // extra： 0-100 进度
                break;
            case 3:// 数据传输暂停
                otaPause();
                break;
            case 4: // 数据传输暂停后，恢复继续传输
                otaContinue();
                break;
            case 5: // 固件升级完成
                otaFinish();
                break;
            case 6: // 正在等待设备重启
                otaWaitFinish();
                break;
            case 7: // 发生错误
                otaStatusFail(extra); // extra： 错误类型
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the waiting-for-restart text with a plain transfer-complete message.
     */
    private void showUpdateDetailsWithEnd() {
        mTextUploading.setText("数据传输完成");
    }

    /**
     * Enables and shows the button once ABOta reports it is ready.
     */
    private void otaReady() {
        mTextUploading.setText("准备就绪");
        mUploadButton.setEnabled(true);
        mUploadButton.setVisibility(View.VISIBLE);
        // Asks the system to rebuild the options menu.
        invalidateOptionsMenu();
    }

    /**
     * Resets the bar to a 0 to 100 range, matching the percentage ABOta reports, and disables the
     * button for the rest of the transfer.
     */
    private void otaStart() {
        mTextUploading.setText("正在升级固件...");
        setKeepScreenOn(true);
        pbOad.setMax(100);
        pbOad.setProgress(0);
        mUploadButton.setEnabled(false);
    }

    private void otaUpdating(int progress) {
        pbOad.setProgress(progress);
        // Formats the progress as a percentage, e.g. 42 shows 42%.
        mTextPercentage.setText(String.format(Locale.getDefault(), "%d%%", progress));
        Logger.t(TAG).e("-otaUpdating- 固件升级中："
                + String.format(Locale.getDefault(), "%d%%", progress));
    }

    private void otaPause() {
        // Pauses the elapsed-time record; otaContinue restarts it.
        otaTimeRecord.stopRecord();
        mTextUploading.setText("升级已暂停");
        Logger.t(TAG).e("-otaPause- 升级已暂停...");
    }

    private void otaContinue() {
        otaTimeRecord.startRecord(false);
        mTextUploading.setText("正在升级固件...");
        Logger.t(TAG).e("-otaContinue- 正在升级固件...");
    }

    /**
     * Clears the flag before onOtaFinished runs, so the disconnect it broadcasts does not close
     * the screen.
     */
    private void otaFinish() {
        isOTAUpgrading = false;

        mTextUploading.setText("升级完成");
        setKeepScreenOn(false);
        Logger.t(TAG).e("-otaFinish-  升级完成");
        onOtaFinished();
    }

    /**
     * The transfer is over but the device still has to restart. The flag is cleared and the
     * screen-on hold on the bar is released.
     */
    private void otaWaitFinish() {
        isOTAUpgrading = false;
        mTextUploading.setText("数据传输完成，设备将自动重启");
        setKeepScreenOn(false);
        Logger.t(TAG).e("-otaWaitFinish- 数据传输完成，设备将自动重启");
        showUpdateDetailsWithEnd();
    }

    /**
     * Turns ABOta's error code into a message shown under the bar; codes not listed give the
     * unknown-error text. The button stays disabled and the screen stays open.
     */
    private void otaStatusFail(int errorCode) {
        String errorReason;
        setKeepScreenOn(false);
        mUploadButton.setEnabled(false);
        switch (errorCode) {
            case 1:
                errorReason = "固件相同";
                break;
            case 2:
                errorReason = "Key不对应";
                break;
            case 11:
                errorReason = "CRC错误";
                break;
            case 4097:
                errorReason = "设备拒绝升级";
                break;
            case 4099:
                errorReason = "接收超时";
                break;
            case 4100:
                errorReason = "TWS已断开，停止升级";
                break;
            default:
                errorReason = "未知错误";
                break;

        }
        Logger.t(TAG).e("-otaStatusFail- 数据传输失败，" + String.format(Locale.getDefault(), "升级出错: %s", errorReason));
        mTextUploading.setText(
                String.format(
                        Locale.getDefault(),
                        "升级出错: %s",
                        errorReason
                )
        );
    }

    /**
     * 保持屏幕常亮
     *
     * @param b
     */
    private void setKeepScreenOn(boolean b) {
        // The flag is held by the progress bar, so it applies only while that view is on screen.
        pbOad.setKeepScreenOn(b);
    }

    @Override
    public void onReceiveVersion(int verCode) {
        // Each of the four low nibbles is one version field, e.g. 0x1234 gives 1.2.3.4.
        String verStr = String.format(Locale.getDefault(),
                "版本号：%d.%d.%d.%d",
                (verCode >> 12) & 0xF,
                (verCode >> 8) & 0xF,
                (verCode >> 4) & 0xF,
                verCode & 0xF);
        Logger.t(TAG).d("获取到固件版本号：%s", verStr);
    }

    /**
     * Logs which earpiece answered: true means left and false means right.
     */
    @Override
    public void onReceiveChannel(boolean bLeft) {
        String info = bLeft ? "左耳" : "右耳";
        Logger.t(TAG).v("-onReceiveChannel- : " + info);
    }

    @Override
    public void onBluetoothReady() {
        // Second step of the handshake started by callReady in startBluetrumOta.
        Logger.t(TAG).v("-onBluetoothReady- :  Ota prepareToUpdate");
        abOta.prepareToUpdate();
    }

    @Override
    public void onReceive(byte[] bytes) {
        // Bytes from the device go straight to ABOta for parsing; its conclusions come back
        // through onStatusChanged.
        abOta.handleData(bytes);
    }

    @Override
    public void onSend(byte[] bytes) {
        Logger.t(TAG).v("-onSend null- : abOta.nextRun()");
        // After each completed send ABOta is asked to send its next packet, so packets go out one
        // after another.
        abOta.nextRun();
    }

    @Override
    public void onBackPressed() {
        // Uses ABOta's own state rather than isOTAUpgrading to block the system back action during
        // a transfer.
        if (abOta.isUpdating()) {
            Toast.makeText(this, "正在升级，请勿离开此界面", Toast.LENGTH_SHORT).show();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onReceiveTwsInfo(boolean isTws, boolean isOnlyOne) {

    }
}
