/*
 * Drives the collapsible header above a conversations list from its scroll events.
 * onScrollStateChanged snaps the header when scrolling comes to rest at the top, marks a touch
 * scroll in pendingLoad, and toggles the footer during a fling. onScroll resizes the diagonal view
 * and the category info wrapper by how much of the header shows, and reports category state to the
 * main activity. Both share the fragment's fields and do nothing in multi-select mode.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.view.View;
import android.widget.AbsListView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

final class ConversationScrollListener implements AbsListView.OnScrollListener
{
	// Member variables ---------------------------------------------------------------------------

	final TBaseConversationsFragment fragment;


	// Constructors -------------------------------------------------------------------------------

	ConversationScrollListener(TBaseConversationsFragment tBaseConversationsFragment){fragment = tBaseConversationsFragment;}


	// Public interface ---------------------------------------------------------------------------

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (fragment.mainActivity == null)
		{
			return;
		}

		if (fragment.multiSelectMode)
		{
			return;
		}

		switch (scrollState)
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			{
				if (view.getFirstVisiblePosition() == 0)
				{
					View v2 = fragment.listView.getChildAt(0);
					int scrolledOffset = 0;

					if (v2 != null)
					{
						// Pixels of the header scrolled off: a first child at top -40 gives 40.
						scrolledOffset = -v2.getTop();
					}

					// Snapping is debounced to once per 300 ms, and lastTimestamp is shared across
					// calls.
					if (fragment.lastTimestamp + 300 < System.currentTimeMillis())
					{
						fragment.lastTimestamp = System.currentTimeMillis();

						/**
						 * The header is not snapped for category 900.
						 */
						if (fragment.categoryId != 900)
						{
							// Less than half the header hidden calls scrollAndLock, half or more
							// calls scrollAndLoad. With headerHeight 200, offset 80 locks and 120
							// loads.
							if (scrolledOffset < fragment.headerHeight / 2)
							{
								fragment.scrollAndLock();
							}
							else
							{
								fragment.scrollAndLoad(true, false);
							}
						}
					}
				}

				// pendingLoad stays true from a touch scroll until the list is idle, and onScroll
				// applies slide offsets only while it is set.
				fragment.pendingLoad = false;
				fragment.mainActivity.scheduleWriteButtonHide();
				break;
			}
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			{
				fragment.pendingLoad = true;
				fragment.mainActivity.scheduleWriteButtonHide();
				break;
			}
			default:
			{
				// This branch is the fling state. In category state 2, moving past the first
				// visible position saved at the last state change hides the footer; otherwise the
				// footer is shown.
				if (fragment.mainActivity.getCategoryState(fragment.categoryId) == 2)
				{
					if (view.getFirstVisiblePosition() > fragment.pendingCount)
					{
						fragment.mainActivity.setFooterVisibility(View.INVISIBLE, true);
					}
					else
					{
						fragment.mainActivity.setFooterVisibility(View.VISIBLE, true);
					}
				}

				break;
			}
		}

		// Saved for the next state change, where the fling branch compares against it.
		fragment.pendingCount = view.getFirstVisiblePosition();
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total)
	{
		if (fragment.getActivity() == null)
		{
			return;
		}

		if (fragment.multiSelectMode)
		{
			return;
		}

		// Category 900 gets no header tracking here, and nothing runs before diagonalView exists.
		if (fragment.categoryId == 900 || fragment.diagonalView == null)
		{
			return;
		}

		if (fragment.userVisible)
		{
			View view2 = fragment.listView.getChildAt(0);

			if (fragment.mainActivity != null && view2 != null)
			{
				if (fragment.mainActivity.selectedIndex != 1)
				{
					// The list counts as at the top when its first child is not scrolled up, or is
					// scrolled up by exactly the list height.
					fragment.mainActivity.setListAtTop(view2.getTop() >= 0 || -view2.getTop() == TBaseConversationsFragment.getListHeight());
				}
			}

			if (first == 0)
			{
				View view3 = fragment.listView.getChildAt(0);

				if (view3 != null)
				{
					if (view3.getTop() > 0)
					{
						// State 1 is reported only when the first child sits below the top edge;
						// any first position past 0 reports state 2.
						fragment.mainActivity.updateCategoryState(fragment.categoryId, 1);
					}
				}

				fragment.listView.setVerticalScrollBarEnabled(false);
			}
			else
			{
				if (fragment.mainActivity != null)
				{
					fragment.mainActivity.updateCategoryState(fragment.categoryId, 2);
				}

				fragment.listView.setVerticalScrollBarEnabled(true);
			}
		}

		int pos = 0;
		float offset = 0f;

		if (view.getFirstVisiblePosition() == 0)
		{
			View v2 = fragment.listView.getChildAt(0);

			if (v2 != null)
			{
				// pos is the visible part of the header: headerHeight 200 and top -50 give 150.
				// offset adds 15% of the top, 150 + (-50 × 0.15) = 142.5. Away from the top both
				// stay 0.
				pos = fragment.headerHeight + v2.getTop();
				offset = pos + v2.getTop() * 0.15f;
			}
		}

		// Runs only when pos changes, so repeated callbacks at the same position cause no
		// relayout.
		if (fragment.selectedPosition != pos)
		{
			fragment.selectedPosition = pos;
			// 142.5 / 200 ≈ 0.71 scales the diagonal view's dimension-based height and is also the
			// wrapper's alpha.
			float ratio = offset / fragment.headerHeight;

			if (fragment.userVisible)
			{
				int offsetInt = (int) (TApplication.getInstance().getResources().getDimension(R.dimen.diagonal_view_height) * ratio);
				// Negative results, from a first child scrolled far up, leave the diagonal view
				// and alpha unchanged.
				if (offsetInt >= 0)
				{
					fragment.diagonalView.getLayoutParams().height = offsetInt;
					fragment.diagonalView.requestLayout();

					if (fragment.categoryInfoWrapper != null)
					{
						fragment.categoryInfoWrapper.setAlpha(ratio);
					}
				}
			}

			if (fragment.categoryInfoWrapper != null)
			{
				fragment.categoryInfoWrapper.getLayoutParams().height = pos;
				fragment.categoryInfoWrapper.requestLayout();
			}

			if (fragment.pendingLoad)
			{
				// The visible header fraction, 150 / 200 = 0.75, is applied only during a touch
				// scroll.
				float slideOffset = pos / (float) fragment.headerHeight;
				fragment.applySlideOffset(slideOffset);
			}
		}
	}
}
