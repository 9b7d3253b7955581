/*
 * A singleton, created on first use, that asks the fused location provider for high-accuracy
 * updates every 2000 ms. It hands the first accepted fix, passed through
 * GPSConverterUtils.gps84_To_Gcj02, to a one-shot listener. startLocation stops any running
 * request, checks for fine or coarse permission, stores the listener and registers the shared
 * callback. On a fix that GPSConverterUtils.isLatLngEnable accepts, the callback stops updates and
 * clears the listener before notifying it. Rejected fixes are only logged, and updates keep
 * coming.
 */
package com.evmero.hband.activity.gps.util;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.orhanobut.logger.Logger;
import com.evmero.hband.HBandApplication;
import com.evmero.hband.util.GPSConverterUtils;
import com.evmero.hband.util.ToastUtils;
import com.evmero.hband.util.log.HBLogger;

public class GoogleMapLocationUtils {

    private LatLng lastPoint;

    /**
     * Accuracy in metres of the newest fix; it is overwritten on every callback, even when no
     * listener is set.
     */
    private float accuracy;

    private GoogleMapLocationListener locationListener;

    public static GoogleMapLocationUtils getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * runs the constructor exactly once.
     */
    private static final class InstanceHolder {
        static final GoogleMapLocationUtils instance = new GoogleMapLocationUtils();
    }

    private FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * HBandApplication.mContext must already be set when getInstance is first called.
     */
    private GoogleMapLocationUtils() {
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(HBandApplication.mContext);

        locationRequest = new LocationRequest();
        locationRequest.setInterval(2000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private LocationRequest locationRequest;

    /**
     * The same callback object is passed to both requestLocationUpdates and removeLocationUpdates,
     * which lets stopLocation unregister it.
     */
    LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the newest location in the delivered batch is used.
            Location lastLocation = locationResult.getLastLocation();

            accuracy = lastLocation.getAccuracy();

            HBLogger.weatherLocationLog("【谷歌定位】-->定位成功，定位精度：accuracy = " + accuracy);
            HBLogger.weatherLocationLog("【谷歌定位】-->定位成功，定位坐标：(lat/lng) = " + lastLocation.getLatitude() + "/" + lastLocation.getLongitude());

            // With no listener, either before a start or after a delivery, fixes are only logged.
            if (locationListener != null) {

                LatLng latLng = updateLocation(lastLocation);

                boolean latLngEnable = GPSConverterUtils.isLatLngEnable(latLng.latitude, latLng.longitude);
                if (latLngEnable) {
                    HBLogger.weatherLocationLog("【谷歌定位】-->定位成功[有效]，LatLng = " + latLng.toString());
                    //结束定位
                    GoogleMapLocationUtils.this.stopLocation();

                    // The listener is cleared before it is called, so a startLocation call made
                    // from inside the listener keeps its new listener instead of having it wiped
                    // afterwards.
                    GoogleMapLocationListener listener = locationListener;
                    locationListener = null;
                    listener.onGoogleMapLocation(latLng);
                } else {
                    HBLogger.weatherLocationLog("【谷歌定位】-->定位成功[无效]，LatLng = " + latLng.toString());
                }

            }

        }
    };


    public void startLocation(GoogleMapLocationListener locationListener) {
        // Ends any previous request before a new one is registered.
        stopLocation();
        HBLogger.weatherLocationLog("【谷歌定位】-------> 开始定位");
        // Continues if either permission is granted; if neither is, it returns before storing the
        // listener, so that listener is never called.
        if (ActivityCompat.checkSelfPermission(HBandApplication.instance, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(HBandApplication.instance, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showDebug("没有定位权限");
            HBLogger.weatherLocationLog("【谷歌定位】-->没有定位权限");
            return;
        } else {
            ToastUtils.showDebug("有定位权限");
            Logger.t("GGG").e("" + "有定位权限");
            HBLogger.weatherLocationLog("【谷歌定位】-->有定位权限,开始定位请求");
        }
        this.locationListener = locationListener;
        // Results are delivered on the looper of the thread that calls startLocation.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());

    }


    /**
     * Called by startLocation, by the callback after an accepted fix, and by outside callers; it
     * leaves the stored listener in place.
     */
    public void stopLocation() {
        if (fusedLocationProviderClient != null) {
            HBLogger.weatherLocationLog("【谷歌定位】-------> 停止定位");
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }

    private LatLng updateLocation(Location location) {
        LatLng gps84ToGcj02 = GPSConverterUtils.gps84_To_Gcj02(location.getLatitude(), location.getLongitude());
        return gps84ToGcj02;
    }

    public interface GoogleMapLocationListener {

        void onGoogleMapLocation(LatLng location);

    }

}
