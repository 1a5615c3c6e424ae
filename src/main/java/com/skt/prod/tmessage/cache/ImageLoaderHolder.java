/*
 * Holds the single ImageLoader, created when this class is first loaded.
 */
package com.skt.prod.tmessage.cache;

final class ImageLoaderHolder {
  static final ImageLoader instance = new ImageLoader();
}
