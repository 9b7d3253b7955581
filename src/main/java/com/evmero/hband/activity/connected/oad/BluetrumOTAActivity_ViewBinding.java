/*
 * Connects a firmware-update screen's layout to its activity. It fills fields for the version and
 * description texts, the upload progress bar and percentage, a duration label and a seek bar. It
 * wires two clicks: the update button calls downloadAndUpdate and the back layout calls back. The
 * constructor also copies twenty resource strings into the activity. unbind, allowed once, nulls
 * the view fields and detaches both listeners before the base binding is torn down.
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

public class BluetrumOTAActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which checks it to refuse a second call.
   */
  private BluetrumOTAActivity target;

  /**
   * Holds the update button only so that unbind can detach its listener; view7f0903e1 does the
   * same for the back layout.
   */
  private View view7f090730;

  private View view7f0903e1;

  public BluetrumOTAActivity_ViewBinding(BluetrumOTAActivity target) {
    // Uses the decor view as the search root, so this form only works once the activity's content
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public BluetrumOTAActivity_ViewBinding(final BluetrumOTAActivity target, View source) {
    // The base class binds its own views first, from the same root.
    super(target, source);

    this.target = target;

    View view;
    target.oadVersionLocalTv = Utils.findRequiredViewAsType(source, R.id.oad_localversion, "field 'oadVersionLocalTv'", TextView.class);
    target.oadVersionNetTv = Utils.findRequiredViewAsType(source, R.id.oad_netversion, "field 'oadVersionNetTv'", TextView.class);
    target.oadDescripe = Utils.findRequiredViewAsType(source, R.id.oad_descripe, "field 'oadDescripe'", TextView.class);
    target.mTextUploading = Utils.findRequiredViewAsType(source, R.id.oad_Uploading, "field 'mTextUploading'", TextView.class);
    target.pbOad = Utils.findRequiredViewAsType(source, R.id.oad_upload_progress, "field 'pbOad'", ProgressBar.class);
    target.mTextPercentage = Utils.findRequiredViewAsType(source, R.id.oad_upload_progress_gv, "field 'mTextPercentage'", TextView.class);
    // Fetched as a plain View so that the same object can be cast into mUploadButton and also
    // given the listener; a missing id throws IllegalStateException.
    view = Utils.findRequiredView(source, R.id.oad_update, "field 'mUploadButton' and method 'downloadAndUpdate'");
    target.mUploadButton = Utils.castView(view, R.id.oad_update, "field 'mUploadButton'", Button.class);
    view7f090730 = view;
    // Debounced so that a quick double tap on the update button does not start downloadAndUpdate
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadAndUpdate();
      }
    });
    // Cast to RelativeLayout; any other view type at this id makes castView throw.
    view = Utils.findRequiredView(source, R.id.head_img_backlayout, "field 'mBack' and method 'back'");
    target.mBack = Utils.castView(view, R.id.head_img_backlayout, "field 'mBack'", RelativeLayout.class);
    view7f0903e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The duration label and seek bar are required as well; a layout without them fails binding.
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.sbDuration = Utils.findRequiredViewAsType(source, R.id.sbDuration, "field 'sbDuration'", SeekBar.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.mStrHeadTitle = res.getString(R.string.head_title_oad);
    target.mStrupdateInfo = res.getString(R.string.oad_down_progress);
    target.mOadNewVersion = res.getString(R.string.oad_new_version);
    target.mStrIsNews = res.getString(R.string.oad_isnew);
    // isNotConnected and mDisconnectStr receive the same disconnect text.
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
    BluetrumOTAActivity target = this.target;
    // Refuses a second unbind rather than reading fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The view fields are nulled, but the strings loaded in the constructor stay on the activity.
    target.oadVersionLocalTv = null;
    target.oadVersionNetTv = null;
    target.oadDescripe = null;
    target.mTextUploading = null;
    target.pbOad = null;
    target.mTextPercentage = null;
    target.mUploadButton = null;
    target.mBack = null;
    target.tvDuration = null;
    target.sbDuration = null;

    // Removing each listener breaks the link from the view back to the activity that the listener
    // captured.
    view7f090730.setOnClickListener(null);
    view7f090730 = null;
    view7f0903e1.setOnClickListener(null);
    view7f0903e1 = null;

    // The base binding is cleared after this class's own fields.
    super.unbind();
  }
}
