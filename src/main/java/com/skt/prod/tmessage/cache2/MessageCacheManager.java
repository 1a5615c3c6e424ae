/*
 * Gives central access to message categories and their address lists. Category definitions live in
 * CategoryDao and are copied into the static categoryList by CategoryLoader threads. The addresses
 * of all categories are copied, normalized, into normalizedAddresses by AddressCacheLoader at
 * startup and by AddressCacheRefresher after each create, update or delete. Writers change the
 * database under categoryLock, then start reload threads and notify listeners, so the caches catch
 * up asynchronously. The two migrate methods reparse inbox messages page by page into tag rows,
 * record which messages were categorized and broadcast their progress.
 */
package com.skt.prod.tmessage.cache2;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.database.dao.CategoryDao;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.model.CategoryItem;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.report.SettingLogReport;

import java.util.ArrayList;
import java.util.Iterator;

public final class MessageCacheManager {
	private static String searchQuery = "";
	/**
	 * Holds the enabled categories; each CategoryLoader run replaces the whole list, and readers
	 * use the list's own monitor.
	 */
	static final ArrayList categoryList = new ArrayList();
	private static final Object categoryLock = new Object();
	/**
	 * Holds the normalized phone numbers of every category, read by containsAddress and guarded by
	 * the list's own monitor.
	 */
	final ArrayList normalizedAddresses = new ArrayList();

	/**
	 * Both loads run on their own threads, so right after construction the two lists may still be
	 * empty.
	 */
	MessageCacheManager() {
		reloadCategories();
		new Thread(new AddressCacheLoader(this)).start();
	}

	public static MessageCacheManager getInstance() {
		return MessageCacheManagerHolder.instance;
	}

	/**
	 * Returns the live shared list rather than a copy, and a later reload can swap its contents.
	 */
	public static ArrayList getCategoryList() {
		synchronized (categoryList) {
			return categoryList;
		}
	}

	/**
	 * Each call starts a new thread, and whichever thread takes the list's monitor last decides
	 * the contents.
	 */
	private static void reloadCategories() {
		CategoryLoader r2 = new CategoryLoader();
		new Thread(r2).start();
	}

	/**
	 * Rebuilds all tags. Every tag is deleted first, so if the count is zero the method ends with
	 * no tags at all. When since is positive, messages before since are marked categorized instead of
	 * being reparsed.
	 */
	public static void migrateThreadMessages(long since) {
		SmsParser smsParser = SmsParser.getInstance();
		TagMsgDao.deleteAll();
		ArrayList tags = new ArrayList();
		// A count of zero skips everything after the tag deletion, including the marking of older
		// messages.
		int spamSuspicionMessageCount = MessageDao.getSpamSuspicionMessageCount(since);
		if (spamSuspicionMessageCount != 0) {
			if (since > 0) {
				MessageDao.markCategorizedBefore(since);
			}
			String formattedTotal = AppUtils.formatGroupedInteger(spamSuspicionMessageCount);
			// messages are read in pages of 500
			int pageCount = ((spamSuspicionMessageCount - 1) / 500) + 1;
			int processed = 0;
			for (int page = 0; page < pageCount; page++) {
				ArrayList categorizedIds = new ArrayList();
				ArrayList uncategorizedIds = new ArrayList();
				ArrayList inboxMessagesAfter = MessageDao.getInboxMessagesAfter(page, since);
				if (!TextValidator.isEmpty(inboxMessagesAfter)) {
					inboxMessagesAfter.size();
					Iterator it = inboxMessagesAfter.iterator();
					while (it.hasNext()) {
						ChatMessage chatMessage = (ChatMessage) it.next();
						ContentValues contentValues = new ContentValues();
						contentValues.put("msg_id", Long.valueOf(chatMessage.id));
						contentValues.put("protocol", Integer.valueOf(chatMessage.messageType));
						contentValues.put("thread_id", Long.valueOf(chatMessage.threadId));
						contentValues.put("address", chatMessage.address);
						contentValues.put("body", chatMessage.text);
						contentValues.put("date", Long.valueOf(chatMessage.getUpdatedAt()));
						contentValues.put("m_id", chatMessage.messageId);
						// A message counts as categorized when the parser returns at least one tag
						// for it.
						ArrayList parseMessage = smsParser.parseMessage(chatMessage.id, contentValues, true, true);
						if (parseMessage.size() > 0) {
							tags.addAll(parseMessage);
							categorizedIds.add(Long.valueOf(chatMessage.id));
						} else {
							uncategorizedIds.add(Long.valueOf(chatMessage.id));
						}
						processed++;
						// report progress every 10 messages and at the end
						if (processed % 10 == 0 || processed == spamSuspicionMessageCount) {
							Intent intent = new Intent("MIGRATION_COUNT");
							intent.putExtra("total", spamSuspicionMessageCount);
							intent.putExtra("index", processed);
							String formattedIndex = AppUtils.formatGroupedInteger(processed);
							StringBuilder sb = new StringBuilder("(");
							sb.append(formattedIndex).append("/").append(formattedTotal).append(")");
							intent.putExtra("migration_count", sb.toString());
							LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
						}
					}
				}
				// Flags and tags are written once per page, and tags is cleared so the next page
				// starts empty; listeners are notified after each page.
				if (categorizedIds.size() > 0) {
					MessageDao.setCategorized(categorizedIds, true);
				}
				if (uncategorizedIds.size() > 0) {
					MessageDao.setCategorized(uncategorizedIds, false);
				}
				if (tags.size() > 0) {
					TagMsgDao.insertAll(tags);
					tags.clear();
				}
				ChangeNotifier.notifyConversationChangedIfMigrated(2);
			}
		}
	}

