/*
 * Maps a category 0x5000 type code to flags: the three standard call types plus codes 5, 6 and 8.
 */
package com.skt.prod.comm.lib.calllog;

import android.provider.CallLog.Calls;

final class TypeCodeMapper {
	
	private static String placeholder = "";
	
	static public int toTypeFlags(String type) {
		int typeflag = 0;

		try	{
			switch (Integer.valueOf(type)) {
			case Calls.OUTGOING_TYPE:
				typeflag = 2;
				break;
			case Calls.MISSED_TYPE:
				typeflag = 19;
				break;
			case Calls.INCOMING_TYPE:
				typeflag = 1;
				break;
			case 5:
				typeflag = 33;
				break;
			case 6:
				typeflag = 34;
				break;
			case 8:
				typeflag = 4113;
				break;
			// Other numbers, including 4 and 7, give 0x60. Non-numeric input gives 0.
			default:	typeflag = 0x60; break;
			}	
		} catch (Exception e) { 
		}
		
		return typeflag;
	}
}
