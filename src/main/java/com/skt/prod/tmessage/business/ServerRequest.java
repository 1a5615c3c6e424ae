/*
 * GetDeliveryStatus request for one DeliveryDataModel, built with false as the second constructor
 * argument. Failures are passed on to the superclass handler, and the creating task is kept in a
 * field.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.database.model.DeliveryDataModel;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.request.delivery.GetDeliveryStatus;

final class ServerRequest extends GetDeliveryStatus {
   final ServerRequestTask task;

   ServerRequest(ServerRequestTask task, DeliveryDataModel item) {
      super(item, false);
      this.task = task;
   }

   @Override
   public final void onSuccess(ApiResult result) {
   }

   @Override
   public final void onFailure(ApiResult result) {
      super.onFailure(result);
   }
}
