/*
 * Binds EcgRepoG01Activity's views, click handlers and string resources, writing straight into the
 * activity's package-private fields. The constructor looks up each required view by id and wires
 * the back and share buttons to finishView and shareView. It then loads nine strings from the
 * resources of the root view's context. unbind undoes the view and listener bindings and may be
 * called only once.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.view.EcgRepoG01View;

public class EcgRepoG01Activity_ViewBinding implements Unbinder {
  private EcgRepoG01Activity target;

  private View ecgBackView;
  private View ecgShareView;

  public EcgRepoG01Activity_ViewBinding(EcgRepoG01Activity target) {
    // Uses the window's decor view as the root, so the layout must already be set. onCreate calls
    // setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  public EcgRepoG01Activity_ViewBinding(final EcgRepoG01Activity target, View source) {
    this.target = target;

    View view;
    target.repoView = Utils.findRequiredViewAsType(source, R.id.repoview_g01, "field 'repoView'", EcgRepoG01View.class);
    target.resultTv1 = Utils.findRequiredViewAsType(source, R.id.repo_result_1, "field 'resultTv1'", TextView.class);
    target.resultTv2 = Utils.findRequiredViewAsType(source, R.id.repo_result_2, "field 'resultTv2'", TextView.class);
    target.resultTv3 = Utils.findRequiredViewAsType(source, R.id.repo_result_3, "field 'resultTv3'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.repo_date, "field 'dateTv'", TextView.class);
    target.nickTv = Utils.findRequiredViewAsType(source, R.id.repo_nick, "field 'nickTv'", TextView.class);
    target.mHeadRepoTv = Utils.findRequiredViewAsType(source, R.id.repo_head_g, "field 'mHeadRepoTv'", TextView.class);
    // The clicked views are kept in fields so that unbind can detach their listeners later.
    view = Utils.findRequiredView(source, R.id.ecg_back, "method 'finishView'");
    ecgBackView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap on share does not start two image renders.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishView();
      }
    });
    view = Utils.findRequiredView(source, R.id.ecg_share, "method 'shareView'");
    ecgShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareView();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mTestTime = res.getString(R.string.ai_test_time);
    target.mStrCureRepo = res.getString(R.string.ai_curve_report_btn_title);
    target.mNickName = res.getString(R.string.profile_nickname);
    target.mQt = res.getString(R.string.ai_qt_interval_title);
    target.mHeart = res.getString(R.string.head_title_history_heart);
    target.mEcgSpeed = res.getString(R.string.ai_ecg_speed);
    target.mEcgGain = res.getString(R.string.ai_ecg_gain);
    target.mEcgFrequency = res.getString(R.string.ai_ecg_frequency);
    target.mEcgLead = res.getString(R.string.ai_lead);
  }

  @Override
  public void unbind() {
    EcgRepoG01Activity target = this.target;
    // A second call fails at once, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only views and listeners are cleared. The string fields keep their values after unbinding.
    target.repoView = null;
    target.resultTv1 = null;
    target.resultTv2 = null;
    target.resultTv3 = null;
    target.dateTv = null;
    target.nickTv = null;
    target.mHeadRepoTv = null;

    ecgBackView.setOnClickListener(null);
    ecgBackView = null;
    ecgShareView.setOnClickListener(null);
    ecgShareView = null;
  }
}
