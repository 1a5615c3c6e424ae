/*
 * Holds the row views that NewMessageContactAdapter.getView looks up when it inflates a row; it is
 * stored as the view's tag, so recycled rows skip the lookups.
 */
package com.skt.prod.tmessage.activities.contacts;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.activities.widget.CircledImageView;

final class ContactRowViewHolder {
	final NewMessageContactAdapter owner;

    CircledImageView profileImage;
    TextView nameText;
    TextView numberText;
    TextView typeText;
    ImageView tagImage;
    ViewGroup typeContainer;
    
    ContactRowViewHolder(NewMessageContactAdapter adapter) {
        this.owner = adapter;
    }
}
