/*
 * Draws one cell of the media selector grid. The cell is measured square and shows a loaded
 * thumbnail, cropped to its center square and stretched to fill the cell. Until a thumbnail
 * arrives, it draws a gallery or video placeholder in the middle 60 percent of the cell. load
 * records the path and media type, clears the previous bitmap and asks ThumbnailManager for a
 * thumbnail through a callback. onThumbnailLoaded accepts a bitmap only for the current path, and
 * computeRects works out source and destination rectangles once the cell has a size, then
 * invalidates so the cell redraws.
 */
package com.skt.prod.tmessage.activities.mediaselector;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

class MediaSelectorGridItemBaseLayout extends android.widget.RelativeLayout
{
    // [BEGIN_FUNC_ATTRIBUTE]
    private static String logTag = "";

    static {
        com.skt.prod.tmessage.activities.mediaselector.MediaIconCache.isDebug();
    }
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_FIELD_ATTRIBUTE]
    private int mediaType;
    /**
     * Computed from the first measured size that reaches onDraw and reused after that.
     */
    private android.graphics.Rect placeholderDestRect;
    /**
     * The path currently shown; onThumbnailLoaded compares incoming results against it.
     */
    String path;
    android.graphics.Bitmap bitmap;
    private android.graphics.Rect placeholderImageSrcRect;
    private com.skt.prod.tmessage.activities.mediaselector.BitmapCallback loadCallback;
    private android.graphics.Rect placeholderVideoSrcRect;
    /**
     * Null until computeRects has both a bitmap and a measured size; cleared whenever the bitmap
     * changes, so it is recomputed.
     */
    android.graphics.Rect bitmapDestRect;
    android.graphics.Rect bitmapSrcRect;
    // [END_FIELD_ATTRIBUTE]

    // [BEGIN_SYNTHESIZED_ATTRIBUTE]
    // [END_SYNTHESIZED_ATTRIBUTE]

    // [BEGIN_LISTENER_ATTRIBUTE]
    // [END_LISTENER_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    public MediaSelectorGridItemBaseLayout(final android.content.Context context)
    {
        super(context);
    }

    public MediaSelectorGridItemBaseLayout(final android.content.Context context, final android.util.AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MediaSelectorGridItemBaseLayout(final android.content.Context context, final android.util.AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_FUNC_ATTRIBUTE]
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Passing the width spec for both dimensions makes every cell as tall as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        // Runs after each measure, so a bitmap that arrived before the cell had a size gets its
        // rectangles here.
        computeRects();
    }

    @Override
    protected void onDraw(final android.graphics.Canvas canvas)
    {
        // 썸네일에 대한 개별 비트맵이 존재할 경우는 해당 비트맵을 Draw 한다.
        if (bitmap != null && bitmapSrcRect != null && bitmapDestRect != null) {
            canvas.drawBitmap(bitmap, bitmapSrcRect, bitmapDestRect, null);
        }
        // 썸네일에 대한 개별 비트맵이 없으므로 기본 앨범, 동영상 버튼이미지를 Draw 한다.
        else {
            android.graphics.Bitmap bitmapPlaceholder;
            android.graphics.Rect bitmapPlaceholderSrc;
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();

            // set placeholder image, video to each grid view
            if (mediaType == 1) {
                bitmapPlaceholder = com.skt.prod.tmessage.activities.mediaselector.MediaIconCache.getGalleryIcon();
                // Each media type caches its own placeholder source rectangle, computed only once
                // the icon is available.
                if (placeholderImageSrcRect == null && bitmapPlaceholder != null) {
                    placeholderImageSrcRect = centerSquareRect(bitmapPlaceholder);
                }
                bitmapPlaceholderSrc = placeholderImageSrcRect;
            } else {
                bitmapPlaceholder = com.skt.prod.tmessage.activities.mediaselector.MediaIconCache.getVideoIcon();
                if (placeholderVideoSrcRect == null && bitmapPlaceholder != null) {
                    placeholderVideoSrcRect = centerSquareRect(bitmapPlaceholder);
                }
                bitmapPlaceholderSrc = placeholderVideoSrcRect;
            }

            // Nothing is drawn while the icon is missing or the cell has no size yet.
            if (bitmapPlaceholder == null || width <= 0 || height <= 0) {
                return;
            }

            if (placeholderDestRect == null) {
                // Example for a 200 px square cell: the placeholder is drawn into (40, 40, 160,
                // 160).
                final int left = (int) (width * 0.2);
                final int top = (int) (width * 0.2);
                final int right = (int) (width * 0.8);
                final int bottom = (int) (height * 0.8);
                placeholderDestRect = new android.graphics.Rect(left, top, right, bottom);
            }
            canvas.drawBitmap(bitmapPlaceholder, bitmapPlaceholderSrc, placeholderDestRect, null);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void finalize() throws Throwable
    {
        // Releases the references to the bitmap, the callback and the cached rectangles when the
        // object is collected.
        super.finalize();

        if(bitmap != null)
        {
            bitmap = null;
        }

        if(loadCallback != null)
        {
            loadCallback = null;
        }

        path = null;
        bitmapSrcRect = null;
        bitmapDestRect = null;
        placeholderImageSrcRect = null;
        placeholderVideoSrcRect = null;
        placeholderDestRect = null;
    }
    // [END_OVERRIDE_FUNC_ATTRIBUTE]

    // [BEGIN_EVENT_ATTRIBUTE]
    // [END_EVENT_ATTRIBUTE]

    // [BEGIN_PROCESS_RESULT_ATTRIBUTE]
    // [END_PROCESS_RESULT_ATTRIBUTE]

    // [BEGIN_NETWORK_ATTRIBUTE]
    // [END_NETWORK_ATTRIBUTE]

    // [BEGIN_INTERNAL_PROC_ATTRIBUTE]
    // 로드된 썸네일이 현재 경로의 것이면 반영하고, 경로가 비어 있으면 비트맵을 비운다.
    static void onThumbnailLoaded(MediaSelectorGridItemBaseLayout layout, String loadedPath, Bitmap loadedBitmap)
    {
        // An empty path always clears the bitmap; a non-empty path takes only a bitmap loaded for
        // that same path, so a late result for a path the recycled cell no longer shows is
        // dropped.
        if (TextUtils.isEmpty(layout.path)) {
            layout.bitmap = null;
            layout.bitmapDestRect = null;
            layout.bitmapSrcRect = null;
            layout.computeRects();
        }
        else if (layout.path.equals(loadedPath)) {
            layout.bitmap = loadedBitmap;
            layout.bitmapDestRect = null;
            layout.bitmapSrcRect = null;
            layout.computeRects();
        }
    }

    final void load(final String path, final int thumbSize, final int mediaType)
    {
        this.mediaType = mediaType;

        this.path = path;
        // Passing a null bitmap for the new path removes the previous thumbnail at once, so a
        // recycled cell shows its placeholder until the new one arrives.
        onThumbnailLoaded(this, this.path, null);

        // An empty path sends no request, and the cell keeps drawing its placeholder.
        if (android.text.TextUtils.isEmpty(this.path) == false) {
            loadCallback = new LayoutBitmapCallback(MediaSelectorGridItemBaseLayout.this);
            if (this.mediaType == 1) {
                // Images request the given thumbSize with 0 as the third argument; videos pass
                // size 0 and 1.
                ThumbnailManager.getInstance().requestThumbnail(this.path, thumbSize, 0, loadCallback);
            }
            else {
                ThumbnailManager.getInstance().requestThumbnail(this.path, 0, 1, loadCallback);
            }
        }

        // A RelativeLayout skips onDraw while willNotDraw is set, so without this call neither the
        // thumbnail nor the placeholder would be drawn.
        setWillNotDraw(false);
    }

    /**
     * Returns the largest centered square: for a 400 x 300 bitmap it is (50, 0, 350, 300), and for
     * 300 x 400 it is (0, 50, 300, 350).
     */
    private static android.graphics.Rect centerSquareRect(android.graphics.Bitmap bitmap)
    {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();

        if (width > height) {
            return new android.graphics.Rect((width - height) / 2, 0, ((width - height) / 2) + height, height);
        }

        return new Rect(0, (height - width) / 2, width, ((height - width) / 2) + width);
    }

    final void computeRects()
    {
        // 이미 계산한 rect이면 더이상 계산할 필요가 없다.
        if (bitmapSrcRect != null && bitmapDestRect != null) {
            // The rectangles stay valid until the bitmap changes, because onThumbnailLoaded sets
            // them to null first.
            return;
        }

        if (bitmap != null) {
            final int width = getMeasuredWidth();
            final int height = getMeasuredHeight();

            // Without a measured size it returns without invalidating, and onMeasure calls it
            // again later.
            if (width <= 0 || height <= 0) {
                return;
            }

            // 썸네일의 크기 계산
            bitmapSrcRect = centerSquareRect(bitmap);
            bitmapDestRect = new Rect(0, 0, width, height);
        }

        // Also invalidates when there is no bitmap, so a cleared cell redraws its placeholder.
        invalidate();
    }
    // [END_INTERNAL_PROC_ATTRIBUTE]

    // [BEGIN_INTERFACE_CALLBACK_ATTRIBUTE]
    // [END_INTERFACE_CALLBACK_ATTRIBUTE]
}
