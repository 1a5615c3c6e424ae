/*
 * Adapter for the folder grid. It lists image buckets when mode is 1 and video buckets otherwise,
 * reading counts and buckets from MediaCache on every call rather than keeping its own copy. Each
 * bind stores the position in the FolderViewHolder, fills in the folder name and item count, and
 * loads the bucket's cover item into the cell layout. FolderViewHolder reports that layout's
 * bitmap on click.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;

final class MediaSelectorFolderAdapter extends MediaSelectorBaseAdapter {
    private static String placeholder = "";
    private final LayoutInflater inflater;

    static {
        MediaIconCache.isDebug();
    }

    public MediaSelectorFolderAdapter(Context context, int mode, ItemClickListener itemClickListener) {
        super(mode, itemClickListener);
        this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
    }

    @Override
    public final int getItemCount() {
        return this.mode == 1 ? MediaCache.getInstance().getImageBucketCount() : MediaCache.getInstance().getVideoBucketCount();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        // Stored first, so a click reports the bucket this reused holder shows now.
        folderViewHolder.position = i;
        if (this.mode == 1) {
            ImageBucket imageBucket = MediaCache.getInstance().getImageBucket(i);
            folderViewHolder.nameView.setText(imageBucket.bucketName);
            folderViewHolder.nameView.requestLayout();
            // The count is shown in parentheses with a leading space: a bucket of 12 items shows "
            // (12)".
            folderViewHolder.countView.setText(String.format(" (%s)", new Object[]{Integer.valueOf(imageBucket.itemCount)}));
            folderViewHolder.countView.requestLayout();
            // Image covers load with their stored orientation and type 1.
            folderViewHolder.layout.load(imageBucket.coverItem.path, imageBucket.coverItem.orientation, 1);
            return;
        }
        VideoBucket videoBucket = MediaCache.getInstance().getVideoBucket(i);
        folderViewHolder.nameView.setText(videoBucket.bucketName);
        folderViewHolder.nameView.requestLayout();
        folderViewHolder.countView.setText(String.format(" (%s)", new Object[]{Integer.valueOf(videoBucket.itemCount)}));
        folderViewHolder.countView.requestLayout();
        // Video covers load with orientation 0 and type 2.
        folderViewHolder.layout.load(videoBucket.coverItem.path, 0, 2);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every cell uses the same folder item layout; viewType is not consulted.
        return new FolderViewHolder(this, this.inflater.inflate(R.layout.media_selector_folder_item_layout, viewGroup, false));
    }
}
