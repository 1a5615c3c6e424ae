package com.skt.prod.tmessage.cache;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.StopWatch;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.mms.contact.ContactStore;
import com.skt.prod.oma.mms.contact.ContactEntry;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.oma.oem.util.NumberValidator;
import com.skt.prod.oma.oem.util.OemHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.contacts.MessageContactsDataModel;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.dao.CanonicalAddressDao;
import com.skt.prod.tmessage.database.dao.PhoneNumberHistoryDao;
import com.skt.prod.tmessage.database.model.CanonicalAddressDataModel;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Cache for conversation lookups and queries
 */
public final class ConversationCache {
	
	/**
	 * Runs on its own thread, started by the constructor.
	 */
	private final Runnable workerTask;
	
	/**
	 * Queued once when the cache is created.
	 */
	private final Runnable observerTask;

	/**
	 * Queued by {@link #scheduleRefresh()} after {@link #canonicalRefreshTask}.
	 */
	final Runnable contactRefreshTask;
	
	/**
	 * Queued by {@link #scheduleRefresh()}.
	 */
	final Runnable canonicalRefreshTask;
	
	final ConcurrentHashMap conversationsByAddress = new ConcurrentHashMap();
	/**
	 * This map holds one model per canonical address, and a later put replaces an earlier one.
	 * conversationListsByCanonical keeps every model that shares the key.
	 */
	final ConcurrentHashMap conversationsByCanonical = new ConcurrentHashMap();
	public final ConcurrentHashMap conversationsById = new ConcurrentHashMap();
	final ConcurrentHashMap flaggedConversations = new ConcurrentHashMap();	
	final ConcurrentHashMap conversationListsByCanonical = new ConcurrentHashMap();
	/**
	 * Holds the last provider snapshot of id to address, which refreshCanonicalAddresses diffs
	 * against.
	 */
	final ConcurrentHashMap addressesById = new ConcurrentHashMap();
	
	private static String EMPTY = "";
	
	/**
	 * Queue that runs the refresh tasks.
	 *	@see #canonicalRefreshTask
	 *	@see #contactRefreshTask
	 */
	final TaskQueue observer;
	public boolean needsRefresh = true;	
    
	/**
     * Recipient ids by thread id.
     */
    final ConcurrentHashMap recipientIdsById = new ConcurrentHashMap();

    /**
     * Lookup of 1 or more recipients to threadId
     */
    final ConcurrentHashMap threadIdsByRecipients = new ConcurrentHashMap();

    /**
     * Canonical addresses of group conversations for iteration
     */
    final CopyOnWriteArrayList multiRecipientKeys = new CopyOnWriteArrayList();
    
    /**
     * Hash of the last thread table loaded by refreshRecipientIds.
     */
    int recipientHash;
    
    ConversationCache() {
        ContactsCache.getInstance();
        observer = new TaskQueue();
        canonicalRefreshTask = new FullRefreshTask(this);
        observerTask = new RefreshTask(this);
        contactRefreshTask = new LoadTask(this);
        workerTask = new CleanupTask(this);
        final Thread t = new Thread(workerTask);
        // The worker thread starts before the observer task is queued.
        t.start(); // Start the background thread
        observer.enqueue(observerTask); // Queue the observer task
        
        // Register for canonical address and contact updates
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("OBSERVER_CANONICAL_CHANGE");
        intentFilter.addAction("CONTACT_UPDATE");
        final ChangeReceiver receiver = new ChangeReceiver(this);
        final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(TApplication.getInstance());
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }
    
    /**
     * Returns singleton instance of this class
     * @return {@see ConversationCache} singleton instance
     */
    public static ConversationCache getInstance() {
        return CacheHolder.instance;
    }
    
    public final void invalidate() {
    	this.needsRefresh = true;
    	scheduleRefresh(); 
    }
    
	/**
	 * Checks both the stored and the phone number-formatted version of an
	 * address in an attempt to find the recipient.  
	 * 
	 * @param address to find conversation for
	 * @param force if true, only the raw address is matched
	 * @return {@see CanonicalAddress} entity (if found)
	 */
	public final CanonicalAddressDataModel findConversation(final String address, final boolean force) {
		CanonicalAddressDataModel result = null; 
		
		if (TextValidator.isEmpty(address)) {
			return null;
		}
		// Try the raw address
		result = (CanonicalAddressDataModel) conversationsByAddress.get(address);
		// If that fails, try the canonical address
		if (result == null && !force) {
			final String canonical = PhoneNumberFormatter.formatPhoneNumber(address);
			result = (CanonicalAddressDataModel) conversationsByCanonical.get(canonical);
		}
		return result;			
	} 

	public final ArrayList getConversationsByCanonical(final String address) {
		ArrayList result = null;
		if (address == null) { return null; }
		
		final String canonical = PhoneNumberFormatter.formatPhoneNumber(address);
		// Returns a copy, empty but never null for non-null input, so callers cannot alter the
		// cached list.
		result = new ArrayList();
		if (conversationListsByCanonical.containsKey(canonical)) {
			ArrayList conversations = (ArrayList) conversationListsByCanonical.get(canonical);
			if (!TextValidator.isEmpty(conversations)) {
				result.addAll(conversations);
			}
		}
		return result;
	}

	public final void scheduleRefresh() {
		// The canonical task is queued first and the contact task second.
		observer.enqueue(canonicalRefreshTask);
		observer.enqueue(contactRefreshTask);
	}
	
