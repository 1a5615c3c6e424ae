/*
 * Holds the views of one folder grid cell and sends a click anywhere on the cell to the adapter's
 * itemListener. The click carries the cell's position and the bitmap its layout currently shows.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.skt.prod.tmessage.R;

final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final MediaSelectorFolderAdapter adapter;
    final TextView countView;
    final MediaSelectorGridItemBaseLayout layout;
    final TextView nameView;
    /**
     * Set by the adapter on every bind. It is the value passed to onItemClick, so it tracks
     * whichever bucket this reused holder shows now.
     */
    int position;

    FolderViewHolder(MediaSelectorFolderAdapter mediaSelectorFolderAdapter, View view) {
        super(view);
        this.adapter = mediaSelectorFolderAdapter;
        this.layout = (MediaSelectorGridItemBaseLayout) view.findViewById(R.id.bucket_layout);
        this.nameView = (TextView) view.findViewById(R.id.bucket_name);
        this.countView = (TextView) view.findViewById(R.id.bucket_media_count);
        view.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        // With no listener, the click is ignored.
        if (this.adapter.itemListener != null) {
            this.adapter.itemListener.onItemClick(this.position, this.layout.bitmap);
        }
    }
}
