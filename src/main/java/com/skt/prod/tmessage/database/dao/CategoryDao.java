/*
 * Reads and writes rows of the "category" table and maps each result row to a CategoryItem through
 * CategoryItem.fromCursor. Each method opens its own handle from TMessageDatabaseHelper, using
 * openDatabase(false) for reads and openDatabase(true) for writes, and catches every exception,
 * falling back to an empty or partial list, null or 0. Most writes send a local "CATEGORY_CHANGE"
 * broadcast whose "CRUD" extra is 1 for insert, 2 for update and 3 for delete, so listeners can
 * reload. Background lookups map category id 1000 to 1, and resetMissingBackgrounds maps 1 back to
 * 1000.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BackgroundCache;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.model.CategoryItem;

import java.util.ArrayList;

public final class CategoryDao {
	/**
	 * Because DEBUG is false, TAG stays empty and the LogFileManager.syncLogs() call in each catch
	 * block never runs, so caught exceptions leave no trace.
	 */
	private static final Boolean DEBUG = false;
	private static String TAG = "";

	static
	{
		if (DEBUG)
		{
			TAG = "CategoryDao";
		}
	}

	/**
	 * Shared by the list and single-row reads, so CategoryItem.fromCursor only sees these five
	 * columns; display_index and locked are filtered or sorted on but never loaded.
	 */
	private static final String[] projection = new String[] { "name", "category_id", "enabled", "background_index", "current_bg_update_id" };
	/**
	 * updateOrder stores list positions 0, 1, 2 here, while setEnabledAndTouch and insertCategory
	 * store System.currentTimeMillis(), so touched or new rows sort after every reordered row.
	 */
	private static final String orderByDisplayIndex = String.format("%s ASC", "display_index");
	private static final String whereLocked = String.format("%s =?", "locked");
	private static final String whereBgUpdateId = String.format("%s =?", "current_bg_update_id");
	/**
	 * Returns both maxima in one row, but insertCategory reads only column 0, the highest
	 * category_id.
	 */
	private static final String maxIdsQuery = String.format("SELECT MAX(%s) as max_category_id, MAX(%s) as max_display_index FROM %s", "category_id", "display_index", "category");
	private static final String whereCategoryId = String.format("%s = ?", "category_id");
	private static final String whereLockedAndCategoryId = String.format("%s =? AND %s =?", "locked", "category_id");
	private static final String countLockedQuery = String.format("SELECT COUNT(%s) FROM %s WHERE %s =?", "category_id", "category", "locked");
	private static final String whereEnabled = String.format("%s =?", "enabled");
	/**
	 * Used only when listing disabled rows, so categories with ids 0 to 2 never appear in that
	 * list even when disabled.
	 */
	private static final String whereEnabledAndUserCategory = String.format("%s =? AND category_id >= 3", "enabled");

	/**
	 * Returns every row in display order; if the query throws partway through, the rows already
	 * added are still returned.
	 */
	public static ArrayList<CategoryItem> getAll() {
		ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
		SQLiteDatabase db = null;
		
		Cursor cursor = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.query("category", projection, null, null, null, null, orderByDisplayIndex);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						list.add(CategoryItem.fromCursor(cursor));
					}
				}
			}
		} catch (Exception ex) {
			if (DEBUG) LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		
		return list;
	}

	/**
	 * Matches locked = "0", so only rows whose locked column is 0 are returned.
	 */
	public static ArrayList<CategoryItem> getUnlocked() {
		ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
		SQLiteDatabase db = null;

		Cursor cursor = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.query("category", projection, whereLocked, new String[] { "0" }, null, null, orderByDisplayIndex);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						list.add(CategoryItem.fromCursor(cursor));
					}
				}
			}
		} catch (Exception ex) {
			if (DEBUG) LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return list;
	}

	public static ArrayList<CategoryItem> getByEnabled(boolean enabled) {
		ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
		SQLiteDatabase db = null;
		
		Cursor cursor = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				// For enabled = true this binds "1" to "enabled =?"; for false it binds "0" to the
				// form that also requires category_id >= 3.
				cursor = db.query("category", projection, enabled ? whereEnabled : whereEnabledAndUserCategory, new String[] { String.valueOf(enabled ? 1 : 0) }, null, null, orderByDisplayIndex);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						list.add(CategoryItem.fromCursor(cursor));
					}
				}
			}
		} catch (Exception ex) {
			if (DEBUG) LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
		
		return list;
	}

	/**
	 * Selects rows whose current_bg_update_id is 0, the same value resetMissingBackgrounds treats
	 * as having no background.
	 */
	public static ArrayList<CategoryItem> getWithoutBgUpdate()
	{
		ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
		SQLiteDatabase db = null;

		Cursor cursor = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.query("category", projection, whereBgUpdateId, new String[] { "0" }, null, null, orderByDisplayIndex);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						list.add(CategoryItem.fromCursor(cursor));
					}
				}
			}
		} catch (Exception ex) {
			if (DEBUG) LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return list;
	}

	/**
	 * Returns the first matching row, or null when no row matches, the database is unavailable or
	 * the query fails.
	 */
	public static CategoryItem getById(int categoryId) {
		SQLiteDatabase db = null;

		Cursor cursor = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.query("category", projection, whereCategoryId, new String[] { String.valueOf(categoryId) }, null, null, orderByDisplayIndex);
				if (cursor != null && cursor.moveToFirst()) {
					return CategoryItem.fromCursor(cursor);
				}
			}
		} catch (Exception ex) {
			if (DEBUG) LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return null;
	}

	/**
	 * Falls back to 0 when the row is missing or the read fails, which callers cannot tell apart
	 * from a stored 0.
	 */
	public static int getBgUpdateId(int categoryId) {
		SQLiteDatabase db = null;

		int currentBgUpdateId = 0;
		Cursor cursor = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.query("category", projection, whereCategoryId, new String[] { String.valueOf(categoryId) }, null, null, orderByDisplayIndex);
				if (cursor != null && cursor.moveToFirst()) {
					currentBgUpdateId = cursor.getInt(cursor.getColumnIndex("current_bg_update_id"));
				}
			}
		} catch (Exception ex) {
			if (DEBUG) LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return currentBgUpdateId;
	}

	/**
	 * Writes name, category_id, enabled and current_bg_update_id for the row with the item's id,
	 * leaving display_index and locked untouched; the broadcast is sent only when at least one row
	 * changed.
	 */
	public static int updateCategory(CategoryItem category) {
		int rows = 0;

		if (category != null) {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (db != null) {
				try {
					ContentValues values = new ContentValues();
					values.put("name", category.name);
					values.put("category_id", category.categoryId);
					values.put("enabled", category.enabled ? 1 : 0);
					values.put("current_bg_update_id", category.currentBgUpdateId);
					TMessageDatabaseHelper.removeId(values);

					rows = db.update("category", values, whereCategoryId, new String[] { String.valueOf(category.categoryId) });

					if (rows > 0) {
						Intent intent = new Intent("CATEGORY_CHANGE");
						intent.putExtra("CRUD", 2);
						LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
					}

				}
				catch (Exception ex)
				{
					if (DEBUG) LogFileManager.syncLogs();
				}
			}
		}
		
		return rows;
	}

	/**
	 * Setting display_index to the current time in milliseconds moves this category after every
	 * row that updateOrder numbered from 0.
	 */
	public static int setEnabledAndTouch(CategoryItem category) {
		int rows = 0;

		if (category != null) {
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (db != null) {
				try {
					ContentValues values = new ContentValues();
					values.put("enabled", category.enabled ? 1 : 0);
					values.put("display_index", System.currentTimeMillis());
					TMessageDatabaseHelper.removeId(values);

					rows = db.update("category", values, whereCategoryId, new String[] { String.valueOf(category.categoryId) });

					if (rows > 0) {
						Intent intent = new Intent("CATEGORY_CHANGE");
						intent.putExtra("CRUD", 2);
						LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
					}

				}
				catch (Exception ex)
				{
					if (DEBUG) LogFileManager.syncLogs();
				}
			}
		}
		
		return rows;
	}

	/**
	 * Numbers the given categories by their list position in one transaction and sets all of them
	 * to the same enabled value. For example, the ids [7, 3, 12] get display_index 0, 1 and 2.
	 * Returns true and broadcasts only when the transaction body completed for a non-empty list.
	 */
	public static boolean updateOrder(ArrayList<CategoryItem> categories, boolean setEnabled) {
		int rows = 0;
		
		if (!TextValidator.isEmpty(categories)) {
			SQLiteDatabase db = null;
			
			try 
			{
				db = TMessageDatabaseHelper.getInstance().openDatabase(true);
				
				if (db != null) {
					db.beginTransaction();
					int index = 0;

					for (CategoryItem category : categories) {
						ContentValues values = new ContentValues();
						values.put("display_index", index);
						values.put("enabled", setEnabled);
						
						db.update("category", values, whereCategoryId, new String[] { String.valueOf(category.categoryId) });
						index++;
					}

					// An exception before this call skips it and leaves rows at 0, so the method
					// returns false and sends no broadcast.
					db.setTransactionSuccessful();
					// number of categories processed, not rows actually changed
					rows = index;
				}
			}
			catch (Exception e)
			{
				if (DEBUG) LogFileManager.syncLogs();
			}
			finally
			{
				TMessageDatabaseHelper.endTransactionQuietly(db);
			}

			if (rows > 0) {
				Intent intent = new Intent("CATEGORY_CHANGE");
				intent.putExtra("CRUD", 2);
				LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
				return true;
			}
		}

		return false;
	}

	/**
	 * Changes only current_bg_update_id and broadcasts an update when the row exists.
	 */
	public static int setBgUpdateId(int categoryId, int bgUpdateId) {
		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		int rows = 0;
		if (db != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("current_bg_update_id", bgUpdateId);

				rows = db.update("category", values, whereCategoryId, new String[] { String.valueOf(categoryId) });

				if (rows > 0) {
					Intent intent = new Intent("CATEGORY_CHANGE");
					intent.putExtra("CRUD", 2);
					LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
				}

			}
			catch (Exception ex)
			{
				if (DEBUG) LogFileManager.syncLogs();
			}
		}
		return rows;
	}

	/**
	 * Unlike setBgUpdateId, this sends no broadcast, so listeners are not told when the default
	 * changes.
	 */
	public static int setDefaultBgUpdateId(int categoryId, int bgUpdateId) {
		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		int rows = 0;
		if (db != null) {
			try {
				ContentValues values = new ContentValues();
				values.put("default_bg_update_id", bgUpdateId);

				rows = db.update("category", values, whereCategoryId, new String[] { String.valueOf(categoryId) });
			}
			catch (Exception ex)
			{
				if (DEBUG) LogFileManager.syncLogs();
			}
		}
		return rows;
	}

	/**
	 * Returns 0 when the row is missing or the read fails.
	 */
	public static int getDefaultBgUpdateId(int categoryId) {
		SQLiteDatabase db = null;
		int defaultBgUpdateId = 0;

		Cursor cursor = null;
		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				// id 1000 is looked up as category 1
				if (categoryId == 1000) categoryId = 1;
				cursor = db.query("category", new String[] { "default_bg_update_id" }, whereCategoryId, new String[] { String.valueOf(categoryId) }, null, null, orderByDisplayIndex);
				if (cursor != null && cursor.moveToFirst()) {
					defaultBgUpdateId = cursor.getInt(0);
				}
			}
		} catch (Exception ex) {
			if (DEBUG) LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return defaultBgUpdateId;
	}
	
	/**
	 * Sends a delete broadcast (CRUD 3) only when a row was actually removed.
	 */
	public static int deleteById(int id) {
		SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		int rows = 0;
		if (db != null) {
			try {
				rows = db.delete("category", whereCategoryId, new String[] { String.valueOf(id) } );

				if (rows > 0) {
					Intent intent = new Intent("CATEGORY_CHANGE");
					intent.putExtra("CRUD", 3);
					LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
				}
			}
			catch (Exception ex)
			{
				if (DEBUG) LogFileManager.syncLogs();
			}
		}
		return rows;
	}

	/**
	 * Picks the next id as the highest existing category_id plus one, but never below 10000. For
	 * example, a maximum of 10002 gives 10003, and a maximum of 5 gives 6, which is raised to
	 * 10000. The insert broadcast and the return happen whatever the outcome: an exception before
	 * the increment returns 0, and one after it still returns the computed id.
	 */
	public static int insertCategory(String name, int currentBgUpdateId) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int maxCategoryId = 0;

		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (db != null) {
				// Reading the maximum and inserting inside one transaction keeps both steps on the
				// same database handle, so the chosen id reflects the table at insert time.
				db.beginTransaction();
				cursor = db.rawQuery(maxIdsQuery, null);
				if (cursor != null) {
					if (cursor.moveToNext()) {
						maxCategoryId = cursor.getInt(0);
					}
					// The cursor is closed here before the insert, and closeCursor in the finally
					// block handles it again, including on the exception path.
					cursor.close();
				}
				
				// new categories get ids of at least 10000
				maxCategoryId++;
				if (maxCategoryId < 10000) maxCategoryId = 10000;
				
				ContentValues values = new ContentValues();
				values.put("category_id", maxCategoryId);
				values.put("name", name);
				values.put("display_index", System.currentTimeMillis());
				values.put("locked", 0);
				values.put("enabled", 1);
				values.put("current_bg_update_id", currentBgUpdateId);
				db.insert("category", null, values);

				db.setTransactionSuccessful();
				
			}
		} catch (Exception ex) {
			if (DEBUG) LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
			TMessageDatabaseHelper.endTransactionQuietly(db);
		}

		// Sent even when the insert failed or the database could not be opened.
		Intent intent = new Intent("CATEGORY_CHANGE");
		intent.putExtra("CRUD", 1);
		LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);

		return maxCategoryId;
	}
	
	/**
	 * Counts the rows whose locked column is 0 and returns 0 on failure.
	 */
	public static int countUnlocked() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int rows = 0;

		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.rawQuery(countLockedQuery, new String[] {"0" });
				if (cursor != null) {
					if (cursor.moveToNext()) {
						rows = cursor.getInt(0);
					}
				}
			}
		} catch (Exception ex) {
			if (DEBUG) LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}

		return rows;
	}

	/**
	 * Scans every category and asks BackgroundCache to reset the background of each one whose
	 * current_bg_update_id is 0.
	 */
	public static void resetMissingBackgrounds() {
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try {
			db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cursor = db.query("category", new String[] { "category_id", "current_bg_update_id" }, null, null, null, null, null);
				// Returning here still runs the finally block, which closes the cursor.
				if (cursor == null) return;

				while (cursor.moveToNext()) {
					int currentBgUpdateId = cursor.getInt(cursor.getColumnIndex("current_bg_update_id"));
					if (currentBgUpdateId == 0) {
						int categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
						// category 1 is reset under id 1000
						BackgroundCache.getInstance().resetBackground(categoryId == 1 ? 1000 : categoryId);
					}
				}
			}
		}
		catch (Exception ex) {
			if (DEBUG) LogFileManager.syncLogs();
		} finally {
			TMessageDatabaseHelper.closeCursor(cursor);
		}
	}
}
