/*
 * Posted by LoadConversationRunnable for a blocked address, it shows the header built from the
 * stored spam record on the handler's thread.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.database.model.SpamAddressModel;

final class PostLoadRunnable implements Runnable {
    final LoadConversationRunnable owner;
    final SpamAddressModel thread;

    PostLoadRunnable(LoadConversationRunnable owner, SpamAddressModel thread) {
        this.owner = owner;
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.owner.fragment.showCheatHeader(this.thread);
    }
}
