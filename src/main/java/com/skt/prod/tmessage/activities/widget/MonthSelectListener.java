/*
 * Callback receiving the code of the month the user picked.
 */
package com.skt.prod.tmessage.activities.widget;

public interface MonthSelectListener {
    void onMonthSelected(String code);
}
