/*
 * A horizontal row of thumbnail cells for one group, filled by the adapter and receiving finished
 * bitmaps from the image loader as its callback.
 */
package com.skt.prod.tmessage.activities.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.imageviewer.items.MediaItemSource;
import com.skt.prod.tmessage.cache.BitmapCallback;

final class GroupImageRow extends LinearLayout implements BitmapCallback {

    MediaItemSource imageGroup = null;
    int rowIndex = -1;
    int groupIndex = -1;

    final int columnCount;

    public GroupImageRow(Context context, int columnCount) {
        super(context);
        setOrientation(HORIZONTAL);
        this.columnCount = columnCount;
    }

    @Override
    public final void onBitmapLoaded(Uri uri, ImageView imageView, Bitmap bitmap) {
        // The adapter sets each cell's id to the hash of the URI it requested. A bitmap that
        // arrives after the cell was rebound to another URI, or hidden with id 0, is therefore
        // dropped.
        if ((imageView != null) && (bitmap != null) && (imageView.getId() == uri.hashCode())) {
            imageView.setImageBitmap(bitmap);
            imageView.setTag(R.id.tag_key_loaded_image_url, uri);
        }
    }

}
