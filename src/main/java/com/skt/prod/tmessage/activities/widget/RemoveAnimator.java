/*
 * Animates removing the dragged item from a DragSortListView on top of SlideAnimator's timing
 * loop. onStart captures the two expanded positions and either prepares a fling, adjusting its
 * speed, or drops the float view at once. Each onUpdate first flies the float view sideways until
 * it leaves the list width, then shrinks the expanded child views toward their measured heights as
 * the eased fraction grows. onStop hands off to completeRemove.
 */
package com.skt.prod.tmessage.activities.widget;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

/**
 * 제거 애니메이션 클래스
 */
final class RemoveAnimator extends SlideAnimator {
    final DragSortListView listView7;
    private float floatX;

    /**
     * -1 means not measured yet; onUpdate measures on the first frame the view is visible.
     */
    private int firstStartHeight = -1;
    private int firstPos;
    private float firstHeightRange;

    private int secondStartHeight = -1;
    private int secondPos;
    private float secondHeightRange;

    public RemoveAnimator(DragSortListView listView, int duration) {
        super(listView, duration);
        listView7 = listView;
    }

    @Override
    public final void onStart() {
        firstStartHeight = secondStartHeight = -1;

        firstPos = listView7.firstExpPos;
        secondPos = listView7.secondExpPos;
        listView7.dragState = 1;

        floatX = listView7.floatLoc.x;
        if(listView7.flingRemove) {
            int viewWidth = listView7.getWidth();
            if(listView7.flingSpeed == 0.0F) {
                // Zero speed gets a default of twice the width in the float's direction, e.g.
                // width 1000 and floatX -10 give -2000; nonzero speeds are raised to at least four
                // widths, so -1500 becomes -4000.
                listView7.flingSpeed = (floatX < 0.0f ? -1.0f : 1.0f) * viewWidth * 2.0f;
            } else if(listView7.flingSpeed < 0.0f && listView7.flingSpeed > -4.0f * viewWidth) {
                listView7.flingSpeed = (float)(-4 * viewWidth);
            } else if(listView7.flingSpeed > 0.0f && listView7.flingSpeed < (float)(4 * viewWidth)) {
                listView7.flingSpeed = (float)(4 * viewWidth);
            }
        } else {
            listView7.removeFloatView();
        }
    }

    @Override
    public final void onUpdate(float fraction) {
        //animation fly scroll effect for items
        float f = 1.0f - fraction;
        int firstVisibleItemPos = listView7.getFirstVisiblePosition();
        View firstView = listView7.getChildAt(firstPos - firstVisibleItemPos);
        if(listView7.flingRemove) {
            float elapsedTime = (float)(SystemClock.uptimeMillis() - startTime) / 1000.0F;
            if(elapsedTime == 0.0F) {
                return;
            }

            float dt = listView7.flingSpeed * elapsedTime;
            int viewWidth = listView7.getWidth();
            // Speed grows in magnitude by one width per second of elapsed time, so the fling
            // accelerates.
            listView7.flingSpeed += (listView7.flingSpeed > 0.0f ? 1.0f : -1.0f) * elapsedTime * viewWidth;

            floatX = floatX + dt;
            listView7.floatLoc.x = (int)floatX;

            if(floatX < viewWidth && floatX > -viewWidth) {
                // Resetting startTime makes the next frame measure only its own interval, and
                // since run() reads the same field, the shrink curve starts timing once the float
                // leaves.
                startTime = SystemClock.uptimeMillis();
                listView7.updateFloatView();
                return;
            }
        }

        //reduce the first drag item height
        if(firstView != null) {
            if(firstStartHeight == -1) {
                firstStartHeight = DragSortListView.getChildHeight(listView7, firstPos, firstView);
                firstHeightRange = firstView.getHeight() - firstStartHeight;
            }
            // Height goes from the current height down to the measured height plus 1; e.g. current
            // 150 and measured 100 give range 50, so fraction 0.5 sets 125 and fraction 1 sets
            // 101.
            int firstHeight = Math.max((int)(f * firstHeightRange), 1);
            ViewGroup.LayoutParams lp = firstView.getLayoutParams();
            lp.height = firstHeight + firstStartHeight;
            firstView.setLayoutParams(lp);
        }

        //reduce the second drag item height
        if(secondPos != firstPos) {
            View secondView = listView7.getChildAt(secondPos - firstVisibleItemPos);
            if(secondView != null) {
                if(secondStartHeight == -1) {
                    secondStartHeight = DragSortListView.getChildHeight(listView7, secondPos, secondView);
                    secondHeightRange = secondView.getHeight() - secondStartHeight;
                }
                int secondHeight = Math.max((int)(f * secondHeightRange), 1);
                ViewGroup.LayoutParams lp2 = secondView.getLayoutParams();
                lp2.height = secondHeight + secondStartHeight;
                secondView.setLayoutParams(lp2);
            }
        }
    }

    @Override
    public final void onStop() {
        DragSortListView.completeRemove(listView7);
    }
}
