/*
 * Connects a ScreenStyleJMActivity to its layout. The constructor finds the outer pager, both page
 * indicators and the select button, routes button clicks to onSelectStyle, and loads four strings.
 * unbind nulls those views and detaches the click listener before the base class releases its own
 * bindings.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class ScreenStyleJMActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ScreenStyleJMActivity target;

    /**
     * Kept only so unbind can remove the click listener from the button.
     */
    private View view7f09090c;

    @UiThread
    public ScreenStyleJMActivity_ViewBinding(ScreenStyleJMActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ScreenStyleJMActivity_ViewBinding(final ScreenStyleJMActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mMainPager = Utils.findRequiredViewAsType(source, R.id.screenstyle_jm_pager, "field 'mMainPager'", ViewPager.class);
        // These fields are filled before the activity's initData runs, which uses them to build
        // the pagers.
        target.mIndicatorMainTitle = Utils.findRequiredViewAsType(source, R.id.screenstyle_jm_indicator_title, "field 'mIndicatorMainTitle'", TabPageIndicator.class);
        target.mIndicatorMainUnderline = Utils.findRequiredViewAsType(source, R.id.screenstyle_jm_indicator_underline, "field 'mIndicatorMainUnderline'", UnderlinePageIndicator.class);
        View view;
        // One lookup serves both the field and the click method, so a missing button fails here
        // for both.
        view = Utils.findRequiredView(source, R.id.screenstyle_jm_but, "field 'but' and method 'onSelectStyle'");
        target.but = Utils.castView(view, R.id.screenstyle_jm_but, "field 'but'", Button.class);
        view7f09090c = view;
        // The debouncing listener drops clicks that follow too quickly after one just handled, so
        // rapid taps do not send several style commands.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelectStyle();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        // Resource strings are read from the source view's context, so they follow its current
        // configuration.
        target.mStrHeadTitle = res.getString(R.string.screen_style);
        target.screenStyle1 = res.getString(R.string.screen_style_1);
        target.screenStyle2 = res.getString(R.string.screen_style_2);
        target.screenStyle3 = res.getString(R.string.screen_style_3);
    }

    @Override
    public void unbind() {
        ScreenStyleJMActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mMainPager = null;
        target.mIndicatorMainTitle = null;
        target.mIndicatorMainUnderline = null;
        target.but = null;

        // The listener is removed so the button no longer holds a path back to the activity.
        view7f09090c.setOnClickListener(null);
        view7f09090c = null;

        super.unbind();
    }
}
