/*
 * Runs the welcome screen that gates guest entry behind privacy consent and then starts a guest
 * session. onCreate binds views, initializes the database when needed, applies any custom API host
 * and restores the consent checkbox from preferences. In a zh-CN locale, onResume keeps launching
 * PrivacyUpdateActivity until its agreement flag is stored, and the agreement text gets two
 * tappable links. Each link opens PrivacyActivity, and its result feeds onActivityResult, which
 * sets the isReadPrivacy gate. The login button shows a consent dialog, and its positive button
 * calls httpLoginTourister, which saves the guest account and picks the next screen.
 */
package com.evmero.hband.activity.account;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.evmero.hband.R;
import com.evmero.hband.activity.desingguide.ScanPermissionActivity;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.SpUtil;

import java.util.Locale;

import solid.ren.skinlibrary.base.SkinBaseActivity;

public class WelcomeActivity extends SkinBaseActivity {

    private static final String TAG = "LoginActivity";

    /**
     * Intent extra key under which PRIVACY or SERVICE_AGREEMENT is passed to PrivacyActivity from
     * the two text links.
     */
    public static final String KEY_PRIVACY_TYPE = "_KEY_PRIVACY_TYPE";
    public static final int PRIVACY = 1;
    public static final int SERVICE_AGREEMENT = 2;
    private final Context mContext = this;

    //登录徽标
    @BindView(R.id.login_applogo)
    ImageView mImageLogo;

    //隐私政策同意多选框
    @BindView(R.id.login_privacy_img)
    ImageView mImagePrivacyCheck;

    @BindView(R.id.login_privacy)
    TextView mLoginPrivacyTv;

    @BindView(R.id.login_privacy_layout)
    RelativeLayout mPrivacyRelativelayout;


    @BindString(R.string.ai_privacy)
    String mStrPrivacy;
    @BindString(R.string.ai_read_privacy)
    String mStrReadPrivacy;
    @BindString(R.string.ai_agress)
    String mStrAgree;

    @BindString(R.string.fgm_home_binder_dialog_title)
    String mDialogTitle;

    @BindString(R.string.ai_privacy_prompt_content)
    String mDialogContent;
    @BindString(R.string.background_location)
    String backgroundLocationStr;

    @BindString(R.string.ai_agress)
    String mDialogoK;

    @BindString(R.string.ai_disagress)
    String mDialogNo;


    /**
     * Rebuilt on every login click by creatPricacy, so it is null until the first click.
     */
    AlertDialog mPrivacyDisalog;

    /**
     * Gate for the login button; the checkbox toggle persists it under "is_read_privacy", while
     * onActivityResult changes it only in memory.
     */
    boolean isReadPrivacy = false;
    /**
     * Set only by a result of 17 from the service-agreement link (request 81), and never reset
     * here.
     */
    private boolean isAgreeFW = false;//同意服务协议
    /**
     * Set by a result of 17 from request 82 or 16; outside zh-CN this flag alone decides
     * isReadPrivacy.
     */
    private boolean isAgreeYS = false;//同意隐私；

    String touristerAccount = "tourister";

