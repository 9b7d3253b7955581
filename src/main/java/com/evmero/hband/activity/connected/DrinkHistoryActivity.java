/*
 * Reads the drink records from the database, orders them with the largest start-time key first and
 * shows each as a two-line text row in a plain ListView.
 */
package com.evmero.hband.activity.connected;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.modle.DrinkBean;
import com.evmero.hband.sql.SqlHelperUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 饮酒记录：从数据库读取手表上传的饮酒记录，按开始时间倒序，每条显示起止时间、目标次数及是否达标。
 */
public class DrinkHistoryActivity extends BaseActivity {

    @BindView(R.id.drink_history_list)
    ListView mDrinkListView;
    @BindString(R.string.bleconnected_item_drink)
    String mStrHeadTitle;
    @BindString(R.string.drink_target)
    String mStrTarget;
    @BindString(R.string.drink_target_aim)
    String mStrAim;
    @BindString(R.string.drink_target_unaim)
    String mStrUnAim;

    private final Context mContext = DrinkHistoryActivity.this;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_drink_history, null);
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        List<DrinkBean> drinks = SqlHelperUtil.getInstance().getDrinkList();
        List<String> rows = new ArrayList<>();
        // A null list from the database leaves the adapter empty instead of failing.
        if (drinks != null) {
            // Sorts a copy, so the list SqlHelperUtil returned is not reordered.
            List<DrinkBean> sorted = new ArrayList<>(drinks);
            Collections.sort(sorted, new Comparator<DrinkBean>() {
                @Override
                public int compare(DrinkBean o1, DrinkBean o2) {
                    // Compares o2 against o1, so the record with the larger start-time key comes
                    // first.
                    return o2.getStartTime().getDateAndClockForDb().compareTo(o1.getStartTime().getDateAndClockForDb());
                }
            });
            for (DrinkBean bean : sorted) {
                rows.add(getRowText(bean));
            }
        }
        mDrinkListView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, rows));
    }

    /**
     * Row layout: the date, two spaces, start and end clock joined by " - ", then a new line with
     * the target label, the target count and the reached or not-reached label.
     */
    private String getRowText(DrinkBean bean) {
        return bean.getDate() + "  " + bean.getStartTime().getClock() + " - " + bean.getEndTime().getClock()
                + "\n" + mStrTarget + bean.getTargetDrink() + "  " + (bean.isTargetAim() ? mStrAim : mStrUnAim);
    }
}
