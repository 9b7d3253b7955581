/*
 * Holds a calendar date and clock time as a row of the ActiveAndroid "Time" table (weekDay has no
 * @Column, so it is not mapped) and renders it in the string layouts the app uses: display text,
 * hyphen-separated keys and underscore-joined names. Most formatters build on getTwoStr padding
 * and on getDate and getClock, and the date-bearing ones substitute the current year when year is
 * 0. getHMValue, getHMSValue and the static helpers convert between field values and minute or
 * second totals. Ordering and epoch millis are delegated to DateUtil.
 */
package com.evmero.hband.modle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.evmero.hband.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@Table(name = "Time")
public class TimeBean extends Model implements Comparable<TimeBean> {

	/**
	 * @Fields weekDay: 星期
	 * 
	 */
	public int weekDay;
	/**
	 * @Fields fields:秒
	 */
	@Column(name = "seconds")
	public int second;
	@Column(name = "years")
	public int year;
	@Column(name = "months")
	public int month;// 1,2,3,4,5
	@Column(name = "days")
	public int day;// /1,2,3,4...30/31
	@Column(name = "hours")
	public int hour;
	@Column(name = "minutes")
	public int minute;

	/**
	 * Fills every field except weekDay from the system clock, so a new TimeBean() already means
	 * "now".
	 */
	public TimeBean() {
		setCurrentTime();
	}

	public TimeBean(int minute) {
		// Splits a minutes-of-day total, e.g. 135 gives hour 2 and minute 15. Year, month and day
		// stay 0, so getDate yields "00-00".
		hour = minute / 60;
		this.minute = minute % 60;
	}

	public TimeBean setCurrentTime() {
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based; adding 1 keeps month in the 1–12 range the formatters
		// expect.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DAY_OF_MONTH);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		second = cal.get(Calendar.SECOND);
		return this;
	}

	public TimeBean(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
	}

	public TimeBean(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public TimeBean(int month, int day, int hour, int minute) {
		// Year comes from the current calendar at construction time.
		this(Calendar.getInstance().get(Calendar.YEAR), month, day, hour, minute);
	}

	public TimeBean(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}

	public TimeBean(int year, int month, int day, int hour, int minute, int second) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public TimeBean(int year, int month, int day, int hour, int minute, int second, int weekDay) {
		this(year, month, day, hour, minute, second);
		this.weekDay = weekDay;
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

	public String getClock() {
		// %02d pads to two digits, and the fixed locale keeps the output independent of the device
		// locale.
		return String.format(Locale.CHINA, "%02d:%02d", getHour(), getMinute());
	}

	public String getClockAndSecond(){
		return getTwoStr(getHour()) + ":" + getTwoStr(getMinute()) + ":" + getTwoStr(getSecond());
	}

	// 12时制
	public String get12HourClockAndSecond(){
		// Hour 0 becomes 12 AM, 12 stays 12 PM, and 13–23 become 1–11 PM. For example 15:07:09
		// gives "03:07:09PM", with no space before the suffix.
		String ap = getHour() < 12 ? "AM" : "PM";
		int hour12 = getHour() == 0 ? 12 : getHour();
		hour12 = getHour() > 12 ? hour12%12 : hour12;
		return getTwoStr(hour12) + ":" + getTwoStr(getMinute()) 
				+ ":" + getTwoStr(getSecond()) + ap;
	}

	/**
	 * Despite the name, this produces 24-hour output identical to getClockAndSecond.
	 */
	public String getClockAndSecond12(){
		return getTwoStr(getHour()) + ":" + getTwoStr(getMinute()) + ":" + getTwoStr(getSecond());
	}
	
	public String getClock12(){
		String ap = getHour() < 12 ? "AM" : "PM";
		int hour12 = getHour() == 0 ? 12 : getHour();
		hour12 = getHour() > 12 ? hour12%12 : hour12;
		return getTwoStr(hour12) + ":" + getTwoStr(getMinute()) + ap;
	}

	public String getClockHMS12() {
		String ap = getHour() < 12 ? "AM" : "PM";
		int hour12 = getHour() == 0 ? 12 : getHour();
		hour12 = getHour() > 12 ? hour12%12 : hour12;
		return getTwoStr(hour12) + ":" + getTwoStr(getMinute()) + ":" + getTwoStr(getSecond()) + ap;
	}

	public String getClockForADC() {
		// Underscores replace the colon in this clock layout.
		return getTwoStr(getHour()) + "_" + getTwoStr(getMinute());
	}

	public String getDate() {
		return getTwoStr(getMonth()) + "-" + getTwoStr(getDay());
	}

	public String getDateADC() {
		return getTwoStr(getMonth()) + "_" + getTwoStr(getDay());
	}

	public static String getSumString(int sum) {
		// Turns total minutes into hours and minutes. 125 gives "2h05m". Hours are not padded, so
		// 600 gives "10h00m".
		int hour = sum / 60;
		int minute = sum % 60;
		return hour + "h" + getTwoStr(minute) + "m";
	}

	public static String getSleepLineString(int minute, boolean format24) {
		// The input may run past one day. 1530 minutes gives hour 25, which wraps to 1, so the
		// result is "01:30" in 24-hour form and "01:30AM" in 12-hour form.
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
				if (hour != 12) {
					if (hour > 23) {
						hour = 0;
					} else {
						hour = hour % 12;
					}
				}
			}
			return getTwoStr(hour) + ":" + getTwoStr(minute) + ap;
		}
	}

