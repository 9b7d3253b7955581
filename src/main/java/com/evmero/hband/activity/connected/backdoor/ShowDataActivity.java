/*
 * Debug screen that dumps one ActiveAndroid table as text. initData reads the "view" extra and
 * getTable maps that key to a model class. readTable then queries the rows newest id first and
 * prints the toString of at most MAX_ROWS of them, under a header with the table name and the full
 * row count. A missing or unknown key shows a "no table for" message instead, and a query failure
 * is logged with its exception text shown in place of the rows.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionReadAgain;
import com.evmero.hband.modle.DrinkBean;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.modle.HalfHourRate;
import com.evmero.hband.modle.MultiAlarmBean;
import com.evmero.hband.modle.OriginalDailyBean;
import com.evmero.hband.modle.PttDataBean;
import com.evmero.hband.modle.RateFiveThirtyBeanNew;
import com.evmero.hband.modle.SleepInfoBean;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.modle.SportModeGpsBean;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.modle.WeatherBean;

import java.util.List;

/**
 * 后门：查看数据库。ShowBackActivity 通过 extra "view" 指定要看的表，这里把该表的记录逐行显示（toString）。
 */
public class ShowDataActivity extends BaseActivity {
    private static final String TAG = "ShowDataActivity";

    /**
     * 每张表最多显示的行数，按id倒序
     */
    private static final int MAX_ROWS = 300;

    private final Context mContext = ShowDataActivity.this;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_show_data, null);
    }

    @Override
    public void initData() {
        String view = getIntent().getStringExtra("view");
        // A missing extra gives the title "data", and since getTable(null) returns null, the text
        // reads "no table for null".
        initHeadView(view == null ? "data" : view);
        TextView dataTv = findViewById(R.id.show_data_tv);
        Class<? extends Model> table = getTable(view);
        if (table == null) {
            dataTv.setText("no table for " + view);
            return;
        }
        dataTv.setText(readTable(table));
    }

    /**
     * extra "view" 对应的表
     */
    static Class<? extends Model> getTable(String view) {
        if (view == null) {
            return null;
        }
        // Several keys share one table: "sport" and "rate" both show HalfHourRate, and the four
        // ecg_ keys all show EcgResultSql. readTable shows the whole table either way, not a
        // subset for the key.
        switch (view) {
            case "origin":
                return OriginalDailyBean.class;
            case "model_origin":
            case "sport_model_vcs":
                return SportModeGpsBean.class;
            case "model_head":
                return SportModelHeadBean.class;
            case "drink":
                return DrinkBean.class;
            case "sport":
            case "rate":
                return HalfHourRate.class;
            case "rate_five_thirty":
                return RateFiveThirtyBeanNew.class;
            case "sleep":
            case "cute_sleep":
                return SleepInfoBean.class;
            case "download":
            case "read":
                return DateVersionDown.class;
            case "readagin":
                return DateVersionReadAgain.class;
            case "uploadtime":
                return TimeBean.class;
            case "alarm":
                return MultiAlarmBean.class;
            case "binder":
                return UserBean.class;
            case "bp":
                return BPBean.class;
            case "weather":
                return WeatherBean.class;
            case "spo2hdb":
            case "spo2hdball":
                return SpohOriginalDailyBean.class;
            case "hrv":
            case "hrvstr":
                return HRVBean.class;
            case "ecg_auto":
            case "ecg_app":
            case "ecg_handler":
            case "ecg_version":
                return EcgResultSql.class;
            case "gps_head":
                return SportModelHeadBean.class;
            case "gps_vcs":
                return SportModeGpsBean.class;
            case "ptt":
                return PttDataBean.class;
            // Any key not listed returns null, including a listed key spelled with different case,
            // since the String switch is case-sensitive.
            default:
                return null;
        }
    }

    private String readTable(Class<? extends Model> table) {
        StringBuilder builder = new StringBuilder();
        try {
            // The whole table is loaded and sorted by id descending before the MAX_ROWS cap is
            // applied. The header therefore carries the true row count while only the 300 highest
            // ids are printed; e.g. 450 rows gives "Name : 450" followed by 300 entries.
            List<? extends Model> rows = new Select().from(table).orderBy("id DESC").execute();
            builder.append(table.getSimpleName()).append(" : ").append(rows.size()).append("\n\n");
            for (int i = 0; i < rows.size() && i < MAX_ROWS; i++) {
                builder.append(rows.get(i).toString()).append("\n\n");
            }
        } catch (Exception e) {
            Logger.t(TAG).e("read " + table.getSimpleName() + " error:" + e);
            builder.append(e.toString());
        }
        return builder.toString();
    }
}
