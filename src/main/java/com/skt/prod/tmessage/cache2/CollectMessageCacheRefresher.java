/*
 * Runs refreshCollectData(true) on its own thread, so the count-change broadcast goes out once the
 * counts are reloaded.
 */
package com.skt.prod.tmessage.cache2;

final class CollectMessageCacheRefresher implements Runnable {
	final CollectMessageCache cache;

	CollectMessageCacheRefresher(CollectMessageCache collectMessageCache) {
		this.cache = collectMessageCache;
	}

	@Override
	public final void run() {
		this.cache.refreshCollectData(true);
	}
}
