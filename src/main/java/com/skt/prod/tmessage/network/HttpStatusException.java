package com.skt.prod.tmessage.network;

public final class HttpStatusException extends Exception
{
  /**
   * Negative values are local failures set by HttpRequester, for example -1008 for a socket
   * timeout.
   */
  public int statusCode;

  public HttpStatusException(int statusCode)
  {
    this.statusCode = statusCode;
  }
}
