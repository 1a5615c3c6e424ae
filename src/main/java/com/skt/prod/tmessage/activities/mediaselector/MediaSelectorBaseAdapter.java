/*
 * Base RecyclerView adapter for the selector grids. It holds the display mode and the listener
 * that view holders call on taps.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.support.v7.widget.RecyclerView;

abstract class MediaSelectorBaseAdapter extends RecyclerView.Adapter {
    private static String placeholder = "";
    ItemClickListener itemListener;
    /**
     * The subclasses read images when this is 1 and videos for any other value.
     */
    final int mode;

    static {
        MediaIconCache.isDebug();
    }

    MediaSelectorBaseAdapter(int mode, ItemClickListener itemClickListener) {
        super();
        this.mode = mode;
        this.itemListener = itemClickListener;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.itemListener = null;
    }
}
