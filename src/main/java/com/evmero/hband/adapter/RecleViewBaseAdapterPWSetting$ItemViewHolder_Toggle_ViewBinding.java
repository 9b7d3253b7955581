/*
 * Looks up the four views of a toggle row by id (icon, text, the custom toggle and an arrow image)
 * and stores them in the holder's fields. Unbind clears all four and may run only once per
 * binding.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.TintToggleButton;

public class RecleViewBaseAdapterPWSetting$ItemViewHolder_Toggle_ViewBinding implements Unbinder {
    private RecleViewBaseAdapterPWSetting.ItemViewHolder_Toggle target;

    public RecleViewBaseAdapterPWSetting$ItemViewHolder_Toggle_ViewBinding(RecleViewBaseAdapterPWSetting.ItemViewHolder_Toggle target, View source) {
        this.target = target;

        target.mConnectImg = Utils.findRequiredViewAsType(source, R.id.item_connnect_img, "field 'mConnectImg'", ImageView.class);
        target.mConnectContent = Utils.findRequiredViewAsType(source, R.id.item_connnect_content, "field 'mConnectContent'", TextView.class);
        // The toggle is cast to the app's TintToggleButton, so the layout must use that class or a
        // subclass, or the lookup throws.
        target.mConnectToggle = Utils.findRequiredViewAsType(source, R.id.item_connnect_toggle, "field 'mConnectToggle'", TintToggleButton.class);
        // mArrowImg is the view whose visibility the adapter switches on each bind.
        target.mArrowImg = Utils.findRequiredViewAsType(source, R.id.item_connnect_toggle_arrow, "field 'mArrowImg'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecleViewBaseAdapterPWSetting.ItemViewHolder_Toggle target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mConnectImg = null;
        target.mConnectContent = null;
        target.mConnectToggle = null;
        target.mArrowImg = null;
    }
}
