/*
 * Builds flag bits for category 0x2000 rows from the standard type code. It then adjusts them with
 * the optional logtype and service_type columns, in that order.
 */
package com.skt.prod.comm.lib.calllog;

import android.database.Cursor;
import android.provider.CallLog.Calls;

final class LogCursorReader {
	private static String placeholder = "";
	
	static public int readFlags(String orgLogType, Cursor cursor) {
		int logTypeFlag = 0;

		try	{
			// An unparseable type returns 0. Codes 4 and 5 share one value.
			switch (Integer.parseInt(orgLogType)) {
				case Calls.OUTGOING_TYPE: logTypeFlag = 2; break;
				case Calls.MISSED_TYPE:	logTypeFlag = 19;	break;
				case Calls.INCOMING_TYPE:	logTypeFlag = 1; break;
				case 4:
				case 5:	logTypeFlag = 8209; break;
				case 6:	logTypeFlag = 4113; break;
				default : logTypeFlag = 0x60; break;
			}
		} catch (Exception e) { return 0; }
		
		try	{
			
			final int typeLgLgTypeIdx = cursor.getColumnIndex("logtype"); 		
			if (typeLgLgTypeIdx >= 0) 
			{
				int lgType = 0;
				
				try	{
					lgType = cursor.getInt(typeLgLgTypeIdx); 
				} catch (Exception e) { lgType = 0; }
				
				// Codes 200 and 300 clear the 0xF0 bits first, so an incoming row with logtype 300
				// becomes 0x121.
				switch (lgType) 
				{
					case 200:
						logTypeFlag &= ~(0xF0);
						logTypeFlag |= 0x220;
						break;
					case 300:
						logTypeFlag &= ~(0xF0);
						logTypeFlag |= 0x120;
						break;
					case 500:
						logTypeFlag |= 0x200;
						break;
					case 1000:
						logTypeFlag |= 0x100;
						break;
				}
			}

			final int typeLgServiceTypeIdx = cursor.getColumnIndex("service_type"); 	
			if (typeLgServiceTypeIdx >= 0) 
			{		
				int lgServiceType = 0;
				try
				{	
					lgServiceType = cursor.getInt(typeLgServiceTypeIdx);	
				} catch (Exception e) { lgServiceType = 0; }
				
				// Applied after logtype, so codes 41 and 40 overwrite everything set so far, while
				// the other codes add one bit. Incoming with logtype 300 and service_type 22 gives
				// 0x8121.
				switch (lgServiceType) 
				{
					case 41: 
						logTypeFlag = 338; 
						break;
					case 40: 
						logTypeFlag = 594;
						break;
						
					case 21: 
						logTypeFlag |= 0x10000; 
						break;
					case 25:
						logTypeFlag |= 0x20000;
						break;
					case 22:
						logTypeFlag |= 0x8000;
						break;		
					case 30: 
					case 31: 
						logTypeFlag |= 0x40000;
						break;
				}	
			}
		}
		catch (Exception e)
		{
		}
		
		return logTypeFlag;
	}
}
