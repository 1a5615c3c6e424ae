package com.skt.prod.tmessage.activities.messages.Imageviewer;

/**
 * Callback invoked when a thumbnail is chosen from the strip.
 */
public interface IndexSelectedListener {

    /**
     * Notifies the listener that the thumbnail at {@code position} was tapped.
     *
     * @param position zero-based index
     */
    void onIndexSelected(int position);
}
