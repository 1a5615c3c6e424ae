/*
 * Looks up each address report column index once per cursor, so code that reads many rows, such as
 * AddressReport.readFromCursor, can use plain indexes.
 */
package com.skt.prod.tmessage.model;

import android.database.Cursor;

public final class AddressReportColumns {
	public final int idColumn;
	public final int addressColumn;
	public final int hateCountColumn;
	public final int likeCountColumn;
	public final int categoryColumn;
	public final int reportStatusColumn;
	public final int reportCategoryColumn;
	public final int lastSyncColumn;
	public final int userClosedColumn;

	/**
	 * getColumnIndex gives -1 for a column the cursor lacks, and that -1 is stored as is in the
	 * field.
	 */
	public AddressReportColumns(Cursor cursor) {

		idColumn = cursor.getColumnIndex("_id");

		addressColumn = cursor.getColumnIndex("address");
		hateCountColumn = cursor.getColumnIndex("hate_count");

		likeCountColumn = cursor.getColumnIndex("like_count");
		categoryColumn = cursor.getColumnIndex("category");

		reportStatusColumn = cursor
				.getColumnIndex("user_report_status");
		reportCategoryColumn = cursor
				.getColumnIndex("user_report_category");

		lastSyncColumn = cursor.getColumnIndex("last_sync_time");
		userClosedColumn = cursor.getColumnIndex("user_close");
	}
}
