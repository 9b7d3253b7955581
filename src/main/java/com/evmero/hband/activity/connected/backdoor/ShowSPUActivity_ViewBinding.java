/*
 * Wires a ShowSPUActivity to its layout and resources. The constructor finds the required userinfo
 * TextView under the given root view and copies a fixed set of localized strings into the
 * activity's fields. unbind releases the view and then hands off to the base binding's unbind.
 */
package com.evmero.hband.activity.connected.backdoor;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class ShowSPUActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ShowSPUActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs, or the required lookup below fails.
   */
  public ShowSPUActivity_ViewBinding(ShowSPUActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowSPUActivity_ViewBinding(ShowSPUActivity target, View source) {
    super(target, source);

    this.target = target;

    // The lookup throws rather than returning null when the id is missing or the view is not a
    // TextView, so a layout mismatch shows up at bind time and not on first use.
    target.userinfo = Utils.findRequiredViewAsType(source, R.id.back_userinfo, "field 'userinfo'", TextView.class);
    Context context = source.getContext();
    Resources res = context.getResources();
    // Each string is read once, from the resources of the source view's context. A later
    // configuration change does not refresh these fields, and unbind leaves them in place.
    target.zwomendetail_preing_stauts_ovalue = res.getString(R.string.womendetail_preing_stauts_ovalue);
    target.zwomendetail_preing_stauts_nextmense = res.getString(R.string.womendetail_preing_stauts_nextmense);
    target.zwomendetail_preing_stauts_mense = res.getString(R.string.womendetail_preing_stauts_mense);
    target.zwomendetail_preing_stauts = res.getString(R.string.womendetail_preing_stauts);
    target.zsport_model_moring = res.getString(R.string.sport_model_moring);
    target.zsport_model_month = res.getString(R.string.sport_model_month);
    target.zsport_model_after = res.getString(R.string.sport_model_after);
    target.zsp_state_showdialog = res.getString(R.string.sp_state_showdialog);
    target.zsetgoal_tip_sport = res.getString(R.string.setgoal_tip_sport);
    target.zsetgoal_tip_sleep = res.getString(R.string.setgoal_tip_sleep);
    target.zregister_goalsetting_tip = res.getString(R.string.register_goalsetting_tip);
    target.zplease_messaget_setting = res.getString(R.string.please_messaget_setting);
    target.zplease_messaget_setting_one = res.getString(R.string.please_messaget_setting_one);
    target.zoad_tip_net = res.getString(R.string.oad_tip_net);
    target.zhistory_sport_state = res.getString(R.string.history_sport_state);
    target.zftg_state_showdialog = res.getString(R.string.ftg_state_showdialog);
    target.zdpdetect_dialog_save_content = res.getString(R.string.dpdetect_dialog_save_content);
    target.zclear_data_content = res.getString(R.string.clear_data_content);
    target.zbp_setting_warning_tip = res.getString(R.string.bp_setting_warning_tip);
    target.zbp_setting_content = res.getString(R.string.bp_setting_content);
    target.znotify_hband_record = res.getString(R.string.notify_hband_record);
    target.zupdate = res.getString(R.string.aboutus_update);
    target.zoad_down_progress = res.getString(R.string.oad_down_progress);
    target.ysport_model_yearamonth = res.getString(R.string.sport_model_yearamonth);
  }

  @Override
  public void unbind() {
    ShowSPUActivity target = this.target;
    // The first unbind clears target, so a second call on the same binding always reaches this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view reference is released here. The string fields keep their values.
    target.userinfo = null;

    super.unbind();
  }
}
