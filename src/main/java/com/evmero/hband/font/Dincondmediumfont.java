/*
 * A text view that draws its text in a condensed typeface loaded from the app's bundled font
 * assets.
 */
package com.evmero.hband.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 类名：Dincondmediumfont<p/>
 */
public class Dincondmediumfont extends AppCompatTextView {

    private static final String TAG="Dincondmediumfont";
    public Dincondmediumfont(Context context) {
        super(context);
        init();
    }

    public Dincondmediumfont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Dincondmediumfont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors call this after super, so the typeface is set however the view is
     * created, from code or from XML.
     */
    private final void init() {
        // Skipped in the layout editor preview, where asset loading is not done.
        if (!isInEditMode()) {
            // Each new instance reads the font asset again, because the shown code keeps no shared
            // cached Typeface.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "font/BarlowCondensed-Regular.ttf");
            this.setTypeface(tf);
        }
    }
}
