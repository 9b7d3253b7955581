/*
 * Connects MusicTestActivity's rvMusic and btnUpdate fields to views in its layout and clears them
 * again on unbind. The one-argument constructor searches the window's decor view, and both lookups
 * throw if a view is absent or of the wrong type.
 */
package com.evmero.hband.j_l.music;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

/**
 * Provides unbinding functionality for {@link MusicTestActivity}.
 */
public class MusicTestActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MusicTestActivity target;

  public MusicTestActivity_ViewBinding(MusicTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MusicTestActivity_ViewBinding(MusicTestActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rvMusic = Utils.findRequiredViewAsType(source, R.id.rvMusic, "field 'rvMusic'", RecyclerView.class);
    target.btnUpdate = Utils.findRequiredViewAsType(source, R.id.btnUpdate, "field 'btnUpdate'", Button.class);
  }

  @Override
  public void unbind() {
    MusicTestActivity target = this.target;
    // A second unbind is rejected, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's fields are cleared before the base class unbinds its own.
    target.rvMusic = null;
    target.btnUpdate = null;

    super.unbind();
  }
}
