/*
 * Wires a TextAlarmHolder's five fields to their views by id when the holder is bound, and clears
 * them again on unbind. Utils.findRequiredViewAsType fails with an exception naming the field if a
 * view is missing or of the wrong type.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class TextAlarmAdapter$TextAlarmHolder_ViewBinding implements Unbinder {
  private TextAlarmAdapter.TextAlarmHolder target;

  public TextAlarmAdapter$TextAlarmHolder_ViewBinding(TextAlarmAdapter.TextAlarmHolder target,
      View source) {
    this.target = target;

    target.tvAmPm = Utils.findRequiredViewAsType(source, R.id.tvAmPm, "field 'tvAmPm'", TextView.class);
    target.tvHourMinute = Utils.findRequiredViewAsType(source, R.id.tvHourMinute, "field 'tvHourMinute'", TextView.class);
    target.tvAlarmText = Utils.findRequiredViewAsType(source, R.id.tvAlarmText, "field 'tvAlarmText'", TextView.class);
    target.tvAlarmDate = Utils.findRequiredViewAsType(source, R.id.tvAlarmDate, "field 'tvAlarmDate'", TextView.class);
    target.tbSwitch = Utils.findRequiredViewAsType(source, R.id.tbSwitch, "field 'tbSwitch'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    TextAlarmAdapter.TextAlarmHolder target = this.target;
    // unbind may run only once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target and every field releases the holder and its views from this binder.
    this.target = null;

    target.tvAmPm = null;
    target.tvHourMinute = null;
    target.tvAlarmText = null;
    target.tvAlarmDate = null;
    target.tbSwitch = null;
  }
}
