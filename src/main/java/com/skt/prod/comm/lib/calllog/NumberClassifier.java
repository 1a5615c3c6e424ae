package com.skt.prod.comm.lib.calllog;

import android.provider.CallLog.Calls;

/**
 * Classifies a call log type code. The standard Calls types are known; a maker's extra codes
 * (messages, video calls, flags) that are not listed here classify as none of them.
 */
final class NumberClassifier {

	private NumberClassifier() {
	}

	static boolean isSmsLog(int type) {
		return false;
	}

	static boolean isMmsLog(int type) {
		return false;
	}

	static boolean isVideoCall(int type) {
		return false;
	}

	static boolean isReceived(int type) {
		return type == Calls.INCOMING_TYPE || type == Calls.MISSED_TYPE;
	}

	static boolean isMissed(int type) {
		return type == Calls.MISSED_TYPE;
	}

	static boolean isBlocked(int type) {
		return type == Calls.BLOCKED_TYPE || type == Calls.REJECTED_TYPE;
	}

	static boolean isIncoming(int type) {
		return type == Calls.INCOMING_TYPE || type == Calls.ANSWERED_EXTERNALLY_TYPE;
	}

	static boolean isOutgoing(int type) {
		return type == Calls.OUTGOING_TYPE;
	}

	static boolean hasMmsFlag(int type) {
		return false;
	}

	static boolean hasSmsFlag(int type) {
		return false;
	}

	/** Voicemail entries carry no call details. */
	static boolean isNoDetail(int type) {
		return type == Calls.VOICEMAIL_TYPE;
	}

	static boolean isLowPriority(int type) {
		return false;
	}

	static boolean isLowPriorityExtra(int type) {
		return false;
	}
}
