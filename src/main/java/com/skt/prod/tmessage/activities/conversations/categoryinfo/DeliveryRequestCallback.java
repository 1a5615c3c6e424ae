/*
 * Carries the result of a delivery status request back to the card that started it. On success it
 * asks the card's listener to refresh and then hides the spinner. On failure it runs the inherited
 * failure handling and then hides the spinner.
 */
package com.skt.prod.tmessage.activities.conversations.categoryinfo;

import com.skt.prod.tmessage.database.model.DeliveryDataModel;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.request.delivery.GetDeliveryStatus;

final class DeliveryRequestCallback extends GetDeliveryStatus {
    final DeliveryDetailClickListener parent;

    DeliveryRequestCallback(DeliveryDetailClickListener p, DeliveryDataModel delivery) {
        super(delivery, true);


        parent = p;
    }

    @Override
    public final void onSuccess(ApiResult result) {
        // Runs the refresh before hiding the progress indicator. It reaches the card's listener
        // through the click listener that created this callback.
        parent.owner.listener.onRefresh();

        MessageDeliveryCategoryInfo.showProgress(parent.owner, false);
    }

    @Override
    public final void onFailure(ApiResult result) {
        super.onFailure(result);

        MessageDeliveryCategoryInfo.showProgress(parent.owner, false);
    }

}
