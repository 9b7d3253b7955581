/*
 * Drives the women's-cycle card on the home screen. updateView reads the stored women record on a
 * pool thread and passes it, with the user given through setUser, to updateWomenData on the UI
 * thread. That method checks the user's sex, a saved feature flag and the record's status, then
 * shows either a no-data prompt or today's day, number and status. A tap on the card rereads the
 * record and opens either the setup screen or the detail screen. A saved boolean, flipped by
 * showDay and applied by showWomenDay, decides whether the day texts are shown and which of two
 * icon images appears.
 */
package com.evmero.hband.activity.homehold;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.account.SettingPerWomenActivity;
import com.evmero.hband.activity.account.WomenDetailActivity;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.modle.WomenBean;
import com.evmero.hband.modle.WomenStatus;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.DoubleClickCheckUtil;
import com.evmero.hband.util.FragmentWomanStatusUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.thread.HBThreadPools;

public class WomenViewHolder extends BaseViewHolder {
    public static final String TAG = "WomenViewHolder";
    @BindView(R.id.fragment_home_lay_woman)
    LinearLayout mWomanLayout;

    @BindView(R.id.fgm_detail_daystautus_bg)
    LinearLayout mWomanDayLinearLayout;
    @BindView(R.id.fgm_detail_daystautus_day)
    TextView mWomanDayText;

    @BindView(R.id.fgm_detail_daystautus_visable)
    LinearLayout mWomanVisable;

    @BindView(R.id.fgm_detail_daystautus_img)
    ImageView mWomanViableImg;

    @BindView(R.id.fgm_detail_daystautus_number)
    TextView mWomanDaynumber;
    @BindView(R.id.fgm_detail_daystautus_status)
    TextView mWomanDaystatus;
    /**
     * Read when the UI-thread part of updateView runs, not when updateView is called; while it is
     * still null, updateWomenData hides the image and stops.
     */
    UserBean user = null;

    @BindView(R.id.fgm_detail_nodata)
    TextView mWomanNodata;
    @BindView(R.id.fgm_detail_daystautus_next)
    RelativeLayout mDetailDayRealayout;



    @Override
    public void onFragmentPause() {

    }

    @Override
    public void onFragmentResume() {

    }

    /**
     * Paint.setTextSize takes pixels, so the value returned by BaseUtil.spToPx is applied directly
     * to the no-data text.
     */
    void changeTheme() {
        mWomanNodata.getPaint().setTextSize(BaseUtil.spToPx(mHomeContext));
    }


    public WomenViewHolder(View itemLayoutView) {
        super(itemLayoutView);
    }


