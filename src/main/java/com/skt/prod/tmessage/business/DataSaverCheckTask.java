/*
 * Posted by requestRestrictCheck, it runs DataSaverReceiver's static restrict-background check on
 * the handler's thread.
 */
package com.skt.prod.tmessage.business;

final class DataSaverCheckTask implements Runnable {
    final DataSaverReceiver receiver;

    DataSaverCheckTask(DataSaverReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        DataSaverReceiver.checkRestrictBackground();
    }
}
