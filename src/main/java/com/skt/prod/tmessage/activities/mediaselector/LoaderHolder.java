/*
 * Holds one ThumbnailManager from getInstance in a static field, created when this class is first
 * used.
 */
package com.skt.prod.tmessage.activities.mediaselector;

final class LoaderHolder {
    static final ThumbnailManager sharedLoader = ThumbnailManager.getInstance();
}
