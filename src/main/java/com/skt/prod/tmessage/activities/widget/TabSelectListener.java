/*
 * Callback receiving the index of the tab the user tapped.
 */
package com.skt.prod.tmessage.activities.widget;

public interface TabSelectListener {
    void onTabSelected(int position);
}