	/**
	 * Reloads the cache from the stored canonical addresses.
	 */
	public final void reload() {
		conversationsById.clear();
		conversationsByAddress.clear();
		conversationsByCanonical.clear();
		flaggedConversations.clear();
		conversationListsByCanonical.clear();
		
		// This lock is shared with getVisibleIds and with the flagged swap in
		// refreshCanonicalAddresses. The clears above run outside it.
		synchronized (flaggedConversations) {			
			final ArrayList<CanonicalAddressDataModel> conversations =
					CanonicalAddressDao.getAll();
			
			for (final CanonicalAddressDataModel model : conversations) {
				conversationsByAddress.put(model.getDisplayAddress(), model);
				conversationsByCanonical.put(model.normalizedAddress, model);
				conversationsById.put(model.recipientId, model);
				addressesById.put(model.recipientId, model.getDisplayAddress());
				if(model.isSpam()) {
					flaggedConversations.put(model.recipientId, model);
				}
	
				ArrayList list = (ArrayList) conversationListsByCanonical.get(model.normalizedAddress);
				if(list == null) {
					list = new ArrayList();
				}
				list.add(model);
				conversationListsByCanonical.put(model.normalizedAddress, list);
			}
		}
	}
	
	private static void updateConversationInfo(final CanonicalAddressDataModel model) {
		// Flag blocked conversations
		final String address = model.normalizedAddress;
		// Spam is only ever set here, never cleared. companyId and contactId keep their old values
		// when no new value is found.
		if(BlockListManager.getInstance().isBlocked(address, true )) {
				model.spam = 1;
		} 
		
		if(SpamCache.getInstance().contains(address)) {
			model.companyId = SpamCache.getInstance().getInfo(address, false).companyId;
		} 
		
		// Quick contact info lookup
		final long contactId = ContactsCache.getInstance().getContactId(address);
		if (contactId > 0) {
			model.contactId = contactId;			
		}
	}
	
	public final void setFlaggedForAddress(final String input, final boolean flagged) {
		if (!TextValidator.isBlank(input)) {
			final String formattedAddress = PhoneNumberFormatter.formatPhoneNumber(input);
			final ArrayList models = (ArrayList) conversationListsByCanonical.get(formattedAddress);
			if (!TextValidator.isEmpty(models)) {
				for (final CanonicalAddressDataModel model : (ArrayList<CanonicalAddressDataModel>) models) {
					// Only models whose flag differs are changed. Each one is stored on its own.
					if (model.isSpam() != flagged) {
						if(flagged) {
							flaggedConversations.put(model.recipientId, model);
						} else {
							flaggedConversations.remove(model.recipientId);
						}
						model.spam = flagged ? 1 : 0;
						CanonicalAddressDao.update(model);
					}
				}
			}
		}
	}
	
	public final ArrayList getFlaggedIds() {
		final ArrayList flaggedIds = new ArrayList();
		final ArrayList<CanonicalAddressDataModel> entries =
				new ArrayList<CanonicalAddressDataModel>(conversationsById.values());
		for (final CanonicalAddressDataModel entry : entries) {
			if (entry.hasContact()) {
				flaggedIds.add(entry.recipientId);
			}
		}	
		return flaggedIds;
	}
	
	public final ArrayList getUnreadIds() {
		final ArrayList unreadIds = new ArrayList();
		final ArrayList<CanonicalAddressDataModel> entries =
				new ArrayList<CanonicalAddressDataModel>(conversationsById.values());
		for (final CanonicalAddressDataModel entry : entries) {
			if (entry.hasCompany() && !entry.hasContact()) {
				unreadIds.add(entry.recipientId);
			}
		}
		return unreadIds;
	}
	
	public final ArrayList getActiveIds() {
		final ArrayList activeIds = new ArrayList();
		final ArrayList<CanonicalAddressDataModel> entries =
				new ArrayList<CanonicalAddressDataModel>(conversationsById.values());
		for (final CanonicalAddressDataModel entry : entries) {
			// The method collects entries that have no company, no contact, and isValid false.
			final boolean active =
					entry.companyId > 0 ||
					entry.contactId > 0 ||
					entry.isValid ;
			
			if (!active) {
				activeIds.add(entry.recipientId);
			}
		}
		return activeIds;		
	}
	
	/**
	 * Returns the ID of the first valid entry
	 * @return recipient ID, or -1 if there is none
	 */
	public final Long getFirstFlaggedId() {
		long flaggedId = -1;
		final ArrayList<CanonicalAddressDataModel> entries =
				new ArrayList<CanonicalAddressDataModel>(conversationsById.values());
		// The value order of ConcurrentHashMap is unspecified, so which valid entry comes first is
		// not fixed.
		for (CanonicalAddressDataModel entry : entries) {
			if (entry.isValid) {
				flaggedId = entry.recipientId;
				break;
			}
		}
		return flaggedId;
	}
	
	public final ArrayList getSyncableIds() {
		final ArrayList ids = new ArrayList();
		final ArrayList<CanonicalAddressDataModel> entries =
				new ArrayList<CanonicalAddressDataModel>(conversationsById.values());
		for (final CanonicalAddressDataModel entry : entries) {
			boolean syncable = 
					// Neither spam outside the message cache nor a company conversation
					(!(entry.isSpam() && !MessageCacheManager.getInstance().containsAddress(entry.normalizedAddress)) &&
					!entry.hasCompany()) ||
					// A known contact conversation
					entry.hasContact();
			// Exclude numbers rejected by the number validator
			if (syncable && !NumberValidator.isInvalidNumber(entry.getDisplayAddress())) {
				ids.add(entry.recipientId);
			}
		}
		return ids;
	}

	public final ArrayList getVisibleIds() {
		final ArrayList ids = new ArrayList();
		// Holding the lock keeps this scan from interleaving with reload or the flagged swap in a
		// refresh.
		synchronized (flaggedConversations) {			
			final ArrayList<CanonicalAddressDataModel> previous =
					new ArrayList<CanonicalAddressDataModel>(flaggedConversations.values());
			for (final CanonicalAddressDataModel entry :  previous) {
				// Only those not held by the message cache and without a contact
				if (!MessageCacheManager.getInstance().containsAddress(entry.normalizedAddress) && !entry.hasContact()) {
					ids.add(entry.recipientId);
				}
			}
		}
		return ids;
	}
	
