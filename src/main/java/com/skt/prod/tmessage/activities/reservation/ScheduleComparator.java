/*
 * Orders ContactEntry objects by ascending contact key and places null entries first. Objects of
 * other types fail the casts with ClassCastException. Keys are compared with > and == rather than
 * by subtraction, so the result is only -1, 0 or 1 and can't overflow.
 */
package com.skt.prod.tmessage.activities.reservation;

import com.skt.prod.oma.mms.contact.ContactEntry;

import java.util.Comparator;

final class ScheduleComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        int result = 0;

        ContactEntry leftEntry = (ContactEntry) left;
        ContactEntry rightEntry = (ContactEntry) right;

        // null entries sort before non-null ones
        if (leftEntry == null && rightEntry == null) {
            result = 0;
        } else if (rightEntry == null) {
            result = 1;
        } else if (leftEntry == null) {
            result = -1;
        } else {
            if (leftEntry.getContactKey() > rightEntry.getContactKey()) {
                result = 1;
            } else if (leftEntry.getContactKey() == rightEntry.getContactKey()) {
                result = 0;
            } else {
                result = -1;
            }
        }

        return result;
    }
}
