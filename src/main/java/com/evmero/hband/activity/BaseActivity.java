/*
 * Abstract base for screens that share a header bar. onCreate hides the action bar, installs the
 * subclass's view from initVew, reads the theme flag, colors the status bar and binds the header
 * views with ButterKnife. It then calls save, applies the Apple-style dial image when the intent
 * asks for it, calls initData and finally gives the header texts a scrolling marquee. Subclasses
 * customise it through hooks that return null, -1 or true by default.
 */
package com.evmero.hband.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evmero.hband.R;
import com.evmero.hband.util.BaseUtil;
import com.evmero.hband.util.TintImgUtils;
import com.evmero.hband.view.MarqueeText;

import solid.ren.skinlibrary.base.SkinBaseActivity;

public abstract class BaseActivity extends SkinBaseActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Read from the IS_APPLE_STYLE intent extra in onCreate, before initData runs.
     */
    public boolean isAppleStyle = false;
    //主题1的样式，默认为false
    public boolean isThem1Style = false;

    @BindView(R.id.head_tv_center)
    public MarqueeText baseHeadTv;
    @BindView(R.id.head_img_left)
    public ImageView baseImgLeft;
    @BindView(R.id.head_img_right)
    public ImageView baseImgRight;
    @BindView(R.id.head_layout)
    public RelativeLayout mHeadLayout;
    @BindView(R.id.head_img_right_tv)
    public MarqueeText tvRight;

    private void initTitleBarBg() {
    }

    /**
     * Hook for the image view that shows the dial background; the null default makes
     * changeAppleStyleDial do nothing.
     */
    public ImageView getDefaultDialBgView() {
        return null;
    }

    public void initHeadView(String title) {
        baseHeadTv.setText(title);
        // INVISIBLE hides the right icon but keeps its space in the header layout.
        baseImgRight.setVisibility(View.INVISIBLE);
    }

    public void initRightText(int resId, View.OnClickListener onClickListener) {
        tvRight.setText(resId);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(onClickListener);
    }

    public void initRightText(String strTxt, View.OnClickListener onClickListener) {
        tvRight.setText(strTxt);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(onClickListener);
    }


    /**
     * The returned view goes to setContentView before ButterKnife.bind, so it must contain every
     * header id bound above or binding fails.
     */
    public abstract View initVew();

    public abstract void initData();

    /**
     * Called after binding and before initData; the bundle is null on a fresh start.
     */
    public void save(Bundle savedInstanceState) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(initVew());

        isThem1Style = TintImgUtils.Companion.getInstance().isGreenTheme();
        BaseUtil.setWindowStatusColor(this);
        ButterKnife.bind(this);
        save(savedInstanceState);

        isAppleStyle = getIntent().getBooleanExtra("IS_APPLE_STYLE", false);
        if (isAppleStyle) {
            changeAppleStyleDial();
        }
        initData();

        setTextViewMarqueeStyle(tvRight, baseHeadTv);
    }

    /**
     * A marquee only scrolls when the text is on one line, scrolls horizontally and is focused or
     * selected, hence the focus flags; the repeat limit of Integer.MAX_VALUE keeps it looping.
     */
    private void setTextViewMarqueeStyle(TextView... tvRight) {
        for (TextView tv : tvRight) {
            tv.setMarqueeRepeatLimit(Integer.MAX_VALUE);
            // The int overload of setFocusable and View.FOCUSABLE exist from API 26 on.
            if (Build.VERSION.SDK_INT >= 26) {
                tv.setFocusable(View.FOCUSABLE);
            }
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setSingleLine();
            tv.setFocusableInTouchMode(true);
            tv.setHorizontallyScrolling(true);
        }
    }


    public void changeAppleStyleDial() {
        // -1 is the sentinel for no Apple-style image, as returned by the default
        // getAppleStyleDialImgRes.
        if (getAppleStyleDialImgRes() == -1) {
            return;
        }

        if (getDefaultDialBgView() != null && isAppleStyle) {
            getDefaultDialBgView().setImageResource(getAppleStyleDialImgRes());
        }
    }

    public int getAppleStyleDialImgRes() {
        return -1;
    }

    @OnClick(R.id.head_img_backlayout)
    public void back() {
        // Subclasses can return false from isEnableLeftClick to keep the back arrow from closing
        // the screen.
        if (!isEnableLeftClick()) {
            return;
        }
        finish();
    }

    public boolean isEnableLeftClick(){
        return true;
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

    }

    public void showMsg(int msgId) {
        Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();

    }


    public void runOnDebugUIThread(Runnable runnable) {
    }

    /**
     * Returns ":" followed by the suffix, for example ":3" for 3, only when IS_DEBUG is true;
     * otherwise an empty string.
     */
    public static String $(int suffix) {
        if (IS_DEBUG()) {
            return ":" + suffix;
        }


        return "";
    }

    public static boolean IS_DEBUG() {
        return false;
    }
}
