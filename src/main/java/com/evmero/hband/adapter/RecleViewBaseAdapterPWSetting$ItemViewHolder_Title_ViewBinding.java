/*
 * Looks up the title text view of a section-heading row by id into the holder's field and clears
 * it on unbind.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterPWSetting$ItemViewHolder_Title_ViewBinding implements Unbinder {
    private RecleViewBaseAdapterPWSetting.ItemViewHolder_Title target;

    public RecleViewBaseAdapterPWSetting$ItemViewHolder_Title_ViewBinding(RecleViewBaseAdapterPWSetting.ItemViewHolder_Title target, View source) {
        this.target = target;

        // Throws with mSettingListTitle in the message if the heading layout lacks this id or the
        // view is not a TextView.
        target.mSettingListTitle = Utils.findRequiredViewAsType(source, R.id.setting_list_title, "field 'mSettingListTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        RecleViewBaseAdapterPWSetting.ItemViewHolder_Title target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSettingListTitle = null;
    }
}
