package com.skt.prod.tmessage.activities.widget;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 이미지 확대/축소 작업에 대한 유니트를 실행하는 실행가능 클래스.
 */
final class ZoomRunnable implements Runnable {

    /**
     * 자식의 래퍼 뷰 <code>ImageView</code>
     */
    final TouchImageView imageView;

    /**
     * 보간기(interpolator)
     */
    private final AccelerateDecelerateInterpolator interpolator;

    /**
     * start time of the zoom action
     */
    private final long startTime;

    /**
     * scale at the start and at the end of the zoom action
     */
    private final float startScale, targetScale;

    /**
     * stretch flag passed on when scaling
     */
    private final boolean stretch;

    /**
     * focus coordinates for the current zoom
     */
    private final float focusX, focusY;

    /**
     * pan translation 시작점
     */
    private final PointF startTranslate;

    /**
     * pan translation 종료점
     */
    private final PointF endTranslate;

    /**
     * zoom 작업 표현클래스를 작성한다.
     * 
     * @param imageView
     *            자식의 래퍼 뷰 <code>ImageView</code>
     * @param targetScale
     *            zoom 작업이 끝날 때의 배율
     * @param focusX
     *            current focus 기준점 (displayed coordinates)
     * @param focusY
     *            current focus 기준점 (displayed coordinates)
     * @param stretchImageToSuper
     *            배율 변경 시 전달되는 stretch 여부
     */
    ZoomRunnable(TouchImageView imageView, float targetScale, float focusX, float focusY, boolean stretchImageToSuper) {
        this.imageView = imageView;
        interpolator = new AccelerateDecelerateInterpolator();
        // Set at construction, so a double tap sees a non-NONE state and starts no second zoom
        // until this one ends.
        imageView.setState(TouchState.ANIMATE_ZOOM);
        startTime = System.currentTimeMillis();
        // The start scale is taken now, not on the first frame.
        startScale = imageView.currentScale;
        this.targetScale = targetScale;
        stretch = stretchImageToSuper;

        // The focus is kept in bitmap coordinates so the same image point is tracked while the
        // scale changes.
        PointF fixedTo = TouchImageView.toBitmapPoint(imageView, focusX, focusY);
        this.focusX = fixedTo.x;
        this.focusY = fixedTo.y;

        // That point slides from where it is on screen now to the view centre.
        startTranslate = TouchImageView.toViewPoint(imageView, this.focusX, this.focusY);
        endTranslate = new PointF(imageView.viewWidth / 2, imageView.viewHeight / 2);
    }

    public void run() {
        // The animation lasts 500 ms and t is capped at 1. At 250 ms t is 0.5, the interpolator
        // gives 0.5, and a zoom from 1 to 3 is at 2.
        float t = Math.min(1f,
            (System.currentTimeMillis() - startTime) / 500.0F);
        float interpolatedRatio = interpolator.getInterpolation(t);
        double deltaScale = startScale + (targetScale - startScale) * interpolatedRatio;

        // scaleImage takes a relative factor. With current scale 1.5 and a wanted 2, zoom is about
        // 1.33.
        double zoom = deltaScale / imageView.currentScale;
        TouchImageView.scaleImage(imageView, zoom, focusX, focusY, stretch);

        float dx = startTranslate.x + (endTranslate.x - startTranslate.x) * interpolatedRatio;
        float dy = startTranslate.y + (endTranslate.y - startTranslate.y) * interpolatedRatio;

        final PointF current = TouchImageView.toViewPoint(imageView, focusX, focusY);
        // Shifts the image so the focus point lands on the interpolated screen position.
        imageView.matrix.postTranslate(dx - current.x, dy - current.y);
        // The clamp runs after both scale and translate, before the matrix is applied.
        imageView.fixScaleTranslation();
        imageView.setImageMatrix(imageView.matrix);

        // Reposts until the ratio reaches 1, then returns the state to NONE.
        if (interpolatedRatio < 1f) {
            TouchImageView.postOnAnimationCompat(imageView, this);
        } else {
            imageView.setState(TouchState.NONE);
        }
    }
}
