/*
 * Prefetches the first page of a conversation's messages in the background and hands it out once.
 * preload submits a MessageListLoader to a lazily created single-thread executor and records the
 * Future in pendingLoads. The loader stores its list in loadedMessages. takeMessages removes the
 * Future, waits on it, then removes and returns the list. Each map is guarded by its own monitor,
 * and executor creation by lock; a taken list is gone, so a second take for the same conversation
 * gets an empty list unless it is preloaded again.
 */
package com.skt.prod.tmessage.activities.messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class MessageListCache {
    private static String cacheTag = "FirstPageCacheManager";
    final Object lock = new Object();
    ThreadPoolExecutor executor = null;
    final HashMap pendingLoads = new HashMap();
    final HashMap loadedMessages = new HashMap();

    static MessageListCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Drops cached lists and pending futures. Running loads are not cancelled and can still store
     * a list after this returns.
     */
    static void clear(MessageListCache cache) {
        synchronized (cache.loadedMessages) {
            cache.loadedMessages.clear();
        }
        synchronized (cache.pendingLoads) {
            cache.pendingLoads.clear();
        }
    }

    MessageListCache() {
    }

    // Waits for a pending background load before handing out its result
    final ArrayList takeMessages(ConversationInfo conversationInfo) {
        ArrayList arrayList = null;
        if (conversationInfo == null) {
            arrayList = new ArrayList();
        } else {
            Future future;
            // Removing the Future means only one caller ends up waiting on it.
            synchronized (pendingLoads) {
                future = (Future) pendingLoads.remove(conversationInfo);
            }
            if (future != null && !future.isCancelled()) {
                try {
                    // Waits for the loader. An interruption or a loader failure is ignored, and
                    // whatever is in loadedMessages is used.
                    future.get();
                } catch (InterruptedException unused) {
                } catch (ExecutionException unused2) {
                }
            }
            synchronized (loadedMessages) {
                arrayList = (ArrayList) loadedMessages.remove(conversationInfo);
            }
            // A null conversation or nothing loaded gives a new empty list, so the result is never
            // null.
            if (arrayList == null) {
                arrayList = new ArrayList();
            }
        }
        return arrayList;
    }

    // Starts loading the first page of a conversation on a single background thread
    static void preload(MessageListCache cache, ConversationInfo conversationInfo) {
        if (conversationInfo != null) {
            synchronized (cache.lock) {
                if (cache.executor == null) {
                    // One core and one maximum thread with an unbounded queue, so preloads run one
                    // at a time in submission order.
                    cache.executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue(),
                            Executors.defaultThreadFactory());
                }
            }
            // Submit comes before the put, so the Future may already be done when recorded. A
            // second preload for the same conversation replaces the earlier Future in the map.
            Future future = cache.executor.submit(new MessageListLoader(cache, conversationInfo));
            synchronized (cache.pendingLoads) {
                cache.pendingLoads.put(conversationInfo, future);
            }
        }
    }
}
