package com.skt.prod.tmessage.business.notification;

/**
 * What ReservedMessageNotifier's notification (id 103) shows.
 */
final class ReserveState {
    static final int NONE = 0;
    static final int SUCCEEDED = 1;
    static final int FAILED = 2;
    /** A scheduled message's reminder; tied to its recipient address. */
    static final int REMIND = 3;
    static final int GROUP = 4;

    private ReserveState() { }
}
