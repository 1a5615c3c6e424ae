/*
 * Drives a frame-by-frame animation on a DragSortListView: start() stamps the start time, calls
 * onStart and posts itself, and each run() converts elapsed time into an eased fraction for
 * onUpdate. It reposts until the duration passes, then sends 1 and calls onStop. Setting cancelled
 * ends the loop without onStop.
 */
package com.skt.prod.tmessage.activities.widget;

import android.os.SystemClock;

/**
 * 기본 애니메이션 클래스
 */
class SlideAnimator implements Runnable {
    final DragSortListView listView;
    private final float fraction;
    private final float duration;
    private final float decelFactor;
    private final float accelFactor;
    private final float midSlope;
    private final float midOffset;
    long startTime;
    boolean cancelled;

    public SlideAnimator(DragSortListView listView, int duration) {
        this.listView = listView;
        fraction = 0.5F;
        this.duration = duration;

        // With fraction 0.5 these give accelFactor and decelFactor of 2, so the curve is 2t²
        // before the midpoint and 1-2(t-1)² after, meeting at 0.5.
        decelFactor = 1.0F / (fraction * 2.0F * (1.0F - fraction));
        accelFactor = decelFactor;
        midOffset = fraction / (2.0F * (fraction - 1.0F));
        midSlope = 1.0F / (1.0F - fraction);
    }

    public final void start() {
        startTime = SystemClock.uptimeMillis();
        cancelled = false;
        onStart();
        listView.post(this);
    }

    public void onStart() {
    }

    public void onUpdate(float fraction) {
    }

    public void onStop() {
    }

    @Override
    public void run() {
        if(cancelled) {
            return;
        }

        //compute curve phase
        float elapsedTime = SystemClock.uptimeMillis() - startTime;
        // E.g. duration 200 and 50 ms elapsed give t 0.25 and result 0.125; 150 ms gives 0.875.
        float timeFraction = elapsedTime / duration;
        if(timeFraction >= 1.0F) {
            onUpdate(1.0F);
            onStop();
            return;
        } else {
            float result;
            if(timeFraction < fraction) {
                result = accelFactor * timeFraction * timeFraction;
            } else if(timeFraction < 1.0F - fraction) {
                result = midOffset + midSlope * timeFraction;
            } else {
                result = 1.0F - decelFactor * (timeFraction - 1.0F) * (timeFraction - 1.0F);
            }

            //update the animation item
            onUpdate(result);
        }

        listView.post(this);
    }
}
