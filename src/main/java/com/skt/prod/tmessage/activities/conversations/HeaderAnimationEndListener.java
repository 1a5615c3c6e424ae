/*
 * Runs after listHeaderView's slide ends. It asks to become the default SMS app when it is not
 * already, then scrolls the list to match the category's current state. The fragment is reached
 * through the owning HeaderAnimationListener.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.view.animation.Animation;

import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;

/**
 * Final step of the header animation chain, run when listHeaderView finishes sliding.
 */
final class HeaderAnimationEndListener implements Animation.AnimationListener
{
	// Member variables ---------------------------------------------------------------------------

	final HeaderAnimationListener owner;


	// Constructors -------------------------------------------------------------------------------

	HeaderAnimationEndListener(HeaderAnimationListener headerAnimationListener){owner = headerAnimationListener;}


	// Overriden methods --------------------------------------------------------------------------

	@Override
	public void onAnimationStart(Animation animation)
	{

	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		if (!DefaultSmsHelper.isDefaultApp())
		{
			DefaultSmsHelper.requestDefaultApp(owner.fragment.getActivity());
		}

		// The category state, such as 1 or 2 from the scroll listener, goes straight to
		// scrollToPosition; mainActivity must be non-null here.
		owner.fragment.scrollToPosition(owner.fragment.mainActivity.getCategoryState(owner.fragment.categoryId));
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{

	}
}
