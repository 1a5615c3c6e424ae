/*
 * Thread pool for image load requests, holding a reference to the loader that created it.
 */
package com.skt.prod.tmessage.cache;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class BitmapExecutor extends ThreadPoolExecutor {
  final ImageLoader owner;

  BitmapExecutor(ImageLoader owner, int corePoolSize, int maxPoolSize, TimeUnit tu, BlockingQueue queue, ThreadFactory threadFactory) {
    // Threads above the core size stop after 10 idle units of tu, and ImageLoader passes seconds.
    super(corePoolSize, maxPoolSize, 10, tu, queue, threadFactory);
    this.owner = owner;
  }
}
