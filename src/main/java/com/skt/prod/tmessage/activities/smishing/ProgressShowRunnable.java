/*
 * Posted by showProgressDialog with a 500 ms delay. It shows the spinner only if no answer has
 * nulled the manager's progress reference in the meantime.
 */
package com.skt.prod.tmessage.activities.smishing;

final class ProgressShowRunnable implements Runnable {
    final SmishingPopupManager manager;

    ProgressShowRunnable(SmishingPopupManager manager) {
        this.manager = manager;
    }

    public final void run() {
        if (manager.progressDialog != null) {
            manager.progressDialog.show();
        }
    }
}
