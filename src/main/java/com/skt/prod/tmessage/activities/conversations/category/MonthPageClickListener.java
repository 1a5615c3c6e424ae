/*
 * When the picker reports a month, stores it as the activity's yearMonth, updates the header text
 * and reloads the cards for it. ReloadRunnable later reloads whatever yearMonth holds.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import com.skt.prod.tmessage.activities.widget.MonthSelectListener;

final class MonthPageClickListener implements MonthSelectListener {
	final TCardSummaryActivity activity;
	
	MonthPageClickListener(TCardSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onMonthSelected(String date) {
		activity.yearMonth = date;
		activity.showMonth(activity.yearMonth);
		activity.loadCards(date);
	}
}
