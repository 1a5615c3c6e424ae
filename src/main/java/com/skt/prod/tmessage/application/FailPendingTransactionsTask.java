/*
 * Starts TransactionService with the mark-all-pending-transactions-fail action; InitTask posts it
 * with the same two-second delay as EnableAutoRetrieveTask.
 */
package com.skt.prod.tmessage.application;

import android.content.Intent;

import com.skt.prod.oma.mms.transaction.TransactionService;

final class FailPendingTransactionsTask implements Runnable {
    final TApplication app;
    FailPendingTransactionsTask(TApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        Intent intent = new Intent(app.getApplicationContext(), TransactionService.class);
        // Because it is posted first with an equal delay, the main handler runs it before the
        // auto-retrieve task.
        intent.setAction("android.intent.action.ACTION_MARK_ALL_PENDING_TRANSACTION_FAIL");
        intent.setPackage("com.skt.prod.tmessage");
        app.startService(intent);
    }
}