	/**
	 * Unlike migrateThreadMessages, this deletes only category tag rows, marks nothing as
	 * categorized by date, and covers only the threads listed by SmsParser.collectMessageIds; an
	 * empty id string ends the method right after the deletion.
	 */
	public static void migrateSearchMessages(long since) {
		SmsParser smsParser = SmsParser.getInstance();
		TagMsgDao.deleteCategoryMessages();
		ArrayList tags = new ArrayList();
		String collectMessageIds = SmsParser.collectMessageIds();
		if (!TextValidator.isEmpty(collectMessageIds)) {
			int spamSuspicionCountInThreads = MessageDao.getSpamSuspicionCountInThreads(collectMessageIds, since);
			if (spamSuspicionCountInThreads != 0) {
				String formattedTotal = AppUtils.formatGroupedInteger(spamSuspicionCountInThreads);
				// messages are read in pages of 500
				int pageCount = ((spamSuspicionCountInThreads - 1) / 500) + 1;
				int processed = 0;
				for (int page = 0; page < pageCount; page++) {
					ArrayList categorizedIds = new ArrayList();
					ArrayList uncategorizedIds = new ArrayList();
					ArrayList inboxMessagesInThreads = MessageDao.getInboxMessagesInThreads(page, collectMessageIds, since);
					if (!TextValidator.isEmpty(inboxMessagesInThreads)) {
						inboxMessagesInThreads.size();
						Iterator it = inboxMessagesInThreads.iterator();
						while (it.hasNext()) {
							ChatMessage chatMessage = (ChatMessage) it.next();
							ContentValues contentValues = new ContentValues();
							contentValues.put("msg_id", Long.valueOf(chatMessage.id));
							contentValues.put("protocol", Integer.valueOf(chatMessage.messageType));
							contentValues.put("thread_id", Long.valueOf(chatMessage.threadId));
							contentValues.put("address", chatMessage.address);
							contentValues.put("body", chatMessage.text);
							contentValues.put("date", Long.valueOf(chatMessage.getUpdatedAt()));
							contentValues.put("m_id", chatMessage.messageId);
							ArrayList parseMessage = smsParser.parseMessage(chatMessage.id, contentValues, true, true);
							if (parseMessage.size() > 0) {
								tags.addAll(parseMessage);
								categorizedIds.add(Long.valueOf(chatMessage.id));
							} else {
								uncategorizedIds.add(Long.valueOf(chatMessage.id));
							}
							processed++;
							// report progress every 10 messages and at the end
							if (processed % 10 == 0 || processed == spamSuspicionCountInThreads) {
								Intent intent = new Intent("MIGRATION_COUNT");
								intent.putExtra("total", spamSuspicionCountInThreads);
								intent.putExtra("index", processed);
								String formattedIndex = AppUtils.formatGroupedInteger(processed);
								StringBuilder sb = new StringBuilder("(");
								sb.append(formattedIndex).append("/").append(formattedTotal).append(")");
								intent.putExtra("migration_count", sb.toString());
								LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
							}
						}
					}
					if (categorizedIds.size() > 0) {
						MessageDao.setCategorized(categorizedIds, true);
					}
					if (uncategorizedIds.size() > 0) {
						MessageDao.setCategorized(uncategorizedIds, false);
					}
					if (tags.size() > 0) {
						TagMsgDao.insertAll(tags);
						tags.clear();
					}
					ChangeNotifier.notifyConversationChangedIfMigrated(2);
				}
			}
		}
	}

