/*
 * Maps a category 0x6000 type code to a fixed flag value, with codes 100 and 105 to 110 getting
 * combined values.
 */
package com.skt.prod.comm.lib.calllog;

import android.provider.CallLog.Calls;

final class ExtTypeMapper {
	
	private static String placeholder = "";
	
	public static int toFlags(String type)
	{
		int typeflag = 0;

		try {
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
				
				case 100:
					typeflag = 4113;
					break;
				case 105:
					typeflag = 513;
					break;
				case 106:
					typeflag = 514;
					break;
				case 107:
					typeflag = 531;
					break;
				case 108:
					typeflag = 8721;
					break;
				case 109:
					typeflag = 33;
					break;
				case 110:
					typeflag = 34;
					break;

				// Codes 101 to 104 and any other number land here. A non-numeric type leaves 0.
				default:	typeflag = 0x60; break;
			}
		} catch (Exception e) {
		}
		
		return typeflag;
	}
}
