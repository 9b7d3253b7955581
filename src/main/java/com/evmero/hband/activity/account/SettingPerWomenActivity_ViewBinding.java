/*
 * Butterknife binding for SettingPerWomenActivity. The constructor finds the RecyclerView and
 * copies ten string resources into the activity's fields, and unbind releases the view reference.
 */
package com.evmero.hband.activity.account;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class SettingPerWomenActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingPerWomenActivity target;

  public SettingPerWomenActivity_ViewBinding(SettingPerWomenActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SettingPerWomenActivity_ViewBinding(SettingPerWomenActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is missing or is not a RecyclerView, and the quoted field name appears in
    // that error.
    target.mSettingRecycleView = Utils.findRequiredViewAsType(source, R.id.settinginfo_women, "field 'mSettingRecycleView'", RecyclerView.class);
    Context context = source.getContext();
    // Strings are resolved through the source view's context, so they follow that context's
    // locale.
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_women);
    target.mStrWomenTitle = res.getString(R.string.settingper_women_title);
    target.mStrWomenMenes = res.getString(R.string.women_status_menes);
    target.mStrWomenPreready = res.getString(R.string.women_status_preready);
    target.mStrWomenPreing = res.getString(R.string.women_status_preing);
    target.mStrWomenMamami = res.getString(R.string.women_status_mamami);
    target.mStringTitle = res.getString(R.string.main_oad_dialog_title);
    target.mChangeContent = res.getString(R.string.setting_women_ischangestatus);
    target.mStringOk = res.getString(R.string.main_oad_dialog_ok);
    target.mStringNo = res.getString(R.string.fgm_home_binder_dialog_no);
  }

  @Override
  public void unbind() {
    SettingPerWomenActivity target = this.target;
    // target is nulled below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view reference is cleared, and the string fields keep their values.
    target.mSettingRecycleView = null;

    super.unbind();
  }
}
