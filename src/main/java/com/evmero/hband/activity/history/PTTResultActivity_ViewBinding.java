/*
 * Connects PTTResultActivity's annotated fields and click handler to its inflated views and string
 * resources, and releases them again. The constructor looks up each required view by id under the
 * given root, checks its type and stores it in the matching field, wires the header share button,
 * and reads three strings from the root's resources. unbind reverses this, so one binding may be
 * unbound only once.
 */
package com.evmero.hband.activity.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.PttEcgView;
import com.evmero.hband.view.PttView;

public class PTTResultActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private PTTResultActivity target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View headImgRightView;

  public PTTResultActivity_ViewBinding(PTTResultActivity target) {
    // The one-argument form searches the activity's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PTTResultActivity_ViewBinding(final PTTResultActivity target, View source) {
    // The base binding runs first, so the fields it handles, such as baseImgRight used by the
    // activity, are set before this class's fields.
    super(target, source);

    this.target = target;

    View view;
    // ButterKnife's findRequiredViewAsType throws when the id is missing or the view has another
    // type, naming the quoted field in the message, so a layout change fails here at binding
    // rather than later on a null field.
    target.mPttViewHeart = Utils.findRequiredViewAsType(source, R.id.pttView_heart, "field 'mPttViewHeart'", PttView.class);
    target.mPttViewHrv = Utils.findRequiredViewAsType(source, R.id.pttView_hrv, "field 'mPttViewHrv'", PttView.class);
    target.mPttViewQT = Utils.findRequiredViewAsType(source, R.id.pttView_qt, "field 'mPttViewQT'", PttView.class);
    target.mTextHeartMax = Utils.findRequiredViewAsType(source, R.id.ftt_heart_max, "field 'mTextHeartMax'", TextView.class);
    target.mTextHeartMin = Utils.findRequiredViewAsType(source, R.id.ftt_heart_min, "field 'mTextHeartMin'", TextView.class);
    target.mTextHeartAver = Utils.findRequiredViewAsType(source, R.id.ftt_heart_aver, "field 'mTextHeartAver'", TextView.class);
    target.mTextHrvMax = Utils.findRequiredViewAsType(source, R.id.ftt_hrv_max, "field 'mTextHrvMax'", TextView.class);
    target.mTextHrvMin = Utils.findRequiredViewAsType(source, R.id.ftt_hrv_min, "field 'mTextHrvMin'", TextView.class);
    target.mTextHrvAver = Utils.findRequiredViewAsType(source, R.id.ftt_hrv_aver, "field 'mTextHrvAver'", TextView.class);
    target.mTextQtMax = Utils.findRequiredViewAsType(source, R.id.ftt_qt_max, "field 'mTextQtMax'", TextView.class);
    target.mTextQtMin = Utils.findRequiredViewAsType(source, R.id.ftt_qt_min, "field 'mTextQtMin'", TextView.class);
    target.mTextQtAver = Utils.findRequiredViewAsType(source, R.id.ftt_qt_aver, "field 'mTextQtAver'", TextView.class);
    target.pttEcgView = Utils.findRequiredViewAsType(source, R.id.pttecgview, "field 'pttEcgView'", PttEcgView.class);
    target.diseaseListView = Utils.findRequiredViewAsType(source, R.id.ptt_result_list, "field 'diseaseListView'", RecyclerView.class);
    target.mStopTimeTv = Utils.findRequiredViewAsType(source, R.id.ftt_stop_time, "field 'mStopTimeTv'", TextView.class);
    target.mStartTimeTv = Utils.findRequiredViewAsType(source, R.id.ftt_start_time, "field 'mStartTimeTv'", TextView.class);
    target.mPttEcgLayout = Utils.findRequiredViewAsType(source, R.id.ptt_ecg_layout, "field 'mPttEcgLayout'", LinearLayout.class);
    target.mNoDiseaseRelayout = Utils.findRequiredViewAsType(source, R.id.layout_no_disease, "field 'mNoDiseaseRelayout'", RelativeLayout.class);
    target.mHaveDiseaseRelayout = Utils.findRequiredViewAsType(source, R.id.layout_have_disease, "field 'mHaveDiseaseRelayout'", RelativeLayout.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
    target.hrvUnitTv = Utils.findRequiredViewAsType(source, R.id.hrv_unit, "field 'hrvUnitTv'", TextView.class);
    target.qtUnitTv = Utils.findRequiredViewAsType(source, R.id.qt_unit, "field 'qtUnitTv'", TextView.class);
    target.heatUnitTv = Utils.findRequiredViewAsType(source, R.id.heart_unit, "field 'heatUnitTv'", TextView.class);
    target.ivDot1 = Utils.findRequiredViewAsType(source, R.id.ivDot1, "field 'ivDot1'", ImageView.class);
    target.ivDot2 = Utils.findRequiredViewAsType(source, R.id.ivDot2, "field 'ivDot2'", ImageView.class);
    target.ivDot3 = Utils.findRequiredViewAsType(source, R.id.ivDot3, "field 'ivDot3'", ImageView.class);
    target.headLayout = Utils.findRequiredViewAsType(source, R.id.llPTTHead, "field 'headLayout'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    // The button itself is not stored in a field; the activity reaches it through its own
    // baseImgRight field.
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    headImgRightView = view;
    // ButterKnife's debouncing listener drops clicks that come in quick succession, on top of the
    // activity's own two-second gate.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });

    // Strings come from the root view's context, so they follow that context's locale and
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.ai_ecg_ptt_data_detail);
    target.mStrMsec = res.getString(R.string.ai_msec);
    target.mStrBpm = res.getString(R.string.ai_ecg_bpm);
  }

  @Override
  public void unbind() {
    PTTResultActivity target = this.target;
    // Clearing target before nulling the fields makes any later unbind fail fast with this
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPttViewHeart = null;
    target.mPttViewHrv = null;
    target.mPttViewQT = null;
    target.mTextHeartMax = null;
    target.mTextHeartMin = null;
    target.mTextHeartAver = null;
    target.mTextHrvMax = null;
    target.mTextHrvMin = null;
    target.mTextHrvAver = null;
    target.mTextQtMax = null;
    target.mTextQtMin = null;
    target.mTextQtAver = null;
    target.pttEcgView = null;
    target.diseaseListView = null;
    target.mStopTimeTv = null;
    target.mStartTimeTv = null;
    target.mPttEcgLayout = null;
    target.mNoDiseaseRelayout = null;
    target.mHaveDiseaseRelayout = null;
    target.mSpinner = null;
    target.hrvUnitTv = null;
    target.qtUnitTv = null;
    target.heatUnitTv = null;
    target.ivDot1 = null;
    target.ivDot2 = null;
    target.ivDot3 = null;
    target.headLayout = null;
    target.nestedScrollView = null;

    // The listener is removed before the reference is dropped, so the button no longer calls into
    // the unbound activity.
    headImgRightView.setOnClickListener(null);
    headImgRightView = null;

    // The base binding is released last, after this class has cleared its own fields.
    super.unbind();
  }
}
