/*
 * Looks up the single button of a button row by id into the holder's field and clears it on
 * unbind.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterPWSetting$ItemViewHolder_Button_ViewBinding implements Unbinder {
    private RecleViewBaseAdapterPWSetting.ItemViewHolder_Button target;

    public RecleViewBaseAdapterPWSetting$ItemViewHolder_Button_ViewBinding(RecleViewBaseAdapterPWSetting.ItemViewHolder_Button target, View source) {
        this.target = target;

        // Throws, naming mButton, if the row layout has no such id or the view is not a Button.
        target.mButton = Utils.findRequiredViewAsType(source, R.id.setting_list_but, "field 'mButton'", Button.class);
    }

    @Override
    public void unbind() {
        RecleViewBaseAdapterPWSetting.ItemViewHolder_Button target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A later unbind then fails at the check above.
        this.target = null;

        target.mButton = null;
    }
}
