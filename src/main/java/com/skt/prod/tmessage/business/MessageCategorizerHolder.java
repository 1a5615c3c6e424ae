/*
 * Holds the single MessageCategorizer, created on first read of INSTANCE.
 */
package com.skt.prod.tmessage.business;

final class MessageCategorizerHolder {

    static final MessageCategorizer INSTANCE = new MessageCategorizer();
}
