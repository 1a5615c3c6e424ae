/*
 * Orders SearchItems newest first by their date field.
 */
package com.skt.prod.tmessage.activities.search;

import java.util.Comparator;

/**
 * 날짜 내림차순 비교기
 * DateComparator - 날짜 내림차순 비교기
 */
final class DateComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        SearchItem item1 = (SearchItem) o1;
        SearchItem item2 = (SearchItem) o2;
        // A null item counts as date -1, so it sorts after any item with a non-negative date.
        long time1 = item1 == null ? -1 : item1.date;
        long time2 = item2 == null ? -1 : item2.date;
        // Dates 200 and 100 give -1, which places the item dated 200 first.
        return time1 > time2 ? -1 : time1 == time2 ? 0 : 1;
    }
}
