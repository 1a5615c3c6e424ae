/*
 * Caches the views of one delivery row: the sender, company and invoice text, the item name,
 * location, status and update time, the detail and hide buttons, and a progress overlay.
 * DeliverySummaryAdapter builds one holder per inflated row and rebinds it.
 * DeliveryDetailClickListener and DeliveryRequestCallback keep a reference to it so they can show
 * and hide the overlay around a status request.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

public final class DeliveryItemViewHolder {

    /**
     * The adapter that created the holder; the constructor stores it but no view lookup depends on
     * it.
     */
    final DeliverySummaryAdapter adapter;

    ImageView thumbnail = null;

    TextView senderInfo = null;

    TextView deliveryInfo = null;

    TextView deliveryItem = null;

    TextView location = null;

    TextView status = null;

    TextView updatedAt = null;

    TextView detailButton = null;

    TextView hideButton = null;

    /**
     * setProgressVisible shows and hides progressView as a whole, while progressImg inside it is
     * the image that spins.
     */
    ViewGroup progressView = null;

    ImageView progressImg = null;

    public DeliveryItemViewHolder(final DeliverySummaryAdapter adapter, final View root) {
        super();
        this.adapter = adapter;

        this.thumbnail = (ImageView) root.findViewById(R.id.img_thumbnail);
        this.senderInfo = (TextView) root.findViewById(R.id.sender_info);
        this.deliveryItem = (TextView) root.findViewById(R.id.delivery_item);
        this.deliveryInfo = (TextView) root.findViewById(R.id.delivery_info);
        this.location = (TextView) root.findViewById(R.id.location);
        this.status = (TextView) root.findViewById(R.id.status);
        this.updatedAt = (TextView) root.findViewById(R.id.updated_at);
        this.detailButton = (TextView) root.findViewById(R.id.detail_btn);
        this.hideButton = (TextView) root.findViewById(R.id.hide_btn);
        this.progressView = (ViewGroup) root.findViewById(R.id.progressView);
        this.progressImg = (ImageView) root.findViewById(R.id.progressImg);
    }

}