	public final CanonicalAddressDataModel getConversation(final long id, final boolean loadCache) {
		// A model loaded here is built from the address alone. It goes only into
		// conversationsById, without updateConversationInfo and without the other indexes.
		CanonicalAddressDataModel result = (CanonicalAddressDataModel) conversationsById.get(id);
		if (result == null && loadCache) {
			final String query = "_id=" + id;
			final Cursor c = MmsQueryHelper.query(
					DatabaseUris.canonicalAddressesUri, 
					null, query, 
					null,
					null);
			if (c != null) {
				try{
					if(c.moveToFirst()) {
						final String address = c.getString(c.getColumnIndex("address"));
						
						result = new CanonicalAddressDataModel(id, address);
						conversationsById.put(id, result);
					}
				} finally {
					c.close();
				}
			}
		}
		return result;
	}
	
	public final String getThreadIdsForAddresses(final String recipientIds, final boolean loadCache) {
		String result = recipientIds;
		
		if (!TextValidator.isEmpty(result)) {
			if (result.contains(" ")) {
				final String[] multiAddresses = result.split(" ");
				final String[] resolvedAddresses = new String[multiAddresses.length];
				// Unresolved ids leave null slots in the array passed to join.
				for (int ni = 0; ni < multiAddresses.length; ni++) {
					final long rid = TextValidator.toLongOrZero(multiAddresses[ni]);
					CanonicalAddressDataModel entry = (CanonicalAddressDataModel) conversationsById.get(rid);
					if (entry == null && loadCache) {
						entry = getConversation(rid, true);
					}
					if (entry != null) {
						resolvedAddresses[ni] = entry.getDisplayAddress();
					}
				}
				result = StringUtil.join(resolvedAddresses, ",");
			}
			else {
				final long rid = TextValidator.toLongOrZero(result); 
				CanonicalAddressDataModel entry = 
						(CanonicalAddressDataModel) conversationsById.get(rid);
				if (entry == null && loadCache) {
					entry = getConversation(rid, true);
				}				
				if (entry != null) {
					result = entry.getDisplayAddress();
				}
				else {
					// A single id that cannot be resolved gives null. Input with no space is
					// otherwise returned as its address.
					result = null;
				}
			}
		}
		return result;
	}
	
	public static void deleteConversations(final ArrayList entries) {
		PhoneNumberHistoryDao.saveAll(entries);
	}
	
	/**
	 * @param address to look up
	 * @return the answer of the phone number history for the address
	 */
	public static boolean removeByAddress(final String address) {
		return PhoneNumberHistoryDao.isRecentlyUsed(address);
	}
	
	public final List getRecipientsFromIds(final String ids) {
		final List recipients = new ArrayList<TimestampedKey>();		
		if (!TextValidator.isEmpty(ids)) {
			final String[] addresses = ids.split(" ");
			String address = null;
			for (final String raw :  addresses) {
				// Stops at the first empty token. For example, "3  7" with two spaces yields only
				// the entry for 3. Non-numeric tokens and uncached ids are skipped.
				if (raw.isEmpty()) { 
	    			// Stop at the first empty value
					return recipients; 
				}
				long id = -1;
				try {
					id = Long.parseLong(raw);
				} catch (final NumberFormatException ne) {
					ne.printStackTrace();
					// Skip invalid values
					continue;
				}
				 
				final CanonicalAddressDataModel conversation = (CanonicalAddressDataModel) conversationsById.get(id);
				if (conversation != null) {
					address = conversation.getDisplayAddress();
					if (TextUtils.isEmpty(address)) {
						recipients.add(new TimestampedKey(id, address));
					} else {
						recipients.add(new TimestampedKey(id, address));
					}
				}
			}
		}
		return recipients;
	}
	
	public final long getIdByAddress(final String address) {
		final CanonicalAddressDataModel conversation = findConversation(address, false);
		return conversation != null ? 
				conversation.recipientId : -1;
	}
	
	public final ArrayList getIdsByAddress(final String address) {
		final ArrayList recipientIds = new ArrayList();
		final ArrayList conversations = getConversationsByCanonical(address);
		// Returns a list containing -1, never an empty list, when nothing matches.
		if (TextValidator.isEmpty(conversations)) {
			recipientIds.add(-1L);
		}
		else {
			final Iterator i = conversations.iterator();
			while (i.hasNext()) {
				final CanonicalAddressDataModel entry = (CanonicalAddressDataModel) i.next();
				recipientIds.add(entry.recipientId);
			}		
		}
		return recipientIds;
	}
	
	public static ArrayList getAllAddresses() {
		final ArrayList addresses = new ArrayList();
		final ArrayList<CanonicalAddressDataModel> list =
				CanonicalAddressDao.getAll();
		for (final CanonicalAddressDataModel entry: list) {			
			final String address = entry.getDisplayAddress();
			if (!TextValidator.isValidEmail(address) &&
				!TextValidator.isBlank(address) &&
				!PhoneNumberFormatter.isKnownNumber(address) &&
				!TextValidator.containsLetter(address)
				) {
				addresses.add(address);
			}
		}
		// Returns null, not an empty list, when no address qualifies.
		return addresses.size() > 0 ? addresses : null;
	}
	
	/**
	 * Update the provided recipientId's address in the database
	 * with the new address.
	 * @param recipientId to target
	 * @param newAddress new address
	 */
	public final void updateAddress(final long recipientId, final String newAddress) {
        final String recipientIds = getRecipientIds(recipientId, false);
        if (!TextValidator.isEmpty(recipientIds) && newAddress != null) {
			final long targetRecipientId = TextValidator.toLongOrZero(recipientIds);
			if (targetRecipientId > -1) {
				final CanonicalAddressDataModel entry = getConversation(targetRecipientId, false);
				if (entry != null && !newAddress.equalsIgnoreCase(entry.getDisplayAddress())) {
					final ContactEntry contact = 
							ContactsCache.getInstance().getMmsAddress(entry.getDisplayAddress(), false);
					if (contact != null) {
						contact.setNumber(newAddress);
					}
				}
				writeAddress(targetRecipientId, newAddress);
			}
		}
	}
	