	public static boolean isFailedType(int i) {
		return i == 5;
	}

	public static boolean isDraftType(int i) {
		return i == 3;
	}

	public static boolean isOutboxType(int i) {
		return i == 4;
	}

	public static boolean isQueuedType(int i) {
		return i == 6;
	}

	public static boolean isUnsentType(int i) {
		// True for the queued, draft, failed and outbox codes tested by the four methods above.
		return i == 6 || i == 3 || i == 5 || i == 4;
	}

	public static ArrayList getAllCategories() {
		return CategoryDao.getAll();
	}

	public static ArrayList getVisibleCategories() {
		return CategoryDao.getByEnabled(true);
	}

	public static ArrayList getDefaultCategories() {
		return CategoryDao.getWithoutBgUpdate();
	}

	public static ArrayList getHiddenCategories() {
		return CategoryDao.getUnlocked();
	}

	/**
	 * Example: id 10005 stores bgUpdateId in preferences and returns 1 whatever was stored before;
	 * id 3 returns the result of the database update.
	 */
	public static int setCategoryBackground(int categoryId, int bgUpdateId) {
		// custom categories share one background setting stored in preferences
		if (categoryId >= 10000) {
			AppPreferences instance = AppPreferences.getInstance();
			String key = "preference_key_custom_category_default_bg_update_id";
			Integer valueOf = Integer.valueOf(bgUpdateId);
			instance.set(key, valueOf);
			return 1;
		}
		return CategoryDao.setDefaultBgUpdateId(categoryId, bgUpdateId);
	}

	public static int getCategoryStatus(int categoryId) {
		return CategoryDao.getBgUpdateId(categoryId);
	}

	/**
	 * An id of -1, or of 10000 and above, reads the shared custom setting, which is 0 when never
	 * set; any other id reads that category's default from the database.
	 */
	public static int getCategoryBgUpdateId(int categoryId) {
		int i = categoryId != -1 && categoryId < 10000 ? CategoryDao.getDefaultBgUpdateId(categoryId) : AppPreferences.getInstance().getInt("preference_key_custom_category_default_bg_update_id", 0);
		return i;
	}

	public static CategoryItem getCategoryById(int categoryId) {
		return CategoryDao.getById(categoryId);
	}

	/**
	 * Checks the cached enabled list, not the database, so a category added moments ago may be
	 * missing until CategoryLoader finishes.
	 */
	public static boolean containsCategory(int categoryId) {
		synchronized (categoryList) {
			boolean z;
			Iterator it = categoryList.iterator();
			while (it.hasNext()) {
				if (categoryId == ((CategoryItem) it.next()).categoryId) {
					z = true;
					return z;
				}
			}
			z = false;
			return z;
		}
	}

	public static int getCategoryTotal() {
		return CategoryDao.countUnlocked();
	}

	public static boolean isCustomCategory(int id) {
		if (id >= 10000) {
			return true;
		}
		return false;
	}

