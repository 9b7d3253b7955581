/*
 * Connects a CustomHomeSettingActivity to its view tree. After the base-class binding, it finds
 * the head layout, attaches a click listener to the right header image that calls onClickSave, and
 * fills the activity's string fields from resources. unbind undoes the view work in reverse and
 * throws if it is called a second time.
 */
package com.evmero.hband.activity.account;

import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;

public class CustomHomeSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
    private CustomHomeSettingActivity target;

    /**
     * Kept so unbind can detach the click listener that holds a reference to the activity.
     */
    private View view2131297251;


    public CustomHomeSettingActivity_ViewBinding(CustomHomeSettingActivity activity) {
        // The window's decor view is used as the root, so every view in the activity's content can
        // be found by id.
        this(activity, activity.getWindow().getDecorView());
    }

    public CustomHomeSettingActivity_ViewBinding(final CustomHomeSettingActivity target, View source) {
        // The base binding runs first, so its fields are set before this class binds its own.
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if head_layout is missing or has another type, and the
        // message names the field.
        target.mHomeLayout = Utils.findRequiredViewAsType(source, R.id.head_layout, "field 'mHomeLayout'", RelativeLayout.class);

        View view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClickSave'");
        view2131297251 = view;
        // A DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself,
        // so a quick double tap does not save twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSave();
            }
        });

        Resources res = source.getContext().getResources();
        target.mStrManager = res.getString(R.string.ai_module_manager);
        target.mStrShowFunction = res.getString(R.string.ai_show_function);
        target.mStrMoreFunction = res.getString(R.string.ai_more_function);
        target.mStrBP = res.getString(R.string.head_title_history_bp);
        target.mStrHeart = res.getString(R.string.head_title_history_heart);
        target.mStrSleep = res.getString(R.string.head_title_history_sleep);
        target.mStrSpo2h = res.getString(R.string.alalysis_tilte_item_spo2h);
        target.mStrWomen = res.getString(R.string.fgm_women_str);
        target.mStrSport = res.getString(R.string.head_title_history_sport);
        target.mStrTempture = res.getString(R.string.ai_temperature);
        target.mStrBloodGlucose = res. getString(R.string.ai_blood_glucose);
        target.mStrBloodComposition = res.getString(R.string.ai_blood_components);
        target.mStrBodyComponent = res. getString(R.string.ai_body_composition);
        target.mStrSave = res.getString(R.string.ai_save_success);

    }

    @Override
    public void unbind() {
        // The target is cleared before anything else, so a second call reaches the exception
        // instead of unbinding twice.
        CustomHomeSettingActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHomeLayout = null;

        // Removing the listener drops the listener's reference to the activity. The string fields
        // are left as they are.
        view2131297251.setOnClickListener(null);
        view2131297251 = null;

        super.unbind();
    }
}