	/**
	 * Writes a new Canonical Address to the Provider
	 * @param recipientId
	 * @param address
	 */
	public final void writeAddress(final long recipientId, final String address) {		
		if (TextValidator.isNotEmpty(address) && !MmsUris.isReservedAddress(address)) {
			final Uri canonicalUri = ContentUris.withAppendedId(DatabaseUris.canonicalAddressUri, recipientId);
	        final ContentValues values = new ContentValues();
	        values.put("address", address);			
			final int result = MmsQueryHelper.update(canonicalUri, values, null);
			// The cache follows the provider only when at least one row was updated.
			if (result > 0) {
				cacheConversation(recipientId, address);
			}			
		}
	}

	/**
	 * @param recipientId
	 * @param address
	 */
	private void cacheConversation(final long recipientId, final String address) {
		CanonicalAddressDataModel result = (CanonicalAddressDataModel) conversationsById.get(recipientId);
		// An unknown id is indexed everywhere and stored with replace. A known id is rekeyed and
		// updated only when its address differs, ignoring case. A null stored address is left
		// unchanged.
		if (result == null) {
			result = new CanonicalAddressDataModel(recipientId, address);
			updateConversationInfo(result);
			conversationsByAddress.put(result.getDisplayAddress(), result);
			conversationsByCanonical.put(result.normalizedAddress, result);
			conversationsById.put(result.recipientId, result);
			
			// Flagged
			if (result.isSpam()) {
				flaggedConversations.put(result.recipientId, result);
			}
			// List
			ArrayList list = (ArrayList) conversationListsByCanonical.get(result.normalizedAddress);
			if(list == null) {
				list = new ArrayList();
			}
			list.add(result);
			conversationListsByCanonical.put(result.normalizedAddress, list);
			
			addressesById.put(result.recipientId, result.getDisplayAddress());
			CanonicalAddressDao.replace(result);
		}
		else {
			final String previousAddress = result.getDisplayAddress();
			if (previousAddress != null && !previousAddress.equalsIgnoreCase(address)) {			

				rekeyConversation(address, result);
				CanonicalAddressDao.update(result);
			}
		}
	}

	/**
	 * Forces a reprocess of the provided conversation data model, 
	 * recalculates normalized address and other related properties
	 * @param address
	 * @param model
	 */
	private void rekeyConversation(final String address,
			CanonicalAddressDataModel model) {
		// Old keys are captured before the model is changed. Once setRawAddress runs, the old
		// index keys can no longer be derived from the model.
		final String previousAddress = model.getDisplayAddress();
		final String previousCanonical = model.normalizedAddress;
		final long recipientId = model.recipientId;
		
		// Remove from flagged (if needed)
		flaggedConversations.remove(recipientId);
		// Removal with the stored address
		conversationsByAddress.remove(previousAddress);
		// Removal with the old canonical
		conversationsByCanonical.remove(previousCanonical);
		
		// List by canonical 
		ArrayList list = (ArrayList) conversationListsByCanonical.get(previousCanonical);
		if (!TextValidator.isEmpty(list)) {
			// Reverse enumeration to dodge any get / set / size expectation
			for (int idx = list.size() - 1; idx >= 0; idx--) {
				final CanonicalAddressDataModel current = (CanonicalAddressDataModel) list.get(idx);
				if (current.recipientId == recipientId) {
					list.remove(current);
					break; // exit loop
				}
			}
			if (TextValidator.isEmpty(list)) { 
				conversationListsByCanonical.remove(previousCanonical);
			}
		}
		
		// Recalculate the canonical address
		String canonicalAddress = address;
		// An address containing "@" is kept as is. If phone formatting yields a blank, the raw
		// address is used as the canonical key.
		if (!canonicalAddress.contains("@")) {
			canonicalAddress = PhoneNumberFormatter.formatPhoneNumber(canonicalAddress);
		}
		
		if (TextValidator.isBlank(canonicalAddress)) {
			canonicalAddress = address;
		}
		// Update 
		model.setRawAddress(address);
		model.normalizedAddress = canonicalAddress;
		updateConversationInfo(model);
        
        // Replace / insert the values, index by both 
		conversationsByAddress.put(model.getDisplayAddress(), model);
        conversationsByCanonical.put(model.normalizedAddress, model);
		list = (ArrayList) conversationListsByCanonical.get(model.normalizedAddress);
		if(list == null) {
			list = new ArrayList();
		}
		list.add(model);  
		conversationListsByCanonical.put(model.normalizedAddress, list);
        
		// Filtering during refresh
		if (model.isSpam()) {
			flaggedConversations.put(model.recipientId, model);
		}
		// Recipient lookup
		addressesById.put(model.recipientId, model.getDisplayAddress());
	}
	
	public final boolean updateAll(final ArrayList entries) {
		boolean result = false;
		if (!TextValidator.isEmpty(entries)) {
			final int size = entries.size();
			for(int i = 0; i < size; i++) {
				final CanonicalAddressDataModel entry = (CanonicalAddressDataModel) entries.get(i);
				// Each model is rekeyed with its own current address. This recomputes its
				// canonical key, its info and all index entries before the batch is stored.
				rekeyConversation(entry.getDisplayAddress(), entry);
			}
			result = CanonicalAddressDao.updateAll(entries);
		}
		return result;
	}

