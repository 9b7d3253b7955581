package com.evmero.hband.activity.account;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static com.evmero.hband.activity.ScreenTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WomenSettingTest {

    @Test
    public void preReadyCycleIsStoredAndTheCalendarOpens() {
        SpUtil.saveString(app(), "info_account_name", "tourister");
        SettingPerMensesActivity menses = Robolectric.buildActivity(SettingPerMensesActivity.class,
                new Intent().putExtra("womenstatusvalue", WomenStatus.PREREADY.getValue())).setup().get();
        idle();
        assertEquals("28", ((TextView) menses.findViewById(R.id.menses_content_menses_interval)).getText().toString());
        // A last period after today is refused.
        menses.mProfileClick = SettingPerMensesActivity.ProfileClick.MENSESLASTER;
        String tomorrow = DateUtil.getOffsetDay(1);
        menses.OnPopClickC(tomorrow.split("-"));
        assertEquals(menses.getString(R.string.settingmense_canont_overtoday), ShadowToast.getTextOfLatestToast());
        menses.mProfileClick = SettingPerMensesActivity.ProfileClick.MENSESINTERVAL;
        menses.OnPopClickC(new String[]{"30"});
        menses.findViewById(R.id.registerinfo_skip_women_menses).performClick();
        idle();

        Intent next = started(menses, WomenDetailActivity.class);
        assertEquals(DateUtil.getToday(), next.getStringExtra("day"));
        assertTrue(menses.isFinishing());
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        assertEquals(WomenStatus.PREREADY.getValue(), womenBean.getWomenstatus());
        assertEquals("30", womenBean.getMenesInterval());
        assertEquals(DateUtil.getToday(), womenBean.getMeneslasterday());
    }

    @Test
    public void pregnancyDueDateFollowsTheLastPeriod() {
        SpUtil.saveString(app(), "info_account_name", "tourister");
        SettingPerPreingActivity preing = Robolectric.buildActivity(SettingPerPreingActivity.class).setup().get();
        idle();
        preing.mProfileClick = SettingPerPreingActivity.ProfileClick.PREDICTION;
        preing.OnPopClickC(new String[]{"2024", "01", "01"});
        assertEquals("2024-10-07", ((TextView) preing.findViewById(R.id.preing_content_expectedday)).getText().toString());
        preing.findViewById(R.id.registerinfo_skip_preing).performClick();
        idle();
        started(preing, WomenDetailActivity.class);
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        assertEquals(WomenStatus.PREING.getValue(), womenBean.getWomenstatus());
        assertEquals("2024-10-07", womenBean.getExpecteday());
    }
}
