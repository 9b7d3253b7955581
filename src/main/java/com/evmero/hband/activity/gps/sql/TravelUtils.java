package com.evmero.hband.activity.gps.sql;

import com.evmero.hband.modle.Travel;

import java.util.ArrayList;
import java.util.List;

public class TravelUtils {

    /**
     * The trips whose start time ("yyyy-MM-dd HH:mm:ss") falls in the month yearMonth
     * ("yyyy-MM"), in list order.
     */
    public static List<Travel> getMonthTravel(List<Travel> travels, String yearMonth) {
        List<Travel> monthTravels = new ArrayList<>();
        if (travels == null) {
            return monthTravels;
        }
        for (Travel travel : travels) {
            String startTime = travel.getStartTime();
            if (startTime != null && startTime.startsWith(yearMonth + "-")) {
                monthTravels.add(travel);
            }
        }
        return monthTravels;
    }
}
