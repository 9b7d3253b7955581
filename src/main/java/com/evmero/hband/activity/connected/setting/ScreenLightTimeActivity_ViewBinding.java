/*
 * Binds the duration label and the title, unit and hint strings into ScreenLightTimeActivity.
 * Clicks on both the duration row and the confirm button go to the activity's single OnClickEvent,
 * which tells them apart by view id. unbind detaches both listeners and nulls the label.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ScreenLightTimeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ScreenLightTimeActivity target;

  /**
   * Kept only so unbind can remove the listener on the duration row; view7f090905 does the same
   * for the confirm button.
   */
  private View view7f090907;

  private View view7f090905;

  public ScreenLightTimeActivity_ViewBinding(ScreenLightTimeActivity target) {
    // Searches from the decor view, so both clickable ids and the label id must exist in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  public ScreenLightTimeActivity_ViewBinding(final ScreenLightTimeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTimeValuetv = Utils.findRequiredViewAsType(source, R.id.screenlighttime_item_content1, "field 'mTimeValuetv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.screenlighttime_item1, "method 'OnClickEvent'");
    view7f090907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view through so OnClickEvent can switch on its id.
        target.OnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.screenlighttime_but, "method 'OnClickEvent'");
    view7f090905 = view;
    // Also debounced, so a fast double tap on confirm sends the duration only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.ai_screenlight_time);
    target.seconds = res.getString(R.string.count_down_seconds);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mRecommandStr = res.getString(R.string.remaind);
  }

  @Override
  public void unbind() {
    ScreenLightTimeActivity target = this.target;
    // A second unbind throws rather than touching the released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeValuetv = null;

    view7f090907.setOnClickListener(null);
    view7f090907 = null;
    view7f090905.setOnClickListener(null);
    view7f090905 = null;

    super.unbind();
  }
}
