/*
 * Stores each kept GPS fix of a trip as an ActiveAndroid row in the LocationPoint table, tied to
 * its trip through travelId. Points are built with the no-argument constructor and filled through
 * setters before saving. No column is unique, so saving the same fix twice gives two rows.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One kept GPS fix of a trip: position, time ("yyyy-MM-dd HH:mm:ss") and the metres from the
 * trip's previous kept fix (0 for the first).
 */
@Table(name = "LocationPoint")
public class LocationPoint extends Model {
    /**
     * A trip's points are the rows with its travelId; the value is not checked here.
     */
    @Column(name = "TravelIds")
    private String travelId;
    @Column(name = "Latitudes")
    private double latitude;
    @Column(name = "Longitutdes")
    private double longitutde;
    @Column(name = "Times")
    private String time;
    /**
     * Summing this column over a trip's rows gives the trip length, since each value is the gap to
     * the previous kept fix and the first is 0.
     */
    @Column(name = "Distances")
    private double distance;

    public LocationPoint() {
        super();
    }

    public String getTravelId() {
        return travelId;
    }

    public void setTravelId(String travelId) {
        this.travelId = travelId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitutde() {
        return longitutde;
    }

    public void setLongitutde(double longitutde) {
        this.longitutde = longitutde;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "LocationPoint{" +
                "travelId='" + travelId + '\'' +
                ", latitude=" + latitude +
                ", longitutde=" + longitutde +
                ", time='" + time + '\'' +
                ", distance=" + distance +
                '}';
    }
}
