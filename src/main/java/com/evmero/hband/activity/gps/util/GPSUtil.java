/*
 * Computes the great-circle distance in metres between two longitude/latitude points, reports
 * whether a GPS or network location provider is enabled, and turns a distance plus an elapsed time
 * into a pace string of the form MM'SS''. Both getPeiSu overloads share the same arithmetic. Each
 * relies on getDoublePosition to truncate the pace before splitting it into whole minutes and
 * leftover seconds.
 */
package com.evmero.hband.activity.gps.util;

import android.content.Context;
import android.location.LocationManager;

import com.evmero.hband.HBandApplication;
import com.evmero.hband.modle.TimeDisBean;

import java.math.BigDecimal;

public class GPSUtil {

    private static final String TAG = "GPSUtil";

    private static LocationManager locationManager;
    /**
     * Radius in kilometres; GetDistance multiplies the arc length by 1000 so it returns metres.
     */
    private static double EARTH_RADIUS = 6378.137;

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }


    /**
     * 返回m
     */
    public static double GetDistance(double longitude1, double latitude1,
                                     double longitude2, double latitude2) {
        double Lat1 = rad(latitude1);
        double Lat2 = rad(latitude2);
        double a = Lat1 - Lat2;
        double b = rad(longitude1) - rad(longitude2);
        // Haversine central angle in radians: 2·asin(sqrt(sin²(Δlat/2) +
        // cos(lat1)·cos(lat2)·sin²(Δlng/2))).
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(Lat1) * Math.cos(Lat2)
                        * Math.pow(Math.sin(b / 2), 2)));
        // Angle times radius gives kilometres; for example, points one degree of latitude apart
        // give π/180 ≈ 0.017453 × 6378.137 ≈ 111.32 km, which is about 111319 m after the next
        // line.
        s = s * EARTH_RADIUS;
        s = s * 1000;
        return s;
    }


    /**
     * Returns true when either provider is enabled; a null context falls back to the application
     * context.
     */
    public static final boolean isOPen(Context context) {
        if (context == null) {
            context = HBandApplication.instance.getApplicationContext();
        }

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // 通过GPS卫星定位
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 通过WLAN或移动网络确定的位置
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }


    public static String getPeiSu(double distance, TimeDisBean mTimeData) {
        // Elapsed seconds are built only from the bean's hour, minute and second fields.
        long time = mTimeData.getHour() * 60 * 60 + mTimeData.getMin() * 60 + mTimeData.getS();
        String peisum = "00";
        String peiSuS = "00";
        // A zero time or distance skips the division and returns "00'00''".
        if (time != 0 && distance != 0) {
            // Pace in minutes per unit of distance; for example, 1000 s over 3 gives 5.5555…,
            // truncated to 5.55, so 5 minutes and 0.55 × 60 ≈ 33 seconds, giving "05'33''".
            double peisu = (double) time / distance / (double) 60;
            double distancePeisu = getDoublePosition(peisu, 2);


            double peisum1 = getDoublePosition(distancePeisu, 0);
            double peisuS1 = (distancePeisu - peisum1) * 60;

            int peisum2 = (int) peisum1;
            int peisuS2 = (int) Math.round(peisuS1);
            // Values up to 9 get a leading zero. Because the pace is truncated to two decimals
            // first, the fraction is at most 0.99, so the seconds are at most 59 (0.99 × 60 =
            // 59.4).
            peisum = (peisum2 <= 9) ? "0" + String.valueOf(peisum2) : String.valueOf(peisum2);
            peiSuS = (peisuS2 <= 9) ? "0" + String.valueOf(peisuS2) : String.valueOf(peisuS2);
        }
        return peisum + "'" + peiSuS + "''";
    }

    /**
     * Same arithmetic as the overload above, but takes the elapsed time directly in seconds.
     */
    public static String getPeiSu(double distance, int time) {
        String peisum = "00";
        String peiSuS = "00";
        if (time != 0 && distance != 0) {
            double peisu = (double) time / distance / (double) 60;
            double distancePeisu = getDoublePosition(peisu, 2);


            double peisum1 = getDoublePosition(distancePeisu, 0);
            double peisuS1 = (distancePeisu - peisum1) * 60;

            int peisum2 = (int) peisum1;
            int peisuS2 = (int) Math.round(peisuS1);
            peisum = (peisum2 <= 9) ? "0" + String.valueOf(peisum2) : String.valueOf(peisum2);
            peiSuS = (peisuS2 <= 9) ? "0" + String.valueOf(peisuS2) : String.valueOf(peisuS2);
        }
        return peisum + "'" + peiSuS + "''";
    }

    /**
     * Truncates toward zero to newScale decimal places; with a scale of 0 it yields the integer
     * part.
     */
    private static double getDoublePosition(double fDouble, int newScale) {
        // BigDecimal.valueOf(double) uses the decimal shown, so ROUND_DOWN cuts at that decimal.
        // For example, 5.3 stays 5.30, and the seconds become 18.
        BigDecimal bDouble = BigDecimal.valueOf(fDouble);
        BigDecimal bDRound = bDouble.setScale(newScale, BigDecimal.ROUND_DOWN);
        return bDRound.doubleValue();
    }


}
