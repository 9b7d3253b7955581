/*
 * Connects another firmware-update screen's layout to its activity. It stores the version,
 * description, progress and percentage views, the duration label and seek bar, and the update and
 * back views. The update and back views get debounced handlers that call downloadAndUpdate and
 * back. Twenty resource strings are copied into the activity's fields. The constructor sets up the
 * base binding before its own fields, and unbind reverses the order; unbind may run only once.
 */
package com.evmero.hband.activity.connected.oad;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class JLOTAActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are gone.
   */
  private JLOTAActivity target;

  /**
   * Keeps the update button so its listener can be removed in unbind, as view7f0903e1 does for the
   * back layout.
   */
  private View view7f090730;

  private View view7f0903e1;

  public JLOTAActivity_ViewBinding(JLOTAActivity target) {
    // Searches the activity's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public JLOTAActivity_ViewBinding(final JLOTAActivity target, View source) {
    // The base class binds its own views from the same root before this class's lookups.
    super(target, source);

    this.target = target;

    View view;
    target.oadVersionLocalTv = Utils.findRequiredViewAsType(source, R.id.oad_localversion, "field 'oadVersionLocalTv'", TextView.class);
    target.oadVersionNetTv = Utils.findRequiredViewAsType(source, R.id.oad_netversion, "field 'oadVersionNetTv'", TextView.class);
    target.oadDescripe = Utils.findRequiredViewAsType(source, R.id.oad_descripe, "field 'oadDescripe'", TextView.class);
    target.mTextUploading = Utils.findRequiredViewAsType(source, R.id.oad_Uploading, "field 'mTextUploading'", TextView.class);
    // The progress bar at oad_upload_progress is stored in mProgressBar.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.oad_upload_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mTextPercentage = Utils.findRequiredViewAsType(source, R.id.oad_upload_progress_gv, "field 'mTextPercentage'", TextView.class);
    // If oad_update is missing, this throws IllegalStateException naming both the field and
    // downloadAndUpdate.
    view = Utils.findRequiredView(source, R.id.oad_update, "field 'mUploadButton' and method 'downloadAndUpdate'");
    target.mUploadButton = Utils.castView(view, R.id.oad_update, "field 'mUploadButton'", Button.class);
    view7f090730 = view;
    // The debounced listener drops a repeat tap that arrives before the main loop has run again,
    // so one double tap starts a single update.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadAndUpdate();
      }
    });
    // The back layout must be a RelativeLayout, or the cast that follows throws.
    view = Utils.findRequiredView(source, R.id.head_img_backlayout, "field 'mBack' and method 'back'");
    target.mBack = Utils.castView(view, R.id.head_img_backlayout, "field 'mBack'", RelativeLayout.class);
    view7f0903e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The duration views are required; binding fails if the layout lacks either one.
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.sbDuration = Utils.findRequiredViewAsType(source, R.id.sbDuration, "field 'sbDuration'", SeekBar.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_oad);
    target.mStrupdateInfo = res.getString(R.string.oad_down_progress);
    target.mOadNewVersion = res.getString(R.string.oad_new_version);
    target.mStrIsNews = res.getString(R.string.oad_isnew);
    // Both this field and mDisconnectStr get the same disconnect string.
    target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
    target.startOAD = res.getString(R.string.oad_button);
    target.mDisconnectStr = res.getString(R.string.command_ble_disconnect_toast);
    target.proress = res.getString(R.string.oad_progress);
    target.mStringContent = res.getString(R.string.oad_dfu_update_fail);
    target.mStringTitle = res.getString(R.string.main_oad_dialog_title);
    target.mStringOk = res.getString(R.string.main_oad_dialog_ok);
    target.mDescripe = res.getString(R.string.oad_tip_descripe);
    target.isNews = res.getString(R.string.aboutus_isnew);
    target.mSettingFail = res.getString(R.string.command_network_err);
    target.mStrDownloading = res.getString(R.string.aboutus_donwloading);
    target.mIsDowning = res.getString(R.string.oad_isdowning);
    target.mDownSuccess = res.getString(R.string.oad_download_success);
    target.mStrDownloadFail = res.getString(R.string.oad_download_fail);
    target.mStrdfuing = res.getString(R.string.dfuing);
    target.mUnFindServiceStr = res.getString(R.string.ble_connect_cannot_find_server);
  }

  @Override
  public void unbind() {
    JLOTAActivity target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oadVersionLocalTv = null;
    target.oadVersionNetTv = null;
    target.oadDescripe = null;
    target.mTextUploading = null;
    // Only view references are nulled; the string fields stay set.
    target.mProgressBar = null;
    target.mTextPercentage = null;
    target.mUploadButton = null;
    target.mBack = null;
    target.tvDuration = null;
    target.sbDuration = null;

    // Each listener captures the activity, so detaching it keeps the view from holding the
    // activity.
    view7f090730.setOnClickListener(null);
    view7f090730 = null;
    view7f0903e1.setOnClickListener(null);
    view7f0903e1 = null;

    // The base teardown comes after this class's fields are cleared.
    super.unbind();
  }
}
