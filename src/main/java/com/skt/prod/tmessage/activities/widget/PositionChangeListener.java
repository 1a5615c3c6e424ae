/*
 * Callback that reports a new position as an int through onPositionChanged.
 */
package com.skt.prod.tmessage.activities.widget;

public interface PositionChangeListener {
    public void onPositionChanged(int position);
}
