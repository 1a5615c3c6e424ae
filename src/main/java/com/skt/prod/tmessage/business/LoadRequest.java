/*
 * Holds an image source and its cache key. It is passed to BitmapCache.loadBitmap and stored as
 * the view's tag.
 */
package com.skt.prod.tmessage.business;

final class LoadRequest {
    // 필드
    final ImageLoader loader;
    final String source;
    final String cacheKey;
    // 생성자
    public LoadRequest(ImageLoader loader, String source, String cacheKey) {
        super();
        this.loader = loader;
        this.source = source;
        this.cacheKey = cacheKey;
    }
}
