/*
 * Caches a thumbnail row's views so getView skips repeated findViewById calls; position is
 * rewritten on each bind and read by ThumbnailClickListener.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.view.View;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;

final class ThumbnailViewHolder {
    public final ImageView thumbnail;
    public final ImageView playButton;
    final View root;

    public int position;

    public ThumbnailViewHolder(View v) {
        root = v;
        thumbnail = (ImageView) v.findViewById(R.id.img_mms_video_thumbnail);
        playButton = (ImageView) v.findViewById(R.id.btn_mms_video);
    }
}
