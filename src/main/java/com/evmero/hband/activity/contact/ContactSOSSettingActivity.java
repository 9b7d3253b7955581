/*
 * Lets the user choose how many times an SOS call is placed, within a minimum and maximum that the
 * device supplies, and sends that choice back to the device. Values cached in SpUtil fill the
 * label and a bottom popup first. initData then registers a listener on the ContactHandler
 * singleton and asks it to read the device setting. A successful read caches the new count and
 * range and rebuilds the popup. Picking in the popup changes only the in-memory count; Save sends
 * it to the device and caches it, and the screen closes only when the handler reports the setting
 * succeeded.
 */
package com.evmero.hband.activity.contact;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.handler.ContactHandler;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.view.PopTime1;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class ContactSOSSettingActivity extends BaseActivity {

    private static final String TAG = "ContactSOSSettingActivity";

    @BindView(R.id.vCountSetting)
    View vCountSetting;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.vHeader)
    RelativeLayout mHomeLayout;
    @BindView(R.id.tvTips2)
    TextView tvTips2;
    @BindView(R.id.btnSave)
    Button btnSave;
    private Context mContext;

    @Override
    public View initVew() {
        mContext = getApplicationContext();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.activity_contact_sos_setting, null);
        return inflate;
    }

    /**
     * This is the count being edited and the value Save sends. It starts at 1 and is replaced by
     * the cached value, by a popup pick or by a device read; minTimes and maxTimes bound the popup
     * choices and default to 1 and 3.
     */
    int sosCallTimes = 1;
    int minTimes = 1;
    int maxTimes = 3;

    /**
     * Rebuilt on every initPopTimes call so its options match the latest count and range; it is
     * null until the first call.
     */
    PopTime1 popTime1;

    @Override
    public void onThemeUpdate() {
        super.onThemeUpdate();
        isChangeBg = BaseUtil.isChangeBg(mContext);
        if (isChangeBg) {
            // Swaps in the skinned button drawable only when BaseUtil reports a changed
            // background; otherwise the layout's own background stays.
            btnSave.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.login_buttons));
        }
    }

    /**
     * 制造一个数据源List
     */
    private List<PopDataBean> getPopData(int current, int min, int max) {
        // Builds a single column: one PopDataBean whose first argument is the current count as
        // text and whose options are every integer from min to max inclusive. For example, current
        // 2, min 1, max 3 gives "2" with ["1","2","3"]; min above max gives an empty option list.
        List<PopDataBean> dataList = new ArrayList<>();
        List<String> stringList = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            stringList.add(i + "");
        }
        dataList.add(new PopDataBean("" + current, stringList));
        return dataList;
    }

    boolean isChangeBg;
    /**
     * Kept so onDestroy can check whether the handler still holds this screen's listener before
     * clearing it.
     */
    ContactHandler.OnSOSCallTimesListener sosCallTimesListener;

    private void initPopTimes() {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so callers on any thread, including the device-read callback, can use this
        // before views are touched.
        runOnUiThread(() -> {
            // Falls back to 1, 1 and 3 when nothing has been cached yet, matching the field
            // defaults.
            sosCallTimes = SpUtil.getInt(mContext, "SOS_CALL_TIMES", 1);
            minTimes = SpUtil.getInt(mContext, "SOS_CALL_TIMES_MIN", 1);
            maxTimes = SpUtil.getInt(mContext, "SOS_CALL_TIMES_MAX", 3);
            tvCount.setText(String.format(getString(R.string.ai_some_times), "" + sosCallTimes));
            popTime1 = new PopTime1(this, "", getPopData(sosCallTimes, minTimes, maxTimes), new OnPopClickCallback() {
                @Override
                public void OnPopClickC(String[] s) {
                    // s[0] holds the pick from the single column built by getPopData; it only
                    // updates memory and the label, and nothing is stored until Save is pressed.
                    sosCallTimes = Integer.parseInt(s[0]);
                    tvCount.setText(String.format(getString(R.string.ai_some_times), "" + sosCallTimes));
                }
            });
        });
    }

    @Override
    public void initData() {
        initHeadView(getString(R.string.ai_sos_call_setting));
        dynamicAddView(mHomeLayout, "background", R.color.app_background);

        tvTips2.setText(String.format(Locale.CHINA, getString(R.string.ai_sos_call_lowpower), "20%"));
        //获取状态的监听，
        ContactHandler.Companion.getInstance().setSosCallTimeListener(sosCallTimesListener = new ContactHandler.OnSOSCallTimesListener() {
            @Override
            public void onSOSCallTimesSettingSuccess(int times, int minTimesCallBack, int maxTimesCallBack) {
                Logger.t(TAG).e("设置呼叫次数-：" + times + " [" + minTimesCallBack + "," + maxTimesCallBack + "]");
                ToastUtils.show(R.string.command_setting_success);
                // Caching the confirmed value lets the next visit start from it before the device
                // read returns; finish closes the screen only after the device accepted the
                // setting.
                sosCallTimes = times;
                SpUtil.saveInt(mContext, "SOS_CALL_TIMES", times);
                finish();
            }

            @Override
            public void onSOSCallTimesSettingFailed() {
                ToastUtils.show(R.string.command_setting_fail);
            }

            @Override
            public void onSOSCallTimesReadSuccess(int times, int minTimesCallBack, int maxTimesCallBack) {
                Logger.t(TAG).e("读取呼叫次数：" + times + " [" + minTimesCallBack + "," + maxTimesCallBack + "]");
                ToastUtils.showDebug("读取呼叫次数：" + times + " [" + minTimesCallBack + "," + maxTimesCallBack + "]");
                // A read replaces count and range together, and initPopTimes then rebuilds the
                // popup so its options follow the device's new min..max.
                sosCallTimes = times;
                minTimes = minTimesCallBack;
                maxTimes = maxTimesCallBack;
                SpUtil.saveInt(mContext, "SOS_CALL_TIMES", times);
                SpUtil.saveInt(mContext, "SOS_CALL_TIMES_MIN", minTimes);
                SpUtil.saveInt(mContext, "SOS_CALL_TIMES_MAX", maxTimes);
                initPopTimes();
            }

            @Override
            public void onSOSCallTimesReadFailed() {
                ToastUtils.show("读取失败");
            }
        });
        //初始化
        initPopTimes();
        // Relies on popTime1 having been built by the initPopTimes call above, from cached values,
        // before the device read arrives.
        vCountSetting.setOnClickListener(v -> popTime1.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //存储到设备上 & 存到本地
                ContactHandler.Companion.getInstance().setSOSCallTimes(sosCallTimes);
                // Caches the value immediately, so SOS_CALL_TIMES holds it even if the device
                // later reports failure.
                SpUtil.saveInt(mContext, "SOS_CALL_TIMES", sosCallTimes);
            }
        });
        //查询当前用户选择的 SOS 默认呼叫次数
        ContactHandler.Companion.getInstance().readSOSCallTimes();
        // Same skin check as onThemeUpdate, so the button is also styled on first display.
        isChangeBg = BaseUtil.isChangeBg(mContext);
        if (isChangeBg) {
            btnSave.setBackgroundDrawable(SkinResourcesUtils.getDrawable(R.drawable.login_buttons));
        }
    }

    @Override
    protected void onDestroy() {
        // The contacts screen below sets its own listener when it resumes, before this one is destroyed.
        if (ContactHandler.Companion.getInstance().getSosCallTimeListener() == sosCallTimesListener) {
            ContactHandler.Companion.getInstance().setSosCallTimeListener(null);
        }
        super.onDestroy();
    }
}
