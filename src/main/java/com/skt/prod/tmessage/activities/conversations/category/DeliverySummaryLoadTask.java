/*
 * Loads the delivery invoices and shows them in the activity. doInBackground queries
 * InvoiceDao.getInvoices, and onPostExecute calls clearBeforeLoad and replaces deliveryList with
 * the result. It then toggles emptyView, notifies the adapter and writes the count into the action
 * bar subtitle.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.dao.InvoiceDao;

import java.util.ArrayList;

final class DeliverySummaryLoadTask extends ConfigurableTask {

    final TDeliverySummaryActivity activity;

    DeliverySummaryLoadTask(final TDeliverySummaryActivity activity) {
        super();

        this.activity = activity;


    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return InvoiceDao.getInvoices();
    }

    @Override
    protected final void onPostExecute(final Object aResult) {
        ArrayList invoiceList = (ArrayList) aResult;

        super.onPostExecute(invoiceList);

        // Runs before deliveryList is cleared and refilled.
        TDeliverySummaryActivity.clearBeforeLoad(this.activity);

        this.activity.deliveryList.clear();
        // A null result leaves the list empty, which shows emptyView and a count of 0.
        if (invoiceList != null) {
            this.activity.deliveryList.addAll(invoiceList);
        }

        if (this.activity.deliveryList.size() > 0) {
            this.activity.emptyView.setVisibility(View.GONE);
        }
        else {
            this.activity.emptyView.setVisibility(View.VISIBLE);
        }

        // The adapter is notified only after the list has been fully replaced.
        this.activity.adapter.notifyDataSetChanged();

        // Example: with 3 invoices loaded, the subtitle is the total-count format filled with 3.
        String count = String.format(TApplication.getInstance().getString(R.string.delivery_summary_total_count_format), Integer.valueOf(this.activity.deliveryList.size()));
        this.activity.actionBar.setSubtitle(count);
    }
}
