package com.skt.prod.tmessage.attachment;

/**
 * Entry ordered by {@link SortItemComparator}.
 */
final class SortItem {
    String label;

    /**
     * priority sorts ascending; ties are broken by order, larger first.
     */
    int    priority;
    int    order;
}
