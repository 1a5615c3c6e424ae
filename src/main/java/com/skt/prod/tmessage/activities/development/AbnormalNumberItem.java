/*
 * Immutable row for the abnormal-number list, holding a phone number, a display name and the
 * conversation thread id that the click listener opens.
 */
package com.skt.prod.tmessage.activities.development;

public final class AbnormalNumberItem
{
    final TDevelopmentAbnormalNumberActivity activity;
    final String number;
    final String name;
    final long threadId;

    public AbnormalNumberItem(TDevelopmentAbnormalNumberActivity activity, String number, String name, long threadId) {
        super();
        this.activity = activity;
        this.number = number;
        this.name = name;
        this.threadId = threadId;
    }
}
