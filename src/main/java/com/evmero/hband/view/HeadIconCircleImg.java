/*
 * Image view that paints its drawable as a centre-cropped circle and strokes a ring over it, white
 * and 2dp by default. onDraw turns the drawable into a bitmap, scales it through a shader matrix
 * to cover the view, fills a circle with it, then strokes the border; super.onDraw is not called,
 * so this replaces the normal image drawing.
 */
package com.evmero.hband.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形头像：把图片按中心裁成圆形，外面画一圈边框
 */
public class HeadIconCircleImg extends AppCompatImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    /**
     * Circles are pulled in by half this width so the stroked ring stays inside the view.
     */
    private float mBorderWidth;

    public HeadIconCircleImg(Context context) {
        this(context, null);
    }

    public HeadIconCircleImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderWidth = 2 * context.getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setColor(Color.WHITE);
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
        invalidate();
    }

    private Bitmap getBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap; any other drawable is rasterised into a new
        // bitmap on each draw.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Uses the intrinsic size when positive, else the view size, never below 1 px.
        int w = Math.max(1, drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        float radius = Math.min(w, h) / 2f;
        if (drawable != null && w > 0 && h > 0) {
            Bitmap bitmap = getBitmap(drawable);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // 按短边铺满圆并居中
            float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
            mMatrix.setScale(scale, scale);
            mMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(mMatrix);
            mBitmapPaint.setShader(shader);
            canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth / 2, mBitmapPaint);
        }
        // The ring is drawn even when there is no drawable or the view has no size.
        canvas.drawCircle(w / 2f, h / 2f, radius - mBorderWidth / 2, mBorderPaint);
    }
}
