/*
 * Works out a display name and recipient count for a thread, trying the thread first and the raw
 * address string second. The thread path reads the thread's recipient id list from
 * ConversationCache, looks up the first id's canonical address, normalizes it and asks
 * ContactsCache for a name. When that finds no canonical address, the comma-separated address is
 * used instead, preferring the canonical display address found for its first number. If both paths
 * fail, the returned info has a null name and count 0.
 */
package com.skt.prod.tmessage.recipient;

import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;

public final class RecipientResolver {

	private static String EMPTY = "";

	/** 수신자 해석*/
	public static RecipientInfo resolve(long threadId, String address)
	{
		RecipientInfo info = new RecipientInfo();

		String strRecipients = null;
		if (threadId > 0)
		{
			strRecipients = ConversationCache.getInstance().getRecipientIds(threadId, false);
		}

		if (TextValidator.isNotEmpty(strRecipients))
		{
			// Commas become spaces before splitting, so "12,34" gives ["12","34"] and a count of
			// 2. But "12, 34" turns into "12  34" and splits into ["12","","34"], making the count
			// 3.
			String[] recipients = TextUtils.split(strRecipients.replaceAll(",", " "), " ");

			long target = TextValidator.toLongOrZero(recipients[0]);

			CanonicalAddressDataModel addr = null;
			addr = ConversationCache.getInstance().getConversation(target,false);

			// A null canonical address falls through to the address path below instead of
			// returning.
			if (addr != null)
			{
				String strNum = AppUtils.normalizePhoneNumber(addr.getDisplayAddress());
				info.name = ContactsCache.getInstance().resolveMessageContact(strNum).getName();
				info.count = recipients.length;
				return info;
			}
		}

		if (!TextValidator.isBlank(address))
		{
			String[] numbers = TextUtils.split(address, ",");
			if (numbers.length > 0)
			{
				String strNum = AppUtils.normalizePhoneNumber(numbers[0]);

				CanonicalAddressDataModel addr = null;
				try
				{
					// Any exception from the lookup leaves addr null, so the name is resolved from
					// the normalized number instead.
					addr = ConversationCache.getInstance().findConversation(strNum,false);
				}
				catch (Exception e)
				{
					// not impl
				}

				if (addr != null)
				{
					info.name = ContactsCache.getInstance().resolveMessageContact(addr.getDisplayAddress()).getName();
				}
				else
				{
					info.name = ContactsCache.getInstance().resolveMessageContact(strNum).getName();
				}

				// Counts every comma-separated part, so "010,011" gives 2 even though only the
				// first number is resolved to a name.
				info.count = numbers.length;
			}
		}

		return info;
	}
}
