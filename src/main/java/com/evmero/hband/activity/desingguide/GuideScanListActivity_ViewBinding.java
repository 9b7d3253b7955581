/*
 * Binds GuideScanListActivity's list, GIF, wave and button views, wires two click handlers and
 * loads its display strings from resources. The two-argument constructor does every lookup under
 * the given source view. The scan button calls confirm, and the head_img_right_tv view calls skip.
 * Both clickable views are also kept here so unbind can detach their listeners after clearing the
 * activity's fields.
 */
package com.evmero.hband.activity.desingguide;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.WaveView;

import pl.droidsonroids.gif.GifImageView;

public class GuideScanListActivity_ViewBinding extends BaseActivity_ViewBinding {
    private GuideScanListActivity target;

    private View scanView;
    private View helperView;

    public GuideScanListActivity_ViewBinding(GuideScanListActivity target) {
        // Uses the window's decor view as the search root when no source view is given.
        this(target, target.getWindow().getDecorView());
    }

    public GuideScanListActivity_ViewBinding(final GuideScanListActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mListView = Utils.findRequiredViewAsType(source, R.id.lay_listview, "field 'mListView'", ListView.class);
        target.mGifImageView = Utils.findRequiredViewAsType(source, R.id.scanlist_gifview, "field 'mGifImageView'", GifImageView.class);
        // The description names both the field and the click method, so a missing id reports both
        // in one message.
        View view = Utils.findRequiredView(source, R.id.scanlist_scan, "field 'mButton' and method 'confirm'");
        target.mButton = Utils.castView(view, R.id.scanlist_scan, "field 'mButton'", Button.class);
        this.scanView = view;
        // DebouncingOnClickListener ignores clicks until it re-enables on the main looper, so a
        // quick double tap starts confirm only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
        target.mGifLayout = Utils.findRequiredViewAsType(source, R.id.lay_gifView, "field 'mGifLayout'", LinearLayout.class);
        target.wv = Utils.findRequiredViewAsType(source, R.id.wv, "field 'wv'", WaveView.class);
        // The head_img_right_tv view is bound as baseHelperTv and triggers skip.
        view = Utils.findRequiredView(source, R.id.head_img_right_tv, "field 'baseHelperTv' and method 'skip'");
        target.baseHelperTv = Utils.castView(view, R.id.head_img_right_tv, "field 'baseHelperTv'", TextView.class);
        this.helperView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.skip();
            }
        });

        // Strings are read once at bind time from the source view's resources, so they keep the
        // language active then until the activity is bound again.
        Resources res = source.getContext().getResources();
        target.mStrHeadTitle = res.getString(R.string.head_title_bleconnect);
        target.skipStr = res.getString(R.string.women_status_skip);
        target.mStrOpenGps = res.getString(R.string.open_gps);
        target.mStrOpenLocatinPermission = res.getString(R.string.open_location);
        target.mStrOpen = res.getString(R.string.notify_comfirm);
        target.mStrCancel = res.getString(R.string.cancel);
        target.exitApp = res.getString(R.string.exit_app);
        target.mCannotFindServer = res.getString(R.string.blescan_help_4_title);
    }

    @Override
    public void unbind() {
        GuideScanListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mListView = null;
        target.mGifImageView = null;
        target.mButton = null;
        target.mGifLayout = null;
        target.wv = null;
        target.baseHelperTv = null;

        // The anonymous listeners capture the activity, so they are removed from the kept views
        // before those references are dropped.
        scanView.setOnClickListener(null);
        scanView = null;
        helperView.setOnClickListener(null);
        helperView = null;

        super.unbind();
    }
}
