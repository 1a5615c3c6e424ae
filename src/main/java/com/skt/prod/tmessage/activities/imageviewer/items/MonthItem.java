/*
 * A list entry for one month and year, shown only as a text label; image and badge binding do
 * nothing.
 */
package com.skt.prod.tmessage.activities.imageviewer.items;

import android.widget.ImageView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;
import com.skt.prod.tmessage.application.TApplication;

import java.util.Calendar;

public final class MonthItem extends MediaItemList{

	private static String prefix2 = "";
	private int month = 0;
	private int year = 0;

	private String label = null;

	/**
	 * The label is fixed at first bind, so later setMonth or setYear calls do not change it.
	 */
	@Override
	public final void bindText(EllipsisTextView view) {
		// the label is built once and cached

		if (label == null) {
			// Months of the current year show only the month, e.g. month 3 as 3 plus the month
			// word; other years put the year and year word first.
			if (year == Calendar.getInstance().get(Calendar.YEAR)) {
				label = String.valueOf(month) + TApplication.getInstance().getString(R.string.date_time_picker_month);
			} else {
				label = String.valueOf(year) + TApplication.getInstance().getString(R.string.word_year) + " " + String.valueOf(month) + TApplication.getInstance().getString(R.string.date_time_picker_month);
			}
		}

		view.setText(label);
	}

	@Override
	public final boolean isContact() {
		return false;
	}

	@Override
	public final void bindImage(ImageView imageView) {
		// no images here - just text
	}

	@Override
	public final void bindBadge(ImageView badge) {
	}

	/**
	 * Values outside 1 to 12 are ignored and keep the previous month, 0 by default.
	 */
	public final void setMonth(int loc) {
		if (loc > 0 && loc <= 12) {
			month = loc;
		}
	}

	public final void setYear(int loc) {
		if (loc > 0) {
			year = loc;
		}
	}

	@Override
	public final boolean equals(Object o){

		if (o != null && o instanceof MonthItem ){

			final MonthItem mi = (MonthItem) o;
			return month == mi.month && year == mi.year;

		} else {
			return false;
		}
	}


}
