/*
 * Starts a status refresh for one delivery row when its detail button is tapped. If this app is
 * not the default SMS app, the listener only asks to become one. Otherwise it disables the button,
 * adds the invoice number to the adapter's selectedIds, shows the spinner and runs
 * DeliveryRequestCallback. That callback removes the mark when the request ends.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.database.model.DeliveryDataModel;

final class DeliveryDetailClickListener implements View.OnClickListener {

    final DeliverySummaryAdapter adapter;

    final TextView button;

    final DeliveryItemViewHolder holder;

    final DeliveryDataModel item;

    DeliveryDetailClickListener(final DeliverySummaryAdapter adapter, final TextView button, final DeliveryItemViewHolder holder, final DeliveryDataModel item) {
        this.adapter = adapter;
        this.button = button;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(adapter.activity);
        }
        else {
            final DeliveryDataModel deliveryItem = this.item;
            final String invoiceNumber = deliveryItem.invoiceNumber;

            this.button.setEnabled(false);
            holder.progressView.setVisibility(View.VISIBLE);
            // Recording the invoice number lets getView restore the spinner if the list rebinds
            // this row before the request finishes.
            this.adapter.selectedIds.add(invoiceNumber);
            DeliverySummaryAdapter.setProgressVisible(this.holder, true);

            // The request is started after the row is marked, so the callback's removal always
            // finds the entry it clears.
            new DeliveryRequestCallback(this, deliveryItem, invoiceNumber).executeSerialOrParallel(false, null);
            StatReporter.getInstance().addEvent("pi.pu.pr", "pi.pu");
        }
    }
}
