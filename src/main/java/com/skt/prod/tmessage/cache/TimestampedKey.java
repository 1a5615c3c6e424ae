/*
 * Immutable pair of a timestamp and a string key.
 */
package com.skt.prod.tmessage.cache;

public final class TimestampedKey {
  public final long timestamp;
  public final String key;
  
  public TimestampedKey(long timestamp, String key) {
    this.timestamp = timestamp;
    this.key = key;
  }

}
