package com.skt.prod.tmessage.activities.widget;

/**
 * Receives the itemId and the new state when a QuickMenu row's check box changes.
 */
public interface OnItemCheckedListener {

    /**
     * Called when a new checked state is set on track.
     * 
     * @param itemId
     *            the id of the item.
     * @param checked
     *            is the track checked?
     */
    void onItemChecked(int itemId, boolean checked);

}
