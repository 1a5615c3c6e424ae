/*
 * Presents a stored message record as a conversation list entry. fillFromRecord copies the
 * record's fields into the conversation fields and resets the caches, and getRecipientList and
 * getStableId then compute their values lazily from addressList. A comma in addressList marks the
 * entry as a group, which changes how recipients are resolved.
 */
package com.skt.prod.tmessage.model;

import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;
import com.skt.prod.tmessage.database.model.MessageModel;

import java.util.ArrayList;

public final class Recipient extends SmsConversation {
	public String addressList;
	public long threadId;

	private ArrayList recipients2 = null;
	private long cachedKey = 0;

	@Override
	public final String getDisplayName() {
		return addressList;
	}

	@Override
	public final void setDisplayName(String value) {
		addressList = value;
	}

	@Override
	public final void fillFromRecord(MessageModel record) {

		this.address = record.address;
		this.addressList = record.reservationAddress;
		this.date = record.getUpdatedAt();

		this.threadId = record.reservationInsertedTimestamp;
		this.sourceType = record.messageType;

		this.text = record.text;
		this.priority = record.status;

		this.recipientCountFlag = record.box;

		this.setRowId(record.id);

		this.messageId = record.externalId;

		// -1 means no thread; getRecipientList asks the superclass only when getThreadId() is zero
		// or more.
		this.setThreadId(-1L);

		if (!TextValidator.isBlank(this.addressList)
				&& this.addressList.contains(",")) {

			groupFlag = 1;
		} else {
			groupFlag = 0;
		}

		lastUpdated = record.groupId;

		// Clearing both caches makes the next getRecipientList and getStableId calls rebuild from
		// the new record.
		recipients2 = null;
		cachedKey = 0;
	}

	@Override
	public final ArrayList getRecipientList() {
		if (getThreadId() >= 0) {
			ArrayList list = super.getRecipientList();

			if (!TextValidator.isEmpty(list)) {
				return list;
			}
		}

		// Built once and kept until the next fillFromRecord. For example, "a,b" yields two
		// contacts, each under its cached display address when findConversation finds it, and
		// otherwise under the raw token.
		if (recipients2 == null) {
			ArrayList list = new ArrayList();

			CanonicalAddressDataModel cadm = null;
			if (groupFlag == 1) {
				String[] addresses = TextUtils.split(addressList, ",");

				for (String address : addresses) {
					cadm = null;

					try {
						cadm = ConversationCache.getInstance().findConversation(
								address, false);
					} catch (Exception e) {
						cadm = null;
					}

					if (cadm != null) {
						address = cadm.getDisplayAddress();
					}

					list.add(ContactsCache.getInstance().createMessageContact(
							address));
				}

			} else {
				String address = addressList;

				cadm = null;

				try {
					if (!TextValidator.isEmpty(address)) {

						cadm = ConversationCache.getInstance()
								.findConversation(address, true);
					}
				} catch (Exception e) {
					cadm = null;
				}

				// A single address falls back to the address field, not addressList, when no
				// conversation is found or the lookup throws.
				if (cadm != null) {
					address = cadm.getDisplayAddress();
				} else {
					address = this.address;
				}

				list.add(ContactsCache.getInstance().createMessageContact(
						address));
			}
			recipients2 = list;
		}

		return recipients2;
	}

	@Override
	public final String getContactName() {
		return (addressList);
	}

	@Override
	public final long getDate() {
		return threadId;
	}

	@Override
	public final long getStableId() {

		// 0 means not yet computed, and an empty addressList keeps returning 0. For example,
		// selectedFlag 1 and rowId 5 give 17*31+5 = 532, then 532*31 plus the hash of the class
		// name.
		if (cachedKey == 0 && TextValidator.isNotEmpty(addressList)) {
			cachedKey = 17L;

			if (selectedFlag == 1) {
				cachedKey = (cachedKey * 31L) + rowId;
			} else {
				cachedKey = (cachedKey * 31L) + addressList.hashCode();
			}

			cachedKey = (cachedKey * 31L) + getClass().getSimpleName().hashCode();
		}

		return cachedKey;
	}
}
