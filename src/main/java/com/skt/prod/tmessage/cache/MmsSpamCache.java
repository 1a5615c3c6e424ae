/*
 * Process-wide store of short-lived message state. Numbers seen in recent SMS or MMS count for 30
 * seconds and spam or deleted MMS uris for five minutes, each in a TimedMap that the methods lock
 * before use. The HashSets collect blocked numbers and several groups of chat messages, each
 * guarded by locking the set itself, and the getters return copies.
 */
package com.skt.prod.tmessage.cache;

import android.content.ContentUris;
import android.net.Uri;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.HashSet;

public final class MmsSpamCache {
  private static String TAG = "";
  private final TimedMap recentSms = new TimedMap(30000);
  public final TimedMap recentMms = new TimedMap(30000);
  
  private final TimedMap spamSeen = new TimedMap(300000);
  private final TimedMap spamDeleted = new TimedMap(300000);
  public final HashSet blockedNumbers = new HashSet();
  /**
   * These sets use the elements' equals and hashCode to drop duplicates, and every access below
   * locks the set itself.
   */
  public final HashSet observedItems = new HashSet();
  public final HashSet notifiedMessages = new HashSet();
  public final HashSet queuedMessages = new HashSet();
  public final HashSet ignoredItems = new HashSet();
  
  public static MmsSpamCache getInstance() {
    return MmsSpamCacheHolder.instance;
  }

  MmsSpamCache() {}

  /**
   * recentMms is only read in this class, so any writer must lock the map as this method does.
   */
  public final boolean isRecentMms(String number) {
    synchronized (this.recentMms) {
      return this.recentMms.isFresh(number);
    }
  }
  
  public final ArrayList getObservedItems() {
    synchronized (this.observedItems) {
      // Copying under the lock lets callers iterate without holding it.
      ArrayList result = new ArrayList();
      result.addAll(this.observedItems);
      return result;
    }
  }

  public final void addNotified(ChatMessage message) {
    if (message != null) {
      synchronized (this.notifiedMessages) {
        this.notifiedMessages.add(message);
      }
    }
  }
  
  public final ArrayList getNotifiedMessages() {
    synchronized (this.notifiedMessages) {
      ArrayList clone = new ArrayList();
      clone.addAll(this.notifiedMessages);
      return clone;
    }
  }

  /**
   * date must be in wall-clock milliseconds, since isFresh compares it with
   * System.currentTimeMillis.
   */
  public final void rememberRecentSms(String number, long date) {
    synchronized (this.recentSms) {
      this.recentSms.remember(number, date);
    }
  }
  
  public final void forgetRecentSms(String number) {
    synchronized (this.recentSms) {
      this.recentSms.forget(number);
    }
  }

  public final boolean isRecentSms(String number) {
    synchronized (this.recentSms) {
      return this.recentSms.isFresh(number);
    }
  }
  
  private static String toMmsKey(String uri) {
    String key = null;
    try {
      // A uri containing spam whose last segment is 15 gives SPAM-MMS15, and other uris give
      // MMS-15; a last segment that is not a number yields null, and all such uris then share the
      // one null key.
      final long id = ContentUris.parseId(Uri.parse(uri));
      key = uri.contains("spam") ? "SPAM-MMS" + id : "MMS-" + id;
    } catch (Exception ignored) {}
    return key;
  }

  public final void rememberSpam(String uri, long timestamp) {
    String key = toMmsKey(uri);
    synchronized (this.spamSeen) {
      this.spamSeen.remember(key, timestamp);
    }
  }
  
  public final void forgetSpam(String uri) {
    String key = toMmsKey(uri);
    synchronized (this.spamSeen) {
      this.spamSeen.forget(key);
    }
    // Forgetting clears the uri from both the seen map and the deleted map.
    key = toMmsKey(uri);
    synchronized (this.spamDeleted) {
      this.spamDeleted.forget(key);
    }
  }
  
  public final boolean isSpam(String uri) {
    String key = toMmsKey(uri);
    synchronized (this.spamSeen) {
      return this.spamSeen.isFresh(key);
    }
  }
  
  public final void clearSpam() {
    synchronized (this.spamSeen) {
      // Clears every entry at once, whether or not it has expired.
      this.spamSeen.entries.clear();
    }
  }
  
  public final void rememberDeleted(String uri, long timestamp) {
    String key = toMmsKey(uri);
    synchronized (this.spamDeleted) {
      this.spamDeleted.remember(key, timestamp);
    }
  }
  
  public final void clearDeleted() {
    synchronized (this.spamDeleted) {
      this.spamDeleted.entries.clear();
    }
  }
  
  public final ArrayList getQueuedMessages() {
    synchronized (this.queuedMessages) {
      ArrayList result = new ArrayList();
      result.addAll(this.queuedMessages);
      return result;
    }
  }
  
  public final boolean isDeleted(String uri) {
    String key = toMmsKey(uri);
    synchronized (this.spamDeleted) {
      // An expired entry is removed as a side effect of this check.
      return this.spamDeleted.isFresh(key);
    }
  }
  
  public final void unblock(String number) {
    // Empty numbers are skipped.
    if (TextValidator.isNotEmpty(number)) {
      synchronized (this.blockedNumbers) {
        this.blockedNumbers.remove(number);
      }
    }
  }

  /**
   * Keeps a sent message of several recipients for the group-send result notice. Null messages
   * are ignored.
   */
  public final void addMultiRecipientMessage(ChatMessage message) {
    if (message != null) {
      synchronized (this.observedItems) {
        this.observedItems.add(message);
      }
    }
  }

  public final void addQueued(ChatMessage message) {
    if (message != null) {
      synchronized (this.queuedMessages) {
        this.queuedMessages.add(message);
      }
    }
  }
}
