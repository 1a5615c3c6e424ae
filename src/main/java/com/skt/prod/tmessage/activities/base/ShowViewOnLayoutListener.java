/*
 * Slides a view up into place on its first layout change. It makes the view visible, shifts it
 * down by its measured height, animates it back to zero over 200 ms with acceleration, then
 * removes itself so later layouts do not replay the animation. If the activity is gone, nothing
 * happens and the listener stays registered.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;

final class ShowViewOnLayoutListener implements View.OnLayoutChangeListener {
    ShowViewOnLayoutListener(final TBaseMessagesFragment fragment, final View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr,
                               int oldb) {
        if (!this.fragment.isActivityAlive()) {
            return;
        }

        this.view.setVisibility(View.VISIBLE);
        final ViewPropertyAnimator animator = this.view.animate();
        // The measured height is available here because this runs after layout; for example, a
        // 120px view starts 120px lower and rises to its place.
        this.view.setTranslationY(this.view.getMeasuredHeight());
        animator.translationY(0.0f);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setDuration(200);
        animator.start();
        this.view.removeOnLayoutChangeListener(this);
    }

    final TBaseMessagesFragment fragment;
    final View view;
}