	/**
	 * The id returned by insertCategory also keys the stored addresses. After the lock is
	 * released, the address cache and category list reload on background threads, listeners are
	 * notified and a settings report is sent.
	 */
	public static int createCategory(String categoryName, int bgUpdateId, ArrayList list) {
		int insertCategory;
		synchronized (categoryLock) {
			insertCategory = CategoryDao.insertCategory(categoryName, bgUpdateId);
			AddressInfoDao.insertAddresses(insertCategory, categoryName, list);
		}
		MessageCacheManagerHolder.instance.reloadAddressCache();
		ChangeNotifier.notifyConversationChanged();
		reloadCategories();
		SettingLogReport settingLogReport = new SettingLogReport();
		settingLogReport.execute(false, null);
		return insertCategory;
	}

	/**
	 * Only the address rows are replaced: the name is stored with the addresses, but the category
	 * row itself is not updated here. The id is returned unchanged.
	 */
	public static int updateCategory(int categoryId, String name, ArrayList list) {
		synchronized (categoryLock) {
			AddressInfoDao.deleteByCategory((long) categoryId);
			AddressInfoDao.insertAddresses(categoryId, name, list);
		}
		MessageCacheManagerHolder.instance.reloadAddressCache();
		ChangeNotifier.notifyConversationChanged();
		reloadCategories();
		return categoryId;
	}

	/**
	 * Built-in categories, with ids below 10000, keep their category row and lose only their
	 * addresses; custom categories lose both.
	 */
	public static void deleteCategory(int categoryId) {
		synchronized (categoryLock) {
			if (isCustomCategory(categoryId)) {
				CategoryDao.deleteById(categoryId);
			}
			AddressInfoDao.deleteByCategory((long) categoryId);
		}
		MessageCacheManagerHolder.instance.reloadAddressCache();
		ChangeNotifier.notifyConversationChanged();
		reloadCategories();
	}

	/**
	 * Passes the list and the flag to CategoryDao.updateOrder, then reloads the cached list so
	 * containsCategory sees the change once that thread completes.
	 */
	public static void updateCategoryFlags(ArrayList categories, boolean enabled) {
		CategoryDao.updateOrder(categories, enabled);
		reloadCategories();
	}

	/**
	 * Returns null when the category has no addresses, where
	 * CollectMessageCache.getCollectMessageIds returns an empty list; negative conversation ids
	 * are skipped.
	 */
	public static ArrayList getMessageIdsByCategory(int categoryId) {
		synchronized (categoryLock) {
			ArrayList arrayList;
			ArrayList addressesByCategory = AddressInfoDao.getAddressesByCategory(categoryId);
			if (!TextValidator.isEmpty(addressesByCategory)) {
				arrayList = new ArrayList();
				Iterator it = addressesByCategory.iterator();
				while (it.hasNext()) {
					Iterator it2 = ConversationCache.getInstance().getIdsByAddress((String) it.next()).iterator();
					while (it2.hasNext()) {
						long longValue = ((Long) it2.next()).longValue();
						if (longValue > -1) {
							arrayList.add(Long.valueOf(longValue));
						}
					}
				}
			} else {
				arrayList = null;
			}
			return arrayList;
		}
	}

	/**
	 * The input is normalized with the same formatter the loaders use, so it is compared in the
	 * same form as the stored entries; blank input returns false without taking the lock.
	 */
	public final boolean containsAddress(String phoneNumber) {
		boolean contains;
		if (TextValidator.isBlank(phoneNumber)) {
			contains = false;
		} else {
			String formatPhoneNumber = PhoneNumberFormatter.formatPhoneNumber(phoneNumber);
			synchronized (this.normalizedAddresses) {
				contains = this.normalizedAddresses.contains(formatPhoneNumber);
			}
		}
		return contains;
	}

	private void reloadAddressCache() {
		new Thread(new AddressCacheRefresher(this)).start();
	}

	/**
	 * Saves the item through the DAO and reloads the cached list, but leaves the address cache as
	 * it is.
	 */
	public static void saveCategory(CategoryItem item) {
		CategoryDao.updateCategory(item);
		reloadCategories();
	}
}
