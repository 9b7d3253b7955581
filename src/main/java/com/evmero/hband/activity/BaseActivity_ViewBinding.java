/*
 * Binds BaseActivity's header fields by view id and wires the back layout's click to back(). Each
 * lookup uses the required variants, which throw when the id is missing or the view has the wrong
 * type. unbind clears every field, detaches the click listener and throws on a second call.
 */
package com.evmero.hband.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.MarqueeText;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  private View backLayoutView;

  public BaseActivity_ViewBinding(BaseActivity target) {
    // Looks up views in the window's decor view, so the content view must already be set, as
    // BaseActivity.onCreate does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public BaseActivity_ViewBinding(final BaseActivity target, View source) {
    this.target = target;

    View view;
    target.baseHeadTv = Utils.findRequiredViewAsType(source, R.id.head_tv_center, "field 'baseHeadTv'", MarqueeText.class);
    target.baseImgLeft = Utils.findRequiredViewAsType(source, R.id.head_img_left, "field 'baseImgLeft'", ImageView.class);
    target.baseImgRight = Utils.findRequiredViewAsType(source, R.id.head_img_right, "field 'baseImgRight'", ImageView.class);
    target.mHeadLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'mHeadLayout'", RelativeLayout.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.head_img_right_tv, "field 'tvRight'", MarqueeText.class);
    view = Utils.findRequiredView(source, R.id.head_img_backlayout, "method 'back'");
    backLayoutView = view;
    // The debouncing listener ignores further clicks until a reset posted to the view's message
    // queue runs, so a quick double tap calls back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    BaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.baseHeadTv = null;
    target.baseImgLeft = null;
    target.baseImgRight = null;
    target.mHeadLayout = null;
    target.tvRight = null;

    backLayoutView.setOnClickListener(null);
    backLayoutView = null;
  }
}
