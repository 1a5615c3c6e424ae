/*
 * Adapter for the items of one bucket: images when mode is 1, videos otherwise, read from
 * MediaCache by bucketId at each call. A bind records the position in the MediaViewHolder, starts
 * the thumbnail load, and sets the select button's activated state from the item's selected flag.
 * SelectButtonClickListener later toggles that flag.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

final class MediaSelectorMediaAdapter extends MediaSelectorBaseAdapter {
    private static String placeholder = "";
    final int bucketId;
    private final LayoutInflater inflater;

    static {
        MediaIconCache.isDebug();
    }

    MediaSelectorMediaAdapter(Context context, int bucketId, int mode, ItemClickListener itemClickListener) {
        super(mode, itemClickListener);
        this.bucketId = bucketId;
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }

    @Override
    public final int getItemCount() {
        return this.mode == 1 ? MediaCache.getInstance().getImageCount(this.bucketId) : MediaCache.getInstance().getVideoCount(this.bucketId);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        MediaViewHolder mediaViewHolder = (MediaViewHolder) holder;
        mediaViewHolder.position = i;
        if (this.mode == 1) {
            ImageItem image = MediaCache.getInstance().getImage(this.bucketId, i);
            // When MediaCache has no item here, the cell keeps its previous content but still
            // holds the position just stored.
            if (image != null) {
                mediaViewHolder.layout.load(image.path, image.orientation, 1);
                // The activated state mirrors the selected flag, so a recycled cell shows the
                // selection of the item now bound, not the previous one.
                mediaViewHolder.selectButton.setActivated(image.selected);
                return;
            }
            return;
        }
        VideoItem video = MediaCache.getInstance().getVideo(this.bucketId, i);
        if (video != null) {
            // Videos load with orientation 0 and type 2.
            mediaViewHolder.layout.load(video.path, 0, 2);
            mediaViewHolder.selectButton.setActivated(video.selected);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MediaViewHolder(this, this.inflater.inflate(R.layout.media_selector_media_item_layout, viewGroup, false));
    }
}
