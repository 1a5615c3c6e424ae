/*
 * Orders SortItem entries by ascending priority, breaking ties by descending order; it returns 0
 * only when both fields are equal.
 */
package com.skt.prod.tmessage.attachment;

import java.util.Comparator;

final class SortItemComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        SortItem x = (SortItem) lhs;
        SortItem y = (SortItem) rhs;
        if (x.priority >= y.priority) {
            if (x.priority > y.priority) {
                return 1;
            }
            return x.order >= y.order ? (x.order <= y.order ? 0 : -1) : 1;
        } else {
            return -1;
        }
    }

}
