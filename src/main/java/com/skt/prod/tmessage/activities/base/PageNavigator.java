/*
 * Contract for moving one page forward or back, each call returning whether the move was handled.
 */
package com.skt.prod.tmessage.activities.base;

public interface PageNavigator {
    boolean goNext();

    boolean goPrevious();
}
