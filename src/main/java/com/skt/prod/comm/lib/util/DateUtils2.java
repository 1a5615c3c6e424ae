package com.skt.prod.comm.lib.util;

import com.skt.prod.tmessage.business.AppPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting and parsing. The server's date-time text ("YMDT") is yyyyMMddHHmmss in Korean
 * time.
 */
public final class DateUtils2 {

    private static final String ISO_PATTERN = "yyyyMMddHHmmss";
    private static final String ISO_MILLIS_PATTERN = "yyyyMMddHHmmssSSS";
    private static final TimeZone KOREA = TimeZone.getTimeZone("Asia/Seoul");

    private DateUtils2() {
    }

    public static String formatMillis(final long millis, final String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatMillisKorea(final long millis, final String pattern) {
        return new SimpleDateFormat(pattern, Locale.KOREA).format(new Date(millis));
    }

    public static String formatMillisWith(final long millis, final SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    /**
     * Server date-time text of millis, with milliseconds appended when withMillis.
     */
    public static String formatIsoMillis(final long millis, final boolean withMillis) {
        final SimpleDateFormat format = new SimpleDateFormat(withMillis ? ISO_MILLIS_PATTERN : ISO_PATTERN, Locale.KOREA);
        format.setTimeZone(KOREA);
        return format.format(new Date(millis));
    }

    public static String formatIsoKorea(final long millis) {
        return formatIsoMillis(millis, false);
    }

    /**
     * Parses server date-time text; null when it cannot be parsed.
     */
    public static Date parseIsoDate(final String text) {
        if (text == null) {
            return null;
        }
        final SimpleDateFormat format = new SimpleDateFormat(ISO_PATTERN, Locale.KOREA);
        format.setTimeZone(KOREA);
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Millis of server date-time text, 0 when it cannot be parsed.
     */
    public static long parseIsoMillis(final String text) {
        final Date date = parseIsoDate(text);
        return date != null ? date.getTime() : 0L;
    }

    /**
     * Parses text with pattern; null when it cannot be parsed.
     */
    public static Date parseDate(final String pattern, final String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.KOREA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long calendarMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Current time on the server's clock: now minus the stored gap between this clock and the
     * server's (preference_key_server_time_gap, 0 when they agree within 5 minutes).
     */
    public static long getServerTimeGap() {
        return System.currentTimeMillis() - AppPreferences.getInstance().getLong("preference_key_server_time_gap", 0L);
    }

    /**
     * Millis of today's midnight.
     */
    public static long startOfDayMillis() {
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDay(final long millis1, final long millis2) {
        final Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        final Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameYear(final long millis1, final long millis2) {
        final Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(millis1);
        final Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR);
    }
}
