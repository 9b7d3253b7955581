/*
 * Signs a new account in, allows location, and starts a phone GPS workout from MainActivity's
 * Fitness tab. It then sets three Play services fixes and checks the stored LocationPoint rows and
 * their distances. A downward drag on the handle, done, and confirming the dialog save a Travel
 * through TravelDao, and the test waits until the server holds one gps record for the account that
 * names the trip.
 */
package com.evmero.hband.activity.gps;

import static com.evmero.hband.activity.ScreenTestSupport.await;
import static com.evmero.hband.activity.ScreenTestSupport.confirmLatestDialog;
import static com.evmero.hband.activity.ScreenTestSupport.follow;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static com.evmero.hband.activity.ScreenTestSupport.newAccount;
import static com.evmero.hband.httputil.ServerTestSupport.registerAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentTabHost;

import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.MainActivity;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.gps.sql.TravelDao;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.Travel;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.standin.PlayServicesStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/**
 * Phone GPS workout from the Fitness tab: with location allowed, the fixes Play services deliver
 * while the workout runs (the phone moved three times) are stored as the trip's points; done and
 * save store the trip with its totals and upload it to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {

    @Test
    public void recordedTripIsSavedAndUploaded() throws Exception {
        // The server is started first so that registration, login and the final gps upload all
        // reach it.
        HttpServerStandIn server = ScreenTestSupport.server();
        String account = newAccount();
        registerAndLogin(account, "abc12345");
        // Both location permissions are granted before MainActivity is built, so the workout can
        // start without a permission request.
        shadowOf((Application) ScreenTestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Consumes every activity MainActivity starts on launch, so the next started activity that
        // follow reads comes from the GPS button.
        while (shadowOf(main).getNextStartedActivity() != null) {
            idle();
        }
        // the Fitness tab's GPS workout
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        idle();
        main.findViewById(R.id.fragment_viewgroup_start_gps).performClick();
        idle();
        GoogleMapActivity activity = follow(main, GoogleMapActivity.class);
        // Starting the workout before any fix is set means every fix below is recorded as a point
        // of this trip.
        activity.findViewById(R.id.rl_start_moving).performClick();
        idle();

        // Three strong fixes about 111 m apart (outside China, so no coordinate shift).
        for (int i = 0; i < 3; i++) {
            // Each step adds 0.001 degrees of latitude at a fixed longitude, about 111.2 m, with
            // an idle after each so the fix is handled before the next one.
            PlayServicesStandIn.setLocation(48.85 + i * 0.001, 2.35);
            idle();
        }
        // Ordered by Id, that is by insertion, so index 0 is the first fix.
        List<LocationPoint> points = new Select().from(LocationPoint.class).orderBy("Id").execute();
        assertEquals(3, points.size());
        // The first point has nothing before it, so its distance is exactly 0.
        assertEquals(0.0, points.get(0).getDistance(), 0);
        // A point's distance is measured from the point before it: 0.001 degrees of latitude is
        // about 111.2 m, within 0.5 m.
        assertEquals(111.2, points.get(2).getDistance(), 0.5);

        // Dragging the handle down pauses; done asks whether to save.
        View handle = activity.findViewById(R.id.tv_pull_up_btn);
        // A touch at y 0 and a release at y 300 make a 300-pixel downward drag on the handle.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
        activity.findViewById(R.id.btn_done).performClick();
        idle();
        // Confirms the save dialog that done brings up; without it no Travel is stored.
        confirmLatestDialog();
        await(() -> !TravelDao.getInstance().getTravel().isEmpty());
        Travel travel = TravelDao.getInstance().getTravel().get(0);
        assertEquals(points.get(0).getTravelId(), travel.getTravelId());
        // Two steps of about 111.2 m give 222.4 m, which is stored as 0.2224 km.
        assertEquals(0.2224, travel.getDistnce(), 0.001);
        // Calories are checked against the activity's own getCal for the stored distance, so the
        // test does not depend on the rate getCal uses.
        assertEquals(activity.getCal(travel.getDistnce()), travel.getCal(), 0);
        assertEquals("google", travel.getDescription());
        // Exactly one gps record must reach the server for this account.
        await(() -> server.getData(account, "gps").size() == 1);
        assertTrue(server.getData(account, "gps").toString().contains(travel.getTravelId()));
    }
}
