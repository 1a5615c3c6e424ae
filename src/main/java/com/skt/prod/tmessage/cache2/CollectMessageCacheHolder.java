/*
 * Creates the CollectMessageCache singleton when getInstance first touches this class.
 */
package com.skt.prod.tmessage.cache2;

final class CollectMessageCacheHolder {
	static final CollectMessageCache instance = new CollectMessageCache();
}
