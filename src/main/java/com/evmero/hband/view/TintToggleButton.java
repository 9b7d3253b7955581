/*
 * Image-based on/off switch: setChecked stores the state and swaps the image, showing the plain
 * unchecked drawable or the checked drawable tinted for the current theme, and onToggle flips the
 * state.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.evmero.hband.R;
import com.evmero.hband.util.ImageUtils;
import com.evmero.hband.util.TintImgUtils;

import solid.ren.skinlibrary.utils.SkinResourcesUtils;

public class TintToggleButton extends AppCompatImageView {

    /**
     * Starts false, but the constructors set no image, so nothing shows until setChecked or
     * onToggle is called.
     */
    public boolean isChecked = false;
    /**
     * Public so callers can swap the drawables; a change appears on the next setChecked.
     */
    public int unCheckedRes = R.drawable.myvp_close;
    public int checkedRes = R.drawable.oad_myvp_open_lk;

    public TintToggleButton(Context context) {
        super(context);
    }

    public TintToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onToggle() {
        setChecked(!isChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's spec and always reports 70 × 38 dp; at a density of 2 that is 140 ×
        // 76 px, with fractional pixels truncated.
        int mValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                getResources().getDisplayMetrics());
        int mValueHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 38,
                getResources().getDisplayMetrics());
        setMeasuredDimension(mValue, mValueHeight);
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (!isChecked) {
            setImageDrawable(ContextCompat.getDrawable(getContext(), unCheckedRes));

        } else {
            // When isGreenTheme() is true the checked image is tinted with the skin's
            // app_background colour; otherwise TintImgUtils applies the app theme colour.
            if (TintImgUtils.Companion.getInstance().isGreenTheme()) {
                int color = SkinResourcesUtils.getColor(R.color.app_background);
                ImageUtils.setTintColor(getContext(), this, checkedRes, color);
            } else {
                TintImgUtils.Companion.getInstance().tintAppThemeColor(this, checkedRes);
            }
        }
    }

    public boolean isChecked() {
        return this.isChecked;
    }
}
