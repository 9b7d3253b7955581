/*
 * Binds a ManagerViewHolder's image and text fields to views in the source layout by id and type,
 * and nulls them on unbind.
 */
package com.evmero.hband.activity.homehold;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class ManagerViewHolder_ViewBinding implements Unbinder {
  private ManagerViewHolder target;

  public ManagerViewHolder_ViewBinding(ManagerViewHolder target, View source) {
    this.target = target;

    // A missing id or wrong view type throws, naming the field.
    target.mImg = Utils.findRequiredViewAsType(source, R.id.item_manager_img, "field 'mImg'", ImageView.class);
    target.mTv = Utils.findRequiredViewAsType(source, R.id.item_manager_tv, "field 'mTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ManagerViewHolder target = this.target;
    // target is cleared first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImg = null;
    target.mTv = null;
  }
}
