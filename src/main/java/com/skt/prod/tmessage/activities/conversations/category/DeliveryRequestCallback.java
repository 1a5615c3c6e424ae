package com.skt.prod.tmessage.activities.conversations.category;

import com.skt.prod.tmessage.database.model.DeliveryDataModel;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.request.delivery.GetDeliveryStatus;

/**
 * Runs the delivery status request for one invoice. When the request ends, either way, it removes
 * the invoice number from the adapter's selectedIds and hides the progress overlay on the holder
 * captured at click time.
 */
final class DeliveryRequestCallback extends GetDeliveryStatus {

    final DeliveryDetailClickListener outer;

    /**
     * This is the invoice number the click listener added to selectedIds; removing the same string
     * undoes that mark.
     */
    final String code;

    DeliveryRequestCallback(final DeliveryDetailClickListener outer, final DeliveryDataModel deliveryItem, final String code) {
        super(deliveryItem, true);

        this.outer = outer;
        this.code = code;
    }

    @Override
    public final void onSuccess(final ApiResult apiResult) {
        this.outer.adapter.selectedIds.remove(this.code);
        DeliverySummaryAdapter.setProgressVisible(this.outer.holder, false);
    }

    @Override
    public final void onFailure(final ApiResult apiResult) {
        // Failure lets the base class handle the result first, whereas onSuccess does not call the
        // base method.
        super.onFailure(apiResult);

        this.outer.adapter.selectedIds.remove(this.code);
        DeliverySummaryAdapter.setProgressVisible(this.outer.holder, false);
    }
}
