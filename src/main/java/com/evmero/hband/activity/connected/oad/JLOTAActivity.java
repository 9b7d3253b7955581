/*
 * Runs the firmware upgrade screen for a connected band. It fetches the newest firmware
 * description from the server and shows the local and server versions. It downloads the zip
 * package into the app's pack folder, checks it by MD5, unzips it and gives the first .ufw file
 * found to JLOTAManager. Upgrade callbacks become OtaState objects that all pass through
 * changeState, which drives the progress bar, saved flags and exit steps. During the upgrade the
 * device comes back under an address whose last byte is one higher, and the screen scans for it
 * and asks for a connection through a local broadcast. Static flags and SharedPreferences keys
 * share the upgrade state with other code, and onDestroy resets the static flags.
 */
package com.evmero.hband.activity.connected.oad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.jieli.jl_bt_ota.interfaces.BtEventCallback;
import com.jieli.jl_bt_ota.interfaces.IUpgradeCallback;
import com.jieli.jl_bt_ota.model.base.BaseError;
import com.jieli.jl_bt_ota.util.BluetoothUtil;
import com.jieli.jl_bt_ota.util.CHexConver;
import com.jieli.jl_bt_ota.util.FileUtil;
import com.jieli.jl_bt_ota.util.JL_Log;
import com.jieli.jl_fatfs.utils.ZipUtil;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.j_l.ota.BLEScanner;
import com.evmero.hband.j_l.ota.JLOTAManager;
import com.evmero.hband.j_l.ota.OtaState;
import com.evmero.hband.modle.OadBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.MD5;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.log.HBLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;

