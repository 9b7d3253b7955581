/*
 * Debug screen that fills one TextView with three things. First comes the current user from
 * SqlHelperUtil, then every key and value of each SharedPreferences file in the app's shared_prefs
 * directory, then a fixed list of string resources in the current app language. The annotated
 * fields are ButterKnife bindings that initData reads, so they must be bound before it runs.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/**
 * 后门：查看SharedPreferences、当前用户，以及各语言下带格式的长文案（检查翻译用）。
 */
public class ShowSPUActivity extends BaseActivity {

    @BindView(R.id.back_userinfo)
    TextView userinfo;

    @BindString(R.string.womendetail_preing_stauts_ovalue)
    String zwomendetail_preing_stauts_ovalue;
    @BindString(R.string.womendetail_preing_stauts_nextmense)
    String zwomendetail_preing_stauts_nextmense;
    @BindString(R.string.womendetail_preing_stauts_mense)
    String zwomendetail_preing_stauts_mense;
    @BindString(R.string.womendetail_preing_stauts)
    String zwomendetail_preing_stauts;
    @BindString(R.string.sport_model_moring)
    String zsport_model_moring;
    @BindString(R.string.sport_model_month)
    String zsport_model_month;
    @BindString(R.string.sport_model_after)
    String zsport_model_after;
    @BindString(R.string.sp_state_showdialog)
    String zsp_state_showdialog;
    @BindString(R.string.setgoal_tip_sport)
    String zsetgoal_tip_sport;
    @BindString(R.string.setgoal_tip_sleep)
    String zsetgoal_tip_sleep;
    @BindString(R.string.register_goalsetting_tip)
    String zregister_goalsetting_tip;
    @BindString(R.string.please_messaget_setting)
    String zplease_messaget_setting;
    @BindString(R.string.please_messaget_setting_one)
    String zplease_messaget_setting_one;
    @BindString(R.string.oad_tip_net)
    String zoad_tip_net;
    @BindString(R.string.history_sport_state)
    String zhistory_sport_state;
    @BindString(R.string.ftg_state_showdialog)
    String zftg_state_showdialog;
    @BindString(R.string.dpdetect_dialog_save_content)
    String zdpdetect_dialog_save_content;
    @BindString(R.string.clear_data_content)
    String zclear_data_content;
    @BindString(R.string.bp_setting_warning_tip)
    String zbp_setting_warning_tip;
    @BindString(R.string.bp_setting_content)
    String zbp_setting_content;
    @BindString(R.string.notify_hband_record)
    String znotify_hband_record;
    @BindString(R.string.aboutus_update)
    String zupdate;
    @BindString(R.string.oad_down_progress)
    String zoad_down_progress;
    @BindString(R.string.sport_model_yearamonth)
    String ysport_model_yearamonth;

    private final Context mContext = ShowSPUActivity.this;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_show_spu, null);
    }

    @Override
    public void initData() {
        initHeadView("SharedPreferences");
        StringBuilder builder = new StringBuilder();
        UserBean user = SqlHelperUtil.getUserbean(mContext);
        // append(Object) goes through String.valueOf, so a missing user prints "User : null"
        // instead of failing.
        builder.append("User : ").append(user).append("\n\n");
        File prefsDir = new File(getApplicationInfo().dataDir, "shared_prefs");
        // list() returns null when the directory is absent or cannot be read, and the check below
        // then treats it as having no preference files.
        String[] files = prefsDir.list();
        if (files != null) {
            for (String file : files) {
                if (!file.endsWith(".xml")) {
                    continue;
                }
                // Strips the four-character ".xml" suffix to get the name getSharedPreferences
                // expects; e.g. "settings.xml" becomes "settings", which opens that existing file.
                String name = file.substring(0, file.length() - 4);
                builder.append("[").append(name).append("]\n");
                SharedPreferences sp = getSharedPreferences(name, Context.MODE_PRIVATE);
                // Copying into a TreeMap sorts keys alphabetically so the output order is the same
                // on every run, since getAll has no set order.
                Map<String, ?> all = new TreeMap<>(sp.getAll());
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    builder.append(entry.getKey()).append(" = ").append(entry.getValue()).append("\n");
                }
                builder.append("\n");
            }
        }
        // This array is kept by hand, so a newly bound string shows only if it is added here too.
        // Values are printed raw, with any format specifiers left as written.
        String[] strings = {zwomendetail_preing_stauts_ovalue, zwomendetail_preing_stauts_nextmense,
                zwomendetail_preing_stauts_mense, zwomendetail_preing_stauts, zsport_model_moring,
                zsport_model_month, zsport_model_after, zsp_state_showdialog, zsetgoal_tip_sport,
                zsetgoal_tip_sleep, zregister_goalsetting_tip, zplease_messaget_setting,
                zplease_messaget_setting_one, zoad_tip_net, zhistory_sport_state, zftg_state_showdialog,
                zdpdetect_dialog_save_content, zclear_data_content, zbp_setting_warning_tip,
                zbp_setting_content, znotify_hband_record, zupdate, zoad_down_progress, ysport_model_yearamonth};
        builder.append("[strings]\n");
        for (String str : strings) {
            builder.append(str).append("\n");
        }
        userinfo.setText(builder.toString());
    }
}
