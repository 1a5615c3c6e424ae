package com.skt.prod.tmessage.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.model.AddressReport;
import com.skt.prod.tmessage.model.AddressReportColumns;

import java.util.ArrayList;

/**
 * 사용자가 신고한 번호정보를 DB에 저장합니다.
 */
public final class UserReportNumberDao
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
     * 신고번호정보 데이터를 user_report_number 테이블에 저장합니다. 
     * 
     * @param aNumber 저장하고자 하는 데이터
     * @return 성공 시 저장된 row id
     * @return 실패 시 0 이하
     */
    private static long insertNumber(AddressReport aNumber)
    {
    	// 0 is returned for null input and for exceptions, and SQLiteDatabase.insert reports its
    	// own failure as -1. save treats both as failure through its > 0 check.
    	long retVal = 0; 
    	
        if (aNumber == null)
        {
            if (DEBUG_LOG)
            {
            	LogFileManager.closeLogs();
            }
            
            return retVal;
        }
        
        try
        {
            // A single insert on the writable database with no transaction.
            retVal = TMessageDatabaseHelper.getInstance().openDatabase(true).insert(
        			"user_report_number", 
        			null, 
        			aNumber.toContentValues());
        }
        catch (Exception e)
        {
            if (DEBUG_LOG)
            {
            	LogFileManager.syncLogs();
            }
        }
        
        return retVal;
    }

    /**
     * 신고번호정보 데이터를 user_report_number 테이블에 업데이트합니다.
     * 
     * @param aNumber 저장하고자 하는 데이터
     * @return 성공 시 업데이트 된 row count
     * @return 실패 시 0
     */
    private static int updateNumber(AddressReport aNumber)
    {
    	int retVal = 0; 
    	
        if (aNumber == null)
        {
            if (DEBUG_LOG)
            {
            	LogFileManager.closeLogs();
            }
            
            return retVal;
        }
        
        try
        {
            // Updates every row with this address, so the count can exceed 1.
            retVal = TMessageDatabaseHelper.getInstance().openDatabase(true).update(
        			"user_report_number", 
        			aNumber.toContentValues(),
        			"address=?",
        			new String[] {aNumber.address});
        }
        catch (Exception e)
        {
            if (DEBUG_LOG)
            {
            	LogFileManager.syncLogs();
            }
        }
        
        return retVal;
    }

    /**
     * 신고번호정보 데이터를 user_report_number 테이블에 저장 또는 업데이트합니다. 
     * 이미 해당 번호에 대한 데이터가 존재할 경우 덮어씁니다.
     * 
     * @param aNumber 저장하고자 하는 데이터
     * @return 성공 시 true
     * @return 실패 시 false
     */
    public static boolean save(AddressReport aNumber)
    {
    	boolean retVal = false; 
    	
    	// A null argument returns false without opening the database.
    	if (aNumber == null)
        {
    		return retVal;
        }
        
    	Cursor cursor = null;
    	try
    	{
    		SQLiteDatabase database = TMessageDatabaseHelper.getInstance().openDatabase(true);
    		// Existence probe. "LIMIT 1" is appended to the orderBy argument, so at most one _id
    		// row is fetched.
    		cursor = database.query("user_report_number"
					, new String[] {BaseColumns._ID}
					, "address=?"
					, new String[] {aNumber.address}
					, null
					, null
					, BaseColumns._ID+" LIMIT 1");
    		
    		if (cursor != null)
    		{
    			try
    			{
    				// A matching row means update, otherwise insert. The probe and the write are
    				// separate statements with no transaction around them.
    				int count = cursor.getCount();
    				if (count > 0)
    				{
    					int count2 = updateNumber(aNumber);
    					// Success means at least one row changed, or insert returned a positive
    					// row id.
    					retVal = (count2 > 0);
    				}
    				else
    				{
    					long count2 = insertNumber(aNumber);
    					retVal = (count2 > 0);
    				}
    			}
    			finally
    			{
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
        
        // false also covers a null cursor and any exception during the query or the write.
        return retVal;
    }

	/**
     * user_report_number 테이블의 모든 데이터를 반환합니다.
     * 
     * @return user_report_number 테이블 전체 리스트
     * @see AddressReport
     */
	public static ArrayList<AddressReport> getAll()
	{
		ArrayList<AddressReport> array = new ArrayList<AddressReport>();
		Cursor cursor = null;
		try
		{
			SQLiteDatabase database = TMessageDatabaseHelper.getInstance().openDatabase(true);
			cursor = database.query("user_report_number", 
					null, 
					null, 
					null, 
					null, 
					null, 
					null);
			if (cursor != null)
			{
				try 
				{
					AddressReportColumns columns = new AddressReportColumns(cursor);
					while (cursor.moveToNext()) 
					{
						AddressReport item = new AddressReport();
						// AddressReport fills its own fields using the indexes resolved once
						// above.
						item.readFromCursor(cursor, columns);
						array.add(item);
					}
				}
				finally 
				{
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
		
		// Never null. The list is empty when the table is empty or the query fails. Rows read
		// before a failure are kept.
		return array;
	}
	
	/**
     * user_report_number 테이블에서 번호가 일치하는 첫번째 데이터를 반환합니다.
     * 
     * @param address 조회할 번호
     * @return 일치하는 데이터, 없으면 null
     * @see AddressReport
     */
	public static AddressReport getByAddress(String address)
	{
		// Blank addresses are never queried. They return null, the same as no match.
		if (TextValidator.isBlank(address))
		{
			return null;
		}
		
		AddressReport item = null;
		Cursor cursor = null;
		try
		{
			SQLiteDatabase database = TMessageDatabaseHelper.getInstance().openDatabase(true);
			
			cursor = database.query("user_report_number", 
					null, 
					"address=?", 
					new String[] { address }, 
					null, 
					null, 
					BaseColumns._ID+" LIMIT 1");
			if (cursor != null)
			{
				try 
				{
					// Column indexes are looked up only when a row exists.
					if (cursor.moveToFirst())
					{
						AddressReportColumns columns = new AddressReportColumns(cursor);
						item = new AddressReport();
						item.readFromCursor(cursor, columns);
					}
				}
				finally 
				{
					cursor.close();
					cursor = null;
				}
			}
		}
		catch (Exception e)
		{
			item = null;
			if (DEBUG_LOG)
			{
            	LogFileManager.syncLogs();
			}
		}
		
		return item;
	}
	
	/**
     * user_report_number 테이블의 데이터를 삭제합니다.
     * 
     * @param address 삭제할 번호
     * @return 삭제된 row 수
     */
	public static int deleteByAddress(String address)
	{
		// A blank address deletes nothing and returns 0.
		if (TextValidator.isBlank(address))
		{
			return 0;
		}
		int ret = 0;
		
		try
		{
			SQLiteDatabase database = TMessageDatabaseHelper.getInstance().openDatabase(true);
			// Removes every row with this address, not just the first.
			ret = database.delete("user_report_number", "address=?", new String[] {address});
		}
		catch (Exception e)
		{
            if (DEBUG_LOG)
            {
            	LogFileManager.syncLogs();
            }
		}
		
		return ret;
	}
}
