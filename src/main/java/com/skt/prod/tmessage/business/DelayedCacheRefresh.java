/*
 * A Runnable posted by BitmapCache's constructor to run five seconds after creation. It decodes
 * the four Bitmap icons through their lazy getters, so later calls find them ready.
 */
package com.skt.prod.tmessage.business;

/** 
 * 5초 후에 캐시 갱신  
 */
final class DelayedCacheRefresh implements Runnable {
    // 필드
    final BitmapCache cache;
    // 생성자
    DelayedCacheRefresh(BitmapCache cache) {
        super();
        this.cache = cache;
    }
    // 가상 함수
    @Override
    public final void run() {
        BitmapCache.getGalleryIcon();
        BitmapCache.getListTagIcon();
        BitmapCache.getSpamIcon();
        BitmapCache.getCheatIcon();
    }
}
