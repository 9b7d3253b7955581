/*
 * Runs a firmware-update screen: it keeps one package file in a private folder, lets the user pick
 * another one (downloading it if absent), unzips it, and hands the first ".ufw" file found to the
 * JLOTAManager singleton for the transfer. Upgrade callbacks are turned into OtaState objects and
 * fed through changeState, which drives the progress bar, the text views and the saved connection
 * keys. When the SDK asks for a reconnect, the activity derives a new address, scans for it and
 * asks for a connection through local broadcasts. Local and system broadcast receivers are
 * registered in onCreate and removed in onDestroy, paired with configureOTA(true/false).
 */
package com.evmero.hband.activity.connected.backdoor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.httputil.HttpUtilInnerOad;
import com.evmero.hband.j_l.ota.BLEScanner;
import com.evmero.hband.j_l.ota.JLOTAManager;
import com.evmero.hband.j_l.ota.OtaState;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.LocalBroadcastSender;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.log.HBLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Acts as its own click listener, so onClick tells the two buttons apart by comparing the clicked
 * view with the stored fields.
 */
public class JLOTATestActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "JLOTATestActivity-杰理-";
    /**
     * Request code that onActivityResult checks to recognise the result coming back from
     * OadInnerListActivity.
     */
    final int REQUEST_CODE = 0x115;
    /**
     * MAC address given by onNeedReconnect; it is written back to the saved last-connect keys
     * after a successful upgrade or after an unexpected disconnect.
     */
    private String address;
    /**
     * Name of the package file inside oadDirPath; getFilePath, checkFile and oadDown all build
     * their paths from it.
     */
    private String fileName;
    private String oadDirPath;
    private Context mContext;
    private TextView tvOtaFilePath;
    private TextView tvOtaInfo;
    private TextView tvOtaCount;
    private TextView tvOtaProgress;
    private Button btnReSelect;
    private Button btnUpdate;
    private ProgressBar mProgressBar;
    private String dfuLangAddress = "";
    /**
     * These flags are static, so other code can read them without holding this activity; onDestroy
     * resets them so they do not outlive the screen.
     */
    public static boolean isShow;
    public static boolean isOTAUpgrading;//OTA状态
    public static boolean isReconnect;
    /**
     * Set once the SDK has asked for a reconnect, so the delayed disconnect handler can tell a
     * planned drop from an unexpected one.
     */
    public boolean hasCallReconnect = false;
    /**
     * Reset at the start of each scan and set when the target address is seen; onStopScan reads it
     * to decide whether it still has to send the connect request itself.
     */
    private boolean isFindDFULangDevice = false;
    private boolean isUpgradeComplete = false;


    /**
     * The folder has to exist before initOtaFile lists it; the receivers and configureOTA(true)
     * set up here are all undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_jl_ota_test);
        tvOtaFilePath = findViewById(R.id.tvOtaFilePath);
        tvOtaInfo = findViewById(R.id.tvOtaInfo);
        tvOtaCount = findViewById(R.id.tvOtaCount);
        tvOtaProgress = findViewById(R.id.tvOtaProgress);
        btnReSelect = findViewById(R.id.btnReSelect);
        btnUpdate = findViewById(R.id.btnUpdate);
        mProgressBar = findViewById(R.id.pbOTA);
        // The result is <external files dir>/HBand/JLOta, because FIRMWARE_FILE_PATH is "JLOta".
        oadDirPath = getExternalFilesDir(null) + File.separator + "HBand" + File.separator + FIRMWARE_FILE_PATH;
        File file = new File(oadDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        initOtaFile();
        initListener();

        registerSysBroadCaster();

        LocalBroadcastManager.getInstance(mContext).registerReceiver(BleConnectBroadcast, getFilter());

        // Puts the manager into OTA mode for as long as this screen is alive; onDestroy passes
        // false to switch it back.
        JLOTAManager.getInstance().configureOTA(true);
    }

    private void initListener() {
        btnReSelect.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Opens the package picker; the chosen name comes back through onActivityResult under
        // REQUEST_CODE.
        if (v == btnReSelect) {
            Intent intent = new Intent(JLOTATestActivity.this, OadInnerListActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (v == btnUpdate) {
            // Starting the upgrade needs both a chosen name and the file on disk; if the file is
            // missing the user has to pick it again, which starts the download.
            if (TextUtils.isEmpty(fileName)) {
                ToastUtils.show("没有升级文件");
                return;
            }
            boolean exists = checkFile(fileName);
            if (exists) {
                tvOtaInfo.setText("开始升级");
                startOTA(getFilePath());
            } else {
                tvOtaInfo.setText("升级文件不存在");
            }
        }
    }

    /**
     * Keeps only the first entry returned by listFiles and deletes the rest. The order of
     * listFiles is not defined, so the kept file is whichever comes first. If that first entry is
     * a folder, fileName stays null and the other entries are still deleted.
     */
    private void initOtaFile() {
        File file = new File(oadDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                Logger.t(TAG).e("文件：===> " + f.getAbsolutePath());
            }
        } else {
            Logger.t(TAG).e("文件：===> 文件夹为空：" + oadDirPath);
        }
        if (files != null && files.length > 0) {
            File file1 = files[0];
            if (file1.isFile()) {
                fileName = file1.getName();
                tvOtaFilePath.setText(file1.getAbsolutePath());
            } else {
                tvOtaFilePath.setText("文件异常");
            }
            //清除文件夹下多余文件
            for (int i = 0; i < files.length; i++) {
                // Index 0 is skipped because it is the entry just chosen above; for example, with
                // three files, entries 1 and 2 are removed.
                if (i != 0) {
                    files[i].delete();
                }
            }
        } else {
            tvOtaFilePath.setText("本地没有升级文件");
        }
    }

    /**
     * A null Intent, for example when the picker is closed with no choice, leaves both the state
     * and the folder unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.t(TAG).e("-onActivityResult- requestCode = " + requestCode + " resultCode = " + resultCode);
        if (requestCode == REQUEST_CODE) {
            if (data == null) {
                return;
            }
            String otaFile = data.getStringExtra("fileName");
            // Clears the folder before checking, so the folder only ever holds the chosen package,
            // the same rule initOtaFile applies at start-up.
            deleteOtherFileWithoutInput(otaFile);
            boolean exists = checkFile(otaFile);
            fileName = otaFile;
            if (exists) {
                tvOtaFilePath.setText("已存在文件:\n" + getFilePath());
            } else {
                tvOtaFilePath.setText("开始下载固件:\n" + fileName);
                // oadDown checks for the file again and returns at once if it is there, so calling
                // it here only starts a download when the file is missing.
                oadDown();
            }
        }
    }

    /**
     * Joins the folder and the current fileName, for example ".../HBand/JLOta" and "fw.zip" give
     * ".../HBand/JLOta/fw.zip".
     */
    private String getFilePath() {
        return oadDirPath + File.separator + fileName;
    }

    /**
     * Deletes every entry in the folder except a plain file whose name equals otaFile; folders are
     * always deleted, even if their name matches.
     */
    private void deleteOtherFileWithoutInput(String otaFile) {
        File file = new File(oadDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isFile() && f.getName().equals(otaFile)) {
                    Logger.t(TAG).e("-删除其他文件-  不删除：" + otaFile);
                    continue;
                }
                f.delete();
                Logger.t(TAG).e("-删除其他文件-  删除：" + f.getName());
            }
        }
    }

    /**
     * Downloads fileName from the server into oadDirPath. It returns early when the name is empty
     * or the file already exists, so a finished download is never fetched again.
     */
    public void oadDown() {
        if (TextUtils.isEmpty(fileName))
            return;
        boolean exists = checkFile(fileName);
        if (exists) {
            //不重新下载
            return;
        }
        // For fileName "fw.zip" the request goes to BASE_URL + "DevicePackage" + separator +
        // "File?filename=fw.zip".
        String filePathService = HttpUtilInnerOad.BASE_URL + "DevicePackage" + File.separator + "File?filename=" + fileName;
        Logger.t(TAG).i("服务器路径：" + filePathService);
        // The progress and result callbacks may run off the main thread, which is why they update
        // the screen only through setOTAFileInfo or runOnUiThread.
        HttpUtilInnerOad.getInstance().downloadInnerOad(filePathService, new OnDownLoadProgressListener() {
            @Override
            public void update(long read, long count, boolean done) {
                Logger.t(TAG).i("下载更新：" + read + "/" + count);
                setOTAFileInfo("下载文件 ：" + read + "/" + count);
            }
        }, new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {
                // Shows the completion text only if the file really ended up under its final name,
                // since writeResponseBodyToDisk renames the temporary file only after a full copy.
                if (new File(oadDirPath, fileName).exists()) {
                    setOTAFileInfo("下载完成：\n" + getFilePath());
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("下载失败：" + e.getMessage());
                setOTAFileInfo("下载失败，请重新选择固件：\n" + fileName);
            }

            @Override
            public void onNext(Response<ResponseBody> responseBodyResponse) {
                Logger.t(TAG).i("保存路径：" + oadDirPath);
                ResponseBody body = responseBodyResponse.body();
                // A null body counts as a failure, and so does any false from the writer, so both
                // lead to the same "download failed" message.
                boolean result = body != null && writeResponseBodyToDisk(body, new File(oadDirPath, fileName));
                if (result) {
                    // checkFile sets text on a view, so it is posted to the main thread; its
                    // return value is not needed here, only the screen update.
                    runOnUiThread(() -> checkFile(fileName));
                } else {
                    setOTAFileInfo("下载失败，请重新选择固件：\n" + fileName);
                }
            }
        });
    }

    /**
     * Any thread can call this; the text is always set on the main thread.
     */
    private void setOTAFileInfo(String info) {
        runOnUiThread(() -> {
            tvOtaFilePath.setText(info);
        });
    }

    /**
     * Returns whether fileName exists in oadDirPath and writes the matching message into
     * tvOtaFilePath, so it must run on the main thread.
     */
    private boolean checkFile(String fileName) {
        boolean flag = false;
        File file = new File(oadDirPath);
        if (!file.exists()) {
            // Creates only the last folder level; onCreate has already created the parent folders
            // with mkdirs.
            file.mkdir();
        }
        if (new File(oadDirPath, fileName).exists()) {
            Logger.t(TAG).e("文件存在");
            flag = true;
        }
        if (flag) {
            tvOtaFilePath.setText("已存在固:" + "\n" + getFilePath());
        } else {
            tvOtaFilePath.setText("不存在固件,请下载固件");
        }
        return flag;
    }

    /**
     * Returns true only after the whole body has been copied, flushed and moved to its final name.
     * Because the return in finally replaces the one in try, a failure while closing turns that
     * result into false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        InputStream is = null;
        OutputStream os = null;
        // Data is written to "<name>.tmp" first, so a download that breaks off never shows up
        // under the final name that checkFile looks for.
        File tmp = new File(file.getPath() + ".tmp");
        try {
            byte[] data = new byte[1024 * 4];
            long fileSize = body.contentLength();
            is = body.byteStream();
            os = new FileOutputStream(tmp);
            //写文件
            while (true) {
                int len = is.read(data);
                if (len == -1) {
                    break;
                }
                os.write(data, 0, len);
            }
            os.flush();
            os.close();
            // The stream is set to null after it has been closed, so the finally block does not
            // close it a second time.
            os = null;
            return tmp.renameTo(file);
        } catch (IOException e) {
            Logger.t(TAG).e("e,err: " + e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                Logger.t(TAG).e("e,IOException,err: " + e.getMessage());
                return false;
            }
        }
        // Reached only when an IOException was caught in the try block, so the partial temporary
        // file is removed.
        tmp.delete();
        return false;
    }

    /**
     * 开始OTA升级
     *
     * @param filePath 本地保存升级文件地址
     */
    public void startOTA(String filePath) {
        // The local fileName hides the field of the same name; it only holds the archive name for
        // logging.
        String dirPath, otaFilePath, fileName;
        Logger.t(TAG).e("startOTA==================filePath : " + filePath);
        // An upgrade that is already running makes any new start request do nothing.
        if (JLOTAManager.getInstance().isOTA()) {
            return;
        }
        // Only ".zip" paths are handled; any other path falls through and nothing starts.
        if (filePath.endsWith(".zip")) {
            // Splits the path at the last "/"; for example ".../JLOta/fw.zip" gives the folder
            // ".../JLOta" and the name "fw.zip".
            dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
            fileName = filePath.replace(dirPath + File.separator, "").trim();
            Logger.t(TAG).e("startOTA==================dirPath : " + dirPath);
            Logger.t(TAG).e("startOTA==================fileName : " + fileName);
            try {
                // The archive is unpacked into its own folder, so the extracted files sit next to
                // the zip inside oadDirPath.
                ZipUtil.unZipFolder(filePath, dirPath);
                otaFilePath = obtainUpdateFilePath(dirPath, ".ufw");
                Logger.t(TAG).e("==================unZipFolder : " + otaFilePath);
                //解压后删除res.ori文件
                String targetPath = dirPath + "/" + "res.ori";
                File targetFile = new File(targetPath);
                if (targetFile.exists())
                    FileUtil.deleteFile(targetFile);
                // If no ".ufw" file was extracted, the method ends without starting an upgrade and
                // without showing a message.
                if (otaFilePath != null) {
                    otaFirmware(otaFilePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                tvOtaInfo.setText("升级失败：" + e.getMessage());
            }
        }
    }

    /**
     * 搜索文件夹下的升级文件路径
     *
     * @param rootPath 搜索文件起始路径
     * @param filter   过滤后缀
     * @return 升级文件路径
     */
    public static String obtainUpdateFilePath(String rootPath, String filter) {
        String tempFilePath = null;
        // A null or missing root gives null instead of throwing an exception.
        if (rootPath == null) return null;
        File rootFile = new File(rootPath);
        if (!rootFile.exists()) return null;
        if (rootFile.isFile()) {
            if (rootPath.endsWith(filter)) {
                return rootPath;
            } else return null;
        }
        if (rootFile.isDirectory()) {
            File[] files = rootFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    tempFilePath = obtainUpdateFilePath(file.getPath(), filter);
                    if (tempFilePath != null) return tempFilePath;
                }
            }
        }
        return tempFilePath;
    }

    /**
     * 固件升级
     */
    public void otaFirmware(String filePath) {
        // The firmware path must be set on the options before startOTA, since the manager reads
        // the file from there.
        JLOTAManager.getInstance().getBluetoothOption().setFirmwareFilePath(filePath);

        // The registered callback only forwards to its base class, so connection events have no
        // extra effect on this screen.
        JLOTAManager.getInstance().registerBluetoothCallback(new BtEventCallback() {
            @Override
            public void onConnection(BluetoothDevice device, int status) {
                super.onConnection(device, status);
            }
        });
        JLOTAManager.getInstance().startOTA(new IUpgradeCallback() {
            @Override
            public void onStartOTA() {
                // The saved "is_jl_ota_upgrading" flag marks an upgrade in progress; changeState
                // clears it when the upgrade stops for any reason.
                SpUtil.saveBoolean(mContext, "is_jl_ota_upgrading", true);
                isOTAUpgrading = true;
                JL_Log.i(TAG, "-otaFirmware- onStart >>>>>> ");
                mProgressBar.setIndeterminate(false);
                OtaState otaState = new OtaState();
                // State 3 is the prepared state in changeState, and type 1 selects the "checking
                // file" message there.
                otaState.setState(3).setOtaType(1);
                changeState(otaState);
            }

            @Override
            public void onNeedReconnect(String oldMacAddr, boolean isUseReconnect) {
                isOTAUpgrading = true;
                hasCallReconnect = true;
                address = oldMacAddr;
                // Clearing the saved last-connect address keeps it empty while the device comes
                // back under its new address.
                SpUtil.saveString(HBandApplication.instance, "ble_last_connect_address", "");
                // DFULang设备地址为原地址最后一个字节加一，用于扫描
                byte[] addressBytes = BluetoothUtil.addressCovertToByteArray(oldMacAddr);
                // For example, old address AA:BB:CC:DD:EE:10 has last byte 0x10, so the scan
                // target becomes AA:BB:CC:DD:EE:11.
                int lastByteValue = CHexConver.byteToInt(addressBytes[addressBytes.length - 1]);
                lastByteValue++;
                byte bytes = CHexConver.intToByte(lastByteValue);
                addressBytes[addressBytes.length - 1] = bytes;
                dfuLangAddress = BluetoothUtil.hexDataCovetToAddress(addressBytes);
                Logger.t(TAG).e("-onNeedReconnect- 【重新开始连接DFULang 设备】" + " old mac = "+ oldMacAddr +" , " + "new mac = " + dfuLangAddress);
                JLOTAManager.getInstance().setReconnectAddr(dfuLangAddress);
                tvOtaInfo.setText("杰理OTA数据传输完成 \n->" + "断开，开始搜索连接DFULang设备："+dfuLangAddress);
                //判断是否找到DFU,然后连接
                scanDfuLang2Connected(dfuLangAddress);
            }

            @Override
            public void onProgress(int type, float progress) {
                JL_Log.i("JLOTA-PROGRESS", "-otaFirmware- onProgress >>>>>> type = " + type + ", progress = " + progress);
                // A progress of 0 is skipped, so the bar only moves once bytes have actually been
                // counted.
                if (progress > 0) {
                    OtaState otaState = new OtaState();
                    // SDK type 0 becomes otaType 1 ("checking file") and any other type becomes 2
                    // ("upgrading") in changeState.
                    otaState.setState(4).setOtaType(type == 0 ? 1 : 2).setOtaProgress(progress);
                    changeState(otaState);
                }
            }

            @Override
            public void onStopOTA() {
                JL_Log.e(TAG, "-otaFirmware- :: onStopOTA");
                // Stop result 1 is the success case in changeState.
                OtaState state = new OtaState();
                state.setState(5).setStopResult(1).setOtaProgress(0);
                isOTAUpgrading = false;
                changeState(state);

                // filePath here is the extracted ".ufw" file, so only that file is deleted; the
                // zip stays in the folder.
                if (filePath != null) {
                    FileUtil.deleteFile(new File(filePath));
                }
            }

            @Override
            public void onCancelOTA() {
                OtaState state = new OtaState();
                state.setState(5).setStopResult(3).setOtaProgress(0);
                changeState(state);
                // A cancel also deletes the extracted file, so a new start has to unzip the
                // archive again.
                FileUtil.deleteFile(new File(filePath));
            }

            @Override
            public void onError(BaseError baseError) {
                JL_Log.e(TAG, "-otaFirmware- :: onError, baseError = " + baseError);
                // Reports the failure through changeState with stop result 2 before the screen is
                // closed by finish below.
                postOtaFailed(2, baseError);
                tvOtaInfo.setText("升级失败：" + baseError);
                ToastUtils.showDebug(baseError.getMessage());
                finish();
            }
        });
    }

    /**
     * Builds a stop state with stop result 2 and the error attached, so changeState can check the
     * error's sub-code.
     */
    private void postOtaFailed(int type, BaseError baseError) {
        OtaState otaState = new OtaState();
        otaState.setState(5).setOtaType(type).setStopResult(2).setOtaProgress(0).setError(baseError);
        changeState(otaState);
    }

    /**
     * Scans for the derived address and then asks for a connection through a local broadcast. It
     * is also called again from the receiver when a reconnect fails. The manager's reconnect
     * address and the upgrading flag are set before the null check, so they change even when no
     * scan starts.
     */
    private void scanDfuLang2Connected(final String dfuLangAddress) {
        isFindDFULangDevice = false;
        JLOTAManager.getInstance().setReconnectAddr(dfuLangAddress);
        isOTAUpgrading = true;
        Logger.t(TAG).e("-scanDfuLang2Connected- 【搜索并连接DFULang设备】" + " dfuLangAddress = " + dfuLangAddress);
        if (dfuLangAddress == null) return;
        BLEScanner.getInstance().initBLE(this);
        BLEScanner.getInstance().setListener(new BLEScanner.OnBLEDeviceScanListener() {
            @Override
            public void onStartScan() {
                isFindDFULangDevice = false;
                Logger.t(TAG).e("-onStartScan- 【搜索并连接DFULang设备】" + " dfuLangAddress = " + dfuLangAddress);
            }

            @Override
            public void onDeviceFound(BluetoothDevice device) {
                Logger.t(TAG).e("-onDeviceFound- 【搜索并连接DFULang设备】" + " device = " + device.getName() + " - " + device.getAddress());
                // Only an exact address match counts; the found device is not used directly, and
                // the connect request carries the address string.
                if (device.getAddress().equals(dfuLangAddress)) {
                    isFindDFULangDevice = true;
                    BLEScanner.getInstance().stopScanBluetoothDevice();
                    SpUtil.saveString(HBandApplication.instance, "ble_last_connect_address", "");
                    isReconnect = true;
                    ToastUtils.showDebug("===杰理OTA,找到设备重连===");
                    Logger.t(TAG).e("===杰理OTA,找到设备重连===");
                    //发送连接广播
                    LocalBroadcastSender.getInstance().sendConnectActionByJLOTA("DFULang", dfuLangAddress);
                }
            }

            @Override
            public void onStopScan(List<BluetoothDevice> deviceList) {
                Logger.t(TAG).e("-onStopScan- 【搜索并连接DFULang设备】" + " dfuLangAddress = " + dfuLangAddress +"是否找到DFULang:" +isFindDFULangDevice);
                // The connect request is sent even when the device was not seen during the scan;
                // it is sent only once, because a match already set the flag.
                if (!isFindDFULangDevice) {
                    Logger.t(TAG).e("#######################没有搜索到设备直接连接设备 dfuLangAddress = " + dfuLangAddress);
                    LocalBroadcastSender.getInstance().sendConnectActionByJLOTA("DFULang", dfuLangAddress);
                }
            }
        });
        BLEScanner.getInstance().startScanBluetoothDevice();
    }

    /**
     * Last part of oadDirPath, added after "HBand" in onCreate.
     */
    private static final String FIRMWARE_FILE_PATH = "JLOta";

    /**
     * OTA状态 显示进度
     */
    private void changeState(OtaState otaState) {
        // State 3 = prepared, 4 = working, 5 = stopped; inside 5, stop result 1 = success, 2 =
        // failed, 3 = cancelled. Other values are ignored.
        int state = otaState.getState();
        switch (state) {
            case 3://OTA_STATE_PREPARED;
                // showProgressBar then sets the bar back to indeterminate, so it spins until the
                // first working update sets a real value.
                mProgressBar.setIndeterminate(false);
                showProgressBar();
                String str;
                if (otaState.getOtaType() == 3) {
                    str = String.format("正在传输表盘资源（%1$d/%2$d）", otaState.getOtaIndex(), otaState.getOtaTotal());
                } else {
                    str = "正在检验升级文件";
                }
                mProgressBar.setProgress(0);
                Logger.t(TAG).e(str + getOtaMessage(str, 0));
                break;
            case 4://OTA_STATE_WORKING
                if (otaState.getOtaType() == 3) {
                    str = String.format("正在传输表盘资源（%1$d/%2$d）", otaState.getOtaIndex(), otaState.getOtaTotal());
                } else if (otaState.getOtaType() == 2) {
                    str = "正在升级";
                } else {
                    str = "校验文件中";
                }
                int progess = Math.round(otaState.getOtaProgress()) >= 100 ? 100 : Math.round(otaState.getOtaProgress()) % 100;
                Logger.t(TAG).e(str+ "OTA_STATE_WORKING ==> 升级进度 = " + otaState.getOtaProgress());
                mProgressBar.setIndeterminate(false);
                // The cast cuts off the fraction, so a progress of 57.8 shows as 57 on the bar and
                // as "57%".
                int progressBar = (int) otaState.getOtaProgress();
                mProgressBar.setProgress(progressBar);
                btnUpdate.setEnabled(false);
                tvOtaProgress.setText(progressBar + "%");
                break;
            case 5://OTA_STATE_STOP
                //升级结束，将标志位清除
                SpUtil.saveBoolean(mContext, "is_jl_ota_upgrading", false);
                // The saved upgrading flag above is cleared for every stop result, including ones
                // not handled in this switch.
                int stopResult = otaState.getStopResult();
                switch (stopResult) {
                    case 1://OTA_STOP_UPGRADE_SUCCESS
                        ToastUtils.show(getString(R.string.oad_dfu_update_success));
                        //不在升级，状态清除
                        btnUpdate.setText(R.string.oad_dfu_update_success);
                        tvOtaProgress.setText("100%");
                        mProgressBar.setIndeterminate(false);

                        isReconnect = false;
                        isOTAUpgrading = false;
                        isShow = false;
                        // On success the saved connection keys are reset, the manager is released,
                        // and two broadcasts ask the app to treat the device as disconnected and
                        // then reconnect to it by scanning.
                        isUpgradeComplete = true;
                        if (address != null) {
                            SpUtil.saveString(mContext, "ble_last_connect_address", address);
                            SpUtil.saveString(mContext, "ble_last_connect_success_address", address);
                        }
                        SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
                        SpUtil.saveBoolean(mContext, "_IS_HAVE_BT_CALL", false);
                        SpUtil.saveBoolean(mContext, "ble_pwd_callback", false);
                        SqlHelperUtil.updateBleConnect(mContext);

                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("bbc_disconnected_device_success"));
                        mProgressBar.setProgress(100);
                        btnUpdate.setEnabled(true);

                        // Frees the manager before the reconnect broadcast below is sent.
                        JLOTAManager.getInstance().release();

                        if (address != null) {
                            SpUtil.saveString(mContext, "ble_last_connect_address", address);
                        }
                        SqlHelperUtil.updateMac(mContext);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("auto_connect_device_by_scan_after_oad_success"));//连接设备
                        break;
                    case 2://OTA_STOP_UPGRADE_FAILED
                        if (otaState.getError() != null) {
                            String message = otaState.getError().getMessage();
                            // Only sub-code 0x1002 resets the flags and shows the message; any
                            // other failure is just written to the BLE log.
                            if (otaState.getError().getSubCode() == 0x1002) {
                                isShow = false;
                                isOTAUpgrading = false;
                                ToastUtils.showDebug(message);
                                tvOtaInfo.setText("升级失败[OTA_RES_FAILED]：" + message);
                                break;
                            }
                        }
                        HBLogger.bleWriteLog("杰理OTA-SDK升级失败" + " =》 error:" + otaState.getError());
                        break;
                    case 3://OTA_STOP_UPGRADE_CANCEL
                        isShow = false;
                        isOTAUpgrading = false;

                        ToastUtils.showDebug("升级取消");
                        HBLogger.bleWriteLog("杰理OTA-SDK升级取消");
                        tvOtaInfo.setText("杰理OTA-SDK升级取消");
                        break;
                }
                break;
        }
    }

    /**
     * Disables the update button so a second upgrade cannot be started while one is being
     * prepared.
     */
    private void showProgressBar() {
        btnUpdate.setEnabled(false);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.VISIBLE);
        tvOtaProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Formats, for example, ("checking", 0) as "checking\t\t0%"; the second argument is printed as
     * the percentage.
     */
    private String getOtaMessage(String msg, int only) {
        return String.format(Locale.getDefault(), "%s\t\t%d%%", msg, only);
    }

    /**
     * Covers the connect-success, connect-fail, reconnect-fail and the two disconnect actions
     * handled by BleConnectBroadcast.
     */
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
     * Listens for local connection broadcasts: connect success does nothing, the three failure or
     * disconnect actions lead to the delayed check below, and a failed reconnect starts a new scan
     * for the derived address.
     */
    private final BroadcastReceiver BleConnectBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("bbc_connecting_device_success")) {
                //扫描连接成功
            } else if (action.equals("connected_device_fail")
                    || action.equals("disconnected_device_code_257")
                    || action.equals("bbc_disconnected_device_success")) {
                //连接失败
                tvOtaFilePath.setText("收到蓝牙断开广播");
                // The one-second delay lets onNeedReconnect set hasCallReconnect first, so a drop
                // that belongs to the planned reconnect produces no toast.
                HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // An unexpected drop while upgrading puts the old address back as the
                        // last-connect address, because onNeedReconnect had cleared it.
                        if (isOTAUpgrading) {
                            if (!hasCallReconnect) {
                                SpUtil.saveString(HBandApplication.instance, "ble_last_connect_address", address);
                                Toast.makeText(mContext, "设备断开连接", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, 1000);


            } else if (action.equals("_ACTION_JL_OTA_RECONNECT_FAILED")) {
                //重连失败
                Logger.t(TAG).e("重连失败 再次搜索连接 dfuLangAddress = " + dfuLangAddress);
                // Scans again for the same derived address; the value stays "" if onNeedReconnect
                // has not run yet.
                scanDfuLang2Connected(dfuLangAddress);
            }
        }
    };

    /**
     * isShow is cleared in onDestroy, and also when an upgrade ends in success, cancel, or a
     * 0x1002 failure.
     */
    @Override
    public void onResume() {
        isShow = true;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Resets the static flags and undoes every registration made in onCreate, in the same
        // pairs: the local receiver, the system Bluetooth receiver, and OTA mode.
        super.onDestroy();
        isShow = false;
        isReconnect = false;
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(BleConnectBroadcast);
        isOTAUpgrading = false;

        unRegisterSysBroadCaster();

        JLOTAManager.getInstance().configureOTA(false);

        finish();
    }

    private void unRegisterSysBroadCaster() {
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        unregisterReceiver(BluetoothOpen);
    }

    /**
     * Watches the system adapter state; BluetoothOpen closes the screen when Bluetooth is switched
     * off.
     */
    private void registerSysBroadCaster() {
        IntentFilter statusFilter = new IntentFilter();
        statusFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(BluetoothOpen, statusFilter);
    }

    /**
     * Reads the current adapter state rather than the broadcast's extras, and closes the screen as
     * soon as the adapter is not enabled.
     */
    private final BroadcastReceiver BluetoothOpen = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                BluetoothManager mManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
                BluetoothAdapter mBluetoothAdapter = mManager.getAdapter();
                if (mBluetoothAdapter.isEnabled()) {
                    Logger.t(TAG).i("蓝牙打开");
                } else {
                    Logger.t(TAG).i("蓝牙关闭");
                    finish();
                }
            }
        }
    };
}
