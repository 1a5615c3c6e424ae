package com.skt.prod.tmessage.business;

/**
 * How many contacts a recipient list (a category's members, a contact selection) may hold.
 */
public final class RecipientLimits {
    public static final int MAX_RECIPIENT_COUNT = 1000;

    private RecipientLimits() { }
}
