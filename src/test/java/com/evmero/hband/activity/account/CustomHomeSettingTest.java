package com.evmero.hband.activity.account;

import static com.evmero.hband.activity.ScreenTestSupport.app;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmero.hband.R;
import com.evmero.hband.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hiding and showing home cards: a tap (on the control's word too) moves a card across the "more" line; save keeps the order. */
@RunWith(RobolectricTestRunner.class)
public class CustomHomeSettingTest {

    @Test
    public void cardsMoveAcrossTheLineAndTheOrderIsSaved() {
        SpUtil.saveString(app(), "functionflag", "show,sport,sleep,unshow,heart");
        CustomHomeSettingActivity home = Robolectric.buildActivity(CustomHomeSettingActivity.class).setup().get();
        idle();
        RecyclerView list = home.findViewById(R.id.home_coustom_recycler);
        assertEquals(5, list.getAdapter().getItemCount());

        home.OnRecycleViewClick(4); // heart: shown
        idle();
        TextView sportWord = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_custom_home_add_label);
        assertEquals("Hide", sportWord.getText().toString());
        sportWord.performClick(); // sport: hidden by a tap on its word
        home.findViewById(R.id.head_img_right).performClick();
        idle();
        assertEquals("show,sleep,heart,unshow,sport", SpUtil.getString(app(), "functionflag", ""));
        assertTrue(home.isFinishing());
    }
}
