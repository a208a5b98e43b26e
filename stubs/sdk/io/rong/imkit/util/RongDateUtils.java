package io.rong.imkit.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the RongCloud IMKit date helper: the time a conversation list row shows.
 */
public class RongDateUtils {

    /** "HH:mm" for today, "昨天" for yesterday, otherwise the date. */
    public static String getConversationListFormatDate(Date date) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        long now = System.currentTimeMillis();
        if (day.format(date).equals(day.format(new Date(now)))) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (day.format(date).equals(day.format(new Date(now - 24 * 60 * 60 * 1000L)))) {
            return "昨天";
        }
        return day.format(date);
    }
}
