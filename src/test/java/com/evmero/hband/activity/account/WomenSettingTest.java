/*
 * Tests the settings screens for the menses, pregnancy and mother states, and the calendar they
 * open. Each screen is built directly. Before each picker answer, mProfileClick is set to the
 * field being filled, and the picker is answered by calling OnPopClickC with the picked values.
 * The save button must then start WomenDetailActivity and leave a matching WomenBean stored. The
 * last test enters from the profile screen with a band connected through BandLink, and checks the
 * frame the band received; tearDown destroys that link after the test.
 */
package com.evmero.hband.activity.account;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.await;
import static com.evmero.hband.activity.ScreenTestSupport.confirmLatestDialog;
import static com.evmero.hband.activity.ScreenTestSupport.fingerOn;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static com.evmero.hband.activity.ScreenTestSupport.settle;
import static com.evmero.hband.activity.ScreenTestSupport.started;
import static com.evmero.hband.activity.ScreenTestSupport.tourist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.setting.ProfileActivity;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class WomenSettingTest {

    /**
     * Only the band test assigns this; in the other tests it stays null and tearDown has nothing
     * to destroy.
     */
    private BandLink link;

    @After
    public void tearDown() throws Exception {
        // Destroying the link after each test keeps one test's band from carrying into the next.
        if (link != null) link.destroy();
    }

    @Test
    public void preReadyCycleIsStoredAndTheCalendarOpens() {
        SpUtil.saveString(app(), "info_account_name", "tourister");
        SettingPerMensesActivity menses = Robolectric.buildActivity(SettingPerMensesActivity.class,
                new Intent().putExtra("womenstatusvalue", WomenStatus.PREREADY.getValue())).setup().get();
        idle();
        // With no cycle stored, the interval field starts at 28.
        assertEquals("28", ((TextView) menses.findViewById(R.id.menses_content_menses_interval)).getText().toString());
        // A last period after today is refused.
        menses.mProfileClick = SettingPerMensesActivity.ProfileClick.MENSESLASTER;
        // Tomorrow, split into year, month and day strings, is the input the last-period field
        // must refuse.
        String tomorrow = DateUtil.getOffsetDay(1);
        menses.OnPopClickC(tomorrow.split("-"));
        // The refusal is only a toast, so the field keeps today, which is what the later save
        // stores as the last period.
        assertEquals(menses.getString(R.string.settingmense_canont_overtoday), ShadowToast.getTextOfLatestToast());
        // mProfileClick decides which field OnPopClickC fills, so it is switched before the
        // interval is passed.
        menses.mProfileClick = SettingPerMensesActivity.ProfileClick.MENSESINTERVAL;
        menses.OnPopClickC(new String[]{"30"});
        menses.findViewById(R.id.registerinfo_skip_women_menses).performClick();
        idle();

        // The calendar must be started with today's date in its "day" extra.
        Intent next = started(menses, WomenDetailActivity.class);
        assertEquals(DateUtil.getToday(), next.getStringExtra("day"));
        // Saving also finishes the settings screen, so back does not return to it.
        assertTrue(menses.isFinishing());
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        assertEquals(WomenStatus.PREREADY.getValue(), womenBean.getWomenstatus());
        assertEquals("30", womenBean.getMenesInterval());
        assertEquals(DateUtil.getToday(), womenBean.getMeneslasterday());
    }

    /** initData's first fill and onResume's refresh go to the app's pool in that order: the calendar opens each time. */
    @Test
    public void theCalendarOpensTwentyTimes() throws Exception {
        tourist();
        WomenBean women = new WomenBean();
        women.setAccount("tourister");
        women.setWomenstatus(WomenStatus.MENES.getValue());
        // A record with the MENES status is stored first, so the calendar has a state to fill its
        // grid from.
        women.save();
        WomenDetailActivity detail = null;
        // Twenty fresh builds repeat the race between the first fill and the resume refresh; every
        // build must end with a non-empty grid.
        for (int i = 0; i < 20; i++) {
            detail = Robolectric.buildActivity(WomenDetailActivity.class,
                    new Intent().putExtra("day", DateUtil.getToday())).setup().get();
            // settle() is used instead of idle(), because the fills run on the app's pool as well
            // as on the main looper.
            settle();
            assertFalse(detail.mCalendarData.isEmpty());
        }
        // a finger on the title bar's word "Today" brings the calendar back to today
        detail.mWomenDetailDayTv.setText("");
        // The tap goes to the second child of the bar that holds the right image, which is where
        // the word sits.
        fingerOn(((ViewGroup) detail.womenBaseImgRight.getParent()).getChildAt(1));
        // endsWith allows any label the screen puts before the date.
        assertTrue(detail.mWomenDetailDayTv.getText().toString().endsWith(DateUtil.getToday()));
    }

    /** With no status stored the calendar sends the user to choose one, and onResume's refresh finds no grid. */
    @Test
    public void theCalendarWithNoStatusOpensTheStatusChoice() throws Exception {
        tourist();
        WomenBean women = new WomenBean();
        women.setAccount("tourister");
        // Saved without a status, which is the case that sends the calendar to the status choice.
        women.save();
        WomenDetailActivity detail = Robolectric.buildActivity(WomenDetailActivity.class,
                new Intent().putExtra("day", DateUtil.getToday())).setup().get();
        settle();
        // The status choice screen must have been started from the calendar.
        started(detail, SettingPerWomenActivity.class);
    }

    @Test
    public void pregnancyDueDateFollowsTheLastPeriod() {
        SpUtil.saveString(app(), "info_account_name", "tourister");
        SettingPerPreingActivity preing = Robolectric.buildActivity(SettingPerPreingActivity.class).setup().get();
        idle();
        // The prediction field takes the last period; the due day shown must be 280 days after the
        // date picked.
        preing.mProfileClick = SettingPerPreingActivity.ProfileClick.PREDICTION;
        preing.OnPopClickC(new String[]{"2024", "01", "01"});
        assertEquals("2024-10-07", ((TextView) preing.findViewById(R.id.preing_content_expectedday)).getText().toString());
        preing.findViewById(R.id.registerinfo_skip_preing).performClick();
        idle();
        started(preing, WomenDetailActivity.class);
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        assertEquals(WomenStatus.PREING.getValue(), womenBean.getWomenstatus());
        // The stored due day must match the one displayed.
        assertEquals("2024-10-07", womenBean.getExpecteday());
    }

    @Test
    public void nursingMotherChosenFromTheProfileIsStoredAndSentToTheBand() throws Exception {
        SpUtil.saveString(app(), "info_account_name", "tourister");
        SpUtil.saveBoolean(app(), "account_is_tourist", true);
        // A tourist who is not on first use and has a stored female user can open the women row
        // from the profile screen.
        SpUtil.saveBoolean(app(), "never_login_in", false);
        UserBean user = new UserBean();
        user.setAccount("tourister");
        user.setSex("F");
        user.setBirthDate("1990-01-01");
        user.setStature("165");
        user.setWeight("55.0");
        SqlHelperUtil.saveUserBean(app(), user);
        // The band link is started and connected before any screen, so the status change has a
        // band to reach.
        link = BandLink.start();
        link.connect();

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        idle();
        profile.findViewById(R.id.profile_women).performClick();
        idle();
        SettingPerWomenActivity women = follow(profile, SettingPerWomenActivity.class);
        // The rows are built from the stored status on a pool thread: title, menses, pre-ready, pregnancy, mother.
        await(() -> women.mSettingRecycleView.getAdapter().getItemCount() == 5);
        // The list is measured and laid out by hand at 1080 by 1920, so view holders exist for
        // findViewHolderForAdapterPosition.
        women.mSettingRecycleView.measure(1080, 1920);
        women.mSettingRecycleView.layout(0, 0, 1080, 1920);
        // Position 4 is the fifth row, the mother row in the order listed above.
        women.mSettingRecycleView.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Changing the status asks for confirmation before the mother screen opens.
        confirmLatestDialog();

        SettingMaMaMiActivity mamami = follow(women, SettingMaMaMiActivity.class);
        mamami.findViewById(R.id.mamami_bady_gendar).performClick();
        idle();
        // The girl label picked as the baby's sex is stored as "F".
        mamami.OnPopClickC(new String[]{mamami.mStrsexF});
        mamami.findViewById(R.id.mamami_bady_birthday).performClick();
        idle();
        // The baby's birthday is handed back as year, month and day strings.
        mamami.OnPopClickC(new String[]{"2024", "03", "15"});
        mamami.findViewById(R.id.registerinfo_skip_women_mamami).performClick();
        idle();
        started(mamami, WomenDetailActivity.class);

        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        assertEquals(WomenStatus.MAMAMI.getValue(), womenBean.getWomenstatus());
        assertEquals("F", womenBean.getBabygender());
        assertEquals("2024-03-15", womenBean.getBabybirthday());
        // the band keeps the status it is sent
        link.await(() -> link.band.womenStatus[1] == 4);
        // The frame is read once, after the wait, so all the assertions below check the same
        // bytes.
        byte[] frame = link.band.womenStatus;
        assertEquals(28, frame[6]);
        assertEquals(5, frame[7]);
        // baby's birthday 2024-03-15 as 07 E8 03 0F, then her sex (2 = girl)
        assertEquals(0x07, frame[8] & 0xFF);
        assertEquals(0xE8, frame[9] & 0xFF);
        assertEquals(3, frame[10]);
        assertEquals(15, frame[11]);
        assertEquals(2, frame[12]);
    }
}
