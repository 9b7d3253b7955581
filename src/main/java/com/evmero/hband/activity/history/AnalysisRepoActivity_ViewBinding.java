/*
 * Wires an AnalysisRepoActivity to its layout. Each required view is looked up under the source
 * view and stored in a target field. The two date arrows and the calendar view get click listeners
 * that forward to the target's onClickRight, onClickLeft and clendar. Colors and strings are read
 * from the resources into target fields. The three clickable views are also kept here so that
 * unbind can detach their listeners. unbind runs after the constructor and only once: it clears
 * the target's view fields, removes the listeners, then hands off to the base class.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class AnalysisRepoActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Bound activity; unbind sets it to null, and that null is how a second unbind call is
     * detected.
     */
    private AnalysisRepoActivity target;

    /**
     * The three clickable views are kept only so unbind can remove their listeners; the target has
     * no field for the calendar view.
     */
    private View viewDateRight;
    private View viewDateLeft;
    private View viewClendar;

    public AnalysisRepoActivity_ViewBinding(AnalysisRepoActivity target) {
        // Uses the window's decor view as the root, so every ID is searched across the whole
        // window content.
        this(target, target.getWindow().getDecorView());
    }

    public AnalysisRepoActivity_ViewBinding(AnalysisRepoActivity target, View source) {
        // The base binding is given the same target and root before this class binds its own
        // views.
        super(target, source);

        this.target = target;

        View view;
        // The lookup throws if the ID is absent from the layout, and the quoted description names
        // the field and method in that error. castView likewise fails if the view is not an
        // ImageView.
        view = Utils.findRequiredView(source, R.id.analysis_date_right, "field 'mDayRightImg' and method 'onClickRight'");
        target.mDayRightImg = Utils.castView(view, R.id.analysis_date_right, "field 'mDayRightImg'", ImageView.class);
        viewDateRight = view;
        // The click only forwards to the activity, which decides what the arrow does.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRight();
            }
        });
        View view2 ;
        view2 = Utils.findRequiredView(source, R.id.analysis_date_left, "field 'mDayLeftImg' and method 'onClickLeft'");
        target.mDayLeftImg = Utils.castView(view2, R.id.analysis_date_left, "field 'mDayLeftImg'", ImageView.class);
        viewDateLeft = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLeft();
            }
        });
        target.mDateTv = Utils.findRequiredViewAsType(source, R.id.analysis_date, "field 'mDateTv'", TextView.class);
        target.mBreathBreakTime = Utils.findRequiredViewAsType(source, R.id.breathbreak_time, "field 'mBreathBreakTime'", TextView.class);
        target.mBreathBreakTimeCount = Utils.findRequiredViewAsType(source, R.id.breathbreak_time_count, "field 'mBreathBreakTimeCount'", TextView.class);
        target.mAveSpo2h = Utils.findRequiredViewAsType(source, R.id.analysis_ave_spo2h, "field 'mAveSpo2h'", TextView.class);
        target.mAveBeath = Utils.findRequiredViewAsType(source, R.id.analysis_ave_beath, "field 'mAveBeath'", TextView.class);
        target.mAveLpo2h = Utils.findRequiredViewAsType(source, R.id.analysis_ave_lowspo2h, "field 'mAveLpo2h'", TextView.class);
        target.mAveHeart = Utils.findRequiredViewAsType(source, R.id.analysis_ave_heart, "field 'mAveHeart'", TextView.class);
        target.mAvelpSleep = Utils.findRequiredViewAsType(source, R.id.analysis_ave_sleep, "field 'mAvelpSleep'", TextView.class);
        target.mAvelpRatev = Utils.findRequiredViewAsType(source, R.id.analysis_ave_ratev, "field 'mAvelpRatev'", TextView.class);
        target.mItemBeath = Utils.findRequiredViewAsType(source, R.id.analysis_repo_item_beath, "field 'mItemBeath'", TextView.class);
        target.mItemSleep = Utils.findRequiredViewAsType(source, R.id.analysis_repo_item_sleep, "field 'mItemSleep'", TextView.class);
        target.mHighSpo2h = Utils.findRequiredViewAsType(source, R.id.analysis_high_spo2h, "field 'mHighSpo2h'", TextView.class);
        target.mHighBeath = Utils.findRequiredViewAsType(source, R.id.analysis_high_beath, "field 'mHighBeath'", TextView.class);
        target.mHighLpo2h = Utils.findRequiredViewAsType(source, R.id.analysis_high_lowspo2h, "field 'mHighLpo2h'", TextView.class);
        target.mHighHeart = Utils.findRequiredViewAsType(source, R.id.analysis_high_heart, "field 'mHighHeart'", TextView.class);
        target.mHighlpSleep = Utils.findRequiredViewAsType(source, R.id.analysis_high_sleep, "field 'mHighlpSleep'", TextView.class);
        target.mHighRatev = Utils.findRequiredViewAsType(source, R.id.analysis_high_ratev, "field 'mHighRatev'", TextView.class);
        View view3;
        // Bound only for its click; no field of the target receives this view.
        view3 = Utils.findRequiredView(source, R.id.analy_top_clendar, "method 'clendar'");
        viewClendar = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clendar();
            }
        });

        // Colors go through ContextCompat so they resolve against the context's theme on every API
        // level, while strings come straight from Resources.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.colorRed = ContextCompat.getColor(context, R.color.analysis_breath_arrowColor);
        target.colorWhite = ContextCompat.getColor(context, R.color.white);
        target.mStrHeadTitle = res.getString(R.string.analysis_repo_title);
        target.timeMin = res.getString(R.string.analysis_time_min);
        target.stateCalm = res.getString(R.string.alalysis_state_calm);
        target.stateMulSport = res.getString(R.string.alalysis_state_mulsport);
        target.stateMulMulSport = res.getString(R.string.alalysis_state_mulmulsport);
    }

    @Override
    public void unbind() {
        AnalysisRepoActivity target = this.target;
        // A second call fails fast here instead of reaching fields that were already nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its view references once it is unbound.
        target.mDayRightImg = null;
        target.mDayLeftImg = null;
        target.mDateTv = null;
        target.mBreathBreakTime = null;
        target.mBreathBreakTimeCount = null;
        target.mAveSpo2h = null;
        target.mAveBeath = null;
        target.mAveLpo2h = null;
        target.mAveHeart = null;
        target.mAvelpSleep = null;
        target.mAvelpRatev = null;
        target.mItemBeath = null;
        target.mItemSleep = null;
        target.mHighSpo2h = null;
        target.mHighBeath = null;
        target.mHighLpo2h = null;
        target.mHighHeart = null;
        target.mHighlpSleep = null;
        target.mHighRatev = null;

        // Listeners are detached before the references are dropped, because each listener captures
        // the target.
        viewDateRight.setOnClickListener(null);
        viewDateRight = null;
        viewDateLeft.setOnClickListener(null);
        viewDateLeft = null;
        viewClendar.setOnClickListener(null);
        viewClendar = null;

        // Base cleanup runs last, after this class has released its own fields and listeners.
        super.unbind();
    }
}
