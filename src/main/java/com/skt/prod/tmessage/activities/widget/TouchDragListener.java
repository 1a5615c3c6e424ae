/*
 * Touch handler for a TouchImageView that feeds every event to the scale and gesture detectors,
 * then pans the image by finger movement while no zoom is running. Drag state lives in the image
 * view's state field, shared with the fling, scale and zoom code, while the last touch point is
 * kept here between events. After each event the matrix is reapplied and the event goes to an
 * optional user touch listener.
 */
package com.skt.prod.tmessage.activities.widget;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

final class TouchDragListener implements View.OnTouchListener {

    /**
     * 자식의 래퍼 뷰 <code>ImageView</code>
     */
    final TouchImageView imageView;

    /**
     * Used to keep track of the last point being touched.
     */
    private final PointF lastPoint;

    TouchDragListener(TouchImageView imageView) {
        this.imageView = imageView;
        lastPoint = new PointF();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Let the gesture detectors examine this event to recognize any known gestures.
        imageView.scaleDetector.onTouchEvent(event);
        // The detectors run first, so a pinch may switch the state to ZOOM before the drag logic
        // checks it.
        imageView.gestureDetector.onTouchEvent(event);
        final PointF currentPoint = new PointF(event.getX(), event.getY());
        float deltaX;
        float deltaY;
        // During ZOOM or ANIMATE_ZOOM the finger position does not pan the image; the matrix is
        // still applied below.
        if ((imageView.state == TouchState.NONE) || (imageView.state == TouchState.DRAG) ||
            (imageView.state == TouchState.FLING)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastPoint.set(currentPoint);
                    // A new touch stops any running fling so the finger takes over the image
                    // position.
                    if (imageView.fling != null) {
                        imageView.fling.cancelFling();
                    }
                    imageView.setState(TouchState.DRAG);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    imageView.setState(TouchState.NONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (imageView.state == TouchState.DRAG) {
                        deltaX = currentPoint.x - lastPoint.x;
                        deltaY = currentPoint.y - lastPoint.y;
                        // Each delta passes through getFixDragTranslation with the view and image
                        // sizes before being applied, and fixTranslation then adjusts the
                        // resulting matrix.
                        final float fixTransX = TouchImageView.getFixDragTranslation(deltaX, imageView.viewWidth,
                            imageView.getImageWidth());
                        final float fixTransY = TouchImageView.getFixDragTranslation(deltaY, imageView.viewHeight,
                            imageView.getImageHeight());
                        imageView.matrix.postTranslate(fixTransX, fixTransY);
                        imageView.fixTranslation();
                        // Updated only while dragging, so each move applies just the distance
                        // since the previous one, e.g. x going 100, 130, 150 gives deltas of 30
                        // and 20.
                        lastPoint.set(currentPoint.x, currentPoint.y);
                    }
                    break;
            }
        }

        imageView.setImageMatrix(imageView.matrix);
        // call the (optional) external touch listener.
        if (imageView.userTouchListener != null) {
            imageView.userTouchListener.onTouch(view, event);
        }
        // Always consumes the event so this view keeps receiving the rest of the gesture.
        return true;
    }
}
