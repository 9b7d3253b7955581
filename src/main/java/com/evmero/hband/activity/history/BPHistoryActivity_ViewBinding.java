/*
 * Looks up views in a BPHistoryActivity's inflated layout, stores them in the activity's fields,
 * attaches debounced click listeners that forward to four of its handler methods, and copies two
 * string resources into it. The base binding runs first, then the view lookups, then the resource
 * reads. unbind reverses the view work in order: mark the binding cleared, null the activity's
 * view fields, detach the listeners, then let the base class release its part.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.BPMoveView;

public class BPHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The bound activity; it becomes null once unbind has run, which is how a second unbind is
   * detected.
   */
  private BPHistoryActivity target;

  /**
   * Clicked views are kept here, apart from the activity's fields, so unbind can still remove
   * their listeners after those fields are nulled; three of them are never stored on the activity
   * at all.
   */
  private View view7f09011f;

  private View view7f090120;

  private View view7f09011e;

  private View view7f0903e3;

  /**
   * Looks views up under the window's decor view, so the content view must already be set;
   * otherwise the required lookups below throw.
   */
  public BPHistoryActivity_ViewBinding(BPHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BPHistoryActivity_ViewBinding(final BPHistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field if the id is
    // absent or the view is not of the given class, so a layout mismatch fails at bind time.
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.history_bp_date, "field 'mDateTv'", TextView.class);
    target.mBpView = Utils.findRequiredViewAsType(source, R.id.history_bpview, "field 'mBpView'", BPMoveView.class);
    // One lookup serves both the field and the click handler, which is why the description names
    // both for the error message.
    view = Utils.findRequiredView(source, R.id.bp_top_right, "field 'mDayRightImg' and method 'onClickRight'");
    target.mDayRightImg = Utils.castView(view, R.id.bp_top_right, "field 'mDayRightImg'", ImageView.class);
    view7f090120 = view;
    // ButterKnife's debouncing listener drops a click that arrives before clicks are re-enabled on
    // the main thread, so a quick double tap calls onClickRight once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRight();
      }
    });
    target.mBPList = Utils.findRequiredViewAsType(source, R.id.history_bp_list, "field 'mBPList'", RecyclerView.class);
    target.mTimeLowest = Utils.findRequiredViewAsType(source, R.id.test_lowest_time, "field 'mTimeLowest'", TextView.class);
    target.mTimeHight = Utils.findRequiredViewAsType(source, R.id.test_highest_time, "field 'mTimeHight'", TextView.class);
    target.mValueHight = Utils.findRequiredViewAsType(source, R.id.test_highest_value, "field 'mValueHight'", TextView.class);
    target.mValueLow = Utils.findRequiredViewAsType(source, R.id.test_lowest_value, "field 'mValueLow'", TextView.class);
    target.rootview = Utils.findRequiredViewAsType(source, R.id.history_layout_bp, "field 'rootview'", RelativeLayout.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.linear_head_bp, "field 'headLayout'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.bp_nestedscrool, "field 'nestedScrollView'", NestedScrollView.class);
    // Bound only for its click; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.bp_top_left, "method 'onClickLeft'");
    view7f09011f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLeft();
      }
    });
    view = Utils.findRequiredView(source, R.id.bp_top_clendar, "method 'onClickClendar'");
    view7f09011e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClendar();
      }
    });
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    view7f0903e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // Strings are read through the source view's context, so they follow that context's locale and
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_history_bp);
    target.mStrNull = res.getString(R.string.history_bp_null);
  }

  @Override
  public void unbind() {
    BPHistoryActivity target = this.target;
    // A second unbind fails here instead of dereferencing already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTv = null;
    target.mBpView = null;
    target.mDayRightImg = null;
    target.mBPList = null;
    target.mTimeLowest = null;
    target.mTimeHight = null;
    target.mValueHight = null;
    target.mValueLow = null;
    target.rootview = null;
    target.headLayout = null;
    target.nestedScrollView = null;

    // Each anonymous listener captures the activity, so removing them stops the views from keeping
    // it reachable.
    view7f090120.setOnClickListener(null);
    view7f090120 = null;
    view7f09011f.setOnClickListener(null);
    view7f09011f = null;
    view7f09011e.setOnClickListener(null);
    view7f09011e = null;
    view7f0903e3.setOnClickListener(null);
    view7f0903e3 = null;

    // The base class is unbound last, after this class's own fields and listeners.
    super.unbind();
  }
}
