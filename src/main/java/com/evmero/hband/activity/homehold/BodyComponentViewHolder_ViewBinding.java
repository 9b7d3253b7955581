/*
 * Connects BodyComponentViewHolder to its layout. The constructor finds each required view by id
 * under the source view, checks its class and assigns it to the matching holder field. unbind
 * drops the holder and sets every view field back to null. It may run at most once, because a
 * second call finds no holder and throws IllegalStateException. After unbind, holder code that
 * touches these fields gets null.
 */
package com.evmero.hband.activity.homehold;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.font.Dincondmediumfont;

public class BodyComponentViewHolder_ViewBinding implements Unbinder {
  private BodyComponentViewHolder target;

  public BodyComponentViewHolder_ViewBinding(BodyComponentViewHolder target, View source) {
    this.target = target;

    // The view with id tvTime must be a Dincondmediumfont; if the id is missing or the class
    // differs, the lookup fails and the message names the field.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", Dincondmediumfont.class);
    target.tvBMIValue = Utils.findRequiredViewAsType(source, R.id.tvBMIValue, "field 'tvBMIValue'", TextView.class);
    target.tvBodyFatValue = Utils.findRequiredViewAsType(source, R.id.tvBodyFatValue, "field 'tvBodyFatValue'", TextView.class);
    target.tvMuscleValue = Utils.findRequiredViewAsType(source, R.id.tvMuscleValue, "field 'tvMuscleValue'", TextView.class);
    target.llData = Utils.findRequiredViewAsType(source, R.id.llData, "field 'llData'", LinearLayout.class);
    target.llLastTestTime = Utils.findRequiredViewAsType(source, R.id.llLastTestTime, "field 'llLastTestTime'", LinearLayout.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.llRootView = Utils.findRequiredViewAsType(source, R.id.llRootView, "field 'llRootView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BodyComponentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvBMIValue = null;
    target.tvBodyFatValue = null;
    target.tvMuscleValue = null;
    target.llData = null;
    target.llLastTestTime = null;
    target.tvNoData = null;
    target.llRootView = null;
  }
}
