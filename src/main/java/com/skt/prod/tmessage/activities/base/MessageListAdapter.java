/*
 * Array adapter that keeps the edit-mode selection of conversation items and sorts each selected
 * item into maps keyed by stable id (draft, muted, mutable, spam candidate, locked), plus
 * per-recipient counts. Every selection change goes through updateSelection, which fills or
 * empties all maps together, and clearSelection empties them all. Notifications to the list and to
 * the Refreshable listener are dropped while batchUpdating is set or when called off the main
 * thread. This lets SelectionBatchRunnable select in bulk and notify once. reselectMessages
 * reconciles the selection after the item list changes.
 */
package com.skt.prod.tmessage.activities.base;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.tmessage.business.InputValidator;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.model.Recipient;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.yorumplus.contacts.YorumContactMessageDataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageListAdapter extends ArrayAdapter
{
	public boolean editMode = false;
	/**
	 * Keyed by the item's stable id, boxed to Long; the other maps use the same key, so two items
	 * with equal stable ids count as one selection.
	 */
	public final ConcurrentHashMap  selectedMessages = new ConcurrentHashMap();
	/**
	 * Holds selected non-draft items that are muted; onRefresh compares its size with
	 * lockedMessages to pick the alarm on/off label.
	 */
	private final ConcurrentHashMap unreadMessages = new ConcurrentHashMap();
	/**
	 * Holds selected items that can be muted (isFilterable), whether or not they are muted now.
	 */
	private final ConcurrentHashMap lockedMessages = new ConcurrentHashMap();
	private final ConcurrentHashMap spamMessages = new ConcurrentHashMap();
	/**
	 * Holds selected Recipient items with a negative thread id; such items never enter
	 * unreadMessages.
	 */
	private final ConcurrentHashMap draftMessages = new ConcurrentHashMap();
	/**
	 * Holds selected items whose lockedCount is above zero.
	 */
	final ConcurrentHashMap countedMessages = new ConcurrentHashMap();
	/**
	 * For each non-Yorum recipient, how many selected items list it; its keys feed getContactKeys.
	 */
	private final ConcurrentHashMap contactCounts = new ConcurrentHashMap();
	final ConcurrentHashMap yorumContacts = new ConcurrentHashMap();
	/**
	 * For each recipient, how many times it appeared again after its first counted occurrence.
	 */
	final ConcurrentHashMap duplicateContacts = new ConcurrentHashMap();
	public final ArrayList items;
	public final LayoutInflater inflater;
	
	//Suppresses notifications while a batch selection is running
	public boolean batchUpdating = false;
	/**
	 * SelectionBatchRunnable holds this lock for a whole batch.
	 */
	final Object batchLock = new Object();
	//Notified when the selection changes
	public Refreshable listener = null;
	
	public int checkedPosition = -1;
	
	/**
	 * The same list is passed to ArrayAdapter and kept in items, so changes to it are seen through
	 * both.
	 */
	public MessageListAdapter(Context context, ArrayList objects)
	{
		super(context, 0, objects);
		this.items = objects;
		this.inflater = LayoutInflaterProvider.getLayoutInflater(context);
	}
	
	@Override
	public int getCount()
	{
		return items == null ? 0 : items.size();
	}
	
	/**
	 * Changing mode always drops the selection, so edit mode is entered and left with nothing
	 * selected.
	 */
	public final void setEditMode(boolean value)
	{
		editMode = value;
		clearSelection();
		notifyDataSetChanged();
	}

	/**
	 * Copies the map's values into a new list, so callers get a snapshot; order follows the map,
	 * not the item list.
	 */
	public final ArrayList getSelectedMessages()
	{
		ArrayList list = new ArrayList();
		list.addAll(selectedMessages.values());
		return list;
	}

	public final ArrayList getUnreadMessages()
	{
		ArrayList list = new ArrayList();
		list.addAll(unreadMessages.values());
		return list;
	}

	public final ArrayList getLockedMessages()
	{
		ArrayList list = new ArrayList();
		list.addAll(lockedMessages.values());
		return list;
	}
	
	public final ArrayList getSpamMessages()
	{
		ArrayList list = new ArrayList();
		list.addAll(spamMessages.values());
		return list;
	}
	
	//changes selection according to new items
	public final void reselectMessages()
	{
		// During a batch the call is skipped, so the selection stays as the batch left it.
		if (!batchUpdating)
		{
			//Hash set to support fast contains() call
			HashSet newIds = new HashSet();
			ArrayList previouslySelected = new ArrayList();
			
			//collect selection list
			for (ConversationItem m : (ArrayList<ConversationItem>) items)
			{
				if (isSelected(m))
				{
					previouslySelected.add(m);
				}
				newIds.add(m.getStableId());
			}
			
			//Cancel selection
			clearSelection();
			
			//Reselect previously selected messages
			for (ConversationItem m : (ArrayList<ConversationItem>) previouslySelected)
			{
				// updateSelection ignores items that are no longer in the list, so their
				// selections are dropped here and the counts are rebuilt from the current objects.
				updateSelection(m, true);
			}
			
			//check for selections whose id is no longer among the items
			try
			{
				for (ConversationItem m : (Collection<ConversationItem>) selectedMessages.values())
				{
					if (!newIds.contains(m.getStableId()))
					{
						updateSelection(m, false);
					}
				}
			}
			catch (Exception e)
			{
				//Let it go
			}
			
			notifySelectionChanged();
		}
	}
	
	//synchronized to prevent multiple parallel selections
	public synchronized final void selectMessages(ArrayList messages)
	{
		// When TextValidator reports the list empty, the current selection is kept rather than
		// cleared.
		if (!TextValidator.isEmpty(messages))
		{
			// Replaces the selection instead of adding to it: earlier selections missing from
			// messages are dropped.
			clearSelection();
			
			for (ConversationItem message : (ArrayList<ConversationItem>) messages)
			{
				updateSelection(message, true);
			}
			// One selection notification after the loop instead of one per item.
			notifySelectionChanged();
		}
	}
	
	public final void clearSelection()
	{
		// Every map must be cleared here; a map left out would keep stale entries and counts into
		// the next selection.
		selectedMessages.clear();
		draftMessages.clear();
		unreadMessages.clear();
		lockedMessages.clear();
		spamMessages.clear();
		countedMessages.clear();
		contactCounts.clear();
		yorumContacts.clear();
		duplicateContacts.clear();
		notifyDataSetChanged();
		notifySelectionChanged();
	}
	
	public final void setMessageSelected(ConversationItem message, boolean selected)
	{
		// Items that are not in the list are ignored, and nothing is notified for them.
		if (message != null && items.contains(message))
		{
			updateSelection(message, selected);
			notifyDataSetChanged();
			notifySelectionChanged();
		}
	}
	
	public final boolean isSelected(ConversationItem message)
	{
		return (message != null && selectedMessages.containsKey(message.getStableId()));
	}

	private void updateSelection(ConversationItem message, boolean selected)
	{
		// Selecting an id that is already selected, or deselecting one that is not, changes
		// nothing, so counts are never applied twice.
		if (message != null && items.contains(message))
		{
			long id = message.getStableId();
			
			if (selected)
			{
				if (!selectedMessages.containsKey(id))
				{
					// Only the first selection of an id reaches the updates below, which keeps
					// every map in step with selectedMessages.
					selectedMessages.put(id, message);
					
					//count selections
					if (message instanceof Recipient
							&& message.getThreadId() < 0L)
					{
						// A draft is never also put in unreadMessages, because the muted check is
						// the else branch.
						draftMessages.put(id, message);
					}
					else if (message.isMuted())
					{
						// muted: what the alarm option turns back on
						unreadMessages.put(id, message);
					}
					
					if (message.lockedCount > 0)
					{
						countedMessages.put(id, message);
					}
					
					// The raw address is used only by the spam-candidate checks below.
					String contact = message.address;
					if (message.isFilterable())
					{
						// can be muted: what the alarm option turns off
						lockedMessages.put(id, message);
					}
					
					//add to spam candidates
					if (message.sourceType == 0
							&& !TextValidator.isEmpty(contact)
							&& InputValidator.isValidInput(contact)
							&& !NumberValidator.isBlocked(contact) //unregistered user
							&& !AppUtils.isOwnPhoneNumber(contact) //not own phone number
							&& NumberValidator.isValid(contact)) //phone number
					{
						// All six checks must pass; an item with any sourceType other than 0 never
						// becomes a spam candidate.
						spamMessages.put(id, message);
					}
					
					//duplicate detection
					ArrayList contacts = message.getRecipientList();
					if (!TextValidator.isEmpty(contacts))
					{
						for (ContactsDataModel recipient : (ArrayList<ContactsDataModel>) contacts)
						{
							//hold yorum contacts without any duplication check
							if (recipient instanceof YorumContactMessageDataModel)
							{
								incrementContactCount(yorumContacts, recipient);
							}
							else
							{
								//default behavior
								if (contactCounts.containsKey(recipient))
								{
									//this is a duplication
									incrementContactCount(contactCounts, recipient);
									// Selecting two items that both list contact A gives
									// contactCounts {A:2} and duplicateContacts {A:1}; deselecting
									// one leaves contactCounts {A:1} and removes A from
									// duplicateContacts.
									incrementContactCount(duplicateContacts, recipient);
								}
								else
								{
									incrementContactCount(contactCounts, recipient);
								}
							}
						}
					}
				}
			}
			else if (selectedMessages.containsKey(id))
			{
				// Removal mirrors the add path; an id missing from some map is ignored by remove.
				selectedMessages.remove(id);
				unreadMessages.remove(id);
				lockedMessages.remove(id);
				spamMessages.remove(id);
				countedMessages.remove(id);
				draftMessages.remove(id);
				
				//decrement contact count
				ArrayList contacts = message.getRecipientList();
				if (!TextValidator.isEmpty(contacts))
				{
					// Each recipient is decremented in all three maps; a map that never counted it
					// skips it, because decrementContactCounts checks containsKey first.
					decrementContactCounts(contactCounts, contacts);
					decrementContactCounts(yorumContacts, contacts);
					decrementContactCounts(duplicateContacts, contacts);
				}
			}
		}
	}
	
	/**
	 * A missing key starts at 0, so the first call stores 1; a null map or contact is ignored.
	 */
	private static void incrementContactCount(Map map, ContactsDataModel contact)
	{
		if (map != null && contact != null)
		{
			int count = 0;
			if (map.containsKey(contact))
			{
				count = (Integer) map.get(contact);
			}
			map.put(contact, ++count);
		}
	}
	
	/**
	 * A count that reaches 0 removes the key, so a present key always means at least one selected
	 * item still lists that contact.
	 */
	private static void decrementContactCounts(Map map, ArrayList contacts)
	{
		if (map != null && !TextValidator.isEmpty(contacts))
		{
			for (ContactsDataModel contact : (ArrayList<ContactsDataModel>) contacts)
			{
				if (map != null && contact != null)
				{
					if (map.containsKey(contact))
					{
						int count = (Integer) map.get(contact);
						if (--count == 0)
						{
							map.remove(contact);
						}
						else
						{
							map.put(contact, count);
						}
					}
				}
			}
		}
	}
	
	//List of contacts for which category can be set
	public final ArrayList getContactKeys()
	{
		// Returns a copy of the keys; Yorum recipients are counted in yorumContacts and so are not
		// included.
		return new ArrayList(contactCounts.keySet());
	}

	//it can be accessed from anywhere.
	//but can notify only in main thread
	final void notifySelectionChanged()
	{
		// Calls from other threads are dropped, not re-posted; the listener hears of such changes
		// only at a later main-thread notification.
		if (!batchUpdating && Looper.getMainLooper() == Looper.myLooper() && listener != null)
		{
			listener.refresh();
		}
	}
	
	//it can be accessed from anywhere.
	//but can notify only in main thread
	@Override
	public void notifyDataSetChanged()
	{
		// Same gating as notifySelectionChanged; a suppressed call is not queued.
		if (!batchUpdating && Looper.getMainLooper() == Looper.myLooper())
		{
			super.notifyDataSetChanged();
		}
	}
}
