/*
 * Holds the TextView of a recycled hour row so DateListAdapter.getView skips findViewById on
 * reuse.
 */
package com.skt.prod.tmessage.activities.reservation.picker;

import android.widget.TextView;

public final class HourViewHolder {
    TextView label;
    final DateListAdapter adapter;

    public HourViewHolder(DateListAdapter adapter) {
        this.adapter = adapter;
        label = null;
    }
}
