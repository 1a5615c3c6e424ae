/*
 * Holds one address's report row: readFromCursor fills the fields from a cursor using indexes
 * resolved once by AddressReportColumns, and toContentValues writes them back under the same
 * column names, except _id. The report status and the closed flag are kept as ints in the row's
 * encoding and are exposed through typed accessors.
 */
package com.skt.prod.tmessage.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.skt.prod.tmessage.business.UserReportCategory;

public final class AddressReport {
	private long rowId;
	/**
	 * Starts at -1; any stored code other than LIKE's or HATE's reads back as NONE.
	 */
	private int reportStatus = -1;
	/**
	 * Stored as 1 or 0 so that it can be put into the user_close column unchanged.
	 */
	private int userClosed;

	public String address;
	public int hateCount;
	public int likeCount;
	public long category;
	public long reportCategory;
	public long lastSyncTime;

	public final UserReportCategory getReportStatus() {

		return (reportStatus == UserReportCategory.LIKE.code) ? UserReportCategory.LIKE
				: ((reportStatus == UserReportCategory.HATE.code) ? UserReportCategory.HATE
						: UserReportCategory.NONE);
	}

	public final void setReportStatus(UserReportCategory status) {

		reportStatus = status.code;
	}

	public final boolean isUserClosed() {

		return userClosed == 1;
	}

	public final void setUserClosed(boolean value) {

		userClosed = value ? 1 : 0;
	}

	/**
	 * The columns object must come from this cursor or from one with the same projection, since
	 * only indexes are passed.
	 */
	public final void readFromCursor(Cursor cursor, AddressReportColumns columns) {
		rowId = cursor.getLong(columns.idColumn);

		address = cursor.getString(columns.addressColumn);
		hateCount = cursor.getInt(columns.hateCountColumn);
		likeCount = cursor.getInt(columns.likeCountColumn);

		category = cursor.getLong(columns.categoryColumn);
		reportStatus = cursor.getInt(columns.reportStatusColumn);

		reportCategory = cursor.getInt(columns.reportCategoryColumn);
		lastSyncTime = cursor.getLong(columns.lastSyncColumn);

		setUserClosed(cursor.getInt(columns.userClosedColumn) == 1);
	}

	public final ContentValues toContentValues() {

		ContentValues values = new ContentValues();

		values.put("address", address);
		values.put("hate_count", hateCount);
		values.put("like_count", likeCount);

		values.put("category", category);
		values.put("user_report_status", reportStatus);

		values.put("user_report_category", reportCategory);
		values.put("last_sync_time", lastSyncTime);
		values.put("user_close", userClosed);

		return values;

	}
}
