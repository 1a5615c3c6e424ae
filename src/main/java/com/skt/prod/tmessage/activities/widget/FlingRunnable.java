package com.skt.prod.tmessage.activities.widget;

import android.graphics.Matrix;

/**
 * Scroller 또는 OverScroller를 사용하는 <code>Runnable</code> 클래스로, fling 작업을 지원하며
 * 이미지를 움직입니다. View의 <code>post</code>를 통해 반복 수행됩니다.
 */
final class FlingRunnable implements Runnable {

    /**
     * 자식의 래퍼 뷰 <code>ImageView</code>
     */
    final TouchImageView imageView;

    /**
     * Used to calculate the scroller offset.
     */
    ScrollerWrapper scrollerWrapper;

    /**
     * Last X drawing coordinate. Used to calculate x delta from {@link #scrollerWrapper}.
     */
    int lastX;

    /**
     * Last Y drawing coordinate. Used to calculate y delta from {@link #scrollerWrapper}.
     */
    int lastY;

    /**
     * 활성 <code>Scroller</code>를 구성하고 위치를 재설정하고 Scroll에 대한 액션 바인딩을 수행한다.
     * 
     * @param imageView
     *            자식의 래퍼 뷰 <code>ImageView</code>
     * @param velocityX
     *            velocity의 x 값
     * @param velocityY
     *            velocity의 y 값
     */
    FlingRunnable(TouchImageView imageView, int velocityX, int velocityY) {
        this.imageView = imageView;
        // FLING lets TouchDragListener still handle a touch down, which cancels the fling.
        imageView.setState(TouchState.FLING);
        scrollerWrapper = new ScrollerWrapper(imageView, imageView.context);
        // Reads the current translation into matrixValues.
        imageView.matrix.getValues(imageView.matrixValues);

        int startX = (int)imageView.matrixValues[Matrix.MTRANS_X];
        int startY = (int)imageView.matrixValues[Matrix.MTRANS_Y];
        // On an axis where the image fits in the view, min equals max equals start, so the fling
        // cannot move it.
        int minX = startX, maxX = startX, minY = startY, maxY = startY;

        if (imageView.getImageWidth() > imageView.viewWidth) {
            // View width 1080 and image width 1500 give minX -420 and maxX 0; an image edge never
            // passes inside the view edge.
            minX = imageView.viewWidth - (int)imageView.getImageWidth();
            maxX = 0;
        }

        if (imageView.getImageHeight() > imageView.viewHeight) {
            minY = imageView.viewHeight - (int)imageView.getImageHeight();
            maxY = 0;
        }

        if (scrollerWrapper.legacy) {
            scrollerWrapper.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        } else {
            scrollerWrapper.overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        // The first delta is measured from the fling start.
        lastX = startX;
        lastY = startY;
    }

    /**
     * 이미지가 fling 되는 것을 멈춘다.
     */
    public void cancelFling() {
        // Null once run has seen the scroller finish; cancelling then only skips the work.
        if (scrollerWrapper != null) {
            imageView.setState(TouchState.NONE);
            if (scrollerWrapper.legacy) {
                scrollerWrapper.scroller.forceFinished(true);
            } else {
                scrollerWrapper.overScroller.forceFinished(true);
            }
        }
    }

    public void run() {
        boolean newPosition;
        // Did scroller finish?
        if (scrollerWrapper.legacy ? scrollerWrapper.scroller.isFinished() :
            scrollerWrapper.overScroller.isFinished()) {
            // Cleared and not reposted, so the loop ends and cancelFling becomes a no-op.
            scrollerWrapper = null;
            return;
        }

        if (scrollerWrapper.legacy) {
            newPosition = scrollerWrapper.scroller.computeScrollOffset();
        } else {
            newPosition = scrollerWrapper.overScroller.computeScrollOffset();
        }

        // failed to move, bail.
        if (!newPosition) {
            // Returns without reposting, which ends the loop.
            return;
        }

        final int newX = scrollerWrapper.legacy ? scrollerWrapper.scroller.getCurrX() :
            scrollerWrapper.overScroller.getCurrX();
        final int newY = scrollerWrapper.legacy ? scrollerWrapper.scroller.getCurrY() :
            scrollerWrapper.overScroller.getCurrY();
        // The scroller reports absolute positions, but the matrix is moved by deltas.
        final int deltaX = newX - lastX;
        final int deltaY = newY - lastY;
        lastX = newX;
        lastY = newY;

        imageView.matrix.postTranslate(deltaX, deltaY);
        // The clamp is applied every frame before drawing.
        imageView.fixTranslation();
        imageView.setImageMatrix(imageView.matrix);

        // keep looping in the UI thread.
        TouchImageView.postOnAnimationCompat(imageView, this);
    }
}
