/*
 * Lets the user pick menstrual length, cycle length and last period day, each through a wheel
 * pop-up, then saves the record with the status taken from the intent. initData seeds the three
 * values from the stored record or from defaults. A click sets mProfileClick and opens a pop-up,
 * whose answer comes back through OnPopClickC, which uses mProfileClick to decide which field it
 * fills. The static helpers getOrNewWomen and saveAndSend are also called by the pregnancy screen,
 * so a change to them affects both. saveAndSend stores locally, writes to the band when connected,
 * posts to the server without waiting, then returns to the calendar.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.ble.readmanager.WomenHandler;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.modle.PopDataBean;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.view.PopTime1;
import com.evmero.hband.view.PopTime3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Edits the cycle for the menses and the pre-pregnancy status (the extra "womenstatusvalue" tells
 * which). Saving stores the status and the cycle, sends them to the band and the server, and
 * returns to the women's calendar.
 */
public class SettingPerMensesActivity extends BaseActivity implements OnPopClickCallback {
    private static final String TAG = "SettingPerMensesActivity";
    private Context mContext = this;
    View view;

    @BindView(R.id.menses_content_menses_lenght)
    TextView mMensesLengthTv;
    @BindView(R.id.menses_content_menses_interval)
    TextView mMensesIntevalTv;
    @BindView(R.id.menses_content_menses_laster)
    TextView mMensesLasterTv;
    @BindString(R.string.head_title_menes)
    String mStrHeadTitle;
    @BindString(R.string.settingmense_canont_overtoday)
    String mCannotOverToday;

    /**
     * Inclusive bounds for the two number wheels: length 2 to 14 days gives 13 choices, and
     * interval 15 to 100 gives 86.
     */
    private static final int MAX_MENSES_LENGTH = 14;
    private static final int MIN_MENSES_LENGTH = 2;
    private static final int MIN_MENSES_INTERVAL = 15;
    private static final int MAX_MENSES_INTERVAL = 100;

    int mStatusValue;
    /**
     * Fallbacks used when the stored record is missing or a field is empty; the last day keeps
     * whatever string DateUtil.getToday returns until it is replaced.
     */
    String menseLengthValue = "5", menseIntervalValue = "28", menseLasterValue = DateUtil.getToday();
    /**
     * Which field the open pop-up edits; it is set just before each pop-up is shown and read in
     * OnPopClickC.
     */
    ProfileClick mProfileClick;

    enum ProfileClick {
        MENSESLENGTH, MENSESINTERVAL, MENSESLASTER
    }

