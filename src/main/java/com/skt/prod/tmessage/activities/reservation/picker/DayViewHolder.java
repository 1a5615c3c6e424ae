/*
 * Holds the TextView of a recycled day row so DateListAdapter.getView skips findViewById on reuse.
 */
package com.skt.prod.tmessage.activities.reservation.picker;

import android.widget.TextView;

public final class DayViewHolder {
    TextView label;
    final DateListAdapter adapter;

    public DayViewHolder(DateListAdapter adapter) {
        this.adapter = adapter;
        label = null;
    }
}
