/*
 * Holds the single BitmapCache, which is created when this class is first initialized on the first
 * BitmapCache.getInstance call.
 */
package com.skt.prod.tmessage.business.imageloader;

final class BitmapCacheHolder
{
    static final BitmapCache instance = new BitmapCache();
}
