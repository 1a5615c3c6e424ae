/*
 * Binds each ConversationItem to a row_conversation row for the conversation list. getView reuses
 * the ConversationViewHolder kept in a recycled row's tag, or inflates a new row and creates a
 * holder for it. It then fills the background, date, edit-mode checkbox, title with recipient
 * count, thumbnail, block or mute icon, unread marker and a one-line summary of the last message.
 * Display choices read shared singletons (AppPreferences, TextSizeManager, ImageLoader,
 * BitmapCache) and the inherited editMode and checkedPosition fields at bind time, so a change
 * shows only when rows are bound again.
 */
package com.skt.prod.tmessage.activities.conversations;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.MessageDateFormatter;
import com.skt.prod.tmessage.activities.base.MessageListAdapter;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.BitmapCache;
import com.skt.prod.tmessage.business.imageloader.ImageLoader;
import com.skt.prod.tmessage.business.imageloader.ImageRequest;
import com.skt.prod.tmessage.business.imageloader.ImageRequestFactory;
import com.skt.prod.tmessage.business.theme.TextSizeManager;
import com.skt.prod.tmessage.business.theme.TextSizeType;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.model.ConversationItem;

import java.util.ArrayList;

public final class ConversationListAdapter extends MessageListAdapter {
	
	private static String defaultText = "";
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View base = convertView;
		ConversationViewHolder viewHolder = null;
		
		// if convert view is null, make view by inflate and create holder
		// otherwise use given convert view and holder
		if (convertView == null) {
			base = this.inflater.inflate(R.layout.row_conversation, parent, false);
			viewHolder = new ConversationViewHolder(this, base);
			// Storing the holder in the tag is what lets the else branch get it back when this row
			// is recycled.
			base.setTag(viewHolder);
		} else {
			viewHolder = (ConversationViewHolder) base.getTag();
		}
		
		// inbox item data binding
		ConversationItem item = (ConversationItem) this.getItem(position);
		
		// with the special function on, messages of the own number get the postit background
		if (AppPreferences.getInstance().getBoolean("preference_key_use_special_function", false)) {
			if (AppUtils.isOwnPhoneNumber(item.address)) {
				// Every branch sets a background because a recycled row may still carry the postit
				// drawable from an earlier item.
				viewHolder.layout.setBackgroundResource(R.drawable.postit);
			} else {
				viewHolder.layout.setBackgroundResource(R.color.transparent);
			}
		} else {
			viewHolder.layout.setBackgroundResource(R.color.transparent);
		}
				
		// set date info
		viewHolder.dateView.setText(MessageDateFormatter.formatListDate(item.getDate()));
		