	public static String getSportModelTime(int seconds) {
		// Hours do not wrap at 24: 3725 gives "01:02:05", and 360000 gives "100:00:00".
		int hour = seconds / 3600;
		int min = seconds / 60 % 60;
		int sec = seconds % 60;
		return getTwoStr(hour) + ":" + getTwoStr(min) + ":" + getTwoStr(sec);
	}

	public static String getTwoStr(int number) {
		String res = number + "";
		// Only one-character results are padded, so -5 stays "-5".
		if (res.length() < 2) {
			res = "0" + res;
		}
		return res;
	}

	public int getHMValue() {
		// Minutes since midnight, e.g. 7:30 gives 450.
		return hour * 60 + minute;
	}
	public int getHMSValue() {
		return hour * 60 * 60 + minute * 60 + second;
	}

	public String getDateForSleepshow() {
		return getDate() + " " + getClock();
	}

    public String getDateForSleepshow12() {
        return getDate() + " " + getClock12();
    }

	public String getDateForDb() {
		int year = getYear();
		// A year of 0 is treated as unset, as left by TimeBean(int) or TimeBean(int, int), and the
		// current calendar year is used instead.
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
		// Builds the current year followed by 255 in the month and day positions.
		return Calendar.getInstance().get(Calendar.YEAR) + "-255-255";

	}

	public String getDateAndClockForDb() {
		// Joins with a hyphen, giving a yyyy-MM-dd-HH:mm layout.
		return getDateForDb() + "-" + getClock();
	}

	public String getDateAndClockAndSecondForDb() {
		return getDateForDb() + "-" + getClockAndSecond();
	}

    public String getDate12AndClockForSleepSecond(){
        return getDateForDb() + " " + getClockHMS12();
    }

	public String getDateAndClockForSleepSecond() {
		return getDateForDb() + " " + getClockAndSecond();
	}

	// always returns 0; the formatted time is built but not used
	public int time2Data() {

		int seconds = 0;
		String time = getDateAndClockForSleepSecond().replace("-", "");
		
		return seconds;
	}

	public String getDateAndClockForADC() {
		return getDateForADC() + "_" + getClockForADC();
	}

	public String getDateAndClockForSleep() {
		return getDateForDb() + " " + getClock();
	}

	public Date getUtilDate() {
		// The legacy Date constructor takes years since 1900 and a zero-based month, hence the two
		// offsets. The result is in the default time zone.
		return new Date(getYear() - 1900, getMonth() - 1, getDay(), getHour(), getMinute(), getSecond());
	}

	public Long getLongTime() {
		// The string passed in includes seconds. The resulting millis depend on how
		// DateUtil.str2DateMinute parses it.
		return DateUtil.str2DateMinute(getDateAndClockForSleepSecond()).getTime();
	}

	@Override
	public String toString() {
		return "TimeBean [" + getDateAndClockForSleepSecond() + "]";
	}

	@Override
	public int compareTo(TimeBean another) {
		// Ordering is defined entirely by DateUtil.comparteTime.
		return DateUtil.comparteTime(this, another);
	}

	/**
	 * @return 系统时间月份
	 */
	public static int getSysMonth() {
		// Adds 1 to the zero-based Calendar month, giving 1–12.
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
