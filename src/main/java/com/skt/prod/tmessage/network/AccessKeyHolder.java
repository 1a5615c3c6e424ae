/*
 * Publishes one shared AccessKey instance for callers outside this package.
 */
package com.skt.prod.tmessage.network;

public final class AccessKeyHolder
{
  public static final AccessKey accessKey = new AccessKey();
}
