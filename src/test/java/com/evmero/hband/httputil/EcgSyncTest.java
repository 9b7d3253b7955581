/*
 * Round-trips one ECG record through the server. The record is saved locally and uploaded with
 * HttpECGUtil.uploadEcg. It is then deleted along with the account's EcgResultVersion rows and
 * fetched again with downLoadEcg. Each step runs asynchronously, so the test polls with
 * ServerTestSupport.await.
 */
package com.evmero.hband.httputil;

import static org.junit.Assert.assertEquals;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.evmero.hband.httputil.ecgdata.HttpECGUtil;
import com.evmero.hband.modle.EcgResultSql;
import com.evmero.hband.modle.EcgResultVersion;
import com.evmero.hband.modle.TimeBean;
import com.evmero.hband.standin.HttpServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An ECG record goes up once (flagged as uploaded) and comes back into an empty database.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgSyncTest {

    @Test
    public void ecgRecordGoesUpAndComesBack() throws Exception {
        HttpServerStandIn server = ServerTestSupport.server();
        String account = ServerTestSupport.newAccount();
        ServerTestSupport.registerAndLogin(account, "pwd123");
        TimeBean time = new TimeBean(2024, 3, 4, 10, 20, 30);
        // The TimeBean is saved before the record that refers to it, so the record has a stored
        // row to point at.
        time.save();
        new EcgResultSql("C0:11:22:33:44:55", true, account, 2, 1, time, 250, 125, 30,
                new int[]{1, 0, 0, 0, 0, 0, 0, 0}, 72, 16, 40, 380, 1,
                new int[]{10, 20, 30}, new int[]{11, 21, 31}, new int[]{72, 73},
                new int[]{40, 41}, new int[]{800, 810}, new int[]{16, 16}, new int[]{380, 381}, 0, 1).save();

        new HttpECGUtil(account, ServerTestSupport.APP_VERSION).uploadEcg();
        ServerTestSupport.await(() -> server.getData(account, "ecg").size() == 1);
        // Waiting for the local flag as well as the server count keeps the deletions below from
        // racing the callback that marks the row as uploaded.
        ServerTestSupport.await(() -> !new Select().from(EcgResultSql.class)
                .where("Accounts=?", account).where("uploadflags=?", 0).exists());

        // fresh install
        new Delete().from(EcgResultSql.class).where("Accounts=?", account).execute();
        // Clearing the version rows as well leaves the account with no local ECG state before the
        // download.
        new Delete().from(EcgResultVersion.class).where("Accounts=?", account).execute();

        new HttpECGUtil(account, ServerTestSupport.APP_VERSION).downLoadEcg();
        ServerTestSupport.await(() -> new Select().from(EcgResultSql.class).where("Accounts=?", account).exists());
        // This account is new and its rows were just deleted, so the single row found is the
        // downloaded one. The checked 72 and 30 are the values given to the constructor above.
        EcgResultSql back = new Select().from(EcgResultSql.class).where("Accounts=?", account).executeSingle();
        assertEquals(72, back.getAveHeart());
        assertEquals(30, back.getDuration());
    }
}
