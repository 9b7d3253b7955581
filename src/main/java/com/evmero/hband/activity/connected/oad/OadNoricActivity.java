/*
 * Upgrades the band's firmware. On open it asks the server for the newest version; the update
 * button then, depending on state, fetches that info again, downloads the image to oad_path and
 * checks its MD5, or starts the transfer when the file on disk already matches. The transfer is an
 * exchange over local broadcasts: a start frame carrying the image size, data frames sent in timed
 * rounds by mSendRunnable on the main-thread handler once the band accepts the start, and an end
 * frame carrying the CRC32, whose acceptance leads to onOadFinished. The static isOADing flag
 * marks a transfer; it blocks back navigation, gates the reply receiver and ends the send loop,
 * and is cleared on refusal, the end reply, a disconnect or onDestroy.
 */
package com.evmero.hband.activity.connected.oad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.OadBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ConvertHelper;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.MD5;
import com.evmero.hband.util.SpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Nordic/Goodix 芯片的固件升级：从服务器取版本，下载固件（md5校验），再用A2指令分包发给手表。
 * <p>
 * A2 frames (20 bytes): start [1]=0x01, [2..5]=image size (big-endian); data [1]=0x02,
 * [2..3]=packet index (big-endian), [4..19]=16 image bytes; end [1]=0x03, [2..5]=CRC32 of the image
 * (big-endian). The band answers each start and end on oad_cmd_oprate: [0]=0xA2, [1]=the op,
 * [2]=1 accepted / 0 refused.
 */
public class OadNoricActivity extends BaseActivity {
    private static final String TAG = OadNoricActivity.class.getSimpleName();

    private static final byte OAD_START = 0x01;
    private static final byte OAD_DATA = 0x02;
    private static final byte OAD_END = 0x03;
    /**
     * 每包固件数据字节数
     */
    private static final int PACKET_DATA_LENGTH = 16;
    /**
     * 每次循环发出的包数和间隔
     */
    private static final int PACKETS_PER_ROUND = 20;
    /**
     * postDelayed takes milliseconds, so each round sends up to 20 × 16 = 320 image bytes and then
     * waits 10 ms; a 64,000-byte image is 4,000 packets in 200 rounds, about 2 s of delay in all.
     */
    private static final long ROUND_DELAY = 10;

    /**
     * Static, so the value is held by the class rather than by one screen; onDestroy clears it.
     */
    public static boolean isOADing = false;

    @BindView(R.id.oad_localversion)
    TextView oadVersionLocalTv;
    @BindView(R.id.oad_netversion)
    TextView oadVersionNetTv;
    @BindView(R.id.oad_descripe)
    TextView oadDescripe;
    @BindView(R.id.oad_Uploading)
    TextView mTextUploading;
    @BindView(R.id.oad_upload_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.oad_upload_progress_gv)
    TextView mTextPercentage;
    @BindView(R.id.oad_update)
    Button mUploadButton;
    @BindView(R.id.head_img_backlayout)
    RelativeLayout mBack;

