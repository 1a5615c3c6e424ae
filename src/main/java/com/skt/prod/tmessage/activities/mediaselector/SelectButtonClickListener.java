/*
 * Toggles an item's selection when its select button is clicked. It keeps the button's activated
 * state and the item's selected flag in MediaCache in step, then notifies the listener.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.view.View;

final class SelectButtonClickListener implements View.OnClickListener {
    final MediaViewHolder holder;
    final MediaSelectorMediaAdapter adapter;

    SelectButtonClickListener(MediaViewHolder mediaViewHolder, MediaSelectorMediaAdapter mediaSelectorMediaAdapter) {
        this.holder = mediaViewHolder;
        this.adapter = mediaSelectorMediaAdapter;
    }

    @Override
    public final void onClick(View view) {
        // deselecting is always allowed; selecting may be vetoed by the listener
        if (!(this.holder.adapter.itemListener instanceof MediaSelectionListener) || view.isActivated() || ((MediaSelectionListener) this.holder.adapter.itemListener).canSelect(this.holder.position, this.holder.layout.bitmap)) {
            // The button flips before the item lookup. If MediaCache has no item at the position,
            // no flag is written and no notice is sent.
            view.setActivated(!view.isActivated());
            // Mode 1 reads an image and any other mode a video, from the adapter's bucket at the
            // holder's current position.
            MediaItemBase item = this.holder.adapter.mode == 1 ? MediaCache.getInstance().getImage(this.holder.adapter.bucketId, this.holder.position) : MediaCache.getInstance().getVideo(this.holder.adapter.bucketId, this.holder.position);
            if (item != null) {
                // The flag copies the button's new state, and the adapter reads it back on the
                // next bind.
                item.selected = view.isActivated();
                if (this.holder.adapter.itemListener instanceof MediaSelectionListener) {
                    ((MediaSelectionListener) this.holder.adapter.itemListener).onSelectionChanged();
                }
            }
        }
    }
}
