/*
 * Shows a privacy-policy update page, bundled in the app's assets, inside a WebView and records
 * the user's answer. initData hides the left header icon, sets the title, enables JavaScript and
 * installs a progress callback that hides the loading bar the first time loading reaches 100. It
 * then loads a Chinese or English page chosen by getUrl. The agree and not-agree buttons write
 * true or false under the same preference key and then close the screen.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity;
import com.evmero.hband.util.SpUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class PrivacyUpdateActivity extends BaseActivity {

    @BindView(R.id.web)
    WebView webView;
    @BindView(R.id.pbLoading)
    ProgressBar pbLoading;

    /**
     * The activity itself, kept for the calls below that need a Context.
     */
    private Context mContext = this;

    @Override
    public View initVew() {
        return LayoutInflater.from(mContext).inflate(R.layout.activity_privacy_update, null);
    }

    @Override
    public void initData() {
        // The left header icon is made invisible, so the screen offers no back arrow there.
        findViewById(R.id.head_img_left).setVisibility(View.INVISIBLE);
        String backFloor_1 = "隐私政策更新";
        initHeadView(backFloor_1);
        //初始化webView
        webView.setVisibility(View.VISIBLE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持js
        webView.setWebChromeClient(new WebChromeClient() {
            // Per-client flag: compareAndSet lets only the first report of 100 hide the bar, and
            // repeated reports of 100 return early.
            private AtomicBoolean mIsLoadFinish = new AtomicBoolean(false);

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress == 100) {
                    if (!mIsLoadFinish.compareAndSet(false, true)) {
                        return;
                    }
                    pbLoading.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(getUrl());
    }

    @Override
    public boolean isEnableLeftClick() {
        return false;
    }

    private String getUrl() {
        // Any language that does not match "zh" falls through to the English page.
        if (LoginActivity.isTagLanguage(mContext, "zh")) {
            return "file:///android_asset/privacy/zh/" + "H Band 个人信息保护及隐私政策（中国大陆） 20211124_安卓_cn.html";
        }
        return "file:///android_asset/privacy/en/" + "H Band 个人信息保护及隐私政策（中国大陆） 20211124_安卓_en.html";
    }

    @OnClick(R.id.btnAgree)
    public void onBtnAgreeClick() {
        // Both handlers write the same key, true here and false on decline, and finish closes the
        // screen either way.
        SpUtil.saveBoolean(mContext, "is_click_privacy_update_agree", true);
        finish();
    }

    @OnClick(R.id.tvNotAgree)
    public void onNotAgreeClick() {
        SpUtil.saveBoolean(mContext, "is_click_privacy_update_agree", false);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
