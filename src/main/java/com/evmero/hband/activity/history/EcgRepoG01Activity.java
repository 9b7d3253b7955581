/*
 * Shows an ECG report screen for one recording and can share it as an image. onCreate reads the
 * intent extras to pick the record. isType6 chooses a diagnosis record over a result record.
 * isNotSave takes the record from a static field in EcgDetectG01Activity instead of loading it
 * from SqlHelperUtil by flag. The matching updateView overload fills the text views, trims the
 * first six seconds of signal and passes the rest to the chart view, keeping every text line and
 * array in fields. share later reads those fields to draw and send the image, so its output
 * depends on how far updateView got.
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
import com.evmero.hband.activity.connected.detect.EcgDetectG01Activity;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.EcgUtils;
import com.evmero.hband.util.FileUtilQ;
import com.evmero.hband.util.RepoCutUtilG01;
import com.evmero.hband.util.ShareUtil;
import com.evmero.hband.view.EcgRepoG01View;

public class EcgRepoG01Activity extends Activity {

    private static final String TAG = "EcgRepoG01Activity";
    /**
     * Seconds at the start of a recording that are left out of both the chart and the shared
     * image. updateView multiplies this by drawfrequency to get the number of samples to skip.
     */
    public static final int FILTER_BEFORE_SECONDS = 6;
    @BindString(R.string.ai_test_time)
    String mTestTime;
    @BindString(R.string.ai_curve_report_btn_title)
    String mStrCureRepo;
    @BindString(R.string.profile_nickname)
    String mNickName;
    @BindString(R.string.ai_qt_interval_title)
    String mQt;
    @BindString(R.string.head_title_history_heart)
    String mHeart;
    @BindString(R.string.ai_ecg_speed)
    String mEcgSpeed;
    @BindString(R.string.ai_ecg_gain)
    String mEcgGain;
    @BindString(R.string.ai_ecg_frequency)
    String mEcgFrequency;
    @BindString(R.string.ai_lead)
    String mEcgLead;

    @BindView(R.id.repoview_g01)
    EcgRepoG01View repoView;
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
    @BindView(R.id.repo_head_g)
    TextView mHeadRepoTv;

    Context mContext = this;
    String mFileNameShare;
    boolean mModelIs24;


    boolean isGenerate = false;
    /**
     * Signal and per-sample power arrays after trimming. updateView sets them and share reads
     * them. They stay null when the record has no stored signal.
     */
    int[] filterSignals;
    int[] powerSignals;
    /**
     * Number of leading samples to skip. updateView replaces the 6 * 512 start value with
     * drawfrequency * FILTER_BEFORE_SECONDS before the value is read.
     */
    int filterSignals_6S = 6 * 512;
    /**
     * Samples per second of the stored signal, copied from the record. It also becomes the
     * frequency label when ecgType has no label of its own.
     */
    int drawfrequency;

    private int ecgType = 0;
    private boolean isType6 = false;
    private boolean isNotSave = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ecgrepo_g);
        ButterKnife.bind(this);
        mFileNameShare = new FileUtilQ(mContext).get_pack_files_hbands_share_jpeg();

        Logger.t(TAG).i(" onCreate");
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        flag = intent.getStringExtra("flag");
        diseaseStr = intent.getStringExtra("disease");
        isType6 = intent.getBooleanExtra("isType6", false);
        isNotSave = getIntent().getBooleanExtra("isNotSave", false);

        mHeadRepoTv.setText(mStrCureRepo);

        // With isNotSave the record comes straight from the static field EcgDetectG01Activity
        // keeps, so that field must still hold the record when this screen opens. Otherwise flag
        // is the key for the database lookup.
        if (isType6) {
            EcgDiagnosisSql ecgResultSql = isNotSave ? EcgDetectG01Activity.notSavedEcgDiagnosisSql
                    : SqlHelperUtil.getInstance().getEcgDiagnosisFormFlag(flag);
            updateView(ecgResultSql);
        } else {
            EcgResultSql ecgResultSql = isNotSave ? EcgDetectG01Activity.notSaveEcgResultSql
                    : SqlHelperUtil.getInstance().getEcgResultFormFlag(flag);
            updateView(ecgResultSql);
        }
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

    /**
     * Fills the report from a result record and keeps each text line and array in fields for
     * share. With no stored signal it returns right after the first result line, which leaves the
     * date, the second and third lines and both arrays unset.
     */
    private void updateView(EcgResultSql ecgResultSql) {
        ecgType = ecgResultSql.getEcgmodel();
        drawfrequency = ecgResultSql.getDrawfrequency();
        filterSignals_6S = drawfrequency * FILTER_BEFORE_SECONDS;
        int leadSign = ecgResultSql.getLeadSign();

        String nickName = SqlHelperUtil.getUserbean(mContext).getNickname();

        nickStr = mNickName + ":" + nickName;
        nickTv.setText(nickStr);

        int heartBefore;
        int qtBefore;
        int hrvBefore;
        // An average heart rate of 0 means no averages were stored. In that case the last value of
        // each detect array is shown, and a null or empty array gives 0.
        if (ecgResultSql.getAveHeart() == 0) {
            int[] ecgDetectHearts = ecgResultSql.getEcgDetectHearts();
            int[] ecgDetectQtcs = ecgResultSql.getEcgDetectQtcs();
            int[] ecgDetectHrvs = ecgResultSql.getEcgDetectHrvs();
            heartBefore = ecgDetectHearts != null && ecgDetectHearts.length > 0 ? ecgDetectHearts[ecgDetectHearts.length - 1] : 0;
            qtBefore = ecgDetectQtcs != null && ecgDetectQtcs.length > 0 ? ecgDetectQtcs[ecgDetectQtcs.length - 1] : 0;
            hrvBefore = ecgDetectHrvs != null && ecgDetectHrvs.length > 0 ? ecgDetectHrvs[ecgDetectHrvs.length - 1] : 0;
        } else {
            heartBefore = ecgResultSql.getAveHeart();
            qtBefore = ecgResultSql.getAveQT();
            hrvBefore = ecgResultSql.getAveHrv();
        }
        // Heart rate and QT show "-- " for -1 or 0, and HRV shows it for -1 or 255. For example,
        // an HRV of 255 renders as "hrv:-- ms".
        String heart = (heartBefore == -1 || heartBefore == 0) ? "-- " : heartBefore + "";
        String qt = (qtBefore == -1 || qtBefore == 0) ? "-- " : qtBefore + "";
        String hrv = (hrvBefore == -1 || hrvBefore == 255) ? "-- " : hrvBefore + "";
        result1Str = mHeart + ":" + heart + "bpm " + mQt + ":" + qt + "ms hrv:" + hrv + "ms";
        resultTv1.setText(result1Str);

        // Checks the raw stored string first and then the array getFilterSignals returns, so
        // either an empty column or a null array ends the method here.
        if (TextUtils.isEmpty(ecgResultSql.filterSignals)) {
            return;
        }
        int[] sign = ecgResultSql.getFilterSignals();
        if (sign == null) {
            return;
        }
        String[] powerStr = ecgResultSql.getMaxpower();

        Logger.i("sign=" + sign.length);
        Logger.i("powerStr=" + powerStr.length);
        // Each maxpower entry is split on "$" and its second part is parsed as the power. An entry
        // with fewer than two parts, or a second part that is not a number, leaves 0 at that
        // index.
        int[] power = new int[powerStr.length];
        for (int i = 0; i < powerStr.length; i++) {
            String mStr = powerStr[i];
            String[] split = mStr.split("\\$");
            try {
                if (split.length >= 2) {
                    power[i] = Integer.parseInt(split[1]);
                    if (power[i] == 0) {
                        Logger.t(TAG).i("mStr:" + split[1] + "," + mStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Drops the first filterSignals_6S samples from both arrays. With drawfrequency 250 the
        // cut is 1500, so a 4000-sample signal becomes 2500 samples that start at source index
        // 1500. power is read at the same indexes as sign, so the maxpower list must be at least
        // as long as the signal.
        if (sign.length > filterSignals_6S) {
            filterSignals = new int[sign.length - filterSignals_6S];
            powerSignals = new int[sign.length - filterSignals_6S];
            for (int i = filterSignals_6S; i < sign.length; i++) {
                filterSignals[i - filterSignals_6S] = sign[i];
                powerSignals[i - filterSignals_6S] = power[i];
            }
        } else {
            // Six seconds of signal or less is shown whole, and the fields then refer to the same
            // arrays as sign and power.
            filterSignals = sign;
            powerSignals = power;
        }

        repoView.setDrawFrequency(drawfrequency);
        repoView.setOriginSign(filterSignals, powerSignals, ecgType, ecgResultSql.type);

        TimeBean timeBean = ecgResultSql.getTimeBean();
        // The clock format follows the device's 24-hour setting, read again on each call.
        mModelIs24 = android.text.format.DateFormat.is24HourFormat(EcgRepoG01Activity.this);
        String timeStr = mModelIs24 ? timeBean.getDateAndClockForSleepSecond() : timeBean.getDate12AndClockForSleepSecond();

        dateStr = mTestTime + ":" + timeStr;
        dateTv.setText(dateStr);

        // Speed and gain are fixed text. The frequency label comes from EcgUtils for ecgType 5, 6,
        // 8 and 9. For any other type it is the record's drawfrequency, so 250 gives "250Hz".
        result2Str = mEcgLead + ":" + getLead(leadSign) + "  " + mEcgSpeed + ":25mm/s" + "   " +
                mEcgGain + ":10mm/mv  " + mEcgFrequency + ":" +
                (ecgType == 5 || ecgType == 6 || ecgType == 8 || ecgType == 9 ? EcgUtils.getEcgFrequency(ecgType) : (ecgResultSql.getDrawfrequency() + "Hz"));

        resultTv2.setText(result2Str);

        // The third line is the disease extra from the intent, or empty when none was passed.
        if (TextUtils.isEmpty(diseaseStr)) {
            result3Str = "";
        } else {
            result3Str = diseaseStr;
        }
        resultTv3.setText(result3Str);

    }

    /**
     * Runs the same steps as the EcgResultSql overload on a diagnosis record, including the early
     * return when no signal is stored.
     */
    private void updateView(EcgDiagnosisSql ecgResultSql) {
        ecgType = ecgResultSql.getEcgmodel();
        drawfrequency = ecgResultSql.getDrawfrequency();
        filterSignals_6S = drawfrequency * FILTER_BEFORE_SECONDS;
        int leadSign = ecgResultSql.getLeadSign();

        String nickName = SqlHelperUtil.getUserbean(mContext).getNickname();

        nickStr = mNickName + ":" + nickName;
        nickTv.setText(nickStr);

        int heartBefore;
        int qtBefore;
        int hrvBefore;
        if (ecgResultSql.getAveHeart() == 0) {
            int[] ecgDetectHearts = ecgResultSql.getEcgDetectHearts();
            int[] ecgDetectQtcs = ecgResultSql.getEcgDetectQtcs();
            int[] ecgDetectHrvs = ecgResultSql.getEcgDetectHrvs();
            heartBefore = ecgDetectHearts != null && ecgDetectHearts.length > 0 ? ecgDetectHearts[ecgDetectHearts.length - 1] : 0;
            qtBefore = ecgDetectQtcs != null && ecgDetectQtcs.length > 0 ? ecgDetectQtcs[ecgDetectQtcs.length - 1] : 0;
            hrvBefore = ecgDetectHrvs != null && ecgDetectHrvs.length > 0 ? ecgDetectHrvs[ecgDetectHrvs.length - 1] : 0;
        } else {
            heartBefore = ecgResultSql.getAveHeart();
            qtBefore = ecgResultSql.getAveQT();
            hrvBefore = ecgResultSql.getAveHrv();
        }
        String heart = (heartBefore == -1 || heartBefore == 0) ? "-- " : heartBefore + "";
        String qt = (qtBefore == -1 || qtBefore == 0) ? "-- " : qtBefore + "";
        String hrv = (hrvBefore == -1 || hrvBefore == 255) ? "-- " : hrvBefore + "";
        result1Str = mHeart + ":" + heart + "bpm " + mQt + ":" + qt + "ms hrv:" + hrv + "ms";
        resultTv1.setText(result1Str);

        if (TextUtils.isEmpty(ecgResultSql.filterSignals)) {
            return;
        }
        int[] sign = ecgResultSql.getFilterSignals();
        if (sign == null) {
            return;
        }
        String[] powerStr = ecgResultSql.getMaxpower();

        Logger.i("sign=" + sign.length);
        Logger.i("powerStr=" + powerStr.length);
        int[] power = new int[powerStr.length];
        for (int i = 0; i < powerStr.length; i++) {
            String mStr = powerStr[i];
            String[] split = mStr.split("\\$");
            try {
                if (split.length >= 2) {
                    // Integer.valueOf is unboxed here, which gives the same value as the parseInt
                    // call in the other overload.
                    power[i] = Integer.valueOf(split[1]);
                    if (power[i] == 0) {
                        Logger.t(TAG).i("mStr:" + split[1] + "," + mStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (sign.length > filterSignals_6S) {
            filterSignals = new int[sign.length - filterSignals_6S];
            powerSignals = new int[sign.length - filterSignals_6S];
            for (int i = filterSignals_6S; i < sign.length; i++) {
                filterSignals[i - filterSignals_6S] = sign[i];
                powerSignals[i - filterSignals_6S] = power[i];
            }
        } else {
            filterSignals = sign;
            powerSignals = power;
        }

        repoView.setDrawFrequency(drawfrequency);
        repoView.setOriginSign(filterSignals, powerSignals, ecgType, ecgResultSql.type);

        TimeBean timeBean = ecgResultSql.getTimeBean();
        mModelIs24 = android.text.format.DateFormat.is24HourFormat(EcgRepoG01Activity.this);
        String timeStr = mModelIs24 ? timeBean.getDateAndClockForSleepSecond() : timeBean.getDate12AndClockForSleepSecond();

        dateStr = mTestTime + ":" + timeStr;
        dateTv.setText(dateStr);

        result2Str = mEcgLead + ":" + getLead(leadSign) + "  " + mEcgSpeed + ":25mm/s" + "   " +
                mEcgGain + ":10mm/mv  " + mEcgFrequency + ":" +
                (ecgType == 5 || ecgType == 6 || ecgType == 8 || ecgType == 9 ? EcgUtils.getEcgFrequency(ecgType) : (ecgResultSql.getDrawfrequency() + "Hz"));

        resultTv2.setText(result2Str);

        if (TextUtils.isEmpty(diseaseStr)) {
            result3Str = "";
        } else {
            result3Str = diseaseStr;
        }
        resultTv3.setText(result3Str);

    }

    /**
     * Filled from intent extras and by updateView. share reuses the text fields, so the image
     * carries the same text as the screen.
     */
    String date = "";
    String flag = "";
    String dateStr;
    String nickStr;
    String result1Str;
    String result2Str;
    String result3Str;
    String diseaseStr;

    @OnClick(R.id.ecg_back)
    public void finishView() {
        finish();
    }

    @OnClick(R.id.ecg_share)
    public void shareView() {
        share();
    }

    /**
     * Removes earlier share files, draws the report into an image from the cached fields and
     * shares the path RepoCutUtilG01 returns. It expects updateView to have run to its end. After
     * an early return, the arrays and the date and second and third lines are still null.
     */
    public void share() {
        Logger.t(TAG).i("share");

        ShareUtil shareUtil = new ShareUtil(EcgRepoG01Activity.this);
        // Clears the old share output before the new image is cut, so the delete cannot remove the
        // file about to be shared.
        shareUtil.deleteHistory();

        RepoCutUtilG01 cutUtil = new RepoCutUtilG01(EcgRepoG01Activity.this);
        cutUtil.setData(ecgType, nickStr, dateStr, result1Str, result2Str, result3Str, filterSignals, powerSignals, drawfrequency);
        String path = cutUtil.startCut();

        shareUtil.shareImghFile(path);
        isGenerate = true;
    }


    /**
     * Lead sign 2 is labelled V1. Any other value, including 0, is labelled I.
     */
    private String getLead(int leadSign) {
        return leadSign == 2 ? "V1" : "I";
    }
}
