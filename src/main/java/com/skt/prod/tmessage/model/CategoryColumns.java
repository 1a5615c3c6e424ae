/*
 * Resolves a category cursor's column indexes by name once, so that rows can then be read by
 * index.
 */
package com.skt.prod.tmessage.model;

import android.database.Cursor;

public final class CategoryColumns {
	public final int idColumn;
	public final int categoryIdColumn;
	public final int categoryTypeColumn;
	public final int nameColumn;
	public final int categoryOrderColumn;
	public final int exposureColumn;

	/**
	 * Each field is -1 when the cursor's projection lacks that column, as getColumnIndex reports.
	 */
	public CategoryColumns(Cursor cursor) {
		idColumn = cursor.getColumnIndex("_id");
		categoryIdColumn = cursor.getColumnIndex("category_id");
		categoryTypeColumn = cursor.getColumnIndex("category_type");
		nameColumn = cursor.getColumnIndex("name");
		categoryOrderColumn = cursor.getColumnIndex("category_order");
		exposureColumn = cursor.getColumnIndex("exposure_yn");
	}
}
