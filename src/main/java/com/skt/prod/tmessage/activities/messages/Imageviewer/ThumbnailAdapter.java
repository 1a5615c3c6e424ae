/*
 * Binds image records to rows of a horizontal thumbnail strip. getView reuses rows through
 * ThumbnailViewHolder and dims every row except the strip's selected one. It fills the thumbnail
 * by content type: images get a shared placeholder and then an asynchronous load through
 * ImageLoader, audio gets a fixed icon, and anything else gets a thumbnail from MmsPartUtils. Row
 * taps go through ThumbnailClickListener to listener, using the position stored in the holder.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.messages.TImageData;
import com.skt.prod.tmessage.activities.widget.HorizontalListView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.cache.BitmapCallback;
import com.skt.prod.tmessage.cache.ImageLoader;

final class ThumbnailAdapter extends ArrayAdapter {

    private final LayoutInflater inflater;

    /**
     * Target load size, 70% of the row's layout size, computed lazily in getView.
     */
    private int thumbWidth = 0;
    private int thumbHeight = 0;

    private final HorizontalListView listView;

    /**
     * Decoded on the first image row, then shared by all image rows.
     */
    private Bitmap placeholderBitmap = null;

    IndexSelectedListener listener = null;

    private final View.OnClickListener clickListener = new ThumbnailClickListener( this );


    public ThumbnailAdapter(Context context, HorizontalListView listView) {
        super(context, 0);
        inflater = LayoutInflaterProvider.getLayoutInflater(context);
        this.listView = listView;
    }

    // 배율 썸네일
    private final BitmapCallback imageCallback = new ThumbnailImageCallback(this);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ThumbnailViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_more_view_low, parent, false);
            holder = new ThumbnailViewHolder(convertView);
            convertView.setTag( holder );
        } else {
            holder = (ThumbnailViewHolder) convertView.getTag();
        }


        // Recomputed until both values are nonzero: a 100 by 80 row gives a 70 by 56 load size.
        if (thumbWidth == 0 || thumbHeight == 0) {
            ViewGroup.LayoutParams lp = holder.root.getLayoutParams();
            if (lp != null) {
                thumbWidth = (int) (lp.width * 0.7f);
                thumbHeight = (int) (lp.height * 0.7f);
            }
        }


        // Full opacity marks the strip's selected item; the others are drawn at 40%.
        if (listView.getSelectedItemPosition() == position) {
            holder.thumbnail.setAlpha(1.0f);
        } else {
            holder.thumbnail.setAlpha(0.4f);
        }


        TImageData imageData = (TImageData) getItem(position);

        Uri imageUri = Uri.parse(imageData.uri);

        String mimeType = imageData.contentType;

        //이미지 일 경우
        if (MimeTypes.isImageType(mimeType)) {

            // The view id records which URI this row asked for. ThumbnailImageCallback uses it to
            // drop a bitmap that arrives after the row was rebound to another item.
            holder.thumbnail.setId(imageUri.hashCode());
            if (placeholderBitmap == null) {
                Resources resources = TApplication.getInstance().getResources();
                placeholderBitmap = BitmapFactory.decodeResource(resources, R.drawable.image_viewer_default_image);
            }
            holder.thumbnail.setImageBitmap(placeholderBitmap);

            ImageLoader.getInstance().load(imageUri, holder.thumbnail, thumbWidth, thumbHeight, Integer.MAX_VALUE, Integer.MAX_VALUE, imageCallback);
        }
        //음악 파일일경우 통일된 썸네일 적용
        else if (MimeTypes.isAudioType(mimeType)) {
            holder.thumbnail.setImageResource(R.drawable.msg_icon_audio_large);
        } else {
            Bitmap thum = MmsPartUtils.getThumbnail(mimeType, imageUri);
            holder.thumbnail.setImageBitmap(thum);
        }


        // mimeType 이 Video인경우에만 Playbtn을 띄움
        if (MimeTypes.isVideoType(mimeType)) {
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
        }

        // Read back by ThumbnailClickListener through the view's tag.
        holder.position = position;

        // All rows share one listener; the tapped row's holder tells it the position.
        convertView.setOnClickListener(clickListener);
        return convertView;
    }
}
