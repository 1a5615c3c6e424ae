/*
 * Stores and reads the share image rows attached to messages. insertAll writes a batch in one
 * transaction, copies each new row id back into its model and returns those ids. getByMessageId
 * reads a message's images ordered by image type. The two delete methods remove rows by message id
 * or rows whose thread has no messages left. Exceptions are swallowed and turned into null, empty
 * or zero results.
 */
package com.skt.prod.tmessage.yorumplus.database.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.yorumplus.database.YorumPlusDatabase;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusShareModel;

import java.util.ArrayList;

public final class ShareDao {
	private static String EMPTY = "";

	public static ArrayList insertAll(ArrayList shares) {
		ArrayList createdIds = null;
		// A null or empty input returns null without touching the database; a missing database or
		// any exception also ends in null.
		if(!TextValidator.isEmpty(shares)) {
			createdIds = new ArrayList();
			SQLiteDatabase db = null;
			try {
				db = YorumPlusDatabase.getInstance().getDatabase(true);
				if(db != null) {
					// setTransactionSuccessful is reached only if the whole loop finishes without
					// throwing. Otherwise the transaction ends unmarked in finally, which
					// Android's SQLite API rolls back, undoing the rows already inserted.
					db.beginTransaction();
					YorumPlusShareModel share = null;
					ContentValues values = null;
					long rowId;
					
					for(Object o : shares) {
						// Each element must be a YorumPlusShareModel; any other type throws
						// ClassCastException, which ends the batch with a null result.
						share = (YorumPlusShareModel)o;
						values = new ContentValues();
						values.put(YorumPlusShareModel.COL_THREAD_ID, share.threadId);
						values.put(YorumPlusShareModel.COL_MESSAGE_ID, share.messageId);
						values.put(YorumPlusShareModel.COL_IMAGE_URL, share.imageUrl);
						values.put(YorumPlusShareModel.COL_IMAGE_TYPE, share.imageType);
						values.put(YorumPlusShareModel.COL_IMAGE_WIDTH, share.imageWidth);
						values.put(YorumPlusShareModel.COL_IMAGE_HEIGHT, share.imageHeight);
						TMessageDatabaseHelper.removeId(values);
						
						rowId = db.insert(YorumPlusShareModel.TABLE_NAME, null, values);
						// A failed insert (-1) is skipped without stopping the batch. The returned
						// list can then be shorter than the input and holds ids only for the
						// models that were stored.
						if(rowId != -1) {
							share.id = rowId;
							createdIds.add(rowId);
						}
					}
					
					db.setTransactionSuccessful();
				} else {
					createdIds = null;
				}
			} catch (Exception e) {
				createdIds = null;
			} finally {
				YorumPlusDatabase.endTransactionQuietly(db);
			}
		}

		return createdIds;
	}
	
	public static ArrayList getByMessageId(long messageId) {
		ArrayList shareImages = new ArrayList();
		
		Cursor cursor = null;
		
		try {
			SQLiteDatabase sqLiteDatabase = YorumPlusDatabase.getInstance().getDatabase(false);
			if(sqLiteDatabase != null) {
				// Rows are ordered by the image type column, so the list comes back grouped by
				// type rather than in insertion order. The row id column is not copied into the
				// models.
				String where = String.format("%s = %d", YorumPlusShareModel.COL_MESSAGE_ID, messageId);
				cursor = sqLiteDatabase.query(YorumPlusShareModel.TABLE_NAME, null, where, null, null, null, YorumPlusShareModel.COL_IMAGE_TYPE);
				if(cursor != null) {
					while(cursor.moveToNext()) {
						YorumPlusShareModel share = new YorumPlusShareModel();
						share.threadId = cursor.getLong(cursor.getColumnIndex(YorumPlusShareModel.COL_THREAD_ID));
						share.messageId = cursor.getLong(cursor.getColumnIndex(YorumPlusShareModel.COL_MESSAGE_ID));
						share.imageUrl = cursor.getString(cursor.getColumnIndex(YorumPlusShareModel.COL_IMAGE_URL));
						share.imageType = cursor.getString(cursor.getColumnIndex(YorumPlusShareModel.COL_IMAGE_TYPE));
						share.imageWidth = cursor.getInt(cursor.getColumnIndex(YorumPlusShareModel.COL_IMAGE_WIDTH));
						share.imageHeight = cursor.getInt(cursor.getColumnIndex(YorumPlusShareModel.COL_IMAGE_HEIGHT));
						
						shareImages.add(share);
					}
				}
			}
		} catch(Exception e) {
		} finally {
			YorumPlusDatabase.closeCursor(cursor);
		}		

		return shareImages;
	}

	public static int deleteByMessageIds(ArrayList messageIds) {
		int result = 0;
		try {
			SQLiteDatabase sqLiteDatabase = YorumPlusDatabase.getInstance().getDatabase(true);
			if(sqLiteDatabase != null) {
				// Deletes every share row whose message id is in the list joined by joinQuoted;
				// failures and a missing database yield 0.
				String where = String.format("%s IN (%s) ", YorumPlusShareModel.COL_MESSAGE_ID, StringUtil.joinQuoted(messageIds, ","));
				result = sqLiteDatabase.delete(YorumPlusShareModel.TABLE_NAME, where, null);
			}
		} catch (Exception e) {}
		
		return result;
	}
	
	/**
	 * Delete orphan share records.
	 * 
	 * @return The deleted count.
	 */
	public static int deleteOrphanShares() {
		int deletedCount = 0;
		try {
			SQLiteDatabase sqLiteDatabase = YorumPlusDatabase.getInstance().getDatabase(true);
			if(sqLiteDatabase != null) {
				// Orphan status depends on the thread alone. A share whose own message is gone
				// survives as long as its thread still has any other message row.
				String where = String.format("%s NOT IN (SELECT %s FROM %s GROUP BY %s)", YorumPlusShareModel.COL_THREAD_ID, YorumPlusMessageModel.COL_THREAD_ID, YorumPlusMessageModel.TABLE_NAME, YorumPlusMessageModel.COL_THREAD_ID);
				deletedCount = sqLiteDatabase.delete(YorumPlusShareModel.TABLE_NAME, where, null);
			}
		} catch (Exception e) {
			
		}
		
		return deletedCount;
	}
}
