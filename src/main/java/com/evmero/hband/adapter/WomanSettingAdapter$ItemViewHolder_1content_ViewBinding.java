/*
 * Fills an ItemViewHolder_1content row's image and text fields by resource id when constructed,
 * and nulls them on unbind so the holder no longer keeps those views.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class WomanSettingAdapter$ItemViewHolder_1content_ViewBinding implements Unbinder {
  private WomanSettingAdapter.ItemViewHolder_1content target;

  public WomanSettingAdapter$ItemViewHolder_1content_ViewBinding(
      WomanSettingAdapter.ItemViewHolder_1content target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is missing from the row or
    // holds a view of another type.
    target.mSettingImg = Utils.findRequiredViewAsType(source, R.id.setting_list_img, "field 'mSettingImg'", ImageView.class);
    target.mSettingContent = Utils.findRequiredViewAsType(source, R.id.setting_list_content, "field 'mSettingContent'", TextView.class);
  }

  @Override
  public void unbind() {
    WomanSettingAdapter.ItemViewHolder_1content target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingImg = null;
    target.mSettingContent = null;
  }
}
