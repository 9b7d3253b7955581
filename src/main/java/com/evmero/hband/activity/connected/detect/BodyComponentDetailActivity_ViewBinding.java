/*
 * Binds BodyComponentDetailActivity's view fields and its share handler after the base binding,
 * and undoes this on unbind. The constructor finds each required id in the source tree and casts
 * it to the field's type; only the right header image gets a listener, which forwards taps to
 * onClick. unbind nulls every bound field, detaches that listener and then calls the base unbind,
 * and a second call throws IllegalStateException.
 */
package com.evmero.hband.activity.connected.detect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evmero.hband.R;
import com.evmero.hband.activity.BaseActivity_ViewBinding;
import com.evmero.hband.view.BodyComponentView;

public class BodyComponentDetailActivity_ViewBinding extends BaseActivity_ViewBinding {

    /**
     * Activity being bound; null after unbind, which is how a repeated unbind is detected.
     */
    private BodyComponentDetailActivity target;

    /**
     * Kept only so unbind can remove its click listener; the activity holds no field for this
     * view.
     */
    private View headImgRightView;

    public BodyComponentDetailActivity_ViewBinding(BodyComponentDetailActivity target) {
        // Binding against the window's decor view searches the whole window for each id.
        this(target, target.getWindow().getDecorView());
    }

    public BodyComponentDetailActivity_ViewBinding(final BodyComponentDetailActivity target, View source) {
        // The base binding runs first, so the base activity's views are bound before these fields.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, naming
        // the field from the description string.
        target.bcvBMI = Utils.findRequiredViewAsType(source, R.id.bcvBMI, "field 'bcvBMI'", BodyComponentView.class);
        target.bcvBodyFat = Utils.findRequiredViewAsType(source, R.id.bcvBodyFat, "field 'bcvBodyFat'", BodyComponentView.class);
        target.bcvFFM = Utils.findRequiredViewAsType(source, R.id.bcvFFM, "field 'bcvFFM'", BodyComponentView.class);
        target.bcvMuscle = Utils.findRequiredViewAsType(source, R.id.bcvMuscle, "field 'bcvMuscle'", BodyComponentView.class);
        target.bcvSubcutaneousFat = Utils.findRequiredViewAsType(source, R.id.bcvSubcutaneousFat, "field 'bcvSubcutaneousFat'", BodyComponentView.class);
        target.bcvWaterContent = Utils.findRequiredViewAsType(source, R.id.bcvWaterContent, "field 'bcvWaterContent'", BodyComponentView.class);
        target.bcvSkeletalMuscleRate = Utils.findRequiredViewAsType(source, R.id.bcvSkeletalMuscleRate, "field 'bcvSkeletalMuscleRate'", BodyComponentView.class);
        target.bcvBoneMass = Utils.findRequiredViewAsType(source, R.id.bcvBoneMass, "field 'bcvBoneMass'", BodyComponentView.class);
        target.bcvProteinMass = Utils.findRequiredViewAsType(source, R.id.bcvProteinMass, "field 'bcvProteinMass'", BodyComponentView.class);
        target.bcvBasalMetabolicRate = Utils.findRequiredViewAsType(source, R.id.bcvBasalMetabolicRate, "field 'bcvBasalMetabolicRate'", BodyComponentView.class);
        target.tvBasicMetabolismValue = Utils.findRequiredViewAsType(source, R.id.tvBasicMetabolismValue, "field 'tvBasicMetabolismValue'", TextView.class);
        target.tvBoneMassValue = Utils.findRequiredViewAsType(source, R.id.tvBoneMassValue, "field 'tvBoneMassValue'", TextView.class);
        target.tvWaterContentValue = Utils.findRequiredViewAsType(source, R.id.tvWaterContentValue, "field 'tvWaterContentValue'", TextView.class);
        target.tvProteinValue = Utils.findRequiredViewAsType(source, R.id.tvProteinValue, "field 'tvProteinValue'", TextView.class);
        target.tvFatValue = Utils.findRequiredViewAsType(source, R.id.tvFatValue, "field 'tvFatValue'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
        target.tvBodyWS = Utils.findRequiredViewAsType(source, R.id.tvBodyWS, "field 'tvBodyWS'", TextView.class);
        target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tvHeight, "field 'tvHeight'", TextView.class);
        target.ivHuman = Utils.findRequiredViewAsType(source, R.id.ivHuman, "field 'ivHuman'", ImageView.class);
        // Bound as a plain View with no cast, because it is only captured into a bitmap for
        // sharing.
        target.headLayout = Utils.findRequiredView(source, R.id.clHeader, "field 'headLayout'");
        target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nsvBodyComposition, "field 'nestedScrollView'", NestedScrollView.class);
        view = Utils.findRequiredView(source, R.id.head_img_right, "method 'onClick'");
        headImgRightView = view;
        // ButterKnife's debouncing listener filters rapid repeat taps; the activity also applies
        // its own two-second gap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // A local copy lets the fields be cleared after this.target is set to null.
        BodyComponentDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.bcvBMI = null;
        target.bcvBodyFat = null;
        target.bcvFFM = null;
        target.bcvMuscle = null;
        target.bcvSubcutaneousFat = null;
        target.bcvWaterContent = null;
        target.bcvSkeletalMuscleRate = null;
        target.bcvBoneMass = null;
        target.bcvProteinMass = null;
        target.bcvBasalMetabolicRate = null;
        target.tvBasicMetabolismValue = null;
        target.tvBoneMassValue = null;
        target.tvWaterContentValue = null;
        target.tvProteinValue = null;
        target.tvFatValue = null;
        target.tvTime = null;
        target.tvBodyWS = null;
        target.tvHeight = null;
        target.ivHuman = null;
        target.headLayout = null;
        target.nestedScrollView = null;

        // Removing the listener drops the anonymous class's reference to the activity.
        headImgRightView.setOnClickListener(null);
        headImgRightView = null;

        // The base unbind runs last, after this screen's own bindings are cleared.
        super.unbind();
    }
}
