/*
 * Holds one MessageCache, created when this class is first initialized.
 */
package com.skt.prod.tmessage.business;

final class InstanceHolder2 {
   static final MessageCache INSTANCE = new MessageCache();
}
