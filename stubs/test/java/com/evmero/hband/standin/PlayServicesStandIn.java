/*
 * Stand-in for Google Play services on the phone (play-services-location/-maps 17.0.0), which the host lacks:
 * the fused location provider and the map. As Robolectric shadows (registered in robolectric.properties):
 * - FusedLocationClient: requestLocationUpdates opens a request (callback, looper), removeLocationUpdates closes
 *   it, getLastLocation answers the phone's location. The phone's location is set with setLocation (the start's
 *   step `location:LAT,LON`); each new location goes, as a fix, to every open request on its looper, and a request
 *   opened once the location is known gets it at once.
 * - Maps: MapsInitializer.initialize finds the maps there (SUCCESS); MapView.getMapAsync calls back, once the map
 *   view is attached, with a map that draws nothing (its camera, markers and lines go nowhere).
 */
package com.evmero.hband.standin;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PlayServicesStandIn {
    /** The open location requests: callback → the looper it is answered on. */
    private static final Map<LocationCallback, Looper> REQUESTS = new LinkedHashMap<>();
    private static Location phone;

    private PlayServicesStandIn() {
    }

    /** Moves the phone to (latitude, longitude): a GPS fix of 5 m accuracy for every open request. */
    public static synchronized void setLocation(double latitude, double longitude) {
        phone = new Location("fused");
        phone.setLatitude(latitude);
        phone.setLongitude(longitude);
        phone.setAccuracy(5f);
        phone.setTime(System.currentTimeMillis());
        phone.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        for (Map.Entry<LocationCallback, Looper> request : REQUESTS.entrySet()) {
            deliver(request.getKey(), request.getValue());
        }
    }

    /** A new phone: no location yet, no open requests. */
    public static synchronized void reset() {
        REQUESTS.clear();
        phone = null;
    }

    private static void deliver(LocationCallback callback, Looper looper) {
        Location fix = new Location(phone);
        new Handler(looper).post(() -> {
            synchronized (PlayServicesStandIn.class) {
                if (!REQUESTS.containsKey(callback)) return;
            }
            callback.onLocationResult(LocationResult.create(Collections.singletonList(fix)));
        });
    }

    @Implements(className = "com.google.android.gms.location.FusedLocationProviderClient", isInAndroidSdk = false)
    public static class FusedLocationClient {
        @Implementation
        protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
            synchronized (PlayServicesStandIn.class) {
                REQUESTS.put(callback, looper);
                if (phone != null) deliver(callback, looper);
            }
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> removeLocationUpdates(LocationCallback callback) {
            synchronized (PlayServicesStandIn.class) {
                REQUESTS.remove(callback);
            }
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Location> getLastLocation() {
            synchronized (PlayServicesStandIn.class) {
                return Tasks.forResult(phone == null ? null : new Location(phone));
            }
        }
    }

    @Implements(className = "com.google.android.gms.maps.MapView", isInAndroidSdk = false)
    public static class MapView extends ShadowViewGroup {
        /** The map draws nothing, nor the "no Play services" notice the library would put in its place. */
        @Implementation
        protected void onCreate(Bundle savedInstanceState) {
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // a view's posted action runs once it is attached to a window
            realView.post(() -> callback.onMapReady(noDrawingMap(realView.getContext())));
        }
    }

    @Implements(className = "com.google.android.gms.maps.MapsInitializer", isInAndroidSdk = false)
    public static class Maps {
        /** The maps are there: the camera and marker-icon factories are set up (drawing nothing). */
        @Implementation
        protected static int initialize(Context context) {
            CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, NOTHING));
            BitmapDescriptorFactory.zza(proxy(com.google.android.gms.internal.maps.zze.class, NOTHING));
            return ConnectionResult.SUCCESS;
        }
    }

    /** Every call goes nowhere: objects handed back are such proxies too, numbers are 0. */
    private static final InvocationHandler NOTHING = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
            Class<?> type = method.getReturnType();
            if (type.isInterface()) {
                return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this);
            }
            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
    };

    /** A map that draws nothing, as a map view hands it over once the maps are initialised. */
    private static GoogleMap noDrawingMap(Context context) {
        MapsInitializer.initialize(context);
        return new GoogleMap(proxy(IGoogleMapDelegate.class, NOTHING));
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }
}
