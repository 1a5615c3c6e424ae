/*
 * Builds flag bits for category 0x4000 rows. It starts from a base value for the standard call
 * type, then adds bits from the optional cursor columns type_ex, cnap and feature or reject, and
 * from the cached number. Each column is looked up by name and skipped when absent.
 */
package com.skt.prod.comm.lib.calllog;

import android.database.Cursor;
import android.provider.CallLog.Calls;

import com.skt.prod.comm.lib.util.TextValidator;

final class CursorFlagReader {
	private static String placeholder;
	
	static {
		placeholder = "";
	}
	
	static public int readFlags(String orglogtype, String cachedNumber, Cursor cursor) {
		int logTypeFlag = 0;

		try	{
			// A null or non-numeric type returns 0 before the cursor is touched.
			switch (Integer.parseInt(orglogtype)) {
			case Calls.OUTGOING_TYPE: 	logTypeFlag = 2; break;
			case Calls.MISSED_TYPE:	logTypeFlag = 19;	break;
			case Calls.INCOMING_TYPE:	logTypeFlag = 1; break;
			default : logTypeFlag = 0x60; break;
			}
		} catch (Exception e) { return 0; }
			
		// Any later failure, including a null cursor, stops reading and returns the bits set so
		// far.
		try	{
			final int typeExTypeIdx = cursor.getColumnIndex("type_ex");
			int typeExType = 0;
			if (typeExTypeIdx >= 0)	
			{
				try
				{
					typeExType = cursor.getInt(cursor.getColumnIndex("type_ex"));
				}catch (Exception e) { typeExType = 0; }
				
				switch (typeExType) 
				{
					case 0: 
						if (1 == cursor.getInt(cursor.getColumnIndex("msgcall")))
							logTypeFlag |= 0x10000;
						break;
					case 1:
						// Clears the 0xF0 bits before setting 0x20. An incoming row with msgtype
						// "SMS" goes 1, then 0x21, then 0x121.
						logTypeFlag &= ~(0xF0);
						logTypeFlag |= 0x20;

						final int typeMsgTypeIdx = cursor.getColumnIndex("msgtype");
						if (typeMsgTypeIdx >= 0) 
						{
							if (TextValidator.isEqual(cursor.getString(typeMsgTypeIdx), "SMS")) 
							{
								logTypeFlag |= 0x100;
							}	
							else 
							{
								// Any msgtype value other than "SMS" sets 0x200.
								logTypeFlag |= 0x200;
							}
						}
						
						break;
						
					case 3:
						logTypeFlag |= 0x200;
						break;
					case 4: 
						logTypeFlag |= 0x100;
						break;
				}
			}
			
			final int typeCnapIdx = cursor.getColumnIndex("cnap");
			if (typeCnapIdx >= 0) 
			{
				try
				{
					String cnapname = cursor.getString(typeCnapIdx);
					
					// Rows whose cnap text starts with the fixed Korean prefix get 0x20000.
					// Failures while reading cnap are ignored.
					if (!TextValidator.isBlank(cnapname) && cnapname.startsWith("긴급재난문자"))
					{
						logTypeFlag |= 0x20000;
					}
				}
				catch (Exception e)
				{ }
			}
			
			boolean hiddencallstate = false;
			
			// A cached number longer than six characters that starts with "***", such as
			// "***1234", sets 0x8000. "***12" does not.
			if (cachedNumber != null && cachedNumber.length() > 6) 
			{
				if (cachedNumber.startsWith("***")) 
				{
					hiddencallstate = true;
				}
			}
			
			if (hiddencallstate) 
			{
				logTypeFlag |= 0x8000;
			}
				
			final int typeFetureIdx = cursor.getColumnIndex("feature");
			if (typeFetureIdx >= 0) 
			{
				int feature = 0;
				try	{	
					feature = cursor.getInt(typeFetureIdx);
				} catch (Exception e) { }
				
				// Only the first matching feature bit applies, tested from 0x1 upward. Bits 0x20
				// and 0x40 replace the whole flag and drop everything set above.
				if ((feature & 0x00000001) != 0) 
				{
					logTypeFlag |= 0x2010;
				}
				else if ((feature & 0x00000002) != 0) 
				{
					logTypeFlag |= 0x10000;
				}
				else if ((feature & 0x00000008) != 0) 
				{
					logTypeFlag |= 0x40000;
				}
				else if ((feature & 0x20) != 0) 
				{
					logTypeFlag = 338;
				}
				else if ((feature & 0x40) != 0) 
				{
					logTypeFlag = 594;
				}
			}
			else
			{
				// The reject column is read only when there is no feature column.
				final int typeRejectIdx = cursor.getColumnIndex("reject");
				if (typeRejectIdx >= 0)
				{
					if (TextValidator.isEqual(cursor.getString(typeRejectIdx), "1"))
					{
						logTypeFlag |= 0x2010;
					}
				}
			}
		}
		catch (Exception e)	{	
			
		}
		
		return logTypeFlag;
	}
}
