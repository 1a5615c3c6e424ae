/*
 * Builds, in the background, the month entries for the month picker. They run from the month
 * returned by TagMsgDao.getLatestMonth up to the current month in Korea time, one SplitCode each.
 * A non-empty list is handed to the activity's picker.
 */
package com.skt.prod.tmessage.activities.conversations.category;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.model.SplitCode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

final class MonthLoadTask extends ConfigurableTask {

	final TCardSummaryActivity activity;
	
	MonthLoadTask(TCardSummaryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object[] args) {
		ArrayList monthList = new ArrayList();
		
		String nowDate = DateUtils2.formatMillisKorea(System.currentTimeMillis(), "yyyyMM");
		String firstMonth = TagMsgDao.getLatestMonth();
		// With no stored month the list stays empty, and onPostExecute leaves the picker
		// unchanged.
		if (TextValidator.isNotEmpty(firstMonth)) {
			Date end = DateUtils2.parseDate("yyyyMM", nowDate);
			Date start = DateUtils2.parseDate("yyyyMM", firstMonth);
			
			// The first month is added before the loop, so it is always included. A first month
			// two months before now yields three entries: that month, the next one and the current
			// one.
			monthList.add(new SplitCode(firstMonth));
			
			// When the first month is not before the current one, only that first month is listed.
			while (start.getTime() < end.getTime()) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(start);
				
				calendar.add(Calendar.MONTH, 1);
				// start is advanced in place, which is what lets the loop reach end and stop.
				start.setTime(calendar.getTimeInMillis());
				
				String date = DateUtils2.formatMillisKorea(calendar.getTimeInMillis(), "yyyyMM");
				
				monthList.add(new SplitCode(date));
			}
		}
		return monthList;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		ArrayList monthList = (ArrayList) result;
		
		super.onPostExecute(monthList);
		// A missing picker or an empty list skips setData.
		if (activity.monthPicker != null && !TextValidator.isEmpty(monthList)) {
			activity.monthPicker.setData(monthList);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
