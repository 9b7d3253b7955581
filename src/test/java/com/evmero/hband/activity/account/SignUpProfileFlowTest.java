/*
 * Walks the tourist sign-up screens in order, clicking each step through and taking over the next
 * activity with follow, then reads back the stored user and women records. The first test sets
 * preferences that make the session a tourist account named "tourister" before any screen is
 * built. The second test starts midway, at the women's status step, with the extras the info step
 * passes on. It checks that both the pregnancy and the mother branch reach the units step,
 * carrying those extras and storing the chosen status.
 */
package com.evmero.hband.activity.account;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.desingguide.ScanPermissionActivity;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-up profile as a tourist: skin colour, sex and birthday, the women's status and cycle,
 * units, height and weight, goals; saved to the user, ending at the band scan.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpProfileFlowTest {

    /**
     * Idles after the click, so the step's next activity has been started before follow looks for
     * it.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void womanProfileIsSavedAndTheGuideGoesOnToTheScan() throws Exception {
        // These preferences are written before the first screen is built, so every step runs as
        // the tourist session.
        SpUtil.saveString(app(), "info_account_name", "tourister");
        SpUtil.saveBoolean(app(), "account_is_tourist", true);
        SpUtil.saveBoolean(app(), "register_by_tourist", true);

        RegisterPerSkinColorActivity skin = Robolectric.buildActivity(RegisterPerSkinColorActivity.class).setup().get();
        idle();
        // Skin colour 3, picked here, is the value getSkinColor must return at the end.
        click(skin, R.id.register_skin_color_3);
        click(skin, R.id.registerskin_img_next);

        RegisterPerInfoActivity info = follow(skin, RegisterPerInfoActivity.class);
        // Picking female is what sends Next to the women's status step; the follow below expects
        // that screen.
        click(info, R.id.registerinfo_sex_f);
        click(info, R.id.registerinfo_img_next);

        RegisterPerWomenActivity women = follow(info, RegisterPerWomenActivity.class);
        ((CheckBox) women.findViewById(R.id.registerinfo_women_menses)).setChecked(true);
        // The checkbox is set straight on the view, and idle lets any work its change posts run
        // before the skip image is pressed.
        idle();
        click(women, R.id.registerinfo_women_skipimg);

        RegisterPerMensesActivity menses = follow(women, RegisterPerMensesActivity.class);
        // Skipping the menses step keeps the default cycle, which is later found stored as an
        // interval of 28.
        click(menses, R.id.registerinfo_skip_women_menses);

        RegisterFormatActivity format = follow(menses, RegisterFormatActivity.class);
        ScreenTestSupport.fingerOn(format.findViewById(R.id.registerformat_img_next)); // the Next a finger reaches, under the page of wheels

        RegisterPerDataActivity data = follow(format, RegisterPerDataActivity.class);
        ScreenTestSupport.drag(data.findViewById(R.id.register_weight_inch), -20); // the second wheel within a finger's reach
        ScreenTestSupport.fingerOn(data.findViewById(R.id.register_perdata_img_next));

        RegisterPerGoalActivity goal = follow(data, RegisterPerGoalActivity.class);
        ScreenTestSupport.drag(goal.findViewById(R.id.register_goal_sleep), -20);
        ScreenTestSupport.fingerOn(goal.findViewById(R.id.register_goal_img_next));
        // Reaching the scan permission screen ends the guide; only then are the stored records
        // read.
        follow(goal, ScanPermissionActivity.class);

        UserBean user = SqlHelperUtil.getUserbean(app());
        assertNotNull(user);
        assertEquals("F", user.getSex());
        assertEquals(3, user.getSkinColor());
        // The birthday picker was never touched, so the stored date is its starting value.
        assertEquals("1990-01-01", user.getBirthDate());
        assertEquals("165", user.getStature());
        // Height was left alone, while weight and the sleep goal come from the -20 drags on their
        // wheels above; a different drag would change them.
        assertEquals("45.1", user.getWeight());
        assertEquals("8000", user.getTargetStep());
        assertEquals("8.5", user.getTargetSleepTime());
        // The cycle is written on a pool thread.
        ScreenTestSupport.await(() -> "28".equals(SqlHelperUtil.getInstance().getWomen().getMenesInterval()));
        // The status follows the menses box ticked on the status step.
        assertEquals(WomenStatus.MENES.getValue(), SqlHelperUtil.getInstance().getWomen().getWomenstatus());
    }

    @Test
    public void pregnancyAndMotherBranchesGoOnToTheUnitsWithTheChoiceSaved() {
        // Only the account name is stored here; the tourist flags are not needed to drive these
        // two branches.
        SpUtil.saveString(app(), "info_account_name", "tourister");
        Intent fromInfo = new Intent().putExtra("registerinfo_person_sex", "F")
                .putExtra("registerinfo_person_born", "1990-01-01").putExtra("registerinfo_person_skincolor", 3);
        // Started directly with the extras the info step passes on (sex, birthday, skin colour),
        // so the branches are reached without the earlier screens.
        RegisterPerWomenActivity women = Robolectric.buildActivity(RegisterPerWomenActivity.class, fromInfo).setup().get();
        idle();

        ((CheckBox) women.findViewById(R.id.registerinfo_women_pregnanting)).setChecked(true);
        idle();
        click(women, R.id.registerinfo_women_skipimg);
        RegisterPerPreingActivity preing = follow(women, RegisterPerPreingActivity.class);
        click(preing, R.id.preing_prediction);
        // Calls the picker callback directly with year, month and day strings, after the click has
        // opened the picker; the expected due day below lies 280 days after this date.
        preing.OnPopClickC(new String[]{"2024", "01", "01"});
        // The pregnancy screen's skip button has its own id; the menses-style id must not exist in
        // its layout.
        assertNull(preing.findViewById(R.id.registerinfo_skip_women_preing));
        click(preing, R.id.registerinfo_skip_preing);
        RegisterFormatActivity format = follow(preing, RegisterFormatActivity.class);
        // The sex extra given to the status step must be carried through the pregnancy step to the
        // units step.
        assertEquals("F", format.getIntent().getStringExtra("registerinfo_person_sex"));
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        assertEquals(WomenStatus.PREING.getValue(), womenBean.getWomenstatus());
        assertEquals("2024-10-07", womenBean.getExpecteday());

        // Back on the status step, the mother's box replaces the pregnancy one.
        ((CheckBox) women.findViewById(R.id.registerinfo_women_mamami)).setChecked(true);
        idle();
        // The same status screen is reused: the mother box is ticked, then skip is pressed again,
        // and a new branch opens.
        click(women, R.id.registerinfo_women_skipimg);
        RegisterPerMaMaMiActivity mamami = follow(women, RegisterPerMaMaMiActivity.class);
        click(mamami, R.id.mamami_bady_gendar);
        // mStrsexF is the screen's own label for a girl, handed back as if picked from the list.
        mamami.OnPopClickC(new String[]{mamami.mStrsexF});
        click(mamami, R.id.registerinfo_skip_women_mamami);
        format = follow(mamami, RegisterFormatActivity.class);
        // The skin colour extra must also survive the mother branch; the default of 0 would show
        // it was dropped.
        assertEquals(3, format.getIntent().getIntExtra("registerinfo_person_skincolor", 0));
        womenBean = SqlHelperUtil.getInstance().getWomen();
        assertEquals(WomenStatus.MAMAMI.getValue(), womenBean.getWomenstatus());
        // The picked girl label is stored as "F".
        assertEquals("F", womenBean.getBabygender());
    }
}
