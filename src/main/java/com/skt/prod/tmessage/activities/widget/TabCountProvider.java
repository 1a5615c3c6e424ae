package com.skt.prod.tmessage.activities.widget;

/**
 * Supplies the number of tabs.
 */
public interface TabCountProvider {
    int getCount();

    /**
     * Icon resource shown on every tab.
     */
    int getTabIconResId();
}
