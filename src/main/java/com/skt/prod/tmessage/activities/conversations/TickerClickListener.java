/*
 * Handles a click on the categorized ticker. For categories 3, 6, 1006 and 1012 it passes
 * setFooterVisibility's result to setFooterOptionEnabled with false and logs an event. Other
 * categories, or a missing mainActivity, do nothing.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.view.View;

import com.skt.prod.tmessage.business.stat.StatReporter;

final class TickerClickListener implements View.OnClickListener
{
	// Member variables ---------------------------------------------------------------------------

	final CategorizedTickerTask task;

	// Constructors -------------------------------------------------------------------------------

	TickerClickListener(CategorizedTickerTask categorizedTickerTask)
	{
		task = categorizedTickerTask;
	}

	// Overriden methods --------------------------------------------------------------------------

	@Override
	public void onClick(View v)
	{
		// Read from the fragment's current tickerView, which must be non-null when the click
		// arrives.
		final int category = task.fragment.tickerView.getCategoryId();

		if (task.fragment.mainActivity != null)
		{
			switch (category)
			{
				case 3:
				{
					task.fragment.mainActivity.setFooterOptionEnabled(task.fragment.mainActivity.setFooterVisibility(category), false);
					StatReporter.getInstance().addEvent("ai.oc", "ai");
					break;
				}
				case 1006:
				// 1012 is handled exactly like 1006: setFooterVisibility receives 1006 and the
				// same ai.om event is logged.
				case 1012:
				{
					task.fragment.mainActivity.setFooterOptionEnabled(task.fragment.mainActivity.setFooterVisibility(1006), false);
					StatReporter.getInstance().addEvent("ai.om", "ai");
					break;
				}
				case 6:
				{
					task.fragment.mainActivity.setFooterOptionEnabled(task.fragment.mainActivity.setFooterVisibility(category), false);
					StatReporter.getInstance().addEvent("ai.op", "ai");
					break;
				}
				default:
				{
					// No default clause specified
				}
			}
		}
	}
}
