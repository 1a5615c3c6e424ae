/*
 * Holds the TextView of a recycled month row so DateListAdapter.getMonthView skips findViewById on
 * reuse.
 */
package com.skt.prod.tmessage.activities.reservation.picker;

import android.widget.TextView;

public final class MonthViewHolder {
    TextView label;
    final DateListAdapter adapter;

    public MonthViewHolder(DateListAdapter adapter) {
        this.adapter = adapter;
        label = null;
    }
}
