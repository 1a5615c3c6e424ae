/*
 * Lets one view be swiped sideways to dismiss it. onTouch follows a gesture from down to up or
 * cancel. It records the start, declares a swipe once horizontal travel passes the touch slop, and
 * then drags and fades the view. On release it either slides the view off or springs it back.
 * SpamAnimatorListener receives the slide-out animation. performDismiss, a static helper, animates
 * the view's height down through ExpandAnimatorListener and ResizeAnimatorUpdateListener. Gesture
 * fields are reset at the end of each gesture so the next down starts fresh.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.skt.prod.tmessage.application.TApplication;

public final class SwipeDismissTouchListener implements View.OnTouchListener {
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Signed touch slop at the moment the swipe began. It is subtracted from the drag so the view
     * does not jump at swipe start: with slop 8, a drag of 10 moves the view 2.
     */
    private int swipeOffset;
    private int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    final long animDuration;
    /**
     * Latest drag distance, applied to every event's location at the top of onTouch and reset to 0
     * when a gesture ends.
     */
    private float translation;
    /**
     * Starts at 1 and is re-read from the view on each touch while below 2, since a view has width
     * 0 before layout. It scales both the dismiss threshold and the fade.
     */
    private int viewWidth;
    final View view;
    private final Object token;
    final ActionListener callback;
    private VelocityTracker velocityTracker;

    // Collapses the swiped view's height down to 1px.
    static void performDismiss(SwipeDismissTouchListener listener) {
        ViewGroup.LayoutParams layoutParams = listener.view.getLayoutParams();
        int height = listener.view.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(height, 1).setDuration(listener.animDuration);
        // Both listeners share the layout params object, and the end listener also gets the
        // starting height.
        animator.addListener(new ExpandAnimatorListener(listener, layoutParams, height));
        animator.addUpdateListener(new ResizeAnimatorUpdateListener(listener, layoutParams));
        animator.start();
    }

    public SwipeDismissTouchListener(View targetView, ActionListener actionlistener) {
        viewWidth = 1;
        ViewConfiguration viewconfiguration = ViewConfiguration.get(targetView.getContext());
        touchSlop = viewconfiguration.getScaledTouchSlop();
        // The fling threshold is 16 times the platform minimum, so only fast flings dismiss
        // without crossing half the width.
        minFlingVelocity = viewconfiguration.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = viewconfiguration.getScaledMaximumFlingVelocity();
        animDuration = TApplication.getInstance().getResources().getInteger(android.R.integer.config_shortAnimTime);
        view = targetView;
        token = null;
        callback = actionlistener;
    }

    @Override
    public final boolean onTouch(View touchedView, MotionEvent motionevent) {
        boolean flag = false;

        motionevent.offsetLocation(translation, 0.0F);
        if (viewWidth < 2) {
            viewWidth = view.getWidth();
        }
        switch (motionevent.getActionMasked()) {
            default:
                break;

            // On ACTION_DOWN a fresh VelocityTracker is created; up, move and cancel are ignored
            // unless it exists.
            case 0:
                downX = motionevent.getRawX();
                downY = motionevent.getRawY();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(motionevent);
                break;

            // On ACTION_UP velocity is measured in pixels per second to decide between dismissing
            // and springing back.
            case 1:
                if (velocityTracker != null) {
                    float rawX = motionevent.getRawX();
                    float startX = downX;
                    float deltaX = rawX - startX;
                    velocityTracker.addMovement(motionevent);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocityX = velocityTracker.getXVelocity();
                    float absVelocityX = Math.abs(velocityX);
                    float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                    boolean dismissRight;
                    boolean dismiss;
                    // Dismiss when dragged past half the width, or on a horizontal fling in the drag direction.
                    if (Math.abs(deltaX) > (float) (viewWidth / 2) && swiping) {
                        dismiss = true;
                        dismissRight = deltaX > 0.0F;
                    } else {
                        dismiss = false;
                        dismissRight = false;
                        // A fling dismisses only when it is within the min and max velocity, more
                        // horizontal than vertical, already a swipe, and in the drag's direction;
                        // its sign picks the side. Example: width 1000, drag -300 and X velocity
                        // -3000 within limits dismisses leftward although 300 is under 500.
                        if (minFlingVelocity <= absVelocityX) {
                            dismiss = flag;
                            if (absVelocityX <= (float) maxFlingVelocity) {
                                dismiss = flag;
                                if (absVelocityY < absVelocityX) {
                                    dismiss = flag;
                                    if (absVelocityY < absVelocityX) {
                                        dismiss = flag;
                                        if (swiping) {
                                            boolean flingLeft;
                                            if (velocityX < 0.0F) {
                                                flingLeft = true;
                                            } else {
                                                flingLeft = false;
                                            }
                                            dismiss = flag;
                                            if (flingLeft == deltaX < 0.0F) {
                                                dismiss = true;
                                            }
                                            dismissRight = flag;
                                            if (velocityTracker.getXVelocity() > 0.0F) {
                                                dismissRight = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Slides the view a full width toward the chosen side while fading it out.
                    if (dismiss) {
                        android.view.ViewPropertyAnimator animator = view.animate();
                        int k;
                        if (dismissRight) {
                            k = viewWidth;
                        } else {
                            k = -viewWidth;
                        }
                        animator = animator.translationX(k).alpha(0.0F).setDuration(animDuration);
                        SpamAnimatorListener spamanimatorlistener = new SpamAnimatorListener(this);
                        animator.setListener(spamanimatorlistener);
                    } else if (swiping) {
                        // A swipe that does not dismiss returns to rest at full opacity; a tap
                        // that never became a swipe is left alone.
                        view.animate().translationX(0.0F).alpha(1.0F).setDuration(animDuration).setListener(null);
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    // Clears gesture state so the next ACTION_DOWN starts from zero.
                    translation = 0.0F;
                    downX = 0.0F;
                    downY = 0.0F;
                    swiping = false;
                }
                break;

            // On ACTION_MOVE, a swipe starts once horizontal travel exceeds the slop and vertical
            // travel is under half of it. For example, dx 40 with dy 15 qualifies, but dy 25 does
            // not.
            case 2:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(motionevent);
                    float rawX = motionevent.getRawX();
                    float startX = downX;
                    float deltaX = rawX - startX;
                    float rawY = motionevent.getRawY();
                    float deltaY = downY;
                    deltaY = rawY - deltaY;
                    if (Math.abs(deltaX) > (float) touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2.0F) {
                        swiping = true;
                        int offset;
                        if (deltaX > 0.0F) {
                            offset = touchSlop;
                        } else {
                            offset = -touchSlop;
                        }
                        swipeOffset = offset;
                        ViewParent parent = view.getParent();
                        if (parent != null) {
                            // Stops a scrolling parent such as a list from taking over the
                            // gesture.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        // Cancel the view's own touch handling once a swipe starts.
                        MotionEvent cancelEvent = MotionEvent.obtain(motionevent);
                        // The pointer index goes in bits 8 and up of the action, as MotionEvent
                        // encodes it.
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL | motionevent.getActionIndex() << 8);
                        view.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    if (swiping) {
                        translation = deltaX;
                        view.setTranslationX(deltaX - (float) swipeOffset);
                        // Alpha falls linearly to 0 at half the width: with width 1000, a 250px
                        // drag gives 1 - 0.5 = 0.5.
                        view.setAlpha(Math.max(0.0F, Math.min(1.0F, 1.0F - 2.0F * Math.abs(deltaX) / (float) viewWidth)));
                        // Returning true consumes the move only while swiping.
                        flag = true;
                    }
                }
                break;

            // ACTION_CANCEL always springs back without dismissing and resets gesture state.
            case 3:
                if (velocityTracker != null) {
                    view.animate().translationX(0.0F).alpha(1.0F).setDuration(animDuration).setListener(null);
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }

                    translation = 0.0F;
                    downX = 0.0F;
                    downY = 0.0F;
                    swiping = false;
                }
                break;
        }

        return flag;
    }
}
