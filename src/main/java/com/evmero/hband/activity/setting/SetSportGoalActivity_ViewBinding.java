/*
 * Binds SetSportGoalActivity's tip text, goal picker, OK button and four resource strings from a
 * root view, and undoes the view and listener wiring in unbind. The constructor fills the target's
 * fields; unbind clears them once, then hands off to the base binding.
 */
package com.evmero.hband.activity.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.wheelview.LoopView;

public class SetSportGoalActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SetSportGoalActivity target;

  private View setgoalOkView;

  public SetSportGoalActivity_ViewBinding(SetSportGoalActivity target) {
    // Uses the window's decor view as the root, so the lookups only succeed once the activity's
    // content view contains these ids.
    this(target, target.getWindow().getDecorView());
  }

  public SetSportGoalActivity_ViewBinding(final SetSportGoalActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mGoalTip = Utils.findRequiredViewAsType(source, R.id.setgoal_tip, "field 'mGoalTip'", TextView.class);
    target.mGoalPick = Utils.findRequiredViewAsType(source, R.id.setgoal_pick, "field 'mGoalPick'", LoopView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.setgoal_ok, "method 'uploadGoal'");
    setgoalOkView = view;
    // The debouncing listener drops rapid repeat taps, so one double tap does not run uploadGoal
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.uploadGoal();
      }
    });
    // These string fields are filled once here and are not cleared in unbind, unlike the view
    // fields.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_sportgoal);
    target.mStrGoalTip = res.getString(R.string.setgoal_tip_sport);
    target.mSportUpdateSuccess = res.getString(R.string.setgoal_updatesport_success);
    target.mSettingFail = res.getString(R.string.command_network_err);
  }

  @Override
  public void unbind() {
    SetSportGoalActivity target = this.target;
    // A second unbind call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGoalTip = null;
    target.mGoalPick = null;

    // Removing the listener stops the button from keeping the anonymous listener, and through it
    // the activity, reachable.
    setgoalOkView.setOnClickListener(null);
    setgoalOkView = null;

    super.unbind();
  }
}
