/*
 * A conversation list entry for SMS threads, filled from a MessageModel by fillFromRecord.
 * Recipient ids are resolved lazily through ConversationCache, and each phone number is turned
 * into a contact model through ContactsCache. getRecipientList, getContactName and getStableId
 * cache their results on the instance, and setThreadId and setRowId clear those caches so the
 * values follow the new ids. The filter and mute checks are delegated to AlarmOffManager.
 */
package com.skt.prod.tmessage.model;

import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;
import com.skt.prod.tmessage.database.model.MessageModel;

import java.util.ArrayList;

public class SmsConversation extends ConversationItem {
    private static String defaultValue2 = "";

	private ArrayList recipientCache = null;

	private String cachedContactName = null;
	/**
	 * 0 means not yet computed, so a computed id that happens to be 0 would be recalculated on
	 * each call.
	 */
	private long cachedStableId = 0L;

    public void fillFromRecord(MessageModel rec) {
	    // setThreadId and setRowId are overridden to clear the caches, so refilling an instance
	    // drops recipients, name and stable id worked out for the old thread.
	    setThreadId(rec.threadId);
	    address = rec.address;
	    date = rec.getUpdatedAt();
	    // recipients holds space-separated ids, so any space marks a group; for example "3 7"
	    // gives groupFlag 1 and "3" gives 0.
	    recipients = ConversationCache.getInstance().getRecipientIds(rec.threadId, false/*ignoreCache*/);
	    groupFlag = getRecipients() != null && getRecipients().contains(" ") ? 1 : 0;
	    lastUpdated = rec.groupId;

	    // sourceType is what ConversationItem.getUri switches on when it picks the message Uri.
	    sourceType = rec.messageType;

	    text = rec.text;
	    recipientCountFlag = rec.box;

	    setRowId(rec.id);
	    messageId = rec.externalId;
	    messageType = rec.status;
    }

	// ----------------------------------------------------------------------------------------------
	// Overridden Methods
	// ----------------------------------------------------------------------------------------------
	@Override
    public long getDate() {
	    return date;
    }

	@Override
	public ArrayList getRecipientList() {
		return getRecipientList(false);
	}

	@Override
	public final ArrayList getRecipientList(boolean ignoreCache) {
		// The list is rebuilt only while the cache is empty. ignoreCache is passed on to the
		// ConversationCache lookups but does not skip an already built list.
		if (TextValidator.isEmpty(recipientCache)) {
			recipientCache = new ArrayList();
			// TextUtils.split returns an empty array for an empty string, which leads into the
			// thread lookup below.
			String[] recipientPhones = TextUtils.split(getRecipients(), " ");

			// No recipient ids on the item: look them up by thread id
			if (recipientPhones.length == 0 && getThreadId() >= 0) {
				String ids = ConversationCache.getInstance().getRecipientIds(getThreadId(), ignoreCache);
				if (TextValidator.isNotEmpty(ids))
					recipientPhones = ids.replaceAll(",", " ").split(" ");
				if (recipientPhones.length > 1)
					groupFlag = (recipientPhones.length > 1) ? 1 : 0;
			}

			if (groupFlag == 1) {
				// A group with no ids falls back to the display name, or else the address. That
				// text is split on commas, and each part is resolved directly as a phone number.
				if (recipientPhones.length == 0) {
					String strPhone;
					if (TextValidator.isBlank(getDisplayName())) {
						strPhone = address;
					} else {
						strPhone = getDisplayName();
					}
					strPhone = AppUtils.normalizePhoneNumber(strPhone);
					for (String recipientPhone : strPhone.split(",")) {
						MessageContactsDataModel msgContactsDataModel =
								ContactsCache.getInstance().resolveMessageContact(recipientPhone);
						recipientCache.add(msgContactsDataModel);
					}
				} else {
					// Each id is looked up as a canonical address. A failed or missing lookup
					// falls back to this item's address, so every id still adds one entry.
					for (final String recipientPhone : recipientPhones) {
						CanonicalAddressDataModel canonicalAddressDataModel = null;
						try {
							canonicalAddressDataModel =
									ConversationCache.getInstance().getConversation(
											TextValidator.toLongOrZero(recipientPhone), ignoreCache);
						} catch (Exception error) {
							// Do nothing
						}
						String strPhone = AppUtils.normalizePhoneNumber(canonicalAddressDataModel == null ?
								address :
								canonicalAddressDataModel.getDisplayAddress());
						MessageContactsDataModel msgContactsDataModel =
								ContactsCache.getInstance().resolveMessageContact(strPhone);
						recipientCache.add(msgContactsDataModel);
					}
				}
			} else {
				// A single recipient: the whole recipients string is parsed as one id. An empty
				// string skips the lookup and uses the address.
				CanonicalAddressDataModel canonicalAddressDataModel = null;
				try {
					canonicalAddressDataModel = TextValidator.isEmpty(getRecipients()) ? null :
							ConversationCache.getInstance().getConversation(
									TextValidator.toLongOrZero(getRecipients()), ignoreCache);
				} catch (Exception error) {
					// Do nothing
				}

				String strPhone =
						AppUtils.normalizePhoneNumber(canonicalAddressDataModel == null ?
								address :
								canonicalAddressDataModel.getDisplayAddress());
				MessageContactsDataModel msgContactsDataModel =
						ContactsCache.getInstance().resolveMessageContact(strPhone);
				recipientCache.add(msgContactsDataModel);
			}
		}
		return recipientCache;
	}

	@Override
	public String getContactName() {
		if (cachedContactName == null) {
			String ids = ConversationCache.getInstance().getRecipientIds(getThreadId(), false/*ignoreCache*/);
			// Blank ids return the address without caching, so the lookup is tried again on the
			// next call. A blank cached result also falls back to the address.
			if (TextValidator.isBlank(ids)) {
				return address;
			} else {
				cachedContactName = ConversationCache.getInstance().getThreadIdsForAddresses(ids, true);
			}
		}
		return TextValidator.isBlank(cachedContactName) ? address : cachedContactName;
	}

	@Override
	public long getStableId() {
		if (cachedStableId == 0L) {
			// Combines fields with 17 and 31, like a hash. rowId counts only when the item is
			// selected, and the class name keeps subclasses with the same thread apart. For
			// example, unselected thread 5 gives 31*17+5 = 532, then 532*31 plus the name's hash.
			// The cached value keeps the selection state seen at the first call.
			long id = 17L;
			final int prime = 31;
			if (selectedFlag == 1) {
				id = prime * id + rowId;
			}
			id = prime * id + getThreadId();
			id = prime * id + getClass().getSimpleName().hashCode();
			cachedStableId = id;
		}
		return cachedStableId;
	}

	@Override
	public final boolean isFilterable() {
		String contactName = getContactName();
		// Only threads with a positive id and a single recipient whose name AlarmOffManager
		// accepts can be filtered.
		return getThreadId() > 0 &&
				groupFlag == 0 &&
				AlarmOffManager.isValidTarget(contactName);
	}

	@Override
	public final boolean isMuted() {
		return AlarmOffManager.getInstance().isPending(getThreadId());
	}

	@Override
	public final void setThreadId(long value) {
		super.setThreadId(value);
		resetCache();
	}

	@Override
	public final void setRowId(long value) {
		super.setRowId(value);
		resetCache();
	}

	private void resetCache() {
		recipientCache = null;
		cachedContactName = null;
		cachedStableId = 0L;
	}

	@Override
	public String toString() {
		return "threadId=" + getThreadId() + "/" +
				"address=" + address + "/" +
				"Recipient=" + getRecipients() + "/" +
				"text=" + text;
	}
}
