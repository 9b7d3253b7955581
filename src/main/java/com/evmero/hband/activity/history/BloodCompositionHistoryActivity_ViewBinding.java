/*
 * Binds a BloodCompositionHistoryActivity to its layout: it stores 32 views in the activity's
 * fields, hooks six views to click handlers through debounced listeners, and reads one color and
 * two strings from resources. The constructor and unbind form a pair: every view field the
 * constructor assigns on the activity, unbind sets back to null, and every listener it attaches,
 * unbind removes, before handing over to the base binding. The color and string values are left on
 * the activity after unbinding.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.BloodCompositionView;
import com.evmero.hband.view.NonScrollExpandableListView;

public class BloodCompositionHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind; a repeated unbind checks this and throws.
   */
  private BloodCompositionHistoryActivity target;

  /**
   * Views that received click listeners are held here so unbind can detach them even though the
   * activity's copies are nulled first.
   */
  private View view7f090538;

  private View view7f090541;

  private View view7f090542;

  private View view7f090171;

  private View view7f090143;

  private View view7f0903e3;

  /**
   * Uses the decor view as the lookup root, so call this only after setContentView, else the
   * required lookups throw.
   */
  public BloodCompositionHistoryActivity_ViewBinding(BloodCompositionHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BloodCompositionHistoryActivity_ViewBinding(final BloodCompositionHistoryActivity target,
      View source) {
    // The base binding is applied before any field of this activity is touched.
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a view of another class throws IllegalStateException whose message includes
    // the quoted field description.
    target.tvMaxValue = Utils.findRequiredViewAsType(source, R.id.tvMaxValue, "field 'tvMaxValue'", TextView.class);
    target.tvMinValue = Utils.findRequiredViewAsType(source, R.id.tvMinValue, "field 'tvMinValue'", TextView.class);
    target.tvAvgValue = Utils.findRequiredViewAsType(source, R.id.tvAvgValue, "field 'tvAvgValue'", TextView.class);
    // The list is typed as NonScrollExpandableListView and the cast is checked here, at bind time.
    target.rvBloodComposition = Utils.findRequiredViewAsType(source, R.id.rvBloodComposition, "field 'rvBloodComposition'", NonScrollExpandableListView.class);
    target.tbAutoDetect = Utils.findRequiredViewAsType(source, R.id.tbAutoDetect, "field 'tbAutoDetect'", ToggleButton.class);
    // Field and handler share one lookup, so the description names both for whichever error
    // occurs.
    view = Utils.findRequiredView(source, R.id.ivCalendar, "field 'ivCalendar' and method 'onClickCalendar'");
    target.ivCalendar = Utils.castView(view, R.id.ivCalendar, "field 'ivCalendar'", ImageView.class);
    view7f090538 = view;
    // Debounced: a second tap before ButterKnife re-enables clicks on the main thread is ignored,
    // and that gate is shared by all its debouncing listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCalendar();
      }
    });
    // The right arrow forwards to onDateLeftRight and the left arrow below to onDateLeftClick;
    // renaming either handler means changing the call here.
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
    target.tvBloodCompositionInfo = Utils.findRequiredViewAsType(source, R.id.tvBloodCompositionInfo, "field 'tvBloodCompositionInfo'", TextView.class);
    target.ivBloodCompositionIcon = Utils.findRequiredViewAsType(source, R.id.ivBloodCompositionIcon, "field 'ivBloodCompositionIcon'", ImageView.class);
    target.tvMaxValueUnit = Utils.findRequiredViewAsType(source, R.id.tvMaxValueUnit, "field 'tvMaxValueUnit'", TextView.class);
    target.tvMinValueUnit = Utils.findRequiredViewAsType(source, R.id.tvMinValueUnit, "field 'tvMinValueUnit'", TextView.class);
    target.tvAvgValueUnit = Utils.findRequiredViewAsType(source, R.id.tvAvgValueUnit, "field 'tvAvgValueUnit'", TextView.class);
    target.tvBGValue = Utils.findRequiredViewAsType(source, R.id.tvBGValue, "field 'tvBGValue'", TextView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tvNoData, "field 'tvNoData'", TextView.class);
    target.bcVIEW = Utils.findRequiredViewAsType(source, R.id.bcVIEW, "field 'bcVIEW'", BloodCompositionView.class);
    target.tvRangTCHO = Utils.findRequiredViewAsType(source, R.id.tvRangTCHO, "field 'tvRangTCHO'", TextView.class);
    target.tvRangTAG = Utils.findRequiredViewAsType(source, R.id.tvRangTAG, "field 'tvRangTAG'", TextView.class);
    target.tvRangHDL = Utils.findRequiredViewAsType(source, R.id.tvRangHDL, "field 'tvRangHDL'", TextView.class);
    target.tvRangLDL = Utils.findRequiredViewAsType(source, R.id.tvRangLDL, "field 'tvRangLDL'", TextView.class);
    target.tvAvgTCHO = Utils.findRequiredViewAsType(source, R.id.tvAvgTCHO, "field 'tvAvgTCHO'", TextView.class);
    target.tvAvgTAG = Utils.findRequiredViewAsType(source, R.id.tvAvgTAG, "field 'tvAvgTAG'", TextView.class);
    target.tvAvgHDL = Utils.findRequiredViewAsType(source, R.id.tvAvgHDL, "field 'tvAvgHDL'", TextView.class);
    target.tvAvgLDL = Utils.findRequiredViewAsType(source, R.id.tvAvgLDL, "field 'tvAvgLDL'", TextView.class);
    // Both buttons forward to the same onUABFClick and pass the clicked view p0, so that handler
    // can tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.btnUA, "field 'btnUA' and method 'onUABFClick'");
    target.btnUA = Utils.castView(view, R.id.btnUA, "field 'btnUA'", Button.class);
    view7f090171 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUABFClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBF, "field 'btnBF' and method 'onUABFClick'");
    target.btnBF = Utils.castView(view, R.id.btnBF, "field 'btnBF'", Button.class);
    view7f090143 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUABFClick(p0);
      }
    });
    // Groups are ConstraintLayout helpers whose visibility is applied to all their referenced
    // views, so toggling one shows or hides its members together.
    target.gpUA = Utils.findRequiredViewAsType(source, R.id.gpUA, "field 'gpUA'", Group.class);
    target.gpBF = Utils.findRequiredViewAsType(source, R.id.gpBF, "field 'gpBF'", Group.class);
    target.gpBCDotName = Utils.findRequiredViewAsType(source, R.id.gpBCDotName, "field 'gpBCDotName'", Group.class);
    // Only the presence of this view is checked; it is stored as a plain View with no type cast.
    target.headLayout = Utils.findRequiredView(source, R.id.clHeader, "field 'headLayout'");
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsvBloodComposition, "field 'nestedScrollView'", NestedScrollView.class);
    // This header button is bound only for its click and never assigned to an activity field.
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    view7f0903e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // Resources are resolved through the source view's context, so they follow its configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor yields the resolved color int, not the resource id, so the activity
    // can apply it directly.
    target.mHeadBackColor = ContextCompat.getColor(context, R.color.app_color_helper_blood_glucose);
    target.strBloodComposition = res.getString(R.string.ai_blood_components);
    target.stringNoData = res.getString(R.string.command_nodata);
  }

  @Override
  public void unbind() {
    BloodCompositionHistoryActivity target = this.target;
    // Calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is cleared so the activity no longer holds the views
    // after unbinding.
    target.tvMaxValue = null;
    target.tvMinValue = null;
    target.tvAvgValue = null;
    target.rvBloodComposition = null;
    target.tbAutoDetect = null;
    target.ivCalendar = null;
    target.ivDateRight = null;
    target.ivDateLeft = null;
    target.tvDate = null;
    target.tvBloodCompositionInfo = null;
    target.ivBloodCompositionIcon = null;
    target.tvMaxValueUnit = null;
    target.tvMinValueUnit = null;
    target.tvAvgValueUnit = null;
    target.tvBGValue = null;
    target.tvNoData = null;
    target.bcVIEW = null;
    target.tvRangTCHO = null;
    target.tvRangTAG = null;
    target.tvRangHDL = null;
    target.tvRangLDL = null;
    target.tvAvgTCHO = null;
    target.tvAvgTAG = null;
    target.tvAvgHDL = null;
    target.tvAvgLDL = null;
    target.btnUA = null;
    target.btnBF = null;
    target.gpUA = null;
    target.gpBF = null;
    target.gpBCDotName = null;
    target.headLayout = null;
    target.nestedScrollView = null;

    // Removing each listener drops the activity reference captured by its anonymous class.
    view7f090538.setOnClickListener(null);
    view7f090538 = null;
    view7f090542.setOnClickListener(null);
    view7f090542 = null;
    view7f090541.setOnClickListener(null);
    view7f090541 = null;
    view7f090171.setOnClickListener(null);
    view7f090171 = null;
    view7f090143.setOnClickListener(null);
    view7f090143 = null;
    view7f0903e3.setOnClickListener(null);
    view7f0903e3 = null;

    // The base binding's fields are released last.
    super.unbind();
  }
}
