/* Stand-in for PaletteImageView (com.dingmouren.paletteimageview): only the members the app calls, written for this project. */
package com.dingmouren.paletteimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows a bitmap scaled into the view with a soft shadow in the bitmap's average colour.
 */
public class PaletteImageView extends View {
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF mRect = new RectF();
    private final float mPadding;
    private Bitmap mBitmap;
    private int mMainColor = Color.GRAY;

    public PaletteImageView(Context context) {
        this(context, null);
    }

    public PaletteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPadding = 8 * context.getResources().getDisplayMetrics().density;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // The main colour here is the mean of sampled pixels; the library takes it from a swatch
        // found by Android's Palette class, so the two can differ.
        mMainColor = bitmap == null ? Color.GRAY : averageColor(bitmap);
        mShadowPaint.setColor(mMainColor);
        mShadowPaint.setShadowLayer(mPadding / 2, 0, mPadding / 4, mMainColor);
        invalidate();
    }

    /**
     * Average colour over a grid of up to 20 x 20 sampled pixels.
     */
    private static int averageColor(Bitmap bitmap) {
        long r = 0, g = 0, b = 0, n = 0;
        int stepX = Math.max(1, bitmap.getWidth() / 20);
        int stepY = Math.max(1, bitmap.getHeight() / 20);
        for (int x = 0; x < bitmap.getWidth(); x += stepX) {
            for (int y = 0; y < bitmap.getHeight(); y += stepY) {
                int c = bitmap.getPixel(x, y);
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
                n++;
            }
        }
        if (n == 0) {
            return Color.GRAY;
        }
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    public int getMainColor() {
        return mMainColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        mRect.set(mPadding, mPadding, getWidth() - mPadding, getHeight() - mPadding);
        canvas.drawRect(mRect, mShadowPaint);
        canvas.drawBitmap(mBitmap, null, mRect, mBitmapPaint);
    }
}
