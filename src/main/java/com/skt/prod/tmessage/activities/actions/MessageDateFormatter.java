/*
 * Turns a message time in epoch milliseconds into a display label by comparing it with the current
 * time in the device's default time zone. Each formatter first splits timestamps that lie after
 * now from past ones. It then picks a relative label such as a minute count, a time of day, or a
 * date that includes the year only for other years.
 */
package com.skt.prod.tmessage.activities.actions;

import com.skt.prod.comm.lib.util.DateUtils2;

import java.util.Calendar;

/**
 * Formats message timestamps as short relative labels.
 */
public final class MessageDateFormatter {

    private static boolean isSameYear(Calendar currentTime, Calendar messageDate) {
        return currentTime.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR);
    }

    /**
     * Calendar.DATE is the day of the month, so all three fields must match for the same calendar
     * day.
     */
    private static boolean isSameDay(Calendar currentTime, Calendar messageDate) {
        return currentTime.get(Calendar.YEAR) == messageDate.get(Calendar.YEAR) &&
                currentTime.get(Calendar.MONTH) == messageDate.get(Calendar.MONTH) &&
                currentTime.get(Calendar.DATE) == messageDate.get(Calendar.DATE);
    }

    public static String formatListDate(long date) {
        final Calendar currentTime = Calendar.getInstance();
        final Calendar messageDate = Calendar.getInstance();
        messageDate.setTimeInMillis(date);
        // A timestamp later than now takes its own branch, so the elapsed-time math below never
        // sees a negative difference.
        final boolean comingSoon = currentTime.before(messageDate);
        String converted;
        if (comingSoon) {
            if (isSameDay(currentTime, messageDate)) {
                // Whole seconds, truncated by integer division.
                long diff = (messageDate.getTime().getTime() - currentTime.getTime().getTime()) / 1000;
                if (diff < 60) {
                    converted = "방금 전";
                } else {
                    converted = DateUtils2.formatMillisKorea(date, "a h:mm");
                }
            } else {
                converted = DateUtils2.formatMillisKorea(date, "M월 d일");
            }
        } else {
            if (isSameDay(currentTime, messageDate)) {
                long diff = (currentTime.getTime().getTime() - messageDate.getTime().getTime()) / 1000;
                final int minute = 60;

                // Example: 150 seconds ago gives diff 150, which is under 3600, so 150 / 60 = 2
                // and the label is "2분 전". At 3600 seconds or more it falls to the time-of-day
                // format.
                if (diff < minute) {
                    converted = "방금 전";
                } else if (diff < minute * minute) {
                    converted = diff / minute + "분 전";
                } else {
                    converted = DateUtils2.formatMillisKorea(date, "a h:mm");
                }
            } else {
                // Past days of the current year omit the year; older ones include it.
                if (isSameYear(currentTime, messageDate)) {
                    converted = DateUtils2.formatMillisKorea(date, "M월 d일");
                } else {
                    converted = DateUtils2.formatMillisKorea(date, "yyyy년 M월 d일");
                }
            }
        }

        return converted;
    }

    /**
     * Unlike formatListDate it never checks the day. A message 25 hours old still gets only a time
     * of day, and an old message never gets a date.
     */
    public static String formatRecentTime(long date) {
        final Calendar currentTime = Calendar.getInstance();
        final Calendar messageDate = Calendar.getInstance();
        messageDate.setTimeInMillis(date);
        final boolean comingSoon = currentTime.before(messageDate);
        String converted;
        if (comingSoon) {
            long diff = (messageDate.getTime().getTime() - currentTime.getTime().getTime()) / 1000;
            if (diff < 60) {
                converted = "방금 전";
            } else {
                converted = DateUtils2.formatMillisKorea(date, "a h:mm");
            }
        } else {
            long diff = (currentTime.getTime().getTime() - messageDate.getTime().getTime()) / 1000;
            final int minute = 60;

            if (diff < minute) {
                converted = "방금 전";
            } else if (diff < minute * minute) {
                converted = diff / minute + "분 전";
            } else {
                converted = DateUtils2.formatMillisKorea(date, "a h:mm");
            }
        }

        return converted;
    }

    /**
     * Any past time earlier today gives the fixed "오늘" label however recent it is. Future times
     * are handled as in formatListDate.
     */
    public static String formatDayLabel(long date) {
        final Calendar currentTime = Calendar.getInstance();
        final Calendar messageDate = Calendar.getInstance();
        messageDate.setTimeInMillis(date);
        final boolean comingSoon = currentTime.before(messageDate);
        String converted;
        if (comingSoon) {
            if (isSameDay(currentTime, messageDate)) {
                long diff = (messageDate.getTime().getTime() - currentTime.getTime().getTime()) / 1000;
                if (diff < 60) {
                    converted = "방금 전";
                } else {
                    converted = DateUtils2.formatMillisKorea(date, "a h:mm");
                }
            } else {
                converted = DateUtils2.formatMillisKorea(date, "M월 d일");
            }
        } else {
            if (isSameDay(currentTime, messageDate)) {
                converted = "오늘";
            } else {
                if (isSameYear(currentTime, messageDate)) {
                    converted = DateUtils2.formatMillisKorea(date, "M월 d일");
                } else {
                    converted = DateUtils2.formatMillisKorea(date, "yyyy년 M월 d일");
                }
            }
        }
        return converted;
    }
}