    /**
     * Return the thread id representing a specific set of recipients; unknown
     * recipient sets may require a provider query.
     * @param ids space-separated recipient ids
     * @param singleCall if true, queries the provider when the cache has no match
     */
    public final long lookupThreadId(final String ids, final boolean singleCall) {
        long threadId = -1;
		if (!TextValidator.isBlank(ids)) {
	        // Create a normalized / index-safe (sorted) recipient key
	        final Set recipientIds = new HashSet();
        	final String[] components = ids.split(" ");
    		for(String component: components) {
    			try {
    				recipientIds.add(TextValidator.toLongOrZero(component));
    			} catch (Exception e){
    			}
    		}			
    		// Sorting makes the key independent of order, so "7 3" and "3 7" give the same key.
    		// The set also drops duplicates, so "3 3" gives the same key as "3". A token that is
    		// not a number becomes 0.
    		final String recipientIdsString = OemHelper.joinIds(OemHelper.toSortedIds(recipientIds));
    		// Resolve the thread id
        	synchronized (this.threadIdsByRecipients) {
        		if (this.threadIdsByRecipients.containsKey(recipientIdsString)) {
        			return (Long) threadIdsByRecipients.get(recipientIdsString);
        		}
        	}
    		// Query the provider directly (if needed / enabled)
    		if (singleCall) {
	    		String selection = "recipient_ids='"+ recipientIdsString +"'";
	            Cursor c = null;
		       
				try {
		            // Any exception from the provider query is swallowed and the result stays -1.
		            // If several rows match, the last row wins. A provider result is not added to
		            // the cache.
		            c = ProviderFactory.createProvider().queryMessages(568, selection, null, null, -1);
			    } catch (final Exception npe) {}
	            
	            if(c != null) {
	                try {
	                    while(c.moveToNext()) {
	                        threadId = c.getInt(c.getColumnIndex("_id"));
	                    }
	                } finally {
	                    c.close();
			        }
			    } 
    		}
		}
        return threadId;
    }
    
	/**
	 * Returns a threadId for provided addresses; 
	 * if not found and allowed, attempts to query the provider.
	 * Canonical address matching is not skipped.
	 * @param addresses to resolve
	 * @param addressSeparator delimiter
	 * @param initialQuery indicates whether or not it is okay to query the cp
	 */
	public final long getThreadIdFromAddresses(final String addresses, final String addressSeparator, final boolean initialQuery) {
		return resolveThreadId(addresses, addressSeparator, initialQuery, false);
	}
    
    /**
     * Resolves the thread id for a set of addresses, first from the cache and,
     * if allowed, from the canonical addresses provider.
     * 
     * @param addresses to resolve
     * @param addressSeparator optional separator
     * @param singleCall true if can make provider call, otherwise only the cache is used
     * @param forceLoad if true, only raw addresses are matched in the cache
     * @return thread id matching provided addresses
     */
    public final long resolveThreadId(final String addresses, String addressSeparator, boolean singleCall, final boolean forceLoad) {
		long result = -1;
		if (!TextValidator.isEmpty(addresses) || PhoneNumberFormatter.isUnknownSender(addresses) ) {
			
			if (addressSeparator == null) {
				addressSeparator = ";";
			}		
			// Join the recipient ids into a String
			final StringBuilder recipients = new StringBuilder();
			// split takes a regular expression, so a separator such as "|" or "." must be escaped
			// by the caller.
			final String[] components = addresses.split(addressSeparator);
			if (components.length != 0) {
				int resolved = 0;
				final int entries = components.length;
				for(int i = 0; i < entries; i++) {
					String component = components[i];				
					CanonicalAddressDataModel cached = null;
					// Try to find the recipient id
					cached = findConversation(component, forceLoad);
					String id = cached == null ? null : String.valueOf(cached.recipientId);
					if (id != null) {
						if (recipients.length() == 0) {
							recipients.append(id);
						} else {
		                	recipients.append(" ").append(id);
						}
						resolved++;
					}
					else if (!singleCall) {
						return -1;
					}
					else {
						// Fall back to the provider below
						break;
					}
				}
				// Lookup the thread id
		        String recipientIdsString = recipients.toString();	
				if (TextValidator.isBlank(recipientIdsString) || resolved != components.length) {
					if (!singleCall) {
						return -1;
					}
			        final StringBuilder queryBuffer = new StringBuilder();
			        queryBuffer.append("address IN (");
			        for (int i = 0; i < components.length; i++) {
			        	if (i > 0) {
			        		queryBuffer.append(",");
			        	}
			        	queryBuffer.append("?");
			        }
			        queryBuffer.append(")");
			        final Cursor cursor = MmsQueryHelper.query(DatabaseUris.canonicalAddressesUri,
			        		null, queryBuffer.toString(), components, null);
        			final ArrayList recipientIds = new ArrayList();
			        if (cursor != null) {
				        try {
				            if (cursor.moveToFirst()) {
				                do {
				                    recipientIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
				                } while (cursor.moveToNext());
				            }
				        } finally {
				        	cursor.close();
				        }
			        }
			        // Every address must resolve to a recipient id
		            if (TextValidator.isEmpty(recipientIds) || recipientIds.size() != components.length) {
		            	return -1;
		            }
		            recipientIdsString = TextUtils.join(" ", recipientIds);
				}				
				// Resolves the local thread id
				return lookupThreadId(recipientIdsString, singleCall);
			}			
        }			
        return result;
    }
    
	/**
	 * Matches one or more recipient ids using the cached thread
	 * identifiers
	 * @param addresses recipient ids to match
	 * @param strict if true, only returns exact matches, if false 
	 * 		  also includes group threads containing a recipient
	 * @return ArrayList with thread id long values
	 */
	public final ArrayList getThreadIdsFor(final ArrayList addresses, final boolean strict) {
		
		final ArrayList results = new ArrayList();
		// Single-recipient threads are keyed by the plain id string. In non-strict mode, a group
		// key listing the id, e.g. 5 in "5 9", adds that thread once for each time the id appears
		// in the key.
		for (final long id : (ArrayList<Long>) addresses) {
			final String key = Long.toString(id);
			synchronized (this.threadIdsByRecipients) {
				if (threadIdsByRecipients.containsKey(key)) {
					results.add(threadIdsByRecipients.get(key));
				}				
				if (!strict) {
					// Check group thread keys for a match
					final Iterator i = multiRecipientKeys.iterator();
					while (i.hasNext()) {
						final String previous = (String) i.next();
						final String[] recipients = previous.split(" ");
						for (final String current :  recipients) {
							final long currentRecipientValue = 
									TextValidator.toLongOrZero(current); 
							if (currentRecipientValue == id && 
								threadIdsByRecipients.containsKey(previous)
								) {
								results.add(threadIdsByRecipients.get(previous));
							}
						}
					}
				}
			}
		}
		return results;
	}
	
