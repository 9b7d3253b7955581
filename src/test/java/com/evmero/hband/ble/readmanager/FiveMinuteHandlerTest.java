/*
 * Builds the frames of two five-minute records, the second lacking part 5, and passes them to
 * FiveMinuteHandler in one list. It expects only the complete record to survive, with an RR list
 * of exactly 50 values.
 */
package com.evmero.hband.ble.readmanager;

import static org.junit.Assert.assertEquals;

import com.evmero.hband.modle.FiveMinuteBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The RR list of a five-minute record (parts 4-7, ten beats a minute), as OriginalDFHander reads it; a record missing a part is dropped. */
@RunWith(RobolectricTestRunner.class)
public class FiveMinuteHandlerTest {

    /**
     * Byte 0 is 0xDF, byte 1 the record number and byte 3 the part number; bytes 4-19 hold the
     * payload.
     */
    private static byte[] part(int record, int part) {
        byte[] p = new byte[20];
        p[0] = (byte) 0xDF;
        p[1] = (byte) record;
        p[3] = (byte) part;
        if (part == 1) {
            p[4] = 5; // May 3rd, 10:15
            p[5] = 3;
            p[6] = 10;
            p[7] = 15;
        }
        // Parts 4 and later get 60 + (part - 4) * 16 + i, so part 4 gives 60-75, part 5 76-91,
        // part 6 92-107 and part 7 108-123, one unbroken run.
        for (int i = 0; part >= 4 && i < 16; i++) p[4 + i] = (byte) (60 + (part - 4) * 16 + i);
        return p;
    }

    @Test
    public void rrListFromPartsFourToSeven() {
        List<byte[]> day = new ArrayList<>();
        for (int part = 1; part <= 7; part++) day.add(part(1, part));
        for (int part = 1; part <= 7; part++) if (part != 5) day.add(part(2, part));

        List<FiveMinuteBean> beans = new FiveMinuteHandler().handlerDayBytesList(day, false);
        assertEquals(1, beans.size());
        int[] rr = beans.get(0).getHrvFiveMinuteBean().getRr50();
        assertEquals(50, rr.length);
        // Checking that rr[i] equals 60 + i proves the parts are joined in order and cut off after
        // 50 values, at 109, within part 7.
        for (int i = 0; i < 50; i++) assertEquals(60 + i, rr[i]);
    }
}
