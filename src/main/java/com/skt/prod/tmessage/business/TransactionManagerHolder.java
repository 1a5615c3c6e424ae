package com.skt.prod.tmessage.business;

/**
 * Lazy holder; first access constructs the manager and starts its cache-filling thread.
 */
final class TransactionManagerHolder {
    static final TransactionManager instance = new TransactionManager();
}
