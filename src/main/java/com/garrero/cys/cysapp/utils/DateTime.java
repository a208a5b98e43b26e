/*
 * Wraps a GregorianCalendar in the default time zone, built from the current time, from Unix
 * seconds, or from a year, month and day. It reads back calendar fields and Unix seconds, formats
 * with SimpleDateFormat patterns, and hands the age in seconds to a RelativeTimeFormatter
 * callback. parse changes this same instance instead of creating a new one.
 */
package com.garrero.cys.cysapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTime {
    Calendar calendar;

    public DateTime() {
        calendar = new GregorianCalendar();
        calendar.setTime(new Date());
    }

    public DateTime(long unixTimeSeconds) {
        calendar = new GregorianCalendar();
        // Seconds are multiplied by 1000 as a long, so large values do not overflow int range.
        calendar.setTime(new Date(unixTimeSeconds * 1000));
    }

    /**
     * 输入年，月，日获取DateTime
     * month 取值0-11，0表示一月
     * @param year 年
     * @param month 月（从0开始）
     * @param day 日
     */
    public DateTime(int year, int month, int day) {
        // The time is local midnight of that day. The month is 0-based here but getMonth returns
        // it 1-based, so passing month 0 gives getMonth() == 1.
        calendar = new GregorianCalendar(year, month, day);
    }

    public int getDayOfMonth() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }

    public long toUnixSeconds() {
        // Integer division drops milliseconds, so 1,500 ms becomes 1.
        return calendar.getTime().getTime() / 1000;
    }

    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_HOUR = 60 * 60;
    public static final int SECONDS_PER_DAY = 24 * 60 * 60;
    public static final int SECONDS_PER_WEEK = 7 * 24 * 60 * 60;

    /**
     * 将此时间距现在的秒数交给formatter格式化
     */
    public String formatRelative(RelativeTimeFormatter formatter) {
        // Positive for past times and negative for future ones. A time one hour ago passes 3600.
        return formatter.format(this, (System.currentTimeMillis() - calendar.getTime().getTime()) / 1000);
    }

    public String format(String format) {
        // Uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(this.calendar.getTime());
    }

    public DateTime parse(String format, String source) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            // On failure it returns null and leaves the calendar unchanged. On success it returns
            // this instance, so calls can be chained.
            this.calendar.setTime(sdf.parse(source));
        } catch (ParseException e) {
            return null;
        }
        return this;
    }


    public static interface RelativeTimeFormatter {
        String format(DateTime time, long secondsFromNow);
    }
}
