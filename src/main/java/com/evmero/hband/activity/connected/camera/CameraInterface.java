/*
 * Single shared holder of one android.hardware.Camera session for the photo screen. Callers open a
 * camera with doOpenCamera, which first releases any earlier one, then call doStartPreview with a
 * SurfaceHolder, then doTakePicture while the preview runs. doStopCamera releases the device and
 * is also called by CameraSurfaceView when its surface is destroyed. The fields mCamera,
 * isPreviewing and isTakingPicture carry state between these calls and stop a picture being taken
 * without a preview or twice at once. Only getInstance is synchronized.
 */
package com.evmero.hband.activity.connected.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.orhanobut.logger.Logger;
import com.evmero.hband.util.FileUtilQ;

import java.io.IOException;
import java.util.List;

/**
 * 手机摄像头的打开、预览、拍照、关闭（单例）。拍下的照片存入App的图片目录（FileUtilQ.saveBitmap），
 * 并显示在传入的缩略图上。
 */
public class CameraInterface {
    private static final String TAG = "CameraInterface";

    /**
     * 摄像头打开后回调
     */
    public interface CamOpenOverCallback {
        void cameraHasOpened();
    }

    private static CameraInterface mCameraInterface;

    private Camera mCamera;
    /**
     * -1 until a camera opens. Holds the id used to look up mounting angle and facing when
     * rotating pictures, and is not reset by doStopCamera.
     */
    private int mCameraId = -1;
    private boolean isPreviewing = false;
    private boolean isOpenFlash = false;
    /**
     * Set while takePicture is pending and cleared by the picture callback or by doStopCamera, so
     * a second tap during a capture is ignored.
     */
    private boolean isTakingPicture = false;
    private Camera.PreviewCallback mPreviewCallback;
    /**
     * Context from the last doOpenCamera, used to build FileUtilQ when saving. The singleton keeps
     * it after that call returns.
     */
    private Context mContext;

    private CameraInterface() {
    }

    public static synchronized CameraInterface getInstance() {
        if (mCameraInterface == null) {
            mCameraInterface = new CameraInterface();
        }
        return mCameraInterface;
    }

    /**
     * 打开前置或后置摄像头，打开失败时抛出 RuntimeException
     */
    public void doOpenCamera(CamOpenOverCallback callback, boolean isOpenFront, boolean isOpenFlash, Context context) {
        Logger.t(TAG).i("doOpenCamera front=" + isOpenFront + " flash=" + isOpenFlash);
        mContext = context;
        doStopCamera();
        int facing = isOpenFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Stays 0 when no camera faces the requested way; e.g. a front request on a device with
        // only a back camera opens camera 0.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // Camera.open itself throws a RuntimeException when it cannot connect, and the null check
        // covers a null return.
        mCamera = Camera.open(cameraId);
        if (mCamera == null) {
            throw new RuntimeException("camera " + cameraId + " can not open");
        }
        mCameraId = cameraId;
        this.isOpenFlash = isOpenFlash;
        // The callback runs on the calling thread after mCamera is set, so it can start the
        // preview right away.
        callback.cameraHasOpened();
    }

    public void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        mPreviewCallback = previewCallback;
    }

    /**
     * 开始预览，预览尺寸选与屏幕高宽比最接近的
     */
    public void doStartPreview(SurfaceHolder holder, float previewRate) {
        if (mCamera == null) {
            return;
        }
        // The preview size cannot be changed while a preview runs, so a running preview is stopped
        // first.
        if (isPreviewing) {
            mCamera.stopPreview();
            isPreviewing = false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPictureFormat(android.graphics.ImageFormat.JPEG);
        Camera.Size previewSize = getPropSize(parameters.getSupportedPreviewSizes(), previewRate);
        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        }
        // The picture size uses the same ratio rule as the preview, so photos have the proportions
        // shown on screen.
        Camera.Size pictureSize = getPropSize(parameters.getSupportedPictureSizes(), previewRate);
        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        String flashMode = isOpenFlash ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF;
        // Flash mode is set only if the device lists it. getSupportedFlashModes returns null on
        // devices without a flash, and then isOpenFlash has no effect.
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
        mCamera.setParameters(parameters);
        // Turns the landscape sensor image upright for a portrait screen.
        mCamera.setDisplayOrientation(90);
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Logger.t(TAG).e("setPreviewDisplay:" + e);
        }
        // mPreviewCallback may be null, and then no frames are delivered. setPreviewCallback has
        // to be called before this line to take effect.
        mCamera.setPreviewCallback(mPreviewCallback);
        mCamera.startPreview();
        isPreviewing = true;
    }

    /**
     * 尺寸按 宽/高 与屏幕高宽比最接近的一个（摄像头尺寸是横向的）
     */
    private Camera.Size getPropSize(List<Camera.Size> sizes, float rate) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Camera sizes are landscape, so width/height is compared with the screen's
            // height/width. E.g. with rate 1.777, 1920x1080 differs by about 0.001 and 1280x960 by
            // about 0.44, so 1920x1080 wins. On an equal difference the wider size wins, and the
            // first size always becomes best because any real difference is below Float.MAX_VALUE.
            float diff = Math.abs((float) size.width / size.height - rate);
            if (diff < bestDiff || (diff == bestDiff && best != null && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    public void doStopCamera() {
        if (mCamera != null) {
            // The preview callback is removed before release, so no frame is delivered for a
            // released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            isPreviewing = false;
            // Resetting this lets the next session take pictures even if a capture was pending
            // when the camera closed.
            isTakingPicture = false;
            mCamera.release();
            mCamera = null;
            Logger.t(TAG).i("doStopCamera");
        }
    }

    /**
     * 拍照：照片存到图片目录，并显示到缩略图上，然后继续预览
     */
    public void doTakePicture(final ImageView imageView, final Activity activity) {
        // Ignored unless a camera is open, the preview is running and no capture is pending, since
        // takePicture needs a running preview.
        if (mCamera == null || !isPreviewing || isTakingPicture) {
            Logger.t(TAG).i("doTakePicture ignored, previewing=" + isPreviewing);
            return;
        }
        isTakingPicture = true;
        // The id is captured now so rotation uses the camera that took the shot, even if another
        // camera opens before the callback runs.
        final int cameraId = mCameraId;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                isTakingPicture = false;
                // data holds JPEG bytes, since the picture format was set to JPEG. A failed decode
                // gives null, and nothing is saved or shown.
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    bitmap = rotate(bitmap, cameraId);
                    // The context from doOpenCamera is preferred, and the activity is used only
                    // when none was stored.
                    new FileUtilQ(mContext != null ? mContext : activity).saveBitmap(activity, bitmap);
                    imageView.setImageBitmap(bitmap);
                } else {
                    Logger.t(TAG).e("onPictureTaken: no picture");
                }
                // takePicture leaves the preview stopped, so it is restarted here unless the
                // camera was closed in the meantime.
                if (mCamera != null) {
                    mCamera.startPreview();
                    isPreviewing = true;
                }
            }
        });
    }

    /**
     * 按摄像头安装方向把照片转正，前置摄像头再左右镜像
     */
    private Bitmap rotate(Bitmap bitmap, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        // info.orientation is the sensor mounting angle, one of 0, 90, 180 or 270; e.g. a back
        // camera at 90 turns a 4000x3000 landscape shot into 3000x4000 portrait.
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Mirrors left to right after the rotation, across the rotated image's vertical axis.
            matrix.postScale(-1, 1);
        }
        // With no rotation on a back camera the matrix stays identity, and the decoded bitmap is
        // returned as is without making a copy.
        if (matrix.isIdentity()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
