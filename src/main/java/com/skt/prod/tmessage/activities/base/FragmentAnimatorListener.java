/*
 * Tracks the date popup's animation state on the fragment: SHOWING or HIDING while an animation
 * runs, and IDLE once it ends or is cancelled.
 */
package com.skt.prod.tmessage.activities.base;

import android.animation.Animator;
import android.view.View;

final class FragmentAnimatorListener implements Animator.AnimatorListener {
    final AbsMessageFragment fragment;
    final boolean show;

    FragmentAnimatorListener(final AbsMessageFragment fragment, final boolean show) {
        this.fragment = fragment;
        this.show = show;
    }

    @Override
    public final void onAnimationStart(final Animator animator) {
        this.fragment.popupState = (this.show ? PopupState.SHOWING : PopupState.HIDING);
    }

    @Override
    public final void onAnimationEnd(final Animator animator) {
        // Only a hide animation removes the view at the end; a show leaves the popup visible.
        if (this.fragment.popupState == PopupState.HIDING) {
            this.fragment.datePopup.setVisibility(View.GONE);
        }
        this.fragment.popupState = PopupState.IDLE;
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
        // A cancelled animation always hides the popup, whichever direction it was going.
        this.fragment.datePopup.setVisibility(View.GONE);
        this.fragment.popupState = PopupState.IDLE;
    }

    @Override
    public final void onAnimationRepeat(final Animator animator) {
    }
}
