/*
 * ButterKnife binding for the world clock list screen: the constructor finds each view by id,
 * assigns it to the activity's fields and throws if an id is missing, routes btnAdd clicks to
 * toAdd and loads one string resource. unbind reverses this by nulling those fields and removing
 * the click listener, and a second unbind throws IllegalStateException.
 */
package com.evmero.hband.activity.connected.alarm;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class WorldClockListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WorldClockListActivity target;

  private View btnAddView;

  public WorldClockListActivity_ViewBinding(WorldClockListActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public WorldClockListActivity_ViewBinding(WorldClockListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.ivEmpty = Utils.findRequiredViewAsType(source, R.id.ivEmpty, "field 'ivEmpty'", ImageView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.tvSortTips = Utils.findRequiredViewAsType(source, R.id.tvSortTips, "field 'tvSortTips'", TextView.class);
    target.tvOtherTime = Utils.findRequiredViewAsType(source, R.id.tvOtherTime, "field 'tvOtherTime'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvClockName = Utils.findRequiredViewAsType(source, R.id.tvClockName, "field 'tvClockName'", TextView.class);
    target.tvClockInfo = Utils.findRequiredViewAsType(source, R.id.tvClockInfo, "field 'tvClockInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'toAdd'");
    target.btnAdd = Utils.castView(view, R.id.btnAdd, "field 'btnAdd'", Button.class);
    // Kept so unbind can remove the click listener from the same view.
    btnAddView = view;
    // Clicks go through ButterKnife's debouncing listener before toAdd, which still applies its
    // own 800 ms check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAdd();
      }
    });
    target.mHomeLayout = Utils.findRequiredViewAsType(source, R.id.vHeader, "field 'mHomeLayout'", RelativeLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvWorldClock, "field 'recyclerView'", RecyclerView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The string is resolved once at bind time from the view's resources.
    target.strWorldContact = res.getString(R.string.please_contact);
  }

  @Override
  public void unbind() {
    WorldClockListActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of touching nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivEmpty = null;
    target.tvEmpty = null;
    target.tvSortTips = null;
    target.tvOtherTime = null;
    target.tvTime = null;
    target.tvClockName = null;
    target.tvClockInfo = null;
    target.btnAdd = null;
    target.mHomeLayout = null;
    target.recyclerView = null;

    btnAddView.setOnClickListener(null);
    btnAddView = null;

    // The base class unbinds last, after this screen's own fields and listener are released.
    super.unbind();
  }
}
