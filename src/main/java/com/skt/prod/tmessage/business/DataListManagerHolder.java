/*
 * Holds the single DataListManager, created on the first getInstance call.
 */
package com.skt.prod.tmessage.business;

final class DataListManagerHolder
{
    static final DataListManager INSTANCE = new DataListManager();
}
