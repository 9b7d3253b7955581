/*
 * Binds HeartDetectActivity to its layout. The constructor assigns the six view fields by id and
 * type, and attaches debounced listeners that route the start button to onClickStart and the
 * header's right image to onClick. It then copies ten string resources into the activity. unbind
 * nulls the view fields, detaches both listeners and finally calls the base unbind, leaving the
 * strings set. The binding holds the target and both clickable views until unbind, and calling
 * unbind twice throws.
 */
package com.evmero.hband.activity.connected.detect;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.HeartDetectView;
import com.evmero.hband.view.HomeCircleView;

public class HeartDetectActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Null after unbind, which marks the bindings as cleared.
     */
    private HeartDetectActivity target;
    /**
     * The start button, kept so unbind can remove its listener.
     */
    private View view2131296788;
    /**
     * The header's right image, kept for the same reason as the start button.
     */
    private View view2131297251;

    public HeartDetectActivity_ViewBinding(HeartDetectActivity activity) {
        // Uses the window's decor view, so the content view must already be set.
        this(activity, activity.getWindow().getDecorView());
    }

    public HeartDetectActivity_ViewBinding(final HeartDetectActivity target, View source) {
        super(target, source);
        this.target = target;
        // A single lookup feeds both the field and the click handler; a missing id or wrong type
        // throws with the quoted description.
        View view = Utils.findRequiredView(source, R.id.detect_start, "field 'mStart' and method 'onClickStart'");
        target.mStart = Utils.castView(view, R.id.detect_start, "field 'mStart'", ImageView.class);
        this.view2131296788 = view;
        // Debouncing ignores a click that comes immediately after another, so quick taps don't
        // toggle the run twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClickStart();
            }
        });
        target.mCenterText = Utils.findRequiredViewAsType(source, R.id.rate_detect_values, "field 'mCenterText'", TextView.class);
        target.mStateText = Utils.findRequiredViewAsType(source, R.id.rate_detect_states, "field 'mStateText'", TextView.class);
        target.heartDetectView = Utils.findRequiredViewAsType(source, R.id.rate_detect_view, "field 'heartDetectView'", HeartDetectView.class);
        target.mCircleView = Utils.findRequiredViewAsType(source, R.id.bpdetect_circleview, "field 'mCircleView'", HomeCircleView.class);
        target.rootview = Utils.findRequiredViewAsType(source, R.id.detect_heart_layout, "field 'rootview'", LinearLayout.class);
        // Bound only for its click method; no activity field receives this view.
        view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
        this.view2131297251 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick();
            }
        });
        // Strings are resolved once at bind time; mWatchisBusy and mDeviceBusy receive the same
        // resource.
        Resources res = source.getContext().getResources();
        target.mStrHeadTitle = res.getString(R.string.head_title_heart_detect);
        target.mNeedConnectBLE = res.getString(R.string.command_ble_disconnect_toast);
        target.mIsReading = res.getString(R.string.command_ble_device_isreading);
        target.mStrClickToStart = res.getString(R.string.heartdetect_clicktostart);
        target.mDetectEnd = res.getString(R.string.heartdetect_detected);
        target.mDetectWearErr = res.getString(R.string.heartdetect_wearerr);
        target.mDetectBLEDisconnect = res.getString(R.string.command_ble_device_disconnect);
        target.mWatchisBusy = res.getString(R.string.watch_is_busy);
        target.mStrDetecting = res.getString(R.string.heartdetect_detecting);
        target.mDeviceBusy = res.getString(R.string.watch_is_busy);
    }

    @Override
    public void unbind() {
        HeartDetectActivity target = this.target;
        // A second unbind lands here, because this.target was already nulled by the first.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mStart = null;
            target.mCenterText = null;
            target.mStateText = null;
            target.heartDetectView = null;
            target.mCircleView = null;
            target.rootview = null;
            // Listeners are detached before the view references are dropped, since each anonymous
            // listener holds target.
            this.view2131296788.setOnClickListener(null);
            this.view2131296788 = null;
            this.view2131297251.setOnClickListener(null);
            this.view2131297251 = null;
            // The base binding is cleared last, after this class's fields.
            super.unbind();
        }
    }
}
