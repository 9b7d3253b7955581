/*
 * Shows the dial faces downloaded earlier from the server, lets the user delete them in a manage
 * mode, and reinstalls a chosen one on the connected watch. Outside manage mode, a tap opens the
 * transfer dialog. Its button either downloads the dial file first or, when the file is already
 * local, starts a battery read whose broadcast reply drives the install. The install deletes each
 * server dial in the watch file system one at a time, inserts the new file, then refreshes the
 * watch's dial info and stamps the dial in the history database, which reloads the list. Steps
 * share state through fields such as currentClickDialFace, mUiFilePath and isStartReadBattery, and
 * through the global HBandApplication.isUpdatingUI flag.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;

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
import com.evmero.hband.adapter.DialFaceHistoryAdapter;
import com.evmero.hband.ble.JLWatchFaceManager;
import com.evmero.hband.ble.ServerDialConfig;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.j_l.dial.WatchManager;
import com.evmero.hband.j_l.dial.fattask.FatInsertWatchTask;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.ServerHistoryDialFace;
import com.evmero.hband.modle.UIDataServer;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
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
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Also acts as the adapter's item listener, so every row tap reaches onItemClick, both for
 * selecting rows in manage mode and for starting a transfer.
 */
public class ServerJLHistoryDialActivity extends BaseActivity implements DialFaceHistoryAdapter.OnItemClickListener {
    private static final String TAG = ServerJLHistoryDialActivity.class.getSimpleName();
    private final Context mContext = this;

