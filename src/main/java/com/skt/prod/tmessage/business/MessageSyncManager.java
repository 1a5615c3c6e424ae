/*
 * Keeps the app's local message table in step with the platform SMS and MMS providers and a
 * device-specific message provider. Each store is summarised in blocks of 100 row ids, each block
 * reduced to a hash of summed dates and ids plus summed flag columns, in SyncItem maps keyed by
 * SyncItem.getKey(). runSync builds one map from the system stores and one from the local table
 * with matching arithmetic, and calls syncBlock for every key whose items differ or exist on one
 * side only. syncBlock rereads that id range from both sides and turns the differences into
 * batched insert, update and delete operations applied through MessageDao, setting the shared
 * hasInserted and hasDeleted flags that runSync reads afterwards to decide which notifications to
 * send. Syncs are queued as one shared Runnable on a TaskQueue2 queue that can be paused and
 * resumed, and the singleton is built lazily by a holder class whose constructor also registers a
 * local broadcast receiver and queues the first sync.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.activities.actions.PermissionHelper;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MmsUris;
import static com.skt.prod.oma.MessageStore.MmsMessageUri;
import com.skt.prod.oma.mms.helper.MessageHelper;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.oem.spam.DeviceProvider;
import com.skt.prod.oma.oem.spam.MessageStore;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.business.stat.StatReporter;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.DbQueryDataModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.SyncItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MessageSyncManager {
	/**
	 * Passed as the tag to StatReporter when syncBlock logs a deleted item.
	 */
	private static String logTag = "";
	/**
	 * Taken from the application in the constructor; syncBlock only checks it for null before
	 * fetching MMS part info for a changed row.
	 */
	private ContentResolver contentResolver = null;
	/**
	 * Provider object from ProviderFactory, used to query the device-specific store, to name
	 * profile-specific columns and to read flag values out of system cursors.
	 */
	private DeviceProvider queryHelper = null;
	/**
	 * Its queue field is the monitor that scheduleSync and pause synchronise on.
	 */
	private TaskQueue2 taskQueue = null;

	/**
	 * Wall-clock milliseconds, set at the end of runSync and only when its guards let the sync
	 * run.
	 */
	long lastSyncTime = 0L;
	
	/**
	 * Both flags are reset at the start of each guarded runSync, set by syncBlock when a system
	 * row has no local match or a local row has vanished, and read after all blocks to choose
	 * notifications.
	 */
	boolean hasInserted = false;
	boolean hasDeleted = false;

	/**
	 * While true, scheduleSync queues nothing.
	 */
	private boolean paused = false;
    /**
     * Registered in the constructor for three local broadcast actions.
     */
    private final BroadcastReceiver observerReceiver = new ObserverReceiver(this);

	/**
	 * One instance is reused, so the contains check in scheduleSync keeps at most one pending copy
	 * in the queue.
	 */
	private final Runnable syncTask;
    /**
     * 3,600,000 ms is one hour.
     */
    private static int syncIntervalMs = 3600000;

	/**
	 * Reconciles the stored message id sets with the current messages and marks
	 * all non-inbox SMS and MMS in the system provider as read.
	 */
	static void refreshReadStates() {
		ArrayList<ChatMessage> messages = MessageIdStore.getMessages();
		// The id-set reconcile runs only when MessageIdStore's count differs from the size of the
		// message list it returns; for example a count of 10 with 12 messages triggers it, while
		// equal values go straight to the provider updates below.
		if (MessageIdStore.getCount() != messages.size()) {
			ArrayList idSets = MessageIdStore.getIdSets();
			// Index 0 holds the first stored id set and index 1 the second; when either is null,
			// no id on that side is treated as added or removed.
			HashSet<Long> storedSmsIds = (HashSet<Long>) idSets.get(0);
			HashSet<Long> storedMmsIds = (HashSet<Long>) idSets.get(1);
			ArrayList<Long> removedSmsIds = new ArrayList<Long>();
			ArrayList<Long> removedMmsIds = new ArrayList<Long>();
			ArrayList<Long> addedSmsIds = new ArrayList<Long>();
			ArrayList<Long> addedMmsIds = new ArrayList<Long>();
			HashSet<Long> currentSmsIds = new HashSet<Long>();
			HashSet<Long> currentMmsIds = new HashSet<Long>();

			for (ChatMessage message : messages) {
				// Messages whose isOutgoing() is true are tracked against the first set and all
				// others against the second; each pass records the id as current and, if the
				// stored set lacks it, as added.
				if (message.isOutgoing()) {
					currentSmsIds.add(message.externalId);
					if (storedSmsIds != null && !storedSmsIds.contains(message.externalId)) {
						addedSmsIds.add(message.externalId);
					}
					continue;
				}
				currentMmsIds.add(message.externalId);
				if (storedMmsIds != null && !storedMmsIds.contains(message.externalId)) {
					addedMmsIds.add(message.externalId);
				}
			}
			// Additions are stored before removals are computed, and since every added id is also
			// in the current set it can never be listed for removal.
			MessageIdStore.addIds(addedSmsIds, addedMmsIds);

			// Stored ids with no current message are collected for removal, e.g. stored {1,2,3}
			// against current {2,3,4} removes 1, while 4 was added above.
			if (storedSmsIds != null) {
				for (Long id : storedSmsIds) {
					if (!currentSmsIds.contains(id)) {
						removedSmsIds.add(id);
					}
				}
			}
			if (storedMmsIds != null) {
				for (Long id : storedMmsIds) {
					if (!currentMmsIds.contains(id)) {
						removedMmsIds.add(id);
					}
				}
			}
			MessageIdStore.removeIds(removedSmsIds, removedMmsIds);
		}

		// Both provider updates run on every call, whether or not the reconcile branch ran: the
		// first sets read to 1 on unread MmsMessageUri rows whose type is 2 to 6, the second on
		// unread MmsUris.SmsUri rows whose msg_box is 2 to 4.
		ContentValues smsValues = new ContentValues(1);
		smsValues.put("read", 1);
		MmsQueryHelper.update(MmsMessageUri, smsValues,
				String.format("%s IN (%d,%d,%d,%d,%d) AND %s = %d", "type", 2, 3, 4, 5, 6, "read", 0));

		ContentValues mmsValues = new ContentValues(1);
		mmsValues.put("read", 1);
		MmsQueryHelper.update(MmsUris.SmsUri, mmsValues,
				String.format("%s IN (%d,%d,%d) AND %s = %d", "msg_box", 2, 3, 4, "read", 0));
	}

    /**
     * Field order matters: taskQueue and syncTask must exist before scheduleSync at the end queues
     * the first sync; LocalBroadcastManager delivers only broadcasts sent inside this process, so
     * only in-app senders of the three actions reach the receiver.
     */
    MessageSyncManager() {
        contentResolver = TApplication.getInstance().getContentResolver();
		queryHelper = ProviderFactory.createProvider();
		taskQueue = new TaskQueue2();
		syncTask = new SyncRunnable(this);

		IntentFilter obsFilter = new IntentFilter();
		obsFilter.addAction("OBSERVER_OEM_DB_CHANGE");
		obsFilter.addAction("OBSERVER_SPAM_MESSAGE_CHANGE");
		obsFilter.addAction("OEM_DB_MIGRATION_COMPLETE");
		
		LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(observerReceiver, obsFilter);
		
		scheduleSync();
	}
	
    /**
     * Holder idiom: INSTANCE is built on the first call, and JVM class initialisation runs the
     * constructor once even with concurrent callers, so the first call also registers the receiver
     * and queues a sync.
     */
    public static MessageSyncManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

	/**
	 * The check-and-add runs under the queue monitor, so concurrent callers still queue at most
	 * one copy of syncTask and repeated requests collapse into the pending run; notify wakes one
	 * thread waiting on that monitor.
	 */
	public void scheduleSync() {
		if (paused) {
			return;
		}

		synchronized (taskQueue.queue) {
			if (!taskQueue.queue.contains(syncTask)) {
				taskQueue.queue.add(syncTask);
				taskQueue.queue.notify();
			}
		}
	}
	
	/**
	 * Clears the flag and queues a sync at once, so changes made while paused are picked up.
	 */
	public void resume() {
		paused = false;
		scheduleSync();
	}
	
	/**
	 * Clears every queued task, not only syncTask; a task already taken from the queue keeps
	 * running.
	 */
	public void pause() {
		paused = true;
		synchronized (taskQueue.queue) {
			taskQueue.queue.clear();
		}
	}

	/**
	 * Runs only when DefaultSmsHelper reports the app as default, and starts a separate SyncTask
	 * instead of using the queue, so the paused flag does not block it.
	 */
	public void requestSync() {
		if (DefaultSmsHelper.isDefaultApp()) {
			SyncTask syncTask = new SyncTask(this);
			syncTask.executeSerialOrParallel(false, null);
		}
	}
	
	private void loadBlockHashes(int type, Uri uri, HashMap<String, SyncItem> map) {
		String fieldsList = null;
		int MSG_ROWS_PER_BLOCK = 100;
		long BIG_PRIME1 = 10000000;
		long BIG_PRIME2 = 10000000;
		long BIG_PRIME3 = 10000000;

		// box_type sums the column whose name describeFlag returns plus status, so a change in
		// either column alters the block summary.
		if (type == 1) {
			fieldsList = String.format(" ( _id / %d ) AS block_id, " +
							 			"((SUM (date/1000) %% %d) + (SUM(_id) %% %d)) AS hash_value, " +
							 			"SUM(ifnull(locked, 0) * (date/1000)) %% %d AS read_value, " +
							 			"SUM(ifnull(%s, 0)) + SUM(ifnull(%s, 0)) AS box_type "
							 			, MSG_ROWS_PER_BLOCK, BIG_PRIME1, BIG_PRIME2, BIG_PRIME3
										, queryHelper.describeFlag(true), "status"
										);
		} else if (type == 2) {
			// Type 2 sums date unscaled; syncBlock stores these MMS dates multiplied by 1000 and
			// loadOemBlockHashes divides local timestamps by 1000, so both sides meet in the same
			// unit. box_type here adds a third column, resp_st.
			fieldsList = String.format(" ( _id / %d ) AS block_id, " +
							 			"((SUM (date) %% %d) + (SUM(_id) %% %d)) AS hash_value, " +
							 			"SUM(ifnull(locked, 0) * date) %% %d AS read_value, " +
							 			"SUM(ifnull(%s, 0)) + SUM(ifnull(%s, 0)) + SUM(ifnull(%s, 0)) AS box_type  "
							 			, MSG_ROWS_PER_BLOCK, BIG_PRIME1, BIG_PRIME2, BIG_PRIME3
							 			, queryHelper.describeFlag(false), "st", "resp_st"
										);
		}
		
		// The closing and opening parentheses splice a GROUP BY clause into the provider's WHERE clause.
		String selection = String.format(" _id > 0 ) GROUP BY ( (_id / %d) ", MSG_ROWS_PER_BLOCK);
		
		Cursor cursor = null;
		try {
			// The whole column list travels as one projection string; any exception leaves cursor
			// null, so this store adds no items and its local blocks then have no system
			// counterpart.
			cursor = MmsQueryHelper.query(uri, 
										new String[] {fieldsList},
										selection,
										null,
										null
										);
		} catch (Exception e) {}

		if (cursor != null) {
			try {
				while(cursor.moveToNext()) {
					int blockId = cursor.getInt(cursor.getColumnIndex("block_id"));
					long hashValue = cursor.getLong(cursor.getColumnIndex("hash_value"));
					long readValue = cursor.getLong(cursor.getColumnIndex("read_value"));
					int boxType = cursor.getInt(cursor.getColumnIndex("box_type"));
	
					SyncItem item = new SyncItem(type, blockId, hashValue, readValue, boxType);
					// Items with an equal key replace earlier ones in the shared map.
					map.put(item.getKey(), item);
				}
			}
			finally {
				// The finally block closes the cursor even when a column read throws.
				cursor.close();
				cursor = null;
			}
		}
	}

	/**
	 * Builds type 3 items from the device provider's content URI by summing in Java instead of
	 * SQL: each row adds its id and date to its block of 100, and rows whose transport_type is sms
	 * have date divided by 1000 first. The hash has the same form as in loadBlockHashes, while
	 * read and box values are fixed at 0.
	 */
	private void loadTransportBlockSummaries(HashMap<String, SyncItem> map) {
		final String[] projection = new String[] {"transport_type", "_id", "date" };
		
		Cursor cursor = null;
		try {
			cursor = MmsQueryHelper.query(queryHelper.getContentUri(), projection, null, null, null);
		} 
		catch(Exception e) {}
		
		// Every row puts into both arrays under the same block, so they hold the same keys;
		// SparseArray keeps keys sorted, so index i of one matches index i of the other in the
		// loop below.
		SparseArray<Long> dateSums = new SparseArray<Long>();
		SparseArray<Long> idSums = new SparseArray<Long>();
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					final int transportTypeIdx = cursor.getColumnIndex("transport_type");
					final int idIdx = cursor.getColumnIndex("_id");
					final int dateIdx = cursor.getColumnIndex("date");
					
					do {
						int id = cursor.getInt(idIdx);
						int blockId = id / 100;
						
						long date = cursor.getLong(dateIdx);
						
						String transportType = cursor.getString(transportTypeIdx);
						if (transportType.equalsIgnoreCase("sms")) {
							date = date / 1000;
						}

						idSums.put(blockId, idSums.get(blockId, 0L) + id);
						dateSums.put(blockId, date + dateSums.get(blockId, 0L));
					}
					while (cursor.moveToNext());
				}
			}
			finally {
				cursor.close();
				cursor = null;
			}
		}

		final int size = dateSums.size();
		for (int i = 0; i < size; i++) {
			int blockId = dateSums.keyAt(i);
			long dateSum = dateSums.valueAt(i);
			long idSum = idSums.valueAt(i);
			
			// Blocks whose date sum is 0 or less get no item, e.g. a block whose rows all have
			// date 0.
			if (dateSum > 0) {
				final long hash = (dateSum % 10000000) + (idSum % 10000000);
				SyncItem item = new SyncItem(3, blockId, hash, 0L, 0);
				map.put(item.getKey(), item);
			}
		}
	}

	/**
	 * Same per-block sums as loadTransportBlockSummaries, over the store behind
	 * queryHelper.queryProjection, but every date is divided by 1000 and the items are type 4.
	 * Only SecurityException is caught here; any other exception reaches the caller of runSync.
	 */
	private void loadProviderBlockSummaries(HashMap<String, SyncItem> map) {
		Cursor cursor = null;
		try {
			// On newer platform levels with the first device profile all columns are requested,
			// otherwise only three; either way only _id and date are read below.
			if (AppUtils.isMarshmallowOrLater() && DeviceProfile.isSamsung()) {
				cursor = queryHelper.queryProjection(new String[] { "*" }, null);
			} else {
				cursor = queryHelper.queryProjection(new String[] { "transport_type", "_id"
						, "date" }, null);
			}
		} 
		catch(SecurityException e) {}
		
		SparseArray<Long> dateSums = new SparseArray<Long>();
		SparseArray<Long> idSums = new SparseArray<Long>();

		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					final int idIdx = cursor.getColumnIndex("_id");
					final int dateIdx = cursor.getColumnIndex("date");
					
					do {
						int id = cursor.getInt(idIdx);
						int blockId = id / 100;
						long date = cursor.getLong(dateIdx);
						// Unlike the transport-type summary, the division applies to every row
						// whatever its transport type.
						date = date / 1000;

						idSums.put(blockId, idSums.get(blockId, 0L) + id);
						dateSums.put(blockId, date + dateSums.get(blockId, 0L));
					}
					while (cursor.moveToNext());
				}
			}
			finally {
				cursor.close();
				cursor = null;
			}
		}
		
		int size = dateSums.size();
		for (int i = 0; i < size; i++) {
			int blockId = dateSums.keyAt(i);
			long dateSum = dateSums.valueAt(i);
			long idSum = idSums.valueAt(i);
			
			if (dateSum > 0) {
				long hash = (dateSum % 10000000) + (idSum % 10000000);
				SyncItem item = new SyncItem(4, blockId, hash, 0L, 0);
				map.put(item.getKey(), item);
			}
		}
	}

	/**
	 * Computes the local side of the comparison with one raw SQL query over the messages table,
	 * grouping by a derived type and external_id / 100 and leaving out box 13 and 16. Timestamps
	 * are divided by 1000 and summed with the same modulus as the system side, so an unchanged
	 * block yields equal hash values. Any exception is swallowed, leaving the map with whatever
	 * was added so far.
	 */
	static void loadOemBlockHashes(HashMap<String, SyncItem> map) {
		try {
			String fieldsList = null;
			int MSG_ROWS_PER_BLOCK = 100;
			int BIG_PRIME = 10000000;

			// The derived type depends on device profile: this branch maps rows with oem_uri to 4
			// and box 11 to 3, the next maps box 11 to 3, and the last uses message_type
			// unchanged.
			if (DeviceProfile.isSamsung()) {
				fieldsList = String.format("SELECT " +
								 			"external_id / %d AS block_id, " +
								 			"((SUM(timestamp/1000) %% %d) + (SUM(external_id) %% %d)) AS hash_value, " +
								 			"SUM(locked*(timestamp/1000)) %% %d AS read_value, " +
								 			"SUM(oem_box_type) AS box_type , " +
								 			"(CASE WHEN %s IS NOT NULL THEN %d WHEN box == 11 THEN 3 ELSE message_type END) AS type  " +
								 			"FROM %s " +
								 			"WHERE box != %d AND box != %d " +
								 			"GROUP BY type, external_id / %d "
								 			, MSG_ROWS_PER_BLOCK, BIG_PRIME, BIG_PRIME, BIG_PRIME, "oem_uri", 4, "messages", 13, 16, MSG_ROWS_PER_BLOCK
											); 
			}
			else if (DeviceProfile.isStandard() || DeviceProfile.isFoxconn()) {
				fieldsList = String.format("SELECT " +
								 			"external_id / %d AS block_id, " +
								 			"((SUM(timestamp/1000) %% %d) + (SUM(external_id) %% %d)) AS hash_value, " +
								 			"SUM(locked*(timestamp/1000)) %% %d AS read_value, " +
								 			"SUM(oem_box_type) AS box_type , " +
								 			"(CASE WHEN box == 11 THEN 3 ELSE message_type END) AS type  " +
								 			"FROM %s " +
								 			"WHERE box != %d AND box != %d " +
								 			"GROUP BY type, external_id / %d "
								 			, MSG_ROWS_PER_BLOCK, BIG_PRIME, BIG_PRIME, BIG_PRIME, "messages", 13, 16, MSG_ROWS_PER_BLOCK
											);
			}
			else {
				fieldsList = String.format("SELECT " +
								 			"external_id / %d AS block_id, " +
								 			"((SUM(timestamp/1000) %% %d) + (SUM(external_id) %% %d)) AS hash_value, " +
								 			"SUM(locked*(timestamp/1000)) %% %d AS read_value, " +
								 			"SUM(oem_box_type) AS box_type , " +
								 			"message_type AS type  " +
								 			"FROM %s " +
								 			"WHERE box != %d AND box != %d " +
								 			"GROUP BY type, external_id / %d "
								 			, MSG_ROWS_PER_BLOCK, BIG_PRIME, BIG_PRIME, BIG_PRIME, "messages", 13, 16, MSG_ROWS_PER_BLOCK
											); 
			}
			
			Cursor cursor = null;
			SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			// With no database, cursor stays null and nothing is added.
			if (db != null) {
				cursor = db.rawQuery(fieldsList, null);
			}
			
			if (cursor != null) {
				try {
					while(cursor.moveToNext()) {
						int type = cursor.getInt(cursor.getColumnIndex("type"));
						int blockId = cursor.getInt(cursor.getColumnIndex("block_id"));
						long hashValue = cursor.getLong(cursor.getColumnIndex("hash_value"));
						long readValue = cursor.getLong(cursor.getColumnIndex("read_value"));
						int boxType = cursor.getInt(cursor.getColumnIndex("box_type"));
						
						// Maps the derived type to SyncItem types: 0 to 1, 1 to 2, 3 to 3, 4 to 4;
						// any other value yields type 0.
						int syncItemType = 0;
						if (type == 0) {
							syncItemType = 1;
						} else if (type == 1) {
							syncItemType = 2;
						} else if (type == 3) {
							syncItemType = 3;
						} else if (type == 4) {
							syncItemType = 4;
						}

						// On the second device-profile branch, type 3 blocks are left out of the
						// local map.
						if ((DeviceProfile.isStandard() || DeviceProfile.isFoxconn()) && syncItemType == 3) {
							continue;
						}

						SyncItem item = new SyncItem(syncItemType, blockId, hashValue, readValue, boxType);
						map.put(item.getKey(), item);
					}
				}
				finally {
					cursor.close();
					cursor = null;
				}
			}
		}
		catch(Exception ex) {
		}
	}

	/**
	 * Reconciles one block of 100 ids between a system store and the local table. It loads the
	 * block's local rows, keyed by externalId into two maps split by isOutgoing(), then walks the
	 * system rows of the same _id range: rows with a local match are compared and updated when
	 * they differ, rows without one are inserted, and local ids never seen in the cursor are
	 * deleted afterwards. Operations are collected and applied in two MessageDao batches only
	 * after the cursor is closed.
	 */
	private void syncBlock(SyncItem item) {
		HashSet<Long> systemSmsReadIds = new HashSet<Long>();
		HashSet<Long> systemMmsReadIds = new HashSet<Long>();

		ArrayList<DbQueryDataModel> modelOperations = new ArrayList<DbQueryDataModel>();
		ArrayList<DbQueryDataModel> metaModelOperations = new ArrayList<DbQueryDataModel>();

		HashMap<Long, ChatMessage> smsCache = new HashMap<Long, ChatMessage>();
		HashMap<Long, ChatMessage> mmsCache = new HashMap<Long, ChatMessage>();
		
		ArrayList<ChatMessage> cachedChatMessages = new ArrayList<ChatMessage>();
	    StringBuilder selectionBuilder = new StringBuilder();
		String smsMmsSelection = null;

	    // The local selection covers external_id from block * 100 up to but excluding (block + 1)
	    // * 100, e.g. block 3 gives 300 to 399, and filters rows the same way loadOemBlockHashes
	    // groups them, so the cache covers exactly the rows that formed the local hash.
	    if (DeviceProfile.isSamsung()) {
			selectionBuilder.append(String.format(" (external_id >= %d AND external_id < %d) ", item.block * 100, (item.block+1) * 100));

			if (item.type == 4) {
				selectionBuilder.append(" AND oem_uri IS NOT NULL ");
			} else if (item.type == 3) {
				selectionBuilder.append(" AND box = 11");
			} else {
				selectionBuilder.append(" AND ");
				selectionBuilder.append("message_type = ");
				selectionBuilder.append(item.isType1() ? 0 : 1);
				selectionBuilder.append(" AND oem_uri IS NULL ");

				selectionBuilder.append(String.format(" AND box NOT IN (%d, %d, %d)", 11, 13, 16));
			}

			smsMmsSelection = selectionBuilder.toString();
	    }
		else if (DeviceProfile.isStandard() || DeviceProfile.isFoxconn()) {
			selectionBuilder.append(String.format(" (external_id >= %d AND external_id < %d) ", item.block * 100, (item.block+1) * 100));

			if (item.type == 3) {
				selectionBuilder.append(" AND box = 11");
			} else {
				selectionBuilder.append(" AND ");
				selectionBuilder.append("message_type = ");
				selectionBuilder.append(item.isType1() ? 0 : 1);

				selectionBuilder.append(String.format(" AND box NOT IN (%d, %d, %d)", 11, 13, 16));
			}

			smsMmsSelection = selectionBuilder.toString();
		}
	    else {
	    	smsMmsSelection = selectionBuilder.append(String.format(" (external_id >= %d AND external_id < %d) AND box != %d AND box != %d "
	    													, item.block * 100, (item.block + 1) * 100, 13, 16)
	    			).append(" AND message_type = ").append(item.isType1() ? 0 : 1).toString();
	    }

	    // One query per block; messages whose isOutgoing() is true go to smsCache, all others to
	    // mmsCache.
	    cachedChatMessages = (ArrayList<ChatMessage>)MessageDao.getMessagesBySelection(smsMmsSelection);
		ChatMessage cachedMessage;
		for (int i = 0; i < cachedChatMessages.size(); i++) {
			cachedMessage = cachedChatMessages.get(i);
	    	if (cachedMessage.isOutgoing()) {
	    		smsCache.put(cachedMessage.externalId, cachedMessage);
	    	}
	    	else {
	    		mmsCache.put(cachedMessage.externalId, cachedMessage);
	    	}
	    }
		
		String selection = String.format("(_id >= %d AND _id < %d)", (item.block * 100), (item.block + 1) * 100);
		String[] projection = null;

		// Type 3 uses the provider's own projection, every other type asks for all columns.
		if (item.type == 3) {
			projection = queryHelper.getProjection();
		}
		else {
			projection = new String[] {"*"};
		}
		
		Cursor cursor = null;
		Uri contentUri = null;

		// Type 4 goes through queryHelper, types 1 and 2 through the platform URIs, type 3 through
		// the device provider's content URI. An exception returns before any operation is built,
		// so the block stays as it was until a later run.
		try {
			if (item.isType4()) {
				cursor = queryHelper.queryProjection(projection, selection);
			}
			else {
				if (item.type == 1) {
					contentUri = Uri.parse("content://sms");
				}
				else if (item.type == 2) {
					contentUri = Uri.parse("content://mms");
				}
				else if (item.type == 3) {
					contentUri = ProviderFactory.createProvider().getContentUri();
				}
				cursor = MmsQueryHelper.query(contentUri, projection, selection, null, null);
			}
		}
		catch(Exception ex) {
			return;
		}
		
		// A null cursor skips the row loop but not the deletion step below, so every cached row of
		// the block is then deleted.
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					ContentValues values = null;
					long messageId = cursor.getInt(cursor.getColumnIndex("_id"));
					long messageDate = cursor.getLong(cursor.getColumnIndex("date"));
					int lockedInt = cursor.getInt(cursor.getColumnIndex("locked"));
					boolean getRead = false;
					int oemBoxType = 0;
					
					// The value compared with the cached oemBoxType is read only for types 1 and
					// 2.
					if (!item.isType3() && !item.isType4()) {
						oemBoxType = queryHelper.countUnread(item.isType1(), cursor);
					}
					
					// getItem picks the side a row belongs to: type 4 rows with transport sms,
					// type 3 rows whose transport is not mms, and all type 1 rows go to the sms
					// side; all others to the mms side.
					boolean getItem = false;
					if (item.isType4()) {
						String transportType = cursor.getString(cursor.getColumnIndex("transport_type"));
						getItem = transportType.equalsIgnoreCase("sms");
					}
					else if (item.isType3()) {
						String transportType = cursor.getString(cursor.getColumnIndex("transport_type"));
						getItem = !transportType.equalsIgnoreCase("mms");
					}
					else {
						getItem = (item.type != 2);
					}
					
					ChatMessage cachedItem = null;
					ContentValues systemValues = null;
					
					if (getItem) {
						systemSmsReadIds.add(messageId);
						
						if (smsCache.containsKey(messageId)) {
							cachedItem = smsCache.get(messageId);
						}
					}
					else {
						systemMmsReadIds.add(messageId); 

						if (!item.isType4()) {
							// MMS-side dates are multiplied by 1000 to compare with stored
							// timestamps, e.g. 5 becomes 5000; type 4 rows are compared unscaled.
							messageDate = messageDate * 1000;
						}
						
						if (mmsCache.containsKey(messageId)) {
							cachedItem = mmsCache.get(messageId);
						}
					}

					if (cachedItem != null) {
						if (DeviceProfile.isPantech()) {
							// Change detection looks at timestamp, locked (except on this device
							// profile) and, for types 1 and 2, oemBoxType; a change in any other
							// system column does not trigger an update.
							getRead = cachedItem.getTimestamp() != messageDate || ((item.type != 3 && item.type != 4) && cachedItem.oemBoxType != oemBoxType);
						}
						else {
							getRead = cachedItem.getTimestamp() != messageDate || cachedItem.locked != lockedInt || ((item.type != 3 && item.type != 4) && cachedItem.oemBoxType != oemBoxType);
						}

						if (getRead) {
							DbQueryDataModel operation = null;
							switch ( item.type ) {
								case 1: {
									// The old values are captured before the cached item is
									// overwritten from the cursor, so removeUnchangedValues can
									// strip columns that did not change.
									values = cachedItem.toContentValues();

									cachedItem.box = queryHelper.updateFromCursor(true, cursor);
									// Box 11 gets the spam prefix, e.g. externalId 42 becomes
									// "SMS-SPAM:42", otherwise "SMS:42".
									if (cachedItem.box == 11) {
										cachedItem.messageId = "SMS-SPAM:" + cachedItem.externalId;
									} else {
										cachedItem.messageId = "SMS:" + cachedItem.externalId;
									}
									cachedItem.status = queryHelper.deleteFromCursor(true, cursor);
									cachedItem.locked = queryHelper.countRows(cursor);
									cachedItem.oemBoxType = queryHelper.countUnread(true, cursor);
									cachedItem.threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
									cachedItem.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")));
									cachedItem.text = cursor.getString(cursor.getColumnIndex("body"));
									cachedItem.hidden = cachedItem.isHidden() ? 1 : 0;
									
									systemValues = cachedItem.toContentValues();
									removeUnchangedValues(values, systemValues);

									operation = MessageDao.buildUpdate(systemValues, cachedItem.id);
								}
								break ;

								case 2: {
									values = cachedItem.toContentValues();
		
									cachedItem.box = queryHelper.updateFromCursor(false, cursor);
									if (cachedItem.box == 11) {
										cachedItem.messageId = "MMS-SPAM:" + cachedItem.externalId;
									} else {
										cachedItem.messageId = "MMS:" + cachedItem.externalId;
									}
									cachedItem.status = queryHelper.deleteFromCursor(false, cursor);
									cachedItem.threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
									cachedItem.locked = queryHelper.countRows(cursor);
									cachedItem.oemBoxType = queryHelper.countUnread(false, cursor);
									cachedItem.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")) * 1000);
									cachedItem.hidden = cachedItem.isHidden() ? 1 : 0;
		
									// 130 is the m_type of a notification indication (not yet retrieved).
									boolean isRead = cursor.getInt(cursor.getColumnIndex("m_type")) != 130;
									int state = cachedItem.download;
		
									// Rows whose m_type is not 130 get part info fetched when
									// download is not 1, and download becomes 2; otherwise
									// download becomes 0.
									if (isRead) {
										if (state != 1 && contentResolver != null) {
											MessageHelper mmsInfo = MmsPartHelper.getMmsInfo(cachedItem.externalId, false);
											if (mmsInfo != null && !mmsInfo.isEmpty()) {
												cachedItem.setTimestamp(mmsInfo.timestamp);
												cachedItem.text = mmsInfo.text;
												cachedItem.setTimestamp(mmsInfo.expiryTimestamp);
											}	
										}
										
										cachedItem.download = 2;
									} else {
										cachedItem.download = 0;
									}
		
									// The address is refetched from the MMS address list only when
									// it is blank and not an unknown sender.
									if (!PhoneNumberFormatter.isUnknownSender(cachedItem.address) && TextValidator.isBlank(cachedItem.address)) {
										cachedItem.address = MmsPartUtils.getAddressList(cachedItem.externalId, false, cachedItem.isOutgoing());
									}

									systemValues = cachedItem.toContentValues();
									removeUnchangedValues(values, systemValues);

									operation = MessageDao.buildUpdate(systemValues, cachedItem.id);
								}
								break ;

								case 3: {
									values = cachedItem.toContentValues();
		
									// Spam rows whose cached item is outgoing are updated in SMS
									// form with the date as read; the others in MMS form with date
									// * 1000, fetching part info only when download was 0.
									if (cachedItem.isOutgoing()) {
										cachedItem.messageId = "SMS-SPAM:" + cachedItem.externalId;
										cachedItem.status = queryHelper.deleteFromCursor(true, cursor);
										cachedItem.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")));
									}
									else {
										cachedItem.messageId = "MMS-SPAM:" + cachedItem.externalId;
										cachedItem.status = queryHelper.deleteFromCursor(false, cursor);
										cachedItem.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")) * 1000);
		
										boolean isRead = cursor.getInt(cursor.getColumnIndex("m_type")) != 130;
										int state = cachedItem.download;
		
										if (isRead) {
											if (state == 0) {
												MessageHelper mmsInfo = MmsPartHelper.getMmsInfo(cachedItem.externalId, true);
												if (mmsInfo != null && !mmsInfo.isEmpty()) {
													cachedItem.setTimestamp(mmsInfo.timestamp);
													cachedItem.text = mmsInfo.text;
													cachedItem.setTimestamp(mmsInfo.expiryTimestamp);
												}
											}
											
											cachedItem.download = 2;
										} else {
											cachedItem.download = 0;
										}
		
										if (!PhoneNumberFormatter.isUnknownSender(cachedItem.address) && TextValidator.isBlank(cachedItem.address)) {
											cachedItem.address = MmsPartUtils.getAddressList(cachedItem.externalId, false, false);
										}
									}
		
									cachedItem.locked = queryHelper.countRows(cursor);
									cachedItem.threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));

									systemValues = cachedItem.toContentValues();
									removeUnchangedValues(values, systemValues);

									operation = MessageDao.buildUpdate(systemValues, cachedItem.id);
								}
								break ;

								// Type 4 rows with a local match produce no update even when they
								// differ.
								default:
									break ;
							}

							if (operation != null) {
								ContentValues opvalues = operation.values;
								// After trimming, an update whose only value is oem_box_type goes
								// to metaModelOperations, applied separately with false; all other
								// updates go to the main batch applied with true. For example, a
								// change of oemBoxType alone from 0 to 1 lands in the meta batch.
								boolean isOnlyUpdateOemBoxType = opvalues != null && opvalues.size() == 1
									 	&& opvalues.containsKey("oem_box_type");

								if (isOnlyUpdateOemBoxType) {
									metaModelOperations.add(operation);
								}
								else {
									modelOperations.add(operation);
								}
							}
						}
					}
					else {
						// Set for every unmatched row before the operation is built, even when a
						// type 4 row later yields no insert.
						hasInserted = true;

						DbQueryDataModel operation = null;

						switch (item.type) {
							case 1: {
								int sm_id = cursor.getInt(cursor.getColumnIndex("_id"));
								ChatMessage item_sms = new ChatMessage();
								
								item_sms.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")));
								item_sms.threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
								item_sms.address = cursor.getString(cursor.getColumnIndex("address"));
								item_sms.text = cursor.getString(cursor.getColumnIndex("body"));
								item_sms.box = queryHelper.updateFromCursor(true, cursor);
								if (item_sms.box == 11) {
									item_sms.messageId = "SMS-SPAM:" + String.valueOf(sm_id);
								} else {
									item_sms.messageId = "SMS:" + String.valueOf(sm_id);
								}
								item_sms.messageType = 0;
								item_sms.externalId = sm_id;
								item_sms.oemBoxType = queryHelper.countUnread(true, cursor);
								item_sms.locked = queryHelper.countRows(cursor);
								item_sms.hidden = item_sms.isHidden() ? 1 : 0;
								item_sms.status = queryHelper.deleteFromCursor(true, cursor);
								item_sms.read = cursor.getInt(cursor.getColumnIndex("read"));
								item_sms.download = 0;

								// group_id is optional and read only when the cursor has that
								// column.
								int colGroupId = cursor.getColumnIndex("group_id");
								if (colGroupId >= 0) {
									item_sms.groupId = cursor.getLong(colGroupId);
								}

								// On one device profile a blank address is resolved from the
								// conversation cache by thread id and kept only when it matches
								// CELL_BROADCAST_ADDRESS_PATTERN.
								if (TextValidator.isBlank(item_sms.address) && item_sms.threadId >= 0 && DeviceProfile.isFoxconn()) {
									String recipientIds = ConversationCache.getInstance().resolveAddress(item_sms.threadId, true);

									if (recipientIds != null && MessageStore.CELL_BROADCAST_ADDRESS_PATTERN.matcher(recipientIds).find()) {
										item_sms.address = recipientIds;
									}
								}

								operation = MessageDao.buildInsert(item_sms.toContentValues());
							}
							break ;

							case 2: {
								int mm_id = cursor.getInt(cursor.getColumnIndex("_id"));
								ChatMessage item_mms = new ChatMessage();
	
								item_mms.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")) * 1000);
								item_mms.threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
								item_mms.box = queryHelper.updateFromCursor(false, cursor);
								if (item_mms.box == 11) {
									item_mms.messageId = "MMS-SPAM:" + String.valueOf(mm_id);
								} else {
									item_mms.messageId = "MMS:" + String.valueOf(mm_id);
								}
								item_mms.messageType = 1;
								item_mms.status = queryHelper.deleteFromCursor(false, cursor);
								item_mms.hidden = item_mms.isHidden() ? 1 : 0;
								item_mms.externalId = mm_id;
								item_mms.externalMid = cursor.getString(cursor.getColumnIndex("m_id"));
								item_mms.read = cursor.getInt(cursor.getColumnIndex("read"));
								item_mms.contentLocation = cursor.getString(cursor.getColumnIndex("ct_l"));
	
								boolean isReadPart = cursor.getInt(cursor.getColumnIndex("m_type")) != 130;
								item_mms.oemBoxType = queryHelper.countUnread(false, cursor);
								item_mms.locked = queryHelper.countRows(cursor);

								int colGroupId = cursor.getColumnIndex("group_id");
								if (colGroupId >= 0) {
									item_mms.groupId = cursor.getLong(colGroupId);
								}

								if (isReadPart) {
									MessageHelper mmsInfo = MmsPartHelper.getMmsInfo(mm_id);
	
									if (mmsInfo != null && !mmsInfo.isEmpty()) {
										item_mms.setTimestamp(mmsInfo.timestamp);
										item_mms.text = mmsInfo.text;
										item_mms.setTimestamp(mmsInfo.expiryTimestamp);
									}
	
									item_mms.download = 2;
								} else {
									item_mms.download = 0;
								}
	
								String subString = cursor.getString(cursor.getColumnIndex("sub"));
							
								DeviceProvider oemProvider = ProviderFactory.createProvider();
								// The subject goes through the provider's toBytes and then new
								// String(byte[]), which decodes with the platform default charset.
								item_mms.mmsSubject = new String(oemProvider.toBytes(subString));
								item_mms.address = MmsPartUtils.getAddressList(mm_id, false, item_mms.isOutgoing());
	
								operation = MessageDao.buildInsert(item_mms.toContentValues());
							}
							break ;
	
						case 3: {
								int msg_id = cursor.getInt(cursor.getColumnIndex("_id"));
								ChatMessage item_spam = new ChatMessage();
	
								item_spam.threadId = cursor.getInt(cursor.getColumnIndex("thread_id"));
								item_spam.text = cursor.getString(cursor.getColumnIndex("body"));
								item_spam.externalId = msg_id;
								item_spam.box = 11;
								item_spam.hidden = item_spam.isHidden() ? 1 : 0;
								item_spam.read = cursor.getInt(cursor.getColumnIndex("read"));
								item_spam.locked = queryHelper.countRows(cursor);
								item_spam.oemBoxType = 0;

								int colGroupId = cursor.getColumnIndex("group_id");
								if (colGroupId >= 0) {
									item_spam.groupId = cursor.getLong(colGroupId);
								}

								// transport_type decides whether the spam row is stored in SMS or
								// MMS form.
								if (cursor.getString(cursor.getColumnIndex("transport_type")).equalsIgnoreCase("sms")) {
									item_spam.messageId = "SMS-SPAM:" + String.valueOf(msg_id);
									item_spam.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")));
									item_spam.messageType = 0;
									item_spam.address = cursor.getString(cursor.getColumnIndex("address"));
									item_spam.download = 0;
									item_spam.status = queryHelper.deleteFromCursor(true, cursor);
								} else {
									item_spam.messageId = "MMS-SPAM:" + String.valueOf(msg_id);
									item_spam.setTimestamp(cursor.getLong(cursor.getColumnIndex("date")) * 1000);
									item_spam.messageType = 1;
									item_spam.contentLocation = cursor.getString(cursor.getColumnIndex("ct_l"));
									item_spam.address = MmsPartUtils.getAddressList(msg_id, true, item_spam.isOutgoing());
	
									item_spam.status = queryHelper.deleteFromCursor(false, cursor);
	
									boolean isReadPart = cursor.getInt(cursor.getColumnIndex("m_type")) != 130;
									if (isReadPart) {
										MessageHelper mmsInfo = MmsPartHelper.getMmsInfo(msg_id, true);
		
										if (mmsInfo != null) {
											item_spam.setTimestamp(mmsInfo.timestamp);
											item_spam.text = mmsInfo.text;
											item_spam.setTimestamp(mmsInfo.expiryTimestamp);
										}
	
										item_spam.download = 2;
									} else {
										item_spam.download = 0;
									}
	
									String subString = cursor.getString(cursor.getColumnIndex("sub"));
									DeviceProvider oemProvider = ProviderFactory.createProvider();
	
									item_spam.mmsSubject = new String(oemProvider.toBytes(subString));
									item_spam.externalMid = cursor.getString(cursor.getColumnIndex("m_id"));
								}
	
								operation = MessageDao.buildInsert(item_spam.toContentValues());
							}
							break ;

						case 4: {
							// The provider converts the whole row; an empty result inserts
							// nothing.
							values = queryHelper.cursorToValues(cursor);
							if (values.size() > 0) {
								operation = MessageDao.buildInsert(values);
							}
						}
						break ;

						default:
							break ;
					}

						if (operation != null) {
							modelOperations.add(operation);
						}
					}
				}
			}
			finally {
				cursor.close();
				cursor = null;
			}
		}

		// keySet is a view backed by smsCache, so removeAll drops seen ids from the cache itself;
		// the remaining keys are local ids missing from the system block, each turned into a
		// delete, e.g. cache {10,11,12} with seen {10,12} deletes 11.
		Set<Long> removedKeys = smsCache.keySet();
		removedKeys.removeAll(systemSmsReadIds);

		for (long key : removedKeys) {
			ChatMessage item_spam = smsCache.get(key);
			StatReporter.getInstance().logDevMessage("sms", logTag, "[DELETED ITEM : SMS] OEM ID : " + key + "/address=" + item_spam.address + "/body=" + item_spam.text);

			modelOperations.add(loadDeletedItem(item_spam.id));
		}

		removedKeys = mmsCache.keySet();
		removedKeys.removeAll(systemMmsReadIds);

		for (long key : removedKeys) {
 			ChatMessage item_spam = mmsCache.get(key);
 			StatReporter.getInstance().logDevMessage("mms", logTag, "[DELETED ITEM : MMS]: MMSID : " + key + "/address=" + item_spam.address + "/body=" + item_spam.text);

			modelOperations.add(loadDeletedItem(item_spam.id));
		}
		
		// The main batch is applied before the oem_box_type-only batch.
		if (modelOperations.size() > 0) {
			MessageDao.applyOperations(modelOperations, true);
		}

		if (metaModelOperations.size() > 0) {
			MessageDao.applyOperations(metaModelOperations, false);
		}
	}
	
	/**
	 * Trims compareValues to the changed columns: for each key of baseValues, the key is removed
	 * from compareValues when both maps hold null or equal values for it. Keys found only in
	 * compareValues, or null on one side only, stay. For example old {read=1, text="a"} with new
	 * {read=1, text="b"} leaves new as {text="b"}. A null argument changes nothing.
	 */
	private static void removeUnchangedValues(ContentValues baseValues, ContentValues compareValues) {
		if (baseValues == null || compareValues == null) {
			return;
		}

		Object baseValueObj = null;
		Object compareObj = null;
	
		ArrayList<String> keysDelete = new ArrayList<String>();
		for (String key: baseValues.keySet()) {
			baseValueObj = compareValues.get(key);
			compareObj = baseValues.get(key);
			if (baseValueObj == null && compareObj == null) {
				keysDelete.add(key);
			}
			else if (baseValueObj != null && compareObj != null) {
				if (!baseValueObj.equals(compareObj)) {
					continue;
				}
				keysDelete.add(key);
			}
		}
	
		for (String key : keysDelete) {
			compareValues.remove(key);
		}
	}
	
	/**
	 * Sets hasDeleted so runSync sends the delete notification, and builds a delete for the local
	 * row id.
	 */
	private DbQueryDataModel loadDeletedItem(long _id) {
		hasDeleted = true;
		return MessageDao.buildDelete(_id);
	}
	
	/**
	 * Builds a read = 1 update for each message whose externalId is missing from its matching id
	 * set (first set for isOutgoing() true, second otherwise) and applies them as one batch.
	 */
	private static void updateReadState(ArrayList<ChatMessage> cache, HashSet<Long> systemSmsReadIds, HashSet<Long> systemMmsReadIds) {
		ArrayList<DbQueryDataModel> updateOperations = new ArrayList<DbQueryDataModel>();

		for (ChatMessage item : cache) {
			DbQueryDataModel operation = null;
			if (item.isOutgoing() && !systemSmsReadIds.contains(item.externalId)) {
				operation =  buildReadValues(item.id);
			}
			else if (!item.isOutgoing() && !systemMmsReadIds.contains(item.externalId)) {
				operation = buildReadValues(item.id);
			}

			if (operation != null) {
				updateOperations.add(operation);
			}
		}

		if (updateOperations.size() > 0) {
			MessageDao.applyOperations(updateOperations, true);
		}
	}
	
	private static DbQueryDataModel buildReadValues(long _id) {
		// _id is written into the values as well as passed as the row id to buildUpdate.
		ContentValues values = new ContentValues();
		values.put("_id", _id);
		values.put("read", 1);
		return MessageDao.buildUpdate(values, _id);
	}

	/**
	 * Compares per-block hashes of the system message stores with the local database
	 * and re-synchronizes every block whose hashes differ.
	 */
	static void runSync(MessageSyncManager manager) {
		boolean isMigrated = AppPreferences.getInstance().getBoolean("preference_key_is_migrate_category", false);
		// Runs only when the migrate preference is true, checkCategorizing(false) is false and the
		// required permissions are held; otherwise nothing happens, lastSyncTime included.
		if (!TApplication.checkCategorizing(false) && isMigrated && PermissionHelper.hasRequiredPermissions()) {
			// Reset so the notifications below reflect only this run.
			manager.hasInserted = false;
			manager.hasDeleted = false;

			HashMap<String, SyncItem> systemItems = new HashMap<String, SyncItem>();
			// Types 1 and 2 are always summarised; types 3 and 4 only on the first device profile,
			// type 4 also needing a newer platform level.
			manager.loadBlockHashes(1, Uri.parse("content://sms"), systemItems);
			manager.loadBlockHashes(2, Uri.parse("content://mms"), systemItems);
			if (DeviceProfile.isSamsung()) {
				manager.loadTransportBlockSummaries(systemItems);
				if (AppUtils.isMarshmallowOrLater()) {
					manager.loadProviderBlockSummaries(systemItems);
				}
			}

			HashMap<String, SyncItem> localItems = new HashMap<String, SyncItem>();
			loadOemBlockHashes(localItems);

			// The union of keys makes blocks present on only one side get visited too.
			HashSet<String> keys = new HashSet<String>();
			keys.addAll(systemItems.keySet());
			keys.addAll(localItems.keySet());

			ArrayList<SyncItem> changedItems = new ArrayList<SyncItem>();
			for (String key : keys) {
				SyncItem systemItem = systemItems.get(key);
				SyncItem localItem = localItems.get(key);
				// A block counts as unchanged only when both sides exist and SyncItem.equals
				// holds.
				if (systemItem != null && localItem != null && systemItem.equals(localItem)) {
					continue;
				}

				StringBuilder builder = new StringBuilder();
				if (systemItem != null) {
					builder.append(" OEM : ");
					builder.append(systemItem.toString());
				}
				if (localItem != null) {
					builder.append(" LOCAL : ").append(localItem.toString());
				}

				if (systemItem == null) {
					// For a block known only locally, the local item supplies type and block, so
					// syncBlock still rereads that id range and can delete local rows the system
					// no longer has.
					systemItem = localItem;
				}
				changedItems.add(systemItem);
			}

			if (changedItems.size() > 0) {
				// Blocks are processed one by one, and the flags accumulate across them.
				for (SyncItem changedItem : changedItems) {
					manager.syncBlock(changedItem);
				}
				// Inserts trigger notifyConversationChangedIfMigrated(1); deletes trigger (3) and
				// clear all message notifications; threads are refreshed once after all blocks.
				if (manager.hasInserted) {
					ChangeNotifier.notifyConversationChangedIfMigrated(1);
				}
				if (manager.hasDeleted) {
					ChangeNotifier.notifyConversationChangedIfMigrated(3);
					MessageNotificationManager.getInstance().requestClearAll();
				}
				MessageDao.refreshThreads();
			}

			ArrayList<ChatMessage> messages = MessageIdStore.getMessages();
			// A second read-state pass runs only for a non-empty list whose size differs from
			// MessageIdStore's count, and also clears notifications.
			if (!TextValidator.isEmpty(messages) && MessageIdStore.getCount() != messages.size()) {
				ArrayList idSets = MessageIdStore.getIdSets();
				updateReadState(messages, (HashSet<Long>) idSets.get(0), (HashSet<Long>) idSets.get(1));
				MessageNotificationManager.getInstance().requestClearAll();
			}

			manager.lastSyncTime = System.currentTimeMillis();
			// On one device profile cell broadcasts are synced after the time is recorded.
			if (DeviceProfile.isFoxconn()) {
				MessageStore.syncCellBroadcasts();
			}
		}
	}

	/**
	 * Loaded only when getInstance first reads INSTANCE.
	 */
	private static final class InstanceHolder {
        public static final MessageSyncManager INSTANCE = new MessageSyncManager();
    }
}
