/*
 * Binds a load result to one ImageView, using the view's tag to decide whether the result still
 * applies.
 */
package com.skt.prod.tmessage.business;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;

final class ImageViewCallback implements LoadCallback {
    // 필드
    final ImageLoader loader;
    final ImageView imageView;
    final int placeholderRes;
    final int errorState;
    // 생성자 
    ImageViewCallback(ImageLoader loader, ImageView imageView, int placeholderRes, int errorState) {
        super();
        this.loader = loader;
        this.imageView = imageView;
        this.placeholderRes = placeholderRes;
        this.errorState = errorState;
    }
    // 가상 함수
    @Override
    public final boolean isRequestCurrent(LoadRequest request) {
        boolean current = false;
        Object tag = imageView.getTag(R.id.tag_key_image_loader);
        // Current means the tag is a LoadRequest with the same cache key. The requests themselves
        // are not compared by identity, so a later request for the same key still accepts this
        // result.
        if((tag != null) && (tag instanceof LoadRequest) && (TextValidator.isEqual(((LoadRequest)tag).cacheKey, request.cacheKey) == true)) {
            current = true;
        }
        return current;
    }
    @Override
    public final void onLoaded(LoadRequest request, Drawable drawable) {
        // Checked again here because LoadWorker's check ran on the worker thread before the post,
        // and the view may have been rebound since then.
        if((isRequestCurrent(request) == true)) {
            // Set drawable if different
            if((imageView.getDrawable() != null) && (imageView.getDrawable() instanceof BitmapDrawable) &&
               (drawable != null) && (drawable instanceof BitmapDrawable)) {
                // Comparing bitmaps by identity skips resetting a view that already shows this
                // bitmap.
                if(((BitmapDrawable)imageView.getDrawable()).getBitmap() != ((BitmapDrawable)drawable).getBitmap()) {
                    imageView.setImageDrawable(drawable);
                }
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }
    @Override
    public final void showPlaceholder() {
        // A placeholder of 0 always clears the image. A non-zero placeholder is shown only when
        // errorState is 2; with any other value the view keeps what it already showed.
        if(placeholderRes != 0) {
            // errorState 가 2일 때만 대체 이미지를 보여준다.
            if(errorState == 2) {
                imageView.setImageResource(placeholderRes);
            }
        } else {
            // 이미지를 비운다.
            imageView.setImageDrawable(null);
        }
    }
}
