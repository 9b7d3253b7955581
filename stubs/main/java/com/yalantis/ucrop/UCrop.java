/* Stand-in for the uCrop fork (com.yalantis.ucrop) used with PictureSelector: only the members the app calls, written for this project. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crops a picture without a crop screen: start loads the source (through the image engine when the
 * options ask for a custom loader, else by decoding it), cuts the largest centred part with the
 * wanted aspect ratio, scales it down to the maximum result size, writes it as JPEG to the
 * destination (in the output folder when one is set) and hands the result to the fragment's
 * onActivityResult under the request code, with the output Uri, size and ratio under the keys the
 * picture selector reads.
 */
public class UCrop {
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = "com.yalantis.ucrop.CropAspectRatio";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    public static final int RESULT_ERROR = 96;

    private final Uri mSource;
    private final Uri mDestination;
    private final ArrayList<String> mDataSource;
    private Options mOptions = new Options();
    private UCropImageEngine mImageEngine;

    private UCrop(Uri source, Uri destination, ArrayList<String> dataSource) {
        mSource = source;
        mDestination = destination;
        mDataSource = dataSource;
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination, dataSource);
    }

    public UCrop withOptions(Options options) {
        mOptions = options;
        return this;
    }

    public void setImageEngine(UCropImageEngine engine) {
        mImageEngine = engine;
    }

    /**
     * Unlike uCrop, which starts its crop activity through the fragment's startActivityForResult,
     * this stub shows no screen and calls the fragment's onActivityResult itself, posted to the
     * main thread, so the result comes with no user input and is only ever RESULT_OK or
     * RESULT_ERROR.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        Handler main = new Handler(Looper.getMainLooper());
        if (mOptions.useCustomLoaderBitmap && mImageEngine != null) {
            mImageEngine.loadImage(context, mSource, mOptions.maxSizeX > 0 ? mOptions.maxSizeX * 4 : 2048,
                    mOptions.maxSizeY > 0 ? mOptions.maxSizeY * 4 : 2048,
                    bitmap -> main.post(() -> deliver(context, fragment, requestCode, bitmap)));
        } else {
            Bitmap bitmap = null;
            // Without the engine, the whole source is decoded at full size on the calling thread,
            // with no sampling down to the maximum result size as uCrop's own loading does.
            try (InputStream in = context.getContentResolver().openInputStream(mSource)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap source = bitmap;
            main.post(() -> deliver(context, fragment, requestCode, source));
        }
    }

    private void deliver(Context context, Fragment fragment, int requestCode, Bitmap bitmap) {
        Intent data = new Intent();
        if (bitmap == null) {
            data.putExtra(EXTRA_ERROR, new IllegalStateException("Cannot load " + mSource));
            fragment.onActivityResult(requestCode, RESULT_ERROR, data);
            return;
        }
        Bitmap cropped = crop(bitmap);
        Uri output = getOutputUri(context);
        try (OutputStream out = context.getContentResolver().openOutputStream(output)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, mOptions.compressQuality, out);
        } catch (Exception e) {
            data.putExtra(EXTRA_ERROR, e);
            fragment.onActivityResult(requestCode, RESULT_ERROR, data);
            return;
        }
        // Only the Uri, size and ratio are returned; uCrop also returns the crop offsets
        // (EXTRA_OUTPUT_OFFSET_X and EXTRA_OUTPUT_OFFSET_Y), which are absent from this result.
        data.putExtra(EXTRA_OUTPUT_URI, output);
        data.putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, cropped.getWidth());
        data.putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, cropped.getHeight());
        data.putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO, (float) cropped.getWidth() / cropped.getHeight());
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
    }

    private Uri getOutputUri(Context context) {
        if (mOptions.cropOutputPathDir != null && mDestination != null && mDestination.getLastPathSegment() != null) {
            File dir = new File(mOptions.cropOutputPathDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return Uri.fromFile(new File(dir, mDestination.getLastPathSegment()));
        }
        if (mDestination != null) {
            return mDestination;
        }
        return Uri.fromFile(new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
    }

    /**
     * The largest centred part with the wanted ratio, scaled down to the maximum result size.
     */
    Bitmap crop(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cropW = w;
        int cropH = h;
        if (mOptions.aspectRatioX > 0 && mOptions.aspectRatioY > 0) {
            float ratio = mOptions.aspectRatioX / mOptions.aspectRatioY;
            if ((float) w / h > ratio) {
                cropW = Math.max(1, Math.round(h * ratio));
            } else {
                cropH = Math.max(1, Math.round(w / ratio));
            }
        }
        Bitmap result = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
        if (mOptions.maxSizeX > 0 && mOptions.maxSizeY > 0 && (cropW > mOptions.maxSizeX || cropH > mOptions.maxSizeY)) {
            float scale = Math.min((float) mOptions.maxSizeX / cropW, (float) mOptions.maxSizeY / cropH);
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(cropW * scale)), Math.max(1, Math.round(cropH * scale)), true);
        }
        return result;
    }

    /**
     * Crop settings. Those that shape a crop screen are kept for its look; the ratio, result size,
     * output folder and loader choice shape the result.
     */
    public static class Options {
        private final Bundle mOptionBundle = new Bundle();
        float aspectRatioX;
        float aspectRatioY;
        int maxSizeX;
        int maxSizeY;
        int compressQuality = 90;
        String cropOutputPathDir;
        boolean useCustomLoaderBitmap;

        public Bundle getOptionBundle() {
            return mOptionBundle;
        }

        public void setHideBottomControls(boolean hide) {
            mOptionBundle.putBoolean("HideBottomControls", hide);
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
            mOptionBundle.putBoolean("FreeStyleCrop", enabled);
        }

        public void setShowCropFrame(boolean show) {
            mOptionBundle.putBoolean("ShowCropFrame", show);
        }

        public void setShowCropGrid(boolean show) {
            mOptionBundle.putBoolean("ShowCropGrid", show);
        }

        public void setCircleDimmedLayer(boolean isCircle) {
            mOptionBundle.putBoolean("CircleDimmedLayer", isCircle);
        }

        public void withAspectRatio(float x, float y) {
            aspectRatioX = x;
            aspectRatioY = y;
        }

        public void withMaxResultSize(int width, int height) {
            maxSizeX = width;
            maxSizeY = height;
        }

        public void isCropDragSmoothToCenter(boolean smooth) {
            mOptionBundle.putBoolean("CropDragSmoothToCenter", smooth);
        }

        public void setCropOutputPathDir(String dir) {
            cropOutputPathDir = dir;
        }

        public void isUseCustomLoaderBitmap(boolean custom) {
            useCustomLoaderBitmap = custom;
        }

        public void setSkipCropMimeType(String... mimeTypes) {
            mOptionBundle.putStringArray("SkipCropMimeType", mimeTypes);
        }

        public void isForbidCropGifWebp(boolean forbid) {
            mOptionBundle.putBoolean("ForbidCropGifWebp", forbid);
        }

        public void isForbidSkipMultipleCrop(boolean forbid) {
            mOptionBundle.putBoolean("ForbidSkipMultipleCrop", forbid);
        }

        public void setMaxScaleMultiplier(float multiplier) {
            mOptionBundle.putFloat("MaxScaleMultiplier", multiplier);
        }

        public void isDarkStatusBarBlack(boolean dark) {
            mOptionBundle.putBoolean("DarkStatusBarBlack", dark);
        }

        public void setStatusBarColor(int color) {
            mOptionBundle.putInt("StatusBarColor", color);
        }

        public void setToolbarColor(int color) {
            mOptionBundle.putInt("ToolbarColor", color);
        }

        public void setToolbarWidgetColor(int color) {
            mOptionBundle.putInt("ToolbarWidgetColor", color);
        }
    }
}
