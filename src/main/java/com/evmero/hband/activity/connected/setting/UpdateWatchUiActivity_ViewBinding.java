/*
 * Connects an UpdateWatchUiActivity to its inflated layout. It finds each required view by id and
 * stores it in the activity's fields, and it attaches debounced click handlers that call onLoadBut
 * and finishActivity. It also copies localized strings into the activity's string fields. The
 * constructor has to run before the activity touches these fields. unbind reverses the view part
 * once, and a second call throws.
 */
package com.evmero.hband.activity.connected.setting;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class UpdateWatchUiActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Holds the bound activity so unbind can clear it; null means the bindings were already
     * cleared.
     */
    private UpdateWatchUiActivity target;

    /**
     * Kept only so unbind can detach the click listeners; view2 has no matching field on the
     * activity.
     */
    private View view1;
    private View view2;

    public UpdateWatchUiActivity_ViewBinding(UpdateWatchUiActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public UpdateWatchUiActivity_ViewBinding(final UpdateWatchUiActivity target, View source) {
        // The base binding binds the shared BaseActivity views before this class binds its own.
        super(target, source);

        this.target = target;

        target.mLoadStateTv = Utils.findRequiredViewAsType(source, R.id.update_ui_load_state, "field 'mLoadStateTv'", TextView.class);
        target.mAnimationImg = Utils.findRequiredViewAsType(source, R.id.update_ui_animationimg, "field 'mAnimationImg'", ImageView.class);
        // The view is looked up untyped and cast afterwards because it serves as both a field and
        // a click target; the description text appears in the error thrown when the id is missing.
        view1 = Utils.findRequiredView(source, R.id.update_ui_load_but, "field 'mLoadBut' and method 'onLoadBut'");
        target.mLoadBut = Utils.castView(view1, R.id.update_ui_load_but, "field 'mLoadBut'", Button.class);
        // ButterKnife's debouncing listener collapses rapid repeated taps, so onLoadBut is not
        // entered several times from one burst of clicks.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLoadBut();
            }
        });

        target.mRelativeLoadPic = Utils.findRequiredViewAsType(source, R.id.update_ui_loadpic, "field 'mRelativeLoadPic'", ConstraintLayout.class);
        target.mPreImgGridView = Utils.findRequiredViewAsType(source, R.id.update_ui_gridview, "field 'mPreImgGridView'", GridView.class);
        // Bound for its click only; the activity never receives a reference to this view.
        view2 = Utils.findRequiredView(source, R.id.update_ui_loadback, "method 'finishActivity'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finishActivity();
            }
        });

        // Strings come from the source view's context, so they follow that context's locale and
        // configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mStrWatchUILoading = res.getString(R.string.ai_ui_loading);
        target.mStrWatchUILoadFail = res.getString(R.string.ai_ui_loadfail);
        target.mStrSurplusTime = res.getString(R.string.ai_ui_time_surplus);
        target.mStrStartUpload = res.getString(R.string.oad_button);
        target.mStrNotFinishUpload = res.getString(R.string.ai_ui_not_finish);
        target.mStrUploadSuccess = res.getString(R.string.command_setting_success);
        target.mStrUploadFail = res.getString(R.string.command_setting_fail);
        target.mStrFillTooLarge = res.getString(R.string.ai_ui_file_tolarge);
        target.mStrMinute = res.getString(R.string.count_down_minute);
        target.mStrSecond = res.getString(R.string.count_down_seconds);

        target.mStrNetWork = res.getString(R.string.command_network_err);
        target.isNotConnected = res.getString(R.string.command_ble_disconnect_toast);
        target.isLowBattery1 = res.getString(R.string.ai_ui_low_battery_remind_1);
        target.isLowBattery2 = res.getString(R.string.ai_ui_low_battery_remind_2);

    }

    @Override
    public void unbind() {
        // The local copy lets the field be nulled first while the activity is still reachable for
        // clearing.
        UpdateWatchUiActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mLoadStateTv = null;
        target.mAnimationImg = null;
        target.mLoadBut = null;
        target.mRelativeLoadPic = null;
        target.mPreImgGridView = null;

        // Removing the listeners matters because each anonymous listener captures target and would
        // keep the activity reachable from the views.
        view1.setOnClickListener(null);
        view1 = null;
        view2.setOnClickListener(null);
        view2 = null;

        // The base class unbinds last, after this subclass has released its own references.
        super.unbind();
    }
}
