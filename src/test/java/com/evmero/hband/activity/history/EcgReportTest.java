/*
 * Tests each kind of ECG record from today's ECG list. setUp makes a test account current and
 * saves its profile with a nickname. It also prepares a 5000-sample sine wave, its matching power
 * strings and an 08:30 time. saveResult and saveDiagnosis store a record. openFromList walks the
 * hub and list and returns the Intent of the tapped record. next reads each started Intent and
 * checks it targets the expected screen. The ECG model saved decides which detail screen the list
 * opens, and each test follows on from that screen.
 */
package com.evmero.hband.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.httputil.ServerTestSupport;
import com.evmero.hband.modle.EcgDiagnosisSql;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * ECG reports as the ECG list opens them: a single-diagnosis record opens its detail, report and
 * heart-rate glossary; a multiple-diagnosis record opens its detail (its trace at the band's ECG
 * type's scale, every finding listed) and report; a plain record's detail opens its report.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgReportTest {
    private static final String MAC = "AA:BB:CC:DD:EE:FF";
    /**
     * The wave, power and time fields are rebuilt in setUp before each test.
     */
    private Context context;
    private int[] wave;
    private String[] power;
    private TimeBean time;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        SpUtil.saveString(context, "info_account_name", "ij@test.com");
        SqlHelperUtil.updateAccount(context);
        // The profile a login keeps; the reports print its nickname.
        SpUtil.saveBoolean(context, "never_login_in", false);
        UserBean user = new UserBean();
        user.setAccount("ij@test.com");
        user.setNickname("Ann");
        SqlHelperUtil.saveUserBean(context, user);
        String[] ymd = DateUtil.getToday().split("-");
        time = new TimeBean(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 8, 30, 0);
        wave = new int[5000];
        power = new String[wave.length];
        for (int i = 0; i < wave.length; i++) {
            wave[i] = (int) (Math.sin(i / 10.0) * 300);
            // One power string per sample, "i$100", giving 5000 entries to match the wave length.
            power[i] = i + "$100";
        }
    }

    /** Saved as EcgDetectG01Activity saves a finished measurement of the given ECG model. */
    private EcgResultSql saveResult(int ecgModel) {
        // Saves rate 75, which the report must print as ":75bpm". ecgModel is the last argument,
        // and the tests pass 4 or 1.
        EcgResultSql record = new EcgResultSql(MAC, true, "ij@test.com", 2, 1, time, 512, 512, 30, new int[8],
                75, 16, 40, 400, 0, wave, wave, new int[]{75}, new int[]{40}, new int[]{800}, new int[]{16},
                new int[]{400}, 0, ecgModel);
        record.setMaxpower(power);
        // The TimeBean is saved before the record that refers to it.
        record.getTimeBean().save();
        record.save();
        return record;
    }

    /** The ECG list of today, opened from the history hub and tapped on its only record. */
    private Intent openFromList() throws Exception {
        HistoryActivity hub = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Taps row 6 of the hub list, which next() below checks opens ECGExpandHistoryActivity.
        hub.mListView.performItemClick(null, 6, 6);
        final ECGExpandHistoryActivity list = Robolectric.buildActivity(ECGExpandHistoryActivity.class,
                next(hub, ECGExpandHistoryActivity.class)).setup().get();
        // Waits until the count reads "1", so the single saved record is listed before it is
        // tapped.
        HistoryTestUtil.waitUntil(() -> "1".contentEquals(list.ecgSizeTv.getText()));
        // Flat position 1 is the first record under the expanded group. The Intent returned may
        // target any of the detail screens, so callers check its class themselves.
        list.mExpandableListView.performItemClick(null, 1, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Reads the next Intent the activity started and fails unless it targets the expected
        // class. A call with no pending Intent would get null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void singleDiagnosisRecordShowsReportAndGlossary() throws Exception {
        EcgResultSql record = saveResult(4);
        Intent detailIntent = openFromList();
        // A record saved with ECG model 4 opens EcgDetailG01Activity.
        assertEquals(EcgDetailG01Activity.class.getName(), detailIntent.getComponent().getClassName());
        EcgDetailG01Activity detail = Robolectric.buildActivity(EcgDetailG01Activity.class, detailIntent).setup().get();
        ScreenTestSupport.idle();
        // a single diagnosis has no risk assessment
        assertFalse(detail.findViewById(R.id.tvEcgDiagnosisRiskAssessment).isShown());

        detail.findViewById(R.id.repo_left_tv).performClick();
        Intent repoIntent = next(detail, EcgRepoG01Activity.class);
        assertEquals(record.getEDBFlag(), repoIntent.getStringExtra("flag"));
        EcgRepoG01Activity repo = Robolectric.buildActivity(EcgRepoG01Activity.class, repoIntent).setup().get();
        // The report's first result line must contain ":75bpm", from the saved rate of 75. The
        // line's text is also used as the failure message.
        assertTrue(repo.resultTv1.getText().toString(), repo.resultTv1.getText().toString().contains(":75bpm"));

        ScreenTestSupport.idle();
        // Tapping the rate opens the glossary with type 1, and its value text must contain the
        // saved rate of 75.
        detail.findViewById(R.id.ecg_detail_rate).performClick();
        Intent glossaryIntent = next(detail, EcgGloassaryActivity.class);
        assertEquals(1, glossaryIntent.getIntExtra("type", 0));
        EcgGloassaryActivity glossary = Robolectric.buildActivity(EcgGloassaryActivity.class, glossaryIntent).setup().get();
        assertTrue(glossary.gloassayValue.getText().toString().contains("75"));
        // The detail screen's onStop overload is called with null before the test ends.
        detail.onStop(null);
    }

    /** Saved as EcgDetectG01Activity saves a multiple-diagnosis measurement (ECG model 6) of the given type. */
    private void saveDiagnosis(int type, int[] result8) {
        // Saves rate 72, and ECG model 6 as the last argument. result8 carries the eight diagnosis
        // values and is followed by 32 zeroed entries.
        EcgDiagnosisSql record = new EcgDiagnosisSql(MAC, true, "ij@test.com", type, 1, time, 512, 512, 30,
                result8, new int[32], 72, 16, 40, 400, 0, wave, wave, new int[]{72}, new int[]{40},
                new int[]{800}, new int[]{16}, new int[]{400}, 0, 6);
        record.setMaxpower(power);
        record.getTimeBean().save();
        record.save();
    }

    @Test
    public void multipleDiagnosisRecordShowsReport() throws Exception {
        saveDiagnosis(2, new int[8]);
        Intent detailIntent = openFromList();
        // A diagnosis record opens EcgDetailG01DiagnosisActivity.
        assertEquals(EcgDetailG01DiagnosisActivity.class.getName(), detailIntent.getComponent().getClassName());
        EcgDetailG01DiagnosisActivity detail = Robolectric.buildActivity(EcgDetailG01DiagnosisActivity.class, detailIntent).setup().get();
        ScreenTestSupport.idle();

        detail.findViewById(R.id.repo_left_tv).performClick();
        Intent repoIntent = next(detail, EcgRepoG01Activity.class);
        // The report Intent carries isType6 as true for this record; it defaults to false when
        // absent.
        assertTrue(repoIntent.getBooleanExtra("isType6", false));
        EcgRepoG01Activity repo = Robolectric.buildActivity(EcgRepoG01Activity.class, repoIntent).setup().get();
        assertTrue(repo.resultTv1.getText().toString(), repo.resultTv1.getText().toString().contains(":72bpm"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailTraceScalesByTheBandsEcgType() throws Exception {
        saveDiagnosis(4, new int[8]); // a test made in the app
        EcgDetailG01DiagnosisActivity detail = Robolectric.buildActivity(EcgDetailG01DiagnosisActivity.class, openFromList()).setup().get();
        ScreenTestSupport.idle();
        View trace = detail.findViewById(R.id.ecg_list_ecgresult_g01);
        RectF bounds = new RectF();
        // Draws the trace into a Canvas whose drawPath only stores the bounds of the path, so the
        // trace's height can be measured without rendering it.
        trace.draw(new Canvas(Bitmap.createBitmap(trace.getWidth(), trace.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                path.computeBounds(bounds, true);
            }
        });
        // ECG type 6: 0.8 uV a unit, 10 small squares (5 dp each) a mV, so the 598-unit sine spans 4.8 squares
        float density = context.getResources().getDisplayMetrics().density;
        // Worked through: the int-cast sine runs from -299 to 299, a 598-unit span. 598 × 0.8 =
        // 478.4 uV, which is 0.4784 mV, or 4.784 squares × 5 dp, giving about 23.9 dp times the
        // density. The tolerance allowed is one dp.
        assertEquals(598 * 0.8f / 1000f * 10f * 5 * density, bounds.height(), density);
    }

    @Test
    public void detailListsEveryFinding() throws Exception {
        saveDiagnosis(4, new int[]{15, 7, 12, 2, 2, 0, 0, 0}); // 11 findings
        EcgDetailG01DiagnosisActivity detail = Robolectric.buildActivity(EcgDetailG01DiagnosisActivity.class, openFromList()).setup().get();
        ScreenTestSupport.idle();
        RecyclerView list = detail.findViewById(R.id.ecg_detai_list);
        // Exactly 11 rows are laid out. The last row's bottom equals the list height, so the list
        // is as tall as its rows.
        assertEquals(11, list.getChildCount());
        assertEquals(list.getChildAt(10).getBottom(), list.getHeight());
    }

    @Test
    public void plainRecordShowsReport() throws Exception {
        // Model 1 opens the plain EcgDetailActivity, and its report screen is EcgRepoActivity.
        EcgResultSql record = saveResult(1);
        Intent detailIntent = openFromList();
        EcgDetailActivity detail = Robolectric.buildActivity(EcgDetailActivity.class, detailIntent).setup().get();
        ScreenTestSupport.idle();

        detail.findViewById(R.id.repo_left_tv).performClick();
        Intent repoIntent = next(detail, EcgRepoActivity.class);
        assertEquals(record.getEDBFlag(), repoIntent.getStringExtra("flag"));
        EcgRepoActivity repo = Robolectric.buildActivity(EcgRepoActivity.class, repoIntent).setup().get();
        assertTrue(repo.resultTv1.getText().toString(), repo.resultTv1.getText().toString().contains(":75bpm"));
        detail.onStop(null);
    }

    @Test
    public void waveformDownloadFailureEndsTheProgress() throws Exception {
        // Starts the test server and registers and logs in a new account on it.
        ScreenTestSupport.server();
        ServerTestSupport.registerAndLogin(ScreenTestSupport.newAccount(), "abc12345");
        // A record whose trace is kept on the server only, under a request id the server no longer has.
        EcgResultSql record = new EcgResultSql(MAC, true, "ij@test.com", 2, 1, time, 512, 512, 30, new int[8],
                75, 16, 40, 400, 0, wave, null, new int[]{75}, new int[]{40}, new int[]{800}, new int[]{16},
                new int[]{400}, 0, 4);
        record.setRequestId("gone");
        record.getTimeBean().save();
        record.save();

        EcgDetailG01Activity detail = Robolectric.buildActivity(EcgDetailG01Activity.class,
                new Intent(context, EcgDetailG01Activity.class).putExtra("flag", record.getEDBFlag())).setup().get();
        View progress = detail.findViewById(R.id.progress);
        // Passes once the progress view is gone, which shows that the failed download ended the
        // progress.
        ScreenTestSupport.await(() -> progress.getVisibility() == View.GONE);
        detail.onStop(null);
    }
}
