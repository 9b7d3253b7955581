/*
 * Looks up the icon and two text views of a two-text settings row by id and stores them in the
 * holder's fields. Unbind clears them, and only one unbind per binding is allowed.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterPWSetting$ItemViewHolder_2content_ViewBinding implements Unbinder {
    private RecleViewBaseAdapterPWSetting.ItemViewHolder_2content target;

    public RecleViewBaseAdapterPWSetting$ItemViewHolder_2content_ViewBinding(RecleViewBaseAdapterPWSetting.ItemViewHolder_2content target, View source) {
        this.target = target;

        // The battery row's binding looks up these same ids, but each lookup searches only the
        // source view passed in, so the two rows do not clash.
        target.mConnectImg = Utils.findRequiredViewAsType(source, R.id.setting_list_img0, "field 'mConnectImg'", ImageView.class);
        target.mConnectContent0 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_0, "field 'mConnectContent0'", TextView.class);
        target.mConnectContent1 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_1, "field 'mConnectContent1'", TextView.class);
    }

    @Override
    public void unbind() {
        RecleViewBaseAdapterPWSetting.ItemViewHolder_2content target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields marks the binding as spent.
        this.target = null;

        target.mConnectImg = null;
        target.mConnectContent0 = null;
        target.mConnectContent1 = null;
    }
}
