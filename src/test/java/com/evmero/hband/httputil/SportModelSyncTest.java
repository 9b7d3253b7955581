/*
 * Two tests of the sport-session sync. Each saves a SportModelHeadBean with its start and stop
 * TimeBeans and per-minute SportModelOriginBean rows sharing one crc, then constructs
 * HttpUploadSportModel, whose constructor starts the upload. The first waits for the server entry
 * and a local SportModelVcsBean for the day, deletes all three tables for the account and
 * constructs HttpDownSportModel to restore them. The second saves an unusable token, sees no
 * version row appear, then restores the token and expects the next upload to arrive.
 */
package com.evmero.hband.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.evmero.hband.httputil.sportmodeldata.HttpDownSportModel;
import com.evmero.hband.httputil.sportmodeldata.HttpUploadSportModel;
import com.evmero.hband.modle.LoginBean;
import com.evmero.hband.modle.SportModelHeadBean;
import com.evmero.hband.modle.SportModelOriginBean;
import com.evmero.hband.modle.SportModelVcsBean;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.standin.HttpServerStandIn;
import com.evmero.hband.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sport session stored the way SportModelHander saves it goes up (MainActivity's upload) and
 * comes back into an empty database (LoginActivity's download).
 */
@RunWith(RobolectricTestRunner.class)
public class SportModelSyncTest {
    private static final String MAC = "C0:11:22:33:44:55";

    @Test
    public void sportSessionGoesUpAndComesBack() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        String account = ServerTestSupport.newAccount();
        ServerTestSupport.registerAndLogin(account, "pwd123");
        String day = DateUtil.getYesterday();
        // The day is read by position as yyyy-MM-dd.
        int y = Integer.parseInt(day.substring(0, 4));
        int m = Integer.parseInt(day.substring(5, 7));
        int d = Integer.parseInt(day.substring(8, 10));
        SportModelHeadBean head = new SportModelHeadBean(account, MAC, true, new TimeBean(y, m, d, 9, 0, 0),
                new TimeBean(y, m, d, 9, 2, 0), 250, 180, 12, 40, 2, 0, 0, 4321, 0, 1, false);
        // Both times are saved before the origins and the head that refer to them.
        head.getStartTime().save();
        head.getStopTime().save();
        // Minutes 1 and 2 give two origin rows, each carrying crc 4321 like the head, which the
        // final count uses to find them.
        for (int minute = 1; minute <= 2; minute++) {
            SportModelOriginBean origin = new SportModelOriginBean(account, MAC, true, head.getStartTime(),
                    minute, 2, 90 + minute, 120 + minute, 20, 90, 6, 0, 4321);
            origin.getStartTime().save();
            origin.save();
        }
        // The head is saved last, after its average rate is set, so the stored row carries 91.
        head.setAverrate(91);
        head.save();

        // The constructor alone starts the upload, and no further call is made.
        new HttpUploadSportModel(account, MAC, "00.01.01.00-0001", "1", ServerTestSupport.APP_VERSION);
        ServerTestSupport.await(() -> server.getData(account, "sport").size() == 1);
        // A version row for the day appears once the upload is accepted; the second test uses its
        // absence to detect a refused upload.
        ServerTestSupport.await(() -> new Select().from(SportModelVcsBean.class)
                .where("Accounts=?", account).where("Dates=?", day).exists());

        // fresh install
        new Delete().from(SportModelHeadBean.class).where("Accounts=?", account).execute();
        new Delete().from(SportModelOriginBean.class).where("Accounts=?", account).execute();
        new Delete().from(SportModelVcsBean.class).where("Accounts=?", account).execute();

        new HttpDownSportModel(account, MAC, ServerTestSupport.APP_VERSION);
        ServerTestSupport.await(() -> new Select().from(SportModelVcsBean.class)
                .where("Accounts=?", account).where("Dates=?", day).exists());
        SportModelHeadBean back = new Select().from(SportModelHeadBean.class)
                .where("Accounts=?", account).executeSingle();
        assertEquals(250, back.getStepCount());
        assertEquals(91, back.getAverrate());
        assertEquals(day, back.getDate());
        // Both origin rows come back, counted by their shared crc 4321.
        assertEquals(2, new Select().from(SportModelOriginBean.class)
                .where("Accounts=?", account).where("crcs=?", 4321).count());
    }

    @Test
    public void sportSessionRefusedIsSentAgain() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        String account = ServerTestSupport.newAccount();
        ServerTestSupport.registerAndLogin(account, "pwd123");
        String day = DateUtil.getYesterday();
        int y = Integer.parseInt(day.substring(0, 4));
        int m = Integer.parseInt(day.substring(5, 7));
        int d = Integer.parseInt(day.substring(8, 10));
        SportModelHeadBean head = new SportModelHeadBean(account, MAC, true, new TimeBean(y, m, d, 10, 0, 0),
                new TimeBean(y, m, d, 10, 1, 0), 120, 90, 6, 20, 1, 0, 0, 4322, 0, 1, false);
        head.getStartTime().save();
        head.getStopTime().save();
        SportModelOriginBean origin = new SportModelOriginBean(account, MAC, true, head.getStartTime(),
                1, 1, 95, 120, 20, 90, 6, 0, 4322);
        origin.getStartTime().save();
        origin.save();
        head.save();

        // The server refuses the upload (the login has run out).
        LoginBean login = new Select().from(LoginBean.class).executeSingle();
        String token = login.getAccessToken();
        login.setAccessToken("token expired");
        login.save();
        new HttpUploadSportModel(account, MAC, "00.01.01.00-0001", "1", ServerTestSupport.APP_VERSION);
        // A refused upload has no success state to wait for, so this loop runs the looper for a
        // fixed two seconds to let the request finish.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // With no version row for the day, the session is still there to be sent by the next
        // upload.
        assertFalse(new Select().from(SportModelVcsBean.class)
                .where("Accounts=?", account).where("Dates=?", day).exists());

        // Logged in again, the next upload sends the session.
        login.setAccessToken(token);
        login.save();
        new HttpUploadSportModel(account, MAC, "00.01.01.00-0001", "1", ServerTestSupport.APP_VERSION);
        // The server count reaching one shows the session went up once the valid token was back.
        ServerTestSupport.await(() -> server.getData(account, "sport").size() == 1);
    }
}
