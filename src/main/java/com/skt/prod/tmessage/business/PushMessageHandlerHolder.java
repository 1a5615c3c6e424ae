/*
 * Holds the single PushMessageHandler, created on the first getInstance call.
 */
package com.skt.prod.tmessage.business;

final class PushMessageHandlerHolder
{
    static final PushMessageHandler INSTANCE = new PushMessageHandler();
}
