/*
 * The adapter calls this after each selection change with the combined contact and message result
 * count and the number of selected items.
 */
package com.skt.prod.tmessage.activities.search;

interface SelectionCountListener2 {
    void onCountsChanged(final int unreadCount, final int selectedCount);
}
