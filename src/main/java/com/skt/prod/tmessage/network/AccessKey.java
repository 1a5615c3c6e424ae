package com.skt.prod.tmessage.network;

/**
 * Only code in this package can create one.
 */
public final class AccessKey
{
  AccessKey()
  {
  }
}
