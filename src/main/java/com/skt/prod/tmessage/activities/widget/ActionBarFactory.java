/*
 * Builds configured ActionBar headers and fills a conversation header with sender details.
 * createActionBar picks a constructor, a background colour and an item set for each
 * ActionBarStyle, and any style without its own branch gets a back-button-and-title bar.
 * bindContact works on a bar that already exists. It resets the call item and the secondary
 * subtitle, then takes one of three paths to choose the title and info line: a group of
 * recipients, a single valid recipient or an invalid address. It ends by laying out up to three
 * status tag icons and setting whether the profile item is enabled.
 */
package com.skt.prod.tmessage.activities.widget;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AlarmOffManager;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.model.SpamAddressModel;
import com.skt.prod.tmessage.recipient.RecipientInfo;
import com.skt.prod.tmessage.recipient.RecipientResolver;

import java.util.ArrayList;

/**
 * Holds no instance state; both entry points are static and act only on the ActionBar passed in.
 */
public final class ActionBarFactory {
	private static String lastSender = "";
	/**
	 * Builds the header for the given style inside viewParent.
	 */
	public static ActionBar createActionBar(ViewGroup viewParent, ActionBarStyle style) {
		// A null style fails every comparison and falls to the final else branch, so a bar is
		// always returned.
		ActionBar actionBar = null;
		if (style == ActionBarStyle.BASIC) {
			actionBar = new ActionBar(viewParent);
			actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.gray_1_95));
			actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK);			
		} else if (style == ActionBarStyle.MAIN) {
			actionBar = new ActionBar(viewParent);
			actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE);
			// MAIN sets no background colour here, so it keeps whatever the ActionBar constructor
			// gives it.
			actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SEARCH, false);
		} else if (style == ActionBarStyle.CONVERSATION || style == ActionBarStyle.MESSAGES) {
			// Only CONVERSATION, MESSAGES and MESSAGE_DETAIL use the byte-argument constructor;
			// every other style uses the one-argument form.
			actionBar = new ActionBar(viewParent, (byte) 0);
			actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.gray_1_95));
			actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK);
			actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL, false);
			actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE, false);
			
			// items of the selection mode
			actionBar.applyLeftItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK,true);
			// Items added with true belong to the selection mode. The bar is put in normal mode
			// only after all of them are added.
			actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, true);
			actionBar.setSettingMode(false);
		} else if (style == ActionBarStyle.CONTACT_PICKER || style == ActionBarStyle.SELECTION) {
			actionBar = new ActionBar(viewParent);
			actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.gray_1_95));
			actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK);
			actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MOBILE_ONLY, false);
			actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_OK, false);
		} else if (style == ActionBarStyle.FULL_COLOR) {
			actionBar = new ActionBar(viewParent);
			// The selector colours below are set after applyWhiteTheme, so they are the last text
			// colours applied to the four item views.
			actionBar.applyWhiteTheme();
			actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.blue_3));
			// One ColorStateList is shared by the left icon and the three right item views, so all
			// four follow the same state colours.
			final ColorStateList colors = TApplication.getInstance().getResources().getColorStateList(R.color.selector_color_white1_blue3);
			actionBar.leftIconView.setTextColor(colors);
			actionBar.rightFirstView.setTextColor(colors);
			actionBar.rightSecondView.setTextColor(colors);
			actionBar.rightMoreView.setTextColor(colors);
			actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK);
		} else if (style == ActionBarStyle.NOTIFICATION) {	
			// Uses the same selection-mode setup as CONVERSATION, but on the blue white-themed
			// bar, with a notify item in place of call and more.
			actionBar = new ActionBar(viewParent);
			actionBar.applyWhiteTheme();
			actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.blue_3));
			actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK);
			actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_NOTIFY, false);
			
			// items of the selection mode
			actionBar.applyLeftItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK,true);
			actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_SELECT_ALL, true);
			actionBar.setSettingMode(false);
		} else if(style == ActionBarStyle.CLOSE){
			actionBar = new ActionBar(viewParent);
			actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.gray_1_95));
			actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CLOSE);
			// This replaces the grey set two lines earlier, so a CLOSE bar ends with colour value
			// 0, which is fully transparent in ARGB.
			actionBar.setBackgroundColor(0);
		} else if (style == ActionBarStyle.MESSAGE_DETAIL) {
			// Like CONVERSATION, but with no selection-mode items, so setSettingMode is not
			// called.
			actionBar = new ActionBar(viewParent, (byte) 0);
			actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.gray_1_95));
			actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK);
			actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL, false);
			actionBar.applyItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MORE, false);
		} else {
			// BACK, DEFAULT, STANDARD, TITLE, TITLE_WITH_BACK, BACK_TITLE, SETTINGS, DETAIL,
			// BLOCK_DETAIL, ALARM, ACTION_BAR_STYLE_EDIT: back button and title; callers add their items.
			actionBar = new ActionBar(viewParent);
			actionBar.setBackgroundColor(TApplication.getInstance().getResources().getColor(R.color.gray_1_95));
			actionBar.refreshItem(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_BACK);
		}
		return actionBar;
	}

	// Shows the sender's name, call and profile items and the status tags of a conversation
	public static void bindContact(final ActionBar actionBar, String toAddress, final long threadId) {
		// A null bar is ignored; with a null address and a negative threadId the bar is not
		// changed at all.
		if (actionBar == null)
			return;

		if (toAddress != null || threadId >= 0) {
			String info = null;
			boolean profileEnabled = true;
			boolean spammer = false;
			boolean blocked = false;
			// From here on a null address is treated as empty, so normalisation and the validity
			// checks below never see null.
			if (toAddress == null) {
				toAddress = "";
			}
			final String normalized = AppUtils.normalizePhoneNumber(toAddress);
			final Resources res = TApplication.getInstance().getResources();
			
			boolean t114 = false;
			String title = null;			
			
            // The call item is made visible on every bind; the later branches only enable or
            // disable it.
            final View view_call = actionBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL);
            if(view_call != null)
                view_call.setVisibility(View.VISIBLE);
            
            actionBar.setSecondarySubtitleVisibility(View.GONE);

			// A valid address for which containsBlockedWord is true takes the group branch, any
			// other valid address is shown as a single contact, and an invalid address gets a name
			// lookup only.
			if (MessageActions.isRecipientValid(toAddress)) {

				if (MessageActions.containsBlockedWord(toAddress)) {
					// several recipients: first name plus the count of the others
					final RecipientInfo recipient = RecipientResolver.resolve(threadId, toAddress);

					title = recipient.name;
					if (recipient.count > 1) {
						// Example: with count 3 the format string receives 2, the number of
						// recipients besides the one named in the title; a single recipient leaves
						// the info line empty.
						info = String.format(TApplication.getInstance().getString(R.string.new_message_reception_single), recipient.count - 1);
					} else {
						info = "";
					}

					// A null name leaves the title view untouched, so it keeps its earlier text.
					if (title != null) {
						actionBar.titleView.setEllipsizedText(title, info);
					}
					
					final View view = actionBar.getItemView(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_MULTI_PROFILE);
					if (view != null) {
						view.setEnabled(true);
					}					
				} else {
					final MessageContactsDataModel mContacts = ContactsCache.getInstance().resolveMessageContact(normalized);
					final String tt114 = mContacts.getDisplayName();
					// A cheat address skips the spam lookup and goes straight to the contact-kind
					// check, but it still gets the cheat tag below.
					blocked = BlockListManager.getInstance().isCheat(normalized, true);
					if(!blocked && BlockListManager.getInstance().isSpam(normalized, false)){
						SpamAddressModel spamAddress = BlockListManager.getInstance().getSpamAddress(normalized,false);
						if(spamAddress != null){
							spammer = true;
							// Spam codes 2, 3 and 1 map to the three SpamAddressModel labels, and
							// any other code gives an empty info line. If the spam record is null,
							// spammer stays false and info stays null.
							if(spamAddress != null && spamAddress.spamCode == 2){
								info = SpamAddressModel.notExistAddress;
							}else if(spamAddress != null && spamAddress.spamCode == 3){
								info = SpamAddressModel.bulkSendAddress;
							}else if(spamAddress != null && spamAddress.spamCode == 1){
								info = SpamAddressModel.reportedSpamNumber;
							}else{
								info = "";
							}
						}
					} else if (mContacts.getContactKind() == 11
							|| mContacts.getContactKind() == 22) {
						info = ContactNameResolver.resolveSenderName(toAddress);
					}

					actionBar.setTitles(tt114, info);
					t114 = mContacts.getContactKind() == 22;

					// The call item stays disabled for unknown senders and for addresses that
					// contain letters, and only letter-free known addresses enable it.
					// profileEnabled is already true on the last two paths, so only the unknown
					// case changes it.
					if (PhoneNumberFormatter.isUnknownSender(toAddress)) {
						profileEnabled = false;
						actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL, false);
					} else if (!TextValidator.containsLetter(toAddress)) {
						actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL, true);
					} else {
						profileEnabled = true;
						actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL, false);
					}
				}
			} else {
				// The title comes from a name lookup, or from the no-sender string when the
				// normalised address is empty or unknown; a blank result falls back to the raw
				// address.
				if(!TextValidator.isEmpty(normalized) && !PhoneNumberFormatter.isUnknownSender(normalized)){
					title = ContactNameResolver.resolveSenderName(normalized);
				} else {
					title = res.getString(R.string.no_sender_number);
				}

				if(TextValidator.isBlank(title)){
					title = toAddress;
				}
				actionBar.setTitles(title, null);

				// The icon set here is cleared again by hideTitleIcon below; the alarm-off tag is
				// then re-added through the tag list.
				if(AlarmOffManager.getInstance().isPending(threadId))
				{
					actionBar.setTitleIcon(R.drawable.appbar_tag_alarm_off);
				}
				else
					actionBar.hideTitleIcon();
				// All tag and profile flags are reset, so this path can show only the blocked and
				// alarm-off tags.
				t114 = false;
				spammer = false;
				blocked = false;
				profileEnabled = false;

				actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_CALL, false);
			}

			// All three icon views are cleared before the tags are laid out, so a rebind drops
			// tags left from an earlier address.
			actionBar.hideTitleIcon();

            actionBar.titleIcon2View.setVisibility(View.GONE);
            actionBar.titleIcon3View.setVisibility(View.GONE);
            
            // collect the tag images, at most three are shown
           final ArrayList<Integer> resIds = new ArrayList<Integer>();
			// At most one caution tag is chosen, in the order cheat, spam, t114; the blocked and
			// alarm-off tags may follow, so the list holds at most three entries.
			if (blocked) {
				resIds.add(R.drawable.appbar_tag_caution_cheat);
			} else if(spammer){
                resIds.add(R.drawable.appbar_tag_caution_spam);
            } else if (t114) {
                resIds.add(R.drawable.appbar_tag_t114);
            }
			
			if(NumberValidator.isBlocked(normalized)){
				resIds.add(R.drawable.appbar_tag_blocked);
			}
			
			if(AlarmOffManager.getInstance().isPending(threadId))
				resIds.add(R.drawable.appbar_tag_alarm_off);
			
			// Index 0 goes to the main title icon and indexes 1 and 2 to the extra icon views.
			// Example: a spam address that is also blocked shows the spam tag as the title icon
			// and the blocked tag in titleIcon2View. Ids of zero or less are skipped for the extra
			// views.
			for(int i = 0 ; i < resIds.size() ; i++){
				if(i == 0){
					actionBar.setTitleIcon(resIds.get(i));
				}else if(i == 1){
					int resId = resIds.get(i);
					if(resId > 0){
						actionBar.titleIcon2View.setVisibility(View.VISIBLE);
						actionBar.titleIcon2View.setImageResource(resId);
						actionBar.titleLayout.requestLayout();
					}
				}else if (i == 2) {
					int resId = resIds.get(i);
					if (resId > 0) {
						actionBar.titleIcon3View.setVisibility(View.VISIBLE);
						actionBar.titleIcon3View.setImageResource(resId);
						actionBar.titleLayout.requestLayout();
					}
				}
			}
			
            actionBar.setItemEnabled(ActionBarItemStyle.ACTION_BAR_ITEM_STYLE_PROFILE, profileEnabled);

            // Recomputed only after every title, icon and item change above.
            actionBar.updateMaxTitleWidth();
		}
	}
}
