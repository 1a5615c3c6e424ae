/*
 * Reads and writes rows of the sender table, keyed by thread id, through the database instance
 * from YorumPlusDatabase. save is an upsert: it looks the thread id up, then updates the existing
 * row or inserts a new one. Lookups open a read connection, map rows with
 * YorumPlusSenderModel.loadFromCursor and close the cursor in finally, while writes open a write
 * connection. Every method swallows exceptions and reports failure as false, zero, null or an
 * empty list instead of throwing. deleteOrphanSenders removes senders whose thread id no longer
 * appears in the message table.
 */
package com.skt.prod.tmessage.yorumplus.database.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.yorumplus.database.YorumPlusDatabase;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;

public final class SenderDao {
	/**
	 * Filter on the thread id column with a bound argument, shared by save's lookup and its update
	 * so both act on the same set of rows.
	 */
	private static final String	threadIdWhere = String.format("%s =? ", YorumPlusSenderModel.COL_THREAD_ID);
	private static String EMPTY = "";
	
	/**
	 * Save sender.
	 *
	 * @param model the model
	 * @return true, if successful
	 */
	public static boolean save(YorumPlusSenderModel model) {
		boolean result = false;
		if(model != null) {
			Cursor cursor = null;
			try {
				SQLiteDatabase sqLiteDatabase = YorumPlusDatabase.getInstance().getDatabase(true);
				if(sqLiteDatabase != null) {
					// find sender
					cursor = sqLiteDatabase.query(YorumPlusSenderModel.TABLE_NAME, null, threadIdWhere, new String[]{String.valueOf(model.threadId)}, null, null, null);
					// A count above zero means at least one row has this thread id; the update
					// then rewrites every such row, and result is true when any row changed.
					if(cursor != null && cursor.getCount() > 0) {
						// update sender
						int affectedRows = sqLiteDatabase.update(YorumPlusSenderModel.TABLE_NAME, model.toContentValues(), threadIdWhere, new String[]{String.valueOf(model.threadId)});
						result = (affectedRows > 0);
					} else {
						// insert sender
						long rowId = sqLiteDatabase.insert(YorumPlusSenderModel.TABLE_NAME, null, model.toContentValues());
						if(rowId >= 0) {
							result = true;	
						}
					}

				}
			} catch (Exception e) {
				// A failure in the query, the update or the insert is reported as false; the
				// cursor is still closed in finally.
				result = false;	
			} finally {	
				YorumPlusDatabase.closeCursor(cursor);				
			}
		}
		return result;
	}

	/**
	 * Mute thread.
	 *
	 * @param threadIds the thread ids
	 * @return the int
	 */
	public static int muteThreads(ArrayList threadIds) {
		ContentValues values = new ContentValues();
		values.put(YorumPlusSenderModel.COL_ALARM_OFF, 1);
		
		// The ids are joined by StringUtil.joinQuoted with commas. The extra alarm_off = 0
		// condition limits the update to threads not yet muted, so the returned count covers only
		// threads whose state actually changed.
		String where = String.format("%s IN (%s) AND %s = %d ", YorumPlusSenderModel.COL_THREAD_ID, StringUtil.joinQuoted(threadIds, ","), YorumPlusSenderModel.COL_ALARM_OFF, 0);
		
		return updateWhere(values, where);
	}
	
	/**
	 * Unmute thread.
	 *
	 * @param threadIds the thread ids
	 * @return the int
	 */
	public static int unmuteThreads(ArrayList threadIds) {
		ContentValues values = new ContentValues();
		values.put(YorumPlusSenderModel.COL_ALARM_OFF, 0);
		
		// Mirror of muteThreads: matching only alarm_off = 1 means already unmuted threads are
		// left alone and are not counted.
		String where = String.format("%s IN (%s) AND %s = %d ", YorumPlusSenderModel.COL_THREAD_ID, StringUtil.joinQuoted(threadIds, ","), YorumPlusSenderModel.COL_ALARM_OFF, 1);
		
		return updateWhere(values, where);
	}
	
	/**
	 * Update.
	 *
	 * @param values the values
	 * @param where the where
	 * @return the int
	 */
	private static int updateWhere(ContentValues values, String where) {
		int result = 0;
		SQLiteDatabase sqLiteDatabase = YorumPlusDatabase.getInstance().getDatabase(true);
		if(sqLiteDatabase != null) {
			try {
				YorumPlusDatabase.removeIdColumn(values);
				// The where string carries its own literal values, so no selection arguments are
				// passed; any exception leaves the result at 0.
				result = sqLiteDatabase.update(YorumPlusSenderModel.TABLE_NAME, values, where, null);
			} catch (Exception e) {
			}
		}
		
		return result;
	}
	