    @Override
    public void updateView(boolean isFirst, String updateTag) {
        super.updateView(isFirst, updateTag);
        // The database read runs on the shared pool so the UI thread is not blocked; the result
        // comes back through runOnUiThread because views may only be touched there.
        HBThreadPools.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
                mHomeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateWomenData(user, womenBean);
                    }
                });
            }
        });
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // Fast repeat taps are dropped before any work is queued.
        if (DoubleClickCheckUtil.isFastDoubleClick()) {
            return;
        }
        // The catch covers only handing the task to the pool; exceptions thrown inside the lambdas
        // happen later on other threads and are not caught here.
        try {
            HBThreadPools.getInstance().execute(() -> {
                WomenBean womenBean = SqlHelperUtil.getInstance().getWomen();
                // A missing record counts as NONE, the same as a record whose stored status maps
                // to NONE.
                WomenStatus itemStatuse = WomenStatus.NONE;
                if (womenBean != null) {
                    itemStatuse = WomenStatus.getStatusByValue(womenBean.getWomenstatus());
                }
                WomenStatus finalItemStatuse = itemStatuse;
                HBandApplication.instance.uiHandler.post(() -> {
                    Intent intent;
                    // Example: with no record yet, the status is NONE and SettingPerWomenActivity
                    // opens; any other status opens WomenDetailActivity. Either way the home
                    // screen's date goes along as the "day" extra.
                    if (finalItemStatuse == WomenStatus.NONE) {
                        intent = new Intent(mHomeActivity, SettingPerWomenActivity.class);
                    } else {
                        intent = new Intent(mHomeActivity, WomenDetailActivity.class);
                    }
                    intent.putExtra("day", mHomeDate);
                    mHomeActivity.startActivity(intent);
                });
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateWomenData(UserBean user, WomenBean womenBeans) {
        // Listeners are attached before the early returns, so both views respond to taps even when
        // a check below stops the update.
        mDetailDayRealayout.setOnClickListener(this);
        mWomanNodata.setOnClickListener(this);
        // Each of the four checks below hides only the image and returns, leaving the other views
        // and the show/hide choice untouched; a user whose sex is "M" stops at the third check.
        if (user == null) {
            mWomanViableImg.setVisibility(View.GONE);
            Logger.t(TAG).e("用户有空");
            return;
        }
        String sex = user.getSex();
        if (TextUtils.isEmpty(sex)) {
            mWomanViableImg.setVisibility(View.GONE);
            Logger.t(TAG).e("没有性别");
            return;
        }
        if (!TextUtils.equals(sex, "F")) {//身份目前男性不显示
            Logger.t(TAG).e("性别不为女");
            mWomanViableImg.setVisibility(View.GONE);
            return;
        }

        if (!SpUtil.getBoolean(mHomeContext, "fuction_have_connect_watch_women", false)) {
            mWomanViableImg.setVisibility(View.GONE);
            return;
        }

        // Starts from the no-data prompt; only a record with a non-NONE status replaces it below.
        mWomanNodata.setVisibility(View.VISIBLE);
        mWomanDayLinearLayout.setVisibility(View.GONE);
        mDetailDayRealayout.setVisibility(View.GONE);
        mWomanVisable.setVisibility(View.INVISIBLE);

        // With no record the method returns before showWomenDay, so the saved show/hide choice is
        // not reapplied.
        if (womenBeans == null) {
            mWomanViableImg.setVisibility(View.GONE);
            return;
        } else {
            mWomanViableImg.setVisibility(View.VISIBLE);
            WomenStatus womenBeanStatus = WomenStatus.getStatusByValue(womenBeans.getWomenstatus());
            if (womenBeanStatus == WomenStatus.NONE) {//用户未设置信息
            } else {//判断当天状态,并设置当天
                mWomanNodata.setVisibility(View.GONE);
                mWomanDayLinearLayout.setVisibility(View.VISIBLE);
                mDetailDayRealayout.setVisibility(View.VISIBLE);
                mWomanVisable.setVisibility(View.VISIBLE);
                // Background, day text, number and status text all come from one helper built for
                // the home screen's current date.
                FragmentWomanStatusUtil fragmentWomenStatus = new FragmentWomanStatusUtil(mHomeContext, mHomeDate);
                int res = fragmentWomenStatus.getBg();
                mWomanDayLinearLayout.setBackgroundResource(res);
                String tmpDay = fragmentWomenStatus.getDayString();
                String tmpNumber = fragmentWomenStatus.getDayNumber();
                mWomanDayText.setVisibility(View.VISIBLE);
                mWomanDaynumber.setVisibility(View.VISIBLE);
                // An empty day or number hides its own view before the text is set.
                if (TextUtils.isEmpty(tmpDay)) {
                    mWomanDayText.setVisibility(View.GONE);
                }
                if (TextUtils.isEmpty(tmpNumber)) {
                    mWomanDaynumber.setVisibility(View.GONE);
                }
                mWomanDayText.setText(tmpDay);
                mWomanDaynumber.setText(tmpNumber);

                String status = fragmentWomenStatus.getDayStatus();
                mWomanDaystatus.setText(status);

                //戴上手环姨妈前 优化交互
                String tmpWomenDetail = mHomeContext.getResources().getString(R.string.womendetail_sericuty);
                // When the status equals the womendetail_sericuty string and both day and number
                // are empty, that string moves into the number view and the other two texts are
                // cleared.
                if (status.equals(tmpWomenDetail) && TextUtils.isEmpty(tmpDay) && TextUtils.isEmpty(tmpNumber)) {
                    mWomanDayText.setText("");
                    mWomanDaynumber.setText(tmpWomenDetail);
                    mWomanDaystatus.setText("");
                }

            }
        }
        // Runs last, so the saved show/hide choice decides the final visibility of the three text
        // views, including any hidden above.
        showWomenDay();
    }

    /**
     * Preference key for the show/hide choice; a missing value reads as true, meaning shown.
     */
    private static final String FRAMGMENT_WOMAN_STATUE = "IS_SHOW_FRAMGMENT_WOMAN_STATUE";

    @OnClick(R.id.fgm_detail_daystautus_visable)
    public void showDay() {
        // Flips the saved flag (the first tap stores false, since a missing value reads as true)
        // and then redraws through the UI thread.
        boolean isshow = SpUtil.getBoolean(mHomeContext, FRAMGMENT_WOMAN_STATUE, true);
        if (isshow) {
            Logger.t(TAG).i("女性显示状态为不显示");
            SpUtil.saveBoolean(mHomeContext, FRAMGMENT_WOMAN_STATUE, false);
        } else {
            Logger.t(TAG).i("女性显示状态为显示");
            SpUtil.saveBoolean(mHomeContext, FRAMGMENT_WOMAN_STATUE, true);
        }
        mHomeActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWomenDay();
            }
        });
    }

    /**
     * Changes only the icon and the three text views; the background and the no-data prompt keep
     * what updateWomenData set. When the flag is true all three texts become visible, even ones
     * hidden earlier for empty content.
     */
    public void showWomenDay() {
        boolean isshow = SpUtil.getBoolean(mHomeContext, FRAMGMENT_WOMAN_STATUE, true);
        Logger.t(TAG).i("是否显示女性=" + isshow);
        if (!isshow) {
            mWomanViableImg.setImageResource(R.drawable.fgm_home_women_disable);
            mWomanDayText.setVisibility(View.GONE);
            mWomanDaynumber.setVisibility(View.GONE);
            mWomanDaystatus.setVisibility(View.GONE);
        } else {
            mWomanViableImg.setImageResource(R.drawable.fgm_home_women_able);
            mWomanDayText.setVisibility(View.VISIBLE);
            mWomanDaynumber.setVisibility(View.VISIBLE);
            mWomanDaystatus.setVisibility(View.VISIBLE);
        }
    }
}
