/*
 * Binds a HeartWarningActivity to its layout. It finds the save button and two value text views,
 * sends clicks from the button and both rows through debouncing listeners to OnClickEvent, and
 * fills six string fields from resources. unbind clears these references and listeners once; a
 * second call throws.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class HeartWarningActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses the null to detect a repeated call.
   */
  private HeartWarningActivity target;

  private View view7f0701f0;

  private View view7f0701f1;

  private View view7f0701f2;

  public HeartWarningActivity_ViewBinding(HeartWarningActivity target) {
    // Searches from the decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public HeartWarningActivity_ViewBinding(final HeartWarningActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The button is both a field and a click target, so it is found once as a plain View and then
    // cast, which throws if it is not a Button.
    view = Utils.findRequiredView(source, R.id.heartwarning_but, "field 'mBut' and method 'OnClickEvent'");
    target.mBut = Utils.castView(view, R.id.heartwarning_but, "field 'mBut'", Button.class);
    view7f0701f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
    // Each lookup throws if the id is absent under the source view.
    target.mHighValuetv = Utils.findRequiredViewAsType(source, R.id.heartwarning_item_content1, "field 'mHighValuetv'", TextView.class);
    target.mLowValuetv = Utils.findRequiredViewAsType(source, R.id.heartwarning_item_content2, "field 'mLowValuetv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.heartwarning_item1, "method 'OnClickEvent'");
    view7f0701f1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.heartwarning_item2, "method 'OnClickEvent'");
    view7f0701f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });

    // Strings are read once at bind time from the source view's resources, so they follow the
    // locale that was current then.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_heartWaring);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mStrStartTime = res.getString(R.string.setting_longseat_poptitle1);
    target.mStrEndTime = res.getString(R.string.setting_longseat_poptitle2);
    target.mStrhowlong = res.getString(R.string.setting_longseat_poptitle3);
    target.mStrErr1 = res.getString(R.string.setting_invild);
  }

  @Override
  public void unbind() {
    HeartWarningActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBut = null;
    target.mHighValuetv = null;
    target.mLowValuetv = null;

    // Detaching listeners drops the views' references to the anonymous listeners that hold target.
    view7f0701f0.setOnClickListener(null);
    view7f0701f0 = null;
    view7f0701f1.setOnClickListener(null);
    view7f0701f1 = null;
    view7f0701f2.setOnClickListener(null);
    view7f0701f2 = null;

    super.unbind();
  }
}
