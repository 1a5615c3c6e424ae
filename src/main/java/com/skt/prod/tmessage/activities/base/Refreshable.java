/*
 * Declares a single no-argument refresh() method that callers can invoke without knowing the
 * implementing type.
 */
package com.skt.prod.tmessage.activities.base;

public interface Refreshable {
    void refresh();
}
