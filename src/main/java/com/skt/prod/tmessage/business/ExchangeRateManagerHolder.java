/*
 * Lazy holder; first access constructs the manager and starts both loading threads.
 */
package com.skt.prod.tmessage.business;

final class ExchangeRateManagerHolder {
    static final ExchangeRateManager instance = new ExchangeRateManager();
}
