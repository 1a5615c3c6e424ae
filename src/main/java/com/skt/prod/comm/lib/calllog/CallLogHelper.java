/*
 * Chooses which call log content provider to query and how to read its rows, based on a device
 * category read once from DeviceProfile when the class loads. getCallLogUri picks the provider URI
 * on first use and caches it. On category 0x2000 it first tests a vendor URI and falls back to the
 * platform call log. resolveLogType turns a raw type string, plus optional cursor columns, into
 * internal flag bits by handing off to a per-category reader. getCnapColumnName names the
 * caller-name column for the same categories.
 */
package com.skt.prod.comm.lib.calllog;

import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.oma.mms.util.MmsQueryHelper;

public final class CallLogHelper {
	private static String placeholder = "";
	
	private static Uri _callLogUri = null;
	
	/**
	 * Fixed for the life of the process, so each switch below always takes the same branch.
	 */
	private static final int _build_number = DeviceProfile.getInstance().deviceCategory;
	
	/**
	 * Synchronized so that concurrent first calls cannot probe twice. Once the URI is set, later
	 * calls return it without querying.
	 */
	public synchronized static Uri getCallLogUri() {
		
		if (_callLogUri == null) {
			switch (_build_number) {
				case 0x2000:
					_callLogUri = Uri.parse("content://logs/call"); 
					
					if (!probeUri(_callLogUri))
					{
						_callLogUri = CallLog.Calls.CONTENT_URI;
					}
					break;
				default : _callLogUri = CallLog.Calls.CONTENT_URI; break;
			}
		}
		
		return _callLogUri;			
	}
	
	// Checks whether the given provider answers a query at all.
	private static boolean probeUri(Uri uri)
	{
		Cursor cursor = null;
		try {
			// A query limited to _id = 0 is enough to test the provider, and any non-null cursor
			// counts as available, even an empty one.
			cursor = MmsQueryHelper.query(uri, null, Calls._ID+" = 0", null, null);
			
			if (cursor != null)
				return true;
		} catch (Exception e) {
		} finally	{
			if (cursor != null)
				cursor.close();
		}
		
		return false;
	}
	
	// Maps a device specific call log type to the internal log type flags.
	public static int resolveLogType(String type, String cachedNumber, Cursor cursor) {
		// Stays 0 when the default branch cannot parse the type, for example null or "abc".
		int logTypeFlag = 0;
		
		switch (_build_number)	{
		case 0x4000:
			logTypeFlag = CursorFlagReader.readFlags(type, cachedNumber, cursor);
			break;
		case 0x2000:
			logTypeFlag = LogCursorReader.readFlags(type, cursor);
			break;
		case 0xB000:
			logTypeFlag = SimTypeFlagReader.readFlags(type, cursor);
			break;
		case 0x3000:
			logTypeFlag = CallTypeMapper.toCallFlags(type);
			break;
		case 0x6000:
			logTypeFlag = ExtTypeMapper.toFlags(type);
			break;
		case 0x5000:
			logTypeFlag = TypeCodeMapper.toTypeFlags(type);
			break;
		default:
			try {
				int itype = Integer.parseInt(type);

				switch (itype) {
				case Calls.INCOMING_TYPE:
					logTypeFlag = 1;
					break;
				case Calls.OUTGOING_TYPE:
					logTypeFlag = 2;
					break;
				case Calls.MISSED_TYPE:
					logTypeFlag = 19;
					break;
				// Any other number, such as 4, gives 0x60.
				default:
					logTypeFlag = 0x60;
					break;
				}
			} catch (Exception e) {
			}

			break;
		}
		
		return logTypeFlag;
	}
	
	public static String getCnapColumnName() {
		String columnName = null;
		
		switch (_build_number) {
			case 0x2000:
				columnName = "cnap_name";
				break;
			
			case 0x3000:
				columnName = "cnapname";
				break;
				
			case 0x4000:
				columnName = "cnap";
				break;

			case 0x6000:
				columnName = "letteringname";
				break;
		}
		
		// Null for categories 0xB000 and 0x5000 and for any category not listed above.
		return columnName;
	}
}
