/*
 * Handles taps on card rows, throttled by the base class. It starts a detail task for the tapped
 * item unless a progress indicator is already up, and closes the month picker if it is open.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;

import com.skt.prod.comm.lib.util.ThrottledItemClickListener;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.CardSummary;

final class CardItemClickListener extends ThrottledItemClickListener {
	final TCardSummaryActivity activity;
	
	CardItemClickListener(TCardSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onThrottledItemClick(int position) {
		// Skipping while progress shows stops a second task from starting during a running card
		// load or detail lookup.
		if (!activity.isProgressShowing()) {
			CardSummary item = (CardSummary) activity.adapter.getItem(position);
			new CardDetailTask(activity, item, activity.yearMonth).executeSerialOrParallel(false, null);
		}
		// The picker is closed on every tap, even when the detail task was skipped, and the header
		// arrow is reset to its open icon.
		if (activity.pickerFrame != null && activity.pickerFrame.getVisibility() == View.VISIBLE) {
			activity.pickerFrame.setVisibility(View.GONE);
			activity.yearMonthView.setCompoundDrawablesWithIntrinsicBounds(null, null, TApplication.getInstance().getResources().getDrawable(R.drawable.drawer_btn_open), null);
		}
	}
}
