package com.evmero.hband.activity.connected.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.View;

import com.evmero.hband.activity.BandLink;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.util.FileUtilQ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Remote camera: the band's shutter frame (0xB6) takes a photo; the photo list shows it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CameraActivityTest {

    @Test
    public void bandShutterTakesPhotoShownInPictures() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        BandLink link = BandLink.start();
        try {
            link.connect();
            int before = new FileUtilQ(link.app).addImageUrl().size();

            CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().visible().get();
            // the screen asks the band to open its camera, opens the phone's after 800 ms and shows
            // the thumbnail 500 ms after that
            shadowOf(android.os.Looper.getMainLooper()).idleFor(1300, TimeUnit.MILLISECONDS);
            assertEquals(View.VISIBLE, activity.mImageView.getVisibility());
            // the phone's shutter lies on screen with the preview, which the screen sizes to the whole display
            int[] at = new int[2];
            activity.mShutterBtn.getLocationInWindow(at);
            assertTrue(activity.mShutterBtn.isShown() && at[1] + activity.mShutterBtn.getHeight() <= activity.getWindow().getDecorView().getHeight());

            // the wearer presses the band: its shutter takes the photo
            link.band.pressButton();
            link.await(() -> new FileUtilQ(link.app).addImageUrl().size() == before + 1);

            activity.mImageView.performClick();
            ScreenTestSupport.idle();
            ShowPictureActivity pictures = ScreenTestSupport.follow(activity, ShowPictureActivity.class);
            assertEquals(before + 1, pictures.mGridView.getAdapter().getCount());
            assertEquals(View.GONE, pictures.mEmptyTv.getVisibility());
        } finally {
            link.destroy();
        }
    }

    @Test
    public void screenLeftWithinHalfASecondOfOpeningLeavesThePhonesCameraShut() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup().visible();
        // the home key before the phone's camera opens
        controller.pause().stop();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(2000, TimeUnit.MILLISECONDS);
        // the thumbnail shows only once the camera has opened
        assertEquals(View.INVISIBLE, controller.get().mImageView.getVisibility());
    }
}
