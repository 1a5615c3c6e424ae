/*
 * Builds, caches and serves the conversation list for a category, and passes single message reads
 * and writes through to the DAOs. The constructor registers a local broadcast receiver for
 * CONVERSATION_CHANGED and CONTACT_UPDATE, then schedules a background load on a one-thread
 * executor. getMessages waits on that pending future, falls back to a copy of cachedMessages, and
 * as a last resort loads category 1000 on the calling thread. loadMessages picks the database rows
 * for a category, may add YorumPlus conversations, and merges reservation entries through
 * mergeMessages. pendingLoad and reloadPending are guarded by the static lock, while
 * cachedMessages is guarded by its own monitor.
 */
package com.skt.prod.tmessage.business;

import android.content.ContentValues;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.StopWatch;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.oem.spam.ProviderFactory;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.cache2.SmsParser;
import com.skt.prod.tmessage.database.dao.AddressInfoDao;
import com.skt.prod.tmessage.database.dao.CustomFilterDao;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.ConversationItem;
import com.skt.prod.tmessage.model.IndexedText;
import com.skt.prod.tmessage.model.Recipient;
import com.skt.prod.tmessage.model.SmsConversation;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class MessageCache {
  /**
   * Guards pendingLoad and reloadPending. Because it is static, every instance shares this one
   * monitor.
   */
  static final Object lock = new Object();

  // Drops entries whose address is on the block list.
  private static ArrayList filterBlocked(ArrayList<Recipient> recipients) {
    // Builds a new list rather than removing through the iterator, so the caller's list is left
    // unchanged; empty input gives an empty list.
    ArrayList<Recipient> result = new ArrayList<Recipient>();
    Iterator<Recipient> iter = recipients.iterator();

    while (iter.hasNext()) {
      Recipient r = iter.next();

      if (!BlockListManager.getInstance().isBlocked(r.address, true)) {
        result.add(r);
      }
    }

    return result;
  }

  // Merges the given entries into the list, replacing older items of the same thread; sorts when changed.
  private static ArrayList mergeMessages(int flag, ArrayList list, ArrayList recipients) {
    // When recipients holds nothing, list is returned as given and is not sorted.
    if (!TextValidator.isEmpty(recipients)) {
      // Indexes the current items by thread id; if two items share a thread id, the later one in
      // list is the one kept.
      Map<Long, ConversationItem> threadMap = new HashMap<Long, ConversationItem>();
      Iterator<ConversationItem> listIter = list.iterator();

      while (listIter.hasNext()) {
        ConversationItem item = listIter.next();
        threadMap.put(item.getThreadId(), item);
      }

      boolean changed = false;
      Iterator<Recipient> itemIter = recipients.iterator();

      while (itemIter.hasNext()) {
        Recipient item = itemIter.next();
        String calculatedAddress = item.addressList;
        long resolvedThreadId = ConversationCache.getInstance().resolveThreadId(calculatedAddress, ",", false, true);

        // A non-positive id, or a thread not already in list, counts as new. For flag 1006 only
        // single-address blocked entries are added, for a custom category only entries whose every
        // address is on the category's list, and for any other flag the entry is always added.
        if (resolvedThreadId <= 0L || !threadMap.containsKey(resolvedThreadId)) {
          if (1006 == flag) {
            if (!calculatedAddress.contains(",")) {
              if (BlockListManager.getInstance().isBlocked(calculatedAddress, true)) {
                item.mms = true;
                list.add(item);
                changed = true;
              }
            }
          } else if (MessageCacheManager.isCustomCategory(flag)) {
            if (!TextValidator.isBlank(calculatedAddress)) {
              String[] addresses = TextUtils.split(calculatedAddress, ",");
              ArrayList<String> addressInfo = AddressInfoDao.getAddressesByCategory(flag);

              if (!TextValidator.isEmpty(addressInfo)) {
                boolean exists = true;

                // Example: addressList "a,b" against the category list [a] sets exists to false
                // because b is missing; blank pieces are skipped and do not clear it.
                for (String address : addresses) {
                  if (!TextValidator.isBlank(address) && !addressInfo.contains(address)) {
                    exists = false;
                  }
                }

                if (exists) {
                  item.mms = true;
                  list.add(item);
                  changed = true;
                }
              }
            }
          } else {
            item.mms = true;
            list.add(item);
            changed = true;
          }
        } else {
          ConversationItem existing = threadMap.get(resolvedThreadId);
          // Replaces the matched item only when existing.date is less than item.date. The
          // replacement takes over the old thread ID, errorCode and unread count.
          if (existing.date < item.date) {
            list.remove(existing);
            list.add(item);
            item.mms = true;
            // The thread was already resolved from the original addressList above, so overwriting
            // it with the contact name here does not affect the match.
            item.addressList = item.getContactName();
            item.setThreadId(existing.getThreadId());
            item.errorCode = existing.errorCode;
            item.unreadCount = existing.unreadCount;
            changed = true;
          } else {
            // When the dates are equal or the entry is older, it is dropped and only the existing
            // item is flagged.
            existing.mms = true;
          }
        }
      }

      if (changed) {
        // Collections.sort uses natural ordering, so the Recipient entries added above must be
        // comparable with the ConversationItems already in the list.
        Collections.sort(list);
      }
    }

    return list;
  }

  public static ArrayList getAllMessages2(ArrayList messagesList) {
    return MessageDao.getMessagesInThreadsNotHidden(messagesList);
  }

  public static ArrayList getAllNumbers(ArrayList tmessage, ArrayList yorum) {
    return MessageDao.getMessagesByThreadsAndAddresses(tmessage, yorum);
  }

  public static ArrayList getDetails(long conversationThreadId, int limit) {
    return MessageDao.getMessagesForAddressAndThread(conversationThreadId,
        ConversationCache.getInstance().resolveAddress(conversationThreadId, true), limit);
  }

  public static ArrayList getSpans(long conversationThreadId, int limit) {
    String address = ConversationCache.getInstance().resolveAddress(conversationThreadId, true);
    ArrayList found_messages;

    // On devices that are neither Pantech nor standard, the query that takes no limit is used and
    // limit is ignored.
    if (!DeviceProfile.isPantech() && !DeviceProfile.isStandard()) {
      found_messages = MessageDao.getMessagesForThreadAndAddress(conversationThreadId, address);
    } else {
      found_messages = MessageDao.getMessagesForAddressAndThread(conversationThreadId, address, limit);
    }

    // The provider receives the same list together with the thread and address before the list is
    // returned.
    ProviderFactory.createProvider().insertAddress(found_messages, conversationThreadId, address);

    return found_messages;
  }

  public static ArrayList getCorners(int dataFrameType, long tagMsgId) {
    return MessageDao.getTagMessages(dataFrameType, tagMsgId);
  }

  public static ArrayList getSide(long tagMsgId, int cardFavo) {
    return MessageDao.getLatestTagMessages(tagMsgId, null, cardFavo);
  }

  public static ArrayList getMessagesByAddress(long tagMsgId, String phoneWithoutPrefix, int cardFavo) {
    return MessageDao.getLatestTagMessages(tagMsgId, phoneWithoutPrefix, cardFavo);
  }

  public static ArrayList getMessagesByKeyword(long tagMsgId, String paymentCd, String title) {
    return MessageDao.getCardMessagesByMonth(tagMsgId, paymentCd, title);
  }

  public static SmsConversation findMessage(long threadId) {
    return MessageDao.getLatestMessageInThread(threadId);
  }

  public static ArrayList getAllMessages() {
    return MessageDao.getOutboxMessages();
  }

  public static ArrayList getMessagesForSync() {
    return MessageDao.getAllReservations();
  }

  public static ArrayList searchMessages(String searchText) {
    // Blank text gives a new empty list. Text with a comma or semicolon uses the
    // thread-then-address query, and other text uses the address query; both get -1 for the thread
    // id, and the address query also gets -1 for the limit.
    return TextValidator.isBlank(searchText) ? new ArrayList() :
        (!searchText.contains(",") && !searchText.contains(";") ?
            MessageDao.getMessagesForAddressAndThread(-1, searchText, -1) :
            MessageDao.getMessagesForThreadAndAddress(-1, searchText));
  }

  public static ArrayList searchByAddress(String address) {
    return TextValidator.isBlank(address) ? new ArrayList() :
        MessageDao.getMessagesForAddressAndThread(-1, address, -1);
  }

  public static long insertMessage(ContentValues cv) {
    // Same as the two-argument form with notify set to true.
    return MessageDao.insertMessage2(cv, true);
  }

  public static long insertMessage(ContentValues cv, boolean notify) {
    return MessageDao.insertMessage2(cv, notify);
  }

  public static int updateMessage(long messageId, ContentValues tagMsgValues) {
    return MessageDao.updateMessage(messageId, tagMsgValues);
  }

  public static int countUnread(long threadId) {
    return TagMsgDao.deleteByMsgId(threadId);
  }

  // Passes uncategorized inbox messages to the parser, then notifies.
  public final void sendPendingNotifications() {
    SmsParser manager = SmsParser.getInstance();
    ArrayList messages = MessageDao.getUncategorizedInbox();

    // Each uncategorized inbox message is handed to the parser in turn.
    if (!TextValidator.isEmpty(messages)) {
      Iterator<ChatMessage> iter = messages.iterator();

      while (iter.hasNext()) {
        ChatMessage msg = iter.next();
        manager.saveMessage(msg);
      }
    }

    // Runs even when there were no messages to parse.
    notifyChange(2);
  }

  // Passes a single message to the parser.
  public static void notifyMessage(ChatMessage messageInfo) {
    if (messageInfo != null) {
      SmsParser.getInstance().saveMessage(messageInfo);
    }
  }

  /**
   * A single worker means submitted loads run one at a time, in the order they were submitted.
   */
  private final ExecutorService executor = Executors.newFixedThreadPool(1);
  private static String lastTag = "";

  /**
   * Future of the current or completed background load. While it is non-null, scheduleLoad only
   * sets reloadPending instead of submitting another task.
   */
  Future pendingLoad;
  /**
   * Last good list; getMessages returns copies of it and replaces its contents only with a
   * non-empty result.
   */
  final ArrayList cachedMessages;
  boolean reloadPending;

  MessageCache() {
    pendingLoad = null;
    reloadPending = false;
    cachedMessages = new ArrayList();
    IntentFilter changeFilter = new IntentFilter();
    changeFilter.addAction("CONVERSATION_CHANGED");
    changeFilter.addAction("CONTACT_UPDATE");
    // The receiver is registered on the application's local broadcast manager and keeps a
    // reference to this cache.
    LocalBroadcastManager.getInstance(TApplication.getInstance()).registerReceiver(new ConversationChangeReceiver(this), changeFilter);
    // The first load starts at construction, so the first getMessages call usually waits on this
    // future.
    scheduleLoad();
  }

  public static MessageCache getInstance() {
    return InstanceHolder2.INSTANCE;
  }

  // Schedules an async message load, or marks a reload when one is already pending.
  final void scheduleLoad() {
    // The check and the submit happen under one lock, so two callers cannot both submit a task.
    synchronized (lock) {
      if (pendingLoad != null) {
        reloadPending = true;
      } else {
        pendingLoad = executor.submit(new MessageLoadTask(this));
      }
    }
  }

  // Gets messages from the pending load or cache, else loads from DB.
  public final ArrayList getMessages() {
    Future messageTask;

    synchronized (lock) {
      // Only the read happens under the lock; the wait below runs outside it, so scheduleLoad is
      // not blocked while a load is in progress.
      messageTask = pendingLoad;
    }

    ArrayList conversations = null;

    if (messageTask != null && !messageTask.isCancelled()) {
      try {
        // Blocks until the background load finishes. An interrupted wait leaves conversations null
        // so that the cached copy is used; a failed task triggers a load of category 1000 on this
        // thread.
        conversations = (ArrayList) messageTask.get();
      } catch (InterruptedException e) {
      } catch (ExecutionException e) {
        conversations = loadMessages(1000);
      }
    }

    if (conversations == null) {
      synchronized (cachedMessages) {
        // A copy is returned so callers never hold the shared cache list itself.
        conversations = new ArrayList(cachedMessages);
      }
    }

    // Only a non-empty result refills the cache and clears pendingLoad, which lets the next
    // scheduleLoad submit a new task.
    if (TextValidator.isEmpty(conversations)) {
      conversations = loadMessages(1000);

      if (!TextValidator.isEmpty(conversations)) {
        synchronized (cachedMessages) {
          cachedMessages.clear();
          cachedMessages.addAll(conversations);
        }

        synchronized (lock) {
          pendingLoad = null;
        }
      }
    }

    return conversations;
  }

  // Loads the message list for the given category.
  public static ArrayList loadMessages(int category) {
    // sortFlag is set only when YorumPlus items are added. isTMessageOrNotBlocking turns on the
    // YorumPlus step, and defaultReserFlag turns on the reservation merge.
    int sortFlag = 0;
    ArrayList list = new ArrayList();
    ArrayList data = null;
    int isTMessageOrNotBlocking = 0;
    int defaultReserFlag = 0;

    switch (category) {
      // Messages selected by the collect-messages type preference.
      case 900:
        int collectType = AppPreferences.getInstance().getInt("preference_key_collect_messages_type", 0);

        // Values 0 to 3 and 5 choose fixed queries. A value of 6 or more indexes the custom
        // filters, so 6 gives filters.get(0) and 7 gives filters.get(1).
        switch (collectType) {
          default:
            if (collectType >= 6) {
              try {
                ArrayList filters = CustomFilterDao.getAll();
                data = MessageDao.getMessagesByFilterId(((IndexedText) filters.get(collectType - 6)).index);
                // This break leaves the inner switch and skips the empty-list assignment; if the
                // lookup throws, for example on an index past the end, control falls through to
                // it.
                break;
              } catch (Exception e) {
              }
            }

            // Reached for value 4, negative values, and failed filter lookups.
            data = new ArrayList();
            break;
          case 0:
            data = MessageDao.getUnreadMessages();
            break;
          case 1:
            data = MessageDao.getLockedMessages();
            break;
          case 2:
            data = MessageDao.getReservationMessagesAsList();
            break;
          case 3:
            data = MessageDao.getDraftMessages();
            break;
          case 5:
            data = MessageDao.getReservationListForAllAddresses();
            break;
        }
        break;
      case 1000:
        // The main list: it adds YorumPlus conversations and merges reservations, with blocked
        // addresses filtered out.
        data = MessageDao.getConversationListBlockingSpam();
        isTMessageOrNotBlocking = 1;
        defaultReserFlag = 1;
        break;
      case 1006:
        // Only reservations are merged for this category; no YorumPlus items are added.
        ArrayList allVisibleIds = ConversationCache.getInstance().getVisibleIds();
        data = MessageDao.getMessagesByThreadIds(ConversationCache.getInstance().getThreadIdsFor(allVisibleIds, true));
        defaultReserFlag = 1;
        break;
      case 1011:
        data = MessageDao.getVisibleConversationList();
        isTMessageOrNotBlocking = 1;
        defaultReserFlag = 1;
        break;
      // Default: Category or tag-based messages.
      default:
        if (MessageCacheManager.isCustomCategory(category)) {
          // Message ids for the category are mapped to thread ids, and then the messages for those
          // threads are read.
          data = MessageCacheManager.getMessageIdsByCategory(category);
          data = MessageDao.getMessagesByThreadIds(ConversationCache.getInstance().getThreadIdsForAll(data));
          defaultReserFlag = 1;
        } else {
          new StopWatch((byte) 0);
          // Plain tag categories get neither YorumPlus items nor reservations.
          data = MessageDao.getMessagesByTagCategory(category);
        }
        break;
    }

    if (!TextValidator.isEmpty(data)) {
      list.addAll(data);
    }

    if (isTMessageOrNotBlocking != 0) {
      YorumPlusManager.getInstance();
      ArrayList yorum = YorumPlusManager.getAllMessages();

      if (!TextValidator.isEmpty(yorum)) {
        list.addAll(yorum);
        sortFlag = 1;
      }
    }

    if (defaultReserFlag != 0) {
      ArrayList cons = MessageDao.getAllReservations();

      // The block-spam preference defaults to true. Filtering is needed here because mergeMessages
      // adds every unmatched entry for flag 1000.
      if (category == 1000 && AppPreferences.getInstance().getBoolean("preference_key_is_setting_block_spam", true)) {
        cons = filterBlocked(cons);
      }

      if (!TextValidator.isEmpty(cons)) {
        // mergeMessages changes list in place and sorts it itself whenever it adds or replaces an
        // entry.
        list = mergeMessages(category, list, cons);
      }
    }

    if (sortFlag != 0) {
      // Needed because the YorumPlus items were appended after the database rows.
      Collections.sort(list);
    }

    return list;
  }

  public final void notifyIfUnread() {
    // Notifies only when at least one tag message of category 3 is counted.
    int count = TagMsgDao.countByCategory(3);

    if (count > 0) {
      notifyChange(3);
    }
  }

  /**
   * Synchronized on this instance, so notifications sent from one cache go out one at a time.
   */
  private synchronized void notifyChange(int category) {
    ChangeNotifier.notifyConversationChangedIfMigrated(category);
  }
}
