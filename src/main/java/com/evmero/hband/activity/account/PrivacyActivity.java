/*
 * Shows one of two documents, chosen by an intent extra: the service agreement as text in a scroll
 * view, or the privacy policy as a local HTML asset in a WebView. The asset is picked by the app's
 * language. Tapping the header's right text reports agreement through the activity result and
 * closes the screen.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;

/**
 * Shows the privacy policy (LoginActivity.PRIVACY, the default) or the service agreement
 * (LoginActivity.SERVICE_AGREEMENT). The right title text agrees: the screen returns result 17,
 * which the login and welcome screens count as read.
 */
public class PrivacyActivity extends BaseActivity {
    private static final String TAG = "PrivacyActivity";
    /**
     * Differs from RESULT_OK and RESULT_CANCELED, so leaving with Back yields RESULT_CANCELED and
     * is not read as agreement.
     */
    public static final int RESULT_AGREE = 17;

    LinearLayout mLayout;
    ScrollView svTexts;
    TextView tvRight;
    ProgressBar pbLoading;
    WebView webView;
    String mStrHeadTitle;
    String mStrHeadTitleFW;

    private Context mContext = this;
    private int privacyType = LoginActivity.PRIVACY;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_privacy, null);
    }

    @Override
    public void initData() {
        // A missing extra means PRIVACY, and any value other than SERVICE_AGREEMENT takes the web
        // branch.
        privacyType = getIntent().getIntExtra(LoginActivity.KEY_PRIVACY_TYPE, LoginActivity.PRIVACY);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.ai_agress);
        if (privacyType == LoginActivity.SERVICE_AGREEMENT) {
            initHeadView(mStrHeadTitleFW);
            tvRight.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
            svTexts.setVisibility(View.VISIBLE);
        } else {
            initHeadView(mStrHeadTitle);
            svTexts.setVisibility(View.GONE);
            showWeb();
        }
    }

    private void showWeb() {
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The progress bar stays up through partial progress and is hidden only at 100.
                if (newProgress == 100) {
                    pbLoading.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(getUrl());
    }

    private String getUrl() {
        // Any language other than "zh" gets the file in the en folder.
        if (LoginActivity.isTagLanguage(mContext, "zh")) {
            return "file:///android_asset/privacy/zh/" + "H Band 个人信息保护及隐私政策（中国大陆） 20211124_安卓_cn.html";
        }
        return "file:///android_asset/privacy/en/" + "H Band 个人信息保护及隐私政策（中国大陆） 20211124_安卓_en.html";
    }

    public void onRightTextClick() {
        // The result is set before finish so that the caller receives it.
        setResult(RESULT_AGREE);
        finish();
    }
}