    @BindString(R.string.head_title_oad)
    String mStrHeadTitle;
    @BindString(R.string.oad_down_progress)
    String mStrupdateInfo;
    @BindString(R.string.oad_new_version)
    String mOadNewVersion;
    @BindString(R.string.oad_tip_descripe)
    String mDescripe;
    @BindString(R.string.aboutus_isnew)
    String isNews;
    @BindString(R.string.command_network_err)
    String mSettingFail;
    @BindString(R.string.oad_isnew)
    String mStrIsNews;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.oad_isdowning)
    String mIsDowning;
    @BindString(R.string.oad_download_success)
    String mDownSuccess;
    @BindString(R.string.oad_download_fail)
    String mStrDownloadFail;
    @BindString(R.string.oad_button)
    String startOAD;
    @BindString(R.string.command_ble_disconnect_toast)
    String mDisconnectStr;
    @BindString(R.string.oad_progress)
    String proress;
    @BindString(R.string.oad_dfu_update_fail)
    String mStringContent;
    @BindString(R.string.main_oad_dialog_title)
    String mStringTitle;
    @BindString(R.string.main_oad_dialog_ok)
    String mStringOk;
    @BindString(R.string.dfuing)
    String mStrdfuing;
    @BindString(R.string.ble_connect_cannot_find_server)
    String mUnFindServiceStr;

    private final Context mContext = this;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Stays null until a version reply with version3 arrives; while it is null the update button
     * only asks the server again.
     */
    private OadBean.Version3Bean zipBean;
    /**
     * Holds the download directory at first, then the directory plus the last segment of the
     * firmware URL once the version reply arrives, so "a/b/fw.bin" is stored as fw.bin there.
     */
    private String oad_path = "";
    private String oadLocalVerison;
    private String address;
    /**
     * The whole firmware file, read into memory by startOad and cut into 16-byte packets by
     * mSendRunnable.
     */
    private byte[] mImage;
    /**
     * mPacketIndex is the next packet to send and survives between rounds; mPacketCount is the
     * rounded-up number of packets.
     */
    private int mPacketIndex = 0;
    private int mPacketCount = 0;
    /**
     * Once set after a successful upgrade, the update button just closes the screen.
     */
    private boolean isUpgradeComplete = false;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_oad_custom, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The address is kept so onOadFinished can store it again as the reconnect target after
        // the band restarts.
        address = SpUtil.getString(mContext, "ble_last_connect_address", "");
        oad_path = new FileUtilQ(mContext).get_pack_files_hbands();
        File dir = new File(oad_path);
        // The download directory is created up front; the result of mkdirs is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // These defaults are used when no version is stored; oadLocalVerison is the one compared
        // with the server's version, the other is only shown.
        oadLocalVerison = SpUtil.getString(mContext, "info_oadverison", "00.01.01");
        oadVersionLocalTv.setText(SpUtil.getString(mContext, "info_oadverison_forshow", "00.01.01.00"));
        oadVersionNetTv.setText(String.format(mOadNewVersion, ""));
        mProgressBar.setMax(100);
        mUploadButton.setText(startOAD);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mOadReceiver, getFilter());
        getNetOadVersion();
    }

    private IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("oad_cmd_oprate");
        filter.addAction("bbc_disconnected_device_success");
        return filter;
    }

    @OnClick(R.id.head_img_backlayout)
    @Override
    public void back() {
        // The header back button and the hardware back key (onKeyDown) are both refused while a
        // transfer is running.
        if (isOADing) {
            Toast.makeText(mContext, mStrdfuing, Toast.LENGTH_SHORT).show();
            return;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isOADing) {
            Toast.makeText(mContext, mStrdfuing, Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    @OnClick(R.id.oad_update)
    public void downloadAndupdate() {
        // Each press takes the first matching step: close after success, refuse while transferring
        // or disconnected, fetch version info if there is none, refuse if already up to date,
        // download if the file is missing or its MD5 differs, else start the transfer; after a
        // fetch or a download the user presses again.
        if (isUpgradeComplete) {
            finish();
            return;
        }
        if (isOADing) {
            Toast.makeText(mContext, mStrdfuing, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (zipBean == null || TextUtils.isEmpty(zipBean.getNewVersion())) {
            getNetOadVersion();
            return;
        }
        // Versions are compared through BaseUtil.VerisonStrTranInt; an equal version counts as up
        // to date.
        if (BaseUtil.VerisonStrTranInt(oadLocalVerison) >= BaseUtil.VerisonStrTranInt(zipBean.getNewVersion())) {
            Toast.makeText(mContext, mStrIsNews, Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(oad_path);
        String appmd5 = zipBean.getNewMD5() == null ? "" : zipBean.getNewMD5().toLowerCase();
        // Both MD5 strings are lowercased before comparing; an empty server MD5 always leads to a
        // new download.
        if (!file.exists() || TextUtils.isEmpty(appmd5) || !appmd5.equals(MD5.md5sum(oad_path).toLowerCase())) {
            downloadOad(zipBean.getNewUrl());
            return;
        }
        startOad();
    }

    /**
     * 从服务器获取OAD版本
     */
    private void getNetOadVersion() {
        Subscriber<Response<OadBean>> se = new Subscriber<Response<OadBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("getOadVersion onError " + e);
                Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Response<OadBean> response) {
                if (!response.isSuccessful()) {
                    Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
                    return;
                }
                OadBean oadBean = response.body();
                // A reply without a body or without version3 is shown as "already newest" and
                // leaves zipBean unchanged.
                if (oadBean == null || oadBean.getVersion3() == null) {
                    oadDescripe.setText(mDescripe + isNews);
                    Toast.makeText(mContext, isNews, Toast.LENGTH_SHORT).show();
                    return;
                }
                zipBean = oadBean.getVersion3();
                String[] hh = zipBean.getNewUrl().split("/");
                oad_path = new FileUtilQ(mContext).get_pack_files_hbands() + hh[hh.length - 1];
                oadVersionNetTv.setText(String.format(mOadNewVersion, zipBean.getNewVersion()));
                oadDescripe.setText(mDescripe + "\n" + zipBean.getDes());
                // Being up to date only shows a toast here; zipBean is still stored, and
                // downloadAndupdate repeats the comparison before any download.
                if (BaseUtil.VerisonStrTranInt(oadLocalVerison) >= BaseUtil.VerisonStrTranInt(zipBean.getNewVersion())) {
                    Toast.makeText(mContext, isNews, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Query parameters sent with the version request: platform, device number, the stored test
        // version and the system language.
        Map<String, String> params = new ArrayMap<String, String>();
        params.put("type", "android");
        params.put("devicetype", BleInfoUtil.getDeviceNumber(mContext));
        params.put("testVersion", SpUtil.getString(mContext, "info_oadverison_fortest", "00.00.00.00"));
        params.put("lang", Locale.getDefault().getLanguage());
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).getOadVersion(params, se);
    }

    public void downloadOad(String url) {
        Toast.makeText(mContext, mIsDowning, Toast.LENGTH_SHORT).show();
        OnDownLoadProgressListener progressListener = new OnDownLoadProgressListener() {
            @Override
            public void update(final long bytesRead, final long contentLength, final boolean done) {
                // Progress updates are applied through runOnUiThread. Percent is 100 × bytesRead /
                // contentLength, so 150,000 of 600,000 bytes shows 25%, and an unknown length (0
                // or less) shows 0%; the button stays disabled until all bytes are read.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.VISIBLE);
                        mTextPercentage.setVisibility(View.VISIBLE);
                        long percent = contentLength > 0 ? 100 * bytesRead / contentLength : 0;
                        mProgressBar.setProgress((int) percent);
                        mTextPercentage.setText(String.format(mStrupdateInfo, percent + "%"));
                        mUploadButton.setEnabled(bytesRead == contentLength);
                    }
                });
            }
        };
        final File file = new File(oad_path);
        Subscriber<Response<ResponseBody>> subscriber = new Subscriber<Response<ResponseBody>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("download onError " + e);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUploadButton.setEnabled(true);
                        Toast.makeText(mContext, mStrDownloadFail, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onNext(Response<ResponseBody> response) {
                // The file is written inside onNext before the UI update is posted; a null body
                // counts as a failed download.
                final boolean flag = response.body() != null && writeResponseBodyToDisk(response.body(), file);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUploadButton.setEnabled(true);
                        mUploadButton.setText(startOAD);
                        String appMd5 = zipBean.getNewMD5() == null ? "" : zipBean.getNewMD5().toLowerCase();
                        // Success needs both a complete write and an MD5 match with the server's
                        // value; either way the transfer starts only on the next button press.
                        if (flag && appMd5.equals(MD5.md5sum(oad_path).toLowerCase())) {
                            Toast.makeText(mContext, mDownSuccess, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, mStrDownloadFail, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        };
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).downloadFile(url, progressListener, subscriber);
    }

    /**
     * Copies the body in 4 KB chunks, replacing any existing file; on an IOException it returns
     * false and leaves what was already written, which the MD5 check in downloadAndupdate then
     * rejects.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[4096];
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (IOException e) {
            Logger.t(TAG).e("file download,err: " + e.getMessage());
            return false;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                Logger.t(TAG).e("close err: " + e.getMessage());
            }
        }
    }

    /**
     * 读固件文件，发A2开始指令，手表同意后开始分包发送
     */
    private void startOad() {
        try {
            File file = new File(oad_path);
            // The length is cast to int, so the image must fit in one array; the loop repeats
            // because read may return fewer bytes than asked, and stops early at end of file,
            // leaving the rest zero.
            mImage = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            int offset = 0;
            while (offset < mImage.length) {
                int read = in.read(mImage, offset, mImage.length - offset);
                if (read < 0) break;
                offset += read;
            }
            in.close();
        } catch (IOException e) {
            Logger.t(TAG).e("read oad file err: " + e.getMessage());
            showFailDialog();
            return;
        }
        // The transfer state is set only after the file was read; a read error shows the fail
        // dialog without touching it.
        isOADing = true;
        mPacketIndex = 0;
        // Rounded-up division: a 1,000-byte image gives (1000 + 15) / 16 = 63 packets, the last
        // holding 8 bytes.
        mPacketCount = (mImage.length + PACKET_DATA_LENGTH - 1) / PACKET_DATA_LENGTH;
        mUploadButton.setEnabled(false);
        mTextUploading.setVisibility(View.VISIBLE);
        mTextUploading.setText(mStrdfuing);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        mTextPercentage.setVisibility(View.VISIBLE);
        mTextPercentage.setText(String.format(proress, "0%"));
        // Byte 0 is left for sendOadCmd to fill with 0xA2.
        byte[] cmd = new byte[20];
        cmd[1] = OAD_START;
        putInt(cmd, 2, mImage.length);
        sendOadCmd(cmd, "OAD开始");
    }

    /**
     * Writes the low 32 bits of value big-endian, so 0x12345678 becomes 12 34 56 78; a long
     * parameter lets CRC32 values up to 2^32 − 1 pass unchanged.
     */
    private static void putInt(byte[] cmd, int offset, long value) {
        cmd[offset] = (byte) (value >> 24);
        cmd[offset + 1] = (byte) (value >> 16);
        cmd[offset + 2] = (byte) (value >> 8);
        cmd[offset + 3] = (byte) value;
    }

    private void sendOadCmd(byte[] cmd, String option) {
        // Byte 0 of every frame is overwritten with the A2 command code, so callers fill only
        // bytes 1..19.
        cmd[0] = (byte) 0xA2;
        Intent intent = new Intent("bbc_batter_server");
        intent.putExtra("ble_cmd", cmd);
        intent.putExtra("ble_optinon", option);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Each run sends up to 20 data frames, updates the progress, and then either re-posts itself
     * or sends the end frame; with 63 packets the rounds send 20, 20, 20 and 3 and show 31%, 63%,
     * 95% and 100%.
     */
    private final Runnable mSendRunnable = new Runnable() {
        @Override
        public void run() {
            // A cleared flag (disconnect, refusal, onDestroy) ends the loop even if a round was
            // already queued.
            if (!isOADing) {
                return;
            }
            for (int i = 0; i < PACKETS_PER_ROUND && mPacketIndex < mPacketCount; i++, mPacketIndex++) {
                byte[] cmd = new byte[20];
                cmd[1] = OAD_DATA;
                // Only the low 16 bits of the packet index are sent.
                cmd[2] = (byte) (mPacketIndex >> 8);
                cmd[3] = (byte) mPacketIndex;
                int start = mPacketIndex * PACKET_DATA_LENGTH;
                // The last packet may be shorter than 16 bytes; its unused bytes stay zero.
                System.arraycopy(mImage, start, cmd, 4, Math.min(PACKET_DATA_LENGTH, mImage.length - start));
                sendOadCmd(cmd, "OAD数据");
            }
            // An empty image has zero packets, so progress shows 100% and the end frame is sent in
            // the first round.
            int progress = mPacketCount == 0 ? 100 : mPacketIndex * 100 / mPacketCount;
            mProgressBar.setProgress(progress);
            mTextPercentage.setText(String.format(proress, progress + "%"));
            if (mPacketIndex < mPacketCount) {
                mHandler.postDelayed(this, ROUND_DELAY);
            } else {
                // The CRC32 covers exactly the image bytes, without the zero padding of the last
                // packet.
                CRC32 crc32 = new CRC32();
                crc32.update(mImage);
                byte[] cmd = new byte[20];
                cmd[1] = OAD_END;
                putInt(cmd, 2, crc32.getValue());
                sendOadCmd(cmd, "OAD结束");
            }
        }
    };

    private final BroadcastReceiver mOadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("bbc_disconnected_device_success".equals(action)) {
                // A disconnect matters only during a transfer: pending rounds are dropped and the
                // fail dialog is shown.
                if (isOADing) {
                    isOADing = false;
                    mHandler.removeCallbacks(mSendRunnable);
                    Toast.makeText(mContext, mDisconnectStr, Toast.LENGTH_SHORT).show();
                    showFailDialog();
                }
                return;
            }
            byte[] data = intent.getByteArrayExtra("ble_cmd");
            // Frames shorter than three bytes, or any reply while no transfer is running, are
            // ignored.
            if (data == null || data.length < 3 || !isOADing) {
                return;
            }
            Logger.t(TAG).i("oad back:" + ConvertHelper.byte2HexForShow(data));
            boolean accepted = data[2] == 0x01;
            // Only start and end replies are handled; data frames get no per-packet answer, so the
            // rounds are paced only by ROUND_DELAY.
            if (data[1] == OAD_START) {
                if (accepted) {
                    mHandler.post(mSendRunnable);
                } else {
                    isOADing = false;
                    showFailDialog();
                }
            } else if (data[1] == OAD_END) {
                // The end reply ends the transfer whether accepted or refused.
                isOADing = false;
                if (accepted) {
                    onOadFinished();
                } else {
                    showFailDialog();
                }
            }
        }
    };

    /**
     * Re-enables the update button so a new attempt can start; the dialog cannot be dismissed by
     * tapping outside or pressing back, only with its button.
     */
    private void showFailDialog() {
        mUploadButton.setEnabled(true);
        mTextUploading.setText(mStringContent);
        new AlertDialog.Builder(mContext)
                .setTitle(mStringTitle)
                .setMessage(mStringContent)
                .setPositiveButton(mStringOk, null)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * 升级成功，手表会重启：按断开处理，升级后自动扫描重连
     */
    private void onOadFinished() {
        isUpgradeComplete = true;
        mProgressBar.setProgress(100);
        mTextPercentage.setText(String.format(proress, "100%"));
        mTextUploading.setText(R.string.oad_dfu_update_success);
        mUploadButton.setText(R.string.oad_dfu_update_success);
        mUploadButton.setEnabled(true);
        Toast.makeText(mContext, R.string.oad_dfu_update_success, Toast.LENGTH_SHORT).show();
        // The address is stored under both keys and the connection and password flags are cleared,
        // so the stored state matches the band being gone while it restarts.
        SpUtil.saveString(mContext, "ble_last_connect_address", address);
        SpUtil.saveString(mContext, "ble_last_connect_success_address", address);
        SpUtil.saveBoolean(mContext, "ble_is_connect_device_success", false);
        SpUtil.saveBoolean(mContext, "ble_pwd_callback", false);
        SqlHelperUtil.updateBleConnect(mContext);
        SqlHelperUtil.updateMac(mContext);
        // This screen's own receiver also gets the disconnect broadcast, but isOADing is already
        // false by then, so it does nothing here.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("bbc_disconnected_device_success"));
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("auto_connect_device_by_scan_after_oad_success"));
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and removing queued rounds stops the send loop before the receiver is
        // unregistered; because the flag is static, the next screen starts with it false.
        isOADing = false;
        mHandler.removeCallbacks(mSendRunnable);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mOadReceiver);
        super.onDestroy();
    }
}
