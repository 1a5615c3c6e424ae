/*
 * Holds the TextView of a recycled minute row so DateListAdapter.getView skips findViewById on
 * reuse.
 */
package com.skt.prod.tmessage.activities.reservation.picker;

import android.widget.TextView;

public final class MinuteViewHolder {
    TextView label;
    final DateListAdapter adapter;

    public MinuteViewHolder(DateListAdapter adapter) {
        this.adapter = adapter;
        label = null;
    }
}
