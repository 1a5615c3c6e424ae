/*
 * Drains LookupQueue.pending endlessly on the queue's thread. It takes runnables first-in
 * first-out and runs each outside the list's lock, so lookup can enqueue meanwhile.
 */
package com.skt.prod.oma.mms.contact;

final class LookupWorker implements Runnable {

    final LookupQueue queue;

    LookupWorker(LookupQueue lookupQueue) {
        queue = lookupQueue;
    }

    @Override
    public final void run() {

        Runnable r;
        while (true) {

            r = null;

            synchronized (queue.pending) {

                if (queue.pending.size() == 0) {

                    // wait on "pending" until something shows up in
                    // the queue.
                    try {
                        queue.pending.wait();
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }

                }

                // The size is rechecked because wait can return, on interrupt or spuriously, with
                // the list still empty.
                if (queue.pending.size() > 0) {
                    r = (Runnable) queue.pending.remove( 0 );
                }

            }

            if (r != null) {
                r.run();
            }

        }

    }

}
