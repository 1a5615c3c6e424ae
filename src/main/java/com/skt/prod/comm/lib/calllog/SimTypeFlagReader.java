/*
 * Builds flag bits for category 0xB000 rows from the standard type code, and adds 0x20 when the
 * simtype column is -10 or -5.
 */
package com.skt.prod.comm.lib.calllog;

import android.database.Cursor;
import android.provider.CallLog.Calls;

final class SimTypeFlagReader {
	
	private static String placeholder = "";
	
	static public int readFlags(String orgLogType, Cursor cursor) {
		int logTypeFlag = 0;

		try	{
			switch (Integer.parseInt(orgLogType)) {
			case Calls.OUTGOING_TYPE: logTypeFlag = 2;
				break;
			case Calls.MISSED_TYPE:	logTypeFlag = 19;
				break;
			case Calls.INCOMING_TYPE:	logTypeFlag = 1;
				break;
			default : logTypeFlag = 0x60; break;
			}
			// If reading simtype fails, the base flag is kept. An unparseable type returns 0,
			// because that exception comes before any assignment.
			int simtype = cursor.getInt(cursor.getColumnIndex("simtype"));
			
			switch (simtype) {
			case -10: logTypeFlag |= 0x20;
				break;
			case -5: logTypeFlag |= 0x20;
				break;
			}			
		} catch (Exception e) { }
		
		return logTypeFlag;
	}
}
