package com.skt.prod.tmessage.activities.conversations;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.skt.prod.tmessage.activities.widget.animation.ViewSlideAnimation;
import com.skt.prod.tmessage.application.TApplication;

/**
 * Chains the header animations. When the first one ends, listHeaderView slides over the list height
 * for 500 ms with deceleration.
 */
public final class HeaderAnimationListener implements Animation.AnimationListener
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;


	// Constructors -------------------------------------------------------------------------------

	public HeaderAnimationListener(TBaseConversationsFragment tBaseConversationsFragment){fragment = tBaseConversationsFragment;}


	// Overriden methods --------------------------------------------------------------------------

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		// Read when the first animation ends, not at construction, so the slide uses the list
		// height current at that moment.
		int mListHeight = TBaseConversationsFragment.getListHeight();

		ViewSlideAnimation secondAnim = new ViewSlideAnimation(fragment.listHeaderView, mListHeight);
		secondAnim.setDuration(500);
		secondAnim.setInterpolator(AnimationUtils.loadInterpolator(TApplication.getInstance(), android.R.anim.decelerate_interpolator));
		// The end listener asks for default-SMS status and restores the category's scroll
		// position.
		secondAnim.setAnimationListener(new HeaderAnimationEndListener(this));

		// Requests a layout pass on listHeaderView before its slide starts.
		fragment.listHeaderView.requestLayout();
		fragment.listHeaderView.startAnimation(secondAnim);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}
}
