/*
 * Shows a conversation's recipients as one entry of the media viewer list, on top of the part ids
 * kept by MediaItemList. Recipients are resolved lazily into the contacts list, either from the
 * thread's recipient ids in ConversationCache when threadId is set, or from the comma-separated
 * addresses string otherwise. setThreadId and setAddresses clear and reload that list whenever
 * their value changes. bindText and getFirstContact load the list if it is empty, while bindImage
 * and bindBadge only read it, so they draw nothing until one of those has run. The bind methods
 * render the first contact and switch to a group form when there are several.
 */
package com.skt.prod.tmessage.activities.imageviewer.items;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.EllipsisTextView;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;

import java.util.ArrayList;

public final class ContactItem extends MediaItemList{

	/**
	 * Shared by every bindText call; it swallows touches that land past the end of the drawn name.
	 */
	private final View.OnTouchListener touchListener = new EllipsisTouchListener(this);

	/**
	 * -1 means no thread, and loadContacts then falls back to addresses.
	 */
	public long threadId = -1;
	public String addresses = "";
	private ArrayList<MessageContactsDataModel> contacts = new ArrayList<MessageContactsDataModel>();
	private MessageContactsDataModel firstContact = null;

	public ContactItem(){
		// empty
	}

	/**
	 * Copies the part data, thread id and addresses but not the contacts, which are rebuilt on
	 * first load.
	 */
	public ContactItem(ContactItem parent) {
		super(parent);
		threadId = parent.threadId;
		addresses = new String(parent.addresses);
	}

	@Override
	public final boolean isContact() {
		return true;
	}

	@Override
	public final void bindText(EllipsisTextView view) {

		loadContacts();

		if(!TextValidator.isEmpty(contacts)) {
			final MessageContactsDataModel contactDataModel = contacts.get(0);

			final String contactString = contactDataModel.getDisplayName();

			// With several recipients the first name gets a suffix built from the count of the
			// others, e.g. three contacts format the string with 2, and no icon is shown.
			if (contacts.size() > 1) {

				view.setTextWithSuffix(contactString,
						String.format(TApplication.getInstance().getString(R.string.new_message_reception_single),
								contacts.size() - 1));

				view.setIconBitmap(null);

			} else if (contacts.size() == 1) {
				view.setTextWithSuffix(contactString, "");
				view.setIconBitmap(BitmapCache.getContactImage(contacts.get(0)));

				view.setOnTouchListener(touchListener);
			}
		}
	}

	@Override
	public final void bindImage(ImageView view) {

		if(view != null && contacts.size() > 0){

			MessageContactsDataModel contactsData = contacts.get(0);

			final ImageRequest imageRequest;

			final String name = contactsData.getDisplayName();
			final String extraInfo = contactsData.getExtraInfo();
			final String phoneNumber = contactsData.getAddress();
			final long contactsId = contactsData.getContactId();

			// Without extra info, several recipients share one request keyed by their deduplicated
			// formatted numbers, so two contacts that format to the same number add one entry.
			if (TextValidator.isBlank(extraInfo)) {
				final ArrayList<String> rs = new ArrayList<String>();
				for (MessageContactsDataModel cd : contacts) {
					final String p = PhoneNumberFormatter.formatPhoneNumber(cd.getAddress());
					if (!rs.contains(p)) {
						rs.add(p);
					}
				}

				if(contacts.size() == 1) {
					// only one user
					imageRequest = ImageRequestFactory.createRequest(view, phoneNumber, contactsId, false);
				}
				else{
					// several users
					imageRequest = ImageRequestFactory.createRequestWithKey(view, phoneNumber, contactsId, rs.toString());
				}
			} else {
				// With extra info set, the avatar is requested by that info and the display name
				// instead of by number.
				imageRequest = ImageRequestFactory.createNamedRequest(view, extraInfo, name);
			}

			ImageLoader.getInstance().display(imageRequest);
		}
	}

