package com.skt.prod.oma.mms.util;

import java.util.HashMap;

/**
 * Keeps, per MMS message id, the thread id it is being sent in, which the send transaction
 * passes on as its progress token. -1 when none is kept.
 */
public final class PduStore {

    public static final long NO_TOKEN = -1L;

    private static final HashMap<Long, Long> tokens = new HashMap<Long, Long>();

    private PduStore() {
    }

    public static synchronized void setThreadId(final Long messageId, final long threadId) {
        tokens.put(messageId, Long.valueOf(threadId));
    }

    public static synchronized long getToken(final Long messageId) {
        final Long token = tokens.get(messageId);
        return token != null ? token.longValue() : NO_TOKEN;
    }

    public static synchronized void removeToken(final long messageId) {
        tokens.remove(Long.valueOf(messageId));
    }
}
