/*
 * Holds the TextView of a recycled year row so DateListAdapter.getView skips findViewById on
 * reuse.
 */
package com.skt.prod.tmessage.activities.reservation.picker;

import android.widget.TextView;

public final class YearViewHolder {
    TextView label;
    final DateListAdapter adapter;

    public YearViewHolder(DateListAdapter adapter) {
        this.adapter = adapter;
        label = null;
    }
}
