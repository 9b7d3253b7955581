package com.evmero.hband.activity.connected.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Watch switches: the find-band switch (0xAE) is sent, and the band's answer sets the row. */
@RunWith(RobolectricTestRunner.class)
public class PersonWatchSettingActivityTest {

    @Test
    public void findBandSwitchOn() {
        BandFrames band = new BandFrames().connected();
        SpUtil.saveBoolean(band.context, "fuction_find_phone", true);
        PersonWatchSettingActivity activity = Robolectric.buildActivity(PersonWatchSettingActivity.class)
                .setup().visible().get();
        BandFrames.idle();
        assertEquals(1, activity.mPwsettingRecylerView.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = activity.mPwsettingRecylerView.findViewHolderForAdapterPosition(0);
        View toggle = row.itemView.findViewById(R.id.item_connnect_toggle);

        toggle.performClick();
        BandFrames.idle();
        assertArrayEquals(new byte[]{(byte) 0xAE, 1}, Arrays.copyOf(band.last(0xAE), 2));
        assertFalse(SpUtil.getBoolean(band.context, "is_open_find_phone", false));

        band.answer("find_watch_by_phon_oprate", new byte[]{(byte) 0xAE, 1, 1});
        assertTrue(SpUtil.getBoolean(band.context, "is_open_find_phone", false));
        assertTrue(activity.mConnectDataList.get(0).isChecked());
        assertEquals(activity.getString(R.string.setting_longseat_open_success), ShadowToast.getTextOfLatestToast());
    }
}
