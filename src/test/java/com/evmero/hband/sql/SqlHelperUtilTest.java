/*
 * Checks SqlHelperUtil's reads against rows saved through ActiveAndroid in a Robolectric database.
 * The read scope is the account, the last device address and the connected and bound flags.
 * scope() writes these to SpUtil preferences and reloads them through the update* calls before any
 * read. Every record is saved after the TimeBean rows it points to. The tests cover keeping
 * accounts apart, switching between bound and unbound rows, a day's sport total being replaced,
 * filtering by address and binding, clearing one account, the user icon, the ECG download time,
 * and GPS trips with their points.
 */
package com.evmero.hband.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.evmero.hband.activity.gps.sql.TravelDao;
import com.evmero.hband.modle.BPBean;
import com.evmero.hband.modle.BloodGlucoseBean;
import com.evmero.hband.modle.BodyComponentBean;
import com.evmero.hband.modle.DrinkBean;
import com.evmero.hband.modle.EcgResultVersion;
import com.evmero.hband.modle.HRVBean;
import com.evmero.hband.modle.LocationPoint;
import com.evmero.hband.modle.SleepBean;
import com.evmero.hband.modle.SpohOriginalDailyBean;
import com.evmero.hband.modle.SportBean;
import com.evmero.hband.modle.TemptureBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.modle.Travel;
import com.evmero.hband.modle.UserBean;
import com.evmero.hband.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A day's records saved the way the band handlers save them (time rows first, then the record)
 * and read back through SqlHelperUtil in the scope its update* methods set.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlHelperUtilTest {
    /**
     * DAY matches the date that at() gives every TimeBean (2024, 3, 5), so the date-keyed reads
     * find those rows.
     */
    private static final String DAY = "2024-03-05";
    /**
     * The same address is stored in every saved row and as ble_last_connect_address, so the saved
     * rows fall inside the address part of the scope.
     */
    private static final String MAC = "C0:11:22:33:44:55";
    private Context ctx;

    @Before
    public void setUp() {
        // setUp runs before each test, so ActiveAndroid is initialized on that test's application
        // before any save or Select.
        ctx = RuntimeEnvironment.getApplication();
        ActiveAndroid.initialize(ctx);
    }

    /** Sets the preferences the app keeps and reloads SqlHelperUtil's scope from them. */
    private void scope(String account, boolean connected, boolean binder) {
        SpUtil.saveBoolean(ctx, "account_is_tourist", false);
        SpUtil.saveString(ctx, "info_account_name", account);
        SpUtil.saveString(ctx, "ble_last_connect_address", MAC);
        SpUtil.saveBoolean(ctx, "ble_is_connect_device_success", connected);
        SpUtil.saveBoolean(ctx, "ble_is_binder", binder);
        // The preferences must be written before these calls, because each update* call reads the
        // value just saved; tests switch scope later by calling scope() again.
        SqlHelperUtil.updateAccount(ctx);
        SqlHelperUtil.updateMac(ctx);
        SqlHelperUtil.updateBleConnect(ctx);
        SqlHelperUtil.updateBleBinder(ctx);
    }

    /**
     * The TimeBean is saved before it is returned, so the record that references it can be saved
     * afterwards.
     */
    private static TimeBean at(int hour, int minute) {
        TimeBean time = new TimeBean(2024, 3, 5, hour, minute);
        time.save();
        return time;
    }

    /**
     * Saves one record of each kind for the account and bind flag, all under MAC; only the step
     * count varies, so a test can tell whose sport row it read.
     */
    private void saveDay(String account, boolean bind, int steps) {
        new SportBean(account, at(8, 0), steps, 42.5, 3.1, MAC, bind).save();
        TimeBean down = at(22, 10);
        // Built directly because at() fixes the day to the 5th and the wake-up time is the next
        // morning; the night still counts as the 5th (see sleepBelongsToTheNightItStarted).
        TimeBean up = new TimeBean(2024, 3, 6, 6, 30);
        up.save();
        new SleepBean(account, 3, 0, 1, 100, 200, 500, "0112", down, up, MAC, bind).save();
        new BPBean(account, at(9, 0), 121, 79, false, MAC, bind).save();
        HRVBean hrv = new HRVBean(MAC, DAY, bind, account, 1, at(1, 0), "[60]", 55, 0);
        hrv.setmProtocolType(1);
        hrv.save();
        new SpohOriginalDailyBean(MAC, bind, account, at(2, 0), 60, 0, 97, 0, 0, 0, 0, 0, 0, 0, 15, 0).save();
        new TemptureBean(DAY, account, MAC, at(10, 0), bind, 36.6f, 33.1f, true).save();
        new DrinkBean(MAC, DAY, bind, account, at(11, 0), at(11, 5), 3, true).save();
        new BloodGlucoseBean(MAC, DAY, bind, account, at(12, 0), 56).save();
        new BodyComponentBean(MAC, DAY, bind, account, at(13, 0)).save();
    }

    @Test
    public void dayRecordsReadBackForTheAccountOnly() {
        // Both accounts save a full day on the same date and address, so each read below must
        // filter by account.
        scope("me@mail.test", false, true);
        saveDay("me@mail.test", true, 1234);
        saveDay("other@mail.test", true, 999);
        SqlHelperUtil sql = SqlHelperUtil.getInstance();

        // Reading 1234 rather than 999 shows the other account's sport row is left out.
        assertEquals(1234, sql.getSportData(DAY).getStepCount());
        assertEquals(42.5, sql.getSportData(DAY).getCalValue(), 0.0);
        List<SleepBean> sleeps = sql.getSleepList(DAY);
        assertEquals(1, sleeps.size());
        assertEquals("22:10", sleeps.get(0).getSleepDown().getClock());
        assertEquals(500, sleeps.get(0).getAllSleepTime());
        // With one BP row saved for the account, getBPSingle is expected to give 1.
        assertEquals(1, sql.getBPSingle(DAY));
        assertEquals(121, sql.getBpList(DAY).get(0).getHighValue());
        assertEquals(55, sql.getHrvListData(DAY).get(0).getmHRV());
        assertEquals(1, sql.getSpohOriginalDailyListData(DAY, true).size());
        assertEquals(36.6f, sql.getTemptureBeanDailyListData(DAY).get(0).getTempture(), 0.001f);
        // getDrinkList takes no date, and it still returns one row although both accounts saved a
        // drink.
        assertEquals(1, sql.getDrinkList().size());
        assertEquals(56, sql.getBloodGlucoseDailyListData(DAY).get(0).getBloodGlucose());
        assertEquals(1, sql.getBodyComponentListByDate(DAY).size());
        // A day with no rows gives an empty list, not null.
        assertTrue(sql.getSportListData("2024-03-04").isEmpty());
    }

    @Test
    public void connectedUnboundDeviceReadsItsOwnRowsByAddress() {
        // Bound and unbound rows are saved before the scope is set, so the scope alone decides
        // which set is read.
        saveDay("me@mail.test", true, 1234);
        saveDay("me@mail.test", false, 77);
        // Connected but not bound: the expected reads are the unbound rows, so BP and sleep each
        // give one of their two rows, and the sport row has 77 steps.
        scope("me@mail.test", true, false);
        SqlHelperUtil sql = SqlHelperUtil.getInstance();

        assertEquals(1, sql.getBpList(DAY).size());
        assertEquals(1, sql.getSleepListData(DAY).size());
        assertEquals(77, sql.getSportData(DAY).getStepCount());

        // Only the binder flag changes here, and the sport read switches to the bound row with
        // 1234 steps.
        scope("me@mail.test", true, true);
        assertEquals(1234, sql.getSportData(DAY).getStepCount());
    }

    @Test
    public void rereadDayTotalReplacesTheStoredOne() {
        scope("me@mail.test", false, true);
        saveDay("me@mail.test", true, 1000);
        // A second sport row for the same account and day, at 09:00. The list is expected to hold
        // a single row with the later step count.
        new SportBean("me@mail.test", at(9, 0), 2500, 80, 2, MAC, true).save();
        List<SportBean> list = SqlHelperUtil.getInstance().getSportListData(DAY);
        assertEquals(1, list.size());
        assertEquals(2500, list.get(0).getStepCount());
    }

    @Test
    public void hrvOfOtherBandsOnlyReadsAsNoData() {
        scope("me@mail.test", false, false);
        // Both addresses differ from MAC, the scope's last address, so none of these bound rows is
        // expected back.
        for (String other : new String[]{"AA:00:00:00:00:01", "AA:00:00:00:00:02"}) {
            HRVBean hrv = new HRVBean(other, DAY, true, "me@mail.test", 1, at(1, 0), "[60]", 55, 0);
            hrv.setmProtocolType(1);
            hrv.save();
        }
        assertTrue(SqlHelperUtil.getInstance().getHrvListData(DAY).isEmpty());
    }

    @Test
    public void temperatureAfterAddressCleanUpKeepsTheBoundRows() {
        // Not connected and not bound. Of the three rows that follow, only the bound one with
        // address MAC (36.6) is expected; the bound row from another address (37.0) and the
        // unbound row from MAC (38.0) are left out.
        scope("me@mail.test", false, false);
        new TemptureBean(DAY, "me@mail.test", MAC, at(10, 0), true, 36.6f, 33.1f, true).save();
        new TemptureBean(DAY, "me@mail.test", "AA:00:00:00:00:01", at(10, 10), true, 37.0f, 33.1f, true).save();
        new TemptureBean(DAY, "me@mail.test", MAC, at(10, 20), false, 38.0f, 33.1f, true).save();
        List<TemptureBean> list = SqlHelperUtil.getInstance().getTemptureBeanDailyListData(DAY);
        assertEquals(1, list.size());
        assertEquals(36.6f, list.get(0).getTempture(), 0.001f);
    }

    @Test
    public void sleepBelongsToTheNightItStarted() {
        // 23:00 on the 5th and 01:30 on the 6th both map to the 5th.
        assertEquals(DAY, SleepBean.getSleepDate(new TimeBean(2024, 3, 5, 23, 0)));
        assertEquals(DAY, SleepBean.getSleepDate(new TimeBean(2024, 3, 6, 1, 30)));
    }

    @Test
    public void clearingTheAccountLeavesOtherAccounts() {
        scope("me@mail.test", false, true);
        saveDay("me@mail.test", true, 1234);
        saveDay("other@mail.test", true, 999);
        // Clears only the account that scope() loaded last.
        SqlHelperUtil.clearAllDataCurrentAccount();

        // With no row left, getSportData gives null and the sleep list is empty.
        assertNull(SqlHelperUtil.getInstance().getSportData(DAY));
        assertTrue(SqlHelperUtil.getInstance().getSleepListData(DAY).isEmpty());
        // The other account's 999-step row is still there after the clear.
        scope("other@mail.test", false, true);
        assertEquals(999, SqlHelperUtil.getInstance().getSportData(DAY).getStepCount());
    }

    @Test
    public void userHeaderUrlIsUpdatedInPlace() {
        UserBean user = new UserBean();
        user.setAccount("me@mail.test");
        user.setUserId("7");
        user.save();
        SqlHelperUtil.modifyUserHeaderUrl(user, "http://localhost/h.png");
        // "Accounts" is the column the query matches the account against.
        UserBean stored = new Select().from(UserBean.class).where("Accounts=?", "me@mail.test").executeSingle();
        assertEquals("http://localhost/h.png", stored.getIcon());
    }

    @Test
    public void ecgDownloadStartsFromTheLastServerTime() {
        new EcgResultVersion("me@mail.test", "2024-03-01 10:00:00", "1").save();
        new EcgResultVersion("me@mail.test", "2024-03-05 10:00:00", "1").save();
        // The query has no ordering, so the one row it finds is expected to carry the later time
        // from the second save.
        EcgResultVersion version = new Select().from(EcgResultVersion.class)
                .where("Accounts=?", "me@mail.test").where("types=?", "1").executeSingle();
        assertEquals("2024-03-05 10:00:00", version.getDownTime());
    }

    @Test
    public void gpsTripKeepsItsPointsInOrderAndDeletesThemWithIt() {
        TravelDao dao = TravelDao.getInstance();
        // The account is set on the DAO before any trip or point is saved or read.
        dao.setAccountName("me@mail.test");
        for (int i = 0; i < 3; i++) {
            LocationPoint point = new LocationPoint();
            point.setTravelId("t1");
            // For i = 0, 1, 2 the times are 10:00, 10:01 and 10:02, and the distances are 0, 10
            // and 20.
            point.setTime("2024-03-05 10:0" + i + ":00");
            point.setDistance(i * 10.0);
            dao.saveLoactionPoint(point);
        }
        Travel travel = new Travel();
        travel.setAccount("me@mail.test");
        travel.setTravelId("t1");
        // The trip's start and end are taken from its first and last saved points.
        travel.setStartTime(dao.getFistPointTime("t1"));
        travel.setEndTime(dao.getLastPointTime("t1"));
        dao.saveTravel(travel);

        assertEquals("2024-03-05 10:00:00", dao.getTravel().get(0).getStartTime());
        assertEquals("2024-03-05 10:02:00", dao.getTravel().get(0).getEndTime());
        // Index 2 holds distance 20.0, so the points come back in the order they were saved.
        assertEquals(20.0, dao.getLoactionPoint("t1").get(2).getDistance(), 0.0);
        dao.deleteTravel("t1");
        assertTrue(dao.getTravel().isEmpty());
        assertTrue(dao.getLoactionPoint("t1").isEmpty());
        // Deleting the trip removes its points too, so no LocationPoint rows are left.
        assertFalse(new Select().from(LocationPoint.class).exists());
        // getFistPointTime is still expected to give a non-null value when the trip has no points.
        assertNotNull(dao.getFistPointTime("t1"));
    }
}
