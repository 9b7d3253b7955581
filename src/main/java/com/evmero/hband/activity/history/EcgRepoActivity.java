/*
 * Shows one stored ECG record as a report and lets the user share it as an image. onCreate reads
 * the record key and an optional finding text from the launching Intent, loads the record through
 * the database helper, and fills the screen through updateView. updateView also keeps the composed
 * text lines and the trimmed signal in fields. share later reuses those same fields to draw the
 * image, so it depends on updateView having run to its end. ButterKnife fills the views, click
 * handlers and localized strings before any of this.
 */
package com.evmero.hband.activity.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.RepoCutUtil;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.view.EcgRepoView;

public class EcgRepoActivity extends Activity {
    private static final String TAG = "EcgRepoActivity";
    Context mContext = this;
    @BindView(R.id.repoview)
    EcgRepoView repoView;
    @BindView(R.id.repo_result_1)
    TextView resultTv1;
    @BindView(R.id.repo_result_2)
    TextView resultTv2;
    @BindView(R.id.repo_result_3)
    TextView resultTv3;
    @BindView(R.id.repo_date)
    TextView dateTv;
    @BindView(R.id.repo_nick)
    TextView nickTv;

    @BindString(R.string.ai_test_time)
    String mTestTime;
    @BindString(R.string.profile_nickname)
    String mNickName;
    @BindString(R.string.ai_qt_interval_title)
    String mQt;                 //QT
    @BindString(R.string.head_title_history_heart)
    String mHeart;              //心率
    @BindString(R.string.ai_ecg_speed)
    String mEcgSpeed;           //走纸速度：
    @BindString(R.string.ai_ecg_gain)
    String mEcgGain;            //增益
    @BindString(R.string.ai_ecg_frequency)
    String mEcgFrequency;       //采样频率
    @BindString(R.string.ai_lead)
    String mEcgLead;            //导联

    //save
    String nickStr;
    /**
     * Set by updateView and reused unchanged by share, so the shared image matches what is on
     * screen.
     */
    String dateStr;
    String result1Str;//心，qt，hrv
    String result2Str;//结果2
    String result3Str;//结果3
    /**
     * Whether the device uses 24-hour time; picks between the two TimeBean date formats.
     */
    boolean mModelIs24;
    /**
     * Becomes true once share has run.
     */
    boolean isGenerate = false;
    String mFileNameShare;

    /**
     * Signal drawn on the report after the leading samples are cut off; stays null when the record
     * holds no signal text.
     */
    int[] filterSignals;
    /**
     * Number of leading samples to drop from the stored signal; it stays 1000 only for records of
     * type 4 and is set to 0 for every other type.
     */
    int filterSignals_4S = 1000;

