/*
 * Connects an EcgRepoActivity to its layout. The constructor looks up six report views, wires the
 * back and share buttons to the activity's finishView and shareView, and copies eight localized
 * strings into its fields. unbind reverses the view part by nulling those fields and detaching
 * both click listeners. It can run only once per binding.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.EcgRepoView;

public class EcgRepoActivity_ViewBinding implements Unbinder {
    private EcgRepoActivity target;

    /**
     * Kept so unbind can remove the listeners set on these buttons.
     */
    private View ecgBackView;
    private View ecgShareView;

    public EcgRepoActivity_ViewBinding(EcgRepoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final so the anonymous listeners can call it.
     */
    public EcgRepoActivity_ViewBinding(final EcgRepoActivity target, View source) {
        this.target = target;

        target.repoView = Utils.findRequiredViewAsType(source, R.id.repoview, "field 'repoView'", EcgRepoView.class);
        target.resultTv1 = Utils.findRequiredViewAsType(source, R.id.repo_result_1, "field 'resultTv1'", TextView.class);
        target.resultTv2 = Utils.findRequiredViewAsType(source, R.id.repo_result_2, "field 'resultTv2'", TextView.class);
        target.resultTv3 = Utils.findRequiredViewAsType(source, R.id.repo_result_3, "field 'resultTv3'", TextView.class);
        target.dateTv = Utils.findRequiredViewAsType(source, R.id.repo_date, "field 'dateTv'", TextView.class);
        target.nickTv = Utils.findRequiredViewAsType(source, R.id.repo_nick, "field 'nickTv'", TextView.class);
        View view;
        // ButterKnife's debouncing listener drops clicks that follow the first within the same
        // frame, so quick repeated taps produce one call.
        view = Utils.findRequiredView(source, R.id.ecg_back, "method 'finishView'");
        ecgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishView();
            }
        });
        view = Utils.findRequiredView(source, R.id.ecg_share, "method 'shareView'");
        ecgShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shareView();
            }
        });

        // Strings come from the source view's context and are fetched once, at bind time.
        Context ctx = source.getContext();
        Resources res = ctx.getResources();
        target.mTestTime = res.getString(R.string.ai_test_time);
        target.mNickName = res.getString(R.string.profile_nickname);
        target.mQt = res.getString(R.string.ai_qt_interval_title);
        target.mHeart = res.getString(R.string.head_title_history_heart);
        target.mEcgSpeed = res.getString(R.string.ai_ecg_speed);
        target.mEcgGain = res.getString(R.string.ai_ecg_gain);
        target.mEcgFrequency = res.getString(R.string.ai_ecg_frequency);
        target.mEcgLead = res.getString(R.string.ai_lead);

    }

    @Override
    public void unbind() {
        EcgRepoActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.repoView = null;
        target.resultTv1 = null;
        target.resultTv2 = null;
        target.resultTv3 = null;
        target.dateTv = null;
        target.nickTv = null;

        // Listeners are removed so the buttons no longer reference the activity; the string fields
        // are left as they were set.
        ecgBackView.setOnClickListener(null);
        ecgBackView = null;
        ecgShareView.setOnClickListener(null);
        ecgShareView = null;

    }
}
