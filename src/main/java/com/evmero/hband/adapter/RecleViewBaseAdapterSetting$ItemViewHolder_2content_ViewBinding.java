/*
 * Binds the two-content settings row: the constructor fills the holder's image and two text fields
 * from the row's views, and unbind drops those references so the holder no longer keeps the views.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterSetting$ItemViewHolder_2content_ViewBinding implements Unbinder {
  private RecleViewBaseAdapterSetting.ItemViewHolder_2content target;

  public RecleViewBaseAdapterSetting$ItemViewHolder_2content_ViewBinding(
      RecleViewBaseAdapterSetting.ItemViewHolder_2content target, View source) {
    this.target = target;

    // The battery row uses these same ids, but each lookup searches only inside this row's own
    // view, so the two layouts do not clash.
    target.mConnectImg = Utils.findRequiredViewAsType(source, R.id.setting_list_img0, "field 'mConnectImg'", ImageView.class);
    target.mConnectContent0 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_0, "field 'mConnectContent0'", TextView.class);
    target.mConnectContent1 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_1, "field 'mConnectContent1'", TextView.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapterSetting.ItemViewHolder_2content target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectImg = null;
    target.mConnectContent0 = null;
    target.mConnectContent1 = null;
  }
}
