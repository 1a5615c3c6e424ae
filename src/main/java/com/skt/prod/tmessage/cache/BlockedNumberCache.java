/*
 * Process-wide cache of blocked numbers, filled on a background thread by
 * ReloadBlockedNumbersTask, which swaps in a whole new map while holding the map's monitor. Reads
 * copy or check the map under the same monitor. reload keeps at most one worker running and folds
 * any requests made during a pass into one more pass.
 */
package com.skt.prod.tmessage.cache;

import com.skt.prod.comm.lib.util.TextValidator;

import java.util.ArrayList;
import java.util.HashMap;

public final class BlockedNumberCache {
  private static String TAG = "";
  Thread worker;
  /**
   * Keyed by each entry's text, and empty until the first reload pass finishes.
   */
  final HashMap blockedNumbers = new HashMap();
  final Object lock = new Object();
  boolean reloadRequested = false;
  private Runnable reloadTask = new ReloadBlockedNumbersTask(this);
  
  public static BlockedNumberCache getInstance() {
    return BlockedNumberCacheHolder.instance;
  }

  BlockedNumberCache() {}
  
  public final ArrayList getAllBlockedNumbers() {
    synchronized (this.blockedNumbers) {
      return new ArrayList(this.blockedNumbers.values());
    }
  }
  
  public final boolean isBlocked(String phoneNumber) {
    final boolean result;
    if (TextValidator.isBlank(phoneNumber)) {
      result = false;
    } else {
      synchronized (this.blockedNumbers) {
        result = this.blockedNumbers.containsKey(phoneNumber);
      }
    }
    return result;
  }
  
  public final void reload() {
    synchronized (this.lock) {
      if (this.worker != null) {
        // The running pass sees this flag at its end and starts another pass.
        this.reloadRequested = true;
      } else {
        this.worker = new Thread(this.reloadTask);
        this.worker.start();
      }
    }
  }
}
