/*
 * Wires WelcomeActivity to its layout, as the @BindView, @BindString and @OnClick annotations
 * there declare. The constructor finds each required view, casts it, assigns it to the activity
 * field and attaches a debouncing click listener that forwards to the matching handler. It also
 * loads the string resources into the activity. unbind undoes the view fields and listeners and
 * may run only once.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    private View loginPrivacyImgView;
    private View loginButLoginView;
    private View rootViewLoginView;

    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        // Binds against the window's decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * A missing or wrongly typed view fails here, naming the field or method in the message. Views
     * with handlers are kept so unbind can detach their listeners.
     */
    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        View view;
        target.mImageLogo = Utils.findRequiredViewAsType(source, R.id.login_applogo, "field 'mImageLogo'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.login_privacy_img, "field 'mImagePrivacyCheck' and method 'onPrivacyClick'");
        target.mImagePrivacyCheck = Utils.castView(view, R.id.login_privacy_img, "field 'mImagePrivacyCheck'", ImageView.class);
        loginPrivacyImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPrivacyClick();
            }
        });
        target.mLoginPrivacyTv = Utils.findRequiredViewAsType(source, R.id.login_privacy, "field 'mLoginPrivacyTv'", TextView.class);
        target.mPrivacyRelativelayout = Utils.findRequiredViewAsType(source, R.id.login_privacy_layout, "field 'mPrivacyRelativelayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.login_but_login, "method 'OnClick'");
        loginButLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.root_view_login, "method 'onDissmiss'");
        rootViewLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDissmiss(v);
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        target.mStrReadPrivacy = res.getString(R.string.ai_read_privacy);
        target.mStrAgree = res.getString(R.string.ai_agress);
        target.mStrPrivacy = res.getString(R.string.ai_privacy);
        target.backgroundLocationStr = res.getString(R.string.background_location);
        target.mDialogTitle = res.getString(R.string.fgm_home_binder_dialog_title);
        target.mDialogContent = res.getString(R.string.ai_privacy_prompt_content);
        // mDialogoK reuses the same resource as mStrAgree.
        target.mDialogoK = res.getString(R.string.ai_agress);
        target.mDialogNo = res.getString(R.string.ai_disagress);
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImageLogo = null;
        target.mImagePrivacyCheck = null;
        target.mLoginPrivacyTv = null;
        target.mPrivacyRelativelayout = null;

        loginPrivacyImgView.setOnClickListener(null);
        loginPrivacyImgView = null;
        loginButLoginView.setOnClickListener(null);
        loginButLoginView = null;
        rootViewLoginView.setOnClickListener(null);
        rootViewLoginView = null;
    }
}
