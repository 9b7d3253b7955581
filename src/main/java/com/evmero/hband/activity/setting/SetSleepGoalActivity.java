package com.evmero.hband.activity.setting;

import androidx.collection.ArrayMap;

import com.evmero.hband.R;
import com.evmero.hband.modle.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Picks the nightly sleep goal in half hours (extra "goalsleep" is the current one), on the same
 * screen and with the same saving as the step goal. It is bound by SetSportGoalActivity's
 * binding, so its own strings are read here.
 */
public class SetSleepGoalActivity extends SetSportGoalActivity {

    {
        mGoalValue = "8.0";
    }

    @Override
    String getHeadTitle() {
        return getString(R.string.head_title_sleepgoal);
    }

    @Override
    String getGoalTip() {
        return getString(R.string.setgoal_tip_sleep);
    }

    @Override
    String getExtraKey() {
        return "goalsleep";
    }

    @Override
    List<String> getGoalData() {
        List<String> data = new ArrayList<>();
        for (int i = 2; i <= 24; i++) {
            data.add(i / 2 + (i % 2 == 0 ? ".0" : ".5"));
        }
        return data;
    }

    @Override
    Map<String, String> putGoal(UserBean userBean) {
        userBean.setTargetSleepTime(mGoalValue);
        Map<String, String> map = new ArrayMap<>();
        map.put("TargetSleepTime", mGoalValue);
        return map;
    }

    @Override
    String getSuccessStr() {
        return getString(R.string.setgoal_updatesleep_success);
    }
}
