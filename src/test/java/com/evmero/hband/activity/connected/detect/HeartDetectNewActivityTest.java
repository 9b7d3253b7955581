package com.evmero.hband.activity.connected.detect;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Heart-rate test (0xD0): start, the band's rate shown with its level, stop sent to the band, the result shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeartDetectNewActivityTest {

    @Test
    public void measuresHeartRate() throws Exception {
        BandFrames band = new BandFrames().connected();
        HeartDetectNewActivity activity = Robolectric.buildActivity(HeartDetectNewActivity.class).setup().get();
        // a finger on the start's word, on screen, reaches the start picture the binding binds
        TextView word = (TextView) ((ViewGroup) activity.mStart.getParent()).getChildAt(1);
        assertEquals(activity.getString(R.string.lbl_detect_start), word.getText().toString());
        ScreenTestSupport.fingerOn(word);
        BandFrames.idle();
        assertEquals(1, band.last(0xD0)[1]);

        band.answer("rate_current_read_oprate", BandFrames.frame(0xD0, 72, 0, 0, 0, 0));
        assertEquals("72", activity.mCenterText.getText().toString());
        assertEquals(activity.getString(R.string.heartdetect_rate_noemal), activity.mStateText.getText().toString());

        activity.mStart.performClick();
        BandFrames.idle();
        assertEquals(0, band.last(0xD0)[1]);
        assertEquals("72", activity.mCenterText.getText().toString());
        assertEquals(activity.getString(R.string.heartdetect_detected), activity.mStateText.getText().toString());

        // a finger on the title bar's Share sends a picture of the screen
        Bitmap picture = ScreenTestSupport.sharedPicture(activity, activity.baseImgRight);
        assertEquals(activity.rootview.getWidth(), picture.getWidth());
        assertEquals(activity.rootview.getHeight(), picture.getHeight());
    }
}
