/*
 * Hides a delivery invoice through InvoiceDao.hideInvoice when its hide button is tapped, and logs
 * a statistics event. Like the detail button, it requires this app to be the default SMS app;
 * otherwise it only requests that role.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.database.dao.InvoiceDao;
import com.skt.prod.tmessage.database.model.DeliveryDataModel;

final class DeliveryHideClickListener implements View.OnClickListener {

    final DeliverySummaryAdapter adapter;

    final DeliveryDataModel item;

    DeliveryHideClickListener(final DeliverySummaryAdapter adapter, final DeliveryDataModel item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(final View v) {
        if (!DefaultSmsHelper.isDefaultApp()) {
            DefaultSmsHelper.requestDefaultApp(adapter.activity);
        }
        else {
            InvoiceDao.hideInvoice(this.item);
            StatReporter.getInstance().addEvent("pi.pu.ph", "pi.pu");
        }
    }
}
