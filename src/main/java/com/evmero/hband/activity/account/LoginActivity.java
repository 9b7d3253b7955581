/*
 * Runs the login screen. It validates the typed account and password, requires the privacy
 * checkbox and a consent dialog, and then does one of three things: logs in, registers and then
 * logs in, or enters a local tourist account. A successful login saves the token and credentials
 * in a LoginBean row and then fetches the profile. A complete profile starts a background download
 * of health, sport, GPS and ECG data and moves on to ScanPermissionActivity; an incomplete one
 * opens KeepBackGroundActivity. Shared preferences hold the consent flags, the current account
 * name and the tourist state, which the download helpers read back. The MODE_VIEW field decides
 * whether the consent dialog's OK path logs in or signs up.
 */
package com.evmero.hband.activity.account;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.R;
import com.evmero.hband.activity.desingguide.ScanPermissionActivity;
import com.evmero.hband.httputil.CHttpUtilCommon;
import com.evmero.hband.httputil.HttpUtil;
import com.evmero.hband.httputil.bean.HealthDataBean;
import com.evmero.hband.httputil.bean.TLoginBean;
import com.evmero.hband.httputil.bean.TUserBean;
import com.evmero.hband.httputil.ecgdata.HttpECGUtil;
import com.evmero.hband.httputil.gpsdata.HttpDownGPS;
import com.evmero.hband.httputil.heathdata.HttpDownHealth;
import com.evmero.hband.httputil.sportmodeldata.HttpDownSportModel;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.LoginBean;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.sql.SqlHelperUtil;
import com.evmero.hband.util.Base64CoderUtil;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.BleInfoUtil;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.MailBoxAssociateTokenizer;
import com.evmero.hband.util.PhoneUtil;
import com.evmero.hband.util.RegexUtil;
import com.evmero.hband.util.SpUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.view.MailBoxAssociateView;
import com.evmero.hband.view.ProgressDialog;

import java.util.List;
import java.util.Map;

import retrofit2.Response;

import rx.Subscriber;

import solid.ren.skinlibrary.base.SkinBaseActivity;

/**
 * Views and strings are injected by ButterKnife in onCreate, so no bound field may be used before
 * bind runs.
 */
public class LoginActivity extends SkinBaseActivity {

    private static final String TAG = "LoginActivity";


    /**
     * Progress dialog for a running login request. showProgressDialog replaces it and
     * dismissProgressDialog clears it, so at most one is referenced at a time.
     */
    ProgressDialog dialog;
    private final Context mContext = LoginActivity.this;
    private static final int MODE_LOGIN = 0;
    private static final int MODE_SIGNUP = 1;
    /**
     * Current screen mode, toggled by clickSignUp. The consent dialog's OK handler reads it at
     * click time to choose httpLogin or httpSignUp.
     */
    private int MODE_VIEW = MODE_LOGIN;

    boolean flagSignView = false;
    /**
     * Whether the privacy checkbox counts as ticked. It is loaded from the is_read_privacy
     * preference, flipped by onPrivacyClick and recomputed in onActivityResult. While it is false,
     * both the login button and the other-way button are refused.
     */
    boolean isReadPrivacy = false;
    boolean isHaveSetNotify;

    @BindView(R.id.login_but_login)
    Button loginButLogin;
    @BindView(R.id.login_et_pwd)
    EditText loginEtPwd;
    @BindView(R.id.login_tv_forgetpwd)
    TextView loginTvForgetpwd;
    @BindView(R.id.login_tv_signup)
    TextView loginTvSignup;
    @BindView(R.id.login_applogo)
    ImageView mImageLogo;
    @BindView(R.id.login_et_username_clear)
    ImageView mImageUserClear;
    @BindView(R.id.login_et_pwd_clear)
    ImageView mImageViewPwdClear;
    @BindView(R.id.login_et_username)
    MailBoxAssociateView loginEtUsername;
    /**
     * Account name used for the offline tourist session, both in preferences and in the tourist
     * UserBean.
     */
    final String touristerAccount = "tourister";
    @BindView(R.id.login_privacy_img)
    ImageView mImagePrivacyCheck;
    @BindView(R.id.login_privacy_layout)
    RelativeLayout mPrivacyRelativelayout;
    @BindView(R.id.login_privacy)
    TextView mLoginPrivacyTv;

    /**
     * Rebuilt by creatPricacy on every attempt, so its OK handler captures the name and password
     * of that attempt.
     */
    AlertDialog mPrivacyDisalog;
    @BindString(R.string.fgm_home_binder_dialog_title)
    String mDialogTitle;
    @BindString(R.string.ai_privacy_prompt_content)
    String mDialogContent;
    @BindString(R.string.ai_agress)
    String mDialogoK;
    @BindString(R.string.ai_disagress)
    String mDialogNo;
    @BindString(R.string.background_location)
    String backgroundLocationStr;

