/*
 * Covers the health-day sync in two tests. The first uploads yesterday's two OriginalDailyBean
 * rows through HttpUploadHealth and uploadMultHealthData, then deletes them and their
 * DateVersionDown rows. It then downloads with downloadHealthData, storing the reply through
 * HttpDownHealth.saveToSQL inside the subscriber. The second only builds today's upload JSON and
 * checks that rows at or before the last uploaded position are left out. The helpers key every row
 * by account, day and minute of day.
 */
package com.evmero.hband.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.collection.ArrayMap;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.evmero.hband.httputil.bean.HealthDataBean;
import com.evmero.hband.httputil.heathdata.HttpDownHealth;
import com.evmero.hband.httputil.heathdata.HttpUploadHealth;
import com.evmero.hband.modle.BindDataBean;
import com.evmero.hband.modle.DateVersionDown;
import com.evmero.hband.modle.DateVersionUpload;
import com.evmero.hband.modle.OriginalDailyBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * A synced day goes up the way MainActivity uploads it, and comes back into an empty database the
 * way LoginActivity downloads it after a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthSyncTest {
    private static final String MAC = "C0:11:22:33:44:55";

    private static BindDataBean bind(String account) {
        BindDataBean bindDataBean = new BindDataBean();
        bindDataBean.setAccount(account);
        bindDataBean.setBluetoothAddress(MAC);
        bindDataBean.setBind(true);
        return bindDataBean;
    }

    /**
     * The day is read by position as yyyy-MM-dd. The row's position is its minute of day, hour *
     * 60 + minute, so 08:05 gives 485 and 00:10 gives 10. The TimeBean is saved first so the row
     * has a stored time to refer to.
     */
    private static void saveOriginal(String account, String day, int hour, int minute, int rate, int step) {
        TimeBean time = new TimeBean(Integer.parseInt(day.substring(0, 4)), Integer.parseInt(day.substring(5, 7)),
                Integer.parseInt(day.substring(8, 10)), hour, minute);
        time.save();
        new OriginalDailyBean(MAC, account, hour * 60 + minute, time, rate, 10, step, 120, 80, 1, 0, 0, true, 30, 20, 1).save();
    }

    private static List<OriginalDailyBean> originals(String account, String day) {
        // Rows are matched by their Dates column, so downloaded rows must have it filled to be
        // found.
        return new Select().from(OriginalDailyBean.class).where("Accounts=?", account).where("Dates=?", day).execute();
    }

    @Test
    public void uploadedDayIsDownloadedBackOnAFreshInstall() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        String account = ServerTestSupport.newAccount();
        ServerTestSupport.registerAndLogin(account, "pwd123");
        String day = DateUtil.getYesterday();
        saveOriginal(account, day, 8, 0, 72, 300);
        saveOriginal(account, day, 8, 5, 75, 120);

        JsonArray array = new JsonArray();
        // getUploadString builds one day's JSON object, and the array wraps it because
        // uploadMultHealthData takes an array of days.
        array.add(new HttpUploadHealth(RuntimeEnvironment.getApplication(), bind(account), day, "00.01.01.00-0001",
                "1", null, false, false).getUploadString());
        ServerTestSupport.Result<Response<String>> uploaded = new ServerTestSupport.Result<>();
        CHttpUtilCommon.getInstance(ServerTestSupport.APP_VERSION).uploadMultHealthData(array, uploaded);
        uploaded.await();
        assertEquals(200, uploaded.value.code());
        // The server's copy of the day holds both originals, so the upload carried every row saved
        // for it.
        assertEquals(2, server.getHealthDay(account, day).getAsJsonArray("originals").size());

        // fresh install: nothing of the day is left on the phone
        new Delete().from(OriginalDailyBean.class).where("Accounts=?", account).execute();
        new Delete().from(DateVersionDown.class).where("Accounts=?", account).execute();

        Map<String, String> params = new ArrayMap<>();
        params.put("UserName", account);
        params.put("Days", "30");
        List<DateVersionDown> local = new ArrayList<>();
        // The subscriber stores the reply itself in onNext, which runs before completion sets
        // done. The queries after await therefore see the saved rows.
        ServerTestSupport.Result<Response<HealthDataBean>> downloaded = new ServerTestSupport.Result<Response<HealthDataBean>>() {
            @Override
            public void onNext(Response<HealthDataBean> response) {
                super.onNext(response);
                new HttpDownHealth(RuntimeEnvironment.getApplication(), response.body(), account, MAC).saveToSQL();
            }
        };
        // The local version list is empty, as after a fresh install, and Days asks for the last 30
        // days.
        CHttpUtilCommon.getInstance(ServerTestSupport.APP_VERSION).downloadHealthData(account, params, local, downloaded);
        downloaded.await();

        List<OriginalDailyBean> back = originals(account, day);
        assertEquals(2, back.size());
        int steps = 0;
        for (OriginalDailyBean bean : back) {
            steps += bean.getStepValue();
        }
        // The total is 300 + 120, the step values of the two rows saved above.
        assertEquals(420, steps);
        DateVersionDown version = new Select().from(DateVersionDown.class)
                .where("Accounts=?", account).where("Dates=?", day).executeSingle();
        assertNotNull(version);
        // Besides the rows, the download stores the day's version, which is 1 after the single
        // upload.
        assertEquals(1, version.getVersionInt());
    }

    @Test
    public void todaySendsOnlyRecordsAfterTheLastUploadedPosition() {
        String account = ServerTestSupport.newAccount();
        String today = DateUtil.getToday();
        saveOriginal(account, today, 0, 0, 70, 1);
        saveOriginal(account, today, 0, 5, 71, 2);
        saveOriginal(account, today, 0, 10, 72, 3);
        DateVersionUpload sent = new DateVersionUpload();
        // Position 5 is 00:05 as a minute of day, so only the 00:10 row (position 10) is later,
        // and exactly one original is expected.
        sent.setPositionTime(5);
        sent.setPositionTimeSpo2h(0);

        // getUploadString only builds the JSON, and no request is sent in this test.
        JsonObject upload = new HttpUploadHealth(RuntimeEnvironment.getApplication(), bind(account), today,
                "v", "0", sent, true, false).getUploadString();
        JsonArray originals = upload.getAsJsonArray("originals");
        assertEquals(1, originals.size());
        assertEquals("00:10", originals.get(0).getAsJsonObject().get("time").getAsString());
    }
}
