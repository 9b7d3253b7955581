/*
 * SurfaceView that hands its holder to CameraInterface.doStartPreview for the camera preview. Its
 * holder callbacks only log creation and size changes, but when the surface is destroyed it
 * releases the shared camera. Leaving the screen or losing the surface therefore closes the
 * camera, and it must be opened and previewed again.
 */
package com.evmero.hband.activity.connected.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.orhanobut.logger.Logger;

/**
 * 拍照预览的SurfaceView，CameraInterface 把预览画在它的 SurfaceHolder 上。
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraSurfaceView";
    private final SurfaceHolder mSurfaceHolder;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.setFormat(android.graphics.PixelFormat.TRANSPARENT);
        mSurfaceHolder.addCallback(this);
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.t(TAG).i("surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.t(TAG).i("surfaceChanged " + width + "x" + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.t(TAG).i("surfaceDestroyed");
        CameraInterface.getInstance().doStopCamera();
    }
}
