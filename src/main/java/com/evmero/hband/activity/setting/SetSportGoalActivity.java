/*
 * Runs a goal-picking screen that subclasses reuse by overriding the title, tip, extra key, goal
 * list, fields written and success text. initData picks the start value: the intent's value if it
 * is in the list, else the default mGoalValue if listed, else the first entry; the wheel then
 * writes each pick back into mGoalValue. uploadGoal writes that value into the stored user, saves
 * it, pushes the person data to a connected band and, for a non-tourist account, sends the field
 * map to the server before closing.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.ble.readmanager.PersonHandle;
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
 * Picks the daily step goal (extra "goalsport" is the current one). OK stores it with the calorie
 * and distance goals worked out from it, sends it to the band and, for an account, to the server.
 */
public class SetSportGoalActivity extends BaseActivity {
    private static final String TAG = "SetSportGoalActivity";
    Context mContext = this;

    TextView mGoalTip;
    LoopView mGoalPick;
    String mStrHeadTitle;
    String mStrGoalTip;
    String mSportUpdateSuccess;
    String mSettingFail;

    /**
     * The step list runs from 1000 to 50000 in steps of 500, which gives 99 entries.
     */
    static final int SPORT_MIN = 1000;
    static final int SPORT_MAX = 50000;
    static final int SPORT_STEP = 500;

    /**
     * Holds the default and then the current pick as the list's exact string, so contains and
     * setSelected match it; SetSleepGoalActivity replaces it in an instance initializer.
     */
    String mGoalValue = "8000";

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_setgoal, null);
    }

    @Override
    public void initData() {
        initHeadView(getHeadTitle());
        mGoalTip.setText(getGoalTip());
        String current = getIntent().getStringExtra(getExtraKey());
        List<String> data = getGoalData();
        // An intent value must match an entry exactly, e.g. "8000" is taken but "8050" or "8000.0"
        // falls back to the default.
        if (!TextUtils.isEmpty(current) && data.contains(current)) {
            mGoalValue = current;
        } else if (!data.contains(mGoalValue)) {
            // Reached only when even the default is absent, so the wheel starts on a value it
            // holds.
            mGoalValue = data.get(0);
        }
        mGoalPick.setData(data);
        mGoalPick.setSelected(mGoalValue);
        mGoalPick.setOnSelectListener(new OnItemSelectedListener() {
            @Override
            public void onSelect(String item) {
                // Scrolling changes only this field; nothing is stored until uploadGoal runs.
                mGoalValue = item;
            }
        });
    }

    String getHeadTitle() {
        return mStrHeadTitle;
    }

    String getGoalTip() {
        return mStrGoalTip;
    }

    String getExtraKey() {
        return "goalsport";
    }

    List<String> getGoalData() {
        List<String> data = new ArrayList<>();
        // i starts at SPORT_MIN and grows by SPORT_STEP while it is at most SPORT_MAX, giving
        // "1000", "1500" and so on up to "50000".
        for (int i = SPORT_MIN; i <= SPORT_MAX; i += SPORT_STEP) {
            data.add(i + "");
        }
        return data;
    }

    /**
     * Writes the picked goal into the user and returns the fields the server takes.
     */
    Map<String, String> putGoal(UserBean userBean) {
        // Calorie and distance targets are derived through SportUtil from the picked steps and the
        // user's stature, e.g. "10000" gives step 10000 with the stored height; the map then
        // carries the strings just written into the bean.
        int step = BaseUtil.getInterValue(mGoalValue);
        float height = BaseUtil.getFloatValue(userBean.getStature());
        userBean.setTargetStep(mGoalValue);
        userBean.setTargetCal(SportUtil.getKcal1(step, height, mContext) + "");
        userBean.setTargetDis((float) SportUtil.getDistance3(step, height) + "");
        Map<String, String> map = new ArrayMap<>();
        map.put("TargetStep", userBean.getTargetStep());
        map.put("TargetCal", userBean.getTargetCal());
        map.put("TargetDis", userBean.getTargetDis());
        return map;
    }

    String getSuccessStr() {
        return mSportUpdateSuccess;
    }

    public void uploadGoal() {
        UserBean userBean = SqlHelperUtil.getUserbean(mContext);
        if (userBean == null) {
            Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
            return;
        }
        // putGoal must run before both saves so the stored user already holds the new goal.
        Map<String, String> map = putGoal(userBean);
        // The user is written twice, once by the bean's own save and once through SqlHelperUtil,
        // before anything is sent.
        userBean.save();
        SqlHelperUtil.saveUserBean(mContext, userBean);
        // The band receives the person data only when the stored connection flag is true;
        // otherwise only the local user changes here.
        if (SpUtil.getBoolean(mContext, "ble_is_connect_device_success", false)) {
            new PersonHandle(mContext).setPerson();
        }
        // A tourist account stops after local saving: success is shown and the screen closes
        // without any server call.
        if (SpUtil.getBoolean(mContext, "account_is_tourist", false)) {
            Toast.makeText(mContext, getSuccessStr(), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Subscriber<Response<TUserBean>> subscriber = new Subscriber<Response<TUserBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The goal stays saved locally when the server call fails; only the failure text
                // shows and the screen stays open.
                Logger.t(TAG).e("uploadGoal err=" + e.getMessage());
                Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Response<TUserBean> response) {
                Logger.t(TAG).i("uploadGoal code=" + response.code());
                // Only a 2xx reply closes the screen; any other code keeps it open with the
                // failure text.
                if (response.isSuccessful()) {
                    Toast.makeText(mContext, getSuccessStr(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(mContext, mSettingFail, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Only the fields from putGoal are sent, so the sleep screen sends TargetSleepTime alone.
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).updatePersonInfo(map, subscriber);
    }
}
