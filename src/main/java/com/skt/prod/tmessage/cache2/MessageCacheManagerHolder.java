/*
 * Creates the MessageCacheManager singleton, along with its loader threads, when getInstance first
 * touches this class.
 */
package com.skt.prod.tmessage.cache2;

final class MessageCacheManagerHolder {
	static final MessageCacheManager instance = new MessageCacheManager();
}
