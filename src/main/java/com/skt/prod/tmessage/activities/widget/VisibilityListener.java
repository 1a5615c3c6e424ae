/*
 * Pair of callbacks telling a listener when something is shown and when it is hidden.
 */
package com.skt.prod.tmessage.activities.widget;

public interface VisibilityListener {
    void onShown();
    
    void onHidden();
}
