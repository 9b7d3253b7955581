/*
 * Carries the same date and clock fields as TimeBean but has no persistence base class or column
 * mapping, and every field is public. Its no-arg constructor leaves all fields at 0 instead of
 * reading the clock. The formatting methods mirror TimeBean's: "Colck" names for the clock
 * strings, getTwoStr padding, and the current year when year is 0. Ordering and epoch millis go
 * through DateUtil overloads for this type.
 */
package com.evmero.hband.modle;

import com.evmero.hband.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class TimeBeanJson implements Comparable<TimeBeanJson>{

	/**
	 * @Fields weekDay: 星期
	 * 
	 */
	public int weekDay;
	/**
	 * @Fields fields:秒
	 */
	public int second;
	public int year;
	public int month;// 1,2,3,4,5
	public int day;// /1,2,3,4...30/31
	public int hour;
	public int minute;

	/**
	 * All fields stay 0. Call setCurrentTime to load the system clock; it returns void here, so it
	 * cannot be chained.
	 */
	public TimeBeanJson() {
	}

	public TimeBeanJson(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public TimeBeanJson(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public TimeBeanJson(int month, int day, int hour, int minute) {
		// Year comes from the current calendar at construction time.
		this(Calendar.getInstance().get(Calendar.YEAR), month, day, hour, minute);
	}

	public TimeBeanJson(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	public TimeBeanJson(int year, int month, int day, int hour, int minute, int second) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public TimeBeanJson(int year, int month, int day, int hour, int minute, int second, int weekDay) {
		this(year, month, day, hour, minute, second);
		this.weekDay = weekDay;
	}

	public void setCurrentTime() {
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		// The zero-based Calendar month is shifted to 1–12.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		second = cal.get(Calendar.SECOND);
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getDay() {
		return this.day;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getColck() {
		// Padding here comes from getTwoStr concatenation, not String.format.
		return getTwoStr(getHour()) + ":" + getTwoStr(getMinute());
	}

	public String getColckAndSecond(){
		return getTwoStr(getHour()) + ":" + getTwoStr(getMinute()) + ":" + getTwoStr(getSecond());
	}
	public String getColck12(){
		// Hour 0 becomes 12 AM and hours 13–23 become 1–11 PM, e.g. 13:05 gives "01:05PM".
		String ap = getHour() < 12 ? "AM" : "PM";
		int hour12 = getHour() == 0 ? 12 : getHour();
		hour12 = getHour() > 12 ? hour12%12 : hour12;
		return getTwoStr(hour12) + ":" + getTwoStr(getMinute()) + ap;
	}

	public String getColckForADC() {
		return getTwoStr(getHour()) + "_" + getTwoStr(getMinute());
	}

	public String getDate() {
		return getTwoStr(getMonth()) + "-" + getTwoStr(getDay());
	}

	public String getDateADC() {
		return getTwoStr(getMonth()) + "_" + getTwoStr(getDay());
	}

	public static String getSumString(int sum) {
		int hour = sum / 60;
		int minute = sum % 60;
		return hour + "h" + getTwoStr(minute) + "m";
	}

	public static String getSleepLineString(int minute, boolean format24) {
		// Minutes past a day wrap: 1530 gives hour 25, then 1, so "01:30AM". 780 gives hour 13, so
		// "01:00PM" in 12-hour form.
		int hour = minute / 60;
		minute = minute % 60;
		if (hour >= 24) {
			hour = hour % 24;
		}
		if (format24) {
			return getTwoStr(hour) + ":" + getTwoStr(minute);
		} else {
			String ap;
			if (hour < 12) {
				ap = "AM";
				if (hour == 0) {
					hour = 12;
				}
			} else {
				ap = "PM";
				if (hour > 12) {
					hour = hour % 12;
				}
			}
			return getTwoStr(hour) + ":" + getTwoStr(minute) + ap;
		}
	}

	public static String getSportModelTime(int seconds) {
		// Hours are not wrapped: 3725 seconds gives "01:02:05".
		int hour = seconds / 3600;
		int min = seconds / 60 % 60;
		int sec = seconds % 60;
		return getTwoStr(hour) + ":" + getTwoStr(min) + ":" + getTwoStr(sec);
	}

	public static String getTwoStr(int number) {
		String res = number + "";
		// A negative single digit such as -5 is already two characters and is not padded.
		if (res.length() < 2) {
			res = "0" + res;
		}
		return res;
	}

	public int getHMValue() {
		return hour * 60 + minute;
	}
	public int getHMSValue(){
		return hour * 60 * 60 + minute * 60 + second;
	}

	public String getDateForSleepshow() {
		return getDate() + " " + getColck();
	}

    public String getDateForSleepshow12(){
        return getDate() + " " + getColck12();
    }

	public String getDateForDb() {
		int year = getYear();
		// A year of 0 counts as unset and is replaced with the current calendar year.
		return (year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year)
				+ "-" + getDate();
	}

	public String getMonthForSport() {
		int year = getYear();
		return (year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year)
				+ "-" + getTwoStr(getMonth());
	}

	public String getDateForADC() {
		int year = getYear();
		return (year == 0 ? Calendar.getInstance().get(Calendar.YEAR) : year)
				+ "_" + getDateADC();
	}

	public String getNullDateForDb() {
		// Builds the current year with 255 in the month and day positions.
		return Calendar.getInstance().get(Calendar.YEAR) + "-255-255";

	}

	public String getDateAndClockForDb() {
		return getDateForDb() + "-" + getColck();
	}

	public String getDateAndClockAndSecondForDb() {
		return getDateForDb() + "-" + getColckAndSecond();
	}

	public String getDateAndClockForSleepSecond() {
		return getDateForDb() + " " + getColckAndSecond();
	}

	public String getDateAndClockForADC() {
		return getDateForADC() + "_" + getColckForADC();
	}

	public String getDateAndClockForSleep() {
		return getDateForDb() + " " + getColck();
	}

	public Date getUtilDate() {
		// Subtracts 1900 from the year and 1 from the month to match the legacy Date constructor's
		// convention.
		return new Date(getYear() - 1900, getMonth() - 1, getDay(), getHour(), getMinute(), getSecond());
	}

	public Long getLongTime() {
		// DateUtil parses the "yyyy-MM-dd HH:mm:ss" string. The resulting millis depend on that
		// parser.
		return DateUtil.str2DateMinute(getDateAndClockForSleepSecond()).getTime();
	}

	@Override
	public String toString() {
		// The label reads "TimeBean", the same as in TimeBean, so log output does not tell the two
		// classes apart.
		return "TimeBean [" + getDateAndClockForSleepSecond() + "]";
	}

	@Override
	public int compareTo(TimeBeanJson another) {
		// Ordering is defined by the DateUtil.comparteTime overload for this type.
		return DateUtil.comparteTime(this, another);
	}

	/**
	 * @return 系统时间月份
	 */
	public static int getSysMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * @return 系统时间年份
	 */
	public static int getSysYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * @return 系统时间天数
	 */
	public static int getSysDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return 系统时间小时
	 */
	public static int getSysHour() {

		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * @return 系统时间分钟
	 */
	public static int getSysMiute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	/**
	 * @return 系统时间秒数
	 */
	public static int getSysSecond(){
		return Calendar.getInstance().get(Calendar.SECOND);
	}
}
