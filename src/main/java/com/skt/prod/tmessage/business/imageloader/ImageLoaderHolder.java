/*
 * Holds the single ImageLoader, which is created when this class initializes on the first
 * ImageLoader.getInstance call.
 */
package com.skt.prod.tmessage.business.imageloader;

final class ImageLoaderHolder
{
    static final ImageLoader instance = new ImageLoader();
}
