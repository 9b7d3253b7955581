/*
 * A text view that always claims focus, so TextView's marquee scrolling runs without it holding
 * real focus, and starts with a transparent background. It also exposes a shared palette of
 * colours as a public static array.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Random;

public class MarqueeText extends AppCompatTextView{
    public static int[] colors = new int[]{Color.parseColor("#000000"), Color.parseColor("#303F9F"), Color.parseColor("#8898e6"), Color.parseColor("#DF0101"), Color.parseColor("#008976"), Color.parseColor("#e57373"), Color.parseColor("#7d74ec"), Color.parseColor("#8099e61e"), Color.parseColor("#1b2c45"), Color.parseColor("#FF8E33"), Color.parseColor("#0F8E93")};

    public MarqueeText(Context context) {
        super(context);
        this.init();
    }

    /**
     * Returning true unconditionally is what lets several marquee views scroll at once, since only
     * one can really hold focus.
     */
    public boolean isFocused() {
        return true;
    }

    public MarqueeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init();
    }

    private void init() {
        new Random();
        // Colour value 0 is fully transparent, so whatever lies behind shows through.
        this.setBackgroundColor(0);
    }
}