		// set check box if need to
		if (this.editMode) {
			viewHolder.checkboxLayout.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			// isSelected is inherited and decides the check state from the item, not from the row,
			// so recycled rows show the right state.
			viewHolder.checkBox.setChecked(isSelected(item));
		} else {
			// Both the layout and the box are hidden. The layout's visibility later also picks the
			// summary's max width.
			viewHolder.checkboxLayout.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.GONE);
		}
				
		MessageContactsDataModel dataModel;
		ArrayList dataModels;
		String displayName;
		
		// decide display name : contact display name or item address
		dataModels = item.getRecipientList(true);
		
		// Only the first recipient names the row. With no recipients, the raw item address is used
		// instead.
		if (dataModels.size() > 0) {
			dataModel = (MessageContactsDataModel) dataModels.get(0);
			displayName = dataModel.getDisplayName();
		} else {
			displayName = item.address;
		}
				
		if (dataModels.size() > 1) {
			// For three recipients remainingCount is 2, and it fills the string resource's format
			// argument shown as a suffix after the first name.
			int remainingCount = dataModels.size() - 1;
			String additionalText = String.format(
				TApplication.getInstance().getString(R.string.new_message_reception_single),
				new Object[] {
					Integer.valueOf(remainingCount)
				}
			);
			
			viewHolder.titleView.setTextWithSuffix(displayName, additionalText);
			// Group rows clear the icon because a reused row may still hold a single contact's
			// image.
			viewHolder.titleView.setIconBitmap(null);
		} else if (dataModels.size() == 1) {
			// A single recipient gets an ellipsized name plus the contact image as title icon. No
			// recipients shows the item address with no icon.
			viewHolder.titleView.setEllipsizedEndText(displayName);
			
			dataModel = (MessageContactsDataModel) dataModels.get(0);
			// With one recipient, the title icon is that contact's image from BitmapCache.
			viewHolder.titleView.setIconBitmap(BitmapCache.getContactImage(dataModel));
		} else {
			viewHolder.titleView.setEllipsizedEndText(displayName);
			viewHolder.titleView.setIconBitmap(null);
		}
		
		// thumbnail
		if (dataModels.size() > 0) {
			dataModel = (MessageContactsDataModel) dataModels.get(0);
			ImageRequest imageRequest;
			
			// check if MessageContactsDataModel has contact data
			if (!TextValidator.isBlank((CharSequence) dataModel.getExtraInfo())) {
				 imageRequest = ImageRequestFactory.createNamedRequest(viewHolder.thumbnail, dataModel.getExtraInfo(), dataModel.getDisplayName());
			} else {
				// Collects distinct addresses in list order. Recipients A, B, A give [A, B], and
				// its toString "[A, B]" is passed as the key of the group request.
				ArrayList addresses = new ArrayList();
				String address;
				
				for (MessageContactsDataModel contactModel : (ArrayList<MessageContactsDataModel>) dataModels) {
					address = contactModel.getAddress();
					
					if (!addresses.contains(address)) {
						addresses.add(address);
					}
				}
				
				
				// A single recipient gets a plain request with its address and contact id, and
				// false as the last argument.
				if (dataModels.size() == 1) {
					imageRequest = ImageRequestFactory.createRequest(viewHolder.thumbnail, dataModel.getAddress(), dataModel.getContactId(), false);
				} else {
					imageRequest = ImageRequestFactory.createRequestWithKey(viewHolder.thumbnail, dataModel.getAddress(), dataModel.getContactId(), addresses.toString());
				}
			}
			ImageLoader.getInstance().display(imageRequest);
		}
		
		// title text size
		viewHolder.titleView.setTextSize(1, TextSizeManager.getInstance().getTextSize(TextSizeType.TITLE));
		
		// mute or block
		boolean isMute = item.isMuted();
		// Block is checked only for one-recipient conversations. When both apply, block takes
		// precedence over mute.
		boolean isBlock = false;
		
		if (dataModels.size() == 1) {
			isBlock = NumberValidator.isBlocked(((MessageContactsDataModel) dataModels.get(0)).getAddress());
		}
		
		if (isBlock) {
			viewHolder.infoIcon.setVisibility(View.VISIBLE);
			viewHolder.infoIcon.setImageResource(R.drawable.list_tag_profile_block);
		} else if (isMute) {
			viewHolder.infoIcon.setVisibility(View.VISIBLE);
			viewHolder.infoIcon.setImageResource(R.drawable.list_tag_profile_alarm);
		} else {
			viewHolder.infoIcon.setVisibility(View.INVISIBLE);
		}
		
		// new message indicator
		viewHolder.newMessageIcon.setVisibility((item.unreadCount <= 0) ? View.INVISIBLE : View.VISIBLE);
		
		// last message
		StringBuffer summerySB = new StringBuffer();
		String text = item.text;
		
		// For sourceType 1, the text is shown only when priority is nonzero and the text is not
		// blank. Otherwise a status string is chosen by recipientCountFlag: 1 gives sent, or
		// sent-fail when messageType is 128; 2 gives draft; 13 gives reserved; any other value
		// gives received.
		if (item.sourceType == 1) {
			if (item.priority != 0 && !TextValidator.isBlank((CharSequence) text)) {
				if (TextValidator.isNotEmpty(text)) {
					// Newlines become spaces so the summary stays on one line; for example
					// "hi\nthere" shows as "hi there".
					text = text.replaceAll("\n", " ");
				}
				summerySB.append(text);
			} else {
				if (item.recipientCountFlag == 1) {
					if (item.messageType == 128) {
						summerySB.append(TApplication.getInstance().getString(R.string.mms_sent_fail));
					} else {
						summerySB.append(TApplication.getInstance().getString(R.string.mms_sent));
					}
				} else if (item.recipientCountFlag == 2) {
					summerySB.append(TApplication.getInstance().getString(R.string.mms_draft));
				} else if (item.recipientCountFlag == 13) {
					summerySB.append(TApplication.getInstance().getString(R.string.mms_reserved));
				} else {
					summerySB.append(TApplication.getInstance().getString(R.string.mms_received));
				}
			}
		} else {
			if (TextValidator.isNotEmpty(text)) {
				// Other source types always show the text, flattened to one line in the same way.
				text = text.replaceAll("\n", " ");
			}
			summerySB.append(text);
		}
				
		viewHolder.lastMessageView.setText(summerySB);
		
		// last message text size
		viewHolder.lastMessageView.setTextSize(1, TextSizeManager.getInstance().getTextSize(TextSizeType.MESSAGE));
				
		// set last message text view max width
		Object[] args = new Object[] {
			Integer.valueOf((viewHolder.checkboxLayout.getVisibility() == View.VISIBLE) ? 126 : 88)
		};
		// The max width is checkedPosition minus 126 dp when the checkbox shows, or minus 88 dp
		// when it doesn't, so the summary is 38 dp narrower in edit mode. requestLayout applies
		// the new limit to a recycled view.
		viewHolder.lastMessageView.setMaxWidth(this.checkedPosition - AppUtils.dpToPx((float) ((Integer) args[0])));
		viewHolder.lastMessageView.requestLayout();
		
		return base;
	}
	
	/**
	 * The items list goes to MessageListAdapter, which getItem reads from.
	 */
	public ConversationListAdapter(Context context, ArrayList items) {
		super(context, items);
	}

}
