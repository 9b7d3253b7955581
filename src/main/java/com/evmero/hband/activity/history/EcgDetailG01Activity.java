/*
 * Shows one stored ECG measurement. It loads the record either from a static holder on the detect
 * screen or from the database by a flag extra, then fills in heart rate, QT and HRV values with
 * high/low arrows and a disease list, and draws the filtered waveform in a custom view. Waveform
 * samples come from the record or are downloaded by request id; they are split from their
 * per-sample power values, written back to the record, and have their first six seconds trimmed.
 * During replay a Timer feeds fixed-size windows of samples to the view every 100 ms. The playback
 * state lives in playCount parity, isStop and the static cursor laster, and the click handlers
 * check it before changing gain or orientation or opening other screens. Portrait and landscape
 * share the class, and isLand decides which views exist and which are updated.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.connected.detect.EcgDetectG01Activity;
import com.evmero.hband.adapter.EcgGloassAdapter;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.TEcgOrginG;
import com.evmero.hband.modle.EcgData;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.EcgHeartDetailViewG01;
import com.evmero.hband.view.RadarMapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

/**
 * Serves as the click listener for the three value panels and as the callback for the disease list
 * adapter, so both routes open the glossary screen from here.
 */
public class EcgDetailG01Activity extends BaseActivity implements View.OnClickListener, OnRecycleViewClickCallback {
    private final static String TAG = EcgDetailG01Activity.class.getSimpleName();
    @BindView(R.id.ecg_list_ecgresult_g01)
    EcgHeartDetailViewG01 ecgHeartDetailView;
    /**
     * Same object as the activity; used for resources, toasts, intents, preferences and the file
     * path helper.
     */
    Context mContext = this;
    /**
     * Waveform after the leading samples are trimmed. It stays null until setEcgFilterView runs,
     * and onPlay and onLand treat null or empty as no data.
     */
    int[] filterSignals;
    /**
     * Number of leading samples to drop, set in updateView as FILTERSIGNALS_SECOND times the
     * record's draw frequency; for example 6 × 250 Hz gives 1500.
     */
    int filterSignals_6S = 0;//去掉前6s的无意义数据
    int FILTERSIGNALS_SECOND = 6;
    @BindView(R.id.detail_result_des)
    TextView desTv;
    TextView mHeartTv, mHrvTv, mQtTv, mFrequencyTv, mWalkspeed, mGain;
    ImageView mHrvImg, mQTImg, mRateImg;
    boolean isLand = false;
    @BindView(R.id.history_ecg_head)
    RelativeLayout headLayout;
    @BindView(R.id.ecg_detail_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.progress)
    ProgressBar progressBar;
    @BindView(R.id.view_bottom_repo)
    RelativeLayout mBottomRepo;
    @BindView(R.id.menus)
    RelativeLayout mMenu;
    @BindView(R.id.no_ecg_text)
    TextView mEcgText;
    @BindString(R.string.command_nodata)
    String mNoData;
    @BindString(R.string.ai_please_stop_replay)
    String mStrStopReplay;
    @BindString(R.string.ai_no_ecg_singal_data_tip)
    String noEcgSignal;
    RecyclerView rvEcgRisk32;
    View vRisks;
    @BindString(R.string.ai_ecg_test_noresult_tip)
    String unNormalStr;
    @BindString(R.string.ai_ecg_test_normal_new_tip)
    String normalStr;
    @BindString(R.string.ai_heart_rate_low)
    String heartRateLow;
    @BindString(R.string.ai_heart_rate_hight)
    String heartRateHight;
    @BindString(R.string.ai_ecg_detail_title)
            String headEcg;
    @BindString(R.string.ai_msec)
    String mStrMsec;
    @BindString(R.string.ai_ecg_bpm)
    String mStrTime;
    /**
     * Read from the skin resources in initData and applied to both the header and the status bar.
     */
    int bpHeadBackColor;
    //分享文件名
    String mFileNameShare;
    @BindView(R.id.ecg_detail_play)
    ImageView playView;
    RecyclerView diseaseListView;
    RelativeLayout mNormalRel;

    Timer timerUI;

    /**
     * Replay speed step, 1 to 5. getSpeed turns it into item_content, and it is the only playback
     * value written to the saved instance state.
     */
    int setSpeed = 1;
    @BindView(R.id.ecg_detail_speed_tv)
    TextView speedTv;
    String date;
    /**
     * Record being shown. If neither source yields one, it stays null and updateView returns
     * before any value or waveform is set.
     */
    EcgResultSql ecgResult = null;
    @BindView(R.id.ecg_detail_screen_small)
    ImageView screenImg;
    /**
     * Rate and QT use 0 or -1 as "no value"; HRV starts at -1 and also treats 255 as "no value".
     * updateView and onClick test exactly these values.
     */
    int rateValue = 0;
    int hrvValue = -1;
    int qtValue = 0;
    RadarMapView radarMapView;
    /**
     * Read from preferences under "ecg_function_int" on each updateView call; it only selects the
     * sampling-rate label.
     */
    private int ecgType = 0;
    /**
     * When true, the record comes from the detect screen's unsaved holder instead of the database,
     * and the flag is forwarded to the report screen.
     */
    private boolean isNotSave = false;

