/*
 * Starts TransactionService with the enable-auto-retrieve action; InitTask posts it on the main
 * handler two seconds after startup.
 */
package com.skt.prod.tmessage.application;

import android.content.Intent;

import com.skt.prod.oma.mms.transaction.TransactionService;

final class EnableAutoRetrieveTask implements Runnable {
    final TApplication app;
    EnableAutoRetrieveTask(TApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        Intent intent = new Intent(app.getApplicationContext(), TransactionService.class);
        intent.setAction("android.intent.action.ACTION_ENABLE_AUTO_RETRIEVE");
        // Confines the intent to this app's own package.
        intent.setPackage("com.skt.prod.tmessage");
        app.startService(intent);
    }
}
