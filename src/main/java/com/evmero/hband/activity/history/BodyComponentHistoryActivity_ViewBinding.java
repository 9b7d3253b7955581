/*
 * Binds the activity's annotated view fields to views found in a source view, and routes clicks on
 * the header share button to onClickShare, after the base binding has run. unbind reverses this:
 * it clears each field, detaches the click listener, then calls the base unbind, and a second call
 * throws because target is already null.
 */
package com.evmero.hband.activity.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class BodyComponentHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BodyComponentHistoryActivity target;

  private View headImgRightView;

  /**
   * Uses the window's decor view as the source, so each bound id must exist somewhere in the
   * activity's window.
   */
  @UiThread
  public BodyComponentHistoryActivity_ViewBinding(BodyComponentHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView and findRequiredViewAsType throw if an id is missing or has the wrong type,
   * so renaming or removing these ids in the layout breaks binding when the activity is created.
   */
  @UiThread
  public BodyComponentHistoryActivity_ViewBinding(final BodyComponentHistoryActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tvTotalCount, "field 'tvTotalCount'", TextView.class);
    target.tvAppTestCount = Utils.findRequiredViewAsType(source, R.id.tvAppTestCount, "field 'tvAppTestCount'", TextView.class);
    target.tvDeviceTestCount = Utils.findRequiredViewAsType(source, R.id.tvDeviceTestCount, "field 'tvDeviceTestCount'", TextView.class);
    target.tvDetect = Utils.findRequiredViewAsType(source, R.id.tvDetect, "field 'tvDetect'", TextView.class);
    target.ivCalendar = Utils.findRequiredViewAsType(source, R.id.ivCalendar, "field 'ivCalendar'", ImageView.class);
    target.ivDayRight = Utils.findRequiredViewAsType(source, R.id.ivDayRight, "field 'ivDayRight'", ImageView.class);
    target.ivDayLeft = Utils.findRequiredViewAsType(source, R.id.ivDayLeft, "field 'ivDayLeft'", ImageView.class);
    target.rvDeviceTest = Utils.findRequiredViewAsType(source, R.id.rvDeviceTest, "field 'rvDeviceTest'", RecyclerView.class);
    target.rvAppTest = Utils.findRequiredViewAsType(source, R.id.rvAppTest, "field 'rvAppTest'", RecyclerView.class);
    target.ivAppArrow = Utils.findRequiredViewAsType(source, R.id.ivAppArrow, "field 'ivAppArrow'", ImageView.class);
    target.ivDeviceArrow = Utils.findRequiredViewAsType(source, R.id.ivDeviceArrow, "field 'ivDeviceArrow'", ImageView.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.llBodyComponentHead, "field 'headLayout'", LinearLayout.class);
    target.nslBodyComponent = Utils.findRequiredViewAsType(source, R.id.nslBodyComponent, "field 'nslBodyComponent'", NestedScrollView.class);
    target.vDateLayout = Utils.findRequiredView(source, R.id.vDateLayout, "field 'vDateLayout'");
    // Kept in a field so unbind can remove its listener; DebouncingOnClickListener drops rapid
    // repeat clicks before onClickShare applies its own 2000 ms check.
    headImgRightView = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClickShare'");
    headImgRightView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare();
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first makes any later unbind call hit the IllegalStateException instead of
    // nulling the fields again.
    BodyComponentHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvTotalCount = null;
    target.tvAppTestCount = null;
    target.tvDeviceTestCount = null;
    target.tvDetect = null;
    target.ivCalendar = null;
    target.ivDayRight = null;
    target.ivDayLeft = null;
    target.rvDeviceTest = null;
    target.rvAppTest = null;
    target.ivAppArrow = null;
    target.ivDeviceArrow = null;
    target.headLayout = null;
    target.nslBodyComponent = null;
    target.vDateLayout = null;

    headImgRightView.setOnClickListener(null);
    headImgRightView = null;

    super.unbind();
  }
}
