/*
 * Collects pregnancy dates during registration: the expected delivery day and the first day of the
 * last period. On initialisation it fills the header, reads the sex, birth and skin-colour extras,
 * and shows default dates. Each date row records its field in mProfileClick and opens a date
 * picker whose result comes back through OnPopClickC; picking a last-period date also recomputes
 * the expected day as 280 days later. A collapsible panel toggles together with its arrow icon,
 * and the skip button saves both dates to the stored WomenBean on the calling thread before moving
 * on to RegisterFormatActivity.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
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
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.DateUtil;
import com.evmero.hband.view.PopTime3;
import com.evmero.hband.view.PopTimePreing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RegisterPerPreingActivity extends BaseActivity implements OnPopClickCallback {

    private static final String TAG = "RegisterPerPreingActivity";
    private static final String TAG_UMENT = "注册个人信息设置界面-女性设置[妈咪]";
    private Context mContext = this;
    View view;
    @BindView(R.id.preing_content_expectedday)
    TextView mPreExpectionDayTv;
    @BindView(R.id.preing_content_prediction)
    TextView mPrePreLasterTv;
    @BindString(R.string.head_title_preing)
    String mStrHeadTitle;
    @BindView(R.id.registerinfo_profile_item_arrow_intelling)
    ImageView mIntellimgImgRight;
    @BindView(R.id.registerinfo_preing_intelling_view)
    LinearLayout mInterllingView;

    private int skinValue;
    private String bornValue, sexValue;
    PopTimePreing mPopExpection;
    String mPreExpectionValue;

    PopTime3 mPopPrediction;
    String mPrePreLasterValue = DateUtil.getToday();
    /**
     * The flag starts false, so the first click on the panel row shows the panel.
     */
    boolean isShowIntelliView = false;


    @Override
    public View initVew() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_register_perinfo_women_preing,
                null);
        return view;
    }

    @Override
    public void initData() {
        initHeadView();
        getIntentData();
        setDefault();
    }

    private void getIntentData() {
        bornValue = getIntent().getStringExtra("registerinfo_person_born");
        sexValue = getIntent().getStringExtra("registerinfo_person_sex");
        skinValue = getIntent().getIntExtra("registerinfo_person_skincolor", 0);
    }

    private void initHeadView() {
        baseHeadTv.setText(mStrHeadTitle);
        baseImgRight.setVisibility(View.INVISIBLE);
        int color = getResources().getColor(R.color.app_color_helper_women);
        mHeadLayout.setBackgroundColor(color);
    }

    private void setDefault() {
        // The defaults use offsets of 1 and -280 (40 weeks of 7 days) passed to
        // DateUtil.getOffsetDay.
        mPreExpectionValue = DateUtil.getOffsetDay(1);
        mPrePreLasterValue = DateUtil.getOffsetDay(-40 * 7);
        mPreExpectionDayTv.setText(mPreExpectionValue);
        mPrePreLasterTv.setText(mPrePreLasterValue);
    }

    @OnClick(R.id.preing_expectedday)
    public void changeExpectday() {
        // The field is recorded before the picker opens, so that OnPopClickC routes the result to
        // the expected day.
        mProfileClick = ProfileClick.EXPECTEDDAY;
        String[] values = getBirthdayString(mPreExpectionDayTv.getText().toString().trim());
        mPopExpection = new PopTimePreing(mContext, "birthday", values, this);
        mPopExpection.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @OnClick(R.id.preing_prediction)
    public void changePrediction() {
        mProfileClick = ProfileClick.PREDICTION;
        // The picker starts from the date currently shown, so reopening it resumes from the last
        // choice.
        String[] values = getBirthdayString(mPrePreLasterTv.getText().toString().trim());
        mPopPrediction = new PopTime3(RegisterPerPreingActivity.this, "birthday", values, this);
        mPopPrediction.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @OnClick(R.id.registerinfo_profile_item_intelling)
    public void showIntellingView() {
        // Flips between the collapsed and expanded states; the arrow icon and the flag change
        // together with the panel visibility.
        if (isShowIntelliView) {
            mInterllingView.setVisibility(View.GONE);
            mIntellimgImgRight.setImageResource(R.drawable.healthrepo_see_right);
            isShowIntelliView = false;
        } else {
            mInterllingView.setVisibility(View.VISIBLE);
            mIntellimgImgRight.setImageResource(R.drawable.healthrepo_see_right_down);
            isShowIntelliView = true;
        }
    }

    /**
     * Cuts the text at positions 0–3, 5–6 and 8–9 (the yyyy-MM-dd layout) into year, month and
     * day. Text shorter than 10 characters is replaced by today's date first.
     */
    private String[] getBirthdayString(String s) {
        String[] values = {"1895", "01", "05"};
        if (s.length() < 10) {
            s = DateUtil.getToday();
        }
        values[0] = s.substring(0, 4);
        values[1] = s.substring(5, 7);
        values[2] = s.substring(8, 10);
        return values;
    }

    ProfileClick mProfileClick;

    enum ProfileClick {
        EXPECTEDDAY, PREDICTION;

    }

    @Override
    public void OnPopClickC(String[] strings) {
        // Picking the expected day changes only that day. Picking the last-period date also
        // rewrites the expected day, so a later last-period choice overrides a manually chosen
        // expected day.
        switch (mProfileClick) {
            case EXPECTEDDAY:
                mPreExpectionDayTv.setText(strings[0] + "-" + strings[1] + "-" + strings[2]);
                mPreExpectionValue = strings[0] + "-" + strings[1] + "-" + strings[2];
                break;
            case PREDICTION:
                mPrePreLasterTv.setText(strings[0] + "-" + strings[1] + "-" + strings[2]);
                mPrePreLasterValue = strings[0] + "-" + strings[1] + "-" + strings[2];
                String time = getExpectionDay(mPrePreLasterValue);
                mPreExpectionValue = time;
                mPreExpectionDayTv.setText(time);
                break;
        }
    }

    /**
     * Parses with the same yyyy-MM-dd pattern that picker results are joined in, then adds 280
     * days (40 × 7). Calendar rolls months and years over, so a last-period date in early January
     * gives an expected day in early October.
     */
    private String getExpectionDay(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date d = null;
        try {
            d = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When parsing fails, the input is returned unchanged, and the expected-day field then
        // shows the last-period text.
        if (d == null) {
            return time;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        calendar.add(Calendar.DAY_OF_MONTH, 40 * 7);
        String value = sdf.format(calendar.getTime());
        return value;

    }

    @OnClick(R.id.registerinfo_skip_women_preing)
    public void onSkipClick() {
        // Here the save runs synchronously on this thread before navigation, unlike the queued
        // save on the menses screen.
        saveWomenVlaue();
        Intent mIntentToHeight = new Intent(mContext, RegisterFormatActivity.class);
        mIntentToHeight.putExtra("registerinfo_person_sex", sexValue);
        mIntentToHeight.putExtra("registerinfo_person_born", bornValue);
        mIntentToHeight.putExtra("registerinfo_person_skincolor", skinValue);
        startActivity(mIntentToHeight);
    }

    private void saveWomenVlaue() {
        // Only the two dates are written to the stored WomenBean; its other values stay as loaded.
        WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
        womenBean.setExpecteday(mPreExpectionValue);
        womenBean.setMeneslasterday(mPrePreLasterValue);
        womenBean.save();
    }
}
