/*
 * Refreshes the owner's adapter after a batch update by reapplying the message selection and
 * notifying data and selection changes. It then runs the owner's optional onFinished callback
 * last.
 */
package com.skt.prod.tmessage.activities.base;

final class PostUpdateRunnable implements Runnable {
    final SelectionBatchRunnable owner;

    PostUpdateRunnable(SelectionBatchRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.adapter.reselectMessages();
        this.owner.adapter.notifyDataSetChanged();
        this.owner.adapter.notifySelectionChanged();
        if (this.owner.onFinished != null) {
            this.owner.onFinished.run();
        }
    }
}
