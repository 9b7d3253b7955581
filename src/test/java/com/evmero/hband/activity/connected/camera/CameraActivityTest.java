package com.evmero.hband.activity.connected.camera;

import static org.junit.Assert.assertEquals;

import android.hardware.Camera;
import android.os.SystemClock;
import android.view.View;

import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.connected.BandFrames;
import com.evmero.hband.util.FileUtilQ;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        BandFrames band = new BandFrames().connected();
        int before = new FileUtilQ(band.context).addImageUrl().size();

        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().visible().get();
        // the screen asks the band to open its camera, opens the phone's after 800 ms and shows
        // the thumbnail 500 ms after that
        assertEquals(1, band.last(0xB6)[1]);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1300, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.mImageView.getVisibility());

        // the band's shutter: status 1, direction 2 (take photo)
        band.answer("take_photo_oprate", new byte[]{(byte) 0xB6, 1, 2});
        assertEquals(before + 1, new FileUtilQ(band.context).addImageUrl().size());

        activity.mImageView.performClick();
        BandFrames.idle();
        ShowPictureActivity pictures = ScreenTestSupport.follow(activity, ShowPictureActivity.class);
        assertEquals(before + 1, pictures.mGridView.getAdapter().getCount());
        assertEquals(View.GONE, pictures.mEmptyTv.getVisibility());
    }
}
