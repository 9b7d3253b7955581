/*
 * Binds the calendar page's four views into a WomenDetailActivity.CalendarViewHolder and releases
 * them again. The constructor looks up each view by id inside the given source view and assigns it
 * to the matching holder field. unbind nulls those fields and drops the holder reference, so it
 * works once per binding.
 */
package com.evmero.hband.activity.account;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evmero.hband.R;

public class WomenDetailActivity$CalendarViewHolder_ViewBinding implements Unbinder {
  private WomenDetailActivity.CalendarViewHolder target;

  public WomenDetailActivity$CalendarViewHolder_ViewBinding(WomenDetailActivity.CalendarViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if the id is missing from source or the view has another
    // type; the quoted field name is used only in that error message.
    target.mCalendarLetf = Utils.findRequiredViewAsType(source, R.id.women_deatil_calendarView_arrowleft, "field 'mCalendarLetf'", ImageView.class);
    target.mCalendarRight = Utils.findRequiredViewAsType(source, R.id.women_deatil_calendarView_arrowright, "field 'mCalendarRight'", ImageView.class);
    target.mCalendarYearAndMonth = Utils.findRequiredViewAsType(source, R.id.women_deatil_calendarView_day, "field 'mCalendarYearAndMonth'", TextView.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.women_deatil_calendarView, "field 'mGridView'", GridView.class);
  }

  @Override
  public void unbind() {
    WomenDetailActivity.CalendarViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCalendarLetf = null;
    target.mCalendarRight = null;
    target.mCalendarYearAndMonth = null;
    target.mGridView = null;
  }
}
