/*
 * Wires a MusicActivityDemo to its layout. The constructor looks up four EditText fields and four
 * playback views in the source view, attaches debounced click listeners that call playMusic,
 * pauseMusic, nextMusic and preMusic on the activity, and loads two command result strings from
 * resources. The four view fields keep the clickable views so that unbind can detach their
 * listeners. unbind clears the activity's view fields, removes the listeners, then runs the
 * BaseActivity_ViewBinding unbind.
 */
package com.evmero.hband.activity.music;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class MusicActivityDemo_ViewBinding extends BaseActivity_ViewBinding {
    private MusicActivityDemo target;

    private View view7f0906f4;

    private View view7f0906f3;

    private View view7f0906f2;

    private View view7f0906f5;

    /**
     * Uses the window's decor view as the root, so every id is searched across the whole window.
     */
    @UiThread
    public MusicActivityDemo_ViewBinding(MusicActivityDemo target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MusicActivityDemo_ViewBinding(final MusicActivityDemo target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Butterknife's findRequired lookups throw if an id is missing, and the quoted text names
        // the field or method in that error.
        target.mEditAblum = Utils.findRequiredViewAsType(source, R.id.music_ablum, "field 'mEditAblum'", EditText.class);
        target.mEditName = Utils.findRequiredViewAsType(source, R.id.music_name, "field 'mEditName'", EditText.class);
        target.mEditSingleName = Utils.findRequiredViewAsType(source, R.id.music_singlename, "field 'mEditSingleName'", EditText.class);
        target.mEditVoiceLevel = Utils.findRequiredViewAsType(source, R.id.music_voice_level, "field 'mEditVoiceLevel'", EditText.class);
        view = Utils.findRequiredView(source, R.id.music_playstatus_play, "method 'playMusic'");
        view7f0906f4 = view;
        // The debouncing listener keeps a burst of rapid taps from each sending a command.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playMusic();
            }
        });
        view = Utils.findRequiredView(source, R.id.music_playstatus_pause, "method 'pauseMusic'");
        view7f0906f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.pauseMusic();
            }
        });
        view = Utils.findRequiredView(source, R.id.music_playstatus_next, "method 'nextMusic'");
        view7f0906f2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextMusic();
            }
        });
        view = Utils.findRequiredView(source, R.id.music_playstatus_pre, "method 'preMusic'");
        view7f0906f5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.preMusic();
            }
        });

        // Both strings come from the source view's context, so they follow that context's
        // resources and locale.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mSettingFail = res.getString(R.string.command_setting_fail);
    target.mSettingSuccess = res.getString(R.string.command_setting_success);
    }

    @Override
    public void unbind() {
        MusicActivityDemo target = this.target;
        // target is nulled on the first call, so a second unbind fails here instead of clearing
        // state twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditAblum = null;
        target.mEditName = null;
        target.mEditSingleName = null;
        target.mEditVoiceLevel = null;

        // Each listener is removed before its view reference is dropped, so the view no longer
        // holds a listener that points back at the activity.
        view7f0906f4.setOnClickListener(null);
        view7f0906f4 = null;
        view7f0906f3.setOnClickListener(null);
        view7f0906f3 = null;
        view7f0906f2.setOnClickListener(null);
        view7f0906f2 = null;
        view7f0906f5.setOnClickListener(null);
        view7f0906f5 = null;

        super.unbind();
    }
}
