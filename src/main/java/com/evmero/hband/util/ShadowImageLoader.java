/*
 * Loads an image URL through Glide as a Bitmap and hands it to a PaletteImageView after redrawing
 * it with a shadow paint. loadWithShadow starts the request, and the private ShadowTarget receives
 * the decoded bitmap in Glide's callback, runs it through addShadowToBitmap and sets the result on
 * the view. The static helpers on ShadowTarget do the same redraw with a different paint and also
 * accept a BitmapDrawable.
 */
package com.evmero.hband.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dingmouren.paletteimageview.PaletteImageView;

public class ShadowImageLoader  {
    public static void loadWithShadow(Context context, String url,
                                      PaletteImageView imageView) {
        // The target uses CustomTarget's no-argument constructor, so Glide delivers the bitmap at
        // its original size rather than fitted to the view.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ShadowTarget(context, imageView));
    }

    private static class ShadowTarget extends CustomTarget<Bitmap> {

        private final Context context;
        private final PaletteImageView imageView;
             
        public ShadowTarget(Context context, PaletteImageView imageView) {
            this.context = context;
            this.imageView = imageView;
        }
             
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            imageView.setBitmap(addShadowToBitmap(resource));
        }
             
        /**
         * Does nothing, so the view keeps the bitmap last set on it when Glide clears the request.
         */
        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
             
        /**
         * Returns a new ARGB_8888 bitmap of the same width and height, with the source drawn at
         * the origin through a paint whose colour alpha 0x88 (136 of 255) fades it and whose
         * shadow layer has radius 10 and offset 10,10.
         */
        private Bitmap addShadowToBitmap(Bitmap originalBitmap) {
            // Create a bitmap with same dimensions
            Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
                 
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#88000000"));
            paint.setShadowLayer(10, 10, 10, Color.parseColor("#aa000000")); // 阴影模糊半径，X偏移，Y偏移，颜色
                 
            // Draw shadow
            canvas.drawBitmap(originalBitmap, 0, 0, paint);
                 
            return result;
        }

        public static Bitmap addShadowToBitmap(Context context, Bitmap originalBitmap) {
            // Create a bitmap with same dimensions
            Bitmap result = Bitmap.createBitmap(originalBitmap.getWidth(),
                    originalBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
                 
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // Alpha 100 of 255 draws the source at roughly 39 percent opacity.
            paint.setAlpha(100); // 设置透明度 (0-255)
            paint.setShadowLayer(10, 5, 5, Color.BLACK); // 阴影模糊半径，X偏移，Y偏移，颜色

            // Draw shadow
            canvas.drawBitmap(originalBitmap, 0, 0, paint);
                 
            return result;
        }

        public static Bitmap addShadowToDrawable(Context context, Drawable originalDrawable) {
            // Only a BitmapDrawable is accepted; any other Drawable fails this cast with
            // ClassCastException.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) originalDrawable;
            Bitmap originalBitmap = bitmapDrawable.getBitmap();
                 
            return addShadowToBitmap(context, originalBitmap);
        }
    }
}
