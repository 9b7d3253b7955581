/*
 * Binds the title text view of an alarm-list title row to its holder. unbind clears that field and
 * the reference to the holder.
 */
package com.evmero.hband.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class RecleViewBaseAdapterAlarm$ItemViewHolder_Title_ViewBinding implements Unbinder {
  private RecleViewBaseAdapterAlarm.ItemViewHolder_Title target;

  public RecleViewBaseAdapterAlarm$ItemViewHolder_Title_ViewBinding(RecleViewBaseAdapterAlarm.ItemViewHolder_Title target,
      View source) {
    this.target = target;

    target.mSettingListTitle = Utils.findRequiredViewAsType(source, R.id.setting_list_title, "field 'mSettingListTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    RecleViewBaseAdapterAlarm.ItemViewHolder_Title target = this.target;
    // The null check turns a repeated unbind into an IllegalStateException rather than a silent
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingListTitle = null;
  }
}
