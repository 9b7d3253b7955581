/*
 * Holds one fixed latitude and longitude pair; both fields are final and set once by the
 * constructor.
 */
package com.evmero.hband.util;

/**
 * A point on the earth in degrees.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // Prints both values in degrees, e.g. LatLng{1.5,2.0}.
        return "LatLng{" + latitude + "," + longitude + '}';
    }
}