	/**
	 * Returns the cached thread ids whose recipients are all
	 * contained in the provided recipient ids
	 * @param addresses recipient ids to match
	 * @return ArrayList with thread id long values, or null for no input
	 */
	public final ArrayList getThreadIdsForAll(final ArrayList addresses) {

		ArrayList result = null;
		// Returns null for null or empty input, not an empty list.
		if (addresses != null && addresses.size() > 0) {
			result = new ArrayList();
			for (final long id : (ArrayList<Long>) addresses) {
				final String key = Long.toString(id);
				if (threadIdsByRecipients.containsKey(key)) {
					result.add(threadIdsByRecipients.get(key));
				}
			}

			for (final String key : (CopyOnWriteArrayList<String>) multiRecipientKeys) {
				try {
					final String[] recipients = key.split(" ");
					// Number of iterations / counter for matches
					int matchCount = 0;
					boolean fullMatch = true;

					for (final String current : recipients) {
						final long currentRecipientValue = TextValidator
								.toLongOrZero(current);
						// A group key is included only if all its ids are in the list. With 5, 9
						// and 11 given, "5 9" matches but "5 12" does not. Unparsable tokens count
						// as 0.
						if (!addresses.contains(currentRecipientValue)) {
							fullMatch = false;
						}
						matchCount++;
					}
					// Add thread ids that match all
					if (fullMatch && matchCount > 0
							&& threadIdsByRecipients.containsKey(key)) {
						result.add(threadIdsByRecipients.get(key));
					}
				} catch (final Exception e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns a list of group thread ids containing the provided
	 * recipient id value 
	 * @param recipientId to match
	 * @return ArrayList of matching thread ids
	 */
	public final ArrayList getThreadIdsContaining(final long recipientId) {
		final ArrayList result = new ArrayList();
		for (final String key : (CopyOnWriteArrayList<String>) multiRecipientKeys) {
			try {
				final String[] recipients = key.split(" ");
				// Number of iterations / counter for matches
				int matchCount = 0; 
				boolean fullMatch = false;
				for (final String current : recipients) {
					final long currentRecipientValue = 
							TextValidator.toLongOrZero(current);
					// Unparsable tokens become 0, so they match a recipientId of 0.
					if (recipientId == currentRecipientValue) {
						fullMatch = true;
					}
					matchCount++;
				}
				// Add thread ids containing the recipient
				if (fullMatch && matchCount > 0 &&
						threadIdsByRecipients.containsKey(key)) {
					result.add(threadIdsByRecipients.get(key));
				}	
			}
			catch (Exception e) {}
		}
		return result;
	}

	/**
	 * Resolves the addresses of a thread from the cache only.
	 * @param recipientId thread id to resolve
	 * @return addresses for the provided thread id
	 */
	public final String getAddress(final long recipientId) {
		return resolveAddress(recipientId, false);
	}			
	
	/**
	 * Resolves the addresses of a thread.
	 * @param recipientId thread id to resolve
	 * @param load (query provider) if cache call fails
	 * @return addresses for the provided thread id
	 */
	public final String resolveAddress(final long recipientId, final boolean load) {
		String result = null;
		// Resolve the recipient ids of the thread
        final String recipientIds = getRecipientIds(recipientId, load);			
		if (!TextValidator.isBlank(recipientIds)) {			
			result = getThreadIdsForAddresses(recipientIds, load);
		}			
		return result;
	}	
	
	/**
	 * Returns the recipient ids of a thread; when loading, this may
	 * result in blocking provider queries.
	 * @param recipientId thread id to resolve
	 * @param load (query provider) if cache call fails
	 * @return recipient ids for the provided thread id
	 */
	public final String getRecipientIds(final long recipientId, final boolean load) {
		// The argument is a thread id; recipientIdsById is keyed by thread id.
		String recipientIds = (String) recipientIdsById.get(recipientId);
		if (load && TextValidator.isEmpty(recipientIds)) {
			// Lookup internal first
            Cursor cursor = null;
			try {
				cursor = ProviderFactory.createProvider().queryById(recipientId);			
            } catch (final SecurityException se) {}

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        recipientIds = cursor.getString(cursor.getColumnIndex("recipient_ids"));
                    }
                } finally {
                    cursor.close();
                }
            }    
            // Cache the recipient ids 
            if (TextValidator.isNotEmpty(recipientIds)) {
				// The thread is registered in all three thread maps. Keys containing a space are
				// group threads, which the group scans iterate over.
				this.recipientIdsById.put(recipientId, recipientIds);
				// Save in the prepared lookup 
				this.threadIdsByRecipients.put(recipientIds, recipientId);
				if (recipientIds.contains(" ")) {
					multiRecipientKeys.add(recipientIds);
				}            
            }            
            // Refresh the Canonical address cache
            if (TextValidator.isNotEmpty(recipientIds)) {
            	
            	// Each id is bound to its own placeholder. Every returned row is cached.
            	String normalized =	recipientIds.contains(" ") ? 
            			recipientIds.replace(" ", ",") : recipientIds;
            			

            	ContentResolver resolver = TApplication.getInstance().getContentResolver();
            	String[] args = normalized.split(",");
            	final StringBuilder selection = new StringBuilder("_id IN (");
            	for (int i = 0; i < args.length; i++) {
            		selection.append(i > 0 ? ",?" : "?");
            	}
            	selection.append(") ");
            	cursor = null;
            	try {
            		cursor = MmsQueryHelper.query(
            			resolver,
            			DatabaseUris.canonicalAddressesUri,
            			null, 
            			selection.toString(),
            			args,
            			null);
            	} catch (final SecurityException se) {}
            	
	            if (cursor != null) {
	                try {
	                    while (cursor.moveToNext()) {
	                    	final long foundId = cursor.getLong(cursor.getColumnIndex("_id"));
	                    	final String foundAddress = cursor.getString(cursor.getColumnIndex("address")); 
	                    	cacheConversation(foundId, foundAddress);
	                    }
	                } finally {
	                    cursor.close();
	                }
	            }
            }
            // Retry the cache (after query)
            recipientIds =  (String) this.recipientIdsById.get(recipientId);
		}
		return recipientIds;
	}
	
	/**
	 * Re-reads the contact id of every cached conversation and stores
	 * the ones that changed.
	 */
	static void refreshContactIds(final ConversationCache cache) {
		boolean changed = false;
		final ArrayList<CanonicalAddressDataModel> entries =
				new ArrayList<CanonicalAddressDataModel>(cache.conversationsById.values());
		for (final CanonicalAddressDataModel entry : entries) {
			final long previousContactId = entry.contactId;
			long contactId = ContactsCache.getInstance().getContactId(entry.normalizedAddress);
			final ContactsDataModel contact = ContactsCache.getInstance().peekContact(entry.normalizedAddress);
			final MessageContactsDataModel messageContact;
			if (contact == null) {
				messageContact = new MessageContactsDataModel(entry.normalizedAddress);
			} else {
				messageContact = new MessageContactsDataModel(contact);
			}
			// Unless the contact type is 33, the message contact model's id replaces the id from
			// the cache lookup.
			if (messageContact.getContactKind() != 33) {
				contactId = messageContact.getContactId();
			}
			final boolean spam = entry.isSpam();
			if (previousContactId != contactId) {
				// The flagged entry is removed before the model is updated and put back afterwards
				// if it is spam after the update.
				if (spam) {
					cache.flaggedConversations.remove(entry.recipientId);
				}
				entry.contactId = contactId;
				updateConversationInfo(entry);
				if (entry.isSpam()) {
					cache.flaggedConversations.put(entry.recipientId, entry);
				}
				CanonicalAddressDao.update(entry);
				changed = true;
			}
		}
		// Dependants are reloaded and notified once per pass, and only when at least one contact
		// id changed.
		if (changed) {
			ChangeNotifier.notifyConversationChanged();
			ChangeNotifier.notifyConversationChanged();
		}
	}
	
	/**
	 * Reloads the recipient ids of all threads; the caches are only
	 * replaced when the loaded content differs from the last load.
	 */
	static void refreshRecipientIds(final ConversationCache cache) {
		final StringBuilder builder = new StringBuilder();
		final ConcurrentHashMap recipientIdsById = new ConcurrentHashMap();
		final ConcurrentHashMap threadIdsByRecipients = new ConcurrentHashMap();
		final CopyOnWriteArrayList multiRecipientKeys = new CopyOnWriteArrayList();
		boolean changed;
		// The new maps are built locally and swapped in under the same lock that lookupThreadId
		// and getThreadIdsFor take, so those readers never see a half-cleared map.
		synchronized (cache.threadIdsByRecipients) {
			Cursor cursor = null;
			try {
				cursor = ProviderFactory.createProvider().queryMessages(568, null, null, null, -1);
			} catch (final SecurityException se) {}
			// A failed or refused query leaves all thread caches as they are.
			if (cursor == null) {
				return;
			}
			try {
				final int idColumnIndex = cursor.getColumnIndex("_id");
				final int recipientIdsColumnIndex = cursor.getColumnIndex("recipient_ids");
				while (cursor.moveToNext()) {
					final long threadId = cursor.getLong(idColumnIndex);
					final String recipientIds = cursor.getString(recipientIdsColumnIndex);
					// Thread id and recipient ids are appended with no separator. For example,
					// thread 12 with "3 4" and thread 5 with "6" give "123 456". The hash of this
					// string depends on row order.
					builder.append(threadId);
					builder.append(recipientIds);
					recipientIdsById.put(threadId, recipientIds);
					// Keys are the provider's recipient_ids strings as stored. lookupThreadId
					// finds one only when its sorted, joined key equals the string exactly.
					threadIdsByRecipients.put(recipientIds, threadId);
					if (recipientIds.contains(" ")) {
						multiRecipientKeys.add(recipientIds);
					}
				}
				final int hashCode = builder.toString().hashCode();
				// recipientHash starts at 0, so the first load whose string hash is not 0 always
				// counts as changed.
				if (cache.recipientHash != hashCode) {
					changed = true;
					cache.recipientHash = hashCode;
				} else {
					changed = false;
				}
				if (changed) {
					cache.recipientIdsById.clear();
					cache.recipientIdsById.putAll(recipientIdsById);
					cache.threadIdsByRecipients.clear();
					cache.threadIdsByRecipients.putAll(threadIdsByRecipients);
					cache.multiRecipientKeys.clear();
					cache.multiRecipientKeys.addAll(multiRecipientKeys);
					ChangeNotifier.notifyConversationChanged();
				}
			} finally {
				cursor.close();
			}
		}
		// The contact address cache is invalidated and the UI notified outside the lock, and only
		// when the content changed.
		if (changed) {
			ContactStore.reset();
			ChangeNotifier.notifyConversationChanged();
		}
	}
	
	/**
	 * Reloads the canonical addresses from the provider and rebuilds the
	 * conversation caches when they differ from the cached addresses.
	 */
	static void refreshCanonicalAddresses(final ConversationCache cache) {
		final Cursor cursor;
		try {
			cursor = MmsQueryHelper.query(DatabaseUris.canonicalAddressesUri, null, null, null, null);
		} catch (final Exception e) {
			return;
		}
		if (cursor == null) {
			return;
		}
		final ConcurrentHashMap addresses = new ConcurrentHashMap();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					final long recipientId = cursor.getLong(cursor.getColumnIndex("_id"));
					final String address = cursor.getString(cursor.getColumnIndex("address"));
					addresses.put(recipientId, address);
				}
			} finally {
				cursor.close();
			}
		}
		// Equal hashes are taken as no change and skip the rebuild. The hash of a map is the sum,
		// over its entries, of key hash XOR value hash, so it changes with any id or address but
		// does not depend on row order.
		final int hashCode = addresses.hashCode();
		if (cache.addressesById.hashCode() != hashCode) {
			final ConcurrentHashMap changedAddresses = new ConcurrentHashMap();
			final ConcurrentHashMap byId = new ConcurrentHashMap(cache.conversationsById);
			final ConcurrentHashMap byAddress = new ConcurrentHashMap();
			final ConcurrentHashMap byCanonical = new ConcurrentHashMap();
			final ConcurrentHashMap flagged = new ConcurrentHashMap();
			final ConcurrentHashMap listsByCanonical = new ConcurrentHashMap();
			new StopWatch((byte) 0);
			// Collect new and changed addresses; what stays in addressesById was removed
			for (final Object key : ((AbstractMap) addresses).keySet()) {
				final long recipientId = (Long) key;
				if (cache.addressesById.containsKey(recipientId)) {
					final String previous = (String) cache.addressesById.get(recipientId);
					final String current = (String) addresses.get(recipientId);
					if (!TextValidator.isEmpty(previous) && !TextValidator.isEmpty(current)) {
						if (!previous.equals(current)) {
							changedAddresses.put(recipientId, addresses.get(recipientId));
						}
					} else if (!TextValidator.isEmpty(previous) || !TextValidator.isEmpty(current)) {
						changedAddresses.put(recipientId, addresses.get(recipientId));
					}
				} else {
					changedAddresses.put(recipientId, addresses.get(recipientId));
				}
				// This removes each id still held by the provider from the live addressesById.
				// After the loop, that map holds only ids that have disappeared. The map is
				// restored from the snapshot at the end of this method.
				cache.addressesById.remove(recipientId);
			}
			// Ids left in addressesById are no longer in the provider, so their models are dropped
			// from the copy of conversationsById.
			for (final Object key : ((AbstractMap) cache.addressesById).keySet()) {
				byId.remove(key);
			}
			// New and changed ids get fresh models. updateConversationInfo re-derives their spam,
			// company and contact fields before they are indexed.
			for (final Object key : ((AbstractMap) changedAddresses).keySet()) {
				final long recipientId = (Long) key;
				final CanonicalAddressDataModel entry = new CanonicalAddressDataModel(recipientId,
						(String) addresses.get(recipientId));
				updateConversationInfo(entry);
				byId.put(entry.recipientId, entry);
			}
			// Every secondary index is rebuilt from byId for every id now in the provider. An
			// unchanged id whose model was missing from conversationsById has no entry here; it is
			// logged and left out of all indexes.
			for (final Object key : ((AbstractMap) addresses).keySet()) {
				final CanonicalAddressDataModel entry = (CanonicalAddressDataModel) byId.get(key);
				if (entry == null) {
					try {
						throw new Exception("Canonical Cache diff operation error canonical == null");
					} catch (final Exception e) {
						e.printStackTrace();
						continue;
					}
				}
				byAddress.put(entry.getDisplayAddress(), entry);
				byCanonical.put(entry.normalizedAddress, entry);
				if (entry.isSpam()) {
					flagged.put(entry.recipientId, entry);
				}
				ArrayList list = (ArrayList) listsByCanonical.get(entry.normalizedAddress);
				if (list == null) {
					list = new ArrayList();
				}
				list.add(entry);
				listsByCanonical.put(entry.normalizedAddress, list);
			}
			// An empty byId means the provider has no addresses at all. In that case every index
			// and the stored table are wiped instead of being replaced.
			if (byId.size() > 0) {
				cache.conversationsById.clear();
				cache.conversationsById.putAll(byId);
				cache.conversationsByAddress.clear();
				cache.conversationsByAddress.putAll(byAddress);
				cache.conversationsByCanonical.clear();
				cache.conversationsByCanonical.putAll(byCanonical);
				cache.conversationListsByCanonical.clear();
				cache.conversationListsByCanonical.putAll(listsByCanonical);
				synchronized (cache.flaggedConversations) {
					cache.flaggedConversations.clear();
					cache.flaggedConversations.putAll(flagged);
				}
				final ArrayList staleIds = new ArrayList();
				final ArrayList changedEntries = new ArrayList();
				// Removed ids and changed ids both go into staleIds. Changed ids are also passed
				// as models, so the DAO receives each changed id in both lists.
				staleIds.addAll(((AbstractMap) cache.addressesById).keySet());
				for (final Object key : ((AbstractMap) changedAddresses).keySet()) {
					final long recipientId = (Long) key;
					staleIds.add(Long.valueOf(recipientId));
					changedEntries.add(cache.conversationsById.get(Long.valueOf(recipientId)));
				}
				CanonicalAddressDao.replaceSome(changedEntries, staleIds);
			} else {
				cache.conversationsByAddress.clear();
				cache.conversationsByCanonical.clear();
				cache.conversationsById.clear();
				cache.flaggedConversations.clear();
				cache.conversationListsByCanonical.clear();
				CanonicalAddressDao.clearAll();
			}
			ChangeNotifier.notifyConversationChanged();
		}
		// The snapshot is always stored, even when the hashes matched, so the next diff compares
		// against the current provider content.
		cache.addressesById.clear();
		cache.addressesById.putAll(addresses);
	}
	
}
