/*
 * Toggles the month picker from the header. An open picker is hidden and the arrow shows the open
 * icon. A closed one is shown, its month views are rebuilt and the arrow shows the close icon.
 * Every click also records a stat event under "cg.cs".
 */
package com.skt.prod.tmessage.activities.conversations.category;

import android.view.View;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.stat.StatReporter;

final class YearMonthClickListener implements View.OnClickListener {
	final TCardSummaryActivity activity;
	
	YearMonthClickListener(TCardSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.pickerFrame.getVisibility() == View.VISIBLE) {
			activity.pickerFrame.setVisibility(View.GONE);
			activity.yearMonthView.setCompoundDrawablesWithIntrinsicBounds(null, null, TApplication.getInstance().getResources().getDrawable(R.drawable.drawer_btn_open), null);
		} else {
			activity.pickerFrame.setVisibility(View.VISIBLE);
			// Month views are rebuilt on each opening, after the frame is made visible.
			activity.monthPicker.buildMonthViews();
			activity.yearMonthView.setCompoundDrawablesWithIntrinsicBounds(null, null, TApplication.getInstance().getResources().getDrawable(R.drawable.drawer_btn_close), null);
		}
		
		// 스탯전송...카드보기-월선택 버튼
		StatReporter.getInstance().addEvent("cg.cs.cm", "cg.cs");
	}
}
