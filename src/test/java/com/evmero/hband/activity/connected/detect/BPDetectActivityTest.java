/*
 * Runs the blood-pressure screen against a BandFrames band that records sent frames and lets the
 * test answer them. A touch on the start word sends a 0x90 frame with byte 1 set to 1. Answers fed
 * as bp_oprate first move the progress and then show the reading, after which the screen sends
 * byte 1 as 0. Confirming the dialog stores a BPBean, and the shared picture must match the root
 * view's size.
 */
package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Blood-pressure test (0x90) in normal mode: start, the band's reading shown, saved on confirm, shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BPDetectActivityTest {

    @Test
    public void measuresAndSavesBloodPressure() throws Exception {
        BandFrames band = new BandFrames().connected();
        // Login state and a tourist user are stored in preferences and the database before the
        // screen is built.
        SpUtil.saveBoolean(band.context, "never_login_in", false);
        SpUtil.saveBoolean(band.context, "account_is_tourist", true);
        UserBean user = new UserBean();
        user.setAccount("tourister");
        SqlHelperUtil.saveUserBean(band.context, user);

        BPDetectActivity activity = Robolectric.buildActivity(BPDetectActivity.class).setup().get();
        // The start word is the second child of the start picture's parent.
        TextView word = (TextView) ((ViewGroup) activity.mDetectButImage.getParent()).getChildAt(1);
        assertEquals(activity.getString(R.string.lbl_detect_start), word.getText().toString());
        // fingerOn delivers a touch at the word's place on screen, so the test covers whichever
        // view actually receives it, not a direct click.
        ScreenTestSupport.fingerOn(word);
        BandFrames.idle();
        assertEquals(1, band.last(0x90)[1]);

        // A 40 with both pressures zero shows as "40%" progress.
        band.answer("bp_oprate", BandFrames.frame(0x90, 0, 0, 40, 0, 1));
        assertEquals("40%", activity.mMiddleProgressTv.getText().toString());
        // At 100 the screen shows high over low, "118/76", in place of the percentage.
        band.answer("bp_oprate", BandFrames.frame(0x90, 118, 76, 100, 0, 1));
        assertEquals("118/76", activity.mMiddleProgressTv.getText().toString());
        // the finish stops the test on the band too
        assertEquals(0, band.last(0x90)[1]);

        ScreenTestSupport.confirmLatestDialog();
        // Saving may finish after the dialog closes, so the test waits for a row before reading
        // it.
        ScreenTestSupport.await(() -> !new Select().from(BPBean.class).execute().isEmpty());
        List<BPBean> saved = new Select().from(BPBean.class).execute();
        assertEquals(118, saved.get(0).HighValue);
        assertEquals(76, saved.get(0).LowValue);

        // a finger on the title bar's Share sends a picture of the screen
        Bitmap picture = ScreenTestSupport.sharedPicture(activity, activity.baseImgRight);
        assertEquals(activity.rootview.getWidth(), picture.getWidth());
        assertEquals(activity.rootview.getHeight(), picture.getHeight());
    }
}
