/*
 * Lists the watch faces the user has installed before, lets the user delete these records in a
 * management mode, and sends a chosen face to the connected watch again. initData reads the
 * selected package's UIDataServer from JSON in shared preferences, creates the BLE handlers and
 * the transfer dialog, and registers the local broadcast receiver. Tapping a face reuses its local
 * file or downloads it. The dialog button then asks for a battery reading, and that reading's
 * broadcast calls enterUiMode. The receiver carries the transfer through its device callbacks
 * until callback 03 compares the watch CRC with chekSum, with state and
 * HBandApplication.isUpdatingUI shared across these steps.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.callback.OnDownLoadProgressListener;
import com.evmero.hband.adapter.DialFaceHistoryAdapter;
import com.evmero.hband.ble.ServerDialConfig;
import com.evmero.hband.ble.readmanager.BatteryHandler;
import com.evmero.hband.ble.readmanager.BigDataHandler;
import com.evmero.hband.ble.readmanager.HuitopUIUpdateHandler;
import com.evmero.hband.ble.readmanager.ScreenStyleHanlder;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.EWatchUIType;
import com.evmero.hband.modle.ServerHistoryDialFace;
import com.evmero.hband.modle.UIDataServer;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.AlarmCrcUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BigDecimalUtil;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;

public class ServerHistoryDialActivity extends BaseActivity implements DialFaceHistoryAdapter.OnItemClickListener {
    private static final String TAG = "ServerHistoryDialActivity";
    /**
     * The activity itself, kept so that the anonymous listeners and the receiver can pass a
     * Context without qualifying this.
     */
    private final Context mContext = this;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvManager)
    TextView tvManager;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.cbCheckAll)
    ImageView cbCheckAll;
    @BindView(R.id.tvCheckAll)
    TextView tvCheckAll;
    @BindView(R.id.clBottom)
    ConstraintLayout clBottom;

    @BindView(R.id.ivEmpty)
    ImageView ivEmpty;
    @BindView(R.id.tvEmptyTips)
    TextView tvEmptyTips;

    @BindView(R.id.rvDialFaces)
    RecyclerView rvDialFaces;
    private DialFaceHistoryAdapter mAdapter;
    /**
     * Path of the file to send. onItemClick sets it, and enterUiMode and the receiver's enter-mode
     * branch read it; it stays null until a face is tapped.
     */
    public String mUiFilePath = null;
    private ServerDialogTransferDialog transferDialog;
    Handler mHandler = new Handler();
    /**
     * The list the adapter shows. updateHistoryServerDialFaceList clears and refills this same
     * instance, and the positions given to onItemClick index into it.
     */
    List<ServerHistoryDialFace> dialFaceList = new ArrayList<>();
    boolean isManageState = false;
    /**
     * The face whose transfer is in progress. It is set in onItemClick, and
     * saveOrUpdateServerHistoryDialFace stores it with a new timestamp after a successful CRC
     * check.
     */
    ServerHistoryDialFace currentClickDialFace;
    CountDownTimer mCountDownTimer;

    @BindString(R.string.count_down_minute)
    String mStrMinute;
    @BindString(R.string.ai_ui_time_surplus)
    String mStrSurplusTime;
    @BindString(R.string.count_down_seconds)
    String mStrSecond;
    @BindString(R.string.oad_button)
    String mStrStartUpload;
    @BindString(R.string.command_setting_fail)
    String mStrUploadFail;
    @BindString(R.string.command_network_err)
    String mStrNetWork;
    @BindString(R.string.command_setting_success)
    String mStrUploadSuccess;
    @BindString(R.string.ai_ui_not_finish)
    String mStrNotFinishUpload;
    @BindString(R.string.ai_ui_loading)
    String mStrWatchUILoading;
    @BindString(R.string.ai_ui_loadfail)
    String mStrWatchUILoadFail;
    @BindString(R.string.ai_ui_low_battery_remind_1)
    String isLowBattery1;
    @BindString(R.string.ai_ui_low_battery_remind_2)
    String isLowBattery2;
    @BindString(R.string.ai_ui_file_tolarge)
    String mStrFillTooLarge;
    @BindString(R.string.command_ble_disconnect_toast)
    String isNotConnected;

    BatteryHandler mBatterHandler;
    UIDataServer mUiDataServer;
    /**
     * Watch ids passed in the "exits_watchid" extra; initData copies them as strings into
     * mUnshowList.
     */
    int[] exitsWatchids;
    boolean isShowSelect;
    ServerDialConfig serverDialConfig;
    /**
     * Copied from mUiDataServer in initData. Callback 05 uses the address as the start of the
     * clear-data command, and enterUiMode uses the length as the largest file allowed.
     */
    long dataReceiveAddress;
    long dataCanSendLength;
    BigDataHandler mBigDataHandler;
    String mFilePath = "";
    /**
     * Decimal strings of watch ids and image CRCs: the intent's ids plus the CRC of every server
     * entry except the selected one. isInUnShowList searches it by exact match.
     */
    List<String> mUnshowList = new ArrayList<>();
    /**
     * Package index from the "select_package" extra, which defaults to 1. getServerUi assigns it
     * before searching the server list.
     */
    int selectPackage = 1;

    /**
     * Stays ROUND_240 when no server entry matches the selected package; otherwise initData
     * replaces it with getFormShape's result, and startUI receives it.
     */
    EWatchUIType watchUIType = EWatchUIType.ROUND_240;

    /**
     * Byte length of the file read in enterUiMode. The size check, the countdown estimate and the
     * callback 05 clear-data command all use it.
     */
    long mFileLength;


    @Override
    public View initVew() {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.activity_history_server_dial,
                        null);
        return view;
    }

    @Override
    public void initData() {
        mBatterHandler = new BatteryHandler(mContext);
        mFilePath = new FileUtilQ(mContext).get_pack_files_hbands();
        // Keeps the screen on while this activity is visible, so a long transfer is not
        // interrupted by the display timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registered first so no transfer or disconnect broadcast is missed; onDestroy removes it.
        registerBroadcast();
        Intent intent = getIntent();
        exitsWatchids = intent.getIntArrayExtra("exits_watchid");
        isShowSelect = getIntent().getBooleanExtra("is_show_select", false);
        // getServerUi also sets selectPackage as a side effect, so it must run before anything
        // reads that field.
        mUiDataServer = getServerUi();
        // -1 when there is no server entry, so no stored CRC equals it and every entry's CRC is
        // added to mUnshowList below.
        int uiCrcId = -1;
        if (mUiDataServer != null) {
            uiCrcId = mUiDataServer.getImgCrcId();
            Logger.t(TAG).i("uiDataServer:" + mUiDataServer.toString());
        }
        if (exitsWatchids != null && exitsWatchids.length > 0) {
            for (int watchId : exitsWatchids) {
                mUnshowList.add(String.valueOf(watchId));
            }
        }
        List<UIDataServer> serverUIList = getServerUIList();
        // Every server entry except the selected one adds its CRC. For example, entries with CRCs
        // 100 (selected) and 200 add only "200".
        if (serverUIList != null && !serverUIList.isEmpty()) {
            for (UIDataServer uiDataServer : serverUIList) {
                int imgCrcId = uiDataServer.getImgCrcId();
                if (imgCrcId != uiCrcId) {
                    mUnshowList.add(String.valueOf(imgCrcId));
                }
            }
        }
        transferDialog = new ServerDialogTransferDialog(this);
        mBigDataHandler = new BigDataHandler(mContext);
        // The dial configuration and the history list are set up only when the selected package
        // exists; otherwise the list stays empty and no adapter is created.
        if (mUiDataServer != null) {
            dataReceiveAddress = mUiDataServer.getDataReceiveAddress();
            dataCanSendLength = mUiDataServer.getDataCanSendLength();
            // The shape value is narrowed to a byte before the config lookup, so only its low
            // eight bits count; getFormShape repeats the same lookup.
            byte serverFlag = (byte) mUiDataServer.getDeviceDialShape();
            watchUIType = getFormShape((int) serverFlag);
            serverDialConfig = ServerDialConfig.getServerDialConfigByServerFlag(serverFlag);
            updateHistoryServerDialFaceList();
        }
        initListener();
        if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
            btnDelete.setBackgroundResource(R.drawable.login_buttons_them1);
        }
    }

    private void setEmptyView(boolean isEmpty) {
        ivEmpty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        tvEmptyTips.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * The whole refresh is posted to the UI thread because the delete button and
     * saveOrUpdateServerHistoryDialFace call it from pool threads.
     */
    private void updateHistoryServerDialFaceList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialFaceList.clear();
                // Sorted by ServerHistoryDialFace's own ordering, then capped at twelve: records
                // from index 12 on are deleted from the database. For example, 15 stored records
                // leave 12 shown and 3 deleted.
                List<ServerHistoryDialFace> serverHistoryDialFaceList = SqlHelperUtil.getInstance().getServerHistoryDialFaceList();
                Collections.sort(serverHistoryDialFaceList);
                for (int i = 0; i < serverHistoryDialFaceList.size(); i++) {
                    if (i >= 12) {
                        serverHistoryDialFaceList.get(i).delete();
                        continue;
                    }
                    dialFaceList.add(serverHistoryDialFaceList.get(i));
                }
                // mUiDataServer must be non-null here; initData only reaches this method after
                // checking it.
                Logger.t(TAG).i("uiDataServer:" + mUiDataServer.toString());

                for (ServerHistoryDialFace serverHistoryDialFace : dialFaceList) {
                    Logger.t(TAG).e("======》》》 " + serverHistoryDialFace.toString());
                    // The record's crc string is compared with the decimal form of the watch's
                    // current image CRC. For example, an imgCrcId of 4660 marks the record whose
                    // crc is "4660" as current and clears the flag on all others.
                    if (serverHistoryDialFace.crc.equalsIgnoreCase("" + mUiDataServer.getImgCrcId())) {
                        serverHistoryDialFace.isCurrentUse = true;
                    } else {
                        serverHistoryDialFace.isCurrentUse = false;
                    }
                }

                // Each face whose previewUrl matches an entry in
                // ServerDialNewActivity.mUiThemeList gets that entry's 1-based position as a
                // three-digit name: a match at j = 4 gives "005". Only matched faces have
                // isChecked reset; unmatched faces keep their previous values.
                for (int i = 0; i < dialFaceList.size(); i++) {
                    ServerHistoryDialFace serverHistoryDialFace = dialFaceList.get(i);
                    for (int j = 0; j < ServerDialNewActivity.mUiThemeList.size(); j++) {
                        if (ServerDialNewActivity.mUiThemeList.get(j).getPreviewUrl().equals(serverHistoryDialFace.previewUrl)) {
                            serverHistoryDialFace.dialIndexName = String.format(Locale.CHINA, "%03d", j + 1);
                            serverHistoryDialFace.isChecked = false;
                            break;
                        }
                    }
                }

                // A new adapter is built on every refresh. The list is sorted again after the
                // adapter is set, and notifyDataSetChanged below redraws it in the new order.
                mAdapter = new DialFaceHistoryAdapter(ServerHistoryDialActivity.this, dialFaceList);
                rvDialFaces.setAdapter(mAdapter);
                Collections.sort(dialFaceList);
                // Manage is hidden (INVISIBLE keeps its layout space) when there is nothing
                // deletable: an empty list, or a single face that is the one in use.
                tvManager.setVisibility(dialFaceList.size() == 0 || (dialFaceList.size() == 1 && dialFaceList.get(0).isCurrentUse) ? View.INVISIBLE : View.VISIBLE);

                mAdapter.notifyDataSetChanged();
                mAdapter.setOnItemClickListener(ServerHistoryDialActivity.this);
                setEmptyView(dialFaceList.isEmpty());
            }
        });
    }

    private void initListener() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles management mode unless the only face is the current one, which is never
        // deletable.
        findViewById(R.id.tvManager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialFaceList.size() == 1 && dialFaceList.get(0).isCurrentUse) {
                    ToastUtils.showDebug("当前的不可删除");
                } else {
                    isManageState = !isManageState;
                    tvTitle.setText(isManageState ? R.string.ai_dial_market_title_management : R.string.ai_dial_market_title_records);
                    updateManageViewState(isManageState);
                }
            }
        });
        btnDelete.setOnClickListener(view -> {
            // The pool thread works on a snapshot, so it does not iterate dialFaceList while the
            // UI thread may be rebuilding it.
            List<ServerHistoryDialFace> facesToDelete = new ArrayList<>(dialFaceList);
            HBThreadPools.getInstance().execute(() -> {
                for (ServerHistoryDialFace serverHistoryDialFace : facesToDelete) {
                    // The face in use is skipped even when it is checked, so it can never be
                    // deleted from here.
                    if (serverHistoryDialFace.isCurrentUse || !serverHistoryDialFace.isChecked) {
                        continue;
                    }
                    serverHistoryDialFace.delete();
                }
                // Both calls switch to the UI thread themselves, which is why they can run at the
                // end of this pool task; the refresh also leaves management mode.
                updateHistoryServerDialFaceList();
                updateManageViewState(false);
            });
        });
        tvCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text and the icon toggle the same isCheckAll field and apply it to the list
                // the same way.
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
    }

    /**
     * Sets isChecked on every face except the one in use. The delete button follows the new
     * all-checked value directly instead of re-scanning the list.
     */
    private void updateCheckAll(boolean isCheckAll) {
        for (ServerHistoryDialFace serverHistoryDialFace : dialFaceList) {
            if (serverHistoryDialFace.isCurrentUse) {
                continue;
            }
            serverHistoryDialFace.isChecked = isCheckAll;
            mAdapter.notifyDataSetChanged();
        }
        btnDelete.setEnabled(isCheckAll);
    }

    /**
     * Enables delete only when at least one face other than the current one is checked; a checked
     * current face does not count.
     */
    private void updateBtnEnable() {
        boolean isEnable = false;
        for (ServerHistoryDialFace serverHistoryDialFace : dialFaceList) {
            if (serverHistoryDialFace.isCurrentUse) {
                continue;
            }
            if (serverHistoryDialFace.isChecked) {
                isEnable = true;
                break;
            }
        }
        btnDelete.setEnabled(isEnable);
    }

    /**
     * Posted to the UI thread so the background delete task can call it. The parameter overwrites
     * the field, so passing false always leaves management mode and slides the bottom bar away.
     */
    private void updateManageViewState(boolean isManageState) {
        runOnUiThread(() -> {
            this.isManageState = isManageState;
            tvManager.setText(isManageState ? R.string.gps_done_over : R.string.ai_dial_market_manage);
            tvTitle.setText(isManageState ? R.string.ai_dial_market_title_management : R.string.ai_dial_market_title_records);
            mAdapter.isManager = this.isManageState;
            mAdapter.notifyDataSetChanged();
            showOrDismissAnimation(this.isManageState);
            updateBtnEnable();
        });
    }

    private void showOrDismissAnimation(final boolean isShow) {
        TranslateAnimation translateAnimation;
        // Returns early when the bar is already in the requested visibility, so repeated calls do
        // not replay the slide.
        if (isShow) {
            if (clBottom.getVisibility() == View.VISIBLE) {
                Logger.t(TAG).i("-showOrDismissAnimation-当前可见不需要重复显示");
                return;
            }
        } else {
            if (clBottom.getVisibility() != View.VISIBLE) {
                Logger.t(TAG).i("-showOrDismissAnimation-当前不可见不需要隐藏显示");
                return;
            }
        }
        // Only the Y offset moves, measured in the bar's own height. Showing slides from 1.0 (one
        // full height below) to 0; hiding slides from 0 to 1.0, over 300 ms.
        translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, isShow ? 1.00f : 0.00f, Animation.RELATIVE_TO_SELF, isShow ? 0.00f : 1.00f);
        translateAnimation.setDuration(300);
        // The animation does not keep its end position; onAnimationEnd sets the final visibility,
        // which the guards above read on the next call.
        translateAnimation.setFillAfter(false);
        clBottom.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clBottom.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Maps the device's shape flag to the layout type passed to startUI. Configs that share a
     * panel size map to the same type; for example, SQUARE_240x280_07 and SQUARE_240x280_QFN_08
     * both give RECT_240_280. Any config not listed falls back to ROUND_240.
     */
    private EWatchUIType getFormShape(int watchFormShape) {
        EWatchUIType eWatchUIType = null;
        ServerDialConfig serverDialConfigByServerFlag = ServerDialConfig.getServerDialConfigByServerFlag((byte) watchFormShape);
        switch (serverDialConfigByServerFlag) {
            case SQUARE_240x240_PO_01:
            case SQUARE_240x240_02:
                eWatchUIType = EWatchUIType.RECT_240_240;
                break;
            case ROUND_240_PO_03:
            case ROUND_240_04:
            case ROUND_240_QFN_09:
                eWatchUIType = EWatchUIType.ROUND_240;
                break;
            case RACKET_240x210_PO_05:
            case RACKET_240x210_06:
                eWatchUIType = EWatchUIType.BALL_RACKET;
                break;
            case SQUARE_240x280_07:
            case SQUARE_240x280_QFN_08:
                eWatchUIType = EWatchUIType.RECT_240_280;
                break;
            case SQUARE_240x295_0A:
            case SQUARE_240x295_QFN_0B:
                eWatchUIType = EWatchUIType.RECT_240_295;
                break;
            case ROUND_360_QFN_0C:
                eWatchUIType = EWatchUIType.ROUND_360;
                break;
            case SQUARE_80x160_QFN_0D:
                eWatchUIType = EWatchUIType.RECT_80_160;
                break;
            case SQUARE_240x240_QFN_0E:
                eWatchUIType = EWatchUIType.RECT_240_240;
                break;
            case SQUARE_134x240_QFN_0F:
                eWatchUIType = EWatchUIType.RECT_134_240_QFN;
                break;
            case SQUARE_172x320_QFN_10:
                eWatchUIType = EWatchUIType.RECT_172_320_QFN;
                break;
            case SQUARE_240x284_QFN_11:
                eWatchUIType = EWatchUIType.RECT_240_284_QFN;
                break;
            case SQUARE_240x286_QFN_12:
                eWatchUIType = EWatchUIType.RECT_240_286_QFN;
                break;
            case SQUARE_320x380_QFN_13:
                eWatchUIType = EWatchUIType.RECT_320_380_QFN;
                break;
            case SQUARE_167x240_QFN_14:
                eWatchUIType = EWatchUIType.RECT_167_240_QFN;
                break;
            case SQUARE_200x320_QFN_15:
                eWatchUIType = EWatchUIType.RECT_200_320_QFN;
                break;
            case JL_ROUND_360_30:
                eWatchUIType = EWatchUIType.JL_ROUND_360;
                break;
            case SQUARE_JL_240x280_31:
                eWatchUIType = EWatchUIType.JL_RECT_240_280;
                break;
            case SQUARE_JL_240x284_32:
                eWatchUIType = EWatchUIType.JL_RECT_240_284;
                break;
            case SQUARE_JL_240x286_33:
                eWatchUIType = EWatchUIType.JL_RECT_240_286;
                break;
            case SQUARE_JL_368x448_34:
                eWatchUIType = EWatchUIType.JL_RECT_368_448;
                break;
            case JL_ROUND_466_35:
                eWatchUIType = EWatchUIType.JL_ROUND_466;
                break;
            case SQUARE_JL_240x296_38:
                eWatchUIType = EWatchUIType.JL_RECT_240_296;
                break;
            case ZK_ROUND_466_466:
                eWatchUIType = EWatchUIType.ZK_ROUND_466;
                break;
            case ZK_ROUND_360_360:
                eWatchUIType = EWatchUIType.ZK_ROUND_360;
                break;
            case ZK_RECT_240_296:
                eWatchUIType = EWatchUIType.ZK_RECT_240_296;
                break;
            default:
                eWatchUIType = EWatchUIType.ROUND_240;
        }
        return eWatchUIType;
    }

    /**
     * Returns the first stored server entry whose package index equals the "select_package" extra
     * (default 1), or null when the list is missing, empty or has no match.
     */
    private UIDataServer getServerUi() {
        List<UIDataServer> serverUIList = getServerUIList();
        selectPackage = getIntent().getIntExtra("select_package", 1);
        Logger.t(TAG).i("UpdateWatchUiActivity  getServerUi selectPackage:" + selectPackage);
        if (serverUIList != null && !serverUIList.isEmpty()) {
            for (UIDataServer uiDataServer : serverUIList) {
                if (uiDataServer.getPackageIndex() == selectPackage) {
                    return uiDataServer;
                }
            }
        }
        return null;
    }

    /**
     * Parses the JSON list saved under "ui_server_baseinfo". With the empty default, Gson returns
     * null, which both callers check for.
     */
    List<UIDataServer> getServerUIList() {
        String json = SpUtil.getString(mContext, "ui_server_baseinfo", "");
        return new Gson().fromJson(json, new TypeToken<List<UIDataServer>>() {
        }.getType());
    }

    @OnClick(R.id.ivBack)
    public void finishActivity() {
        finish();
    }

    /**
     * Makes sure the download folder exists, shows the dialog, then downloads. If the write fails
     * the partial file is deleted and the dialog closes; a network error only shows a toast.
     */
    public void downloadOad(final String apkUrl, final String fileName, final File file) {
        creatFile();
        Subscriber<Response<ResponseBody>> subscriber = new Subscriber<Response<ResponseBody>>() {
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
            public void onNext(Response<ResponseBody> downLoadSboxOadResult) {
                Logger.t(TAG).e("download ui,writer...");
                ResponseBody body = downLoadSboxOadResult.body();
                if (body == null) {
                    runOnUiThread(() -> {
                        transferDialog.disMissDialog();
                        Toast.makeText(mContext, mStrNetWork, Toast.LENGTH_SHORT).show();
                    });
                    return;
                }
                if (writeResponseBodyToDisk(body, file)) {
                    Logger.t(TAG).e("download ui,下载成功");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The file is complete, so the dialog switches to its start-upload
                            // view; sending waits until the user presses its button.
                            showDialog(file.length());
                        }
                    });
                } else {
                    file.delete();
                    runOnUiThread(() -> {
                        transferDialog.disMissDialog();
                        Toast.makeText(mContext, mStrNetWork, Toast.LENGTH_SHORT).show();
                    });
                }

            }
        };
        Logger.t(TAG).e("downloadFile");
        String version = BaseUtil.getAppVersion(mContext);
        // The dialog is shown before the request starts, so mProgressListener has a visible dialog
        // to update.
        transferDialog.showDialog();
        HttpUtil.getInstance(version).downloadFile(apkUrl, mProgressListener, subscriber);
    }

    private void showDialog(long fileLength) {
        // Resetting to START means the dialog button's next press starts the battery read rather
        // than being ignored.
        state = UpdateState.START;
        // Logged only. The size is whole kilobytes by integer division before rounding to one
        // decimal: 204800 bytes gives 200.0, and 1500 bytes gives 1.0.
        double downDouble = BigDecimalUtil.getDownDouble(fileLength / 1024 + "", 1);
        Logger.t(TAG).i("文件大小:" + downDouble + "kb");
        transferDialog.updateViewStartUpload();
        transferDialog.setTransferBtnEnable(true);
        // Clears pending handler posts, such as the delayed dismiss from a previous successful
        // transfer, so they cannot close this newly shown dialog.
        mHandler.removeCallbacksAndMessages(null);
        transferDialog.showDialog();
    }


    /**
     * Reached from the battery_update_level broadcast after the dialog button was pressed; the
     * steps below prepare the watch for a transfer.
     */
    public void enterUiMode() {
        Logger.t(TAG).i("UpdateWatchUiActivity,mUiFilePath:" + mUiFilePath);
        if (mUiFilePath != null && !TextUtils.isEmpty(mUiFilePath)) {
            Logger.t(TAG).i("UpdateWatchUiActivity:3.进入升级UI模式,全部擦除要5秒");
            if (mUiDataServer == null) return;
            try {
                final Uri uri = Uri.fromFile(new File(mUiFilePath));
                // Reads the whole file so its length and its getAlarmCrc16 checksum can be known
                // before anything is sent. chekSum is kept for callback 02 and the callback 03
                // comparison.
                byte[] binByteArray = new HuitopUIUpdateHandler().getBinByteArray(mContext, uri);
                mFileLength = binByteArray.length;
                chekSum = AlarmCrcUtil.getAlarmCrc16(binByteArray);
            } catch (IOException e) {
                e.printStackTrace();
                state = UpdateState.START;
                HBandApplication.isUpdatingUI = false;
                return;
            }
            int imgCrcId = mUiDataServer.getImgCrcId();
            Logger.t(TAG).d("imgCrcId = " + imgCrcId + " , chekSum = " + chekSum);

            // The watch's current image already has this checksum, so no transfer happens: only
            // the screen style is switched to the selected package and the dialog closes.
            if (imgCrcId == chekSum) {
                ScreenStyleHanlder handler = new ScreenStyleHanlder(mContext);
                handler.settingScreenStyleServer(mUiDataServer.getPackageIndex() );
                transferDialog.disMissDialog();
                mAdapter.notifyDataSetChanged();
                return;
            }
            // The watch accepts at most dataCanSendLength bytes. For example, a 350000-byte file
            // against a limit of 300000 shows the too-large toast and resets state for another
            // try.
            if (mFileLength > dataCanSendLength) {
                Toast.makeText(mContext, mStrFillTooLarge, Toast.LENGTH_SHORT).show();
                state = UpdateState.START;
                HBandApplication.isUpdatingUI = false;
                return;

            }
            // The low-battery flag comes from shared preferences; when it is set, the transfer is
            // refused and state is reset.
            if (isLowBattery()) {
                String strShow = isLowBattery1 + "," + isLowBattery2;
                Toast.makeText(mContext, strShow, Toast.LENGTH_SHORT).show();
                state = UpdateState.START;
                HBandApplication.isUpdatingUI = false;
                return;
            }

            // getExpectedTime gives seconds, and the timer takes milliseconds. The
            // big_data_content_progress case may replace this estimate once sending reaches six
            // percent.
            createCountdown(HuitopUIUpdateHandler.getExpectedTime((int) mFileLength) * 1000L);
            // The file length must be set on the entry before its base info is sent; the next step
            // continues in the receiver's battery_big_data_tarn case.
            mUiDataServer.setDataFileLength(mFileLength);
            Logger.t(TAG).i("UpdateWatchUiActivity:3.mBigDataBaseInfo=" + mUiDataServer.toString());
            mBigDataHandler.settingBigTranBaseInfoServer(mUiDataServer);
            transferDialog.updateProgress(0, 0);
            transferDialog.updateViewUpLoading();
            transferDialog.showView(ServerDialogTransferDialog.ViewState.TRANSFER);
        }
    }

    /**
     * True when crcId equals any entry in mUnshowList exactly. For example, "200" is found in
     * ["100", "200"], but "0200" is not.
     */
    private boolean isInUnShowList(String crcId) {

        if (mUnshowList.isEmpty()) return false;
        boolean isShow = false;
        for (String watchId : mUnshowList) {
            if (crcId.equals(watchId)) {
                isShow = true;
                break;
            }
        }
        return isShow;
    }

    /**
     * Returns the text after the last '/'. "a/b/face.bin" gives "face.bin". A string of only
     * slashes splits into no parts and gives "ui.bin", while an empty string gives "".
     */
    private String getFileName(String imgUrl) {
        String[] split = imgUrl.split("/");
        if (split.length > 0) {
            String fileName = split[split.length - 1];
            return fileName;
        } else {
            return "ui.bin";
        }
    }

    /**
     * The transfer dialog's button acts on this value: START begins a transfer, LOADING ignores
     * presses, and either FINISH state closes the dialog.
     */
    UpdateState state = UpdateState.START;
    boolean isStartReadBattery = false;//true from this screen's battery read until its answer

    enum UpdateState {
        START, LOADING, FINISH_FAIL, FINISH_SUCCESS
    }

    /**
     * Converts download progress into a percent for the dialog. For example, 512 of 2048 bytes
     * gives 25. An unknown or zero length (contentLength <= 0) is skipped, which avoids dividing
     * by zero. The product is computed in long before the cast.
     */
    final OnDownLoadProgressListener mProgressListener = new OnDownLoadProgressListener() {
        @Override
        public void update(final long bytesRead, final long contentLength, boolean done) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (contentLength <= 0) return;
                    int percent = (int) (100 * bytesRead / contentLength);
                    transferDialog.updateDownloadProgress(percent);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    };

    private void registerBroadcast() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mCountDownBroadcaster, getFilter());
    }

    /**
     * Covers every step the receiver handles: enter-mode replies, the battery level, progress, the
     * device callbacks 01, 02, 03 and 05, the send-finish and send-block events, and three
     * disconnect actions.
     */
    private IntentFilter getFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("battery_big_data_tarn");
        intentFilter.addAction("big_data_content_progress");
        intentFilter.addAction("update_ui_callback_05");
        intentFilter.addAction("UPDATE_UI_CALLBACK_01");
        intentFilter.addAction("update_ui_data_send_finish");
        intentFilter.addAction("update_ui_callback_02");
        intentFilter.addAction("update_ui_send_block");
        intentFilter.addAction("UPDATE_UI_CALLBACK_03");
        intentFilter.addAction("battery_update_level");
        intentFilter.addAction("bbc_disconnected_device_success");
        intentFilter.addAction("disconnected_device_code_257");
        intentFilter.addAction("disconnected_device_code_133");
        return intentFilter;
    }

    private final BroadcastReceiver mCountDownBroadcaster = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // value[1] selects the reply type. 0x01 is the answer to the base info sent in
                // enterUiMode: if BigDataHandler reports update mode entered, startUI sends the
                // file at mUiFilePath in the watchUIType layout. Otherwise value[3] picks the
                // message: 0x03 shows the low-battery toast, 4 is only logged, and any other value
                // shows the failure toast.
                case "battery_big_data_tarn":
                    byte[] value = intent.getByteArrayExtra("ble_cmd");
                    if (value == null) return;
                    Logger.t(TAG).i("UpdateWatchUiActivity:返回设备的byte=" + ConvertHelper.byte2HexForShow(value));
                    if (value[1] == (byte) 0x01) {
                        mBigDataHandler.handleBigTranBaseInfo(value);
                        if (mBigDataHandler.isEnterUiModle()) {
                            Logger.t(TAG).i("进入UI升级状态成功:" + mUiFilePath);
                            final Uri uri = Uri.fromFile(new File(mUiFilePath));
                            mBigDataHandler.startUI(uri, true, watchUIType, false);
                        } else {
                            state = UpdateState.FINISH_FAIL;
                            transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_TRANSFER);
                            Logger.t(TAG).i("进入UI升级状态失败");
                            if (value[3] == (byte) 0x03) {
                                String strShow = isLowBattery1 + "," + isLowBattery2;
                                Toast.makeText(mContext, strShow, Toast.LENGTH_SHORT).show();
                            } else if (value[3] == 4) {
                                Logger.t(TAG).i("设备主动上报,检测到异常");
                            } else {
                                Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (value[1] == (byte) 0x03) {
                        mBigDataHandler.handleBigTranBaseInfo(value);
                        // The CRC is read little-endian from bytes 17 (low) and 18 (high): 0x34
                        // and 0x12 give 0x1234, which is 4660. It is only logged.
                        int int_min = value[17] & 0xff;
                        int int_max = (value[18] << 8) & 0xff00;
                        int backCrc = int_min | int_max;
                        Logger.t(TAG).i("backCrc:"+backCrc);
                    }
                    break;
                case "battery_update_level":
                    Logger.t(TAG).i("获取电量");
                    // Battery readings requested elsewhere are ignored. The flag is cleared before
                    // enterUiMode, so a second reading cannot start the sequence twice.
                    if (!isStartReadBattery) {
                        break;
                    }
                    isStartReadBattery = false;
                    enterUiMode();
                    break;
                case "update_ui_data_send_finish":
                    Logger.t(TAG).i("内容传送结束-发送02");
                    // Once all blocks are sent, the end-data command goes to the watch, and
                    // callback 02 then triggers the checksum step.
                    mBigDataHandler.huiTopSettingEndData();
                    break;
                case "UPDATE_UI_CALLBACK_01":
                    Logger.t(TAG).i("UI擦除结束了回调-01");
                    break;
                case "update_ui_callback_02":
                    Logger.t(TAG).i("发送结束回调-02:" + chekSum);
                    // Sends the locally computed checksum so the watch can check it against what
                    // it received; callback 03 carries the watch's result.
                    mBigDataHandler.huiTopSettingCheckSum(chekSum);
                    break;
                case "UPDATE_UI_CALLBACK_03":
                    byte[] cmdBuffer = intent.getByteArrayExtra("ble_cmd");
                    // The watch's CRC is read little-endian from bytes 1 and 2. For example, 0xE8
                    // and 0x03 give 1000, which then must equal chekSum.
                    int i_min = (cmdBuffer[1] & 0xff);
                    int i_max = (cmdBuffer[2] << 8) & 0xff00;
                    int crcId = i_min | i_max;
                    Logger.t(TAG).i("发送结束回调-03:" + ConvertHelper.byte2HexForShow(cmdBuffer)
                            + ",backCrc=" + crcId
                            + ",chekSum=" + chekSum);
                    // On a match, the new CRC is stored in mUiDataServer, so the refreshed list
                    // marks this face as current, and the history record is saved. On a mismatch,
                    // the screen style is set to 0 and the dialog shows the error view. The
                    // countdown stops in both cases.
                    if (crcId == chekSum) {
                        mUiDataServer.setImgCrcId(chekSum);
                        state = UpdateState.FINISH_SUCCESS;
                        mBigDataHandler.readBigTranBaseInfoServer();
                        transferDialog.updateViewUpLoadFinish();
                        saveOrUpdateServerHistoryDialFace();
                        mHandler.postDelayed(() -> transferDialog.disMissDialog(), 100);
                        saveOrUpdateServerHistoryDialFace();
                        Toast.makeText(mContext, mStrUploadSuccess, Toast.LENGTH_SHORT).show();
                    } else {
                        state = UpdateState.FINISH_FAIL;
                        Logger.t(TAG).e("UpdateWatchUiActivity:CRC校验失败");
                        Toast.makeText(mContext, mStrUploadFail, Toast.LENGTH_SHORT).show();
                        ScreenStyleHanlder handler = new ScreenStyleHanlder(mContext);
                        handler.settingScreenStyle(0);
                        transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_TRANSFER);
                    }
                    if (mCountDownTimer != null) mCountDownTimer.cancel();
                    break;
                case "update_ui_send_block":
                    Logger.t(TAG).i("内容传送超时中断");
                    state = UpdateState.FINISH_FAIL;
                    transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_TRANSFER);
                    break;
                // Callback 05 asks for the receive area to be cleared, from dataReceiveAddress for
                // mFileLength bytes, before sending.
                case "update_ui_callback_05":
                    Logger.t(TAG).i("片外flash有回调-05");
                    mBigDataHandler.huiTopSettingClearData((int) dataReceiveAddress, mFileLength);
                    break;
                case "big_data_content_progress":
                    int sendNumber = intent.getIntExtra("current_block", 0);
                    int totalNumber = intent.getIntExtra("all_block", 0);
                    // Integer percent of blocks sent. Timing starts at one percent, and the first
                    // six-percent event ×20 gives the estimate for 100 percent (five points × 20).
                    // For example, 6000 ms between them gives 120000 ms. That is at most five
                    // minutes, so it is raised by half to 180000 ms before the countdown restarts.
                    int schedule = ((sendNumber * 100) / totalNumber);
                    if (schedule == 1) {
                        systemcurrent_1 = System.currentTimeMillis();
                        systemcurrent_6 = 0;
                    }
                    if (schedule == 6) {
                        // systemcurrent_6 is zeroed at one percent, so only the first block that
                        // rounds to six percent recalculates; later blocks with the same percent
                        // skip this.
                        if (systemcurrent_6 == 0) {
                            systemcurrent_6 = System.currentTimeMillis();
                            long time_second = (systemcurrent_6 - systemcurrent_1) * 20;
                            Logger.t(TAG).i("systemcurrent_6:" + systemcurrent_6);
                            Logger.t(TAG).i("systemcurrent_1:" + systemcurrent_1);
                            Logger.t(TAG).i("time_second:" + time_second);
                            if (time_second <= 1000 * 60 * 5) {
                                time_second = (long) (time_second * 1.5);
                            }
                            createCountdown(time_second);
                        }
                    }
                    transferDialog.updateProgress(sendNumber, totalNumber);
                    break;
                case "bbc_disconnected_device_success":
                case "disconnected_device_code_133":
                case "disconnected_device_code_257":
                    // While the dialog is open, a disconnect shows the disconnect error and resets
                    // state and the global updating flag so the user can retry; otherwise the
                    // activity closes.
                    if (transferDialog != null && transferDialog.isShowing()) {
                        state = UpdateState.START;
                        transferDialog.showView(ServerDialogTransferDialog.ViewState.ERROR_DISCONNECT);
                        HBandApplication.isUpdatingUI = false;
                        return;
                    }
                    finish();
                    break;
            }
        }
    };

    /**
     * Time marks in milliseconds at one percent and six percent of the send progress, used only
     * for the countdown estimate.
     */
    long systemcurrent_1 = 0;
    long systemcurrent_6 = 0;

    /**
     * Replaced by the computed checksum in enterUiMode before any transfer reaches callbacks 02 or
     * 03.
     */
    int chekSum = 200;


    @Override
    protected void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColorLight(this, Color.parseColor("#F0F0F3"));
    }

    public void unregisterBroadcast() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mCountDownBroadcaster);
    }

    @Override
    protected void onDestroy() {
        // Removes the registration made in initData.
        unregisterBroadcast();
        // Stops the countdown so its callbacks do not run after the activity is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The dialog is dismissed only if it is still showing; otherwise the field keeps its
        // reference.
        if (transferDialog != null && transferDialog.isShowing()) {
            transferDialog.disMissDialog();
            transferDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Copies the body to fileUi in 4096-byte chunks and returns true after flushing. An
     * IOException while copying returns false. If closing a stream throws, the outer catch also
     * returns false, even after the copy succeeded, because the exception from finally replaces
     * the return value.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File fileUi) {
        try {
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                body.contentLength();
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(fileUi);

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
     * mkdir creates only the last folder of mFilePath, so the download folder's parent must
     * already exist.
     */
    private void creatFile() {
        File mFileQ = new File(mFilePath);
        if (!mFileQ.exists()) {
            mFileQ.mkdir();
        }
    }

    /**
     * Shared by both check-all controls and onItemClick, so the icon and the next toggle agree
     * with per-item changes.
     */
    private boolean isCheckAll = false;

    @Override
    public void onItemClick(View view, ServerHistoryDialFace data, int position) {
        // In management mode, a tap toggles the item's check. Both flags are then recomputed over
        // faces not in use. For example, with three faces, one current and the other two checked,
        // select-all becomes true and delete is enabled.
        if (isManageState) {
            mAdapter.isManager = true;
            dialFaceList.get(position).isChecked = !dialFaceList.get(position).isChecked;
            boolean isSelect = false;
            boolean isCheckAll = true;
            for (ServerHistoryDialFace serverHistoryDialFace : dialFaceList) {
                if (serverHistoryDialFace.isChecked && !serverHistoryDialFace.isCurrentUse) {
                    isSelect = true;
                }
                if (!serverHistoryDialFace.isCurrentUse) {
                    if (!serverHistoryDialFace.isChecked) {
                        isCheckAll = false;
                    }
                }
            }
            this.isCheckAll = isCheckAll;
            cbCheckAll.setImageResource(isCheckAll ? R.drawable.icon_dial_checked : R.drawable.icon_dial_unchecked);
            btnDelete.setEnabled(isSelect);
            mAdapter.notifyDataSetChanged();
            return;
        }
        // The connection and busy states come from shared flags. A transfer is refused while
        // disconnected, while ten-minute data is being read, or while detection is disabled.
        if (!isConnected()) {
            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (MainActivity.isReadTenMinuteData || HBandApplication.isDetectDisEnable()) {
            Toast.makeText(mContext, R.string.command_ble_device_isreading, Toast.LENGTH_SHORT).show();
            return;
        }
        if (data.isCurrentUse) {
            ToastUtils.showDebug("当前的不可重复设置");
            return;
        }

        // The download URL and the preview URL come from the record; the file name is derived from
        // the download URL and passed on to downloadOad.
        currentClickDialFace = dialFaceList.get(position);
        String imgUrl = currentClickDialFace.getFileUrl();
        String thumbUrl = currentClickDialFace.getPreviewUrl();
        Logger.t(TAG).i("UpdateWatchUiActivity:imgUrl->" + thumbUrl);
        String fileName = getFileName(imgUrl);
        Logger.t(TAG).i("UpdateWatchUiActivity:fileName->" + fileName);
        mUiFilePath = mFilePath + fileName;
        transferDialog.setImageViewUrl(thumbUrl);
        transferDialog.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // START needs a live connection, marks the app as updating, moves to LOADING and
                // requests a battery reading, whose broadcast then calls enterUiMode. Presses
                // during LOADING do nothing; after a finish, a press closes the dialog and clears
                // the updating flag.
                switch (state) {
                    case START:
                        if (!isConnected()) {
                            Toast.makeText(mContext, isNotConnected, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            HBandApplication.isUpdatingUI = true;
                        }
                        state = UpdateState.LOADING;
                        isStartReadBattery = true;
                        mBatterHandler.readBattery();
                        break;
                    case LOADING:
                        break;
                    case FINISH_FAIL:
                    case FINISH_SUCCESS:
                        transferDialog.disMissDialog();
                        HBandApplication.isUpdatingUI = false;
                        break;
                }
            }
        });
        // The record's stored local path is the one sent to the watch, and it is also the target
        // when the file must be downloaded first.
        mUiFilePath = currentClickDialFace.localFilePath;
        File fileUi = new File(mUiFilePath);
        boolean fileExists = currentClickDialFace.isLocalFileExists();
        // An existing local file skips the download and opens the start view at once. Otherwise
        // the download runs first, and outside touches cannot cancel the dialog.
        if (fileExists) {
            showDialog(fileUi.length());
        } else {
            transferDialog.setCanceledOnTouchOutside(false);
            downloadOad(imgUrl, fileName, fileUi);
        }
    }

    /**
     * Flag kept in shared preferences; it defaults to false when it was never written.
     */
    private boolean isLowBattery() {
        return SpUtil.getBoolean(mContext, "info_is_low_battery", false);
    }

    /**
     * Connection state read from a shared-preferences flag, false when absent, rather than from
     * the BLE stack directly.
     */
    private boolean isConnected() {
        return SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false);
    }

    /**
     * Any running timer is cancelled first, so only one countdown ticks at a time; it ticks once
     * per second for expectTime milliseconds.
     */
    private void createCountdown(long expectTime) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        mCountDownTimer = new CountDownTimer(expectTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into minutes and seconds: 125000 ms gives 2 minutes
                // and 5 seconds.
                int second = (int) (millisUntilFinished / 1000);
                int minute = second / 60;
                second = second % 60;

                String time = mStrMinute + minute + mStrSecond + second;

                // Recreates the transfer dialog if onDestroy cleared it while the timer was still
                // running.
                if (transferDialog == null) {
                    transferDialog = new ServerDialogTransferDialog(ServerHistoryDialActivity.this);
                }
            }

            @Override
            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Stamps the face with the current time and writes it on a pool thread, then rebuilds the list
     * on the UI thread so the current-use mark follows the updated CRC.
     */
    private void saveOrUpdateServerHistoryDialFace() {
        HBThreadPools.getInstance().execute(() -> {
            currentClickDialFace.timestamp = new Date().getTime();
            SqlHelperUtil.getInstance().saveOrUpdateServerHistoryDialFace(currentClickDialFace);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateHistoryServerDialFaceList();
                }
            });
        });
    }
}
