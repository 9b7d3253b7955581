/*
 * Wires a scan-list row holder to the three text views found in the given row view, and
 * ButterKnife's required-view lookup fails if any id is missing. unbind clears those references
 * and the stored target, and a second call throws IllegalStateException, so each binding can be
 * unbound only once.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class BleScanViewAdapter$NormalTextViewHolder_ViewBinding implements Unbinder {
  private BleScanViewAdapter.NormalTextViewHolder target;

  public BleScanViewAdapter$NormalTextViewHolder_ViewBinding(
      BleScanViewAdapter.NormalTextViewHolder target, View source) {
    this.target = target;

    target.mBleName = Utils.findRequiredViewAsType(source, R.id.ble_list_name, "field 'mBleName'", TextView.class);
    target.mBleAddress = Utils.findRequiredViewAsType(source, R.id.ble_list_address, "field 'mBleAddress'", TextView.class);
    target.mBleRssi = Utils.findRequiredViewAsType(source, R.id.ble_list_rssi, "field 'mBleRssi'", TextView.class);
  }

  @Override
  public void unbind() {
    BleScanViewAdapter.NormalTextViewHolder target = this.target;
    // The target is nulled before its fields, so a repeated unbind fails here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBleName = null;
    target.mBleAddress = null;
    target.mBleRssi = null;
  }
}
