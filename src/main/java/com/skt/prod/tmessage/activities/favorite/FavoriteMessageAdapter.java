/*
 * Binds one ChatMessage to each favorite-message row: the checkbox, sender title with an optional
 * company icon, body text and date. The row view is inflated or reused, and a
 * FavoriteMessageViewHolder is attached to it once. The sender title comes from the message
 * address, or from the first contact stored for the message's thread when the address is empty.
 * Text sizes are read from TextSizeManager on every bind, so a size change shows as rows are
 * rebound.
 */
package com.skt.prod.tmessage.activities.favorite;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.contact.ContactEntryList;
import com.skt.prod.oma.mms.contact.ContactStore;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.actions.MessageDateFormatter;
import com.skt.prod.tmessage.activities.base.BaseArrayAdapter;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class FavoriteMessageAdapter extends BaseArrayAdapter {
	private static String TAG = "";

	public FavoriteMessageAdapter(Context context, ArrayList messages) {
		super(context, com.skt.prod.tmessage.R.layout.row_favorite_message,
				messages);
	}

	@Override
	public final View getView(final int position,final  View convertView, final ViewGroup parent) {
		View v = inflateIfNeeded(convertView, parent);
		// A holder is created only for an untagged view, so a recycled row keeps its looked-up
		// child views.
		if (v.getTag() == null) {
			v.setTag(new FavoriteMessageViewHolder(this, v));
		}

		FavoriteMessageViewHolder ivh = (FavoriteMessageViewHolder) v.getTag();

		ChatMessage currentData = (ChatMessage) getItem(position);
		// In selection mode the checkbox mirrors the adapter's selected set; otherwise GONE
		// removes it from the layout.
		if (isSelectionMode()) {
			ivh.checkBox.setVisibility(View.VISIBLE);
			ivh.checkBox.setChecked(isSelected(currentData));
		} else {
			ivh.checkBox.setVisibility(View.GONE);
		}

		String address = currentData.address;
		// A message with no address of its own takes the number of the first contact listed for
		// its thread id. If no contact is found, the address stays empty.
		if (TextValidator.isEmpty(address)) {
			long threadId = currentData.threadId;
			ContactEntryList entries = ContactStore.getContacts(String
					.valueOf(threadId));
			if ((entries != null) && (entries.size() > 0)) {
				address = entries.get(0).getNumber();
			}
		}

		String name = ContactNameResolver.resolveSenderName(address);
		// A blank contact name falls back to the no-sender string for unknown senders, or to a
		// display form of the address.
		if (TextValidator.isBlank(name)) {
			if (PhoneNumberFormatter.isUnknownSender(address)) {
				ivh.titleView
						.setText(
								TApplication
										.getInstance()
										.getString(
												com.skt.prod.tmessage.R.string.no_sender_number));
			} else {
				ivh.titleView
						.setText(ContactNameResolver.resolveDisplayName(address));
			}
		} else {
			ivh.titleView.setText(name);
		}

		if (ContactsCache.getInstance().getMessageContact(address)
				.hasCompanyInfo()) {
			ivh.titleView.setIconBitmap(BitmapCache.getListTagIcon());
		} else {
			ivh.titleView.setIconBitmap(null);
		}

		ivh.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance()
				.getTextSize(TextSizeType.TITLE));

		String msg = currentData.text;
		// Only incoming messages with blank text show the MMS-received label; a blank outgoing
		// message stays blank.
		if (TextValidator.isBlank(msg) && (!currentData.isOutgoing())) {
			msg = TApplication.getInstance().getString(
					com.skt.prod.tmessage.R.string.mms_received);
		}

		ivh.messageView.setText(msg);
		ivh.messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSizeManager.getInstance()
				.getTextSize(TextSizeType.MESSAGE));

		String date = MessageDateFormatter.formatListDate(currentData
				.getUpdatedAt());
		ivh.dateView.setText(date);

		// The tags hold the raw text and the raw update time, not the shown label or the formatted
		// date.
		ivh.messageView.setTag(currentData.text);
		ivh.dateView.setTag(Long.valueOf(currentData.getUpdatedAt()));

		loadContent(currentData);
		return v;
	}
}
