package com.skt.prod.tmessage.network;

/**
 * Only code in this package can create one, through the byte constructor.
 */
public final class AccessKey
{
  private AccessKey()
  {
  }

  AccessKey(byte unused)
  {
    this();
  }
}
