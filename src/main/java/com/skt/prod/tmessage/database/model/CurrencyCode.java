/*
 * Lists supported currencies, each carrying the code text that exchange rate JSON is matched
 * against.
 */
package com.skt.prod.tmessage.database.model;

public enum CurrencyCode {

    KRW("KRW"),
    USD("USD"),
    JPY("JPY"),
    CNY("CNY"),
    EUR("EUR"),
    HKD("HKD");

    public final String code;

    CurrencyCode(String code) {
        this.code = code;
    }
}
