/*
 * Retention choices in milliseconds, counting a month as 30 days; ALL holds -1.
 */
package com.skt.prod.tmessage.storage;

public enum RetentionPeriod {
    ALL(-1L),
    MONTH_3(7776000000L),
    MONTH_6(15552000000L),
    MONTH_12(31104000000L),
    MONTH_18(46656000000L);

    public final long millis;

    RetentionPeriod(final long millis) {
        this.millis = millis;
    }
}