    @BindString(R.string.ai_agress)
    String mStrAgree;
    @BindString(R.string.ai_privacy)
    String mStrPrivacy;
    @BindString(R.string.ai_read_privacy)
    String mStrReadPrivacy;
    @BindString(R.string.login_sign_up_or)
    String mStrSignupOr;
    @BindString(R.string.login_sign_up)
    String mStrSignup;
    @BindString(R.string.login_log_in)
    String mStrLogin;
    @BindString(R.string.login_fail_wrong_pwd)
    String mStrLoginFail;
    @BindString(R.string.login_success)
    String mStrLoginSucess;
    @BindString(R.string.login_err_account_invailt)
    String mStrAccountInvailt;
    @BindString(R.string.login_err_pwd_invailt)
    String mStringPwdInVailt;
    @BindString(R.string.login_err_account_notnull)
    String mStrAccountNotNull;
    @BindString(R.string.login_err_pwd_notnull)
    String mStringPwdNotNull;
    @BindString(R.string.command_network_err)
    String networkErr;
    @BindString(R.string.login_err_user_unexit)
    String mStrUserUnExit;
    @BindString(R.string.login_err_user_exit)
    String mStrUserExit;
    /**
     * Same string resource as networkErr; the HTTP callbacks use this field and clickLogin uses
     * networkErr.
     */
    @BindString(R.string.command_network_err)
    String mNetworkErr;
    @BindString(R.string.command_network_err_conectoutime)
    String mStrErrConnectTimeout;

