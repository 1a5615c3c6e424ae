/*
 * Holds one call log row with its computed flag bits, and formats it for display and debug output.
 */
package com.skt.prod.comm.lib.data.model;

import com.skt.prod.comm.lib.util.TextValidator;

public final class CallLogEntry {
	public long callLogUid = 0;
	public int logTypeFlag = 0;
	
	public String displayName = null;
	
	public String number;
	public String type;
	public long recordKey;
	public long date;
	public long duration;
	public long videoDuration;
	
	public final String getDisplayNumber() {
		// Hides the number when bits 20 to 23 of the flag equal 0x8. For example, 0x00800001 hides
		// it, but 0x00C00001 does not.
		if(TextValidator.isEmpty(number) || (logTypeFlag & 0x00F00000) == 0x00800000) {
			return "";
		} else {
			return number;  
		}
	}
	
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("  mCallLogUid : [");
		sb.append(callLogUid);
		sb.append("]\n");
		
		// The flag is printed in hex, for example 0x121.
		sb.append(String.format("  mLogTypeFlag : [0x%X]\n",logTypeFlag));
		sb.append("  displayName : [");
		// Writing "" back into the field means toString changes the object when displayName was
		// null.
		if (displayName == null) {
			displayName = "";
		}
		sb.append(displayName);
		sb.append("]\n");
		
		sb.append("  mNumber : [");
		sb.append(number);			
		sb.append("]\n");
		
		sb.append("  displaynumber : [");
		sb.append(getDisplayNumber());		
		sb.append("]\n");
		
		sb.append("  mType : [");
		sb.append(type);		
		sb.append("]\n");
		
		sb.append("  mDate : [");
		sb.append(date);		
		sb.append("]\n");
		
		sb.append("  mDuration : [");
		sb.append(duration);		
		sb.append("]\n");
		
		sb.append("  mVideoDuration : [");
		sb.append(videoDuration);		
		sb.append("]\n");
		
		return sb.toString();
	}
}
