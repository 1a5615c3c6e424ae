package com.skt.prod.tmessage.activities.main;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.skt.prod.tmessage.activities.conversations.HeaderAnimationListener;
import com.skt.prod.tmessage.activities.conversations.TBaseConversationsFragment;
import com.skt.prod.tmessage.activities.widget.animation.ViewSlideAnimation;
import com.skt.prod.tmessage.application.TApplication;

/**
 * Slides the conversations header in from the main activity. conversationsFragment and its
 * listHeaderView must already exist, or run() throws.
 */
final class ConversationSlideInRunnable implements Runnable
{
    // [BEGIN_SYNTHESIZED_ATTRIBUTE]
    final TMainActivity activity;
    // [END_SYNTHESIZED_ATTRIBUTE]

    // [BEGIN_LISTENER_ATTRIBUTE]
    // [END_LISTENER_ATTRIBUTE]

    // [BEGIN_CONSTRUCTOR_ATTRIBUTE]
    ConversationSlideInRunnable(final TMainActivity activity)
    {
        this.activity = activity;
    }
    // [END_CONSTRUCTOR_ATTRIBUTE]

    // [BEGIN_FUNC_ATTRIBUTE]
    // [END_FUNC_ATTRIBUTE]

    // [BEGIN_OVERRIDE_FUNC_ATTRIBUTE]
    // [END_OVERRIDE_FUNC_ATTRIBUTE]

    // [BEGIN_EVENT_ATTRIBUTE]
    // [END_EVENT_ATTRIBUTE]

    // [BEGIN_PROCESS_RESULT_ATTRIBUTE]
    // [END_PROCESS_RESULT_ATTRIBUTE]

    // [BEGIN_NETWORK_ATTRIBUTE]
    // [END_NETWORK_ATTRIBUTE]

    // [BEGIN_INTERNAL_PROC_ATTRIBUTE]
    @Override
    public final void run()
    {
        // slide 애니메이션으로 해더 영역을 보여준다.
        activity.setFooterVisibility(View.VISIBLE, false);


        TBaseConversationsFragment fragment = activity.conversationsFragment;

        // The slide distance is the list height from TBaseConversationsFragment minus 90.
        ViewSlideAnimation anim = new ViewSlideAnimation(fragment.listHeaderView, (TBaseConversationsFragment.getListHeight() - 90));
        // Slides over 300 ms, easing out with the platform decelerate interpolator.
        anim.setDuration(300);
        Interpolator interpolator;
        interpolator = AnimationUtils.loadInterpolator(TApplication.getInstance(), android.R.anim.decelerate_interpolator);
        anim.setInterpolator(interpolator);
        anim.setAnimationListener(new HeaderAnimationListener(fragment));
        // A layout pass is requested on the header before the animation starts on the same view.
        fragment.listHeaderView.requestLayout();

        fragment.listHeaderView.startAnimation(anim); // 해더 영역 show animation을 시작한다.
    }
    // [END_INTERNAL_PROC_ATTRIBUTE]

    // [BEGIN_INTERFACE_CALLBACK_ATTRIBUTE]
    // [END_INTERFACE_CALLBACK_ATTRIBUTE]
}
