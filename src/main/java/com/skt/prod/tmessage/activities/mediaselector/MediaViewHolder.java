/*
 * Holds one media grid cell: the thumbnail layout, the select button and, in mode 2, a play icon.
 * Select-button clicks go to SelectButtonClickListener and thumbnail clicks go to
 * MediaItemClickListener; both are given this holder and the adapter.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;

final class MediaViewHolder extends RecyclerView.ViewHolder {
    final MediaSelectorMediaAdapter adapter;
    final MediaSelectorGridItemBaseLayout layout;
    final ImageView playButton;
    /**
     * Set by MediaSelectorMediaAdapter on each bind and read by both click listeners.
     */
    int position;
    final ImageView selectButton;

    MediaViewHolder(MediaSelectorMediaAdapter mediaSelectorMediaAdapter, View view) {
        super(view);
        this.adapter = mediaSelectorMediaAdapter;
        this.layout = (MediaSelectorGridItemBaseLayout) view.findViewById(R.id.media_layout);
        this.selectButton = (ImageView) view.findViewById(R.id.media_select_button);
        this.selectButton.setImageDrawable(MediaIconCache.getCheckDrawable());
        this.selectButton.setOnClickListener(new SelectButtonClickListener(this, mediaSelectorMediaAdapter));
        if (mediaSelectorMediaAdapter.mode == 2) {
            this.playButton = (ImageView) view.findViewById(R.id.media_video_play);
            this.playButton.setImageDrawable(MediaIconCache.getPlayDrawable());
        } else {
            // playButton is null in every mode other than 2, so any use of it depends on the mode.
            this.playButton = null;
        }
        this.layout.setOnClickListener(new MediaItemClickListener(this, mediaSelectorMediaAdapter));
    }
}
