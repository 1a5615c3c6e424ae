/*
 * Work queue of the image pool. ThreadPoolExecutor hands tasks in through offer, and its workers
 * take from the head, so sending all four insertion methods to the head makes older queued loads
 * wait behind newer ones.
 */
package com.skt.prod.tmessage.cache;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

// Inserts at the head so the most recently submitted load runs first
final class LifoWorkQueue extends LinkedBlockingDeque {
  final ImageLoader owner;

  LifoWorkQueue(ImageLoader owner) {
    this.owner = owner;
  }

  @Override
  public final boolean add(Object runnable) {
    return super.offerFirst((Runnable) runnable);
  }

  @Override
  public final boolean offer(Object runnable) {
    return super.offerFirst((Runnable) runnable);
  }

  @Override
  public final boolean offer(Object runnable, long timeout, TimeUnit tu) throws InterruptedException {
    return super.offerFirst((Runnable) runnable, timeout, tu);
  }

  @Override
  public final void put(Object runnable) throws InterruptedException {
    super.putFirst((Runnable) runnable);
  }
}
