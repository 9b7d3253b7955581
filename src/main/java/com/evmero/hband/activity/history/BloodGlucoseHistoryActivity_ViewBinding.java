/*
 * Binds a BloodGlucoseHistoryActivity to its layout: 19 views go into the activity's fields, four
 * views get debounced click listeners that call its handlers, and a color and two strings are read
 * from resources. The constructor lets the base binding run first, then does the lookups and
 * resource reads. unbind undoes the view and listener work in order: mark the binding cleared,
 * null the fields, remove the listeners, then defer to the base binding. The resource values stay
 * on the activity.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.BloodGlucoseView;
import com.evmero.hband.view.NonScrollExpandableListView;

public class BloodGlucoseHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null once unbind has run; a second unbind checks this and throws.
   */
  private BloodGlucoseHistoryActivity target;

  /**
   * Clicked views are kept here so their listeners can be removed after the activity's own fields
   * are nulled; the header button is kept only here.
   */
  private View view7f090538;

  private View view7f090542;

  private View view7f090541;

  private View view7f0903e3;

  /**
   * Lookups start from the decor view, so the content view must be set before this is called.
   */
  public BloodGlucoseHistoryActivity_ViewBinding(BloodGlucoseHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BloodGlucoseHistoryActivity_ViewBinding(final BloodGlucoseHistoryActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of the wrong class throws IllegalStateException naming the quoted
    // field.
    target.tvMaxValue = Utils.findRequiredViewAsType(source, R.id.tvMaxValue, "field 'tvMaxValue'", TextView.class);
    target.tvMinValue = Utils.findRequiredViewAsType(source, R.id.tvMinValue, "field 'tvMinValue'", TextView.class);
    target.tvAvgValue = Utils.findRequiredViewAsType(source, R.id.tvAvgValue, "field 'tvAvgValue'", TextView.class);
    target.rvBloodGlucose = Utils.findRequiredViewAsType(source, R.id.rvBloodGlucose, "field 'rvBloodGlucose'", NonScrollExpandableListView.class);
    target.tbAutoDetect = Utils.findRequiredViewAsType(source, R.id.tbAutoDetect, "field 'tbAutoDetect'", ToggleButton.class);
    // One lookup feeds both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.ivCalendar, "field 'ivCalendar' and method 'onClickCalendar'");
    target.ivCalendar = Utils.castView(view, R.id.ivCalendar, "field 'ivCalendar'", ImageView.class);
    view7f090538 = view;
    // ButterKnife's debouncing listener ignores a tap that comes before clicks are re-enabled on
    // the main thread, so a double tap triggers onClickCalendar once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCalendar();
      }
    });
    // The right arrow calls onDateLeftRight and the left arrow below calls onDateLeftClick; these
    // calls must match the activity's method names.
    view = Utils.findRequiredView(source, R.id.ivDateRight, "field 'ivDateRight' and method 'onDateLeftRight'");
    target.ivDateRight = Utils.castView(view, R.id.ivDateRight, "field 'ivDateRight'", ImageView.class);
    view7f090542 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateLeftRight();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDateLeft, "field 'ivDateLeft' and method 'onDateLeftClick'");
    target.ivDateLeft = Utils.castView(view, R.id.ivDateLeft, "field 'ivDateLeft'", ImageView.class);
    view7f090541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateLeftClick();
      }
    });
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvMaxValueUnit = Utils.findRequiredViewAsType(source, R.id.tvMaxValueUnit, "field 'tvMaxValueUnit'", TextView.class);
    target.tvMinValueUnit = Utils.findRequiredViewAsType(source, R.id.tvMinValueUnit, "field 'tvMinValueUnit'", TextView.class);
    target.tvAvgValueUnit = Utils.findRequiredViewAsType(source, R.id.tvAvgValueUnit, "field 'tvAvgValueUnit'", TextView.class);
    target.tvBGValue = Utils.findRequiredViewAsType(source, R.id.tvBGValue, "field 'tvBGValue'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    // Both ConstraintLayout fields are cast-checked here, so a layout that changes their type
    // fails at bind time.
    target.clBloodGlucoseDetail = Utils.findRequiredViewAsType(source, R.id.clBloodGlucoseDetail, "field 'clBloodGlucoseDetail'", ConstraintLayout.class);
    target.bgVIEW = Utils.findRequiredViewAsType(source, R.id.bgVIEW, "field 'bgVIEW'", BloodGlucoseView.class);
    target.vLevel = Utils.findRequiredViewAsType(source, R.id.vLevel, "field 'vLevel'", ConstraintLayout.class);
    // Stored as a plain View; only its presence is checked.
    target.headLayout = Utils.findRequiredView(source, R.id.clHeader, "field 'headLayout'");
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsvBloodGlucose, "field 'nestedScrollView'", NestedScrollView.class);
    // Bound only for its click, with no activity field.
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    view7f0903e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // Resources are read through the source view's context.
    Context context = source.getContext();
    Resources res = context.getResources();
    // Yields a resolved color int rather than the resource id.
    target.mHeadBackColor = ContextCompat.getColor(context, R.color.app_color_helper_blood_glucose);
    target.strBloodGlucose = res.getString(R.string.ai_blood_glucose);
    target.stringNoData = res.getString(R.string.command_nodata);
  }

  @Override
  public void unbind() {
    BloodGlucoseHistoryActivity target = this.target;
    // Fails fast when unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each view field set in the constructor is nulled so the activity stops referencing the
    // views.
    target.tvMaxValue = null;
    target.tvMinValue = null;
    target.tvAvgValue = null;
    target.rvBloodGlucose = null;
    target.tbAutoDetect = null;
    target.ivCalendar = null;
    target.ivDateRight = null;
    target.ivDateLeft = null;
    target.tvDate = null;
    target.tvMaxValueUnit = null;
    target.tvMinValueUnit = null;
    target.tvAvgValueUnit = null;
    target.tvBGValue = null;
    target.tvNoData = null;
    target.clBloodGlucoseDetail = null;
    target.bgVIEW = null;
    target.vLevel = null;
    target.headLayout = null;
    target.nestedScrollView = null;

    // Each anonymous listener captures the activity, so it is removed before the view reference is
    // dropped.
    view7f090538.setOnClickListener(null);
    view7f090538 = null;
    view7f090542.setOnClickListener(null);
    view7f090542 = null;
    view7f090541.setOnClickListener(null);
    view7f090541 = null;
    view7f0903e3.setOnClickListener(null);
    view7f0903e3 = null;

    // The base binding is released after this class's own state.
    super.unbind();
  }
}
