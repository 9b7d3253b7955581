package com.evmero.hband.activity.gps.sql;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.Travel;

import java.util.List;

/**
 * Phone-GPS trips and their points. Trips are read for the account set with setAccountName;
 * points belong to a trip through its travelId and come back in the order they were saved.
 */
public class TravelDao {

    private static volatile TravelDao instance;

    private String accountName = "";

    private TravelDao() {
    }

    public static TravelDao getInstance() {
        if (instance == null) {
            synchronized (TravelDao.class) {
                if (instance == null) {
                    instance = new TravelDao();
                }
            }
        }
        return instance;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * The account's trips, newest start time first.
     */
    public List<Travel> getTravel() {
        return new Select().from(Travel.class)
                .where("Accounts=?", accountName)
                .orderBy("StartTimes DESC")
                .execute();
    }

    public void saveTravel(Travel travel) {
        travel.save();
    }

    /**
     * Removes the trip and all of its points.
     */
    public void deleteTravel(String travelId) {
        new Delete().from(Travel.class).where("TravelIds=?", travelId).execute();
        deleteLocationPoint(travelId);
    }

    public void saveLoactionPoint(LocationPoint point) {
        point.save();
    }

    public List<LocationPoint> getLoactionPoint(String travelId) {
        return new Select().from(LocationPoint.class)
                .where("TravelIds=?", travelId)
                .orderBy("Id ASC")
                .execute();
    }

    public void deleteLocationPoint(String travelId) {
        new Delete().from(LocationPoint.class).where("TravelIds=?", travelId).execute();
    }

    /**
     * Time of the trip's first saved point, or "" when it has none.
     */
    public String getFistPointTime(String travelId) {
        LocationPoint point = new Select().from(LocationPoint.class)
                .where("TravelIds=?", travelId)
                .orderBy("Id ASC")
                .executeSingle();
        return point == null ? "" : point.getTime();
    }

    /**
     * Time of the trip's last saved point, or "" when it has none.
     */
    public String getLastPointTime(String travelId) {
        LocationPoint point = new Select().from(LocationPoint.class)
                .where("TravelIds=?", travelId)
                .orderBy("Id DESC")
                .executeSingle();
        return point == null ? "" : point.getTime();
    }
}
