/*
 * Declares no methods, so an HttpListener carries no callbacks.
 */
package com.skt.prod.tmessage.network;

public interface HttpListener
{
}
