/*
 * Hides TMainActivity's add-category tip layer by setting it to GONE, then starts the
 * slide_out_right animation on that layer.
 */
package com.skt.prod.tmessage.activities.main;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.skt.prod.tmessage.R;

final class SlideOutRunnable implements Runnable {
    final TMainActivity activity;

    SlideOutRunnable(TMainActivity tMainActivity) {
        this.activity = tMainActivity;
    }

    @Override
    public final void run() {
        this.activity.addCategoryTipLayer.setVisibility(View.GONE);
        this.activity.addCategoryTipLayer.startAnimation(AnimationUtils.loadAnimation(this.activity, R.anim.slide_out_right));
    }
}