    /**
     * Authorization value built from a successful login: the prefix "token " plus the
     * Base64CoderUtil encoding of the access token. It is saved in LoginBean and sent to
     * getPersonInfo.
     */
    private String auth;
    MailBoxAssociateTokenizer tokenizer = new MailBoxAssociateTokenizer();
    /**
     * These two fields are set only when PrivacyActivity returns result code 17. isAgreeFW comes
     * from request 81 and isAgreeYS from request 82 or 16. They are not persisted, so they reset
     * with each new activity instance.
     */
    private boolean isAgreeFW = false;
    private boolean isAgreeYS = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isHaveSetNotify = SpUtil.getBoolean(this, "have_init_set_notify", false);
        setContentView(R.layout.activity_login);
        getSupportActionBar().hide();
        // bind must come after setContentView and before any call below, because every later step
        // touches bound views or strings.
        ButterKnife.bind(this);
        // Runs before setLoginEdit so the database is initialised before the saved login is
        // queried.
        testDb();
        setEditProperty();
        isUserCostomHost();
        setIcon();
        setEmailEditChange();
        setUseEditChange();
        setLoginEdit();
        readPrivacy();
        // Tints the checkbox with the unselected drawable; onPrivacyClick switches between this
        // drawable and the selected one.
        ImageUtils.setTintAppThemeColor(mImagePrivacyCheck, R.drawable.login_protocol_normal);
    }

    /**
     * Compares only the language part of the configuration locale, so "zh" matches every Chinese
     * region. The check is an exact, case-sensitive string match.
     */
    public static boolean isTagLanguage(Context mContext, String tag) {
        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();
        String language = configuration.locale.getLanguage();
        return language.equals(tag);
    }

    /**
     * Shows a plain agreement label. In Chinese locales the label is replaced by the two-link text
     * from initPrivacyContent. The stored consent flag is loaded in either case.
     */
    private void readPrivacy() {
        mLoginPrivacyTv.setText(mStrAgree + "《" + mStrPrivacy + "》");
        isReadPrivacy = SpUtil.getBoolean(mContext, "is_read_privacy", false);

        if (isTagLanguage(mContext, "zh")) {
            TextView textView = mLoginPrivacyTv;
            initPrivacyContent(textView);
        }
    }

    /**
     * Builds one string holding both document titles. Each title range, found with indexOf, gets a
     * ClickableSpan and a colour span. Each click opens PrivacyActivity with a KEY_PRIVACY_TYPE
     * extra and its own request code, so onActivityResult can tell which document was accepted.
     */
    private void initPrivacyContent(TextView textView) {
//用服务协议和隐私政策换颜色
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String tempString = "已阅读并同意《服务协议》和《" + getString(R.string.app_name) + " 个人信息保护及隐私政策》";
        // clickString must appear verbatim inside tempString. If it does not, indexOf returns -1
        // and setSpan throws for the negative start.
        String clickString = "《" + getString(R.string.app_name) + " 个人信息保护及隐私政策》";
        spannableStringBuilder.append(tempString);

        ClickableSpan clickableService = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //跳转到服务协议页面
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                intent.putExtra(LoginActivity.KEY_PRIVACY_TYPE, LoginActivity.SERVICE_AGREEMENT);
                // Request code 81 marks the service agreement in onActivityResult.
                startActivityForResult(intent, 81);
            }

            // Overriding without calling super removes the underline and the default link colour,
            // so the visible colour comes only from the ForegroundColorSpan added below.
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickablePrivacy = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                //跳转到隐私协议页面
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                intent.putExtra(LoginActivity.KEY_PRIVACY_TYPE, LoginActivity.PRIVACY);
                // Request code 82 marks the privacy policy in onActivityResult.
                startActivityForResult(intent, 82);
            }

            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);//去掉下划线
            }

        };

        //设置部分文字点击事件
        int startPrivacy = tempString.indexOf("《服务协议》");
        // The range includes the brackets. The title starts after the six-character lead-in, so it
        // runs from index 6 to 12.
        int endPrivacy = startPrivacy + "《服务协议》".length();
        int startProtocol = tempString.indexOf(clickString);
        int endProtocol = startProtocol + clickString.length();

        // The ClickableSpans use SPAN_EXCLUSIVE_INCLUSIVE and the colour spans below use
        // SPAN_INCLUSIVE_EXCLUSIVE; these flags only affect text inserted at the edges, which
        // never happens here.
        spannableStringBuilder.setSpan(clickableService, startPrivacy, endPrivacy, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(clickablePrivacy, startProtocol, endProtocol, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(spannableStringBuilder);

        //设置部分文字颜色
        ForegroundColorSpan foregroundColorSpanPrivacy = new ForegroundColorSpan(Color.parseColor("#990000FF"));
        ForegroundColorSpan foregroundColorSpanProtocol = new ForegroundColorSpan(Color.parseColor("#990000FF"));
        spannableStringBuilder.setSpan(foregroundColorSpanPrivacy, startPrivacy, endPrivacy, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpanProtocol, startProtocol, endProtocol, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again because the TextView keeps its own copy of the text from the first setText, so
        // colour spans added to the builder afterwards only show after this call.
        textView.setText(spannableStringBuilder);
    }

    @OnClick(R.id.login_privacy_img)
    public void onPrivacyClick() {
        this.isReadPrivacy = !this.isReadPrivacy;
        mImagePrivacyCheck.setSelected(this.isReadPrivacy);
        //修改小圆圈背景
        SpUtil.saveBoolean(mContext, "is_read_privacy", this.isReadPrivacy);
        int rId = isReadPrivacy ? R.drawable.login_protocol_select : R.drawable.login_protocol_normal;
        ImageUtils.setTintAppThemeColor(mImagePrivacyCheck, rId);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 17) {
            if (requestCode == 81) {
                isAgreeFW = true;
            } else if (requestCode == 82) {
                isAgreeYS = true;
            } else if (requestCode == 16) {
                isAgreeYS = true;
            }
            // Chinese locales need both documents accepted within this activity instance; other
            // locales need only the privacy one.
            if (isTagLanguage(mContext, "zh")) {
                isReadPrivacy = isAgreeFW && isAgreeYS;
            } else {
                isReadPrivacy = isAgreeYS;
            }
            mImagePrivacyCheck.setSelected(this.isReadPrivacy);
        } else if (requestCode == 21) {//隐私政策有变动，用户查看政策后是否同意
            boolean isAgress = SpUtil.getBoolean(mContext, "is_click_privacy_update_agree", false);
            if (!isAgress) {
                LoginActivity.this.finish();
            }
        }
    }

    /**
     * Acts as a probe: constructing a UserBean throws if the ActiveAndroid database is not ready,
     * and the catch then initialises it. The created object is discarded.
     */
    public void testDb() {
        try {
            UserBean userbean = new UserBean();
        } catch (Exception e) {
            initDB();
        }
    }


    /**
     * Attaches to the password field: its clear icon is visible only while that field has focus.
     */
    private void setEmailEditChange() {
        loginEtPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mImageViewPwdClear.setVisibility(View.VISIBLE);
                } else {
                    mImageViewPwdClear.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Applies the same focus rule to the account field and its clear icon.
     */
    private void setUseEditChange() {
        loginEtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mImageUserClear.setVisibility(View.VISIBLE);
                } else {
                    mImageUserClear.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Builds the consent dialog but does not show it; callers call show. The dialog cannot be
     * cancelled, and only the positive button continues. It reports the grant to MobSDK, then goes
     * one of two ways. If both values are empty it logs in as a tourist; otherwise it logs in or
     * signs up according to MODE_VIEW. The negative button only closes the dialog.
     */
    private void creatPricacy(String name, String pwd) {
        mPrivacyDisalog = null;
        mPrivacyDisalog = new AlertDialog.Builder(LoginActivity.this).setTitle(mDialogTitle)
                .setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false)
                .setMessage(mDialogContent + backgroundLocationStr)
                .setPositiveButton(mDialogoK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MobSDK.submitPolicyGrantResult(true, null);
                        // Only the other-way button passes two empty strings. clickLogin never
                        // reaches this point with empty values, because validation rejects them
                        // first.
                        if (TextUtils.isEmpty(pwd) && TextUtils.isEmpty(name)) {
                            httpLoginTourister();
                        } else {
                            if (MODE_VIEW == MODE_LOGIN) {
                                httpLogin(name, pwd);
                            } else if (MODE_VIEW == MODE_SIGNUP) {
                                httpSignUp(name, pwd);
                            }
                        }
                    }
                }).setNegativeButton(mDialogNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();
    }

    private void setIcon() {
        // The initial label matches the login-mode text that setModelView sets.
        loginTvSignup.setText(mStrSignupOr + " " + mStrSignup);
        mImageLogo.setImageResource(TintImgUtils.Companion.getInstance().isGreenTheme() ? R.drawable.hb2_logo : R.drawable.app_logo);
    }

    /**
     * When a custom host is configured, the common HTTP client is pointed at the stored
     * custom_service_host, with HttpUtil.BASE_URL as the fallback. This runs in onCreate, before
     * any request is made.
     */
    private void isUserCostomHost() {
        if (BleInfoUtil.isCustomHost(mContext)) {
            Logger.t(TAG).e("使用客户服务器");
            String api = SpUtil.getString(mContext, "custom_service_host", HttpUtil.BASE_URL);
            CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).changeApiBaseUrl(api);
        }
    }

    /**
     * Prefills both fields from the single saved LoginBean row written by an earlier successful
     * login. If the query fails, the database is initialised instead.
     */
    private void setLoginEdit() {
        try {
            LoginBean loginBean = new Select().from(LoginBean.class).executeSingle();
            if (loginBean != null) {
                String name = loginBean.getAccount();
                loginEtUsername.setText(name);
                loginEtPwd.setText(loginBean.getPwd());
            }
        } catch (Exception e) {
            initDB();
        }
    }

    /**
     * Initialises ActiveAndroid with this activity. Any exception is printed and then ignored.
     */
    private void initDB() {
        try {
            ActiveAndroid.initialize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the account field a one-line dropdown adapter over the strings from
     * BaseUtil.getEmailRegex and sets the tokenizer field on it.
     */
    private void setEditProperty() {
        String[] emails = BaseUtil.getEmailRegex();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, emails);
        loginEtUsername.setAdapter(adapter);
        loginEtUsername.setTokenizer(tokenizer);
    }


    /**
     * Called when consent is missing, to draw attention to the privacy row.
     */
    private void shakeCheckBox(View view) {
        propertyValuesHolderDown(view);
    }

    /**
     * Animates alpha and both scales together through keyframes that dip (alpha to .52, scale to
     * .91) and return to 1. Each cycle lasts 300 ms; a repeat count of 3 gives four cycles, 1.2 s
     * in total. The view ends at full size and full opacity.
     */
    public void propertyValuesHolderDown(View view) {
        //渐变
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat(
                "alpha", 1f, .85f, .74f, .61f, .52f, .53f, .64f, .75f, .86f, .97f, .98f, .99f, 1f);

        //缩放
        PropertyValuesHolder pvhZoomX = PropertyValuesHolder.ofFloat(
                "scaleX", 1f, .95f, .94f, .91f, .92f, .93f, .94f, .95f, .96f, .97f, .98f, .99f, 1f);

        PropertyValuesHolder pvhZoomY = PropertyValuesHolder.ofFloat(
                "scaleY", 1f, .95f, .94f, .91f, .92f, .93f, .94f, .95f, .96f, .97f, .98f, .99f, 1f);

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                view,pvhAlpha,pvhZoomX, pvhZoomY);
        objectAnimator.setDuration(300);
        objectAnimator.setRepeatCount(3);
        objectAnimator.start();
    }


    @OnClick({R.id.login_but_login, R.id.login_tv_forgetpwd, R.id.login_tv_signup, R.id.login_tv_signup_otherway, R.id.login_et_pwd_clear, R.id.login_et_username_clear})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.login_tv_signup: {
                clickSignUp();

                break;
            }
            case R.id.login_but_login: {
                clickLogin();
                break;
            }
            case R.id.login_et_username_clear: {
                loginEtUsername.setText("");
                break;
            }
            case R.id.login_et_pwd_clear: {
                loginEtPwd.setText("");
                break;
            }
            case R.id.login_tv_forgetpwd: {
                Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
                String account = loginEtUsername.getText().toString();
                intent.putExtra("account", account);
                startActivity(intent);
                break;
            }
            // Tourist entry. It needs only the consent checkbox, with no field validation, and
            // passes empty strings so creatPricacy selects the tourist path.
            case R.id.login_tv_signup_otherway: {
                if (!isReadPrivacy) {
                    Toast.makeText(LoginActivity.this, mStrReadPrivacy, Toast.LENGTH_SHORT).show();
                    shakeCheckBox(mPrivacyRelativelayout);
                    return;
                }
                creatPricacy("", "");
                mPrivacyDisalog.show();
                return;
            }
        }
    }

    /**
     * Works offline. It first writes the tourist session preferences. If a local profile has a
     * birth date and a non-zero skin colour, it goes straight to ScanPermissionActivity and
     * finishes. Otherwise it writes a default tourist profile and opens KeepBackGroundActivity.
     */
    private void httpLoginTourister() {
        SpUtil.saveBoolean(mContext, "is_logginout", false);
        SpUtil.saveString(mContext, "info_account_name", touristerAccount);
        SpUtil.saveBoolean(mContext, "account_is_tourist", true);

        UserBean userbean = SqlHelperUtil.getUserbean(mContext);

        if (userbean != null && !TextUtils.isEmpty(userbean.getBirthDate()) && userbean.getSkinColor() != 0) {//本地有数据
            SqlHelperUtil.updateAccount(mContext);
            startActivity(new Intent(mContext, ScanPermissionActivity.class));
            finish();
        } else {
            // Set to true here; getPersonInfo's incomplete-profile branch sets it to false.
            SpUtil.saveBoolean(mContext, "register_by_tourist", true);
            try {
                defaultTourister();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In this branch the login screen stays open, unlike the complete-profile branch,
            // which finishes it.
            startActivity(new Intent(mContext, KeepBackGroundActivity.class));
        }
    }

    /**
     * Keeps sex, weight, stature, targets and birth date from an existing local profile that has a
     * birth date. Otherwise it uses fixed defaults (F, 60.0, 175, 8000, 8.0) and leaves the birth
     * date unset.
     */
    private void defaultTourister() {
        UserBean userHealth = SqlHelperUtil.getUserbean(mContext);
        UserBean now = new UserBean();
        now.setOnlyOne(false);
        now.setAccount(touristerAccount);
        now.setNickname("Android");
        if (userHealth != null && !TextUtils.isEmpty(userHealth.getBirthDate())) {
            now.setUUID(userHealth.getUUID());
            now.setSex(userHealth.getSex());
            now.setWeight(userHealth.getWeight());
            now.setStature(userHealth.getStature());
            now.setTargetStep(userHealth.getTargetStep());
            now.setTargetSleepTime(userHealth.getTargetSleepTime());
            now.setBirthDate(userHealth.getBirthDate());
        } else {
            now.setUUID("");
            now.setSex("F");
            now.setWeight("60.0");
            now.setStature("175");
            now.setTargetStep("8000");
            now.setTargetSleepTime("8.0");
        }
        // Stored twice, once as an ActiveAndroid row and once through SqlHelperUtil.saveUserBean.
        // savePersonInfo follows the same order.
        now.save();
        SpUtil.saveBoolean(mContext, "never_login_in", false);
        SqlHelperUtil.saveUserBean(mContext, now);
    }


    /**
     * Dismisses any visible dialog before creating a new one, so repeated attempts do not stack
     * dialogs.
     */
    private void showProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new ProgressDialog(this);
        dialog.show();
    }


    /**
     * Does nothing once the dialog is gone. That matters because onNext and onCompleted can both
     * call it for the same request.
     */
    private void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Sends the credentials plus device fields; ImeiCode is always the literal "no permission",
     * and a custom host adds its stored device number. A successful response saves the token and
     * credentials, marks the account as non-tourist and chains to getPersonInfo. A 401 or any
     * other failure shows the wrong-password toast.
     */
    private void httpLogin(String account, String pwd) {
        Map<String, String> options = new ArrayMap<>();
        options.put("username", account);
        options.put("password", pwd);
        options.put("ImeiCode", "no permission");
        options.put("SysType", HBandApplication.httpAppType);
        options.put("phoneband", PhoneUtil.getBand());
        options.put("SysVersion", PhoneUtil.getSysversion());
        if (BleInfoUtil.isCustomHost(mContext)) {
            options.put("ClientServerNumber", SpUtil.getString(mContext, "custom_device_number", ""));
        }
        Subscriber<Response<TLoginBean>> subscriber = new Subscriber<Response<TLoginBean>>() {
            @Override
            public void onStart() {
                super.onStart();
                // UI work in these callbacks goes through runOnUiThread, which runs immediately
                // when already on the main thread.
                runOnUiThread(() -> showProgressDialog());
            }

            @Override
            public void onCompleted() {
                unsubscribe();
                Logger.t(TAG).d("login-->onCompleted");
                runOnUiThread(() -> dismissProgressDialog());
            }

            @Override
            public void onError(Throwable e) {
                runOnUiThread(() -> dismissProgressDialog());
                Logger.t(TAG).e("login err->" + e.getMessage());
                StackTraceElement[] elements = e.getStackTrace();
                for (StackTraceElement stackTraceElement : elements) {
                    Logger.t(TAG).e("login stackTraceElement->" + stackTraceElement.getLineNumber() + ":" + stackTraceElement.getMethodName());
                }
                String str = e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty message, the network-error message and any unrecognised message
                        // all show the generic network toast. Only the user-not-found message gets
                        // its own text.
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(LoginActivity.this, mNetworkErr, Toast.LENGTH_LONG).show();
                        } else if (TextUtils.equals(str, "用户不存在")) {
                            Toast.makeText(LoginActivity.this, mStrUserUnExit, Toast.LENGTH_LONG).show();
                        } else if (TextUtils.equals(str, "网络请求错误")) {
                            Toast.makeText(LoginActivity.this, mNetworkErr, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(LoginActivity.this, mNetworkErr, Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            @Override
            public void onNext(Response<TLoginBean> response) {
                Logger.t(TAG).e("login-->onNext,tokenInfo=" + response.code());
                if (response.isSuccessful()) {
                    TLoginBean tokenInfo = response.body();
                    Logger.t(TAG).d("login-->onNext,tokenInfo=" + response.body().toString());
                    Logger.t(TAG).d("login-->onNext,tokenInfo=" + tokenInfo.toString());
                    auth = "token " + Base64CoderUtil.encode(tokenInfo.getAccessToken());//登陆成功
                    LoginBean loginBean = new LoginBean();
                    loginBean.setOnlyOne(true);
                    loginBean.setAccessToken(auth);
                    loginBean.setAccount(account);
                    loginBean.setUserId(tokenInfo.getUserId());
                    loginBean.setExpiresIn(tokenInfo.getExpiresIn());
                    loginBean.setRefreshToken(tokenInfo.getRefreshToken());
                    loginBean.setPwd(pwd);
                    loginBean.save();
                    Toast.makeText(LoginActivity.this, mStrLoginSucess, Toast.LENGTH_LONG).show();
                    // Stores info_account_name before getPersonInfo, so the download helpers
                    // started later read this account.
                    saveHttpAccountInfo(account);
                    getPersonInfo(account, auth);
                } else if (response.code() == 401) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, mStrLoginFail, Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this, mStrLoginFail, Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Runs after every branch; the onCompleted dismiss that may follow does nothing.
                runOnUiThread(() -> dismissProgressDialog());
            }
        };

        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).login(account, options, subscriber);
    }


    /**
     * Fetches the profile with the token from httpLogin and always saves it locally. A profile is
     * complete when it has a birth date, a stature of at least 1.0 and a non-zero skin colour.
     */
    private void getPersonInfo(String name, String token) {
        Subscriber<Response<TUserBean>> subscriber = new Subscriber<Response<TUserBean>>() {

            @Override
            public void onCompleted() {
                unsubscribe();
                Logger.t(TAG).d("getPersonInfo-->onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                for (int i = 0; i < e.getStackTrace().length; i++) {
                    Logger.t(TAG).e("getPersonInfo-->" + e.getStackTrace()[i].toString());
                }
                runOnUiThread(() -> Toast.makeText(LoginActivity.this, mNetworkErr, Toast.LENGTH_LONG).show());
            }

            @Override
            public void onNext(Response<TUserBean> response) {
                Logger.t(TAG).e("Response<UserBean>=" + response.code());
                if (response.isSuccessful()) {
                    TUserBean user = response.body();
                    Logger.t(TAG).d("getPersonInfo-->onNext," + user.toString());
                    savePersonInfo(user, name);//保存个人信息

                    float stature = BaseUtil.getFloatValue(user.getStature());
                    // Example: a birth date, stature "170" and skin colour 2 pass this check.
                    // Stature "0.5" fails even when a birth date is present.
                    if (!TextUtils.isEmpty(user.getBirthDate()) && !(stature < 1.0f) && user.getSkinColorInt() != 0) {//个人信息完整，判定成功
                        // Complete profile: start the downloads, update the account, open the next
                        // screen, clear is_logginout and finish this one.
                        downloadThread();
                        SqlHelperUtil.updateAccount(mContext);
                        startActivity(new Intent(mContext, ScanPermissionActivity.class));
                        SpUtil.saveBoolean(mContext, "is_logginout", false);
                        LoginActivity.this.finish();
                    } else {//个人信息不完整，跳注册信息
                        Logger.t(TAG).i("获取个人信息成功,BirthDay is null,跳注册信息");
                        Logger.t(TAG).i("user.getBirthDate()=" + user.getBirthDate());
                        Logger.t(TAG).i("user.status()=" + user.getStature());
                        Logger.t(TAG).i("user.getSkinColorInt()=" + user.getSkinColorInt());
                        SpUtil.saveBoolean(mContext, "register_by_tourist", false);
                        startActivity(new Intent(mContext, KeepBackGroundActivity.class));
                    }

                } else {
                    // A non-success response only logs its code; no screen change happens.
                    Logger.t(TAG).e("获取个人信息=" + response.code());
                }
            }
        };

        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).getPersonInfo(subscriber, token);
    }

    /**
     * Runs the four download starters one after another on a single new thread. Each one builds
     * its request from the saved account name, which httpLogin writes before this point.
     */
    private void downloadThread() {//下载健康、运动模式、GPS和心电数据
        new Thread(() -> {
            download();
            downloadSportModel();
            downGpsData();
            downECG();
        }).start();
    }

    /**
     * Requests 30 days of health data for the saved account, passing that account's local
     * DateVersionDown rows. Every non-401 body goes to HttpDownHealth, which saves it under the
     * account and the last connected device address. On completion a local original_date_update
     * broadcast is sent.
     */
    private void download() {
        final String name = SpUtil.getString(mContext, "info_account_name", "");
        final String deviceAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        final List<DateVersionDown> dateVersionlist = getDownVersionList(name);
        Logger.t(TAG).d("name=" + name);
        Map<String, String> m = new ArrayMap<>();
        m.put("UserName", name);
        m.put("Days", "30");
        Subscriber<Response<HealthDataBean>> subscriber = new Subscriber<Response<HealthDataBean>>() {
            @Override
            public void onCompleted() {
                Logger.t(TAG).i("healthData,onCompleted");
                LocalBroadcastManager.getInstance(LoginActivity.this.mContext.getApplicationContext()).sendBroadcast(new Intent("original_date_update"));
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("healthData,err=" + e.getMessage());
            }

            @Override
            public void onNext(final Response<HealthDataBean> response) {
                HealthDataBean healthData = response.body();
                if (healthData != null) {
                    Logger.t(TAG).i("healthData=" + healthData.toString());
                }
                if (response.code() == 401) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    HealthDataBean healthDataBean = response.body();
                    HttpDownHealth httpDownHealth = new HttpDownHealth(mContext, healthDataBean, name, deviceAddress);
                    httpDownHealth.saveToSQL();
                }
            }
        };

        CHttpUtilCommon.getInstance(BaseUtil.getAppVersion(mContext)).downloadHealthData(name, m, dateVersionlist, subscriber);
    }

    private void downloadSportModel() {
        final String name = SpUtil.getString(mContext, "info_account_name", "");
        final String deviceAddress = SpUtil.getString(mContext, "ble_last_connect_address", "");
        final String version = BaseUtil.getAppVersion(mContext);
        // Only constructs HttpDownSportModel with the account, device address and app version; no
        // method is called on it.
        new HttpDownSportModel(name, deviceAddress, version);
    }

    private List<DateVersionDown> getDownVersionList(String name) {
        // Returns the local DateVersionDown rows for this account, matched on the Accounts column.
        List<DateVersionDown> dateVersionDownList = new Select().from(DateVersionDown.class).where("Accounts=?", name).execute();
        return dateVersionDownList;
    }


    private void downGpsData() {
        final String username = SpUtil.getString(mContext, "info_account_name", "");
        final String version = BaseUtil.getAppVersion(mContext);
        // Builds the GPS helper for the saved account and asks it for the data version.
        new HttpDownGPS(username, version).getDataVersion();
    }

    private void downECG() {// 下载心电图
        Logger.t(TAG).i("downECG");
        final String username = SpUtil.getString(mContext, "info_account_name", "");
        final String version = BaseUtil.getAppVersion(mContext);
        // Builds the ECG helper for the saved account and starts its download.
        new HttpECGUtil(username, version).downLoadEcg();
    }


    /**
     * Copies the server profile into a new UserBean and stores it under the login account. A birth
     * date longer than 10 characters is cut to its first 10, for example "1990-05-01T00:00:00"
     * becomes "1990-05-01".
     */
    private void savePersonInfo(TUserBean user, String account) {
        UserBean now = new UserBean();
        Logger.t(TAG).d("getDeVersion=" + user.getDeVersion());
        now.setUserBean(user);
        if (user.getBirthDate() != null && !TextUtils.isEmpty(user.getBirthDate())) {
            String date = user.getBirthDate();
            if (date.length() > 10) {
                date = date.substring(0, 10);
            }
            Logger.t(TAG).d("birthday=" + date);
            now.setBirthDate(date);
        }
        now.setAccount(account);
        now.save();
        SpUtil.saveBoolean(mContext, "never_login_in", false);
        SqlHelperUtil.saveUserBean(mContext, now);
        Logger.t(TAG).d("savePersonInfo," + now.toString());
    }

    private void saveHttpAccountInfo(String account) {
        // Marks the session as a server account; the tourist path writes the opposite values.
        SpUtil.saveString(mContext, "info_account_name", account);
        SpUtil.saveBoolean(mContext, "account_is_tourist", false);
    }


    /**
     * Validates the fields, then registers. Only a 204 reply counts as success, and it immediately
     * calls httpLogin with the same credentials, which continues through the normal login chain.
     * On error, only the existing-user message and the network message map to toasts.
     */
    private void httpSignUp(String name, String pwd) {
        Map<String, String> o = new ArrayMap<>();
        o.put("username", name);
        o.put("password", pwd);
        if (BleInfoUtil.isCustomHost(mContext)) {
            o.put("ClientServerNumber", SpUtil.getString(mContext, "custom_device_number", ""));
        }

        Logger.t(TAG).i("isVailtUserNameAndPWD username:" + name);
        // Runs after the request map is built but before anything is sent; a failed check returns
        // without sending a request.
        boolean isVailt = isUserNameAndPWdVailt(name, pwd);
        Logger.t(TAG).i("isVailtUserNameAndPWD :" + isVailt);
        if (!isVailt) {
            return;
        }

        Subscriber<Response<String>> subscriber = new Subscriber<Response<String>>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                Logger.t(TAG).i("注册失败=" + e.getMessage());
                String str = e.getMessage();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(str)) {
                            Toast.makeText(LoginActivity.this, mNetworkErr, Toast.LENGTH_LONG).show();
                        } else {
                            if (str.equals("用户已经存在")) {
                                Toast.makeText(LoginActivity.this, mStrUserExit, Toast.LENGTH_LONG).show();
                            } else if (str.equals("网络请求错误")) {
                                Toast.makeText(LoginActivity.this, mNetworkErr, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onNext(Response<String> stringResponse) {
                Logger.t(TAG).i("注册成功=" + stringResponse.code());
                Logger.t(TAG).i("注册成功=" + stringResponse.message());
                if (stringResponse.code() == 204) {
                    httpLogin(name, pwd);
                }
            }
        };
        HttpUtil.getInstance(BaseUtil.getAppVersion(mContext)).register(name, o, subscriber);
    }

    private void clickLogin() {
        // Checks run in a fixed order: network, then fields, then consent. Only after all three
        // pass is the dialog built with these values and shown.
        if (!BaseUtil.isNetworkConnected(getApplicationContext())) {
            Toast.makeText(this, networkErr, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = loginEtUsername.getText().toString().trim();
        // Unlike the account, the password is not trimmed, so spaces count toward validation.
        String pwd = loginEtPwd.getText().toString();
        if (!isUserNameAndPWdVailt(name, pwd)) {
            return;
        }
        if (!isReadPrivacy) {
            shakeCheckBox(mPrivacyRelativelayout);
            Toast.makeText(LoginActivity.this, mStrReadPrivacy, Toast.LENGTH_SHORT).show();
            return;
        }
        creatPricacy(name, pwd);
        mPrivacyDisalog.show();
    }

    private void clickSignUp() {

        // Alternates between the two modes on each tap.
        if (MODE_VIEW == MODE_LOGIN) {
            MODE_VIEW = MODE_SIGNUP;
        } else if (MODE_VIEW == MODE_SIGNUP) {
            MODE_VIEW = MODE_LOGIN;
        }
        setModelView(MODE_VIEW);
    }

    /**
     * Signup mode labels the button as sign up, offers a switch back to login and hides
     * forgot-password; login mode restores all three.
     */
    private void setModelView(int flag) {
        if (flag == MODE_LOGIN) {
            loginButLogin.setText(mStrLogin);
            loginTvSignup.setText(mStrSignupOr + " " + mStrSignup);
            loginTvForgetpwd.setVisibility(View.VISIBLE);

        } else if (flag == MODE_SIGNUP) {
            loginButLogin.setText(mStrSignup);
            loginTvSignup.setText(mStrSignupOr + " " + mStrLogin);
            loginTvForgetpwd.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a toast for the first failing rule and returns false. The rules, in order: empty
     * account; an account that is neither a mobile number nor an email per RegexUtil; empty
     * password; a password failing RegexUtil.isPwdVailt.
     */
    private boolean isUserNameAndPWdVailt(String name, String pwd) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mContext, mStrAccountNotNull, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (RegexUtil.isMobile(name) || RegexUtil.isEmail(name)) {

            } else {
                Toast.makeText(mContext, mStrAccountInvailt, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(mContext, mStringPwdNotNull, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            if (RegexUtil.isPwdVailt(pwd)) {

            } else {
                Toast.makeText(mContext, mStringPwdInVailt, Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseUtil.setWindowStatusColorWhite(this);

        //中文环境下，未同意更新后的隐私政策时跳转查看
        if (isTagLanguage(mContext, "zh")) {
            boolean agree = SpUtil.getBoolean(mContext, "is_click_privacy_update_agree", false);
            if (!agree) {
                startActivityForResult(new Intent(this, PrivacyUpdateActivity.class), 21);
            }
        }
    }

    @OnClick(R.id.login_dissmiss_keroard)
    public void onDissmiss(View view) {//点击布局背景取消键盘
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard for the window that holds the tapped background view.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Opens PrivacyActivity without a type extra under request code 16, which onActivityResult
     * counts as the privacy document.
     */
    public void onPrivacy(View view) {
        startActivityForResult(new Intent(this, PrivacyActivity.class), 16);
    }

    /**
     * Extra key under which the span handlers pass SERVICE_AGREEMENT or PRIVACY to
     * PrivacyActivity.
     */
    public static final String KEY_PRIVACY_TYPE = "_KEY_PRIVACY_TYPE";

    public static final int SERVICE_AGREEMENT = 2;
    public static final int PRIVACY = 1;


}
