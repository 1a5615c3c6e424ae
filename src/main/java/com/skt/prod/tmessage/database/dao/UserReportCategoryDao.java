/*
 * Keeps the user_report_category table in step with a list of SelectionItem objects. replaceAll
 * deletes every row and reinserts the list in one transaction. getAll reads the rows back, sorted
 * by category_order, into new SelectionItem objects. The two methods map the same fields to the
 * same columns, with checked stored as 1 or 0. Exceptions are caught, so getAll then returns
 * whatever rows were read before the failure.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.model.CategoryColumns;
import com.skt.prod.tmessage.model.SelectionItem;

import java.util.ArrayList;

/**
 * 신고 카테고리 및 노출 여부 정보를 DB에 저장합니다.
 */
public final class UserReportCategoryDao
{
	// Debugging..
	private static final Boolean DEBUG_LOG = false;
	private static String TAG = "";
	
	static
	{
		if (DEBUG_LOG)
		{
			TAG = "UserReportNumberInfoDao";
		}
	}
	
    /**
     * 전달받은 리스트로 user_report_category 테이블의 데이터를 교체합니다.
     * 
     * @param aList 카테고리 리스트
     */
    public static void replaceAll(ArrayList<SelectionItem> aList)
    {
    	// An empty or missing list returns before the delete, so the stored categories are kept
    	// rather than wiped.
    	if (TextValidator.isEmpty(aList))
		{
			if (DEBUG_LOG)
            {
            	LogFileManager.closeLogs();
            }
			
			return;
		}
    	
    	SQLiteDatabase database = null;
    	
    	try
		{
			database = TMessageDatabaseHelper.getInstance().openDatabase(true);
			
			if (database != null)
			{
				// The delete and all inserts share one transaction. A throw anywhere in the loop
				// skips setTransactionSuccessful, so the deletion is not committed without its
				// replacement rows.
				database.beginTransaction();
				
				// 기존 데이터 삭제
				database.delete("user_report_category", null, null);
				
				ContentValues cv;
				
				// 리스트로 데이터 저장
				for (SelectionItem element : aList)
				{
					cv = new ContentValues();
					
					cv.put("category_id", 		element.selectedId);
					cv.put("category_type", 	element.kind);
					cv.put("name",				element.label);
					cv.put("category_order", 	element.sortOrder);
					// true is stored as 1 and false as 0; getAll reads only 1 back as true.
					cv.put("exposure_yn", 		element.checked ? 1 : 0);
					
					// The returned row id is not checked, so an insert that fails without throwing
					// does not stop the loop or the commit.
					database.insert("user_report_category", null, cv);
				}
				
				database.setTransactionSuccessful();
			}
		}
		catch (Exception e)
		{
			if (DEBUG_LOG)
            {
            	LogFileManager.syncLogs();
            }
		}
		finally
		{
			TMessageDatabaseHelper.endTransactionQuietly(database);
		}
    }

	/**
     * user_report_category 테이블의 모든 데이터를 반환합니다.
     * 
     * @return user_report_category 테이블 전체 리스트
     * @see SelectionItem
     */
	public static ArrayList<SelectionItem> getAll()
	{
		// Created before the query so that callers always receive a list, empty when the table is
		// empty or the read fails.
		ArrayList<SelectionItem> array = new ArrayList<SelectionItem>();
		Cursor cursor = null;
		try
		{
			SQLiteDatabase database = TMessageDatabaseHelper.getInstance().openDatabase(true);
			
			cursor = database.query("user_report_category", 
					null, 
					null, 
					null, 
					null, 
					null, 
					"category_order ASC");
			if (cursor != null)
			{
				try 
				{
					// Column indexes are resolved once from the cursor and then reused for every
					// row in the loop.
					CategoryColumns columns = new CategoryColumns(cursor);
					while (cursor.moveToNext()) 
					{
						SelectionItem item = new SelectionItem();
						item.rowId = cursor.getLong(columns.idColumn);
						item.selectedId = cursor.getLong(columns.categoryIdColumn);
						item.kind = cursor.getInt(columns.categoryTypeColumn);
						item.label = cursor.getString(columns.nameColumn);
						item.sortOrder = cursor.getLong(columns.categoryOrderColumn);
						// Any stored value other than 1, including 0 or an unexpected number,
						// becomes false.
						item.checked = cursor.getInt(columns.exposureColumn) == 1;
						array.add(item);
					}
				}
				finally 
				{
					// The inner finally closes the cursor even when reading a row throws, and the
					// outer catch then returns the rows already added.
					cursor.close();
					cursor = null;
				}
			}
		}
		catch (Exception e)
		{
			if (DEBUG_LOG)
			{
            	LogFileManager.syncLogs();
			}
		}
		
		return array;
	}
}