    @Override
    public View initVew() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_register_perinfo_women_menses, null);
        return view;
    }

    @Override
    public void initData() {
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
        mHeadLayout.setBackgroundColor(getResources().getColor(R.color.app_color_helper_women));
        // Without the extra, the screen saves the menses status.
        mStatusValue = getIntent().getIntExtra("womenstatusvalue", WomenStatus.MENES.getValue());
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        if (womenBean != null) {
            if (!TextUtils.isEmpty(womenBean.getMenseLength())) menseLengthValue = womenBean.getMenseLength();
            if (!TextUtils.isEmpty(womenBean.getMenesInterval())) menseIntervalValue = womenBean.getMenesInterval();
            String laster = womenBean.getMeneslasterday();
            // A stored last day is only taken when it has at least 10 characters, because
            // changeMenseLaster cuts it into year, month and day at fixed positions.
            if (laster != null && laster.length() >= 10) menseLasterValue = womenBean.getMeneslasterday();
        }
        mMensesLengthTv.setText(menseLengthValue);
        mMensesIntevalTv.setText(menseIntervalValue);
        mMensesLasterTv.setText(menseLasterValue);
    }

    /**
     * Builds a single wheel holding every whole number from min to max inclusive, with value as
     * the preselected entry; for example min 15 and max 100 yield 86 strings starting at "15".
     */
    private List<PopDataBean> getRangeData(String value, int min, int max) {
        List<String> stringList = new ArrayList<String>();
        for (int i = min; i <= max; i++) {
            stringList.add(i + "");
        }
        List<PopDataBean> listdata = new ArrayList<PopDataBean>();
        listdata.add(new PopDataBean(value, stringList));
        return listdata;
    }

    @OnClick(R.id.menses_length)
    public void changeMenseLength() {
        mProfileClick = ProfileClick.MENSESLENGTH;
        // The pop-up answers through OnPopClickC on this activity, with strings[0] holding the
        // chosen number.
        new PopTime1(this, "MenseLength", getRangeData(menseLengthValue, MIN_MENSES_LENGTH, MAX_MENSES_LENGTH), this)
                .showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @OnClick(R.id.menses_interval)
    public void changeMenseInterval() {
        mProfileClick = ProfileClick.MENSESINTERVAL;
        new PopTime1(this, "mensesinterval", getRangeData(menseIntervalValue, MIN_MENSES_INTERVAL, MAX_MENSES_INTERVAL), this)
                .showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @OnClick(R.id.menses_laster)
    public void changeMenseLaster() {
        mProfileClick = ProfileClick.MENSESLASTER;
        String s = menseLasterValue;
        // Splits a yyyy-MM-dd string at offsets 0-4, 5-7 and 8-10 to preset the three date wheels;
        // a string shorter than 10 characters throws StringIndexOutOfBoundsException.
        String[] values = {s.substring(0, 4), s.substring(5, 7), s.substring(8, 10)};
        new PopTime3(this, "mensesLaster", values, this)
                .showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void OnPopClickC(String[] strings) {
        switch (mProfileClick) {
            case MENSESLENGTH:
                menseLengthValue = strings[0];
                mMensesLengthTv.setText(strings[0]);
                break;
            case MENSESINTERVAL:
                menseIntervalValue = strings[0];
                mMensesIntevalTv.setText(strings[0]);
                break;
            case MENSESLASTER:
                // The three wheel values are joined with dashes, so they must be a four-digit year
                // and two-digit month and day for the result to match the stored format.
                String day = strings[0] + "-" + strings[1] + "-" + strings[2];
                // When DateUtil reports a positive difference between today and the picked day,
                // the pick is refused with a toast, and the return leaves both the field and its
                // label unchanged.
                if (DateUtil.getDiffDaybetweenDate(DateUtil.getToday(), day) > 0) {
                    Toast.makeText(mContext, mCannotOverToday, Toast.LENGTH_SHORT).show();
                    return;
                }
                menseLasterValue = day;
                mMensesLasterTv.setText(day);
                break;
        }
    }

    @OnClick(R.id.registerinfo_skip_women_menses)
    public void onSkipClick() {
        // Reuses the stored record, so fields this screen does not edit, such as pregnancy or baby
        // data, keep their stored values.
        WomenBean womenBean = getOrNewWomen(mContext);
        womenBean.setWomenstatus(mStatusValue);
        womenBean.setMenseLength(menseLengthValue);
        womenBean.setMenesInterval(menseIntervalValue);
        womenBean.setMeneslasterday(menseLasterValue);
        womenBean.setMenesprediction(true);
        saveAndSend(this, womenBean);
    }

    /**
     * The current account's record, or a new one for it.
     */
    static WomenBean getOrNewWomen(Context context) {
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        if (womenBean == null) {
            womenBean = new WomenBean();
            womenBean.setAccount(SpUtil.getString(context, "info_account_name", ""));
        }
        return womenBean;
    }

    /**
     * Stores the record, sends it to the band while one is connected, sends the profile fields to
     * the server and goes back to the women's calendar.
     */
    static void saveAndSend(BaseActivity activity, WomenBean womenBean) {
        // Saving comes first, so the local record is kept even if the band write or the server
        // call fails.
        womenBean.save();
        // The band is only written when the preference flag says a device is connected; otherwise
        // the record stays in storage only.
        if (SpUtil.getBoolean(activity, "ble_is_connect_device_success", false)) {
            new WomenHandler(activity).settingWomenStatus(womenBean);
        }
        Map<String, String> map = new ArrayMap<>();
        int status = womenBean.getWomenstatus();
        // Statuses 2 to 5 are sent shifted down by one, so status 3 goes out as "2"; any other
        // status is sent as "0".
        map.put("StageOfLife", status >= 2 && status <= 5 ? (status - 1) + "" : "0");
        // In pregnancy the expected date is sent and the menstrual fields are replaced with fixed
        // values (last date "0", length "5", cycle "28"); in every other status the expected date
        // is sent as "0".
        boolean preing = status == WomenStatus.PREING.getValue();
        map.put("ExpectedDateOfChild", preing ? womenBean.getExpecteday() : "0");
        map.put("LastMenstrualDate", preing ? "0" : womenBean.getMeneslasterday());
        map.put("currentMenstrualLength", preing ? "5" : womenBean.getMenseLength());
        map.put("MenstrualLength", preing ? "5" : womenBean.getMenseLength());
        map.put("MenstrualCycle", preing ? "28" : womenBean.getMenesInterval());
        // Baby sex and birthday are only sent for the MAMAMI status, and as "0" otherwise.
        boolean mamami = status == WomenStatus.MAMAMI.getValue();
        map.put("ChildSex", mamami ? womenBean.getBabygender() : "0");
        map.put("ChildBirth", mamami ? womenBean.getBabybirthday() : "0");
        // The request runs asynchronously and its outcome is only logged; the navigation below
        // does not wait for it, so a failed upload leaves the server behind the local record.
        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(activity)).updatePersonInfo(map, new Subscriber<Response<TUserBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).e("updatePersonInfo err=" + e.getMessage());
            }

            @Override
            public void onNext(Response<TUserBean> response) {
                Logger.t(TAG).i("updatePersonInfo code=" + response.code());
            }
        });
        Intent intent = new Intent(activity, WomenDetailActivity.class);
        intent.putExtra("day", DateUtil.getToday());
        // With CLEAR_TOP and SINGLE_TOP, a WomenDetailActivity already in the task is brought
        // forward and the screens above it are removed, instead of a second calendar being
        // stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        // finish also ends the calling screen when the calendar was not yet in the task.
        activity.finish();
    }
}
