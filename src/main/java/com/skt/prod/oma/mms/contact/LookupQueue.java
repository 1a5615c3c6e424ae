/*
 * Holds the first-in first-out list of pending refresh runnables and starts its worker thread on
 * construction.
 */
package com.skt.prod.oma.mms.contact;

import java.util.ArrayList;

final class LookupQueue {

    final ArrayList pending = new ArrayList();
    final Thread thread;

    public LookupQueue() {

        thread = new Thread(new LookupWorker(this));
        thread.start();

    }

}
