/*
 * One reload pass for BlockedNumberCache: it reads the stored blocked entries, builds a new map
 * keyed by each entry's text, swaps it into the cache under the map's monitor, and then, under the
 * cache lock, either starts a follow-up pass or sends a local BLOCK_NUMBER_CHANGE broadcast.
 */
package com.skt.prod.tmessage.cache;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.NameEntry;
import com.skt.prod.tmessage.provider.BlockedNumberStore;

import java.util.ArrayList;
import java.util.HashMap;

final class ReloadBlockedNumbersTask implements Runnable {
  final BlockedNumberCache cache;
  
  ReloadBlockedNumbersTask(BlockedNumberCache cache) {
    this.cache = cache;
  }

  @Override
  public final void run() {
    final ArrayList blockedNumbers = BlockedNumberStore.getBlockedNumbers();
    // Built outside the lock so readers wait only for the swap; when two entries share the same
    // text, the later one is kept.
    final HashMap newList = new HashMap();
    if (!TextValidator.isEmpty(blockedNumbers)) {
      for (final Object o : blockedNumbers) {
        final NameEntry entry = (NameEntry) o;
        newList.put(entry.getText(), entry);
      }
    }
    
    synchronized (this.cache.blockedNumbers) {
      this.cache.blockedNumbers.clear();
      if (!newList.isEmpty()) {
        this.cache.blockedNumbers.putAll(newList);
      }
    }
    
    synchronized (this.cache.lock) {
      this.cache.worker = null;
      // A reload requested while this one ran starts another pass instead of notifying
      if (this.cache.reloadRequested) {
        this.cache.reloadRequested = false;
        // reload now finds worker null and starts a fresh thread, and the nested lock works
        // because monitors are re-entrant.
        this.cache.reload();
      } else {
        Intent intent = new Intent("BLOCK_NUMBER_CHANGE");
        LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
      }
    }
  }
}
