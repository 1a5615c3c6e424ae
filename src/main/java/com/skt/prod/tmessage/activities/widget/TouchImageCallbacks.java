/*
 * Empty marker interface with no methods to implement.
 */
package com.skt.prod.tmessage.activities.widget;

public interface TouchImageCallbacks {
}
