/*
 * Collects sex and birthday for sign-up, prefilled from the stored user when there is one and from
 * the field defaults otherwise. Taps on the sex views update sexValue. The birthday row opens a
 * PopTime3 date popup whose answer comes back through OnPopClickC. onNext forwards sex, birthday
 * and the skin colour received from the step before, and picks the next screen by sex.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.activity.callback.OnPopClickCallback;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.view.PopTime3;

/**
 * Registration step for sex and birthday. Women go on to RegisterPerWomenActivity, men to
 * RegisterFormatActivity; the skin colour from the step before travels along.
 */
public class RegisterPerInfoActivity extends BaseActivity implements OnPopClickCallback {
    private static final String TAG = "RegisterPerInfoActivity";
    private Context mContext = this;
    /**
     * Kept as the anchor that the birthday popup is shown over.
     */
    View view;

    @BindView(R.id.registerinfo_sex_m)
    TextView mSexMTv;
    @BindView(R.id.registerinfo_sex_f)
    TextView mSexFTv;
    @BindView(R.id.registerinfo_content_birthday)
    TextView mBirthdayTv;

    @BindString(R.string.head_title_personinfo)
    String mStrHeadTitle;

    private int skinValue;
    /**
     * "M" or "F", the codes the user record and the server use.
     */
    private String sexValue = "M";
    private String bornValue = "1990-01-01";
    PopTime3 mPopBirthday;

    @Override
    public View initVew() {
        view = LayoutInflater.from(this).inflate(R.layout.activity_register_perinfo, null);
        return view;
    }

    @Override
    public void initData() {
        initHeadView(mStrHeadTitle);
        skinValue = getIntent().getIntExtra("registerinfo_person_skincolor", 0);
        UserBean userBean = SqlHelperUtil.getUserbean(mContext);
        if (userBean != null) {
            // Only the first 10 characters, the yyyy-MM-dd part, are kept, so a stored value with
            // a time after the day still fits. Shorter values leave the default in place.
            if (!TextUtils.isEmpty(userBean.getBirthDate()) && userBean.getBirthDate().length() >= 10) {
                bornValue = userBean.getBirthDate().substring(0, 10);
            }
            // Any stored sex other than "F", null included, leaves the default "M".
            if (TextUtils.equals(userBean.getSex(), "F")) {
                sexValue = "F";
            }
        }
        mBirthdayTv.setText(bornValue);
        showSex();
    }

    private void showSex() {
        mSexMTv.setSelected(sexValue.equals("M"));
        mSexFTv.setSelected(sexValue.equals("F"));
    }

    @OnClick({R.id.registerinfo_sex_m, R.id.registerinfo_sex_f})
    public void onSexClick(View v) {
        // Any other view id maps to "M".
        sexValue = v.getId() == R.id.registerinfo_sex_f ? "F" : "M";
        showSex();
    }

    @OnClick(R.id.registerinfo_birthday)
    public void changeBirthday() {
        String s = mBirthdayTv.getText().toString().trim();
        // The day is split by fixed positions, so the text must be yyyy-MM-dd: characters 0–3, 5–6
        // and 8–9 are year, month and day.
        String[] values = {s.substring(0, 4), s.substring(5, 7), s.substring(8, 10)};
        mPopBirthday = new PopTime3(RegisterPerInfoActivity.this, "birthday", values, this);
        mPopBirthday.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void OnPopClickC(String[] strings) {
        // Rejoined with "-" in the same yyyy-MM-dd layout that changeBirthday's split relies on
        // next time.
        bornValue = strings[0] + "-" + strings[1] + "-" + strings[2];
        mBirthdayTv.setText(bornValue);
    }

    @OnClick(R.id.registerinfo_img_next)
    public void onNext() {
        Logger.t(TAG).i("sex=" + sexValue + ",born=" + bornValue + ",skin=" + skinValue);
        Intent intent;
        if (sexValue.equals("F")) {
            intent = new Intent(mContext, RegisterPerWomenActivity.class);
        } else {
            intent = new Intent(mContext, RegisterFormatActivity.class);
        }
        // These extra keys match the ones the later steps read, such as RegisterPerGoalActivity.
        intent.putExtra("registerinfo_person_skincolor", skinValue);
        intent.putExtra("registerinfo_person_sex", sexValue);
        intent.putExtra("registerinfo_person_born", bornValue);
        startActivity(intent);
    }
}
