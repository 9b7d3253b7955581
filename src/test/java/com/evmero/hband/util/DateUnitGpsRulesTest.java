/*
 * Checks DateUtil's date offsets, differences and validity checks, the LButil and BigDecimalUtil
 * number conversions, GPSConverterUtils' coordinate shift and distance, and RegexUtil's login
 * field rules, as plain JUnit tests.
 */
package com.evmero.hband.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Date offsets and checks, unit conversions, GPS conversions and distances, and the account
 * rules of the login screen.
 */
public class DateUnitGpsRulesTest {

    @Test
    public void dateOffsetsCrossMonthsAndLeapDays() {
        // 2024 is a leap year, so 02-28 plus 2 passes through 02-29; 2023 is not, so plus 1
        // already reaches 03-01.
        assertEquals("2024-03-01", DateUtil.getOffsetDate("2024-02-28", 2));
        assertEquals("2023-03-01", DateUtil.getOffsetDate("2023-02-28", 1));
        assertEquals("2023-12-31", DateUtil.getOffsetDate("2024-01-01", -1));
        // The difference is signed: it is positive when the second date is later.
        assertEquals(3, DateUtil.getDiffDaybetweenDate("2024-01-30", "2024-02-02"));
        assertEquals(-3, DateUtil.getDiffDaybetweenDate("2024-02-02", "2024-01-30"));
        // 08:00 to 22:59 is 14 h 59 min, which is 899 minutes.
        assertEquals(899, DateUtil.getDiffDaybetweenMinute("2024-05-01 08:00:00", "2024-05-01 22:59:00"));
        assertEquals(DateUtil.getOffsetDay(-1), DateUtil.getYesterday());
    }

    @Test
    public void onlyRealCalendarTimesAreValid() {
        // The date and clock are joined by dashes. 02-29 passes only in a leap year, and month 255
        // and hour 24 are rejected.
        assertTrue(DateUtil.isDateVailt("2024-02-29-23:59"));
        assertFalse(DateUtil.isDateVailt("2023-02-29-10:00"));
        assertFalse(DateUtil.isDateVailt("2024-255-255-10:00"));
        assertFalse(DateUtil.isDateVailt("2024-01-01-24:10"));
        assertTrue(DateUtil.isDateVailtSportModel("2024-01-01 10:00:00"));
        assertFalse(DateUtil.isDateVailtSportModel("2024-13-01 10:00:00"));
    }

    @Test
    public void unitConversions() {
        // Weights are expected to one decimal: 60 kg gives 132.3 lb, and 132.3 lb gives 60.0 kg.
        assertEquals(132.3f, LButil.kgToLBKG(60f), 0.001f);
        assertEquals(60.0f, LButil.lbkgToKG(132.3f), 0.001f);
        assertEquals(66.9f, LButil.cmToLBCM(170f), 0.001f);
        // For the same 10 km, kmToLBKM1 gives one decimal and kmToLBKM2 two.
        assertEquals(6.2, LButil.kmToLBKM1(10), 1e-9);
        assertEquals(6.21, LButil.kmToLBKM2(10), 1e-9);
        // Rounds up at 0 decimals, so 3.9999 becomes 4.0.
        assertEquals(4.0, LButil.getPositionDoubleUP(3.9999, 0), 1e-9);
        // Shown values are cut, never rounded up.
        assertEquals(2.9, BigDecimalUtil.getDownDouble("2.999", 1), 1e-9);
        // Text that is not a number gives 0.
        assertEquals(0, BigDecimalUtil.getDownDouble("n/a", 1), 1e-9);
    }

    @Test
    public void gpsConversionAndDistance() {
        // Outside mainland China nothing moves.
        LatLng london = GPSConverterUtils.WGS84_To_GCJ02(51.5, -0.12);
        assertEquals(51.5, london.latitude, 0);
        assertEquals(-0.12, london.longitude, 0);
        // In Beijing the offset is a few hundred metres.
        LatLng beijing = GPSConverterUtils.WGS84_To_GCJ02(39.9087, 116.3975);
        // Distance in metres between the raw point and the converted one.
        double shift = GPSConverterUtils.calcGpsDistance(new LatLng(39.9087, 116.3975), beijing);
        assertTrue("shift " + shift, shift > 100 && shift < 1000);
        // Beijing to Shanghai is about 1068 km.
        double distance = GPSConverterUtils.calcGpsDistance(new LatLng(39.9042, 116.4074), new LatLng(31.2304, 121.4737));
        // Expected within 5 km of 1,068,000 m.
        assertEquals(1068000, distance, 5000);
        // (0, 0) is rejected, as is any latitude above 90.
        assertFalse(GPSConverterUtils.isLatLngEnable(0, 0));
        assertFalse(GPSConverterUtils.isLatLngEnable(91, 10));
        assertTrue(GPSConverterUtils.isLatLngEnable(39.9, 116.4));
    }

    @Test
    public void accountAndPasswordRules() {
        assertTrue(RegexUtil.isEmail("name.last@example.com"));
        // A domain without a dot fails, and so does a space in the name.
        assertFalse(RegexUtil.isEmail("name@example"));
        assertFalse(RegexUtil.isEmail("na me@example.com"));
        // Six characters pass; 5 and 17 fail, and so does a space.
        assertTrue(RegexUtil.isPwdVailt("abc123"));
        assertFalse(RegexUtil.isPwdVailt("abc12"));
        assertFalse(RegexUtil.isPwdVailt("abcdefghijklmnopq"));
        assertFalse(RegexUtil.isPwdVailt("abc 123"));
        // True only when the text is all emoji; mixed text fails.
        assertTrue(RegexUtil.isEmonji("😀😀"));
        assertFalse(RegexUtil.isEmonji("ok 😀"));
    }
}
