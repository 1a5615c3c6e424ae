/*
 * Fades the fragment's date popup by interpolating alpha linearly between from and to using the
 * fragment's alphaAnimator fraction; e.g. from 0 to 1 at fraction 0.25 gives alpha 0.25.
 */
package com.skt.prod.tmessage.activities.base;

import android.animation.ValueAnimator;

final class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final float from;
    final AbsMessageFragment fragment;
    final float to;

    FadeUpdateListener(final AbsMessageFragment fragment, final float from, final float to) {
        this.fragment = fragment;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        this.fragment.datePopup.setAlpha(this.from + this.fragment.alphaAnimator.getAnimatedFraction() * (this.to - this.from));
    }
}
