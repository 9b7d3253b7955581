/*
 * Connects a TitleHolder's title text field to its view by id and clears it on unbind; a missing
 * or wrongly typed view makes the lookup throw.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class TextAlarmAdapter$TitleHolder_ViewBinding implements Unbinder {
  private TextAlarmAdapter.TitleHolder target;

  public TextAlarmAdapter$TitleHolder_ViewBinding(TextAlarmAdapter.TitleHolder target,
      View source) {
    this.target = target;

    target.mSettingListTitle = Utils.findRequiredViewAsType(source, R.id.setting_list_title, "field 'mSettingListTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TextAlarmAdapter.TitleHolder target = this.target;
    // A second unbind throws, since target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingListTitle = null;
  }
}
