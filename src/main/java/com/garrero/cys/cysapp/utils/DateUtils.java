/*
 * Formats a millisecond epoch timestamp as yyyy-MM-dd HH:mm in the device's default time zone.
 */
package com.garrero.cys.cysapp.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    // 毫秒级时间戳转为日期字符串
    public static String formatTime(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(millis);
        return formatter.format(date);
    }
}
