/*
 * Stores and looks up link-preview rows in the url_preview_data table through the shared
 * TMessageDatabaseHelper. insert writes one row inside a transaction and returns its row id.
 * getByUrl and getIdByUrl run the same "url = ?" query and read only the first matching row. Each
 * method catches every exception and reports failure through its return value: -1 for ids and null
 * for the model.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;

public final class UrlPreviewDao
{
	// Debugging..
	private static final Boolean DEBUG_LOG = false;
	private static String TAG = "";
	
	static
	{
		if (DEBUG_LOG)
		{
			TAG = "UrlPreviewDao";
		}
	}
	
	/**
	 * SELECTION.
	 */
	/** Url 필터링을 위한 구문입니다. */
	private final static String URL_SELECTION = 
			String.format("%s = ?", "url");
	
	/**
     * Url Preview 정보를 DB에 저장합니다.
     * @param aData insert할 data
     * @return _id
     */
    public static long insert(TUrlPreviewDataModel aData)
    {
    	// Stays -1 if opening the database or building the row throws; SQLiteDatabase.insert also
    	// returns -1 on its own error, so callers see -1 for either kind of failure.
    	long retVal = -1;
    	
    	SQLiteDatabase database = null;
    	
    	try
        {    		
    		database = TMessageDatabaseHelper.getInstance().openDatabase(false);
	
			// The insert runs inside a transaction that is closed in the finally block on both the
			// success and the failure path.
			database.beginTransaction();
    		
    		ContentValues values = new ContentValues();
    		values.put("url", aData.url);
    		values.put("title", aData.title);
    		values.put("image_url", aData.imageUrl);
    		values.put("description", aData.description);
    		values.put("site_name", aData.siteName);
    		
    		retVal = database.insert("url_preview_data", null, values);
    		
    		// Only reached when insert returns without throwing; an exception skips it, so the
    		// transaction is ended without being marked successful.
    		database.setTransactionSuccessful();
    		
        }
        catch (Exception e)
        {
            if (DEBUG_LOG)
            {
            	LogFileManager.closeLogs();
            }
        }
        finally
        {
        	// database can still be null here when openDatabase threw before assigning it.
        	TMessageDatabaseHelper.endTransactionQuietly(database);
        }
        
        return retVal;
    }
    
    /**
     * Url로 DB에 저장된 Url Preview정보중
     * Url이 일치하는 첫번째 TUrlPreviewData를 리턴합니다.
     * @param aUrl Url
     * @return Url이 일치하는 첫번째 TUrlPreviewData
     */
    public static TUrlPreviewDataModel getByUrl(String aUrl)
    {
    	TUrlPreviewDataModel ret = null;
    	
    	SQLiteDatabase database = null;
    	
    	Cursor cursor = null;
    	
    	try
    	{
    		database = TMessageDatabaseHelper.getInstance().openDatabase(false);
    		
    		// A null database returns null before any query is built.
    		if (database == null)
    		{
    			return null;
    		}
    		
    		// A null column list fetches every column, so fromCursor has every field of the row
    		// available.
    		cursor = database.query(
    				"url_preview_data", 
    				null, 
    				URL_SELECTION, 
    				new String[]{aUrl},
    				null,
    				null,
    				null);
    		
    		// An empty result makes moveToFirst false and leaves ret null. When several rows share
    		// the url, only the first is used, and the query sets no ordering.
    		if (cursor != null && cursor.moveToFirst())
    		{
    			ret = TUrlPreviewDataModel.fromCursor(cursor);
    		}
    	}
    	catch (Exception e)
        {
    		// Reset so that a failure after the cursor was read still returns null rather than a
    		// partly built model.
    		ret = null;
            
            if (DEBUG_LOG)
            {
            	LogFileManager.syncLogs();
            }
        }
        finally
        {
        	// Runs whether or not a row matched; cursor is still null when the query itself threw.
        	TMessageDatabaseHelper.closeCursor(cursor);
        }
    	
    	return ret;
    }
    
    /**
     * Url로 DB에 저장된 Url Preview정보중
     * Url이 일치하는 첫번째 TUrlPreviewData의 Id를 리턴합니다.
     * @param aUrl Url
     * @return Url이 일치하는 첫번째 TUrlPreviewData의 Id
     */
    public static long getIdByUrl(String aUrl)
    {    	
    	long ret = -1;
    	
    	SQLiteDatabase database = null;
    	
    	Cursor cursor = null;
    	
    	try
    	{
    		database = TMessageDatabaseHelper.getInstance().openDatabase(false);
    		
    		if (database == null)
    		{
    			return -1;
    		}
    		
    		// Only _id is projected, so it is column 0 for the getLong(0) call below.
    		cursor = database.query(
    				"url_preview_data", 
    				new String[]{"_id"}, 
    				URL_SELECTION, 
    				new String[]{aUrl},
    				null,
    				null,
    				null);
    		
    		if (cursor != null && cursor.moveToFirst())
    		{
    			ret = cursor.getLong(0);
    		}
    	}
    	catch (Exception e)
        {
    		// Any exception yields -1, the same value as "no matching row".
    		ret = -1;
            
            if (DEBUG_LOG)
            {
            	LogFileManager.syncLogs();
            }
        }
        finally
        {
        	TMessageDatabaseHelper.closeCursor(cursor);
        }
    	
    	return ret;
    }
}
