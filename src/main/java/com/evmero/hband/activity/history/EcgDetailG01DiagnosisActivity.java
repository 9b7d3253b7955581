/*
 * Shows one saved ECG diagnosis record in detail and replays its waveform. updateView loads the
 * record, either from EcgDetectG01Activity.notSavedEcgDiagnosisSql or from the database by the
 * "flag" extra. It then fills the rate, QT and HRV values with arrows, the disease list, a
 * six-axis radar chart and a ranked list of 32 risks. Waveform samples come from the record, or
 * are downloaded, saved back to the record and then shown. Either way they pass through
 * setEcgFilterView into the fields filterSignals and powers. A Timer reads those fields in slices,
 * starting at the static cursor laster, and playCount and isStop gate rotation, navigation, gain
 * changes and opening other screens while a replay is active.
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
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnRecycleViewClickCallback;
import com.evmero.hband.activity.connected.detect.EcgDetectG01Activity;
import com.evmero.hband.adapter.EcgDiagnosisAdapter;
import com.evmero.hband.adapter.EcgGloassAdapter;
import com.evmero.hband.adapter.LinearLayoutManager;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.TEcgOrginG;
import com.evmero.hband.modle.EcgData;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.RadarMapData;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.EcgHeartDetailViewG01;
import com.evmero.hband.view.RadarMapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class EcgDetailG01DiagnosisActivity extends BaseActivity implements View.OnClickListener, OnRecycleViewClickCallback {

    private static final String TAG = EcgDetailG01DiagnosisActivity.class.getSimpleName();
    @BindView(R.id.ecg_detail_progress)
    ProgressBar mProgressBar;
    @BindString(R.string.command_nodata)
    String mNoData;
    @BindString(R.string.ai_ecg_bpm)
    String mStrTime;
    @BindString(R.string.ai_msec)
    String mStrMsec;
    @BindString(R.string.ai_heart_rate_low)
    String heartRateLow;
    @BindString(R.string.ai_heart_rate_hight)
    String heartRateHight;
    @BindString(R.string.ai_ecg_test_noresult_tip)
    String unNormalStr;
    @BindString(R.string.ai_ecg_test_normal_new_tip)
    String normalStr;
    @BindString(R.string.ai_ecg_detail_title)
    String headEcg;
    @BindString(R.string.ai_no_ecg_singal_data_tip)
    String noEcgSignal;

    /**
     * Points at this activity so the anonymous callbacks below can build Toasts and Intents
     * without qualifying the outer instance.
     */
    Context mContext = this;
    @BindView(R.id.ecg_list_ecgresult_g01)//视图容器
    EcgHeartDetailViewG01 ecgHeartDetailView;

    /**
     * Looked up by initTv, not by view binding; the rate, QT and HRV text views are found in both
     * orientations.
     */
    private TextView mFrequencyTv, mWalkspeed, mGain, mHeartTv, mHrvTv, mQtTv;
    /**
     * Only looked up when isLand is false at the time initTv runs, so these stay null in a
     * landscape-only setup.
     */
    private ImageView mHrvImg, mQTImg, mRateImg;
    private RelativeLayout mNormalRel;
    /**
     * Samples being replayed, after setEcgFilterView has dropped the leading filterSignals_6S
     * samples; null until the waveform is loaded locally or downloaded. onPlay and onLand refuse
     * to act while it is null or empty.
     */
    private int[] filterSignals;
    /**
     * Power values that run parallel to filterSignals and are sliced with the same index in
     * getEcgRealViewData.
     */
    private int[] powers;
    /**
     * Count of leading samples skipped before display, set in updateView as draw frequency times
     * FILTERSIGNALS_SECOND; for example 250 Hz gives 250 * 6 = 1500 samples.
     */
    int filterSignals_6S = 0;
    int FILTERSIGNALS_SECOND = 6;
    /**
     * Tracks the layout in use; it decides whether portrait-only views are filled and whether the
     * report bar may show.
     */
    boolean isLand = false;
    @BindView(R.id.detail_result_des)
    TextView desTv;
    /**
     * Replay speed step, kept between 1 and 5 by leftLevel and leftRight and saved across
     * recreation in onSaveInstanceState.
     */
    int setSpeed = 1;
    EcgDiagnosisSql ecgDiagnosisSql = null;

    /**
     * Values -1 and 0 mean there is no heart rate: the screen shows "--" and the glossary click is
     * ignored.
     */
    int rateValue = 0;
    /**
     * Starts at -1, meaning no value; -1 and 255 both count as missing HRV for display and
     * glossary clicks.
     */
    int hrvValue = -1;
    /**
     * Values -1 and 0 mean there is no QT value, as for rateValue.
     */
    int qtValue = 0;

    private RecyclerView diseaseListView;
    List<Integer> diseaseListData;

    private RadarMapView radarMapView;//雷达视图

    private int ecgType = 0;
    private boolean isNotSave = false;
    /**
     * Static, so the chosen gain of 10 or 5 mm/mV outlives this activity instance; changePower
     * switches between the two.
     */
    public static int currentPower = 10;
    /**
     * Number of samples handed to the waveform view on each 100 ms timer tick; getSpeed sets it
     * from setSpeed.
     */
    int item_content = 25;
    String date, mFileNameShare;

    @BindView(R.id.ecg_detail_play)
    ImageView playView;
    ImageView screenImg;
    int playCount = 0;//点击播放计数器,偶数是点击暂停,基数是点击播放
    /**
     * Cleared while a replay is running or paused, so onLand, back navigation and disease clicks
     * are refused until the stop button or the end of the data sets it again.
     */
    boolean isStop = true;//是否停止播放心电数据


    /**
     * The single replay timer; clearTimeUi cancels and nulls it before a new one is created, so
     * two timers never feed the view at once.
     */
    Timer timerUI;

    RecyclerView rvEcgRisk32;
    TextView tvEcgDiagnosisRiskAssessment;
    private EcgDiagnosisAdapter adapter = null;
    View vRisks;
    @BindView(R.id.ivExpand)
    ImageView ivExpand;
    /**
     * Selects whether the risk list shows all entries or only the top three; it also picks the
     * expand or collapse icon.
     */
    boolean isExpand = false;
    int bpHeadBackColor;

    @Override
    public View initVew() {
        // Inflated without a parent; BaseActivity is left to attach the returned view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_detail_ecg_g01, null);
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the skin header colour read in initData to the status bar each time the screen
        // returns to the foreground.
        BaseUtil.setWindowStatusColor(this, bpHeadBackColor);
    }

    @Override
    public void initData() {
        mFileNameShare = new FileUtilQ(mContext).get_pack_files_hbands_share_jpeg();
        initHeadView(headEcg);
        initTv();
        bpHeadBackColor = SkinResourcesUtils.getColor(R.color.ecg_color_them_head);
        mHeadLayout.setBackgroundColor(bpHeadBackColor);
        // Starts hidden; updateFilterSign shows it again when the waveform must be downloaded.
        progressBar.setVisibility(View.GONE);
        // The requested orientation, not the measured one, decides the layout: portrait draws 1000
        // points across the view and landscape draws 2000.
        int orientation = getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//竖屏
            headLayout.setVisibility(View.VISIBLE);
            setOnClick();
            isLand = false;
            ecgHeartDetailView.setCount(1000);
            ivExpand.setVisibility(View.VISIBLE);
            ivExpand.setImageResource(isExpand ? R.drawable.iv_unexpand : R.drawable.iv_expand);
        } else {
            headLayout.setVisibility(View.GONE);
            ivExpand.setVisibility(View.GONE);
            isLand = true;
            ecgHeartDetailView.setCount(2000);
        }
        // Runs last, because updateView writes into the views that initTv and the head setup have
        // just looked up.
        updateView();
    }

    @BindView(R.id.history_ecg_head)
    RelativeLayout headLayout;

    @BindView(R.id.menus)
    RelativeLayout mMenu;

    @OnClick(R.id.ecg_detail_speed_menu1)
    public void leftLevel() {
        // Lower bound of the speed range; at x1 the tap does nothing.
        if (setSpeed <= 1) {
            return;
        }
        setSpeed--;
        // Converts the step into a slice size; for example, step 3 gives 45 samples per 100 ms
        // tick, about 450 samples per second.
        getSpeed(setSpeed);
        speedTv.setText("x" + setSpeed);

    }

    @OnClick(R.id.ecg_detail_speed_menu2)
    public void leftRight() {
        // Upper bound of the speed range; at x5 the tap does nothing.
        if (setSpeed >= 5) {
            return;
        }
        setSpeed++;
        getSpeed(setSpeed);
        speedTv.setText("x" + setSpeed);
    }


    /**
     * Index of the next sample that getEcgRealViewData will hand out. It is static, so it is
     * shared by every instance; stop, the end of data and an empty slice reset it to 0.
     */
    static int laster;

    @BindView(R.id.progress)
    ProgressBar progressBar;


    @OnClick(R.id.ecg_detail_chg)
    public void changePower() {
        // An odd playCount means a replay is running, so the gain stays locked until it is paused
        // or stopped.
        if (playCount % 2 == 1) {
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
        // Requests a redraw after the gain changes; safe to call from any thread.
        ecgHeartDetailView.postInvalidate();
    }

    @BindString(R.string.ai_please_stop_replay)
    String mStrStopReplay;

    @BindView(R.id.view_bottom_repo)
    RelativeLayout mBottomRepo;

    @BindView(R.id.no_ecg_text)
    TextView mEcgText;

    @BindView(R.id.ecg_detail_speed_tv)
    TextView speedTv;


    /**
     * Maps speed to samples per tick as 25 + 10 * (speed - 1), so 1 gives 25 and 5 gives 65;
     * anything outside 1..5 falls back to 25.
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
        }
    }

    private void initTv() {
        mFrequencyTv = (TextView) findViewById(R.id.detail_frequency);
        mWalkspeed = (TextView) findViewById(R.id.detail_walkspeed);
        mGain = (TextView) findViewById(R.id.detail_gain);
        mHeartTv = (TextView) findViewById(R.id.ecg_detail_rate_value);
        mHrvTv = (TextView) findViewById(R.id.ecg_detail_hrv_value);
        mQtTv = (TextView) findViewById(R.id.ecg_detail_qt_value);
        // isLand still holds its previous value here, because initData assigns it only after
        // initTv returns.
        if (!isLand) {
            mHrvImg = (ImageView) findViewById(R.id.ecg_detail_hrv_arrow_up);
            mQTImg = (ImageView) findViewById(R.id.ecg_detail_qt_arrow_up);
            mRateImg = (ImageView) findViewById(R.id.ecg_detail_rate_arrow_up);
            mNormalRel = (RelativeLayout) findViewById(R.id.detect_normal);
            diseaseListView = (RecyclerView) findViewById(R.id.ecg_detai_list);
        }
    }

    private void updateView() {
        long start = System.currentTimeMillis();
        Logger.t(TAG).e("-----updateView  == start = " + start);
        // An unsaved record is read from a static field set by the detection screen; a saved one
        // is looked up in the database by its flag.
        isNotSave = getIntent().getBooleanExtra("isNotSave", false);
        if (isNotSave) {
            ecgDiagnosisSql = EcgDetectG01Activity.notSavedEcgDiagnosisSql;
        } else {
            String oldFlag = getIntent().getStringExtra("flag");
            Logger.t(TAG).e("获取ECG数据 flag = " + oldFlag);
            ecgDiagnosisSql = SqlHelperUtil.getInstance().getEcgDiagnosisFormFlag(oldFlag);

        }
        // With no record, every field keeps its default; filterSignals stays null, so Play and
        // rotate only show the no-data toast.
        if (ecgDiagnosisSql == null) return;

        // The device type stored in preferences can override the frequency label shown next.
        ecgType = SpUtil.getInt(mContext, "ecg_function_int", 0);
        // Must be set before updateFilterSign, because setEcgFilterView trims by this count.
        filterSignals_6S = ecgDiagnosisSql.getDrawfrequency() * FILTERSIGNALS_SECOND;
        Logger.t(TAG).e("-----updateView  == ecgResult = " + ecgDiagnosisSql.toString() + " -- type = " + ecgType);
        // Types 5, 6 and 8 always show 512 Hz and type 9 shows 500 Hz, whatever draw frequency the
        // record holds.
        if ((ecgType == 5) || (ecgType == 6) || (ecgType == 8)) {
            mFrequencyTv.setText("512Hz");
        } else if (ecgType == 9) {
            mFrequencyTv.setText("500Hz");
        } else {
            mFrequencyTv.setText(ecgDiagnosisSql.getDrawfrequency() + "Hz");
        }
        mWalkspeed.setText("25mm/s");
        mGain.setText("10mm/mv");
        //心率趋势数组
        if (ecgDiagnosisSql.getAveHeart() == 0) {
            int[] heart_trend = ecgDiagnosisSql.getEcgDetectHearts();
            int[] qt_trend = ecgDiagnosisSql.getEcgDetectQtcs();
            int[] hrv_trend = ecgDiagnosisSql.getEcgDetectHrvs();
            if (heart_trend != null && heart_trend.length > 0) {
                rateValue = heart_trend[heart_trend.length - 1];
            }
            if (qt_trend != null && qt_trend.length > 0) {
                qtValue = qt_trend[qt_trend.length - 1];
            }
            if (hrv_trend != null && hrv_trend.length > 0) {
                hrvValue = hrv_trend[hrv_trend.length - 1];
            }
        } else {
            rateValue = ecgDiagnosisSql.getAveHeart();
            qtValue = ecgDiagnosisSql.getQtTime();
            hrvValue = ecgDiagnosisSql.getAveHrv();
        }
        // May start an asynchronous download, so the code below does not wait for waveform data.
        updateFilterSign();

        //判断是否是竖列，如果是则刷新View
        if (!isLand) {
            vRisks = findViewById(R.id.vRisks);
            // Shows the value with an arrow only when one exists, otherwise "--" with the arrow
            // hidden.
            if (rateValue != -1 && rateValue != 0) {
                mHeartTv.setText(rateValue + mStrTime);
                updateRateArrow(rateValue);
            } else {
                mHeartTv.setText("--" + mStrTime);
                mRateImg.setVisibility(View.GONE);
            }
            if (qtValue != -1 && qtValue != 0) {
                mQtTv.setText(qtValue + mStrMsec);
                updateQTArrow(qtValue);
            } else {
                mQtTv.setText("--" + mStrMsec);
                mQTImg.setVisibility(View.GONE);
            }
            // For HRV, 255 is the missing marker instead of 0.
            if (hrvValue != -1 && hrvValue != 255) {
                mHrvTv.setText(hrvValue + mStrMsec);
                updateHRVArrow(hrvValue);
            } else {
                mHrvTv.setText("--" + mStrMsec);
                mHrvImg.setVisibility(View.GONE);
            }

            int[] result8 = ecgDiagnosisSql.getDiagnosis8IntArray();
            Logger.t(TAG).i("updateSpo2hView: result8=" + Arrays.toString(result8));
            // Passes the stored average, not rateValue, so a record whose average is 0 gets
            // unNormalStr even when rateValue came from the trend.
            desTv.setText(getDesText(ecgDiagnosisSql.getAveHeart()));

            // Also fills diseaseListData, which onRepo and OnRecycleViewClick read later.
            updateDisease(result8);

            RadarMapData data = new RadarMapData();

            //初始化雷达图
            List valuse = new ArrayList();
            valuse.add(ecgDiagnosisSql.getMyocarditisRisk() * 1.0d);
            valuse.add(ecgDiagnosisSql.getFatigueIndex() * 1.0d);
            valuse.add(ecgDiagnosisSql.getPressureIndex() * 1.0d);
            valuse.add(ecgDiagnosisSql.getAngioscleroticRisk() * 1.0d);
            valuse.add(ecgDiagnosisSql.getChdRisk() * 1.0d);
            valuse.add(ecgDiagnosisSql.getDiseaseRisk() * 1.0d);
            Logger.t("ECG多诊断解析").e("" + Arrays.toString(valuse.toArray()));
            data.setCount(6);
            data.setValuse(valuse);
            radarMapView = findViewById(R.id.chartView);
            radarMapView.setData(data);
            radarMapView.start();
            // Builds the 32-risk list, collapsed to three rows unless isExpand is set.
            loadECGDiagnosisRisk32();
        }

        long end = System.currentTimeMillis();
        Logger.t(TAG).e("-----updateView  == end = " + end + " SUB TIME = " + (end - start));
    }

    /**
     * 更新FilterSign
     */
    private void updateFilterSign() {
        // Local copy that shadows the field; the field is filled only through setEcgFilterView.
        int[] filterSignals = ecgDiagnosisSql.getFilterSignals();
        Logger.t(TAG).d("ECG 波形数据 FilterSignals = " + Arrays.toString(filterSignals));
        Logger.t(TAG).d("ECG 波形数据 ecgResult = " + ecgDiagnosisSql.toString());
        String[] maxpowers = ecgDiagnosisSql.getMaxpower();
        // An empty local waveform triggers the server download; the spinner stays until the
        // callback hides it.
        if (filterSignals == null || filterSignals.length == 0) {
            progressBar.setVisibility(View.VISIBLE);
            //如果为空,则线服务器端下载
            int filterCount = ecgDiagnosisSql.getFilterCount();
            String requestId = ecgDiagnosisSql.getRequestId();
            // Without a count or request id nothing can be fetched, so this returns and leaves the
            // spinner visible and the waveform empty.
            if (filterCount == -1 || TextUtils.isEmpty(requestId)) {
                return;
            } else {
                // Each callback hides the spinner; onNext also persists the download so a later
                // open takes the local branch.
                Subscriber<TEcgOrginG> subscriber = new Subscriber<TEcgOrginG>() {
                    @Override
                    public void onCompleted() {
                        Logger.t(TAG).i("onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.t(TAG).i("onError");
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(mContext, mNoData, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(TEcgOrginG result8Bean) {
                        // Each entry is either "signal$power" or a bare signal.
                        String[] originWithPowerSignals = result8Bean.getFilterSignals();
                        progressBar.setVisibility(View.GONE);
                        Logger.t(TAG).i("originWithPowerSignals=" + Arrays.toString(originWithPowerSignals));
                        // Checked once for the whole array, so if any entry has "$", every entry
                        // is split; an entry without "$" then leaves zeros and null strings in
                        // that slot. For example, "512$18" gives signal 512 and power 18.
                        boolean isHasPower = Arrays.toString(originWithPowerSignals).contains("$");
                        // A null response slips past the "$" check, because Arrays.toString prints
                        // "null", and is stopped here.
                        if (originWithPowerSignals != null) {
                            // maxpower keeps "signal$power" strings (a bare signal gets "$20"), while
                            // filterSignals stores only the signal parts as JSON. The local branch
                            // later splits maxpower to recover the powers. Saving here means the
                            // next open reads locally instead of downloading again.
                            String[] maxpowerStr = originWithPowerSignals.clone();
                            int[] filterSignals = new int[originWithPowerSignals.length];
                            int[] poswers = new int[originWithPowerSignals.length];
                            String[] filterStr = new String[originWithPowerSignals.length];
                            String[] powerStr = new String[originWithPowerSignals.length];
                            for (int i = 0; i < originWithPowerSignals.length; i++) {
                                if (isHasPower) {
                                    String[] split = originWithPowerSignals[i].split("\\$");
                                    if (split.length >= 2) {
                                        filterStr[i] = split[0];
                                        powerStr[i] = split[1];
                                        filterSignals[i] = BaseUtil.getInterValue(split[0]);
                                        poswers[i] = BaseUtil.getInterValue(split[1]);
                                    }
                                } else {
                                    filterStr[i] = originWithPowerSignals[i];
                                    powerStr[i] = "20";
                                    maxpowerStr[i] = originWithPowerSignals[i] + "$20";
                                    filterSignals[i] = BaseUtil.getInterValue(originWithPowerSignals[i]);
                                    poswers[i] = 20;
                                }
                            }
                            ecgDiagnosisSql.setMaxpower(maxpowerStr);
                            // Only the signal parts are stored, as a JSON string array; the powers
                            // stay inside the maxpower strings.
                            ecgDiagnosisSql.setFilterSignals(new Gson().toJson(filterStr));
                            // Records how many samples were saved.
                            ecgDiagnosisSql.setFilterCount(originWithPowerSignals.length);
                            ecgDiagnosisSql.save();
                            setEcgFilterView(filterSignals, poswers);
                        }
                    }
                };
                // Failures hide the progress bar and show the no-data message, and replay stays
                // unavailable.
                CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).downloadEcgFilterDataG(requestId, subscriber);
            }
        } else {
            //如果不为空，则直接解析从本地库取的FilterSignals
            int[] poswers = new int[maxpowers.length];
            // Recovers each power from the "signal$power" strings saved earlier; an entry without
            // "$" leaves 0.
            for (int i = 0; i < maxpowers.length; i++) {
                String[] split = maxpowers[i].split("\\$");
                try {
                    if (split.length >= 2) {
                        // A non-numeric power throws NumberFormatException, which the catch below
                        // swallows, leaving 0 in that slot.
                        poswers[i] = Integer.valueOf(split[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            setEcgFilterView(filterSignals, poswers);
        }
    }


    //解释滤波信号数据和滤波信号方差数据
    private void setEcgFilterView(int[] filterSignals, int[] poswer) {
        // Drops the first filterSignals_6S samples; for example, at 250 Hz a 4000-sample record
        // keeps samples 1500..3999, which is 2500 values. A record no longer than the skip is kept
        // whole.
        if (filterSignals.length > filterSignals_6S) {
            this.filterSignals = new int[filterSignals.length - filterSignals_6S];
            for (int i = filterSignals_6S; i < filterSignals.length; i++) {
                this.filterSignals[i - filterSignals_6S] = filterSignals[i];
            }
        } else {
            this.filterSignals = filterSignals;
        }
        // With no powers, every sample gets 3000.
        if (poswer == null) {
            this.powers = new int[this.filterSignals.length];
            Arrays.fill(powers, 3000);
        } else {
            // Powers are trimmed by the same offset as the signals, so index i in both arrays
            // refers to the same sample.
            if (poswer.length > filterSignals_6S) {
                powers = new int[poswer.length - filterSignals_6S];
                for (int i = filterSignals_6S; i < filterSignals.length; i++) {
                    powers[i - filterSignals_6S] = poswer[i];
                }
            } else {
                powers = poswer;
            }
        }
        //暂停播放按钮
        if (this.filterSignals.length <= filterSignals_6S) {
            mMenu.setVisibility(View.GONE);
            mBottomRepo.setVisibility(View.GONE);
            mEcgText.setVisibility(View.VISIBLE);
        } else {
            mMenu.setVisibility(View.VISIBLE);
            mBottomRepo.setVisibility(View.VISIBLE);
            mEcgText.setVisibility(View.GONE);
        }
        // Landscape never shows the report bar, whatever the data length.
        if (isLand) {
            mBottomRepo.setVisibility(View.GONE);
        }
        // The view receives the trimmed arrays with the record's model and type, and invalidate
        // draws them at once.
        ecgHeartDetailView.setData(this.filterSignals, this.powers, ecgDiagnosisSql.getEcgmodel(), ecgDiagnosisSql.type);
        ecgHeartDetailView.invalidate();

    }

    @OnClick({R.id.ecg_detail_head_re, R.id.detail_title_repo})
    public void onRepo() {
        // Opening the report is refused while a replay is running, because an odd playCount means
        // playing.
        if (playCount % 2 == 1) {
            Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
            return;
        }
        String flag = ecgDiagnosisSql.getEDBFlag();
        int[] result8 = ecgDiagnosisSql.getDiagnosis8IntArray();
        String diseaseStr;
        // Disease names are sent only when the normal panel is hidden, meaning updateDisease found
        // diseases; otherwise the description text shown on screen is sent.
        if (result8 != null && mNormalRel.getVisibility() == View.GONE) {
            diseaseStr = getDiseaStr(result8, diseaseListData);
            Logger.t(TAG).e("result8 = " + Arrays.toString(result8) + " diseaseStr = " + diseaseStr);
        } else {
            diseaseStr = desTv.getText().toString();
            Logger.t(TAG).e("diseaseStr = " + diseaseStr);
        }
        // The report screen reads the same record again by flag, or by the isNotSave path.
        Intent intent = new Intent(EcgDetailG01DiagnosisActivity.this, EcgRepoG01Activity.class);
        intent.putExtra("isNotSave", isNotSave);
        intent.putExtra("flag", flag);
        intent.putExtra("disease", diseaseStr);
        intent.putExtra("date", date);
        intent.putExtra("isType6", true);
        startActivity(intent);
    }

    /**
     * 更新心率提示箭头
     *
     * @param rate
     */
    private void updateRateArrow(int rate) {
        // Below 60 shows the low arrow, above 100 the high arrow, and 60 to 100 shows none.
        if (rate < 60) {
            //偏低
            mRateImg.setVisibility(View.VISIBLE);
            mRateImg.setImageResource(R.drawable.ecg_detail_item_low);
        } else if (rate > 100) {
            //偏高
            mRateImg.setVisibility(View.VISIBLE);
            mRateImg.setImageResource(R.drawable.ecg_detail_item_high);
        } else {
            //正常
            mRateImg.setVisibility(View.GONE);
        }
    }

    /**
     * 更新HRV
     *
     * @param value
     */
    private void updateHRVArrow(int value) {
        // HRV has only a high marker, shown above 230; for example 180 shows no arrow.
        if (value < 0) {
            mHrvImg.setVisibility(View.GONE);
        } else if (value > 230) {
            mHrvImg.setVisibility(View.VISIBLE);
            mHrvImg.setImageResource(R.drawable.ecg_detail_item_high);
        } else {
            mHrvImg.setVisibility(View.GONE);
        }
    }

    /**
     * qt
     *
     * @param value
     */
    private void updateQTArrow(int value) {
        // QT below 300 is low and above 450 is high; for example 420 shows no arrow.
        if (value < 300) {
            mQTImg.setVisibility(View.VISIBLE);
            mQTImg.setImageResource(R.drawable.ecg_detail_item_low);
        } else if (value > 450) {
            mQTImg.setVisibility(View.VISIBLE);
            mQTImg.setImageResource(R.drawable.ecg_detail_item_high);
        } else {
            mQTImg.setVisibility(View.GONE);
        }
    }

    /**
     * Called only in portrait; the null checks cover layouts that lack these rows.
     */
    public void setOnClick() {
        RelativeLayout rateLayout = (RelativeLayout) findViewById(R.id.ecg_detail_rate);
        RelativeLayout hrvLayout = (RelativeLayout) findViewById(R.id.ecg_detail_hrv);
        RelativeLayout qtLayout = (RelativeLayout) findViewById(R.id.ecg_detail_qt);
        if (rateLayout != null) {
            rateLayout.setOnClickListener(this);
        }
        if (hrvLayout != null) {
            hrvLayout.setOnClickListener(this);
        }
        if (qtLayout != null) {
            qtLayout.setOnClickListener(this);
        }
    }

    @OnClick({R.id.ecg_detail_stop})//停止
    public void onStop(View v) {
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
     * Idempotent; it is safe to call when no timer exists.
     */
    private void clearTimeUi() {
        if (timerUI != null) {
            timerUI.cancel();
            timerUI = null;
        }
    }

    @OnClick({R.id.ecg_detail_play})//播放/停止
    public void onPlay() {
        if (filterSignals == null || filterSignals.length <= 0) {
            Toast.makeText(mContext, mNoData, Toast.LENGTH_SHORT).show();
            return;
        }
        Logger.t(TAG).i("onPlay: filterSignals=" + filterSignals.length);
        // Each tap flips the replay between running (odd) and paused (even).
        playCount++;
        Logger.t(TAG).i("play  playCount++ = " + playCount);
        // Only the first tap after a stop puts the view into replay mode.
        if (playCount == 1) {
            ecgHeartDetailView.setRecode(true);
        }
        if (playCount % 2 == 1) {
            playView.setImageResource(R.drawable.ecg_detail_record_pause);
            // Any previous timer is cancelled first, so resuming never stacks timers.
            clearTimeUi();
            timerUI = new Timer();
            TimerTask timerTaskUI = new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the Timer thread, so view updates are posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EcgData ecgRealViewData = getEcgRealViewData(item_content);
                            if (ecgRealViewData == null) {
                                playCount = 0;
                                Logger.t(TAG).i("cancle null playCount = " + playCount);
                                // Resolves to the enclosing TimerTask's cancel, which ends future
                                // ticks while timerUI stays set until clearTimeUi runs.
                                cancel();
                                isStop = true;
                                laster = 0;
                            } else {
                                int[] filterSignals = ecgRealViewData.getEcgData();
                                int[] powers = ecgRealViewData.getPowerData();
                                if (filterSignals == null || filterSignals.length == 0) {
                                    playCount = 0;
                                    Logger.t(TAG).i("cancle playCount = " + playCount);
                                    cancel();
                                    isStop = true;
                                    laster = 0;
                                } else {
                                    ecgHeartDetailView.changeData(filterSignals, powers);
                                    Logger.t(TAG).i("run playCount = " + playCount);
                                    isStop = false;
                                }

                            }

                        }
                    });

                }
            };
            // First tick after one second, then every 100 ms, so the speed step times 10 gives
            // samples per second.
            timerUI.schedule(timerTaskUI, 1000, 100);//延时1s后没每隔100ms执行依次
        } else {
            // A pause keeps laster, so the next tap resumes from the same sample. isStop stays
            // false, so rotating and leaving stay blocked until Stop is tapped.
            isStop = false;
            clearTimeUi();
            playView.setImageResource(R.drawable.ecg_detail_record_play);
            Logger.t(TAG).i("run isStop playCount = " + playCount);
        }
    }

    /**
     * Returns the next step samples and powers from laster, or null when data is missing or used
     * up. A slice is returned only while more than step samples remain; for example, 100 samples
     * with step 25 give 0-24, 25-49 and 50-74, then end.
     */
    private EcgData getEcgRealViewData(int step) {
        if (filterSignals == null) {
            return null;
        }
        if (filterSignals.length > (laster + step)) {
            int[] pa = new int[step];
            int[] pp = new int[step];
            int end = laster + step;
            for (int j = laster; j < end; j++) {
                pa[j - laster] = filterSignals[j];
                pp[j - laster] = powers[j];
            }
            laster = end;
            // Integer percentage of samples consumed; 99 is shown as 100 because the flooring
            // division can stop just short.
            int pro = laster * 100 / filterSignals.length;
            Logger.t(TAG).i("设置进度 --- progress = " + pro);
            if (pro == 99) {
                pro = 100;
            }
            mProgressBar.setProgress(pro);
            EcgData ecgData = new EcgData(pa, pp);
            return ecgData;
        } else {
            // At the end of data the icon returns to Play; the caller then resets the counter and
            // cursor.
            playView.setImageResource(R.drawable.ecg_detail_record_play);
            return null;
        }
    }

    @OnClick({R.id.ecg_detail_land})
    public void onLand() {
        Logger.t(TAG).i("onLand: filterSignals=" + (filterSignals == null ? 0 : filterSignals.length));
        // Rotation needs loaded waveform data.
        if (filterSignals == null || filterSignals.length <= 0) {
            Toast.makeText(mContext, mNoData, Toast.LENGTH_SHORT).show();
            return;
        }
        // Rotation is refused while a replay runs or is paused.
        if (!isStop) {
            Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
            return;
        }
        // Swaps the requested orientation and resets the progress bar and point count before the
        // change.
        int orientation = getRequestedOrientation();
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//竖屏
            isLand = false;
            mProgressBar.setProgress(0);
            ecgHeartDetailView.setCount(1000);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isLand = true;
            mProgressBar.setProgress(0);
            ecgHeartDetailView.setCount(2000);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    // 返回事件的 处理
    @Override
    @OnClick({R.id.device_detail_back})
    public void back() {
        // In portrait, back always stops the replay and closes. In landscape, it is refused during
        // a replay, returns to portrait when landscape is requested, and otherwise closes.
        if (!isLand) {
            onStop(null);
            finish();
        } else {
            if (!isStop) {
                Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
                return;
            }
            int orientation = getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                isLand = false;
                mProgressBar.setProgress(0);
                ecgHeartDetailView.setCount(1000);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (!isLand) {
            onStop(null);
            finish();
        } else {
            if (!isStop) {
                Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
                return;
            }
            int orientation = getRequestedOrientation();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                isLand = false;
                mProgressBar.setProgress(0);
                ecgHeartDetailView.setCount(1000);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        }
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Metric rows open nothing while a replay is running.
        if (playCount % 2 == 1) {
            Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
            return;
        }
        int id = v.getId();
        Intent intent = new Intent(EcgDetailG01DiagnosisActivity.this, EcgGloassaryActivity.class);
        switch (id) {
            case R.id.ecg_detail_rate:
                intent.putExtra("type", 1);
                intent.putExtra("value", this.rateValue);
                // The extras are added before the check, but a missing value returns before
                // startActivity, so nothing opens.
                if (this.rateValue == -1 || this.rateValue == 0) {
                    return;
                }
                break;
            case R.id.ecg_detail_hrv:
                intent.putExtra("type", 2);
                intent.putExtra("value", this.hrvValue);
                if (this.hrvValue == -1 || this.hrvValue == 255) {
                    return;
                }
                break;
            case R.id.ecg_detail_qt:
                intent.putExtra("type", 3);
                intent.putExtra("value", this.qtValue);
                if (this.qtValue == -1 || this.qtValue == 0) {
                    return;
                }
                break;
        }
        startActivity(intent);
    }

    /**
     * Picks the summary from the given rate: above 100 high, below 60 low, -1 or 0 no result,
     * otherwise normal.
     */
    private String getDesText(int rateValue) {
        if (rateValue != -1 && rateValue != 0) {
            if (rateValue > 100) {
                return heartRateHight;
            } else if (rateValue < 60) {
                return heartRateLow;
            } else {
                return normalStr;
            }
        } else {
            return unNormalStr;
        }
    }

    /**
     * Joins the disease titles with a comma after each; for example, a code of 121 maps to type
     * 12, the sinus bradycardia title. An empty list gives the normal tip instead.
     */
    private String getDiseaStr(int[] result8, List<Integer> diseaseListData) {
        if (diseaseListData == null || diseaseListData.isEmpty()) {
            return mContext.getString(R.string.ai_ecg_test_normal_tip);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < result8.length; i++) {
            int[] arr = BaseUtil.getDiseaseArr(result8[i], i);
            for (int j = 0; j < arr.length; j++) {
                if (BaseUtil.fliterDisease(arr[j])) {
                    // Integer division keeps the leading digits as the type, the same reduction
                    // updateDisease uses for the list.
                    int type = arr[j] / 10;
                    stringBuffer.append(getType2String(type));
                    stringBuffer.append(",");
                }
            }
        }
        return stringBuffer.toString();
    }

    @OnClick(R.id.ivExpand)
    public void onExpandClick(View v) {
        // Flips the state and rebuilds the whole risk list with the new row count.
        isExpand = !isExpand;
        ivExpand.setImageResource(isExpand ? R.drawable.iv_unexpand : R.drawable.iv_expand);
        loadECGDiagnosisRisk32();
    }

    /**
     * Replaces the adapter on every call instead of updating it, so the row count follows
     * isExpand.
     */
    private void loadECGDiagnosisRisk32() {
        rvEcgRisk32 = (RecyclerView) findViewById(R.id.rvEcgRisk32);
        tvEcgDiagnosisRiskAssessment = (TextView) findViewById(R.id.tvEcgDiagnosisRiskAssessment);
        tvEcgDiagnosisRiskAssessment.setVisibility(View.VISIBLE);
        rvEcgRisk32.setVisibility(View.VISIBLE);

        adapter = new EcgDiagnosisAdapter(this, genECGDisData(isExpand));
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setCanScroolList(false);
        rvEcgRisk32.setLayoutManager(layoutManager);
        rvEcgRisk32.setFocusable(false);
        rvEcgRisk32.setHasFixedSize(true);
        rvEcgRisk32.setAdapter(adapter);
        rvEcgRisk32.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新疾病
     *
     * @param result8
     */
    private void updateDisease(int[] result8) {
        // No result array means the normal panel shows and diseaseListData stays null, so
        // getDiseaStr returns the normal tip.
        if (result8 == null || result8.length == 0) {
            diseaseListView.setVisibility(View.GONE);
            mNormalRel.setVisibility(View.VISIBLE);
            return;
        }
        mNormalRel.setVisibility(View.GONE);
        diseaseListView.setVisibility(View.VISIBLE);
        // Rebuilt on each call; each element is a filtered code divided by 10, the same type
        // number getType2String understands.
        diseaseListData = new ArrayList<>();
        for (int i = 0; i < result8.length; i++) {
            int[] arr = BaseUtil.getDiseaseArr(result8[i], i);
            for (int j = 0; j < arr.length; j++) {
                if (BaseUtil.fliterDisease(arr[j])) {
                    diseaseListData.add(arr[j] / 10);
                }
            }
        }
        Logger.t(TAG).i("updateDisease: result=" + Arrays.toString(result8));
        for (int i = 0; i < diseaseListData.size(); i++) {
            Logger.t(TAG).i("updateDisease: result=" + diseaseListData.get(i));
        }
        // If every code is filtered out, the normal panel shows as if no array had been given.
        if (diseaseListData.isEmpty()) {
            diseaseListView.setVisibility(View.GONE);
            mNormalRel.setVisibility(View.VISIBLE);
            return;
        }
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setCanScroolList(false);
        diseaseListView.setLayoutManager(layoutManager);
        EcgGloassAdapter adapter = new EcgGloassAdapter(mContext, diseaseListData);
        // Item taps come back through OnRecycleViewClick, which indexes the same list.
        adapter.setItemOnclick(this);
        diseaseListView.setFocusable(false);
        diseaseListView.setHasFixedSize(true);
        diseaseListView.setAdapter(adapter);
        diseaseListView.setItemAnimator(new DefaultItemAnimator());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void OnRecycleViewClick(int position) {
        // Uses isStop, so a paused replay also blocks opening the glossary.
        if (!isStop) {
            Toast.makeText(mContext, mStrStopReplay, Toast.LENGTH_SHORT).show();
            return;
        }
        // The list element is the disease type, passed as the glossary type with value 0.
        Integer type3Value = diseaseListData.get(position);
        Intent intent = new Intent(EcgDetailG01DiagnosisActivity.this, EcgGloassaryActivity.class);
        intent.putExtra("type", type3Value);
        intent.putExtra("value", 0);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the speed step survives recreation, for example after rotation; gain lives in the
        // static currentPower.
        outState.putInt("setSpeed", setSpeed);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Recomputes item_content and the label from the restored step.
        setSpeed = savedInstanceState.getInt("setSpeed");
        getSpeed(setSpeed);
        speedTv.setText("x" + setSpeed);
    }


    /**
     * Codes not listed here return an empty string, which getDiseaStr still follows with a comma.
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
                typeStr = mContext.getResources().getString(R.string.ai_sinus_arrest_title);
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
            default:
                break;
        }
        return typeStr;
    }

    /**
     * Returns an empty list unless exactly 32 risk values exist. Entries are paired with the names
     * array by index and sorted highest risk first. When collapsed, only the first three sorted
     * entries are kept.
     */
    private List<EcgDiagnosisMode> genECGDisData(boolean isExpand) {
        List<EcgDiagnosisMode> diagnosisList = new ArrayList<>();
        int[] risk32 = ecgDiagnosisSql.getRisk32IntArray();
        String[] mNames = mContext.getResources().getStringArray(R.array.ecg_diagnosis);
        if (risk32 == null || risk32.length != 32) {
            return diagnosisList;
        }
        for (int i = 0; i < mNames.length; i++) {
            EcgDiagnosisMode ecgDiagnosisMode = new EcgDiagnosisMode(i, mNames[i], risk32[i]);
            diagnosisList.add(ecgDiagnosisMode);
        }
        Collections.sort(diagnosisList);
        List<EcgDiagnosisMode> dataList = new ArrayList<>();
        if (isExpand) {
            dataList.addAll(diagnosisList);
        } else {
            for (int i = 0; i < 3; i++) {
                dataList.add(diagnosisList.get(i));
            }
        }
        return dataList;
    }

    /**
     * One row of the 32-risk list: its original index, name, risk score, and the three risk labels
     * read from application resources when it is built.
     */
    public static final class EcgDiagnosisMode implements Comparable<EcgDiagnosisMode> {
        public int index;
        public String diagnosisName;
        public int risk;
        String low;
        String medium;
        String high;

        public EcgDiagnosisMode(int index, String name, int risk) {
            this.index = index;
            this.diagnosisName = name;
            this.risk = risk;
            this.low = HBandApplication.instance.getResources().
                    getString(R.string.ai_ecg_diagnosis_no_low_risk);
            this.medium = HBandApplication.instance.getResources()
                    .getString(R.string.ai_ecg_diagnosis_medium_risk);
            this.high = HBandApplication.instance.getResources()
                    .getString(R.string.ai_ecg_diagnosis_high_risk);
        }

        public String getDiagnosisName() {
            return diagnosisName;
        }

        public void setDiagnosisName(String diagnosisName) {
            this.diagnosisName = diagnosisName;
        }

        public int getRisk() {
            return risk;
        }

        public void setRisk(int risk) {
            this.risk = risk;
        }

        /**
         * Scores up to 50 give the low label, 51 to 70 medium, and above 70 high; for example, 65
         * gives medium.
         */
        public String getRiskDes() {
            if (risk <= 20) {
                return low;
            } else if (risk <= 50) {
                return low;
            } else if (risk <= 70) {
                return medium;
            } else {
                return high;
            }
        }

        @Override
        public int compareTo(EcgDiagnosisMode o) {
            if (this.risk > o.risk) {
                return -1;
            } else if (this.risk < o.risk) {
                return 1;
            } else {
                return Integer.compare(this.index, o.index);
            }
        }
    }
}
