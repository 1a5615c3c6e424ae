package com.skt.prod.tmessage.activities.mediaselector;

import android.view.View;

/**
 * Click listener for individual media items in the selection grid.
 *
 * <p>Handles click events on media items (images or videos), delegating to the
 * adapter's item listener.</p>
 */
final class MediaItemClickListener implements View.OnClickListener {
    /** ViewHolder containing the clicked media item. */
    final MediaViewHolder holder;

    /** Adapter that manages the media items. */
    final MediaSelectorMediaAdapter adapter;

    /**
     * Creates a new click listener for a media item.
     *
     * @param holder The ViewHolder for the media item
     * @param adapter The adapter managing the media items
     */
    MediaItemClickListener(MediaViewHolder holder, MediaSelectorMediaAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    /**
     * Handles click events on media items.
     * Delegates to the adapter's item listener, if one is set.
     *
     * @param view The view that was clicked
     */
    @Override
    public final void onClick(View view) {
        // Clicks are ignored while no item listener is set. The position is read from the holder
        // at click time, not at bind time.
        if (holder.adapter.itemListener != null) {
            holder.adapter.itemListener.onItemClick(holder.position, holder.layout.bitmap);
        }
    }
}
