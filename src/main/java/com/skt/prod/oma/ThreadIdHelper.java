package com.skt.prod.oma;

import android.net.Uri;
import android.provider.Telephony;

import com.skt.prod.tmessage.application.TApplication;

import java.util.Set;

/**
 * Thread ids of the system message store.
 */
public final class ThreadIdHelper {

    /** The system's conversation list. */
    public static final Uri threadIdUri = Uri.parse("content://mms-sms/conversations");

    /** Looks up (and creates) thread ids by recipient. */
    public static final Uri THREAD_ID_CONTENT_URI = Uri.parse("content://mms-sms/threadID");

    private ThreadIdHelper() {
    }

    /**
     * The thread id for a single recipient, created when there is none yet.
     */
    public static long getThreadId(final String recipient) {
        return Telephony.Threads.getOrCreateThreadId(TApplication.getInstance(), recipient);
    }

    /**
     * The thread id for a set of recipients, created when there is none yet.
     */
    public static long fromRecipients(final Set<String> recipients) {
        return Telephony.Threads.getOrCreateThreadId(TApplication.getInstance(), recipients);
    }
}
