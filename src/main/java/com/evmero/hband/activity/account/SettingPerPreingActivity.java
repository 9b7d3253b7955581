/*
 * Holds two dates, the expected delivery day and the last period day, each edited through a date
 * pop-up whose result comes back in OnPopClickC. Picking the last period also recomputes the
 * expected day, while picking the expected day leaves the last period alone. Saving reuses the
 * helpers on SettingPerMensesActivity and stores the pregnancy status with both dates.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.view.PopTime3;
import com.evmero.hband.view.PopTimePreing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Edits the pregnancy status: the expected delivery date, or the last period from which it is
 * worked out (280 days on). Saving stores the status, sends it to the band and the server, and
 * returns to the women's calendar.
 */
public class SettingPerPreingActivity extends BaseActivity implements OnPopClickCallback {
    private static final String TAG = "SettingPerPreingActivity";
    private Context mContext = this;
    View view;

    @BindView(R.id.preing_content_expectedday)
    TextView mPreExpectionDayTv;
    @BindView(R.id.preing_content_prediction)
    TextView mPrePreLasterTv;
    @BindView(R.id.registerinfo_profile_item_arrow_intelling)
    ImageView mIntellimgImgRight;
    @BindView(R.id.registerinfo_preing_intelling_view)
    LinearLayout mInterllingView;
    @BindString(R.string.head_title_preing)
    String mStrHeadTitle;

    /**
     * Defaults used when no stored date of at least 10 characters exists: the expected day is
     * getOffsetDay(1) and the last period getOffsetDay(-280).
     */
    String mPreExpectionValue = DateUtil.getOffsetDay(1);
    String mPrePreLasterValue = DateUtil.getOffsetDay(-40 * 7);
    boolean isShowIntelliView = false;
    ProfileClick mProfileClick;

    enum ProfileClick {
        EXPECTEDDAY, PREDICTION
    }

    @Override
    public View initVew() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_register_perinfo_women_preing, null);
        return view;
    }

    @Override
    public void initData() {
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
        mHeadLayout.setBackgroundColor(getResources().getColor(R.color.app_color_helper_women));
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        // Stored dates shorter than 10 characters are ignored because getDateString cuts them at
        // fixed positions.
        if (womenBean != null && womenBean.getExpecteday() != null && womenBean.getExpecteday().length() >= 10) {
            mPreExpectionValue = womenBean.getExpecteday();
        }
        if (womenBean != null && womenBean.getMeneslasterday() != null && womenBean.getMeneslasterday().length() >= 10) {
            mPrePreLasterValue = womenBean.getMeneslasterday();
        }
        mPreExpectionDayTv.setText(mPreExpectionValue);
        mPrePreLasterTv.setText(mPrePreLasterValue);
    }

    /**
     * Returns the year, month and day of a yyyy-MM-dd string as three strings to preset the
     * wheels; input shorter than 10 characters throws StringIndexOutOfBoundsException.
     */
    private String[] getDateString(String s) {
        return new String[]{s.substring(0, 4), s.substring(5, 7), s.substring(8, 10)};
    }

    @OnClick(R.id.preing_expectedday)
    public void changeExpectday() {
        // mProfileClick tells OnPopClickC which of the two dates the answer belongs to.
        mProfileClick = ProfileClick.EXPECTEDDAY;
        new PopTimePreing(mContext, "birthday", getDateString(mPreExpectionValue), this)
                .showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @OnClick(R.id.preing_prediction)
    public void changePrediction() {
        mProfileClick = ProfileClick.PREDICTION;
        new PopTime3(this, "birthday", getDateString(mPrePreLasterValue), this)
                .showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @OnClick(R.id.registerinfo_preing_intelling)
    public void showIntellingView() {
        // Each tap flips the help panel between shown and gone and swaps the arrow icon to match.
        isShowIntelliView = !isShowIntelliView;
        mInterllingView.setVisibility(isShowIntelliView ? View.VISIBLE : View.GONE);
        mIntellimgImgRight.setImageResource(isShowIntelliView ? R.drawable.healthrepo_see_right_down : R.drawable.healthrepo_see_right);
    }

    @Override
    public void OnPopClickC(String[] strings) {
        String day = strings[0] + "-" + strings[1] + "-" + strings[2];
        switch (mProfileClick) {
            case EXPECTEDDAY:
                mPreExpectionValue = day;
                mPreExpectionDayTv.setText(day);
                break;
            case PREDICTION:
                mPrePreLasterValue = day;
                mPrePreLasterTv.setText(day);
                // The expected day follows from the new last period, so an expected day picked
                // earlier by hand is overwritten.
                mPreExpectionValue = getExpectionDay(day);
                mPreExpectionDayTv.setText(mPreExpectionValue);
                break;
        }
    }

    /**
     * Parses with a fixed US locale so digits read the same in every device language, adds 280
     * days through Calendar so month and year ends roll over, and formats back in the same
     * pattern; input that cannot be parsed is returned unchanged. A last period on day D gives D +
     * 280, which is exactly 40 weeks later, on the same weekday.
     */
    private String getExpectionDay(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date d;
        try {
            d = sdf.parse(time);
        } catch (ParseException e) {
            return time;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.DAY_OF_MONTH, 40 * 7);
        return sdf.format(calendar.getTime());
    }

    @OnClick(R.id.registerinfo_skip_preing)
    public void onSkipClick() {
        WomenBean womenBean = SettingPerMensesActivity.getOrNewWomen(mContext);
        // With this status, saveAndSend sends the expected day to the server, while the last
        // period goes out as "0" and length and cycle as the fixed 5 and 28.
        womenBean.setWomenstatus(WomenStatus.PREING.getValue());
        womenBean.setExpecteday(mPreExpectionValue);
        womenBean.setMeneslasterday(mPrePreLasterValue);
        SettingPerMensesActivity.saveAndSend(this, womenBean);
    }
}
