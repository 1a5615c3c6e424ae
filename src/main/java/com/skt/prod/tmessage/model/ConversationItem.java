/*
 * Base class for one entry in a conversation list. It holds the thread id, display name, recipient
 * id string, flags, per-thread counters and the ids of the latest message. Subclasses supply the
 * date, contact name, stable id, recipient lists and the filter and mute checks. compareTo orders
 * items by getDate() so the newest sorts first, and getUri combines mms, sourceType and messageId
 * into a message Uri.
 */
package com.skt.prod.tmessage.model;

import android.net.Uri;

import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.tmessage.database.DatabaseUris;

import java.util.ArrayList;

/**
 * Common conversation item
 *
 */
public abstract class ConversationItem implements Comparable {
    private static String defaultValue = "";

	public boolean mms;

	private long threadId;
	private String displayName;

	public String recipients;
	public String address;

	public int selectedFlag = 0;
	public int recipientCountFlag;
	public int groupFlag;

	public int sourceType;
	public int priority;
	public int messageType;
	public long lastUpdated;
	public int errorCode;
	public int state;
	public long rowId;
	public long messageId;

	public String text;
	public long date;

	// Counts of the thread's messages (all, unread inbox, locked, sending, failed), filled by
	// MessageDao with the list.
	public int messageCount;
	public int unreadCount;
	public int lockedCount;
	public int sendingCount;
	public int failedCount;

	public long getThreadId() {
		return threadId;
	}

	public void setThreadId(long value) {
		threadId = value;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String value) {
		displayName = value;
	}

	public final String getRecipients() {
		// A null recipients field reads as an empty string, so callers can split it or call
		// contains on it without a null check.
		return recipients == null ? "" : recipients;
	}

	public void setRowId(long value) {
		rowId = value;
	}

	public final boolean isSelected() {
		// Only the value 1 counts as selected; the default 0 and any other value count as
		// unselected.
		return selectedFlag == 1;
	}

	public final boolean isUnread() {
		return unreadCount > 0;
	}

	public final boolean isLocked() {
		return lockedCount > 0;
	}

    public abstract long getDate();
    public abstract String getContactName();
    public abstract long getStableId();
	public abstract ArrayList getRecipientList();
	public abstract ArrayList getRecipientList(boolean ignoreCache);
	public abstract boolean isFilterable();
	public abstract boolean isMuted();

    /**
     * Sorts newest first by getDate(). Equal dates return 0; a null target returns 1.
     */
    @Override
    public int compareTo(Object another) {
        // The cast throws ClassCastException when the argument is not a ConversationItem. Example:
        // dates 200 and 100 give -1, so the item dated 200 sorts ahead.
        ConversationItem target = (ConversationItem)another;
        if (target != null && getDate() > target.getDate()) {
            return -1;
        } else if (target != null && getDate() == target.getDate()) {
            return 0;
        } else {
            return 1;
        }
    }

	public final Uri getUri() {
		// When mms is true, sourceType 0 picks DatabaseUris.smsUri and any other value picks
		// mmsUri; messageId is appended as the last path segment.
		if (mms) {
			return Uri.withAppendedPath(sourceType == 0 ?
					DatabaseUris.smsUri :
					DatabaseUris.mmsUri, String.valueOf(messageId));
		}
		// When mms is false, sourceType 0 picks MessageStore.MmsMessageUri, 1 picks
		// MmsUris.SmsUri, and any other value returns null, so callers must handle a null Uri.
		// Example: sourceType 1 with messageId 42 gives SmsUri + "/42".
		return sourceType == 0 ?
				Uri.withAppendedPath(MessageStore.MmsMessageUri, String.valueOf(messageId)) :
				sourceType == 1 ?
						Uri.withAppendedPath(MmsUris.SmsUri, String.valueOf(messageId)) :
						null;
	}
}
