/*
 * Runs when the ticker is swiped away: it resets the stored ticker preference, removes the view
 * from tickerContainer and clears tickerView.
 */
package com.skt.prod.tmessage.activities.conversations;

import com.skt.prod.tmessage.business.AppPreferences;

final class TickerDismissListener implements ActionListener
{
	// Member variables ---------------------------------------------------------------------------

	final CategorizedTickerTask task;


	// Constructors -------------------------------------------------------------------------------

	TickerDismissListener(CategorizedTickerTask categorizedScheduleTickerTask){task = categorizedScheduleTickerTask;}


	// Public interface ---------------------------------------------------------------------------

	@Override
	public void perform()
	{
		AppPreferences.getInstance().resetCategorizedTicker();
		task.fragment.tickerContainer.removeView(task.fragment.tickerView);
		// CategorizedTickerTask skips showing a ticker while tickerView is set or the container
		// has children, so both are cleared here.
		task.fragment.tickerView = null;
	}
}