    /**
     * Rows bound to the adapter. updateHistoryServerDialFaceList rebuilds them on the UI thread
     * and keeps at most 12 entries.
     */
    List<ServerHistoryDialFace> dialFaceList = new ArrayList<>();
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.rvDialFaces)
    RecyclerView rvDialFaces;
    @BindView(R.id.ivEmpty)
    ImageView ivEmpty;
    @BindView(R.id.tvEmptyTips)
    TextView tvEmptyTips;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvManager)
    TextView tvManager;
    /**
     * Dial picked by the last tap outside manage mode. The dialog flow installs its file, and
     * saveOrUpdateServerHistoryDialFace stamps it after a successful install.
     */
    ServerHistoryDialFace currentClickDialFace;
    @BindView(R.id.cbCheckAll)
    ImageView cbCheckAll;
    @BindView(R.id.tvCheckAll)
    TextView tvCheckAll;
    @BindView(R.id.clBottom)
    ConstraintLayout clBottom;
    private DialFaceHistoryAdapter mAdapter;

    public static final String KEY_CURRENT_DIAL_NAME = "CURRENT_DIAL_NAME";
    /**
     * Name of the dial the watch is using, copied from JLWatchFaceManager. History rows whose
     * dialName equals it, ignoring case, are marked current and are never deleted.
     */
    private String currentUseDialName = "";
    private boolean isCheckAll = false;

    /**
     * True while the list is in manage mode, where taps toggle selection instead of opening the
     * transfer dialog.
     */
    boolean isManageState = false;

    /**
     * Local file of the clicked dial. The battery broadcast later passes it to
     * deleteOldDialAndUpdate, so onItemClick must set it before startTransfer runs.
     */
    public String mUiFilePath = null;
    /**
     * Base dial directory from FileUtilQ; initData appends the dial type name and a separator.
     */
    String mFilePath = "";
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Package index read from the intent extra, 1 by default, used by getServerUi to pick the
     * matching UIDataServer.
     */
    int selectPackage = 1;
    int customUIType = 0;
    String dialDirName = "dial";
    EWatchUIType watchUIType = EWatchUIType.ROUND_240;
    BatteryHandler mBatterHandler;

    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;
    @BindString(R.string.ai_ui_loadfail)
    String mStrWatchUILoadFail;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.count_down_minute)
    String mStrMinute;
    @BindString(R.string.count_down_seconds)
    String mStrSecond;
    @BindString(R.string.ai_ui_time_surplus)
    String mStrSurplusTime;
    @BindString(R.string.ai_ui_loading)
    String mStrWatchUILoading;
    @BindString(R.string.ai_ui_not_finish)
    String mStrNotFinishUpload;
    @BindString(R.string.oad_button)
    String mStrStartUpload;
    @BindString(R.string.command_setting_success)
    String mStrUploadSuccess;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.command_network_err)
    String mStrNetWork;

    enum DialUpdateState {
        START, LOADING, FINISH_FAIL, FINISH_SUCCESS,
    }

    /**
     * Read by the dialog button: START begins a transfer and either FINISH value closes the
     * dialog. showDialog resets it to START on each open.
     */
    DialUpdateState state = DialUpdateState.START;

    private ServerDialogTransferDialog transferDialog;

    long dataReceiveAddress;
    long dataCanSendLength;
    UIDataServer mUiDataServer;
    ServerDialConfig serverDialConfig;

    @Override
    public View initVew() {
        return LayoutInflater.from(this).inflate(R.layout.activity_history_server_dial, null);
    }

    /**
     * Order matters here. mFilePath must be resolved before the type directory is appended, and
     * the receiver must be registered before any battery read can start. The history list is
     * loaded only when a UIDataServer for the selected package is stored.
     */
    @Override
    public void initData() {

        initDialData();

        mBatterHandler = new BatteryHandler(mContext);
        FileUtilQ util = new FileUtilQ(mContext);
        mFilePath = util.getWatchDialLocalPath();

        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Paired with unregisterBroadcast in onDestroy. The receiver drives the battery check and
        // closes the screen on disconnect.
        registerBroadcast();

        customUIType = getIntent().getIntExtra("customUIType", 0);
        currentUseDialName = JLWatchFaceManager.getInstance().currentServerDialName;
        dialDirName = EWatchUIType.getEWatchUIType(customUIType).getName();
        mFilePath += dialDirName + File.separator;
        // mkdirs also creates any missing parent folders of the per-type dial directory.
        File dir = new File(mFilePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Logger.t(TAG).d("=============== dialDirName =>>>>>" + dialDirName);
        mUiDataServer = getServerUi();
        Logger.t(TAG).d("mUiDataServer = " + mUiDataServer);
        if (mUiDataServer != null) {
            Logger.t(TAG).i("uiDataServer:" + mUiDataServer.toString());
        }

        transferDialog = new ServerDialogTransferDialog(this);

        if (mUiDataServer != null) {

            // The server's shape code picks both the EWatchUIType, through getFormShape, and the
            // ServerDialConfig, by the same value cast to a byte.
            dataReceiveAddress = mUiDataServer.getDataReceiveAddress();
            dataCanSendLength = mUiDataServer.getDataCanSendLength();
            int deviceDialShape = mUiDataServer.getDeviceDialShape();
            watchUIType = getFormShape(deviceDialShape);
            serverDialConfig = ServerDialConfig.getServerDialConfigByServerFlag((byte) deviceDialShape);

            updateHistoryServerDialFaceList();
        }

        initListener();

        if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
            btnDelete.setBackgroundResource(R.drawable.login_buttons_them1);
        }
    }

    private void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tvManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A single entry that is the current dial can't be deleted, so manage mode is not
                // entered for it.
                if (dialFaceList.size() == 1) {
                    ServerHistoryDialFace serverHistoryDialFace = dialFaceList.get(0);
                    if (serverHistoryDialFace.isCurrentUse) {
                        ToastUtils.showDebug("当前的不可删除");
                        return;
                    }
                }

                // Only the mode flips here; updateManageViewState also syncs the adapter, the
                // bottom bar and the delete button.
                isManageState = !isManageState;
                tvTitle.setText(isManageState ? R.string.ai_dial_market_title_management : R.string.ai_dial_market_title_records);
                updateManageViewState(isManageState);
            }
        });

        tvCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and the box toggle the same flag, so a tap on either one flips
                // check-all and updates every deletable row.
                isCheckAll = !isCheckAll;
                cbCheckAll.setImageResource(isCheckAll ? R.drawable.icon_dial_checked : R.drawable.icon_dial_unchecked);
                updateCheckAll(isCheckAll);
            }
        });

        cbCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheckAll = !isCheckAll;
                cbCheckAll.setImageResource(isCheckAll ? R.drawable.icon_dial_checked : R.drawable.icon_dial_unchecked);
                updateCheckAll(isCheckAll);
            }
        });

        // Deletes run on a pool thread over a copy of the list, so UI-thread changes to
        // dialFaceList can't disturb the loop. The current dial is skipped even when it is
        // checked.
        btnDelete.setOnClickListener(v -> {
            List<ServerHistoryDialFace> facesToDelete = new ArrayList<>(dialFaceList);
            HBThreadPools.getInstance().execute(() -> {
                for (ServerHistoryDialFace it : facesToDelete) {
                    if (!it.isCurrentUse && it.isChecked) {
                        it.delete();
                    }
                }
                //after deleted should refresh
                updateHistoryServerDialFaceList();

                // Both calls post their UI work through runOnUiThread, which is why they may be
                // made from this pool thread. The list reloads from the database, then the view
                // leaves manage mode.
                updateManageViewState(false);

            });

        });
    }

    /**
     * Enables delete when at least one checked row is not the current dial, and stops at the first
     * such row.
     */
    private void updateBtnEnable() {
        boolean isEnable = false;
        Iterator<ServerHistoryDialFace> iterator = dialFaceList.iterator();
        while (iterator.hasNext()) {
            ServerHistoryDialFace next = iterator.next();
            if (!next.isCurrentUse && next.isChecked) {
                isEnable = true;
                break;
            }
        }
        btnDelete.setEnabled(isEnable);
    }

    /**
     * Slides the bottom bar up into view or down out of view over 300 ms. Calls that would not
     * change visibility return early, so repeated toggles don't restart the animation.
     */
    private void showOrDismissAnimation(boolean isShow) {
        if (isShow && clBottom.getVisibility() == View.VISIBLE) {
            Logger.t(TAG).i("-showOrDismissAnimation-当前可见不需要重复显示");
            return;
        }
        if (!isShow && clBottom.getVisibility() != View.VISIBLE) {
            Logger.t(TAG).i("-showOrDismissAnimation-当前不可见不需要隐藏显示");
            return;
        }
        TranslateAnimation animation;
        // Y offsets are relative to the bar's own height. Showing moves from 1, one full height
        // down, to 0; hiding moves from 0 to 1.
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, isShow ? 1f : 0f,
                Animation.RELATIVE_TO_SELF, isShow ? 0f : 1f);
        animation.setDuration(300);
        animation.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        clBottom.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is set only when the animation ends. Hiding uses INVISIBLE, so the
                // bar keeps its layout space.
                clBottom.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Sets isChecked on every row except the current dial. The delete button takes the requested
     * value directly, without counting rows.
     */
    private void updateCheckAll(boolean isCheckAll) {
        for (ServerHistoryDialFace face : dialFaceList) {
            if (face.isCurrentUse) {
                continue;
            } else {
                face.isChecked = isCheckAll;
                mAdapter.notifyDataSetChanged();
            }

        }
        btnDelete.setEnabled(isCheckAll);
    }

    /**
     * Runs on the UI thread so the delete pool thread may call it. It assigns isManageState
     * itself, which keeps the field in step when the delete path forces the mode off.
     */
    private void updateManageViewState(boolean isMangeStatus) {
        runOnUiThread(() -> {

            this.isManageState = isMangeStatus;

            tvManager.setText(isMangeStatus ? R.string.gps_done_over : R.string.ai_dial_market_manage);
            tvTitle.setText(isMangeStatus ? R.string.ai_dial_market_title_management : R.string.ai_dial_market_title_records);

            mAdapter.isManager = this.isManageState;
            mAdapter.notifyDataSetChanged();
            //update viewstate
            showOrDismissAnimation(isManageState);

            updateBtnEnable();

        });

    }

    /**
     * Also resets the global HBandApplication.isUpdatingUI flag, which this screen sets while
     * deleting or inserting dials.
     */
    @Override
    protected void onDestroy() {
        unregisterBroadcast();
        if (transferDialog != null && transferDialog.isShowing()) {
            transferDialog.disMissDialog();
            transferDialog = null;
        }
        HBandApplication.isUpdatingUI = false;
        super.onDestroy();
    }

    /**
     * Reloads history from the database on the UI thread. It keeps the first 12 records after
     * sorting and deletes the rest from storage, labels each kept row by its position in
     * ServerJLDialNewActivity.mUiThemeList, and recomputes which row is current. Each call builds
     * a new adapter.
     */
    private void updateHistoryServerDialFaceList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialFaceList.clear();
                List<ServerHistoryDialFace> serverHistoryDialFaceList = SqlHelperUtil.getInstance().getServerHistoryDialFaceList();
                Collections.sort(serverHistoryDialFaceList);

                for (int i = 0; i < serverHistoryDialFaceList.size(); i++) {
                    // Example: with 15 stored records, indices 0 to 11 are kept and the three at
                    // 12 to 14 are deleted, so storage is trimmed to 12 each time the list loads.
                    if (i < 12) {
                        dialFaceList.add(serverHistoryDialFaceList.get(i));
                    } else {
                        //exceed need delete
                        ServerHistoryDialFace exceedFace = serverHistoryDialFaceList.get(i);
                        exceedFace.delete();
                    }
                }
                //bind dialIndexName.
                for (int i = 0; i < dialFaceList.size(); i++) {
                    ServerHistoryDialFace serverHistoryDialFace = dialFaceList.get(i);
                    // The row's 3-digit label is its 1-based position in the theme list whose
                    // preview URL matches; a match at j = 4 gives "005". Rows without a match are
                    // not relabelled, and their isChecked is left as loaded.
                    for (int j = 0; j < ServerJLDialNewActivity.mUiThemeList.size(); j++) {
                        if (ServerJLDialNewActivity.mUiThemeList.get(j).getPreviewUrl().equals(serverHistoryDialFace.previewUrl)) {
                            //found ,bind dialIndexName
                            serverHistoryDialFace.dialIndexName = String.format(Locale.CHINA, "%03d", (j + 1));
                            // Selection is cleared for each matched row.
                            serverHistoryDialFace.isChecked = false;
                            break;
                        }
                    }
                }

                // Read again because a finished transfer may have changed the current dial since
                // initData.
                currentUseDialName = JLWatchFaceManager.getInstance().currentServerDialName;

                for (ServerHistoryDialFace serverHistoryDialFace : dialFaceList) {
                    Logger.t(TAG).e("======》》》 " + serverHistoryDialFace.toString());
                    if (serverHistoryDialFace.dialName.equalsIgnoreCase(currentUseDialName)) {
                        //set History as Current
                        serverHistoryDialFace.isCurrentUse = true;
                    } else {
                        serverHistoryDialFace.isCurrentUse = false;
                    }
                }

                Collections.sort(dialFaceList);
                //display on rv
                mAdapter = new DialFaceHistoryAdapter(ServerJLHistoryDialActivity.this, dialFaceList);
                rvDialFaces.setAdapter(mAdapter);

                // Manage is hidden when nothing could be deleted: the list is empty, or its only
                // row is the current dial.
                tvManager.setVisibility(dialFaceList.size() == 0 || (dialFaceList.size() == 1 && dialFaceList.get(0).isCurrentUse) ? View.INVISIBLE : View.VISIBLE);

                mAdapter.notifyDataSetChanged();
                // Set on each call because a new adapter replaces the old one every time.
                mAdapter.setOnItemClickListener(ServerJLHistoryDialActivity.this);
                setEmptyView(dialFaceList.isEmpty());
            }
        });
    }

    private void setEmptyView(boolean displayEmptyView) {
        ivEmpty.setVisibility(displayEmptyView ? View.VISIBLE : View.GONE);
        tvEmptyTips.setVisibility(displayEmptyView ? View.VISIBLE : View.GONE);
    }

    /**
     * Downloads the dial file to the given path. When the write succeeds, it starts the install
     * through startTransfer on the UI thread. The dialog button stays disabled while downloading.
     * A network error shows a toast; a failed write deletes the partial file and switches the
     * dialog to its network error view.
     */
    public void downloadOad(String downLoadUri, String name, final File file) {
        createFile();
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
                boolean writer = writeResponseBodyToDisk(responseBodyResponse.body(), file);
                if (writer) {
                    Logger.t(TAG).e("download ui,下载成功:file = " + file.getAbsolutePath());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            transferDialog.setTransferBtnEnable(true);
                            startTransfer();
                        }
                    });

                } else {
                    // The partial file is removed so an incomplete file isn't left at the dial's
                    // local path.
                    file.delete();
                    transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_NETWORK);
                }
            }
        };

        Logger.t(TAG).e("downloadFile");
        String appversion = BaseUtil.getAppVersion(mContext);
        transferDialog.setTransferBtnEnable(false);
        // Progress reaches the dialog through mProgressListener, and the result reaches the
        // subscriber above.
        HttpUtil.getInstance(appversion).downloadFile(downLoadUri, mProgressListener, subscriber);
    }

    /**
     * Copies the body stream into the file in 4096-byte chunks and returns true only when the copy
     * and flush succeed. A read or write error returns false from the inner catch. A failure while
     * closing is caught by the outer catch and also yields false, even after the copy has
     * finished.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        try {

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);

                while (true) {
                    int read = inputStream.read(fileReader);

                    // -1 marks the end of the stream. Any other count, including a short last
                    // chunk, is written as read.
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

    // 获取进度信息
    final OnDownLoadProgressListener mProgressListener = new OnDownLoadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
            runOnUiThread(() -> {
                if (contentLength <= 0) return;
                // Download percent, truncated: 512000 of 1024000 bytes gives 51200000 / 1024000 =
                // 50. Multiplying before dividing keeps whole percents, and long arithmetic holds
                // the product for large files. Zero or unknown lengths are skipped above.
                int progress = (int) ((bytesRead * 100) / contentLength);
                transferDialog.updateDownloadProgress(progress);
                mAdapter.notifyDataSetChanged();
            });
        }
    };

    /**
     * Creates only the last directory level with mkdir; initData has already made the full path
     * with mkdirs.
     */
    private void createFile() {
        File dir = new File(mFilePath);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    /**
     * Doesn't transfer directly. It starts a battery read and returns, and the install continues
     * only if the battery_update_level broadcast arrives while isStartReadBattery is still true. A
     * 5 s timeout clears that flag, so a late reply is ignored. While data sync or detection is
     * busy, it only shows a toast.
     */
    private void startTransfer() {
        // 检查手机蓝牙是否连接
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!MainActivity.isReadTenMinuteData && !HBandApplication.isDetectDisEnable()) {
            // 读电量，连接成功之后读电量
            isStartReadBattery = true;
            // Cancels any earlier timeout so the new request gets the full 5 s.
            batterReadHandler.removeCallbacksAndMessages(null);
            batterReadHandler.postDelayed(() -> {
                isStartReadBattery = false;
            }, 5000);

            mBatterHandler.readBattery();

            return;
        } else {
            // 正常显示文字
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void onItemClick(View view, ServerHistoryDialFace data, int position) {
        // In manage mode a tap toggles the row and recomputes two flags. isAllSelected stays true
        // only if every non-current row is checked; hasSelect becomes true if any non-current row
        // is checked. Example: three rows, one current and one of the others checked, give
        // hasSelect true and isAllSelected false.
        if (isManageState) {
            mAdapter.isManager = true;
            dialFaceList.get(position).isChecked = !dialFaceList.get(position).isChecked;
            boolean isAllSelected = true;
            boolean hasSelect = false;
            for (ServerHistoryDialFace inner : dialFaceList) {
                if (inner.isChecked && !inner.isCurrentUse) {
                    hasSelect = true;
                }
                if (!inner.isCurrentUse && !inner.isChecked) { //not selected any un current
                    isAllSelected = false;
                }
            }
            this.isCheckAll = isAllSelected;
            //to change the status state
            cbCheckAll.setImageResource(isCheckAll ? R.drawable.icon_dial_checked : R.drawable.icon_dial_unchecked);
            btnDelete.setEnabled(hasSelect);
            mAdapter.notifyDataSetChanged();
            return;
        }

        // 检查手机蓝牙是否连接
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }

        // 正在同步数据不能进行--->针对未实现
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }

        //若当前使用与已经点击相同的表盘则不需要切换
        if (data.isCurrentUse) {
            return;
        }

        for (FatFile serverFatFile : JLWatchFaceManager.getInstance().getServerFatFiles()) {
            Logger.t(TAG).e("-onItemClick-  杰理文件系统->>>> 市场表盘 = " + serverFatFile.getName());
        }

        // The clicked row becomes the target of the whole transfer flow.
        currentClickDialFace = dialFaceList.get(position);
        String fileUrl = currentClickDialFace.getFileUrl();
        final String filePath = fileUrl;
        Logger.t(TAG).e("-onItemClick-:fileUrl = " + fileUrl);
        String currentServerDialName = JLWatchFaceManager.getInstance().getCurrentServerDialName();
        Logger.t(TAG).e("-onItemClick-:currentServerDialName = " + currentServerDialName);
        // Skipped when the dial URL contains the current dial's name, compared without case. A
        // null or empty current name does not block the transfer.
        if (currentServerDialName != null && fileUrl.toLowerCase().contains(currentServerDialName.toLowerCase()) && !TextUtils.isEmpty(currentServerDialName)) {
            ToastUtils.showDebug("表盘相同");
            return;
        }

        String previewUrl = currentClickDialFace.getPreviewUrl();
        Logger.t(TAG).i("UpdateWatchUiActivity:imgUrl->" + previewUrl);

        String name = getFileName(fileUrl);
        Logger.t(TAG).i("UpdateWatchUiActivity:fileName->" + name);

        // The local path is stored for the battery broadcast. The same File is the download target
        // when the dial is missing and gives the size passed to showDialog.
        mUiFilePath = currentClickDialFace.localFilePath;
        final File file = new File(mUiFilePath);
        transferDialog.setImageViewUrl(previewUrl);
        // The dialog button decides on each press. A finished dialog (progress 100) closes; a
        // pending battery read blocks; an existing local file starts or closes by state; a missing
        // file is downloaded first.
        transferDialog.setOnClick(view1 -> {
            if (transferDialog.getProgressText() == 100) {
                transferDialog.disMissDialog();
                return;
            }
            if (isStartReadBattery) {
                ToastUtils.showDebug("等待电量读取返回");
                return;
            }

            if (currentClickDialFace.isLocalFileExists()) {
                if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
                    // 正在同步数据不能进行--->针对未实现
                    Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
                    return;
                }

                switch (state) {
                    case START:
                        startTransfer();

                        break;
                    case FINISH_SUCCESS:
                    case FINISH_FAIL:
                        transferDialog.disMissDialog();
                        HBandApplication.isUpdatingUI = false;

                        break;
                    default:
                        break;
                }
            } else {
                transferDialog.setCanceledOnTouchOutside(false);
                downloadOad(filePath, name, file);
            }
        });
        // File.length() returns 0 for a file that doesn't exist yet, so a dial that still needs
        // downloading passes size 0.
        showDialog(file.length());
    }

    /**
     * The size is only logged. Example: 5000 bytes gives integer 5000 / 1024 = 4, passed as "4"
     * and rounded down to one decimal, so 4.0 kb; the integer division has already dropped the
     * fraction.
     */
    private void showDialog(long fileSize) {
        state = DialUpdateState.START;
        double fileSizeK = BigDecimalUtil.getDownDouble(fileSize / 1024 + "", 1);
        Logger.t(TAG).i("文件大小:" + fileSizeK + "kb");
        transferDialog.updateViewStartUpload();
        transferDialog.setTransferBtnEnable(true);
        transferDialog.showDialog();
    }

    /**
     * Maps the server's shape code to an EWatchUIType, with some codes sharing a type (0x03, 0x04
     * and 0x09 all give ROUND_240). Any unlisted code, such as 13 or 15, falls back to ROUND_240.
     */
    private EWatchUIType getFormShape(int mUIType) {
        EWatchUIType watchUIType = EWatchUIType.ROUND_240;
        switch (mUIType) {
            case 0x07:
            case 0x08:
                watchUIType = EWatchUIType.RECT_240_280;
                break;
            case 0x0c:
                watchUIType = EWatchUIType.ROUND_360;
                break;
            case 0x0b:
            case 0x0a:
                watchUIType = EWatchUIType.RECT_240_295;
                break;
            case 0x05:
            case 0x06:
                watchUIType = EWatchUIType.BALL_RACKET;
                break;
            case 0x03:
            case 0x04:
            case 0x09:
                watchUIType = EWatchUIType.ROUND_240;
                break;
            case 0x01:
            case 0x02:
                watchUIType = EWatchUIType.RECT_240_240;
                break;
            case 14:
                watchUIType = EWatchUIType.RECT_167_240_QFN;
                break;
            case 16:
                watchUIType = EWatchUIType.RECT_172_320_QFN;
                break;
            case 17:
                watchUIType = EWatchUIType.RECT_240_284_QFN;
                break;
            case 18:
                watchUIType = EWatchUIType.RECT_240_286_QFN;
                break;
            default:
                break;
        }
        return watchUIType;
    }


    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColorLight(this, Color.parseColor("#F0F0F3"));
    }

    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(this).registerReceiver(mCountDownBroadcaster, getFilter());
    }

    /**
     * True from the moment startTransfer requests a battery read until the reply arrives or 5 s
     * pass. It gates both the broadcast handler and the dialog button.
     */
    private boolean isStartReadBattery = false;
    /**
     * Main-thread handler used only for that 5 s timeout, so its callbacks can be cleared without
     * touching work posted to mHandler.
     */
    private final Handler batterReadHandler = new Handler(Looper.getMainLooper());

    /**
     * Of the four actions in getFilter, only battery_update_level and
     * bbc_disconnected_device_success are handled; the other two fall through the switch with no
     * effect.
     */
    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent without an action is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // Reacts only to a battery update requested here while the read is pending. The
                // low-battery flag is read from preferences and aborts before any dial is deleted.
                case "battery_update_level":
                    if (!isStartReadBattery) {
                        break;
                    }
                    // Cleared first so a duplicate battery broadcast can't start a second
                    // delete-and-insert run.
                    isStartReadBattery = false;
                    batterReadHandler.removeCallbacksAndMessages(null);
                    Logger.t(TAG).i("获取电量");
                    if (isLowBattery()) {
                        HBandApplication.isUpdatingUI = false;
                        String message = isLowBattery1 + "," + isLowBattery2;
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    HBandApplication.isUpdatingUI = true;
                    deleteOldDialAndUpdate(mUiFilePath);

                    break;

                case "bbc_disconnected_device_success":
                    // Finishing on disconnect leads to onDestroy, which unregisters this receiver
                    // and resets the updating flag.
                    finish();
                    break;

            }
        }
    };

    public void unregisterBroadcast() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCountDownBroadcaster);
    }

    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("battery_big_data_tarn");
        intentFilter.addAction("update_ui_data_send_finish");
        intentFilter.addAction("battery_update_level");
        intentFilter.addAction("bbc_disconnected_device_success");
        return intentFilter;
    }

    /**
     * Returns the first stored UIDataServer whose package index equals the select_package extra (1
     * by default). It returns null when no list is stored or no entry matches, and initData then
     * skips loading the history.
     */
    private UIDataServer getServerUi() {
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
     * Parses a JSON string kept in shared preferences under ui_server_baseinfo. The TypeToken
     * makes Gson build UIDataServer elements rather than generic maps.
     */
    List<UIDataServer> getServerUIList() {
        String dataJson = SpUtil.getString(mContext, "ui_server_baseinfo", "");
        Gson gson = new Gson();
        List<UIDataServer> dataServerList = gson.fromJson(dataJson, new TypeToken<List<UIDataServer>>() {
        }.getType());
        return dataServerList;
    }

    /**
     * The battery reply broadcast prompts this check, but the low-battery value itself comes from
     * preferences.
     */
    private boolean isLowBattery() {
        boolean isLow = SpUtil.getBoolean(mContext, "info_is_low_battery", false);
        return isLow;
    }

    /**
     * When the watch file system isn't initialised yet, dial info is requested again with no
     * callback.
     */
    private void initDialData() {
        if (JLWatchFaceManager.getInstance().isJLFatFileSystemInitSuccess()) {
            ToastUtils.showDebug("杰理表盘系统已初始化成功！");
        } else {
            ToastUtils.showDebug("怎么表盘还没有初始化成功呢？->再次去获取");
            JLWatchFaceManager.getInstance().getWatchDialInfo(null);
        }
    }

    /**
     * Runs after a successful insert. After 500 ms it re-reads the watch's dial list, switches to
     * the server dial, saves the clicked dial to history, and closes the dialog 100 ms later.
     */
    private void updateDialPreViewsWithTransferDialSuccess() {
        ToastUtils.showDebug("传输表盘后更新表盘");
        HBandApplication.instance.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JLWatchFaceManager.getInstance().getWatchDialInfo((dialList, otherList, currentTransferDir) -> {
                    ToastUtils.showDebug("传输表盘后更新表盘:-> 成功！");
                    // Cleared here; updateHistoryServerDialFaceList later reloads the name from
                    // JLWatchFaceManager.
                    currentUseDialName = "";
                    JLWatchFaceManager.switch2ServerDial();
                    saveOrUpdateServerHistoryDialFace();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (transferDialog != null) {
                                transferDialog.disMissDialog();
                            }
                        }
                    }, 100);

                });
            }
        }, 500);

    }

    /**
     * Returns the text after the last slash, so "a/b/c.bin" gives "c.bin". String.split drops
     * trailing empty parts, so a URL ending in a slash returns the segment before it. Only a
     * string made of slashes yields no parts and the "ui.bin" fallback.
     */
    private String getFileName(String fileUrl) {
        String[] datas = fileUrl.split("/");
        if (datas.length > 0) {
            return datas[datas.length - 1];
        }
        return "ui.bin";
    }

    /**
     * Counters for a delete run. deleteOldDialAndUpdate sets needDeleteSize from the server file
     * list and resets deleteCount to 0 before each run.
     */
    int needDeleteSize = 0;
    int deleteCount = 0;

    /**
     * Resets the dialog progress and starts the sequential delete at index 0. The chain in
     * deleteServiceDialByIndex ends by inserting the new dial.
     */
    private void deleteOldDialAndUpdate(String filePath) {
        transferDialog.onJLDialTransferProgress(0);
        needDeleteSize = JLWatchFaceManager.getInstance().getServerFatFiles().size();
        Logger.t(TAG).e("杰理文件系统---deleteOldDialAndUpdate need delete size = " + needDeleteSize);
        deleteCount = 0;
        if (needDeleteSize == 0) {
            ToastUtils.showDebug("需要删除市场表盘为空");
        }
        for (FatFile serverFatFile : JLWatchFaceManager.getInstance().getServerFatFiles()) {
            Logger.t(TAG).e("杰理文件系统->>>> need delete = " + serverFatFile.getPath());
        }
        deleteServiceDialByIndex(0, filePath);
    }

    /**
     * Deletes server dials one at a time. Each step starts only after the previous delete reports
     * progress 100, posted to mHandler so the next call runs on the main thread outside the
     * listener callback. With two files, 0 and 1 are deleted, then index 2 equals the size and
     * updateJLDial follows; an empty list goes straight to the insert. A non-zero stop reason ends
     * the run, closes the dialog, clears the updating flag and re-reads dial info.
     */
    private void deleteServiceDialByIndex(int index, String filePath) {
        Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex 删除第 " + index + " 个表盘 " + "newDialPath = " + filePath);
        if (index <= JLWatchFaceManager.getInstance().getServerFatFiles().size() - 1) {
            FatFile fatFile = JLWatchFaceManager.getInstance().getServerFatFiles().get(index);
            String dial2DeleteFilePath = fatFile.getPath();
            final String trimFilePath = dial2DeleteFilePath;
            ToastUtils.showDebug("删除表盘" + trimFilePath);
            WatchManager.getInstance().deleteWatchFile(trimFilePath, new OnFatFileProgressListener() {
                @Override
                public void onStart(String file_path) {
                    Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex -[onStart] : " + file_path);
                }

                @Override
                public void onProgress(float progress) {

                    Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex -[onProgress] : " + progress);
                    if (progress == 100) {
                        // delete sucess ---> next
                        ToastUtils.showDebug("删除表盘" + trimFilePath + "成功");
                        mHandler.postDelayed(() -> {
                            deleteServiceDialByIndex(index + 1, filePath);
                        }, 1);
                    }
                }

                @Override
                public void onStop(int reason) {
                    Logger.t(TAG).e("杰理文件系统 deleteServiceDialByIndex -[onStop] : " + reason);
                    if (reason != 0) {
                        ToastUtils.showDebug("删除表盘" + trimFilePath + "失败");
                        Logger.t(TAG).e("删除表盘" + trimFilePath + "失败");
                        //abort transfer
                        transferDialog.disMissDialog();
                        HBandApplication.isUpdatingUI = false;
                        JLWatchFaceManager.getInstance().getWatchDialInfo(null);
                    }
                }
            });
        } else {
            // The size is read again at this point, so the insert starts only when index equals
            // the current size of the server file list.
            if (index == JLWatchFaceManager.getInstance().getServerFatFiles().size()) { //已遍历删除完最后一条，则进行传输
                updateJLDial(filePath);
            }

        }
    }


    /**
     * Inserts the local dial file after 500 ms, with the dialog as progress listener. Code 0
     * records the new path as the current name and refreshes the watch's dial info; any other code
     * closes the dialog. Either way, the updating flag is cleared when the task reports back.
     */
    private void updateJLDial(String filePath) {
        final String newDialPath = filePath;
        ToastUtils.showDebug("开始传输表盘 filePath = " + filePath);

        File file = new File(filePath);
        if (file.exists()) {
            Logger.t(TAG).e("===== 文件存在：" + filePath);
            HBandApplication.isUpdatingUI = true;
            mHandler.postDelayed(() -> {
                // Checked because onDestroy sets the dialog to null if it was showing during the
                // delay.
                if (transferDialog == null) {
                    return;
                }
                FatInsertWatchTask fatInsertWatchTask = new FatInsertWatchTask(WatchManager.getInstance(), filePath);
                fatInsertWatchTask.setProgressListener(transferDialog);
                fatInsertWatchTask.setINextTask(error -> {
                    if (error.code == 0) {
                        currentUseDialName = newDialPath;
                        updateDialPreViewsWithTransferDialSuccess();
                    } else {
                        Logger.t(TAG).e("表盘插入失败");
                        if (transferDialog != null) {
                            transferDialog.disMissDialog();
                        }
                    }
                    HBandApplication.isUpdatingUI = false;
                });
                fatInsertWatchTask.startTest();
            }, 500);

        } else {
            Logger.t(TAG).e("===== 文件不存在：" + filePath);
            transferDialog.disMissDialog();
        }
    }

    /**
     * Connection state comes from a preferences flag, not from a live Bluetooth query.
     */
    private boolean isConnected() {
        boolean isConnect = SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
        return isConnect;
    }

    /**
     * Stamps the clicked dial with the current time in milliseconds and saves it on a pool thread.
     * The list then reloads on the UI thread, so the dial appears with its new timestamp and
     * current flag.
     */
    private void saveOrUpdateServerHistoryDialFace() {
        HBThreadPools.getInstance().execute(() -> {
            //save current use dial data
            currentClickDialFace.timestamp = (new Date()).getTime();
            SqlHelperUtil.getInstance().saveOrUpdateServerHistoryDialFace(currentClickDialFace);
            //update list
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateHistoryServerDialFaceList();
                }
            });
        });
    }

}
