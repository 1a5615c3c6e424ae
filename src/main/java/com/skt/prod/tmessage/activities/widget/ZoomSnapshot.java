package com.skt.prod.tmessage.activities.widget;

import android.widget.ImageView;

/**
 * 객체의 한 프레임에 대한 상태 데이터를 보유하는 불변 홀더입니다.
 */
final class ZoomSnapshot {

    /**
     * Fields are final, but the referenced view itself can still change.
     */
    final TouchImageView imageView;

    public final float minScale, midScale, maxScale;

    public final ImageView.ScaleType scaleType;

    /**
     * @param imageView
     *            the TouchImageView the values belong to.
     * @param minScale
     *            first stored value.
     * @param midScale
     *            second stored value.
     * @param maxScale
     *            third stored value.
     * @param type
     *            the stored scale type.
     */
    public ZoomSnapshot(TouchImageView imageView, float minScale, float midScale,
                        float maxScale, ImageView.ScaleType type) {
        // The values are stored as given, without any range or order check.
        this.imageView = imageView;
        this.minScale = minScale;
        this.midScale = midScale;
        this.maxScale = maxScale;
        this.scaleType = type;
    }
}
