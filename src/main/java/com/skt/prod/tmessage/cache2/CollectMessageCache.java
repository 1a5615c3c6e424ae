/*
 * Keeps the collect-message filter list and per-filter message counts for the UI, backed by
 * CustomFilterDao, AddressInfoDao and MessageDao. The singleton starts a background refresh when
 * it is created. refreshCollectData rebuilds collectItems under collectLock, then reloads
 * messageCounts under countLock unless categorizing is running. The static write methods change a
 * filter row and its address rows together under collectLock.
 */
package com.skt.prod.tmessage.cache2;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.util.StopWatch;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.database.dao.CustomFilterDao;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.MessageFilterDataModel;
import com.skt.prod.tmessage.model.IndexedText;

import java.util.ArrayList;
import java.util.HashMap;

public final class CollectMessageCache {
	private static String defaultLabel = "";
	/**
	 * Guards filter and address writes, collectItems and collectTotalCount; countLock separately
	 * guards messageCounts, so a slow count query does not hold up filter edits.
	 */
	private static final Object collectLock = new Object();
	private static final Object countLock = new Object();
	public HashMap messageCounts = new HashMap();
	public ArrayList collectItems = new ArrayList();
	/**
	 * Counts only the custom filters, not the fixed spinner entries that come before them in
	 * collectItems.
	 */
	int collectTotalCount = 0;
	private final Runnable refreshTask = new CollectMessageCacheRefresher(this);

	CollectMessageCache() {
		startRefreshThread();
	}

	public static CollectMessageCache getInstance() {
		return CollectMessageCacheHolder.instance;
	}

	public static int addCollectMessage(MessageFilterDataModel item, ArrayList addresses) {
		int insert;
		synchronized (collectLock) {
			// The returned filter id also keys the stored addresses; a failed insert returns 0 and
			// stores none.
			insert = CustomFilterDao.insert(item);
			if (insert > 0) {
				AddressInfoDao.insertAddresses(insert, item.text, addresses);
			}
		}
		ChangeNotifier.notifyConversationChanged();
		return insert;
	}

	/**
	 * Addresses are replaced, not merged: the old rows for item.index are deleted before the new
	 * list is inserted, both inside the lock.
	 */
	public static void updateCollectMessage(MessageFilterDataModel item, ArrayList addresses) {
		synchronized (collectLock) {
			CustomFilterDao.update(item);
			AddressInfoDao.deleteByCategory((long) item.index);
			AddressInfoDao.insertAddresses(item.index, item.text, addresses);
		}
	}

	public static void removeCollectMessage(int filterId) {
		synchronized (collectLock) {
			CustomFilterDao.deleteById(filterId);
			AddressInfoDao.deleteByCategory((long) filterId);
		}
	}

	public final int getCollectTotalCount() {
		int i;
		synchronized (collectLock) {
			i = this.collectTotalCount;
		}
		return i;
	}

	/**
	 * Negative ids returned by ConversationCache are dropped; when the address list is empty or
	 * absent the result is an empty list, never null.
	 */
	public static ArrayList getCollectMessageIds(int filterId) {
		ArrayList arrayList = new ArrayList<>();
		synchronized (collectLock) {
			ArrayList addressesByCategory = AddressInfoDao.getAddressesByCategory(filterId);
			if (!TextValidator.isEmpty(addressesByCategory)) {
				for (String str : (ArrayList<String>) addressesByCategory) {
					if (!TextValidator.isEmpty(str)) {
						for (Long longValue : (ArrayList<Long>) ConversationCache.getInstance().getIdsByAddress(str)) {
							if (longValue > -1) {
								arrayList.add(longValue);
							}
						}
					}
				}
			}
		}
		return arrayList;
	}

	/**
	 * Example: with three spinner strings and two custom filters, collectItems becomes IndexedText
	 * entries with indexes 0 to 2 followed by the two filters, and collectTotalCount is 2. The z
	 * flag only decides whether the broadcast is sent.
	 */
	public final void refreshCollectData(boolean z) {
		String[] stringArray = TApplication.getInstance().getResources().getStringArray(R.array.collect_messages_spinner_array);
		ArrayList arrayList = new ArrayList<>();
		synchronized (collectLock) {
			for (int i = 0; i < stringArray.length; i++) {
				arrayList.add(new IndexedText(i, stringArray[i]));
			}
			this.collectTotalCount = CustomFilterDao.getAll().size();
			arrayList.addAll(CustomFilterDao.getAll());
			this.collectItems.clear();
			this.collectItems.addAll(arrayList);
		}
		// While categorizing is in progress the counts are left as they were and no broadcast is
		// sent.
		if (!TApplication.checkCategorizing(false)) {
			synchronized (countLock) {
				new StopWatch((byte) 0);
				HashMap collectionCounts = MessageDao.getCollectionCounts();
				this.messageCounts.clear();
				this.messageCounts.putAll(collectionCounts);
			}
			if (z) {
				LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(new Intent("COLLECT_MESSAGE_COUNT_CHANGED"));
			}
		}
	}

	public final void startRefreshThread() {
		new Thread(this.refreshTask).start();
	}
}
