package com.skt.prod.tmessage.business.theme;

import android.view.ScaleGestureDetector;

/**
 * 텍스트 크기의 핀치투줌 처리기
 *
 * Pinch to Zoom feature
 */
final class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private float lastScale = 1.0F;
    private float scale = 1.0F;

    PinchZoomListener() {}

    public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {

        // The factor is clamped to the range 0.1 to 5.0. A size step happens only when it differs
        // from 1.0 by more than 0.1, since the detector's factor restarts after each step.
        this.scale = Math.max(0.1F, Math.min(scaleGestureDetector.getScaleFactor(), 5.0F));

        boolean isScaleChanged = Math.abs(this.scale - this.lastScale) > 0.1F;
        if (isScaleChanged) {

            this.lastScale = 1.0F;
        }

        boolean isNeedToZoom = (isScaleChanged) ;
        if (isNeedToZoom) {
            if (this.scale > 1.0F) {

                TextSizeManager.getInstance().increaseTextSize();
            } else {

                TextSizeManager.getInstance().decreaseTextSize();
            }

            return true;
        }

        // Returning false lets the detector keep accumulating the factor. For example, with
        // lastScale 1.0, a factor of 1.15 grows the text but 1.05 does not.
        return false;
    }
}
