/*
 * Fills an ItemViewHolder_2content row's image and two text fields by resource id when
 * constructed, and nulls them on unbind. The image and first text ids are the same ones the
 * battery row binding looks up.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class WomanSettingAdapter$ItemViewHolder_2content_ViewBinding implements Unbinder {
  private WomanSettingAdapter.ItemViewHolder_2content target;

  public WomanSettingAdapter$ItemViewHolder_2content_ViewBinding(
      WomanSettingAdapter.ItemViewHolder_2content target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is absent or the view has a different
    // type, so a layout without all three views fails here.
    target.mConnectImg = Utils.findRequiredViewAsType(source, R.id.setting_list_img0, "field 'mConnectImg'", ImageView.class);
    target.mConnectContent0 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_0, "field 'mConnectContent0'", TextView.class);
    target.mConnectContent1 = Utils.findRequiredViewAsType(source, R.id.setting_list_content_1, "field 'mConnectContent1'", TextView.class);
  }

  @Override
  public void unbind() {
    WomanSettingAdapter.ItemViewHolder_2content target = this.target;
    // Calling unbind twice throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConnectImg = null;
    target.mConnectContent0 = null;
    target.mConnectContent1 = null;
  }
}
