package com.skt.prod.tmessage.activities.send;

import com.skt.prod.tmessage.cache.MmsSpamCache;

/**
 * Send results of messages that were queued in the spam cache. The message leaves the queue once
 * its result is in, whatever the result.
 */
public final class SendResultHandler {

    private SendResultHandler() {
    }

    public static void onSendResult(long messageId, String messageUri, boolean sent, boolean success) {
        MmsSpamCache.getInstance().queuedMessages.remove(messageUri);
    }
}
