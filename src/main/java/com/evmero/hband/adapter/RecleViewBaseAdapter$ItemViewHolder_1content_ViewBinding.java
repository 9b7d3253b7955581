/*
 * Looks up the icon and text views of a one-content settings row in its inflated layout and stores
 * them in the holder's fields. unbind later sets those fields and the held holder back to null.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapter$ItemViewHolder_1content_ViewBinding implements Unbinder {
  private RecleViewBaseAdapter.ItemViewHolder_1content target;

  public RecleViewBaseAdapter$ItemViewHolder_1content_ViewBinding(RecleViewBaseAdapter.ItemViewHolder_1content target,
      View source) {
    this.target = target;

    target.mSettingImg = Utils.findRequiredViewAsType(source, R.id.setting_list_img, "field 'mSettingImg'", ImageView.class);
    target.mSettingContent = Utils.findRequiredViewAsType(source, R.id.setting_list_content, "field 'mSettingContent'", TextView.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapter.ItemViewHolder_1content target = this.target;
    // A second unbind finds target already null and throws, so each binding can be unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingImg = null;
    target.mSettingContent = null;
  }
}