    String date = "";
    String flag = "";
    String diseaseStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ecgrepo);
        // Views, click handlers and strings must be bound before updateView writes to them.
        ButterKnife.bind(this);
        mFileNameShare = new FileUtilQ(mContext).get_pack_files_hbands_share_jpeg();
        Logger.t(TAG).i(" onCreate");
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        flag = intent.getStringExtra("flag");
        diseaseStr = intent.getStringExtra("disease");
        // The flag extra is the lookup key for the record; the date extra is only stored.
        EcgResultSql ecgResultSql = SqlHelperUtil.getInstance().getEcgResultFormFlag(flag);
        updateView(ecgResultSql);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.t(TAG).i(" onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.t(TAG).i(" onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.t(TAG).i(" onDestroy");
    }

    @OnClick(R.id.ecg_back)
    public void finishView() {
        finish();
    }

    @OnClick(R.id.ecg_share)
    public void shareView() {
        share();
    }


    /**
     * Fills the report from the record: nickname, measurement summary, waveform, test time,
     * recording settings and finding text, in that order.
     */
    private void updateView(EcgResultSql ecgResultSql) {
        int type = ecgResultSql.getType();
        if (type != 4) {
            filterSignals_4S = 0;
        }
        int leadSign = ecgResultSql.getLeadSign();
        String nickStrT = SqlHelperUtil.getUserbean(mContext).getNickname();
        nickStr = mNickName + ":" + nickStrT;
        nickTv.setText(nickStr);

        // A zero average heart rate selects the branch that takes the last value of each live
        // detection series instead of the stored averages; for example, hearts [72, 75, 78] give
        // 78.
        if (ecgResultSql.getAveHeart() == 0) {
            //使用实时数据
            int[] ecgDetectHearts = ecgResultSql.getEcgDetectHearts();
            int[] ecgDetectQtcs = ecgResultSql.getEcgDetectQtcs();
            int[] ecgDetectHrvs = ecgResultSql.getEcgDetectHrvs();
            // A null or empty series gives 0, which is then shown as "--".
            int cheart = ecgDetectHearts != null && ecgDetectHearts.length > 0 ? ecgDetectHearts[ecgDetectHearts.length - 1] : 0;
            int cQtc = ecgDetectQtcs != null && ecgDetectQtcs.length > 0 ? ecgDetectQtcs[ecgDetectQtcs.length - 1] : 0;
            int cHrv = ecgDetectHrvs != null && ecgDetectHrvs.length > 0 ? ecgDetectHrvs[ecgDetectHrvs.length - 1] : 0;

            // Heart and QT show "-- " for 0 or -1, and HRV for 0 or 255; for example heart 78, QT
            // 0 and HRV 42 produce ":78bpm", ":-- ms" and "hrv:42ms".
            String ecgHeart = (cheart == 0 || cheart == -1) ? "-- " : "" + cheart;
            String ecgHrv = (cHrv == 0 || cHrv == 255) ? "-- " : "" + cHrv;
            String ecgQt = (cQtc == 0 || cQtc == -1) ? "-- " : "" + cQtc;

            result1Str = mHeart + ":" + ecgHeart + "bpm " + mQt + ":" + ecgQt + "ms hrv:" + ecgHrv + "ms";
        } else {
            //使用历史数据
            int aveHeart = ecgResultSql.getAveHeart();
            int aveQT = ecgResultSql.getAveQT();
            int aveHrv = ecgResultSql.getAveHrv();

            String ecgHeart = (aveHeart == 0 || aveHeart == -1) ? "-- " : "" + aveHeart;
            String ecgHrv = (aveHrv == 0 || aveHrv == 255) ? "-- " : "" + aveHrv;
            String ecgQt = (aveQT == 0 || aveQT == -1) ? "-- " : "" + aveQT;

            result1Str = mHeart + ":" + ecgHeart + "bpm " + mQt + ":" + ecgQt + "ms hrv:" + ecgHrv + "ms";
        }
        resultTv1.setText(result1Str);

        // With no stored signal text the method returns here, so the waveform, test time, settings
        // line and finding text are not set, and the fields share reads keep their previous
        // values.
        if (TextUtils.isEmpty(ecgResultSql.filterSignals)) return;
        int[] filterSignalsT = ecgResultSql.getFilterSignals();
        // For example, a type 4 record of 5000 samples keeps indices 1000 to 4999, giving 4000
        // samples; one of 1000 samples or fewer is kept whole.
        if (filterSignalsT.length > filterSignals_4S) {
            filterSignals = new int[filterSignalsT.length - filterSignals_4S];
            for (int i = filterSignals_4S; i < filterSignalsT.length; i++) {
                filterSignals[i - filterSignals_4S] = filterSignalsT[i];
            }
        } else {
            filterSignals = filterSignalsT;
        }
        repoView.setOriginSign(filterSignals);


        TimeBean timeBean = ecgResultSql.getTimeBean();
        mModelIs24 = android.text.format.DateFormat.is24HourFormat(this);
        String dateT = mModelIs24 ? timeBean.getDateAndClockForSleepSecond() : timeBean.getDate12AndClockForSleepSecond();
        dateStr = mTestTime + ":" + dateT;
        dateTv.setText(dateStr);


        // Paper speed and gain are fixed text; only the lead and the sampling frequency come from
        // the record.
        result2Str = mEcgLead+":" + getLead(leadSign) + "  "+mEcgSpeed+":25mm/s   "+mEcgGain+":10mm/mv  "+mEcgFrequency+":" + ecgResultSql.getFrequency() + "Hz";
        resultTv2.setText(result2Str);
        // A null or empty finding from the Intent shows as an empty line.
        if (TextUtils.isEmpty(diseaseStr)) {
            result3Str = "";
        } else {
            result3Str = diseaseStr;
        }
        resultTv3.setText(result3Str);

    }

    /**
     * Clears earlier share output, draws the report image from the saved text lines and signal,
     * and passes that image to the share helper.
     */
    public void share() {
        Logger.t(TAG).i(" share");
        ShareUtil shareUtil = new ShareUtil(this);
        shareUtil.deleteHistory();
        RepoCutUtil repoCutUtil = new RepoCutUtil(this);
        repoCutUtil.setData(nickStr, dateStr, result1Str, result2Str, result3Str, filterSignals);
        shareUtil.shareImghFile(repoCutUtil.startCut());
        isGenerate = true;
    }

    /**
     * Lead code 2 maps to "V1"; any other value maps to "I".
     */
    private String getLead(int mLeadType) {
        return mLeadType == 2 ? "V1" : "I";
    }

}