	@Override
	public final void bindBadge(ImageView view) {

		if (view == null || TextValidator.isEmpty(contacts)) {
			return;
		}

		// Groups clear the image but leave visibility unchanged; a single contact shows the block
		// tag first, then the alarm-off tag for this thread, and otherwise stays invisible.
		if(contacts.size() > 1){
			view.setImageResource(0);
		}
		else{

			final MessageContactsDataModel dataModel =  contacts.get(0);

			final String phoneNumber = dataModel.getAddress();

			view.setVisibility(View.INVISIBLE);

			if(NumberValidator.isBlocked(phoneNumber)){
				view.setVisibility(View.VISIBLE);
				view.setImageResource(R.drawable.list_tag_profile_block);
			}
			else {

				final boolean isAlarmOff = AlarmOffManager.getInstance().isPending(this.threadId);

				if(isAlarmOff) {
					view.setVisibility(View.VISIBLE);
					view.setImageResource(R.drawable.list_tag_profile_alarm);
				}
                else {
                    view.setImageResource(0);
                    view.setVisibility(View.INVISIBLE);
                }
			}
		}
	}

	@Override
	public final boolean equals(Object o){

		// Equality depends only on threadId and addresses, not on the loaded contacts.
		return
			o != null && o instanceof ContactItem &&
			((ContactItem) o).threadId == this.threadId &&
			((ContactItem) o).addresses.equals(this.addresses);
	}

	public final void setThreadId(long loc) {
		if (threadId != loc) {
			threadId = loc;
			reset();
		}
	}

	public final void setAddresses(String s) {
		if (s != null && !addresses.equals(s)) {
			addresses = s;
			reset();
		}
	}

	private void reset(){
		contacts.clear();
		firstContact = null;
		loadContacts();
	}

	/**
	 * Returns at once while contacts is non-empty, so a changed source is only picked up after
	 * reset clears the list.
	 */
	private void loadContacts(){

		if (!TextValidator.isEmpty(contacts)) {
			return;
		}

		if (TextValidator.isEmpty(addresses) && threadId < 0) {
			return;
		}

		if (threadId >= 0) {

			// Recipient ids come as one space-separated string; each is parsed with toLongOrZero
			// and looked up, and a lookup error leaves the model null.
			final String addy = ConversationCache.getInstance().getRecipientIds(this.threadId, true);

			if (TextValidator.isBlank(addy)) {
				return;
			}

			final String ss[] = TextUtils.split(addy, " ");
			for (String s : ss) {

				CanonicalAddressDataModel dataModel = null;

				try {
					dataModel = ConversationCache.getInstance().getConversation(
							TextValidator.toLongOrZero(s), false);
				} catch (Exception ex) {}

				String phone = null;

				if (dataModel != null) {
					phone = dataModel.getDisplayAddress();
				} else {
					// When no canonical address is found, the whole addresses string stands in for
					// that recipient.
					phone = addresses;
				}

				MessageContactsDataModel contactDataModel = ContactsCache.getInstance().createMessageContact(phone);
				contacts.add(contactDataModel);
			}

		} else {

			// Built in a new list and swapped in at the end, unlike the thread branch, which
			// appends in place.
			ArrayList<MessageContactsDataModel> rc = new ArrayList<MessageContactsDataModel>();
			final String ss[] =  TextUtils.split(addresses, ",");

			for (String s : ss) {

				CanonicalAddressDataModel dataModel = null;

				try {
					dataModel = ConversationCache.getInstance().findConversation(s, false);
				} catch (Exception ex) {}

				String phone = null;

				if (dataModel != null) {
					phone = dataModel.getDisplayAddress();
				} else {
					phone = s;
				}

				MessageContactsDataModel contactDataModel = ContactsCache.getInstance().createMessageContact(phone);
				rc.add(contactDataModel);
			}

			contacts = rc;
		}

		// save the first
		if (!TextValidator.isEmpty(contacts)){
			firstContact = contacts.get(0);
		}
	}

	public final MessageContactsDataModel getFirstContact(){
		loadContacts();

		// With nothing resolved, a model made from the raw addresses string is returned, so this
		// never returns null.
		return firstContact == null ? new MessageContactsDataModel(addresses) : firstContact;
	}

}
