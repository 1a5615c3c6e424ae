package com.skt.prod.tmessage.storage;

/**
 * Modes of the send button: a plain send, a new reservation, or the edit of a reservation.
 */
public interface SendMode {
    int NORMAL = 0;
    int RESERVATION = 1;
    int RESERVATION_EDIT = 2;
}
