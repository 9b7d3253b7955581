package com.evmero.hband.activity.gps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.evmero.hband.R;
import com.evmero.hband.activity.gps.sql.TravelDao;
import com.evmero.hband.activity.gps.util.GPSUtil;
import com.evmero.hband.activity.gps.util.TimeUtil;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.TimeDisBean;
import com.evmero.hband.modle.Travel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Phone GPS workout replay: a trip stored through TravelDao, as the workout screen saves it, is
 * opened the way the sport list opens it and shows its distance, time, pace, calories and speed.
 * The track itself is drawn only once Google Maps hands over its map, which has no Play services
 * to come from under Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleGpsHistoryActivityTest {

    @Test
    public void storedTripShowsItsSummary() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        TravelDao dao = TravelDao.getInstance();
        dao.setAccountName("ij@test.com");
        String[] times = {"2024-05-06 07:00:00", "2024-05-06 07:15:00", "2024-05-06 07:30:00"};
        for (int i = 0; i < times.length; i++) {
            LocationPoint point = new LocationPoint();
            point.setTravelId("trip-1");
            point.setLatitude(22.5 + i * 0.01);
            point.setLongitutde(113.9);
            point.setTime(times[i]);
            point.setDistance(i == 0 ? 0.0 : 2.5);
            dao.saveLoactionPoint(point);
        }
        // The trip's totals, worked out as GoogleMapActivity does when the workout is saved.
        Travel travel = new Travel();
        travel.setAccount("ij@test.com");
        travel.setTravelId("trip-1");
        travel.setStartTime(dao.getFistPointTime("trip-1"));
        travel.setEndTime(dao.getLastPointTime("trip-1"));
        travel.setDistnce(5.0);
        travel.setCal(5.0 * 65.4);
        TimeDisBean timeDis = TimeUtil.getTimeDis(travel.getStartTime(), travel.getEndTime());
        travel.setUseTime(TimeUtil.TimeBean2String(timeDis));
        travel.setPeiSu(GPSUtil.getPeiSu(5.0, timeDis));
        travel.setDescription("google");
        dao.saveTravel(travel);

        // As the sport list (FitSportFragment.startToGpsDetail) opens a listed trip.
        Travel listed = dao.getTravel().get(0);
        Intent intent = new Intent(context, GoogleGpsHistoryActivity.class)
                .putExtra("travelId", listed.getTravelId())
                .putExtra("diantance", listed.getDistnce())
                .putExtra("usetime", listed.getUseTime())
                .putExtra("peisu", listed.getPeiSu())
                .putExtra("cal", listed.getCal())
                .putExtra("StartTime", listed.getStartTime())
                .putExtra("EndTime", listed.getEndTime());
        GoogleGpsHistoryActivity activity = Robolectric.buildActivity(GoogleGpsHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5.0", text(activity, R.id.tv_diantance_history));
        assertEquals("km", text(activity, R.id.gps_history_unit));
        assertEquals("00:30:00", text(activity, R.id.tv_use_time));
        assertEquals("06'00''", text(activity, R.id.tv_peisu));
        assertEquals("327.0" + context.getString(R.string.gps_kcal_s), text(activity, R.id.tv_use_cal));
        assertEquals("10.0km/h", text(activity, R.id.tv_shi_su));

        // The points the map replay draws, in recorded order.
        List<LocationPoint> track = dao.getLoactionPoint(listed.getTravelId());
        assertEquals(3, track.size());
        assertEquals(22.52, track.get(2).getLatitude(), 1e-9);
    }

    @Test
    public void tripWithoutTrackPointsOpens() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // a trip saved before any fix came: the map is handed over with nothing to draw
        Intent intent = new Intent(context, GoogleGpsHistoryActivity.class)
                .putExtra("travelId", "trip-none")
                .putExtra("diantance", 0.0)
                .putExtra("usetime", "00:01:00")
                .putExtra("peisu", "00'00''")
                .putExtra("cal", 0.0)
                .putExtra("StartTime", "2024-05-06 07:00:00")
                .putExtra("EndTime", "2024-05-06 07:01:00");
        GoogleGpsHistoryActivity activity = Robolectric.buildActivity(GoogleGpsHistoryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:01:00", text(activity, R.id.tv_use_time));
    }

    private static String text(GoogleGpsHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
