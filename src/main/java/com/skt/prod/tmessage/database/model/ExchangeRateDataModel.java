/*
 * Holds one day's exchange rates for five currencies, starting from fixed fallback values.
 * fromJson replaces the date and any rate present in a server list. readFromCursor loads a stored
 * row, and the copy constructor duplicates another instance field by field.
 */
package com.skt.prod.tmessage.database.model;

import android.database.Cursor;

import com.skt.prod.comm.lib.util.TextValidator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExchangeRateDataModel {

    /**
     * Fallback date and rates, kept until a cursor or JSON response replaces them.
     */
    public String date = "19700101";
    public double usd = 1158.5d;
    public double jpy = 1107.92d;
    public double cny = 175.78d;
    public double eur = 1312.12d;
    public double hkd = 149.29d;



    public ExchangeRateDataModel() { super(); }
    public ExchangeRateDataModel(ExchangeRateDataModel exchangeRate) {
        this.date   = exchangeRate.date;
        this.usd    = exchangeRate.usd;
        this.jpy    = exchangeRate.jpy;
        this.cny    = exchangeRate.cny;
        this.eur    = exchangeRate.eur;
        this.hkd    = exchangeRate.hkd;
    }


    public final void readFromCursor(Cursor cursor) {
        this.date   =  cursor.getString(cursor.getColumnIndex("yyyymmdd"));
        this.usd    =  cursor.getDouble(cursor.getColumnIndex("usd"));
        this.jpy    =  cursor.getDouble(cursor.getColumnIndex("jpy"));
        this.cny    =  cursor.getDouble(cursor.getColumnIndex("cny"));
        this.eur    =  cursor.getDouble(cursor.getColumnIndex("eur"));
        this.hkd    =  cursor.getDouble(cursor.getColumnIndex("hkd"));
    }


    /**
     * Returns null for a null object, an empty YYYYMMDD, or a missing or empty CURRENCY_LIST.
     * Entries with other codes, KRW included, are skipped, and a currency absent from the list
     * keeps its fallback. A later entry with the same code overwrites an earlier one. optDouble
     * yields NaN when EXCHANGE_RATE is missing or not numeric, and that NaN is stored. E.g. a list
     * holding only USD 1200 changes usd and leaves the other four at their defaults.
     */
    public static ExchangeRateDataModel fromJson(JSONObject obj) {
        ExchangeRateDataModel dataModel = null;
        if (obj != null) {
            String date = obj.optString("YYYYMMDD");
            JSONArray currencyGroup = obj.optJSONArray("CURRENCY_LIST");

            if (TextValidator.isNotEmpty(date) && currencyGroup != null && currencyGroup.length() > 0) {

                dataModel = new ExchangeRateDataModel();
                dataModel.date = date;

                int length = currencyGroup.length();
                for (int i = 0; i < length; i++) {

                    JSONObject currency = currencyGroup.optJSONObject(i);

                    if (currency != null) {
                        String code = currency.optString("CURRENCY");
                        double rate = currency.optDouble("EXCHANGE_RATE");
                        if (CurrencyCode.USD.code.equals(code)) {    dataModel.usd = rate;}
                        else if (CurrencyCode.JPY.code.equals(code)) {    dataModel.jpy = rate;}
                        else if (CurrencyCode.CNY.code.equals(code)) {    dataModel.cny = rate;}
                        else if (CurrencyCode.EUR.code.equals(code)) {    dataModel.eur = rate;}
                        else if (CurrencyCode.HKD.code.equals(code)) {    dataModel.hkd = rate;}
                    }
                }
            }
        }
        return dataModel;
    }

    @Override
    public final String toString() {

        return  this.date+"/"
                +"USD:"+ this.usd+"/"
                +"JPY:"+ this.jpy+"/"
                +"CNY:"+ this.cny+"/"
                +"EUR:"+ this.eur+"/"
                +"HKD:"+ this.hkd;

    }

}
