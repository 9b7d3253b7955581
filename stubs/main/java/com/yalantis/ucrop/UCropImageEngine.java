/* Stand-in for the uCrop fork (com.yalantis.ucrop) used with PictureSelector: only the members the app calls, written for this project. */
package com.yalantis.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Image loading handed to the crop: a preview into a view, and a bitmap of the source at most
 * maxWidth x maxHeight.
 */
public interface UCropImageEngine {

    interface OnCallbackListener<T> {
        void onCall(T data);
    }

    void loadImage(Context context, String url, ImageView imageView);

    void loadImage(Context context, Uri url, int maxWidth, int maxHeight, OnCallbackListener<Bitmap> call);
}
