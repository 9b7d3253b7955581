package com.evmero.hband.activity.gps;

import static com.evmero.hband.activity.ScreenTestSupport.await;
import static com.evmero.hband.activity.ScreenTestSupport.confirmLatestDialog;
import static com.evmero.hband.activity.ScreenTestSupport.idle;
import static com.evmero.hband.activity.ScreenTestSupport.newAccount;
import static com.evmero.hband.httputil.ServerTestSupport.registerAndLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;


import com.activeandroid.query.Select;
import com.evmero.hband.R;
import com.evmero.hband.activity.ScreenTestSupport;
import com.evmero.hband.activity.gps.sql.TravelDao;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.Travel;
import com.evmero.hband.standin.HttpServerStandIn;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;


/**
 * Phone GPS workout: with the map handed over and location allowed, the fixes the fused location
 * client delivers while the workout runs are stored as the trip's points; done and save store the
 * trip with its totals and upload it to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapActivityTest {

    @Test
    public void recordedTripIsSavedAndUploaded() throws Exception {
        HttpServerStandIn server = ScreenTestSupport.server();
        String account = newAccount();
        registerAndLogin(account, "abc12345");
        shadowOf((Application) ScreenTestSupport.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class).setup().get();
        activity.onMapReady(noDrawingMap());
        activity.findViewById(R.id.rl_start_moving).performClick();
        idle();

        // Three strong fixes about 111 m apart (outside China, so no coordinate shift).
        for (int i = 0; i < 3; i++) {
            Location fix = new Location("fused");
            fix.setLatitude(48.85 + i * 0.001);
            fix.setLongitude(2.35);
            fix.setAccuracy(5f);
            activity.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        }
        List<LocationPoint> points = new Select().from(LocationPoint.class).orderBy("Id").execute();
        assertEquals(3, points.size());
        assertEquals(0.0, points.get(0).getDistance(), 0);
        assertEquals(111.2, points.get(2).getDistance(), 0.5);

        // Dragging the handle down pauses; done asks whether to save.
        View handle = activity.findViewById(R.id.tv_pull_up_btn);
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300, 0));
        activity.findViewById(R.id.btn_done).performClick();
        idle();
        confirmLatestDialog();
        await(() -> !TravelDao.getInstance().getTravel().isEmpty());
        Travel travel = TravelDao.getInstance().getTravel().get(0);
        assertEquals(points.get(0).getTravelId(), travel.getTravelId());
        assertEquals(0.2224, travel.getDistnce(), 0.001);
        assertEquals(activity.getCal(travel.getDistnce()), travel.getCal(), 0);
        assertEquals("google", travel.getDescription());
        await(() -> server.getData(account, "gps").size() == 1);
        assertTrue(server.getData(account, "gps").toString().contains(travel.getTravelId()));
    }

    /**
     * What getMapAsync hands over once Play services have a map: here one that draws nothing, so
     * the screen's map calls (camera, markers, track line) go nowhere.
     */
    private static GoogleMap noDrawingMap() {
        InvocationHandler nothing = new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
                Class<?> type = method.getReturnType();
                if (type.isInterface()) {
                    return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
                }
                if (type == boolean.class) {
                    return false;
                }
                if (type == int.class || type == float.class) {
                    return type == int.class ? (Object) 0 : (Object) 0f;
                }
                return null;
            }
        };
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(
                ICameraUpdateFactoryDelegate.class.getClassLoader(), new Class<?>[]{ICameraUpdateFactoryDelegate.class}, nothing));
        BitmapDescriptorFactory.zza((com.google.android.gms.internal.maps.zze) Proxy.newProxyInstance(
                IGoogleMapDelegate.class.getClassLoader(), new Class<?>[]{com.google.android.gms.internal.maps.zze.class}, nothing));
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(
                IGoogleMapDelegate.class.getClassLoader(), new Class<?>[]{IGoogleMapDelegate.class}, nothing));
    }
}
