/*
 * Connects a glossary item holder to its description text view and later releases it: the
 * constructor looks the view up in the item layout, and unbind clears the reference.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class EcgGloassAdapter$ItemViewHolder_Gloass_ViewBinding implements Unbinder {
  private EcgGloassAdapter.ItemViewHolder_Gloass target;

  public EcgGloassAdapter$ItemViewHolder_Gloass_ViewBinding(
      EcgGloassAdapter.ItemViewHolder_Gloass target, View source) {
    this.target = target;

    target.desTv = Utils.findRequiredViewAsType(source, R.id.glossary_des, "field 'desTv'", TextView.class);
  }

  @Override
  public void unbind() {
    EcgGloassAdapter.ItemViewHolder_Gloass target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desTv = null;
  }
}
