/*
 * Base activity for a conversation list with an edit mode, in which items are selected through a
 * MessageListAdapter and acted on from a footer bar of options. Edit mode needs the app to be the
 * default SMS app: entering asks for that status otherwise, and onResume leaves edit mode if the
 * status was lost. Each footer option view takes its string resource id as its view id. That id is
 * how onRefresh enables options from the adapter's selection maps and how handleFooterOption
 * dispatches a click. Subclasses supply setEditable, applySelection and onSelectionChanged; the
 * footer is found in setContentView, and footer updates are skipped when the layout has none.
 */
package com.skt.prod.tmessage.activities.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.comm.lib.util.ThrottledClickListener;
import com.skt.prod.oma.oem.config.OemConfig;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.ContactNameResolver;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.activities.widget.CategorySelectPopup;
import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.activities.widget.QuickMenu;
import com.skt.prod.tmessage.activities.widget.QuickMenuItem;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.database.dao.CategoryDao;
import com.skt.prod.tmessage.model.CategoryItem;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.attachment.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class TCoreConversationsActivity extends TBaseFragmentActivity
	implements MessageCallback
{
	public MessageListAdapter adapter;
	/**
	 * Set by setContentView; null when the layout has no footer_option_view.
	 */
	LinearLayout footerLayout = null;
	/**
	 * Kept alongside adapter.editMode; it is set last in both enterEditMode and exitEditMode.
	 */
	public boolean editMode = false;
	/**
	 * The one confirmation dialog at a time; dismissDialogs closes and clears it before a new one
	 * is created.
	 */
	BaseDialog activeDialog = null;
	private CategorySelectPopup categoryDialog = null;
	
	private ThrottledClickListener footerClickListener = new ViewClickListener(this);
	
	public abstract void onSelectionChanged(ArrayList messages);
	
	public abstract void applySelection(ArrayList selected, MessageListAdapter adapter);
	
	/**
	 * Called when edit mode is entered or left.
	 */
	public abstract void setEditable(boolean editable);
	
	@Override
	public void onRangeChanged(int selectedCount, int lockedCount, int unreadCount)
	{
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// If the app stopped being the default SMS app while paused, edit mode is left on return.
		if (editMode && !DefaultSmsHelper.isDefaultApp())
		{
			exitEditMode();
		}
	}
	
	@Override
	public final void onPopupCreated(QuickMenu menu)
	{
		menu.addItem(new QuickMenuItem(R.string.read_all));
		menu.addItem(new QuickMenuItem(R.string.edit));
	}
	
	
	
	@Override
	public final void onMenuItemSelected(int itemId)
	{
		switch (itemId)
		{
    		case R.string.read_all:
    		{
    			ArrayList messages = new ArrayList();
    			if (adapter != null)
    			{
    				// Collects every listed item with unread messages, whether selected or not,
    				// and hands the list to the subclass's onSelectionChanged, the same hook the
    				// mark-as-read footer option calls with the selection.
    				for (int i = 0; i < adapter.getCount(); i++)
    				{
    					ConversationItem message = (ConversationItem) adapter.getItem(i);
    					if (message != null && message.unreadCount > 0)
    					{
    						messages.add(message);
    					}
    				}
    				onSelectionChanged(messages);
    			}
    			// The stat event is recorded even when there is no adapter.
    			StatReporter.getInstance().addEvent("or", "al");
    			break;
    		}
    		case R.string.edit:
    			enterEditMode();
    			break;
		}
	}
	
	public void exitEditMode()
	{
		// The subclass is told first, then the selection is cleared and the adapter leaves edit
		// mode (setEditMode clears it again), then the footer is hidden.
		setEditable(false);
		if (adapter != null)
		{
			adapter.clearSelection();
			adapter.setEditMode(false);
		}
		setFooterVisibility(View.GONE);
		editMode = false;
	}
	
	/**
	 * Reset footer layout and add options again.
	 */
	void addFooterOptions()
	{
		//Remove all views in footer layout.
		footerLayout.removeAllViews();
		
		// Has no null check of its own; enterEditMode checks footerLayout before calling it. Only
		// these five options are added, so the other ids used in onRefresh and handleFooterOption
		// have no view in this bar.
		addFooterOption(R.string.menu_all_mark_as_read, R.drawable.selector_longtap_icon_read);
		addFooterOption(R.string.alarm_off, R.drawable.selector_longtap_icon_alarm);
		addFooterOption(R.string.delete, R.drawable.selector_longtap_icon_delete);
		addFooterOption(R.string.register_spam, R.drawable.selector_longtap_icon_block);
		addFooterOption(R.string.menu_add_user_category, R.drawable.selector_longtap_icon_add_message);
	}
	
	public void enterEditMode()
	{
		if (adapter != null)
		{
			if (!DefaultSmsHelper.isDefaultApp())
			{
				// Only the request is made here; edit mode is not entered on this call.
				DefaultSmsHelper.requestDefaultApp(this);
			}
			else
			{
				adapter.clearSelection();
				adapter.setEditMode(true);
				setEditable(true);
				if (footerLayout != null)
				{
					// The options are rebuilt on every entry, so an "alarm on" label left from an
					// earlier session is reset.
					addFooterOptions();
					setFooterVisibility(View.VISIBLE);
				}
				editMode = true;
				// Update enabled/disabled state of the footer options
				onRefresh();
			}
		}
	}
	
	private void setFooterVisibility(int visibility)
	{
		if (footerLayout != null)
		{
			footerLayout.setVisibility(visibility);
			View parent = (View) footerLayout.getParent();
			if (parent != null)
			{
				// The footer's parent view gets the same visibility as the footer itself.
				parent.setVisibility(visibility);
			}
		}
	}
	
	private void deleteMessages(ArrayList messages, boolean showResult)
	{
		// Runs AlarmOffTask on the given list and passes showResult on to it; an empty list starts
		// no task.
		if (!TextValidator.isEmpty(messages))
		{
			(new AlarmOffTask(this, messages, showResult)).executeSerialOrParallel(false, null);
		}
	}
	
	private void showSpamDialog(final ArrayList spamCandidates, final ArrayList existingSpam)
	{
		// Shows nothing unless the adapter's spam map had at least one entry; the candidate list
		// itself may be empty.
		if (DefaultSmsHelper.isDefaultApp() && !TextValidator.isEmpty(existingSpam))
		{
			//Count the locked messages
			int lockedCount = 0;
			for (ConversationItem message : (ArrayList<ConversationItem>) spamCandidates)
			{
				// The summed lockedCount picks the dialog text. With counts 0 and 2 the sum is 2,
				// so the unlocked-messages wording is used; when all counts are zero, the other
				// wording is used.
				lockedCount += message.lockedCount;
			}
			
			//Prepare the dialog
			dismissDialogs();
			if (lockedCount > 0)
			{
				activeDialog = new BaseDialog(this, R.string.register_spam_number_title,
													AppUtils.isNougatOrLater() ? R.string.register_block_number : R.string.register_spam_number,
													R.string.remove_previous_unlocked_messages);
			}
			else
			{
				activeDialog = new BaseDialog(this, R.string.register_spam_number_title,
													AppUtils.isNougatOrLater() ? R.string.register_block_number : R.string.register_spam_number,
													R.string.remove_previous_messages);
			}
			
			activeDialog.setCheckBoxChecked();
			activeDialog.setOkText(R.string.yes);
			activeDialog.setCancelText(R.string.no);
			
			// The listener gets both lists: the adapter's stricter candidates and the wider list
			// built in handleFooterOption.
			activeDialog.listener = new ReportSpamClickListener(this, existingSpam, spamCandidates);
			
			activeDialog.show();
		}
	}
	
	/**
	 * ids and names are built in the same order, one entry per item. Names are marked not spam
	 * before the threads are, and RefreshCallback runs on completion.
	 */
	private void reportSpamMessages(ArrayList blockList)
	{
		if (DefaultSmsHelper.isDefaultApp() && !TextValidator.isEmpty(blockList) && !TextValidator.isEmpty(blockList))
		{
			ArrayList ids = new ArrayList();
			ArrayList names = new ArrayList();
			
			for (ConversationItem message : (ArrayList<ConversationItem>) blockList)
			{
				ids.add(message.getThreadId());
				names.add(message.address);
			}
			
			BlockListManager.getInstance().addBlocked(names);
			
			BlockListManager.getInstance().setBlocked(ids, false, new RefreshCallback(this));
		}
	}

	@Override
	public final void onMessageUpdated(ConversationItem m)
	{
		if (!DefaultSmsHelper.isDefaultApp())
		{
			DefaultSmsHelper.requestDefaultApp(this);
		}
		else
		{
			// enterEditMode clears the selection, so m ends up as the only selected item;
			// setMessageSelected ignores m if it is not in the list.
			enterEditMode();
			if (adapter != null)
			{
				adapter.setMessageSelected(m, true);
			}
		}
	}
	
	@Override
	public void onRefresh()
	{
		// Skipped while a batch selection is running.
		if (adapter != null && !adapter.batchUpdating)
		{
			// The local copy keeps one adapter for the whole pass, even if the field is
			// reassigned.
			MessageListAdapter adapter = this.adapter;
			int selectedCount = adapter.selectedMessages.size();
			final ArrayList unreadMessages = adapter.getUnreadMessages();
			int unreadCount = unreadMessages.size();
			final ArrayList lockedMessages = adapter.getLockedMessages();
			final ArrayList spamMessages = adapter.getSpamMessages();
			final List contactKeys = adapter.getContactKeys();
			
			ArrayList selectedMessages = adapter.getSelectedMessages();
			boolean selectedContainsUnread = false;
			Iterator iterator = selectedMessages.iterator();
			//to find out if any selected message is unread
			while (iterator.hasNext())
			{
				ConversationItem message = (ConversationItem) iterator.next();
				if (message.unreadCount > 0)
				{
					selectedContainsUnread = true;
					break;
				}
			}
			
			//Nothing selected: disable all options
			if (selectedCount == 0)
			{
				setFooterOptionEnabled(R.string.menu_all_mark_as_read, false);
				
				// With nothing selected, the alarm option is reset to its "alarm off" label and
				// icon, so an "alarm on" label does not remain.
				setAlarmOptionIcon(getString(R.string.alarm_off), R.drawable.selector_longtap_icon_noalarm);
				setFooterOptionEnabled(R.string.alarm_off, false);
				setFooterOptionEnabled(R.string.delete, false);
				
				setFooterOptionEnabled(R.string.register_spam, false);
				setFooterOptionEnabled(R.string.unregister_spam_suspicion, false);
				
				setFooterOptionEnabled(R.string.menu_add_user_category, false);
				setFooterOptionEnabled(R.string.menu_unlock_msg, false);
				setFooterOptionEnabled(R.string.menu_send_now, false);
			}
			else
			{
				//mark as read is enabled only if selected messages contain any unread message
				setFooterOptionEnabled(R.string.menu_all_mark_as_read, selectedContainsUnread);
				
				setFooterOptionEnabled(R.string.delete, true);
				
				//register_spam option is enabled only if selected messages have any spam candidate
				if (TextValidator.isEmpty(spamMessages))
				{
					setFooterOptionEnabled(R.string.register_spam, false);
				}
				else
				{
					setFooterOptionEnabled(R.string.register_spam, true);
				}
				setFooterOptionEnabled(R.string.unregister_spam_suspicion, true);
				
				setFooterOptionEnabled(R.string.alarm_off, true);
				if (TextValidator.isEmpty(lockedMessages))
				{
					setFooterOptionEnabled(R.string.alarm_off, false);
				}
				else
				{
					setFooterOptionEnabled(R.string.alarm_off, true);
					
					//If all of the mutable selections are muted then, show "alarm on" option (icon)
					if (lockedMessages.size() == unreadCount)
					{
						// Only counts are compared: 3 mutable and 3 muted selections give "alarm
						// on", while 3 mutable and 1 muted give "alarm off".
						setAlarmOptionIcon(getString(R.string.alarm_on), R.drawable.selector_longtap_icon_alarm);
					}
					else
					{
						//Else, show "alarm off" option
						setAlarmOptionIcon(getString(R.string.alarm_off), R.drawable.selector_longtap_icon_noalarm);
					}
				}
				
				//Category option is enabled only when the selection has any contact
				setFooterOptionEnabled(R.string.menu_add_user_category, contactKeys.size() > 0);
				
				setFooterOptionEnabled(R.string.menu_unlock_msg, true);
				setFooterOptionEnabled(R.string.menu_send_now, true);
			}
		}
	}
	
	final void addFooterOption(int optionId, int imageId)
	{
		if (footerLayout != null)
		{
			//New options are added to the last position
			View itemLayout = getLayoutInflater().inflate(R.layout.layout_footer_option_item, footerLayout, false);
			footerLayout.addView(itemLayout);
			//Link click listener
			itemLayout.setOnClickListener(footerClickListener);
			//Set menu id into layout id
			itemLayout.setId(optionId);
			TextView textView = (TextView) itemLayout.findViewById(R.id.footer_option_view_text);
			ImageView imageView = (ImageView) itemLayout.findViewById(R.id.footer_option_view_image);
			textView.setText(optionId);
			imageView.setImageResource(imageId);
			//All items get equal width
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			itemLayout.setLayoutParams(params);
		}
	}
	
	private void setFooterOptionEnabled(int optionId, boolean enabled)
	{
		// Does nothing without a footer. Options that were never added are not found and are
		// skipped.
		View optionView = footerLayout == null ? null : footerLayout.findViewById(optionId);
		//Not every option is present in the footer
		if (optionView != null)
		{
			optionView.setEnabled(enabled);
		}
	}
	
	private void setAlarmOptionIcon(String text, int imageId)
	{
		// The option is always found under the alarm_off id, whichever label it shows, because
		// only its text and icon are changed.
		View optionView = footerLayout == null ? null : footerLayout.findViewById(R.string.alarm_off);
		//Not every option is present in the footer
		if (optionView != null)
		{
			TextView textView = (TextView) optionView.findViewById(R.id.footer_option_view_text);
			ImageView imageView = (ImageView) optionView.findViewById(R.id.footer_option_view_image);
			textView.setText(text);
			imageView.setImageResource(imageId);
		}
	}
	
	      
	void handleFooterOption(int optionId)
	{
		MessageListAdapter adapter = this.adapter;
		if (adapter != null)
		{
			// Does nothing without a selection; the lists are snapshots taken before the switch.
			ArrayList selectedMessages = adapter.getSelectedMessages();
			if (!TextValidator.isEmpty(selectedMessages))
			{
				ArrayList unreadMessages = adapter.getUnreadMessages();
				int unreadCount = unreadMessages.size();
				final ArrayList spamSourceMessages = adapter.getSpamMessages();
				switch (optionId)
				{
					case R.string.register_spam:
					{
						ArrayList newSpamCandidates = new ArrayList();
						
						if (!TextValidator.isEmpty(selectedMessages))
						{
							// Candidates here only need sourceType 0 and a valid number, which is
							// looser than the adapter's spam map; that map also checks input,
							// block state and the own number. The dialog appears only if that
							// stricter map is non-empty.
							for (ConversationItem m : (ArrayList<ConversationItem>) selectedMessages)
							{
								if (m.sourceType == 0 && NumberValidator.isValid(m.address))
								{
									newSpamCandidates.add(m);
								}
							}							
						}
						
						showSpamDialog(newSpamCandidates, spamSourceMessages);
						break;
					}
					case R.string.unregister_spam_suspicion:
					{
						reportSpamMessages(selectedMessages);
						StatReporter.getInstance().addEvent("ml.le.fr", "ml.et");
						break;
					}
					case R.string.alarm_off:
					{
						// When every selection that can be muted is muted already (the adapter's
						// "unread" and "locked" lists), the muted ones are unmuted; otherwise the
						// mutable ones are muted.
						boolean all = (unreadCount == adapter.getLockedMessages().size());
						// Unmuting passes showResult false and muting passes true. For example, 2
						// muted out of 2 mutable selections unmutes those 2 without showing a
						// result.
						if (all)
						{
							deleteMessages(unreadMessages, false);
						}
						else
						{
							deleteMessages(adapter.getLockedMessages(), true);
						}
						StatReporter.getInstance().addEvent("le.of", "al.et");
						break;
					}
					case R.string.menu_all_mark_as_read:
						dismissDialogs();
						onSelectionChanged(selectedMessages);
						StatReporter.getInstance().addEvent("le.re", "al.et");
						break;
					case R.string.menu_add_user_category:
					{
						showCategoryPicker();
						StatReporter.getInstance().addEvent("le.az", "al.et");
						break;
					}
					case R.string.delete:
						// The deletion itself is left to the subclass's applySelection.
						applySelection(selectedMessages, adapter);
						StatReporter.getInstance().addEvent("le.dt", "al.et");
						break;
					case R.string.menu_unlock_msg:
					{
						if (!TextValidator.isEmpty(selectedMessages))
						{
							MessageActions.processMessages(selectedMessages, new ConversationsCallback(this));
						}
						break;
					}
					case R.string.menu_send_now:
					{
						if (!TextValidator.isEmpty(selectedMessages))
						{
							dismissDialogs();
							
							// Checked in order: a restriction, then a missing USIM, then the
							// confirmation. OK goes to DeleteClickListener with the selection, and
							// cancel goes to RefreshClickListener2.
							if (OemConfig.isRestricted())
							{
								AppToast.showToast(R.string.new_message_warning_body, Toast.LENGTH_SHORT);
							}
							else if (!OemConfig.hasUsim())
							{
								AppToast.showToast(R.string.new_message_warning_body_no_usim, Toast.LENGTH_SHORT);
							}
							else
							{
								dismissDialogs();
								activeDialog = new BaseDialog(this, R.string.send_confirm_title, R.string.send_confirm_msg);
								activeDialog.listener = new DeleteClickListener(this, selectedMessages);
								activeDialog.setCancelListener(new RefreshClickListener2(this));
								activeDialog.setOkText(R.string.yes);
								activeDialog.setCancelText(R.string.no);
								activeDialog.show();
							}
						}
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void setContentView(int layoutResId)
	{
		super.setContentView(layoutResId);
		// Resolved after every setContentView, so a layout without the footer view leaves it null
		// and footer updates are skipped.
		footerLayout = (LinearLayout) this.findViewById(R.id.footer_option_view);
	}
	
	@Override
	public void onBackPressed()
	{
		if (editMode)
		{
			// Back leaves edit mode instead of closing the screen.
			exitEditMode();
		}
		else
		{
			super.onBackPressed();
		}
	}
	
	private void dismissDialogs()
	{
		// Both dialogs are dismissed and dropped, so each new dialog replaces any open one.
		if (activeDialog != null)
		{
			activeDialog.dismiss();
			activeDialog = null;
		}
		
		if (categoryDialog != null)
		{
			categoryDialog.dismiss();
			categoryDialog = null;
		}
	}
	
	private void showCategoryPicker()
	{
		ArrayList categoryModels = CategoryDao.getUnlocked();
		ArrayList categoryMemberships = new ArrayList();
		ArrayList categoryNames = new ArrayList();
		
		//If there is space for new category
		if (categoryModels.size() < 10)
		{
			//Add "New category" entry at the top of the list
			categoryMemberships.add(0);
			// With fewer than 10 unlocked categories, a "new category" entry with count 0 goes
			// first and shifts every category one place: 4 categories give 5 entries, the first
			// real one at index 1. With 10 or more, positions match categoryModels.
			categoryNames.add(getString(R.string.category_select_popup_add_new_category));
		}
		
		//Add categories to list
		for (CategoryItem c : (ArrayList<CategoryItem>) categoryModels)
		{
			// One DAO query per category to get its member count.
			categoryMemberships.add(AddressInfoDao.getAddressesByCategory(c.categoryId).size());	
			categoryNames.add(c.getName());
		}
		
		categoryDialog = new CategorySelectPopup(this);
		// ItemClickListener gets the membership list with the leading 0 placeholder whenever the
		// new-category entry is present.
		categoryDialog.setCategories(categoryMemberships, categoryNames, new ItemClickListener(this, categoryModels, categoryMemberships));
		categoryDialog.show();
	}
	
	/**
	 * Adds the given contacts to the category and returns how many were new.
	 */
	static int addContactsToCategory(TCoreConversationsActivity conv, CategoryItem category, ArrayList contacts)
	{
		// Maps each cached contact's address to the contact, so stored category addresses become
		// contact objects; a later contact with the same address replaces an earlier one.
		HashMap contactsByAddress = new HashMap();
		ArrayList allContacts = ContactsCache.getInstance().getContactList();
		ArrayList members = new ArrayList();
		ArrayList memberAddresses = new ArrayList();
		HashMap existingMembers = new HashMap();
		
		for (ContactsDataModel contact : (ArrayList<ContactsDataModel>) allContacts)
		{
			contactsByAddress.put(contact.getAddress(), contact);
		}
		
		//Collect the current members of the category
		ArrayList categoryAddresses = AddressInfoDao.getAddressesByCategory(category.categoryId);
		if (!TextValidator.isEmpty(categoryAddresses))
		{
			for (String address : (ArrayList<String>) categoryAddresses)
			{
				if (address != null)
				{
					ContactsDataModel contact = (ContactsDataModel) contactsByAddress.get(address);
					if (contact != null)
					{
						members.add(contact);
						existingMembers.put(contact, 0);
						continue;
					}
					// An address not in the cache gets a new model with a resolved sender name, so
					// it still stays a member.
					ContactsDataModel newContact = new ContactsDataModel(address, ContactNameResolver.resolveSenderName(address));
					members.add(newContact);
					existingMembers.put(newContact, 0);
				}
			}
		}
		
		int duplicateCount = 0;
		int addedCount = 0;
		for (ContactsDataModel contact : (ArrayList<ContactsDataModel>) contacts)
		{
			// Membership is tested with ContactsDataModel's equals and hashCode through the
			// HashMap, not with the address string.
			if (existingMembers.containsKey(contact))
			{
				duplicateCount++;
				continue;
			}
			members.add(contact);
			addedCount++;
		}
		
		if (duplicateCount > 0)
		{
			// The toast for contacts that are already members is shown even when new ones are also
			// added.
			AppToast.showToast(String.format(conv.getString(R.string.category_settings_already_added_contact_toast_text), Integer.valueOf(duplicateCount)), Toast.LENGTH_SHORT);
		}
		
		for (ContactsDataModel contact : (ArrayList<ContactsDataModel>) members)
		{
			memberAddresses.add(contact.getAddress());
		}
		
		// Nothing is written when no contact was new.
		if (addedCount > 0)
		{
			//At most 1000 members are stored
			ArrayList limitedAddresses = memberAddresses.size() > 1000 ? new ArrayList(memberAddresses.subList(0, 1000)) : memberAddresses;
			MessageCacheManager.updateCategory(category.categoryId, category.getName(), limitedAddresses);
		}
		return addedCount;
	}
	
	static void showAddContactToCategoryResult(TCoreConversationsActivity conv, int duplicateCount, int invalidCount, boolean limitReached)
	{
		// Only one toast is shown, checked in order: limit, duplicates, invalid. A count of one
		// uses the singular text, and higher counts use the count format.
		if (limitReached)
		{
			AppToast.showToast(R.string.new_message_over_recipient, Toast.LENGTH_SHORT);
		}
		else if (duplicateCount > 0)
		{
			if (duplicateCount == 1)
			{
				AppToast.showToast(R.string.toast_msg_duplicated_address, Toast.LENGTH_LONG);
			}
			else
			{
				AppToast.showToast(String.format(conv.getString(R.string.toast_msg_duplicated_address_with_count), duplicateCount), Toast.LENGTH_LONG);
			}
		}
		else if (invalidCount > 0)
		{
			if (invalidCount == 1)
			{
				AppToast.showToast(R.string.toast_msg_invalid_address, Toast.LENGTH_LONG);
			}
			else
			{
				AppToast.showToast(String.format(conv.getString(R.string.toast_msg_invalid_address_with_count), invalidCount), Toast.LENGTH_LONG);
			}
		}
	}
}