    @Override
    public View initVew() {

        return LayoutInflater.from(mContext).inflate(R.layout.activity_detail_ecg_g01, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the header color to the status bar each time the screen returns to the
        // foreground.
        BaseUtil.setWindowStatusColor(this, bpHeadBackColor);
    }

    @Override
    public void initData() {

        mFileNameShare = new FileUtilQ(mContext).get_pack_files_hbands_share_jpeg();
        initHeadView(headEcg);
        // initTv must run before updateView, which writes into these text views. On a fresh
        // instance isLand still holds its default false at this point, so the portrait-only views
        // are looked up too.
        initTv();
        bpHeadBackColor = SkinResourcesUtils.getColor(R.color.ecg_color_them_head);
        mHeadLayout.setBackgroundColor(bpHeadBackColor);
        progressBar.setVisibility(View.GONE);
        // The two orientations differ in header visibility, in whether the value panels get click
        // listeners, and in the count passed to the view: 1000 in portrait, 2000 in landscape.
        int requestOrientation = getRequestedOrientation();
        if (requestOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            headLayout.setVisibility(View.VISIBLE);
            setOnClick();
            isLand = false;
            ecgHeartDetailView.setCount(1000);
        } else {
            headLayout.setVisibility(View.GONE);
            isLand = true;
            ecgHeartDetailView.setCount(2000);
        }
        updateView();
    }

    //波形增益 (mm/mv)
    public static int currentPower = 10;

    @OnClick(R.id.left_left)
    public void leftLevel() {
        // Lower bound is 1; each step changes the samples pushed per timer tick by 10.
        if (setSpeed > 1) {
            setSpeed--;
            getSpeed(setSpeed);
            speedTv.setText("x" + setSpeed);
        }
    }

    @OnClick(R.id.left_right)
    public void leftRight() {
        // Upper bound is 5, matching the last case in getSpeed.
        if (setSpeed < 5) {
            setSpeed++;
            getSpeed(setSpeed);
            speedTv.setText("x" + setSpeed);
        }
    }

    @OnClick(R.id.detail_gain_layout)
    public void changePower() {
        // An odd playCount means replay is running; gain changes are refused then and only logged.
        if(playCount%2==1){
            Logger.t(TAG).e("正在播放ECG波形图不能无法修改增益");
            return;
        }
        if (currentPower == 10) {
            currentPower = 5;
            mGain.setText("5mm/mv");
        } else {
            currentPower = 10;
            mGain.setText("10mm/mv");
        }
        // Requests a redraw of the waveform after the gain change; postInvalidate is also safe to
        // call off the UI thread.
        ecgHeartDetailView.postInvalidate();
    }

    /**
     * Maps the speed step to samples per timer tick as 25 + 10 × (speed − 1): x1 gives 25 and x5
     * gives 65. At the 100 ms timer period that is 250 to 650 samples per second. Values outside
     * 1..5 fall back to 25.
     */
    void getSpeed(int speed) {
        switch (speed) {
            case 1:
                item_content = 25;
                break;
            case 2:
                item_content = 35;
                break;
            case 3:
                item_content = 45;
                break;
            case 4:
                item_content = 55;
                break;
            case 5:
                item_content = 65;
                break;
            default:
                item_content = 25;
                break;
        }
    }

    /**
     * Text views are looked up in every orientation. The arrows, normal panel and disease list are
     * looked up only when isLand is false, and updateView touches them only under the same
     * condition.
     */
    private void initTv() {
        mFrequencyTv = (TextView) findViewById(R.id.detail_frequency);
        mWalkspeed = (TextView) findViewById(R.id.detail_walkspeed);
        mGain = (TextView) findViewById(R.id.detail_gain);
        mHeartTv = (TextView) findViewById(R.id.ecg_detail_rate_value);
        mHrvTv = (TextView) findViewById(R.id.ecg_detail_hrv_value);
        mQtTv = (TextView) findViewById(R.id.ecg_detail_qt_value);
        if (!isLand) {
            mHrvImg = (ImageView) findViewById(R.id.ecg_detail_hrv_arrow_up);
            mQTImg = (ImageView) findViewById(R.id.ecg_detail_qt_arrow_up);
            mRateImg = (ImageView) findViewById(R.id.ecg_detail_rate_arrow_up);
            mNormalRel = (RelativeLayout) findViewById(R.id.detect_normal);
            diseaseListView = (RecyclerView) findViewById(R.id.ecg_detai_list);
        }
    }

    /**
     * Per-sample power values aligned index by index with filterSignals after trimming. It is
     * filled with 3000 when no powers are given, and getEcgRealViewData reads it with the same
     * cursor it uses for filterSignals.
     */
    int[] powers;

    /**
     * Resolves the record, sets the sampling-rate and scale labels, picks the three values, starts
     * waveform loading, and in portrait fills the value panels, description and disease list.
     */
    private void updateView() {

        long start = System.currentTimeMillis();
        Logger.t(TAG).e("-----updateView  == start = " + start);
        // The extra chooses the source: the detect screen's static unsaved record, or a database
        // lookup by the "flag" extra.
        isNotSave = getIntent().getBooleanExtra("isNotSave", false);
        if (isNotSave) {
            ecgResult = EcgDetectG01Activity.notSaveEcgResultSql;
        } else {
            String flag = getIntent().getStringExtra("flag");
            Logger.t(TAG).e("获取ECG数据 flag = " + flag);
            ecgResult = SqlHelperUtil.getInstance().getEcgResultFormFlag(flag);
        }

        ecgType = SpUtil.getInt(mContext, "ecg_function_int", 0);

        // A missing record leaves every label and the waveform at their layout defaults.
        if (ecgResult == null) {
            return;
        }
        // Computed before updateFilterSign, because trimming in setEcgFilterView depends on it.
        filterSignals_6S = FILTERSIGNALS_SECOND * ecgResult.getDrawfrequency();

        Logger.t(TAG).e("-----updateView  == ecgResult = " + ecgResult.toString() + " -- type = " + ecgType);

        //固定hz
        switch (ecgType) {
            // Types 5, 6 and 8 show a fixed 512Hz and type 9 a fixed 500Hz; any other type shows
            // the record's own draw frequency.
            case 5:
            case 6:
            case 8:
                mFrequencyTv.setText("512Hz");
                break;
            case 9:
                mFrequencyTv.setText("500Hz");
                break;
            default:
                mFrequencyTv.setText(ecgResult.getDrawfrequency() + "Hz");
                break;
        }

        // The scale labels are reset to 25mm/s and 10mm/mv on each call.
        mWalkspeed.setText("25mm/s"); //横向放大倍数
        mGain.setText("10mm/mv"); //纵向放大倍数

        // An average heart rate of 0 makes the code take the last entry of each per-detection
        // array instead of the averages. A null or empty array leaves the field default for that
        // value (rate 0, QT 0, HRV -1).
        if (ecgResult.getAveHeart() == 0) {

            int[] heart = ecgResult.getEcgDetectHearts();
            int[] qts = ecgResult.getEcgDetectQtcs();
            int[] hrvs = ecgResult.getEcgDetectHrvs();

            if (heart != null && heart.length > 0) {
                rateValue = heart[heart.length - 1];
            }
            if (qts != null && qts.length > 0) {
                qtValue = qts[qts.length - 1];
            }
            if (hrvs != null && hrvs.length > 0) {
                hrvValue = hrvs[hrvs.length - 1];
            }
        } else {
            rateValue = ecgResult.getAveHeart();
            qtValue = ecgResult.getAveQT();
            hrvValue = ecgResult.getAveHrv();
        }
        // Runs in both orientations, before the portrait-only panels; when a download is needed it
        // returns before the data arrives.
        updateFilterSign();

        if (!isLand) {
            vRisks = findViewById(R.id.vRisks);
            vRisks.setVisibility(View.GONE);
            // Placeholder values show "--" with the unit and hide the arrow; only real values
            // reach the arrow methods.
            if (rateValue == -1 || rateValue == 0) {
                mHeartTv.setText("--" + mStrTime);
                mRateImg.setVisibility(View.GONE);
            } else {
                mHeartTv.setText(rateValue + mStrTime);
                updateRateArrow(rateValue);
            }

            if (qtValue == -1 || qtValue == 0) {
                mQtTv.setText("--" + mStrMsec);
                mQTImg.setVisibility(View.GONE);
            } else {
                mQtTv.setText(qtValue + mStrMsec);
                updateQTArrow(qtValue);
            }

            // Unlike rate and QT, HRV treats 255 rather than 0 as missing, so an HRV of 0 is shown
            // as a number.
            if (hrvValue == -1 || hrvValue == 255) {
                mHrvTv.setText("--" + mStrMsec);
                mHrvImg.setVisibility(View.GONE);
            } else {
                mHrvTv.setText(hrvValue + mStrMsec);
                updateHRVArrow(hrvValue);
            }
            int[] result8 = ecgResult.getResult8();
            Logger.t(TAG).i("updateSpo2hView: result8=" + Arrays.toString(result8));
            // Uses the stored average heart rate, not rateValue. A record whose values came from
            // the per-detection arrays has average 0 and so gets the no-result text.
            desTv.setText(getDesText(ecgResult.getAveHeart()));

            // Fills diseaseListData, which onRepo and the list click handler read later.
            updateDisease(result8);
        }
        long end = System.currentTimeMillis();
        Logger.t(TAG).e("-----updateView  == end = " + end + " SUB TIME = " + (end - start));

    }

    /**
     * 心电原始波形数据解析，本地没有时从服务器下载
     */
    private void updateFilterSign() {
        // This local array shadows the field; the field is only assigned inside setEcgFilterView.
        int[] filterSignals = ecgResult.getFilterSignals();
        Logger.t(TAG).d("ECG 波形数据 FilterSignals = " + Arrays.toString(filterSignals));
        Logger.t(TAG).d("ECG 波形数据 ecgResult = " + ecgResult.toString());
        String[] maxpower = ecgResult.getMaxpower();

        // No stored samples: the progress bar is shown and the data is fetched from the server by
        // request id.
        if (filterSignals == null || filterSignals.length == 0) {
            progressBar.setVisibility(View.VISIBLE);
            int filterCount = ecgResult.getFilterCount();
            String requestId = ecgResult.getRequestId();
            // A download is attempted only when filterCount is not -1 and the request id is
            // non-empty.
            if (filterCount != -1) {
                if (!TextUtils.isEmpty(requestId)) {
                    Subscriber<TEcgOrginG> subscriber = new Subscriber<TEcgOrginG>() {
                        @Override
                        public void onCompleted() {
                            Logger.t(TAG).i("onCompleted");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are logged, the progress bar is hidden and the no-data tip is shown.
                            Logger.t(TAG).i("onError");
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(mContext, mNoData, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(TEcgOrginG tEcgOrginG) {
                            String[] originWithPowerSignals = tEcgOrginG.getFilterSignals();
                            progressBar.setVisibility(View.GONE);
                            Logger.t(TAG).i("originWithPowerSignals=" + Arrays.toString(originWithPowerSignals));
                            // The whole array is tested as one string. If any entry contains "$",
                            // every entry is parsed as "wave$power"; otherwise each entry gets a
                            // fixed power of 20.
                            final boolean isTYPE6 = Arrays.toString(originWithPowerSignals).contains("$");

                            if (originWithPowerSignals != null) {
                                // The "wave$power" strings are kept as maxpower, which the
                                // local branch below splits again on the next open.
                                String[] mMaxpowerStr = originWithPowerSignals.clone();
                                // Example: "812$3100" sets signals[i] to getInterValue("812") and
                                // powers[i] to getInterValue("3100"). An entry without a second
                                // field keeps 0 in both int arrays and null in both string arrays.
                                int[] signals = new int[originWithPowerSignals.length];
                                int[] powers = new int[originWithPowerSignals.length];
                                String[] mFilterSignalStr = new String[originWithPowerSignals.length];
                                String[] mPowersStr = new String[originWithPowerSignals.length];
                                for (int i = 0; i < originWithPowerSignals.length; i++) {
                                    if (isTYPE6) {
                                        String current = originWithPowerSignals[i];
                                        String[] split = current.split("\\$");
                                        if (split.length >= 2) {
                                            mFilterSignalStr[i] = split[0];
                                            mPowersStr[i] = split[1];
                                            signals[i] = BaseUtil.getInterValue(split[0]);
                                            powers[i] = BaseUtil.getInterValue(split[1]);// 最大功率值
                                        }
                                    } else {
                                        // A plain entry "812" is stored as maxpower "812$20", so
                                        // the local branch later reads the power back as 20.
                                        mFilterSignalStr[i] = originWithPowerSignals[i];
                                        mPowersStr[i] = "20";
                                        mMaxpowerStr[i] = originWithPowerSignals[i] + "$20";
                                        signals[i] = BaseUtil.getInterValue(originWithPowerSignals[i]);
                                        powers[i] = 20;
                                    }
                                }
                                // Writes the maxpower strings, the JSON of the wave strings and
                                // the sample count into the record and saves it before drawing.
                                ecgResult.setMaxpower(mMaxpowerStr);
                                ecgResult.setFilterSignals(new Gson().toJson(mFilterSignalStr));
                                ecgResult.setFilterCount(originWithPowerSignals.length);
                                ecgResult.save();
                                // The downloaded samples go through the same trimming as local
                                // ones.
                                setEcgFilterView(signals, powers);
                            }
                        }

                    };
                    // Starts the download; the waveform is drawn only from onNext, and onError
                    // shows the no-data toast instead.
                    CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).downloadEcgFilterDataG(requestId, subscriber);
                }
            }
        } else {
            // 每项格式为 "波形值$最大功率值"
            int[] powers = new int[maxpower.length];
            // Each maxpower entry is split on "$" and its second field parsed as an integer.
            // Entries without a second field, or that fail to parse, leave power 0 at that index.
            for (int i = 0; i < maxpower.length; i++) {
                String[] split = maxpower[i].split("\\$");
                try {
                    if (split.length >= 2) {
                        powers[i] = Integer.valueOf(split[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Local samples and parsed powers are trimmed and drawn the same way as downloaded
            // ones.
            setEcgFilterView(filterSignals, powers);
            return;
        }
    }

    /**
     * Stores the trimmed waveform and powers in the fields used by playback and hands them to the
     * view. Example: 4500 samples with filterSignals_6S = 1500 keeps indices 1500..4499, i.e. 3000
     * samples.
     */
    private void setEcgFilterView(int[] fsOld, int[] maxpower) {

        if (fsOld.length > filterSignals_6S) {
            filterSignals = new int[fsOld.length - filterSignals_6S];
            for (int i = filterSignals_6S; i < fsOld.length; i++) {
                filterSignals[i - filterSignals_6S] = fsOld[i];
            }//去掉前6s数据
        } else {
            // A waveform not longer than the trim count is kept whole, untrimmed.
            filterSignals = fsOld;
        }

        if (maxpower == null) {
            powers = new int[filterSignals.length];
            // With no powers supplied, every sample gets power 3000.
            Arrays.fill(powers, 3000);
        } else {
            if (maxpower.length > filterSignals_6S) {
                // Powers are trimmed by the same count, so index i in powers and filterSignals
                // refers to the same sample.
                powers = new int[maxpower.length - filterSignals_6S];
                for (int i = filterSignals_6S; i < fsOld.length; i++) {
                    powers[i - filterSignals_6S] = maxpower[i];
                }//去掉前6s数据
            } else {
                powers = maxpower;
            }
        }

        // The no-data text replaces the menu and report bar when the kept waveform is not longer
        // than filterSignals_6S; with 250 Hz that means 1500 samples or fewer remain.
        if (filterSignals.length <= filterSignals_6S) {
            mMenu.setVisibility(View.GONE);
            mBottomRepo.setVisibility(View.GONE);
            mEcgText.setVisibility(View.VISIBLE);
        } else {
            mMenu.setVisibility(View.VISIBLE);
            mBottomRepo.setVisibility(View.VISIBLE);
            mEcgText.setVisibility(View.GONE);
        }
        // Landscape always hides the report bar, whatever the data length.
        if (isLand) {
            mBottomRepo.setVisibility(View.GONE);
        }
        // The view also receives the record's ecg model and type alongside samples and powers.
        ecgHeartDetailView.setData(filterSignals, powers, ecgResult.getEcgmodel(), ecgResult.type);
        ecgHeartDetailView.invalidate();
    }

    @OnClick({R.id.tv_ecg_detail_repo_tip, R.id.tv_ecg_detail_repo})
    public void onRepo() {
        if (playCount % 2 == 1) {
            Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
            return;
        }
        String edbFlag = ecgResult.getEDBFlag();
        String diseaseStr;
        int[] result8 = ecgResult.getResult8();
        if (result8 != null && mNormalRel.getVisibility() == View.GONE) {
            diseaseStr = getDiseaStr(result8, diseaseListData);
            Logger.t(TAG).e("result8 = " + Arrays.toString(result8) + " diseaseStr = " + diseaseStr);
        } else {
            diseaseStr = desTv.getText().toString();
            Logger.t(TAG).e("diseaseStr = " + diseaseStr);
        }
        Intent i = new Intent(this, EcgRepoG01Activity.class);
        i.putExtra("isNotSave", isNotSave);
        i.putExtra("flag",edbFlag);
        i.putExtra("disease",diseaseStr);
        i.putExtra("date",date);
        i.putExtra("isType6",false);
        startActivity(i);
    }

    private void updateRateArrow(int rate) {
        // Below 60 shows the low arrow, above 100 the high arrow; 60..100 hides it.
        if (rate < 60) {
            mRateImg.setVisibility(View.VISIBLE);
            mRateImg.setImageResource(R.drawable.ecg_detail_item_low);
        } else if (rate > 100) {
            mRateImg.setVisibility(View.VISIBLE);
            mRateImg.setImageResource(R.drawable.ecg_detail_item_high);
        } else {
            mRateImg.setVisibility(View.GONE);
        }
    }

    private void updateHRVArrow(int hrv) {
        // Negative values hide the arrow. 255 never arrives here because updateView shows the
        // placeholder for it.
        if (hrv < 0) {  //收到255 会显示 --
            mHrvImg.setVisibility(View.GONE);
        } else if (hrv > 230) {
            mHrvImg.setVisibility(View.VISIBLE);
            mHrvImg.setImageResource(R.drawable.ecg_detail_item_high);
        } else {
            mHrvImg.setVisibility(View.GONE);
        }

    }

    private void updateQTArrow(int qt) {
        // Below 300 shows the low arrow, above 450 the high arrow; 300..450 hides it.
        if (qt < 300) {
            mQTImg.setVisibility(View.VISIBLE);
            mQTImg.setImageResource(R.drawable.ecg_detail_item_low);
        } else if (qt > 450) {
            mQTImg.setVisibility(View.VISIBLE);
            mQTImg.setImageResource(R.drawable.ecg_detail_item_high);
        } else {
            mQTImg.setVisibility(View.GONE);
        }
    }

    /**
     * Called only in portrait from initData. Each panel is null-checked before the listener is
     * attached, and all three route to onClick.
     */
    public void setOnClick() {
        RelativeLayout mHeartRl = (RelativeLayout) findViewById(R.id.ecg_detail_rate);
        RelativeLayout mHrvRl = (RelativeLayout) findViewById(R.id.ecg_detail_hrv);
        RelativeLayout mQTRl = (RelativeLayout) findViewById(R.id.ecg_detail_qt);
        if (mHeartRl != null) {
            mHeartRl.setOnClickListener(this);
        }
        if (mHrvRl != null) {
            mHrvRl.setOnClickListener(this);
        }
        if (mQTRl != null) {
            mQTRl.setOnClickListener(this);
        }

    }

    @OnClick(R.id.left_stop)
    public void onStop(View view) {
        playCount = 0;
        laster = 0;
        isStop = true;
        playView.setImageResource(R.drawable.ecg_detail_record_play);
        Logger.t(TAG).i("stop");
        ecgHeartDetailView.setRecode(false);
        mProgressBar.setProgress(0);
        clearTimeUi();
    }

    /**
     * Read cursor into filterSignals for replay. Because it is static, every instance in the
     * process shares it and it survives recreation; onStop and the end of data set it back to 0.
     */
    static int laster = 0;

    private void clearTimeUi() {
        // Cancels and drops the timer so that starting replay again never leaves two timers
        // feeding the view.
        if (timerUI != null) {
            timerUI.cancel();
            timerUI = null;
        }
    }

    /**
     * Counts play/pause presses: odd while running, even while paused. onStop and the end of data
     * reset it to 0.
     */
    int playCount = 0;

    @OnClick(R.id.left_play)
    public void onPlay() {
        // Without data the press only shows the no-data toast and playCount is not touched.
        if (filterSignals != null && filterSignals.length > 0) {
            Logger.t(TAG).i("onPlay: filterSignals=" + filterSignals.length);
            playCount++;
            Logger.t(TAG).i("play  playCount++ = " + playCount);
            if (playCount == 1) {
                // Only the first press after a reset switches the view into record mode; later
                // resumes keep that mode.
                ecgHeartDetailView.setRecode(true);
            }
            if (playCount % 2 == 1) {
                playView.setImageResource(R.drawable.ecg_detail_record_pause);
                clearTimeUi();
                timerUI = new Timer();
                TimerTask itemTask = new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so each tick posts its
                        // work to the UI thread, where it updates the view and the progress bar.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                EcgData ecgRealViewData = getEcgRealViewData(item_content);
                                if (ecgRealViewData == null) {
                                    playCount = 0;
                                    Logger.t(TAG).i("cancle null playCount = " + playCount);
                                    // This cancel belongs to the enclosing TimerTask and ends the
                                    // ticks; the Timer itself stays in timerUI until clearTimeUi
                                    // runs.
                                    cancel();
                                    isStop = true;
                                    laster = 0;
                                } else {
                                    int[] data = ecgRealViewData.getEcgData();
                                    int[] powers = ecgRealViewData.getPowerData();
                                    if (data == null || data.length == 0) {
                                        playCount = 0;
                                        Logger.t(TAG).i("cancle playCount = " + playCount);
                                        cancel();
                                        isStop = true;
                                        laster = 0;
                                    } else {
                                        ecgHeartDetailView.changeData(data, powers);
                                        Logger.t(TAG).i("run playCount = " + playCount);
                                        isStop = false;
                                    }

                                }

                            }
                        });
                    }
                };
                // The first window arrives after 1000 ms, then one every 100 ms.
                timerUI.schedule(itemTask, 1000, 100);
            } else {
                // Pausing sets isStop to false, so orientation changes and disease-list clicks
                // stay refused until stop or the end of data.
                isStop = false;
                clearTimeUi();
                playView.setImageResource(R.drawable.ecg_detail_record_play);
                Logger.t(TAG).i("run isStop playCount = " + playCount);
            }
        } else {
            Toast.makeText(mContext, mNoData, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Samples per timer tick, set by getSpeed; 25 matches speed step 1.
     */
    int item_content = 25;

    /**
     * Copies the next contentNumber samples and powers starting at laster and advances it.
     * Example: with 3000 samples, laster 500 and a window of 25, it copies 500..524, moves laster
     * to 525 and sets progress to 525 × 100 / 3000 = 17. A window is returned only while more than
     * laster + contentNumber samples exist; otherwise the play icon is restored and null returned,
     * which the timer treats as the end.
     */
    private EcgData getEcgRealViewData(int contentNumber) {
        if (filterSignals != null) {
            if (filterSignals.length > laster + contentNumber) {
                int[] env = new int[contentNumber];
                int[] powers = new int[contentNumber];

                for (int i = laster; i < laster + contentNumber; i++) {
                    env[i - laster] = filterSignals[i];
                    powers[i - laster] = this.powers[i];
                }

                laster += contentNumber;

                mProgressBar.setProgress(laster * 100 / filterSignals.length);
                return new EcgData(env, powers);
            } else {
                playView.setImageResource(R.drawable.ecg_detail_record_play);
            }

        }
        return null;
    }


    /**
     * True while stopped or after the data ran out; onLand, the back handlers and list clicks
     * require it.
     */
    boolean isStop = true;

    /**
     * 横竖屏切换
     */
    @OnClick(R.id.left_land)
    public void onLand() {
        Logger.t(TAG).i("onLand: filterSignals=" + (filterSignals == null ? 0 : filterSignals.length));
        if (filterSignals != null && filterSignals.length > 0) {
            if (isStop) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
                    isLand = false;
                    mProgressBar.setProgress(0);
                    ecgHeartDetailView.setCount(1000);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isLand = true;
                    mProgressBar.setProgress(0);
                    ecgHeartDetailView.setCount(2000);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, mNoData, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    @OnClick(R.id.head_back)
    public void back() {
        if (!isLand) {
            onStop(null);
            finish();
        } else {
            if (isStop) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
                    isLand = false;
                    mProgressBar.setProgress(0);
                    ecgHeartDetailView.setCount(1000);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
            }else {
                Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        if (!isLand) {
            onStop(null);
            finish();
        } else {
            if (isStop) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//横屏
                    isLand = false;
                    mProgressBar.setProgress(0);
                    ecgHeartDetailView.setCount(1000);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }

            }else {
                Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onClick(View v) {
        // Refused during replay. The intent is built before the switch, and a placeholder value
        // for the tapped panel returns without starting it.
        if (playCount % 2 == 1) {//正在播放ECG波形图不能进行操作
            Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
            return;
        }
        int id = v.getId();
        Intent intent = new Intent(this, EcgGloassaryActivity.class);
        switch (id) {
            case R.id.ecg_detail_rate:
                intent.putExtra("type", 1);
                intent.putExtra("value", rateValue);
                if (rateValue == -1 || rateValue == 0) {
                    return;
                }
                break;
            case R.id.ecg_detail_hrv:
                intent.putExtra("type", 2);
                intent.putExtra("value", hrvValue);
                if (hrvValue == -1 || hrvValue == 255) {
                    return;
                }
                break;
            case R.id.ecg_detail_qt:
                intent.putExtra("type", 3);
                intent.putExtra("value", qtValue);
                if (qtValue == -1 || qtValue == 0) {
                    return;
                }
                break;

        }
        startActivity(intent);
    }

    private String getDesText(int rate) {
        // A rate of -1 or 0 gives the no-result text; otherwise above 100 is high, below 60 low,
        // and 60..100 normal.
        if (rate == -1 || rate == 0) {
            return unNormalStr;
        }
        if (rate > 100) {
            return heartRateHight;
        } else if (rate < 60) {
            return heartRateLow;
        } else {
            return normalStr;
        }
    }

    /**
     * Builds a comma-joined list of disease titles from result8, keeping the trailing comma. The
     * list argument only decides the normal fallback. Example: a filtered code 213 gives 213 / 10
     * = 21, the ventricular premature contraction title, followed by ",".
     */
    private String getDiseaStr(int[] results, List<Integer> disease) {
        if (disease == null || disease.isEmpty()) {
            return mContext.getString(R.string.ai_ecg_test_normal_tip);
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < results.length; i++) {
            int[] diseaseArr = BaseUtil.getDiseaseArr(results[i], i);
            for (int j = 0; j < diseaseArr.length; j++) {
                if (BaseUtil.fliterDisease(diseaseArr[j])) {
                    int currentRoom = diseaseArr[j] / 10;
                    buf.append(getType2String(currentRoom));
                    buf.append(",");
                }
            }
        }
        return buf.toString();
    }

    /**
     * Category codes built by updateDisease; null until it runs, which getDiseaStr treats as
     * normal.
     */
    List<Integer> diseaseListData;

    /**
     * Expands each result8 entry, together with its index, into codes through
     * BaseUtil.getDiseaseArr, keeps those passing fliterDisease, and stores code / 10 as the
     * category. No kept codes means the normal panel is shown instead of the list.
     */
    private void updateDisease(int[] results) {
        if (results == null || results.length == 0) {
            diseaseListView.setVisibility(View.GONE);
            mNormalRel.setVisibility(View.VISIBLE);
            return;
        }
        mNormalRel.setVisibility(View.GONE);
        diseaseListView.setVisibility(View.VISIBLE);
        diseaseListData = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            int[] diseaseArr = BaseUtil.getDiseaseArr(results[i], i);
            for (int j = 0; j < diseaseArr.length; j++) {
                if (BaseUtil.fliterDisease(diseaseArr[j])) {
                    // Duplicates are kept, so the same category can appear more than once in the
                    // list.
                    diseaseListData.add(diseaseArr[j] / 10);
                }
            }
        }
        Logger.t(TAG).i("updateDisease: result=" + Arrays.toString(results));
        for (int i = 0; i < diseaseListData.size(); i++) {
            Logger.t(TAG).i("updateDisease: result=" + String.valueOf(diseaseListData.get(i)));
        }
        if (!diseaseListData.isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            // Disables the layout manager's own scrolling and gives the adapter this screen as its
            // item callback.
            layoutManager.setCanScroolList(false);
            diseaseListView.setLayoutManager(layoutManager);
            EcgGloassAdapter itemAdapter = new EcgGloassAdapter(mContext, diseaseListData);
            itemAdapter.setItemOnclick(this);
            diseaseListView.setFocusable(false);
            diseaseListView.setHasFixedSize(true);
            diseaseListView.setAdapter(itemAdapter);
            diseaseListView.setItemAnimator(new DefaultItemAnimator());
            itemAdapter.notifyDataSetChanged();
        } else {
            diseaseListView.setVisibility(View.GONE);
            mNormalRel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void OnRecycleViewClick(int position) {
        // Opens the glossary with the list category as the type and a value of 0; refused unless
        // replay is stopped.
        if (isStop) {
            Integer category = diseaseListData.get(position);
            Intent intent = new Intent(this, EcgGloassaryActivity.class);
            intent.putExtra("type", category);
            intent.putExtra("value", 0);
            startActivity(intent);
        } else {
            Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the speed step is saved; the replay cursor survives recreation because it is
        // static.
        outState.putInt("setSpeed", setSpeed);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reapplies the window size and label, since getSpeed and the text are not otherwise
        // refreshed after recreation.
        setSpeed = savedInstanceState.getInt("setSpeed");
        getSpeed(setSpeed);
        speedTv.setText("x" + setSpeed);
    }

    /**
     * Maps a category (code / 10) to its localized title; any category not listed returns an empty
     * string.
     */
    private String getType2String(int type) {
        String typeStr = "";
        switch (type) {
            case 11:
                typeStr = mContext.getResources().getString(R.string.ai_sinus_tachycardia_title);
                break;
            case 12:
                typeStr = mContext.getResources().getString(R.string.ai_sinus_bradycardia_title);
                break;
            case 13:
                typeStr = mContext.getResources().getString(R.string.ai_sinus_arrhythmia_title);
                break;
            case 14:
                typeStr = (mContext.getResources().getString(R.string.ai_sinus_arrest_title));
                break;
            case 21:
                typeStr = mContext.getResources().getString(R.string.ai_ventricular_premature_contraction_title);
                break;
            case 22:
                typeStr = mContext.getResources().getString(R.string.ai_bigeminy_title);
                break;
            case 23:
                typeStr = mContext.getResources().getString(R.string.ai_trigeminy_title);
                break;
            case 33:
                typeStr = mContext.getResources().getString(R.string.ai_paroxysmal_ventricular_tachycardia_title);
                break;
            case 34:
                typeStr = mContext.getResources().getString(R.string.ai_atrial_flutter_title);
                break;
            case 42:
                typeStr = mContext.getResources().getString(R.string.ai_ventricular_flutter_title);
                break;
            case 52:
                typeStr = mContext.getResources().getString(R.string.ai_myocardialz_ischemia_title);
                break;
            case 63:
                typeStr = mContext.getResources().getString(R.string.ai_ventricular_escape_title);
                break;
            case 64:
                typeStr = mContext.getResources().getString(R.string.ai_atrial_escape_title);
                break;
        }
        return typeStr;
    }
}
