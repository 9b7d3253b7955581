/*
 * Binds the twelve help TextViews and the header title string onto BleScanHelpActivity, and nulls
 * the views again on unbind. The constructor must run before the activity's initData reads these
 * fields. unbind can succeed only once and then delegates to BaseActivity_ViewBinding.
 */
package com.evmero.hband.ble;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class BleScanHelpActivity_ViewBinding extends BaseActivity_ViewBinding {

    private BleScanHelpActivity target;

    public BleScanHelpActivity_ViewBinding(BleScanHelpActivity target) {
        // Uses the window decor view as the search root, which requires the content view to be set
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    public BleScanHelpActivity_ViewBinding(BleScanHelpActivity target, View source) {
        super(target, source);
        this.target = target;

        // Every lookup is required: a missing id throws at bind time instead of leaving a null
        // field for addView to collect.
        target.textViewQ5 = Utils.findRequiredViewAsType(source, R.id.help_q5, "field 'textViewQ5'", TextView.class);
        target.textViewQ4 = Utils.findRequiredViewAsType(source, R.id.help_q4, "field 'textViewQ4'", TextView.class);
        target.textViewQ3 = Utils.findRequiredViewAsType(source, R.id.help_q3, "field 'textViewQ3'", TextView.class);
        target.textViewQ2 = Utils.findRequiredViewAsType(source, R.id.help_q2, "field 'textViewQ2'", TextView.class);
        target.textViewQ1 = Utils.findRequiredViewAsType(source, R.id.help_q1, "field 'textViewQ1'", TextView.class);
        target.textViewQ0 = Utils.findRequiredViewAsType(source, R.id.help_q0, "field 'textViewQ0'", TextView.class);

        target.textViewA5 = Utils.findRequiredViewAsType(source, R.id.help_a5, "field 'textViewA5'", TextView.class);
        target.textViewA4 = Utils.findRequiredViewAsType(source, R.id.help_a4, "field 'textViewA4'", TextView.class);
        target.textViewA3 = Utils.findRequiredViewAsType(source, R.id.help_a3, "field 'textViewA3'", TextView.class);
        target.textViewA2 = Utils.findRequiredViewAsType(source, R.id.help_a2, "field 'textViewA2'", TextView.class);
        target.textViewA1 = Utils.findRequiredViewAsType(source, R.id.help_a1, "field 'textViewA1'", TextView.class);
        target.textViewA0 = Utils.findRequiredViewAsType(source, R.id.help_a0, "field 'textViewA0'", TextView.class);

        // Resolved through the source view's context; the title string is not cleared by unbind.
        target.mStrHeadTitle = source.getContext().getResources().getString(R.string.head_title_blescan_help);
    }

    @Override
    public void unbind() {
        BleScanHelpActivity target = this.target;
        // A null target means unbind already ran, so a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // No listeners were attached, so only the view fields need clearing before the superclass
        // unbinds.
        target.textViewQ5 = null;
        target.textViewQ4 = null;
        target.textViewQ3 = null;
        target.textViewQ2 = null;
        target.textViewQ1 = null;
        target.textViewQ0 = null;

        target.textViewA5 = null;
        target.textViewA4 = null;
        target.textViewA3 = null;
        target.textViewA2 = null;
        target.textViewA1 = null;
        target.textViewA0 = null;

        super.unbind();
    }
}
