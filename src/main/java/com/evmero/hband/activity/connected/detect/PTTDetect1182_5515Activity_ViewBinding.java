/*
 * Binds PTTDetect1182_5515Activity's views, click handlers and resources through ButterKnife's
 * Utils. The constructor looks up each required view by id under source and stores it in the
 * activity's fields. It attaches DebouncingOnClickListener wrappers that call four activity
 * methods, then loads one color and many strings from resources. The clicked views are kept so
 * unbind can detach their listeners and null the fields again. unbind may run only once.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.EcgHeartRealthView;
import com.evmero.hband.view.ScrollEndView;

public class PTTDetect1182_5515Activity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Held until unbind. A null value marks the binding as already cleared.
   */
  private PTTDetect1182_5515Activity target;

  /**
   * The clicked views are kept only so unbind can remove their listeners.
   */
  private View viewPttDetectRecord;

  private View viewPttDetectBut;

  private View viewHeadImgBacklayout;

  private View viewHeadImgRight;

  @UiThread
  public PTTDetect1182_5515Activity_ViewBinding(PTTDetect1182_5515Activity target) {
    // Uses the window's decor view as the root, so any id inside the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PTTDetect1182_5515Activity_ViewBinding(final PTTDetect1182_5515Activity target,
      View source) {
    // The base binding binds its own fields first.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the quoted field when the id is
    // missing or has another view type. The layout and the field types must therefore match.
    target.mTimeCounterTv = Utils.findRequiredViewAsType(source, R.id.ptt_time_counter, "field 'mTimeCounterTv'", TextView.class);
    target.mRecordTimeTv = Utils.findRequiredViewAsType(source, R.id.ptt_recording_time, "field 'mRecordTimeTv'", TextView.class);
    target.mPttResultHeartTv = Utils.findRequiredViewAsType(source, R.id.ptt_result_heart, "field 'mPttResultHeartTv'", TextView.class);
    target.mPttResultQtTv = Utils.findRequiredViewAsType(source, R.id.ptt_result_qt, "field 'mPttResultQtTv'", TextView.class);
    target.mPttResultHrvTv = Utils.findRequiredViewAsType(source, R.id.ptt_result_hrv, "field 'mPttResultHrvTv'", TextView.class);
    target.mDetectLeft = Utils.findRequiredViewAsType(source, R.id.ptt_detect_left, "field 'mDetectLeft'", ImageView.class);
    target.mDetectRight = Utils.findRequiredViewAsType(source, R.id.ptt_detect_right, "field 'mDetectRight'", ImageView.class);
    target.mStateLayout = Utils.findRequiredViewAsType(source, R.id.state_layout, "field 'mStateLayout'", RelativeLayout.class);
    target.mStateImg = Utils.findRequiredViewAsType(source, R.id.ptt_state_img, "field 'mStateImg'", ImageView.class);
    target.mStateTv = Utils.findRequiredViewAsType(source, R.id.ptt_state_tv, "field 'mStateTv'", TextView.class);
    // This view is both a field and a click target. It is found once and then cast, so an error
    // message names both uses.
    view = Utils.findRequiredView(source, R.id.ptt_detect_record, "field 'mImgRecord' and method 'toResultActivity'");
    target.mImgRecord = Utils.castView(view, R.id.ptt_detect_record, "field 'mImgRecord'", ImageView.class);
    viewPttDetectRecord = view;
    // The debouncing wrapper ignores repeat clicks until it re-enables, so a quick double tap
    // calls toResultActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toResultActivity();
      }
    });
    target.mEcgRealView = Utils.findRequiredViewAsType(source, R.id.ptt_real_view, "field 'mEcgRealView'", EcgHeartRealthView.class);
    target.mRelayout = Utils.findRequiredViewAsType(source, R.id.but_start_record, "field 'mRelayout'", RelativeLayout.class);
    target.mSrollEndView = Utils.findRequiredViewAsType(source, R.id.but_end_record, "field 'mSrollEndView'", ScrollEndView.class);
    target.rootview = Utils.findRequiredViewAsType(source, R.id.detect_ecg_layout, "field 'rootview'", LinearLayout.class);
    // This button is not stored on the activity. The local field only serves unbind.
    view = Utils.findRequiredView(source, R.id.ptt_detect_but, "method 'startRecord'");
    viewPttDetectBut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.head_img_backlayout, "method 'left'");
    viewHeadImgBacklayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.left();
      }
    });
    // The right header image calls the activity's no-argument onClick, not a View.OnClickListener.
    view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
    viewHeadImgRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });

    // Colors and strings come from source's context, which is the activity itself when the
    // one-argument constructor is used.
    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor returns the resolved color int for this context.
    target.ecgHeadBackColor = ContextCompat.getColor(context, R.color.ecg_color_them_head);
    target.mStrHeadTitle = res.getString(R.string.ai_ecg_test);
    target.mStrRecordTime = res.getString(R.string.ai_record_time);
    target.mStoptimeStr = res.getString(R.string.ai_end_time);
    target.mStartTimeStr = res.getString(R.string.ai_start_time);
    target.mStrNoDataRecord = res.getString(R.string.ai_ecg_no_record_tip);
    target.mStrStopRecord = res.getString(R.string.ai_end_record);
    target.mStrContinueRecord = res.getString(R.string.ai_continue_record);
    target.mStrDataRecord = res.getString(R.string.ai_ecg_product_record_tip);
    // Some fields share a resource. mDisconnect and isNotConnected hold the same text, as do
    // mIsReading and mStrDeviceisReading, and mStrLeadFail and mLeadFail.
    target.mDisconnect = res.getString(R.string.command_ble_disconnect_toast);
    target.mIsReading = res.getString(R.string.command_ble_device_isreading);
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.mStrEcgNoinPtt = res.getString(R.string.ai_ecg_not_access_ptt_tip);
    target.mStrRemind = res.getString(R.string.command_remaind);
    target.mStrStart = res.getString(R.string.ai_start_record);
    target.mStrTip = res.getString(R.string.ai_ecg_start_record_tip);
    target.mStrPopCancel = res.getString(R.string.command_pop_cancel);
    target.mStringTest = res.getString(R.string.ai_testing);
    target.mStringTestFail = res.getString(R.string.ai_test_failure);
    target.mStringTestOverFail = res.getString(R.string.ai_ecg_test_over);
    target.mStrDetest = res.getString(R.string.heartdetect_detected);
    target.mStringSaveData = res.getString(R.string.ai_save_data);
    target.mStrDeviceisReading = res.getString(R.string.command_ble_device_isreading);
    target.mStrNeedSave = res.getString(R.string.ai_ecg_eixt_ptt_tip);
    target.mStrOk = res.getString(R.string.command_pop_ok);
    target.mStrLeadFail = res.getString(R.string.ai_lead_failed);
    target.mLeadFail = res.getString(R.string.ai_lead_failed);
    target.mSaveTip = res.getString(R.string.ai_ecg_test_noresult_save_tip);
    // All five mStrNoData fields hold the same nodata text.
    target.mStrNoData0 = res.getString(R.string.nodata);
    target.mStrNoData1 = res.getString(R.string.nodata);
    target.mStrNoData2 = res.getString(R.string.nodata);
    target.mStrNoData3 = res.getString(R.string.nodata);
    target.mStrNoData4 = res.getString(R.string.nodata);
    target.mStrAbnormal = res.getString(R.string.ai_heart_abnormal);
    target.mSLeadFail = res.getString(R.string.ai_ecg_lead_fail);
    target.mStrBleDisconnect = res.getString(R.string.ai_ble_disconnected);
    target.mStrExitPtt = res.getString(R.string.ai_ecg_ptt_exit_ptt);
  }

  @Override
  public void unbind() {
    PTTDetect1182_5515Activity target = this.target;
    // A second call throws, because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding lets go of the activity before its fields are cleared.
    this.target = null;

    // After unbind these fields are null, so the activity must not touch them.
    target.mTimeCounterTv = null;
    target.mRecordTimeTv = null;
    target.mPttResultHeartTv = null;
    target.mPttResultQtTv = null;
    target.mPttResultHrvTv = null;
    target.mDetectLeft = null;
    target.mDetectRight = null;
    target.mStateLayout = null;
    target.mStateImg = null;
    target.mStateTv = null;
    target.mImgRecord = null;
    target.mEcgRealView = null;
    target.mRelayout = null;
    target.mSrollEndView = null;
    target.rootview = null;

    // Removing the listeners stops the views from holding the activity through the anonymous click
    // classes.
    viewPttDetectRecord.setOnClickListener(null);
    viewPttDetectRecord = null;
    viewPttDetectBut.setOnClickListener(null);
    viewPttDetectBut = null;
    viewHeadImgBacklayout.setOnClickListener(null);
    viewHeadImgBacklayout = null;
    viewHeadImgRight.setOnClickListener(null);
    viewHeadImgRight = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
