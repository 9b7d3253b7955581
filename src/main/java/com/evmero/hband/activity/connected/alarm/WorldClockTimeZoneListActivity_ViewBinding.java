/*
 * ButterKnife binding that fills WorldClockTimeZoneListActivity's search box, clear icon, list and
 * sidebar fields from a view tree, and nulls them on unbind. Each lookup is by id and checked
 * against the expected view type, so a missing or mismatched view fails at bind time. The parent
 * binding is constructed before these fields are assigned and unbound after they are cleared.
 */
package com.evmero.hband.activity.connected.alarm;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.SideBarLayout;

public class WorldClockTimeZoneListActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WorldClockTimeZoneListActivity target;

  public WorldClockTimeZoneListActivity_ViewBinding(WorldClockTimeZoneListActivity target) {
    // With no view given, lookups use the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public WorldClockTimeZoneListActivity_ViewBinding(WorldClockTimeZoneListActivity target,
      View source) {
    super(target, source);

    this.target = target;

    // The field etSearch is bound to the view with id etInput; the field and id names differ.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etSearch'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.ivClear, "field 'ivClear'", ImageView.class);
    target.rvTimeZoneList = Utils.findRequiredViewAsType(source, R.id.rvTimeZoneList, "field 'rvTimeZoneList'", RecyclerView.class);
    target.sidebarView = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebarView'", SideBarLayout.class);
  }

  @Override
  public void unbind() {
    WorldClockTimeZoneListActivity target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.ivClear = null;
    target.rvTimeZoneList = null;
    target.sidebarView = null;

    super.unbind();
  }
}
