/*
 * Binds the glossary activity's expandable list and its title string from a root view, on top of
 * the base activity's bindings, and clears the list reference again on unbind.
 */
package com.evmero.hband.activity.history;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class AnalysisGlossaryActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AnalysisGlossaryActivity target;

    public AnalysisGlossaryActivity_ViewBinding(AnalysisGlossaryActivity target) {
        // When no view is given, the window's decor view is the root for the lookup.
        this(target, target.getWindow().getDecorView());
    }

    public AnalysisGlossaryActivity_ViewBinding(AnalysisGlossaryActivity target, View source) {
        super(target, source);
        this.target = target;

        // The lookup is required, so a layout without glossary_list fails here instead of leaving
        // the field null.
        target.mExpandList = Utils.findRequiredViewAsType(source, R.id.glossary_list, "field 'mExpandList'", ExpandableListView.class);
        target.mStrHeadTitle = source.getContext().getResources().getString(R.string.analysis_repo_title);
    }

    @Override
    public void unbind() {
        AnalysisGlossaryActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mExpandList = null;

        super.unbind();
    }
}
