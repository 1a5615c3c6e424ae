/*
 * Map from key to its last time, where a key counts only while younger than the timeout. It has no
 * locking of its own, and expired entries are removed only when isFresh looks them up.
 */
package com.skt.prod.tmessage.cache;

import java.util.HashMap;

public final class TimedMap {
  HashMap entries = null;
  private long timeoutMillis = 0;
  
  public TimedMap(long timeoutMillis) {
    this.entries = new HashMap();
    this.timeoutMillis = timeoutMillis;
  }
  
  public final void remember(String key, long time) {
    TimedEntry entry = (TimedEntry) this.entries.get(key);
    if (entry != null) {
      entry.time = time;
    } else {
      this.entries.put(key, new TimedEntry(key, time));
    }
  }
  
  public final void forget(String key) {
    this.entries.remove(key);
  }
  
  public final boolean isFresh(String key) {
    boolean result = false;
    
    TimedEntry entry = (TimedEntry) this.entries.get(key);
    long now = System.currentTimeMillis();
    if (entry != null) {
      // With a timeout of 30000 and a time of 1000, now 25000 gives 24000 and stays fresh, while
      // now 31000 gives exactly 30000 and removes the entry.
      if (now - entry.time < this.timeoutMillis) {
        result = true;
      } else {
        this.entries.remove(key);
      }
    }
    
    return result;
  }
}
