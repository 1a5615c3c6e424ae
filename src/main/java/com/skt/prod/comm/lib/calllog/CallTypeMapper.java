/*
 * Maps a numeric type code to call log flag bits using NumberClassifier tests. The first matching
 * category wins, in a fixed order, and then SMS/MMS and detail bits are added.
 */
package com.skt.prod.comm.lib.calllog;

final class CallTypeMapper {
	private static String placeholder = "";
	
	static public int toCallFlags(String type) {
		int typeflag = 1;
		
		boolean contactNumber = false;
		try	{
			// A null or non-numeric type throws here, and the method returns 0.
			int calltype = Integer.valueOf(type);
			
			if (NumberClassifier.isSmsLog(calltype)) {
				if (NumberClassifier.isReceived(calltype)) {
					typeflag = 1;
				}
				else {
					typeflag = 2;
				}
				// A received SMS gives 1 | 0x120 = 0x121, and a sent one gives 0x122.
				typeflag |= 0x120;
			}
			else if (NumberClassifier.isMmsLog(calltype)) {
				if (NumberClassifier.isReceived(calltype)) {
					typeflag = 1;
				}
				else {
					typeflag = 2;
				}
				typeflag |= 0x220;
			}
			else if (NumberClassifier.isVideoCall(calltype)) {
				if (calltype == 218) {
					typeflag = 338;
				}
				else {
					typeflag = 594;
				}		
			}
			else if (NumberClassifier.isMissed(calltype)) {
				contactNumber = true;
				typeflag = 19;
			}
			else if (NumberClassifier.isBlocked(calltype)) {
				contactNumber = true;
				typeflag = 8209;
			}
			else if (NumberClassifier.isIncoming(calltype)) {
				contactNumber = true;
				typeflag = 1;
			}
			else if (NumberClassifier.isOutgoing(calltype)) {
				contactNumber = true;
				typeflag = 2;
			}			
			else {
				typeflag = 0x60;
			}
			
			// Exceptions from these extra tests are swallowed, so the flag built so far is kept.
			try	{
				// Only the missed, blocked, incoming and outgoing branches set this. For example,
				// a missed code with the MMS flag gives 19 | 0x200 = 0x213.
				if (contactNumber) {
					if (NumberClassifier.hasMmsFlag(calltype)) {
						typeflag |= 0x200;
					}
					else if (NumberClassifier.hasSmsFlag(calltype)) {
						typeflag |= 0x100;
					}
				}
				
				// No-detail takes precedence, so 0x8000 and 0x10000 are never both set here.
				if (NumberClassifier.isNoDetail(calltype)) {
					typeflag |= 0x8000;
				}
				else	{
					if (NumberClassifier.isLowPriority(calltype)) { 
						typeflag |= 0x10000;
					}
					else if (NumberClassifier.isLowPriorityExtra(calltype)) {
						typeflag |= 0x10000;
					}
				}
			}
			catch (Exception e) {
			}
		}
		catch (Exception e) {
			return 0;
		}	
		
		return typeflag;
	}
}
