/*
 * Turns a thumbnail-row tap into onIndexSelected, using the position stored in the row's
 * ThumbnailViewHolder, which getView sets as the tag. Taps are ignored while no listener is set.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.view.View;

final class ThumbnailClickListener implements View.OnClickListener {

    final ThumbnailAdapter adapter;

    ThumbnailClickListener(ThumbnailAdapter thumbnailAdapter) {
        adapter = thumbnailAdapter;
    }

    @Override
    public final void onClick(View view) {
        if ( this.adapter.listener != null ) {
            ThumbnailViewHolder holder = (ThumbnailViewHolder) view.getTag();
            this.adapter.listener.onIndexSelected(holder.position);
        }
    }
}
