/*
 * Converts between Date and fixed text formats using SimpleDateFormat and java.time. Every call
 * builds its own SimpleDateFormat, because that class is not thread-safe to share, so each method
 * can run on any thread.
 */
package com.brirolor.code.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式转换；除UTC外都用本地时区
 */
public class TimeUtil {

    private static String format(Date date, String pattern) {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * @return ISO-8601的UTC时间，如"2026-12-17T03:54:41.000Z"
     */
    public static String dateToUTC(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without this, the quoted literal 'Z' would be printed next to local time.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * @param utc ISO-8601时间，如"2026-12-17T03:54:41.000Z"或带偏移"+08:00"
     */
    public static Date utcStringToDate(String utc) {
        // ZonedDateTime.parse reads ISO text with an offset or zone, and throws
        // DateTimeParseException for anything else instead of returning null.
        return Date.from(ZonedDateTime.parse(utc).toInstant());
    }

    /**
     * "yyyy-MM-dd HH:mm"
     */
    public static String dateToyyyy_MM_dd_HH_mm(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * "MM-dd HH:mm"
     */
    public static String dateToMM_dd_HH_mm(Date date) {
        return format(date, "MM-dd HH:mm");
    }

    /**
     * "yyyy-MM-dd-HH-mm"，按"-"拆分即为年、月、日、时、分
     */
    public static String dateToyyyy_MM_dd_HH_mm2(Date date) {
        return format(date, "yyyy-MM-dd-HH-mm");
    }

    /**
     * 解析"yyyy-MM-dd HH:mm"，格式不对时返回null
     */
    public static Date stringToyyyy_MM_dd_HH_mm(String time) {
        try {
            // Parsing is lenient by default, so a month such as 13 rolls into the next year
            // instead of failing.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param month 1-12
     * @return 该月的天数
     */
    public static int getDayCount(int year, int month) {
        // Example: year 2000, month 2 gives 29; a month outside 1 to 12 throws DateTimeException.
        return YearMonth.of(year, month).lengthOfMonth();
    }
}
