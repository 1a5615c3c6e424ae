/*
 * When run, builds a ServerRequest for its stored delivery item and starts it with
 * executeSerialOrParallel(false, null).
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.database.model.DeliveryDataModel;

public final class ServerRequestTask implements Runnable {
   final BackgroundTaskManager manager;
   final DeliveryDataModel item;

   public ServerRequestTask(BackgroundTaskManager manager, DeliveryDataModel item) {
      this.manager = manager;
      this.item = item;
   }

   @Override
   public final void run() {
      new ServerRequest(this, this.item).executeSerialOrParallel(false, null);
   }
}