	/**
	 * Gets senders.
	 *
	 * @return the all
	 */
	public static ArrayList getAll() {
		Cursor cursor = null;
		ArrayList senders = new ArrayList();
		
		try {
			SQLiteDatabase sqLiteDatabase = YorumPlusDatabase.getInstance().getDatabase(false);
			if(sqLiteDatabase != null) {
				// Rows come back ordered by _id. If an exception occurs partway through, the
				// senders read up to that point are still returned.
				cursor = sqLiteDatabase.query(YorumPlusSenderModel.TABLE_NAME, null, null, null, null, null, "_id");
				if(cursor != null) {
					while(cursor.moveToNext()) {
						 YorumPlusSenderModel sender = new YorumPlusSenderModel();
						 sender.loadFromCursor(cursor);
						 senders.add(sender);
					}
				}				
			}
		} catch (Exception e) {
		} finally {
			YorumPlusDatabase.closeCursor(cursor);
		}
		
		return senders;
	}
	
	/**
	 * Gets the sender.
	 *
	 * @param threadId the thread id
	 * @return the sender
	 */
	public static YorumPlusSenderModel getByThreadId(long threadId) {
		Cursor cursor = null;
		YorumPlusSenderModel sender = null;
		
		// The id is formatted straight into the filter as a decimal literal, for example 42 gives
		// thread_id = 42.
		String where = String.format("%s = %d ", YorumPlusSenderModel.COL_THREAD_ID, threadId);
		
		try {
			SQLiteDatabase sqLiteDatabase = YorumPlusDatabase.getInstance().getDatabase(false);
			if(sqLiteDatabase != null) {
				cursor = sqLiteDatabase.query(YorumPlusSenderModel.TABLE_NAME, null, where, null, null, null, "_id");
				if(cursor != null) {
					// Only the first row by _id is mapped. Null is returned when no row matches,
					// when the database is unavailable or when the query throws.
					if(cursor.moveToFirst()) {
						sender = new YorumPlusSenderModel();
						sender.loadFromCursor(cursor);
					}
				}				
			}
		} catch (Exception e) {
		} finally {
			YorumPlusDatabase.closeCursor(cursor);
		}
		
		return sender;
	}
	
	/**
	 * Gets the sender by thread name.
	 *
	 * @param threadName the thread name
	 * @return the sender
	 */
	public static YorumPlusSenderModel getByThreadName(String threadName) {
		Cursor cursor = null;
		YorumPlusSenderModel sender =null;
		
		// 1. 빈값 체크
		if(!TextValidator.isBlank(threadName)) {
			// 2. 쿼리문 생성
			String where = String.format("%s = ? ", YorumPlusSenderModel.COL_THREAD_NAME);
			try {
				// 3. 쿼리 실행
				SQLiteDatabase sqLiteDatabase = YorumPlusDatabase.getInstance().getDatabase(false);
				if(sqLiteDatabase != null) {
					// The name is passed as a bound argument and matched exactly as text; a blank
					// name skips the query and returns null.
					cursor = sqLiteDatabase.query(YorumPlusSenderModel.TABLE_NAME, null, where, new String[]{threadName}, null, null, "_id");
					
					if(cursor != null) {
						if(cursor.moveToFirst()) {
							// 4. 모델 생성
							sender = new YorumPlusSenderModel();
							
							// 5. 모델 갱신
							sender.loadFromCursor(cursor);
						}
					}				
				}
			} catch (Exception e) {
			} finally {
				YorumPlusDatabase.closeCursor(cursor);
			}
		}
		
		// 6. 결과 변환
		return sender;
	}
	
	/**
	 * Delete orphan sender records.
	 * 
	 * @return The deleted count.
	 */
	public static int deleteOrphanSenders() {
		int deletedCount = 0;
		try {
			SQLiteDatabase sqLiteDatabase = YorumPlusDatabase.getInstance().getDatabase(true);
			if(sqLiteDatabase != null) {
				// Example: if messages exist only for threads 1 and 2, the sender row for thread 3
				// is deleted. GROUP BY makes the subquery list each message thread id once.
				String where = String.format("%s NOT IN (SELECT %s FROM %s GROUP BY %s)", YorumPlusSenderModel.COL_THREAD_ID, YorumPlusMessageModel.COL_THREAD_ID, YorumPlusMessageModel.TABLE_NAME, YorumPlusMessageModel.COL_THREAD_ID);
				deletedCount = sqLiteDatabase.delete(YorumPlusSenderModel.TABLE_NAME, where, null);
			}
		} catch (Exception e) {
			
		}
		
		// Zero means nothing was deleted, the database was unavailable, or the delete threw.
		return deletedCount;
	}
}