public class JLOTAActivity extends BaseActivity {
    private static final String TAG=JLOTAActivity.class.getSimpleName()+"-杰理-";
    @BindView(R.id.head_img_backlayout)
    RelativeLayout mBack;
    @BindView(R.id.oad_descripe)
    TextView oadDescripe;
    @BindView(R.id.oad_localversion)
    TextView oadVersionLocalTv;
    @BindView(R.id.oad_netversion)
    TextView oadVersionNetTv;
    @BindView(R.id.oad_update)
    Button mUploadButton;
    @BindView(R.id.oad_upload_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.oad_upload_progress_gv)
    TextView mTextPercentage;
    @BindView(R.id.oad_Uploading)
    TextView mTextUploading;

    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.oad_dfu_update_fail)
    String mStringContent;
    @BindString(R.string.command_network_err)
    String mSettingFail;
    @BindString(R.string.oad_download_fail)
    String mStrDownloadFail;
    @BindString(R.string.oad_download_success)
    String mDownSuccess;
    @BindString(R.string.oad_isnew)
    String mStrIsNews;
    @BindString(R.string.oad_isdowning)
    String mIsDowning;
    @BindString(R.string.oad_tip_descripe)
    String mDescripe;
    @BindString(R.string.oad_new_version)
    String mOadNewVersion;
    @BindString(R.string.aboutus_isnew)
    String isNews;
    @BindString(R.string.aboutus_donwloading)
    String mStrDownloading;
    @BindString(R.string.dfuing)
    String mStrdfuing;

    @BindString(R.string.head_title_oad)
    String mStrHeadTitle;

    @BindString(R.string.oad_button)
    String startOAD;

    @BindString(R.string.oad_progress)
    String proress;

    @BindString(R.string.oad_down_progress)
    String mStrupdateInfo;
    @BindString(R.string.ble_connect_cannot_find_server)
    String mUnFindServiceStr;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    private String oadLocalVerison;//本地固件的版本号
    private String oadNetVerison;//网络固件版本
    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnectStr;
    /**
     * Starts empty. initData sets it to the pack folder, and a successful version fetch changes it
     * to the full package file path. It is public static, so it outlives this screen.
     */
    public static String oad_path = "";
    /**
     * Set true in onResume. Cleared in onDestroy, after success or cancel, and on the failure with
     * subCode 4114.
     */
    public static boolean isShow = false;
    /**
     * Set when the SDK starts, asks for a reconnect, or a rescan begins, and cleared on stop,
     * cancel and destroy. While it is true, the back key and header back show a toast instead of
     * leaving, and disconnect broadcasts close the screen unless a reconnect was requested.
     */
    public static boolean isOTAUpgrading = false;
    /**
     * Set once the scan finds the reconnect address. Cleared after a successful upgrade and in
     * onDestroy.
     */
    public static boolean isReconnect = false;

    private final Context mContext = this;
    StringBuffer mOadUpdateLog = new StringBuffer();

    /**
     * Holds the last connected address read at startup. onNeedReconnect replaces it with the
     * address the device had before rebooting, and it is written back to
     * "ble_last_connect_address" on success or on the disconnect exit.
     */
    String address;
    private String mAddress;
    public static final int REQUEST_ENABLE_BT = 2;

    BluetoothManager mBluetoothManager;
    BluetoothAdapter mBluetoothAdapter;
    @BindView(R.id.sbDuration)
    SeekBar sbDuration;
    @BindView(R.id.tvDuration)
    TextView tvDuration;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_oad_custom, null);
    }

    /**
     * Server firmware description. It stays null until a version fetch returns a non-null
     * version3, and while it is null downloadAndUpdate only refetches.
     */
    OadBean.Version3Bean zipBean;

    /**
     * Counts taps on the header title and is never reset, so from the fifth tap on the duration
     * controls stay visible.
     */
    private int clickCount = 0;

    @Override
    public void initData() {
        address = SpUtil.getString(HBandApplication.instance, "ble_last_connect_address", "");
        initHeadView(mStrHeadTitle);
        // This is only the folder. The onNext of getNetOadVersion later appends the package file
        // name.
        oad_path = new FileUtilQ(mContext).get_pack_files_hbands();
        Logger.t(TAG).e("initData::::: oad_path = " + oad_path);
        initView();
        setOnClick();
        String netOldString = String.format(mOadNewVersion, "");
        oadVersionNetTv.setText(netOldString);
        // Keeps the display awake while this screen is shown, so download and upgrade are not cut
        // short by the screen sleeping.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getNetOadVersion();
        registerSysBroadCaster();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        // Unregistered in onDestroy. It receives the connection actions listed in getFilter.
        localBroadcastManager.registerReceiver(BleConnectBroadcast, getFilter());

        baseHeadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                if (clickCount >= 5) {
                    tvDuration.setVisibility(View.VISIBLE);
                    sbDuration.setVisibility(View.VISIBLE);
                }
            }
        });

        // The seek bar writes HBandApplication.JL_BIG_DATA_SEND_DURATION directly on every move,
        // with no save step. Any later reader of that static field sees the new value at once, and
        // the label shows it in milliseconds.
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

    /**
     * Watches the system adapter state. Any change that leaves the adapter not enabled closes the
     * screen, even in the middle of an upgrade.
     */
    private final BroadcastReceiver BluetoothOpen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                if (bluetoothAdapter.isEnabled()) {
                    Logger.t(TAG).i("蓝牙打开");
                } else {
                    boolean isOad = isOTAUpgrading;
                    Logger.t(TAG).i("蓝牙关闭");
                    finish();
                }
            }
        }
    };

    private void registerSysBroadCaster() {
        IntentFilter pairFilter = new IntentFilter();
        pairFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(BluetoothOpen, pairFilter);
    }

    private void clearStringBuffer() {
        if (mOadUpdateLog.length() != 0) mOadUpdateLog.setLength(0);
    }

    private void isBLESupported() {
        //确保当前设备支持BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            finish();
        }
    }

    /**
     * Also caches the manager and adapter in fields. Returns false when the device has no
     * Bluetooth adapter.
     */
    private boolean isBLEEnabled() {
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) return false;
        return mBluetoothAdapter.isEnabled();
    }

    //请求打开蓝牙
    private void showBLEDialog() {
        // downloadAndUpdate returns right after this call, so the user must press the update
        // button again once Bluetooth is on.
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
    }

    /**
     * 初始化
     */
    private void initView() {
        // The folder is created before the address check, so it exists even when no device was
        // ever connected.
        createFile();
        mAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        if (TextUtils.isEmpty(mAddress)) {
            return;
        }

        // Two versions are read. The short form is used for numeric comparison, and the longer one
        // is only displayed; defaults apply when nothing was stored.
        oadLocalVerison = SpUtil.getString(mContext, "info_oadverison",
                "00.01.01");
        String versionForShow = SpUtil.getString(mContext, "info_oadverison_forshow",
                "00.01.01.00");
        oadVersionLocalTv.setText(versionForShow);
    }

    /**
     * 创建文件夹
     */
    private void createFile() {
        // File.mkdir creates only the last level, so the parent of the pack folder must already
        // exist.
        File file = new File(new FileUtilQ(mContext).get_pack_files_hbands());
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * 获取网络固件版本
     */
    private void getNetOadVersion() {
        // Handles the server reply. An empty body or a missing version3 is shown as "already
        // newest". Otherwise it fills zipBean, the file path, the server version text and the
        // description.
        Subscriber subscriber = new Subscriber<Response<OadBean>>() {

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
                    if (oadBean == null) {
                        oadDescripe.setText(mDescripe + isNews);
                        Toast.makeText(mContext, isNews, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (oadBean.getVersion3() == null){
                        oadDescripe.setText(mDescripe + isNews);
                        Toast.makeText(mContext, isNews, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    zipBean = oadBean.getVersion3();
                    // The local file name is the last URL segment. For example, a URL ending in
                    // "/fw_2.zip" gives the pack folder path followed directly by "fw_2.zip", with
                    // no separator added here.
                    String[] oadURLurlSplit = zipBean.getNewUrl().split("/");
                    oad_path = new FileUtilQ(mContext).get_pack_files_hbands() + oadURLurlSplit[oadURLurlSplit.length - 1];
                    Logger.t(TAG).e("oad_path:" + oad_path);
                    oadVersionNetTv.setText(String.format(mOadNewVersion, zipBean.getNewVersion()));
                    oadDescripe.setText(mDescripe + "\n" + zipBean.getDes());

                    // Both version strings go through BaseUtil.VerisonStrTranInt, and only the
                    // integer results are compared. An equal or higher local value only triggers a
                    // toast here; the button handler makes the same check before doing anything.
                    int net = BaseUtil.VerisonStrTranInt(zipBean.getNewVersion());
                    int local = BaseUtil.VerisonStrTranInt(oadLocalVerison);
                    if (local >= net) {
                        Logger.t(TAG).e("当前是最新版本");
                        Toast.makeText(mContext, isNews, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Logger.t(TAG).e("onNext else");
                    Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
                }
            }
        };
        String language = Locale.getDefault().getLanguage();
        String deviceNumber = BleInfoUtil.getDeviceNumber(mContext);
        String testVersion = SpUtil.getString(mContext, "info_oadverison_fortest",
                "00.00.00.00");
        Map<String, String> parms = new ArrayMap<>();
        parms.put("type", "android");
        parms.put("devicetype", deviceNumber);
        parms.put("testVersion", testVersion);
        parms.put("lang", language);
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).getOadVersion(parms, subscriber);
    }

    @OnClick(R.id.oad_update)
    public void downloadAndUpdate() {
        // After a successful upgrade the button shows the success text, and pressing it closes the
        // screen.
        if (isUpgradeComplete) {
            finish();
            return;
        }

        isBLESupported();
        if (!isBLEEnabled()) {
            showBLEDialog();
            return;
        }
        // This flag comes from preferences. The success path in changeState writes it as false, so
        // a new connection is needed before the next upgrade.
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);

        if (!isConnect) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        // Without server data there is nothing to compare, so it refetches and waits for another
        // press.
        if (zipBean == null) {
            Logger.t(TAG).e("拿不到网络版本");
            getNetOadVersion();
            return;
        }


        oadNetVerison = zipBean.getNewVersion();
        if (TextUtils.isEmpty(oadNetVerison)) {
            Logger.t(TAG).e("zipBean.getVersion() is null");
            getNetOadVersion();
            return;
        }
        // Example: if the local integer is not below the server integer, the user is told the
        // firmware is newest and nothing is downloaded.
        int netVersionInt = BaseUtil.VerisonStrTranInt(oadNetVerison);
        int localVerisonInt = BaseUtil.VerisonStrTranInt(oadLocalVerison);
        if (localVerisonInt >= netVersionInt) {
            Logger.t(TAG).e("当前是最新版本");
            Toast.makeText(mContext, mStrIsNews, Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing file is downloaded. An existing file is used only when its MD5 matches the
        // server value after both are lowercased; a mismatch triggers a fresh download over it.
        File oadFile = new File(oad_path);
        final String oadURL = zipBean.getNewUrl();
        if (!oadFile.exists()) {//不存在开始下载
            Logger.t(TAG).e("文件不存在");
            downloadOad(oadURL);
        } else {//检验网络返回的md5和本地文件的md5是否一致
            String appMD5 = zipBean.getNewMD5();
            // With no server MD5 the file cannot be checked, so version data is fetched again
            // instead.
            if (TextUtils.isEmpty(appMD5)) {
                getNetOadVersion();
                return;
            }
            appMD5 = appMD5.toLowerCase();
            String localMD5 = MD5.md5sum(oad_path);
            localMD5 = localMD5.toLowerCase();
            if (appMD5.equals(localMD5)) {//匹配成功，进行更新操作
                Logger.t(TAG).e("本地升级固件路径 oad_path = " + oad_path);
                startOTA(oad_path);
            } else {
                Logger.t(TAG).e("md5不一致，appmd5=" + appMD5 + ",md5=" + localMD5);
                downloadOad(oadURL);
            }
        }
    }


    /**
     * 下载
     */
    public void downloadOad(String oadURL) {
        // Downloads to the path in oad_path at call time. Progress updates the percentage text and
        // disables the button until the download is done. The upgrade itself is not started here;
        // the next button press checks the MD5 and starts it.
        Logger.t(TAG).e("downloadApp");
        Toast.makeText(mContext, mIsDowning, Toast.LENGTH_SHORT).show();
        createFile();
        OnDownLoadProgressListener onDownLoadProgressListener = new OnDownLoadProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // The percentage is guarded for contentLength of zero or below, for example when
                // the server sends no length, so it never divides by zero.
                Logger.t(TAG).d("update, %d%% done\n",
                        contentLength > 0 ? (100 * bytesRead) / contentLength : 0);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mTextPercentage.setVisibility(View.VISIBLE);
                        mTextPercentage.setVisibility(View.VISIBLE);
                        mProgressBar.setIndeterminate(true);
                        // Example: 1572864 of 3145728 bytes gives 1.5 and 3.0 MB before the
                        // two-place formatting by BigDecimalUtil. The text reads "50%(1.5M/3.0M)"
                        // when the formatter keeps those values. With an unknown length the
                        // percent part is empty.
                        double temp = bytesRead / 1024.0 / 1024.0;
                        String appSize = "" + temp;
                        double appSizeDouble = BigDecimalUtil.getDownDouble(appSize, 2);
                        temp = contentLength / 1024.0 / 1024.0;
                        appSize = "" + temp;
                        double appAllSizeDouble = BigDecimalUtil.getDownDouble(appSize, 2);
                        String strTemp = (contentLength > 0 ? bytesRead * 100 / contentLength + "%" : "") + "(" +
                                appSizeDouble + "M/" + appAllSizeDouble + "M)";
                        mTextPercentage.setText(strTemp);
                        // On completion the button is re-enabled with the upgrade label, so the
                        // second press goes through the MD5 branch of downloadAndUpdate.
                        if (done || bytesRead == contentLength) {
                            mProgressBar.setIndeterminate(false);
                            mUploadButton.setEnabled(true);
                            mUploadButton.setText(R.string.oad_button);
                            mTextPercentage.setText(R.string.aboutus_donwload_success);
                        } else {
                            mUploadButton.setEnabled(false);
                            mUploadButton.setText(R.string.aboutus_donwloading);
                        }
                    }
                });
            }
        };
        // The target is fixed now. A later change to oad_path does not redirect this download.
        final File file = new File(oad_path);

        Subscriber<Response<ResponseBody>> downSubscription = new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).e("downloadApp,completed...");
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("downloadApp,err...");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setIndeterminate(false);
                        mUploadButton.setEnabled(true);
                        mUploadButton.setText(R.string.oad_button);
                        Toast.makeText(mContext, mStrDownloadFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onNext(Response<ResponseBody> response) {
                Logger.t(TAG).e("downloadApp,writer...");
                // The write runs on the subscriber's thread. Only the toast and MD5 log are posted
                // to the UI thread, and a failed write shows nothing here.
                boolean flag = writeResponseBodyToDisk(response.body(), file);
                if (flag) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, mDownSuccess, Toast.LENGTH_SHORT).show();
                            // The MD5 result is only logged. A mismatch is caught again on the
                            // next button press, which downloads anew.
                            String appMD5 = zipBean.getNewMD5();
                            appMD5 = appMD5 == null ? "" : appMD5.toLowerCase();
                            String downloadFileMd5 = MD5.md5sum(oad_path);
                            downloadFileMd5 = downloadFileMd5.toLowerCase();//转为小写
                            if (appMD5.equals(downloadFileMd5)) {//一致
                                Logger.t(TAG).e("downloadFile=====================>文件正确-》成功");
                            } else {//不一致
                                Logger.t(TAG).e("downloadFile=====================>文件不对");
                            }
                        }
                    });
                    Logger.t(TAG).e("downloadApp,下载成功");
                }
            }
        };
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).downloadFile(oadURL, onDownLoadProgressListener, downSubscription);
    }

    /**
     * Copies the body to the file in 4096-byte chunks, replacing any older file. Returns true
     * after the flush. Returns false if reading, writing or closing throws an IOException; the
     * inner finally closes input before output, and the outer catch covers errors from those
     * closes.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                // contentLength can be -1 when the length is unknown. It is used only in the log
                // line.
                long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);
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
     * The dialog cannot be dismissed by back or an outside touch. Its only button closes the
     * screen.
     */
    private void showOadFailDialog() {
        mUploadButton.setBackground(getResources().getDrawable(R.drawable.login_button_normal));
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mStringContent)
                .setPositiveButton(mStringOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Disables the button so a second upgrade cannot be started while one runs. The uploading
     * label is hidden in favor of the percentage.
     */
    private void showProgressBar() {
        mUploadButton.setEnabled(false);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
        mTextPercentage.setVisibility(View.VISIBLE);
        mTextUploading.setVisibility(View.GONE);
    }

    /**
     * Undoes the registrations from initData and resets the static flags, so a later screen starts
     * without a stale upgrade state.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShow = false;
        isReconnect = false;
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.unregisterReceiver(BleConnectBroadcast);
        clearStringBuffer();
        isOTAUpgrading = false;
        unRegisterSysBroadCaster();
        finish();
    }

    @Override
    public void onResume() {
        // Set before the superclass call, so the flag is already true when other code reacts to
        // this screen resuming.
        isShow = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void unRegisterSysBroadCaster() {
        IntentFilter pairFilter = new IntentFilter();
        pairFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        unregisterReceiver(BluetoothOpen);
    }

    @Override
    @OnClick(R.id.head_img_backlayout)
    public void back() {
        finish();
    }

    private void setOnClick() {
        mBack.setEnabled(false);
        baseImgLeft.setOnClickListener(v -> {
            if (isOTAUpgrading) {
                Toast.makeText(mContext, mStrdfuing, Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // During an upgrade the back key is consumed with a toast. Otherwise the screen finishes
        // and returns false, so the default handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOTAUpgrading) {
                Toast.makeText(mContext, mStrdfuing, Toast.LENGTH_SHORT).show();
                return true;
            } else {
                finish();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //连接状态相关广播
    private IntentFilter getFilter() {
        // Listens for connect success, connect failure, disconnect, disconnect with code 257, and
        // the reconnect-failed action that triggers a rescan.
        IntentFilter filter = new IntentFilter();
        filter.addAction("bbc_connecting_device_success");
        filter.addAction("connected_device_fail");
        filter.addAction("_ACTION_JL_OTA_RECONNECT_FAILED");
        filter.addAction("disconnected_device_code_257");
        filter.addAction("bbc_disconnected_device_success");
        return filter;
    }

    private final BroadcastReceiver BleConnectBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "bbc_connecting_device_success":
                    break;
                case "connected_device_fail":
                case "disconnected_device_code_257":
                case "bbc_disconnected_device_success":
                    // The flags are read one second later, so changes made in that second count.
                    // For example, if onNeedReconnect has set hasCallReconnect, or success has
                    // cleared isOTAUpgrading, the screen stays open. Otherwise the saved address
                    // is restored and the screen closes.
                    HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boolean isOad = isOTAUpgrading;
                            if (isOad && !hasCallReconnect) {
                                SpUtil.saveString(HBandApplication.instance, "ble_last_connect_address", address);
                                Toast.makeText(mContext, mDisconnectStr, Toast.LENGTH_SHORT).show();
                                finish();//断开连接退出
                            }
                        }
                    }, 1000);
                    break;
                // A failed reconnect restarts the scan for the same address stored by
                // onNeedReconnect.
                case "_ACTION_JL_OTA_RECONNECT_FAILED":
                    Logger.t(TAG).e("重连失败 再次搜索连接 dfuLangAddress = " + dfuLangAddress);
                    scanDfuLang2Connected(dfuLangAddress);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Preferences key. It is saved true in onStartOTA and false whenever changeState handles a
     * stopped state.
     */
    public static final java.lang.String IS_JL_OTA_UPGRADING = "is_jl_ota_upgrading";

    //-------------------------杰理OTA升级------------------------------

    public void startOTA(String mFirmwareFilePath) {
        // Only paths ending in ".zip" are handled, and any other path does nothing. An upgrade
        // already running in JLOTAManager also makes this return at once.
        Logger.t(TAG).e("startOTA==================filePath : " +mFirmwareFilePath);
        JLOTAManager jlotaManager = JLOTAManager.getInstance();
        if (jlotaManager.isOTA()) return;
        if (mFirmwareFilePath.endsWith(".zip")) {
            // Example: "/x/pack/fw.zip" gives basePath "/x/pack" and name "fw.zip". The zip is
            // extracted beside itself in the pack folder.
            String basePath = mFirmwareFilePath.substring(0, mFirmwareFilePath.lastIndexOf("/"));
            String name = mFirmwareFilePath.replace(basePath + File.separator, "").trim();
            Logger.t(TAG).e("startOTA==================dirPath : " + basePath);
            Logger.t(TAG).e("startOTA==================fileName : " + name);
            try {
                // The entries are validated before unzipping. An entry that would land outside
                // basePath throws, the catch below swallows it, and no file is extracted or
                // upgraded.
                checkZipEntries(mFirmwareFilePath, basePath);
                ZipUtil.unZipFolder(mFirmwareFilePath, basePath);
                //依据扩展名获取对应文件夹的升级文件
                String updatePath = JLOTAActivity.obtainUpdateFilePath(basePath, ".ufw");
                Logger.t(TAG).e("==================unZipFolder : " + updatePath);
                // A res.ori file left in basePath after extraction is deleted before the upgrade
                // starts.
                File res_ori = new File(basePath + "/res.ori");
                if (res_ori.exists()) {
                    FileUtil.deleteFile(res_ori);
                }
                if (updatePath != null) {
                    otaFirmware(updatePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves every entry against destDir with canonical paths. Example: with destDir "/x/pack",
     * entry "../a" resolves to "/x/a" and is rejected. The trailing separator in destPrefix also
     * rejects a sibling such as "/x/packed/a", which a plain prefix test would accept.
     */
    private static void checkZipEntries(String zipPath, String destDir) throws IOException {
        String destCanonical = new File(destDir).getCanonicalPath();
        String destPrefix = destCanonical.endsWith(File.separator) ? destCanonical : destCanonical + File.separator;
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String target = new File(destDir, entry.getName()).getCanonicalPath();
                if (!target.equals(destCanonical) && !target.startsWith(destPrefix)) {
                    throw new IOException("Zip entry outside target folder: " + entry.getName());
                }
            }
        }
    }

    // 获取升级文件（带扩展名）
    public static String obtainUpdateFilePath(String filePath, String extensionName) {
        // Returns null for a null or missing path and for a directory with no match. A plain file
        // is returned only if its name ends with extensionName.
        if (filePath == null) return null;
        String updatePath = null;
        File dir = new File(filePath);
        if (!dir.exists()) return null;
        if (dir.isFile()) {
            if (filePath.endsWith(extensionName)) {
                updatePath = filePath;
            }
        } else if (dir.isDirectory()) {
            // File.listFiles gives no fixed order, so with several matching files the one returned
            // depends on the listing.
            File[] dirs = dir.listFiles();
            if (dirs != null) {
                for (File dirFile : dirs) {
                    updatePath = obtainUpdateFilePath(dirFile.getPath(), extensionName);
                    if (null != updatePath) {
                        break;
                    }
                }
            }
        }
        return updatePath;
    }

    /**
     * The firmware path must be set on the manager's options before startOTA, since the SDK reads
     * it from there. Each callback builds an OtaState and passes it to changeState, which does the
     * UI and preference work.
     */
    public void otaFirmware(String filePath) {
        JLOTAManager.getInstance().getBluetoothOption().setFirmwareFilePath(filePath);
        JLOTAManager.getInstance().registerBluetoothCallback(new BtEventCallback() {
            @Override
            public void onConnection(BluetoothDevice bluetoothDevice, int i) {
                super.onConnection(bluetoothDevice, i);
            }
        });
        JLOTAManager.getInstance().startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                // The flag is saved to preferences as well as the static field, so code outside
                // this screen can see that an upgrade is running.
                SpUtil.saveBoolean(mContext, IS_JL_OTA_UPGRADING, true);
                isOTAUpgrading = true;
                JL_Log.i(TAG, "-otaFirmware- onStart >>>>>> ");
                mProgressBar.setIndeterminate(false);
                OtaState otaState = new OtaState();
                otaState.setState(3).setOtaType(1);
                changeState(otaState);
            }

            @Override
            public void onNeedReconnect(String s, boolean b) {
                // The device reboots into a mode that advertises another address. The old address
                // is kept in the field, and the saved last address is cleared until success or the
                // disconnect exit writes it back. hasCallReconnect keeps the delayed disconnect
                // handler from closing the screen.
                isOTAUpgrading = true;
                hasCallReconnect = true;
                address = s;
                SpUtil.saveString(HBandApplication.instance, "ble_last_connect_address", "");
                byte[] addressBytes = BluetoothUtil.addressCovertToByteArray(s);
                // The new address is the old one with its last byte incremented. For example, a
                // last byte of 0x55 becomes 0x56 and the other five bytes are unchanged.
                int lastAddressBytes = (CHexConver.byteToInt(addressBytes[addressBytes.length - 1]) + 1);
                addressBytes[addressBytes.length - 1] = CHexConver.intToByte(lastAddressBytes);
                dfuLangAddress = BluetoothUtil.hexDataCovetToAddress(addressBytes);
                Logger.t(TAG).e("-onNeedReconnect- " +
                        "【重新开始连接DFULang 设备】 old mac = " + s + " , new mac = " + dfuLangAddress);
                JLOTAManager.getInstance().setReconnectAddr(dfuLangAddress);
                scanDfuLang2Connected(dfuLangAddress);
            }

            @Override
            public void onProgress(int type, float progress) {
                JL_Log.i(TAG, "-otaFirmware- onProgress >>>>>> type = " + type + ", progress = " + progress);
                // Zero-progress reports are dropped. SDK type 0 becomes otaType 1 (checking the
                // file), and any other type becomes otaType 2 (upgrading).
                if (progress > 0) {
                    OtaState otaState = new OtaState();
                    otaState.setState(4).setOtaType(type == 0 ? 1 : 2).setOtaProgress(progress);
                    changeState(otaState);
                }
            }

            @Override
            public void onStopOTA() {
                // A stop without an error is treated as success: stopResult 1 takes the success
                // branch of changeState. The extracted .ufw file is then deleted.
                JL_Log.e(TAG, "-otaFirmware- :: onStopOTA");
                OtaState otaState = new OtaState();
                otaState.setState(5).setStopResult(1).setOtaProgress(0);
                isOTAUpgrading = false;
                changeState(otaState);
                if (filePath != null) {
                    FileUtil.deleteFile(new File(filePath));
                }
            }

            @Override
            public void onCancelOTA() {
                OtaState otaState = new OtaState();
                otaState.setState(5).setStopResult(3).setOtaProgress(0);
                changeState(otaState);
                // Cancel maps to stopResult 3, which closes the screen, and the extracted firmware
                // file is deleted.
                FileUtil.deleteFile(new File(filePath));
            }

            @Override
            public void onError(BaseError baseError) {
                JL_Log.e(TAG, "-otaFirmware- :: onError, baseError = " + baseError);
                // The failure goes through changeState first, then a debug toast shows, and the
                // screen closes.
                postOtaFailed(2, baseError);
                ToastUtils.showDebug(baseError.getMessage());
                finish();
            }
        });


    }

    /**
     * 搜索并连接DFULang设备
     * @param dfuLangAddress DFULang设备地址
     */
    private void scanDfuLang2Connected(String dfuLangAddress) {
        // The reconnect address and the upgrading flag are set before the null check, so a null
        // address still leaves the screen marked as upgrading.
        isFindDFULangDevice = false;
        JLOTAManager.getInstance().setReconnectAddr(dfuLangAddress);
        isOTAUpgrading = true;
        Logger.t(TAG).e("-scanDfuLang2Connected- 【搜索并连接DFULang设备】 dfuLangAddress = " + dfuLangAddress);
        if (dfuLangAddress == null) return;
        // Each call initializes the scanner again and replaces its listener, so only the latest
        // address is matched.
        BLEScanner.getInstance().initBLE(this);
        BLEScanner.getInstance().setListener(new BLEScanner.OnBLEDeviceScanListener() {
            @Override
            public void onStartScan() {
                isFindDFULangDevice = false;
                Logger.t(TAG).e("-onStartScan- 【搜索并连接DFULang设备】 dfuLangAddress = " + dfuLangAddress);
            }

            @Override
            public void onDeviceFound(BluetoothDevice bluetoothDevice) {
                Logger.t(TAG).e("-onDeviceFound- 【搜索并连接DFULang设备】 device = "
                        + bluetoothDevice.getName()
                        + " - " + bluetoothDevice.getAddress());
                // The match is an exact string compare on the address. On a match the scan stops
                // and a single connect request is broadcast.
                if (bluetoothDevice.getAddress().equals(dfuLangAddress)) {
                    isFindDFULangDevice = true;
                    BLEScanner.getInstance().stopScanBluetoothDevice();
                    SpUtil.saveString(HBandApplication.instance, "ble_last_connect_address", "");
                    isReconnect = true;
                    ToastUtils.showDebug("===杰理OTA,找到设备重连===");
                    Logger.t(TAG).e("===杰理OTA,找到设备重连===");
                    LocalBroadcastSender.getInstance().sendConnectActionByJLOTA("DFULang", dfuLangAddress);
                }
            }

            @Override
            public void onStopScan(List<BluetoothDevice> bluetoothDeviceList) {
                Logger.t(TAG).e("-onStopScan- 【搜索并连接DFULang设备】 dfuLangAddress = " + dfuLangAddress);
                // When the scan ends without the device, a connect request goes out anyway. A
                // found device has already set the flag, so the request is never sent twice.
                if (!isFindDFULangDevice) {

                    Logger.t(TAG).e("#######################没有搜索到设备直接连接设备 dfuLangAddress = " + dfuLangAddress);
                    LocalBroadcastSender.getInstance().sendConnectActionByJLOTA("DFULang", dfuLangAddress);
                }
            }
        });
        BLEScanner.getInstance().startScanBluetoothDevice();
    }

    /**
     * Address the device is expected to reappear under; it is set by onNeedReconnect and reused by
     * the reconnect-failed rescan.
     */
    private String dfuLangAddress = "";
    /**
     * Once set by onNeedReconnect, it stays true for the life of this screen, so later disconnect
     * broadcasts no longer close it.
     */
    public boolean hasCallReconnect = false;
    private boolean isFindDFULangDevice = false;
    /**
     * Set only on a successful upgrade. From then on, the update button closes the screen.
     */
    private boolean isUpgradeComplete = false;

    /**
     * Routes upgrade states. State 3 is start, 4 is progress, and 5 is stopped, where stopResult 1
     * means success, 2 failure and 3 cancel. Text messages here are only logged, and the visible
     * text comes from the percentage label and the button.
     */
    private void changeState(OtaState otaState) {
        String message;
        switch (otaState.getState()) {
            case 3:
                mProgressBar.setIndeterminate(false);
                showProgressBar();
                if (otaState.getOtaType() == 3) {
                    message = String.format("正在传输表盘资源（%1$d/%2$d）", otaState.getOtaIndex(), otaState.getOtaTotal());
                } else {
                    message = "正在检验升级文件";
                }
                mProgressBar.setProgress(0);
                // getOtaMessage appends the progress, which is always 0 at this point, to the
                // logged message.
                Logger.t(TAG).e(message + getOtaMessage(message, 0));
                break;

            case 5:
                // Every stopped state clears the saved upgrading flag before its specific branch
                // runs.
                SpUtil.saveBoolean(mContext, IS_JL_OTA_UPGRADING, false);
                switch (otaState.getStopResult()) {
                    case 3:
                        isShow = false;
                        isOTAUpgrading = false;
                        ToastUtils.showDebug("升级取消");
                        HBLogger.bleWriteLog("杰理OTA-SDK升级取消");
                        finish();
                        break;
                    case 1://固件更新成功
                        ToastUtils.show(getString(R.string.oad_dfu_update_success));
                        mUploadButton.setText(R.string.oad_dfu_update_success);
                        mTextPercentage.setText("100%");
                        mProgressBar.setIndeterminate(false);
                        //清空数据
                        isReconnect = false;
                        // isOTAUpgrading is cleared before the disconnect broadcast below. That
                        // broadcast also reaches this screen's own receiver, and one second later
                        // it sees no upgrade and leaves the screen open.
                        isOTAUpgrading = false;
                        isShow = false;

                        isUpgradeComplete=true;
                        // The device is marked as not connected and the database is updated. A
                        // disconnect is announced, the SDK is released, the address is saved
                        // again, and a scan-based auto connect is requested.
                        SpUtil.saveString(mContext, "ble_last_connect_address", address);
                        SpUtil.saveString(mContext, "ble_last_connect_success_address", address);
                        SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
                        SpUtil.saveBoolean(mContext, "_IS_HAVE_BT_CALL", false);
                        SpUtil.saveBoolean(mContext, "ble_pwd_callback", false);
                        SqlHelperUtil.updateBleConnect(mContext);

                        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
                        localBroadcastManager.sendBroadcast(new Intent("bbc_disconnected_device_success"));
                        // 10000 is the value a progress of 100 gives under the times-100 scaling
                        // in state 4.
                        mProgressBar.setProgress(10000);
                        mUploadButton.setEnabled(true);

                        JLOTAManager.getInstance().release();
                        SpUtil.saveString(mContext, "ble_last_connect_address", address);
                        SqlHelperUtil.updateMac(mContext);
                        LocalBroadcastManager.getInstance(mContext)
                                .sendBroadcast(new Intent("auto_connect_device_by_scan_after_oad_success"));//升级成功自动设备重连
                        break;
                    case 2://固件更新失败
                        if (otaState.getError() != null) {
                            message = otaState.getError().getMessage();
                            final int subCode = otaState.getError().getSubCode();
                            // Only subCode 4114 closes the screen right away. Any other failure is
                            // just logged, and the screen stays open with its current progress
                            // display.
                            if (subCode == 4114) {
                                isShow = false;
                                isOTAUpgrading = false;
                                ToastUtils.showDebug(message);
                                finish();
                                return;
                            }
                        }
                        HBLogger.bleWriteLog("杰理OTA-SDK升级失败 =》 error:" + otaState.getError());
                        break;
                }
                break;
            case 4:
                if (otaState.getOtaType() == 3) {
                    message = String.format("正在传输表盘资源（%1$d/%2$d）", otaState.getOtaIndex(), otaState.getOtaTotal());
                } else if (otaState.getOtaType() == 2) {
                    message = "正在升级";
                } else {
                    message = "校验文件中";
                }
                int progress = 0;
                if (Math.round(otaState.getOtaProgress()) < 100) {
                    progress = Math.round(otaState.getOtaProgress()) % 100;
                }
                Logger.t(TAG).e(message + "OTA_STATE_WORKING ==> 升级进度 = " + otaState.getOtaProgress());
                mProgressBar.setIndeterminate(false);
                // Progress is scaled by 100 for the bar. For example, 37.5 sets 3750, and the
                // label shows "37.50%" using Locale.CHINA, which makes the decimal point a dot.
                int tempP = (int) (otaState.getOtaProgress() * 100);
                mProgressBar.setProgress(tempP);
                mUploadButton.setEnabled(false);
                String percent = String.format(Locale.CHINA, "%.2f", otaState.getOtaProgress()) + "%";
                mTextPercentage.setText(percent);
                break;
        }

    }

    /**
     * Builds a stopped-with-failure state carrying the SDK error, so changeState can check its
     * subCode.
     */
    private void postOtaFailed(int type, BaseError error) {
        OtaState otaState = new OtaState();
        otaState.setState(5).setOtaType(type)
                .setStopResult(2)
                .setOtaProgress(0).
                setError(error);
        changeState(otaState);
    }

    private String getOtaMessage(String msg, int progress) {
        // Example: ("Checking", 0) gives "Checking" followed by two tabs and "0%".
        return String.format(Locale.getDefault(), "%s\t\t%d%%", msg, progress);
    }
}
