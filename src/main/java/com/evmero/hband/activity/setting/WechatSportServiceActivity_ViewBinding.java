/*
 * Wires WechatSportServiceActivity's views, click handlers and strings from a root view, and
 * undoes the view wiring in unbind. The constructor looks up each required view by id, assigns it
 * to the activity field, and attaches listeners that call back into the activity. It then loads
 * six strings from resources. Views with listeners are also kept in fields so unbind can detach
 * them; unbind may run only once per binding.
 */
package com.evmero.hband.activity.setting;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class WechatSportServiceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WechatSportServiceActivity target;

  private View view7f090145;

  private View view7f090564;

  private View view7f0903e3;

  public WechatSportServiceActivity_ViewBinding(WechatSportServiceActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public WechatSportServiceActivity_ViewBinding(final WechatSportServiceActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnBind, "field 'btnBind' and method 'onBindClick'");
    target.btnBind = Utils.castView(view, R.id.btnBind, "field 'btnBind'", Button.class);
    view7f090145 = view;
    // DebouncingOnClickListener suppresses repeat clicks that arrive in quick succession before
    // onBindClick is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick();
      }
    });
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ivQRCode, "field 'ivQRCode' and method 'onLongClickSave'");
    target.ivQRCode = Utils.castView(view, R.id.ivQRCode, "field 'ivQRCode'", ImageView.class);
    view7f090564 = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        target.onLongClickSave();
        // Returning true consumes the long press, so no click is delivered after the save.
        return true;
      }
    });
    target.vRoot = Utils.findRequiredView(source, R.id.vRoot, "field 'vRoot'");
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    view7f0903e3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // Strings are resolved once here, so they reflect the configuration at bind time.
    Resources res = source.getContext().getResources();
    target.strTitle = res.getString(R.string.head_wechatsport_title);
    target.strHasBindDevice = res.getString(R.string.wechatsport_bind);
    target.strToBindDevice = res.getString(R.string.wechatsport_unbind);
    target.mNetworkOvertimeErr = res.getString(R.string.command_network_err_conectoutime);
    target.mNetworkErr = res.getString(R.string.command_network_err);
    target.mBinderFail = res.getString(R.string.main_binder_fail);
  }

  @Override
  public void unbind() {
    WechatSportServiceActivity target = this.target;
    // A second call throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBind = null;
    target.pbLoading = null;
    target.ivQRCode = null;
    target.vRoot = null;

    // Clearing the listeners stops these views from keeping a reference to the activity.
    view7f090145.setOnClickListener(null);
    view7f090145 = null;
    view7f090564.setOnLongClickListener(null);
    view7f090564 = null;
    view7f0903e3.setOnClickListener(null);
    view7f0903e3 = null;

    super.unbind();
  }
}
