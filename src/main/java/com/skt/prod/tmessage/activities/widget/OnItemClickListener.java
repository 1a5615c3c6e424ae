package com.skt.prod.tmessage.activities.widget;

/**
 * Receives the itemId of the QuickMenu row that was clicked.
 */
public interface OnItemClickListener {

    /**
     * Fired when track clicked.
     * 
     * @param itemId
     *            the id of the item clicked.
     */
    void onItemClick(int itemId);
}
