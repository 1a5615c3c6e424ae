/*
 * Mutable pair of key and timestamp; TimedMap updates time in place when a key is remembered
 * again.
 */
package com.skt.prod.tmessage.cache;

final class TimedEntry {
  public String key = null;
  public long time = 0;
  
  public TimedEntry(String key, long time) {
    this.key = key;
    this.time = time;
  }
}
