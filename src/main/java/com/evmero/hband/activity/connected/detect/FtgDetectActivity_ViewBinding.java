/*
 * Wires an FtgDetectActivity to its layout. The constructor looks up each required view by id,
 * casts it to the field's type and assigns it onto the activity. It also attaches debounced click
 * listeners that forward to onClickDetect and onClick, and copies string resources into the
 * activity's string fields. unbind clears the view fields and listeners, then delegates to the
 * base binding; the string fields stay as set. The binding keeps the target and the two clickable
 * views so that unbind can detach their listeners, and a second unbind throws.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.res.Resources;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.HomeCircleView;

import pl.droidsonroids.gif.GifImageView;

public class FtgDetectActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Non-null from construction until unbind; null afterwards is what marks the bindings as
     * already cleared.
     */
    private FtgDetectActivity target;
    /**
     * Kept only so unbind can remove the detect button's click listener.
     */
    private View view2131297171;
    /**
     * The header's right image, kept for the same reason as the detect button.
     */
    private View view2131297251;

    /**
     * Binds against the window's decor view, so the activity's content view must already be set
     * when this runs.
     */
    public FtgDetectActivity_ViewBinding(FtgDetectActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public FtgDetectActivity_ViewBinding(final FtgDetectActivity target, View source) {
        // The base binding runs first and binds whatever the base activity declares before the
        // fields below are assigned.
        super(target, source);
        this.target = target;
        // findRequiredViewAsType throws if the id is missing from source or the view is not of the
        // given class; the quoted text names the field in that error.
        target.mMiddleProgressTv = Utils.findRequiredViewAsType(source, R.id.ftg_middle_progress_tv, "field 'mMiddleProgressTv'", TextView.class);
        target.mFtgState = Utils.findRequiredViewAsType(source, R.id.ftgdetect_states, "field 'mFtgState'", TextView.class);
        target.mFtgStateTip = Utils.findRequiredViewAsType(source, R.id.ftgdetect_states_tip, "field 'mFtgStateTip'", TextView.class);
        target.mFtgCircleView = Utils.findRequiredViewAsType(source, R.id.ftgdetect_circleview, "field 'mFtgCircleView'", HomeCircleView.class);
        // One lookup serves both the field and the click method, which is why the message names
        // both.
        View view = Utils.findRequiredView(source, R.id.ftg_detect_but, "field 'mSpDectectBut' and method 'onClickDetect'");
        target.mSpDectectBut = Utils.castView(view, R.id.ftg_detect_but, "field 'mSpDectectBut'", ImageView.class);
        this.view2131297171 = view;
        // The debouncing listener ignores a click that arrives immediately after another, so quick
        // taps don't call onClickDetect repeatedly.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickDetect();
            }
        });
        target.mSPExpandlist = Utils.findRequiredViewAsType(source, R.id.ftg_detect_expandlist, "field 'mSPExpandlist'", ExpandableListView.class);
        target.mGifImageView = Utils.findRequiredViewAsType(source, R.id.ftgdetect_gifview, "field 'mGifImageView'", GifImageView.class);
        target.mImgState = Utils.findRequiredViewAsType(source, R.id.ftgdetect_img_state, "field 'mImgState'", ImageView.class);
        target.rootview = Utils.findRequiredViewAsType(source, R.id.detect_ftg_layout, "field 'rootview'", LinearLayout.class);
        // Only a method is bound here; the header view itself is not stored on the activity.
        view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
        this.view2131297251 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
        // Strings are resolved once, at bind time, from the source view's context.
        Resources res = source.getContext().getResources();
        target.mStrHeadTitle = res.getString(R.string.head_title_ftg_detect);
        target.mStrClickToStart = res.getString(R.string.dpdetect_clicktostart);
        target.mStrTestInvalit = res.getString(R.string.dpdetect_test_invalit);
        target.mStrInit = res.getString(R.string.ftg_state_init);
        target.mNeedConnectBLE = res.getString(R.string.command_ble_disconnect_toast);
        target.mIsReading = res.getString(R.string.command_ble_device_isreading);
        target.mStrSaveTitle = res.getString(R.string.dpdetect_dialog_save_title);
        target.mStrSaveContent = res.getString(R.string.ftg_state_showdialog);
        target.mStrSaveOk = res.getString(R.string.dpdetect_dialog_save_ok);
        target.mStrSaveNo = res.getString(R.string.dpdetect_dialog_save_no);
        target.mDeviceBusy = res.getString(R.string.watch_is_busy);
        target.mStrFtg1 = res.getString(R.string.ftg_level_1);
        target.mStrFtg2 = res.getString(R.string.ftg_level_2);
        target.mStrFtg3 = res.getString(R.string.ftg_level_3);
        target.mStrFtg4 = res.getString(R.string.ftg_level_4);
        target.mStrinvalit = res.getString(R.string.dpdetect_bpinvalit);
        target.mStrTipFtg1 = res.getString(R.string.ftg_level_tip_1);
        target.mStrTipFtg2 = res.getString(R.string.ftg_level_tip_2);
        target.mStrTipFtg3 = res.getString(R.string.ftg_level_tip_3);
        target.mStrTipFtg4 = res.getString(R.string.ftg_level_tip_4);
        target.mLongClickDelete = res.getString(R.string.sp_longclick_delete);
    }

    @Override
    public void unbind() {
        // Copied to a local so the activity's fields can still be cleared after this.target is
        // reset below.
        FtgDetectActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Cleared first, so any later unbind call reaches the exception above.
            this.target = null;
            target.mMiddleProgressTv = null;
            target.mFtgState = null;
            target.mFtgStateTip = null;
            target.mFtgCircleView = null;
            target.mSpDectectBut = null;
            target.mSPExpandlist = null;
            target.mGifImageView = null;
            target.mImgState = null;
            target.rootview = null;
            // Each listener is detached before its view reference is dropped, because the
            // anonymous listener captures target.
            this.view2131297171.setOnClickListener(null);
            this.view2131297171 = null;
            this.view2131297251.setOnClickListener(null);
            this.view2131297251 = null;
            // The base binding's fields are cleared last, after this class's own.
            super.unbind();
        }
    }
}