    /**
     * Maps the default locale to a tag: zh_CN gives "zh-CN" and pt_BR gives "pt-BR", while zh_HK
     * gives just "zh" and en_US gives "en". Callers compare the result with "zh-CN" only.
     */
    private String getLanguageEnv() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        String country = l.getCountry().toLowerCase();
        //zh-rCN 简体中文
        //zh-rTW 繁体中文
        //pt-rBR 葡萄牙语
        //pt-rPT 葡萄牙语
        //不精确判断，有些地方的区分不准确，有需要请自行修改
        if ("zh".equals(language)) {
            if ("cn".equals(country)) {
                language = "zh-CN";
            } else if ("tw".equals(country)) {
                language = "zh-TW";
            }
        } else if ("pt".equals(language)) {
            if ("br".equals(country)) {
                language = "pt-BR";
            } else if ("pt".equals(country)) {
                language = "pt-PT";
            }
        }
        return language;
    }

    /**
     * Shows the plain agreement label, then loads the saved consent flag; the checkbox is updated
     * from it later in onCreate. In zh-CN the label is replaced with the two-link version.
     */
    private void readPrivacy() {
        mLoginPrivacyTv.setText(mStrAgree + "《" + mStrPrivacy + "》");
        boolean isRead = SpUtil.getBoolean(mContext, "is_read_privacy", false);
        isReadPrivacy = isRead;
        if (getLanguageEnv().equals("zh-CN")) {
            initPrivacyContent(mLoginPrivacyTv);
        }

    }

    /**
     * Builds a label with two clickable ranges, each opening PrivacyActivity with its own type and
     * request code. LinkMovementMethod makes the ClickableSpans respond to taps, and the
     * transparent highlight stops the tapped range staying coloured.
     */
    private void initPrivacyContent(TextView textView) {
        //1.设置点击后的颜色为透明 否则会一直出现高亮
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append("已阅读并同意《服务协议》和《个人信息保护及隐私政策》");


        // 服务协议点击事件
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WelcomeActivity.this, PrivacyActivity.class);
                intent.putExtra(KEY_PRIVACY_TYPE, SERVICE_AGREEMENT);
                startActivityForResult(intent, 81);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉超级链接下划线
            }
        };

        // 隐私政策点击事件
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WelcomeActivity.this, PrivacyActivity.class);
                intent.putExtra(KEY_PRIVACY_TYPE, PRIVACY);
                startActivityForResult(intent, 82);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉超级链接下划线
            }
        };

        //为了设置点击效果，给内容加点击事件、
        int start1 = 6;
        int end1 = 12;
        int flag1 = 34;
        spannableString.setSpan(clickableSpan1, start1, end1, flag1);
        int start2 = 13;
        int end2 = 26;
        int flag2 = 34;
        spannableString.setSpan(clickableSpan2, start2, end2, flag2);

        //透明蓝色是0x990000FF，普通蓝色是：0xFF0000FF
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#990000FF"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#990000FF"));
        spannableString.setSpan(colorSpan, 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, 13, 26, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
    }

    @OnClick(R.id.login_privacy_img)
    public void onPrivacyClick() {
        isReadPrivacy = !isReadPrivacy;
        mImagePrivacyCheck.setSelected(isReadPrivacy);
        SpUtil.saveBoolean(mContext, "is_read_privacy", isReadPrivacy);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 17 counts as agreement. In zh-CN both links must have returned it
        // (isAgreeFW and isAgreeYS); elsewhere the privacy result alone is enough.
        if (resultCode == 17) {
            if (requestCode == 81) {
                isAgreeFW = true;
            } else if (requestCode == 82) {
                isAgreeYS = true;
            } else if (requestCode == 16) {
                isAgreeYS = true;
            }
            if (getLanguageEnv().equals("zh-CN")) {
                isReadPrivacy = isAgreeFW && isAgreeYS;
            } else {
                isReadPrivacy = isAgreeYS;
            }
            mImagePrivacyCheck.setSelected(isReadPrivacy);
        } else if (requestCode == 21) {
            boolean isAgree = SpUtil.getBoolean(mContext, "is_click_privacy_update_agree", false);
            if (!isAgree) {
                finish();
            }
        }
    }


    /**
     * The UserBean is only constructed as a probe; if that throws, initDB initializes
     * ActiveAndroid.
     */
    public void testDb() {
        try {
            UserBean user = new UserBean();
        } catch (Exception e) {
            initDB();
        }
    }


    /**
     * Builds a non-cancelable dialog whose message joins the prompt and the background-location
     * text. The positive button reports a grant to MobSDK, and because OnClick passes empty
     * strings, it always goes on to httpLoginTourister. The negative button runs nothing extra.
     */
    private void creatPricacy(final String username, final String pwd) {
        mPrivacyDisalog = null;
        mPrivacyDisalog = new AlertDialog.Builder(this)
                .setTitle(mDialogTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setCancelable(false)
                .setMessage(mDialogContent + backgroundLocationStr)
                .setPositiveButton(mDialogoK, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MobSDK.submitPolicyGrantResult(true, null);
                        if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(username)) {
                            httpLoginTourister();
                        }
                    }
                })
                .setNegativeButton(mDialogNo, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create();
    }

    /**
     * The order matters: ButterKnife must bind before readPrivacy and setSelected touch the views,
     * and the host is switched before any later request uses the client.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        getSupportActionBar().hide();
        ButterKnife.bind(this);

        testDb();

        isUserCostomHost();
        setIcon();
        readPrivacy();

        mImagePrivacyCheck.setSelected(isReadPrivacy);

    }

    private void setIcon() {
        mImageLogo.setImageResource(R.drawable.app_logo);
        dynamicAddView(mImageLogo, "src", R.drawable.app_logo);
    }

    //设置用户自定义host
    private void isUserCostomHost() {
        // The host comes from preferences and falls back to HttpUtil.BASE_URL when none is stored.
        if (BleInfoUtil.isCustomHost(mContext)) {
            Logger.t(TAG).e("使用客户服务器");
            String host = SpUtil.getString(mContext, "custom_service_host", HttpUtil.BASE_URL);
            CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).changeApiBaseUrl(host);
        }
    }

    private void initDB() {
        try {
            ActiveAndroid.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shakeCheckBox(View view) {
        propertyValuesHolderDown(view);
    }


    /**
     * Dips alpha and scale to 0.9, then eases back to 1 over 100 ms. A repeat count of 3 plays it
     * four times, about 400 ms in total.
     */
    public void propertyValuesHolderDown(View view) {
        PropertyValuesHolder holderalpha = PropertyValuesHolder.ofFloat("alpha", 1, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1);
        PropertyValuesHolder holderx = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
        PropertyValuesHolder holdery = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f, 0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holderalpha, holderx, holdery);
        animator.setDuration(100);
        animator.setRepeatCount(3);
        animator.start();
    }

    @OnClick(R.id.login_but_login)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.login_but_login:
                // Without consent, a toast is shown and the consent row shakes instead of the
                // dialog opening.
                if (!isReadPrivacy) {
                    Toast.makeText(this, mStrReadPrivacy, Toast.LENGTH_SHORT).show();
                    shakeCheckBox(mPrivacyRelativelayout);
                    return;
                }
                creatPricacy("", "");
                mPrivacyDisalog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the session as a logged-in guest, then chooses the route. A stored user with a birth
     * date and a non-zero skin colour goes straight to ScanPermissionActivity and this screen
     * finishes. Otherwise default guest data is written and KeepBackGroundActivity starts, while
     * this activity stays on the back stack.
     */
    private void httpLoginTourister() {
        SpUtil.saveBoolean(mContext, "is_logginout", false);
        SpUtil.saveString(mContext, "info_account_name", touristerAccount);
        SpUtil.saveBoolean(mContext, "account_is_tourist", true);

        //如果已经体验过就直接进入到扫描界面
        UserBean userBean = SqlHelperUtil.getUserbean(mContext);
        if (userBean != null && !TextUtils.isEmpty(userBean.getBirthDate()) && userBean.getSkinColor() != 0) {
            SqlHelperUtil.updateAccount(mContext);
            startActivity(new Intent(mContext, ScanPermissionActivity.class));
            finish();
            return;
        }
        //第一次体验:设置默认用户信息
        SpUtil.saveBoolean(mContext, "register_by_tourist", true);
        defaultTourister();
        Intent intent = new Intent(mContext, KeepBackGroundActivity.class);
        startActivity(intent);
    }

    /**
     * 默认游客账户*/

    private void defaultTourister() {
        UserBean userBean = SqlHelperUtil.getUserbean(mContext);
        UserBean bean = new UserBean();
        bean.setOnlyOne(false);
        bean.setAccount(touristerAccount);
        bean.setNickname("Android");
        if (userBean == null || TextUtils.isEmpty(userBean.getBirthDate())) {
            bean.setUUID("");
            bean.setSex("F");
            bean.setWeight("60.0");
            bean.setStature("175");
            bean.setTargetStep(8000 + "");
            bean.setTargetSleepTime("8.0");
        } else {
            bean.setUUID(userBean.getUUID());
            bean.setSex(userBean.getSex());
            bean.setWeight(userBean.getWeight());
            bean.setStature(userBean.getStature());
            bean.setTargetStep(userBean.getTargetStep());
            bean.setTargetSleepTime(userBean.getTargetSleepTime());
            bean.setBirthDate(userBean.getBirthDate());
        }
        bean.save();
        SpUtil.saveBoolean(mContext, "never_login_in", false);
        SqlHelperUtil.saveUserBean(mContext, bean);

    }

    /**
     * This runs on every resume, including the return from request 21, so the update screen
     * reappears until it stores its agreement flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColorWhite(this);
        if (getLanguageEnv().equals("zh-CN")) {
            boolean isClickPrivacyUpdateAgree = SpUtil.getBoolean(mContext, "is_click_privacy_update_agree", false);
            if (!isClickPrivacyUpdateAgree) {//如果没有同意更新则显示这个页面
                Intent intent = new Intent(this, PrivacyUpdateActivity.class);
                startActivityForResult(intent, 21);
            }
        }

    }

    /**
     * A tap on the root view hides the soft keyboard.
     */
    @OnClick(R.id.root_view_login)
    public void onDissmiss(View v) {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Opens PrivacyActivity with no type extra under request 16; a result of 17 sets isAgreeYS.
     */
    public void onPrivacy(View view) {
        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivityForResult(intent, 16);
    }
}
