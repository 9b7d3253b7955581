/*
 * Finds the view with id edv in the inflated row and stores it as the holder's ecgDiagnosisView;
 * unbind nulls that field again.
 */
package com.evmero.hband.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.EcgDiagnosisView;

public class EcgDiagnosisAdapter$ItemViewHolder_Gloass_ViewBinding implements Unbinder {
  private EcgDiagnosisAdapter.ItemViewHolder_Gloass target;

  public EcgDiagnosisAdapter$ItemViewHolder_Gloass_ViewBinding(
      EcgDiagnosisAdapter.ItemViewHolder_Gloass target, View source) {
    this.target = target;

    target.ecgDiagnosisView = Utils.findRequiredViewAsType(source, R.id.edv, "field 'ecgDiagnosisView'", EcgDiagnosisView.class);
  }

  @Override
  public void unbind() {
    EcgDiagnosisAdapter.ItemViewHolder_Gloass target = this.target;
    // A second unbind throws because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ecgDiagnosisView = null;
  }
}
