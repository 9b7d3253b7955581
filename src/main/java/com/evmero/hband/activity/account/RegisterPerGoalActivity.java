/*
 * Completes sign-up. Values from earlier steps arrive as intent extras, two wheel pickers set the
 * step and sleep goals, and onNext saves and moves on. saveUser merges everything into the stored
 * user, or a new one, and derives calorie and distance targets from the step goal and height.
 * Unless the tourist flag is set, uploadUser then sends the saved values without waiting for the
 * answer. The screen opens ScanPermissionActivity and finishes right away.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.collection.ArrayMap;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.desingguide.ScanPermissionActivity;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.SportUtil;
import com.evmero.hband.view.wheelview.LoopView;
import com.evmero.hband.view.wheelview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Last registration step: the daily step and sleep goals. The whole profile gathered by the steps
 * before (sex, birthday, height, weight, skin colour) is saved to the user and, for an account,
 * sent to the server; then the guide continues with the band scan.
 */
public class RegisterPerGoalActivity extends BaseActivity {
    private static final String TAG = "RegisterPerGoalActivity";
    private Context mContext = this;

    @BindView(R.id.register_goal_sport)
    LoopView mSportPick;
    @BindView(R.id.register_goal_sleep)
    LoopView mSleepPick;

    @BindString(R.string.head_title_goal)
    String mStrHeadTitle;

    /**
     * getStringExtra gives null for any missing extra; these values are stored on the user as
     * received.
     */
    private String sexValue, bornValue, weightValue, heightValue;
    private int skinValue;
    /**
     * The defaults must be entries of the picker lists. "8000" is 1000 + 14 × 500, the 15th step
     * entry, and "8.0" comes from i = 16.
     */
    private String sportGoalValue = "8000";
    private String sleepGoalValue = "8.0";

    /**
     * Step goals run from 1000 to 50000 in steps of 500, which gives (50000 − 1000) / 500 + 1 = 99
     * entries.
     */
    private static final int SPORT_MIN = 1000;
    private static final int SPORT_MAX = 50000;
    private static final int SPORT_STEP = 500;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_register_goal, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        sexValue = getIntent().getStringExtra("registerinfo_person_sex");
        bornValue = getIntent().getStringExtra("registerinfo_person_born");
        weightValue = getIntent().getStringExtra("registerinfo_person_weight");
        heightValue = getIntent().getStringExtra("registerinfo_person_height");
        skinValue = getIntent().getIntExtra("registerinfo_person_skincolor", 0);
        initPick();
    }

    private void initPick() {
        List<String> sport = new ArrayList<>();
        for (int i = SPORT_MIN; i <= SPORT_MAX; i += SPORT_STEP) {
            sport.add(i + "");
        }
        mSportPick.setData(sport);
        mSportPick.setSelected(sportGoalValue);
        mSportPick.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                // The listeners only keep the chosen text; nothing is stored until onNext.
                sportGoalValue = item;
            }
        });

        List<String> sleep = new ArrayList<>();
        // i counts half hours: i / 2 gives the whole hours and an odd i adds ".5". So i = 3 gives
        // "1.5" and i = 24 gives "12.0", for 23 entries starting at "1.0".
        for (int i = 2; i <= 24; i++) {
            sleep.add(i / 2 + (i % 2 == 0 ? ".0" : ".5"));
        }
        mSleepPick.setData(sleep);
        mSleepPick.setSelected(sleepGoalValue);
        mSleepPick.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                sleepGoalValue = item;
            }
        });
    }

    @OnClick(R.id.register_goal_img_next)
    public void onNext() {
        UserBean userBean = saveUser();
        // The flag defaults to false, so a missing flag is treated as an account sign-up and the
        // upload is attempted.
        boolean isTourist = SpUtil.getBoolean(mContext, "register_by_tourist", false);
        if (!isTourist) {
            uploadUser(userBean);
        }
        SpUtil.saveBoolean(mContext, "is_logginout", false);
        // Runs without waiting for uploadUser's answer. finish then drops this step, so Back from
        // the scan screen does not return here.
        startActivity(new Intent(mContext, ScanPermissionActivity.class));
        finish();
    }

    private UserBean saveUser() {
        UserBean userBean = SqlHelperUtil.getUserbean(mContext);
        // With no stored user, a new one takes its account from the saved "info_account_name", or
        // "" if none is saved.
        if (userBean == null) {
            userBean = new UserBean();
            userBean.setAccount(SpUtil.getString(mContext, "info_account_name", ""));
        }
        userBean.setSex(sexValue);
        userBean.setBirthDate(bornValue);
        userBean.setWeight(weightValue);
        userBean.setStature(heightValue);
        userBean.setSkinColor(skinValue);
        // The goal and height strings are parsed only to derive the calorie and distance targets;
        // the goal itself is stored as its picker text.
        int step = BaseUtil.getInterValue(sportGoalValue);
        float height = BaseUtil.getFloatValue(heightValue);
        userBean.setTargetStep(sportGoalValue);
        userBean.setTargetCal(SportUtil.getKcal1(step, height, mContext) + "");
        // The distance is cast to float before it is turned into text.
        userBean.setTargetDis((float) SportUtil.getDistance3(step, height) + "");
        userBean.setTargetSleepTime(sleepGoalValue);
        userBean.save();
        SpUtil.saveBoolean(mContext, "never_login_in", false);
        SqlHelperUtil.saveUserBean(mContext, userBean);
        SqlHelperUtil.updateAccount(mContext);
        Logger.t(TAG).i("save user=" + userBean.toString());
        return userBean;
    }

    private void uploadUser(UserBean userBean) {
        Map<String, String> map = new ArrayMap<>();
        // Values are read back from the saved bean, so the server gets the same strings that were
        // stored locally, including the derived targets.
        map.put("Sex", userBean.getSex());
        map.put("BirthDate", userBean.getBirthDate());
        map.put("Stature", userBean.getStature());
        map.put("Weight", userBean.getWeight());
        map.put("SkinColor", userBean.getSkinColor() + "");
        map.put("TargetStep", userBean.getTargetStep());
        map.put("TargetCal", userBean.getTargetCal());
        map.put("TargetDis", userBean.getTargetDis());
        map.put("TargetSleepTime", userBean.getTargetSleepTime());
        Subscriber<Response<TUserBean>> subscriber = new Subscriber<Response<TUserBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("uploadUser err=" + e.getMessage());
            }

            // The answer is only logged, whatever its status, and onError only logs too; nothing
            // is retried or shown to the user.
            @Override
            public void onNext(Response<TUserBean> response) {
                Logger.t(TAG).i("uploadUser code=" + response.code());
            }
        };
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).updatePersonInfo(map, subscriber);
    }
}
