/*
 * Binds the one-content settings row: the constructor finds the image and text views in the row by
 * id and stores them in the holder's fields, and unbind later clears both.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterSetting$ItemViewHolder_1content_ViewBinding implements Unbinder {
  private RecleViewBaseAdapterSetting.ItemViewHolder_1content target;

  public RecleViewBaseAdapterSetting$ItemViewHolder_1content_ViewBinding(
      RecleViewBaseAdapterSetting.ItemViewHolder_1content target, View source) {
    this.target = target;

    // A missing view or one of another class makes this throw, with the quoted field name in the
    // message.
    target.mSettingImg = Utils.findRequiredViewAsType(source, R.id.setting_list_img, "field 'mSettingImg'", ImageView.class);
    target.mSettingContent = Utils.findRequiredViewAsType(source, R.id.setting_list_content, "field 'mSettingContent'", TextView.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapterSetting.ItemViewHolder_1content target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingImg = null;
    target.mSettingContent = null;
  }
}
