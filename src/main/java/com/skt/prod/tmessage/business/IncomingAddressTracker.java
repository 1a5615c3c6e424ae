package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.TextValidator;

/**
 * Told of the sender of every received SMS: the sender's company and spam information is looked
 * up (SyncManager filters out numbers it need not ask for), off the receiving thread.
 */
public final class IncomingAddressTracker {
    private static final class Holder {
        static final IncomingAddressTracker INSTANCE = new IncomingAddressTracker();
    }

    private final TaskQueue queue = new TaskQueue();

    private IncomingAddressTracker() { }

    public static IncomingAddressTracker getInstance() {
        return Holder.INSTANCE;
    }

    public final void onReceived(final String address) {
        if (TextValidator.isBlank(address)) {
            return;
        }
        synchronized (queue.pending) {
            queue.pending.add(new Runnable() {
                @Override
                public void run() {
                    SyncManager.getInstance().syncNumber(address);
                }
            });
            queue.pending.notify();
        }
    }
}
