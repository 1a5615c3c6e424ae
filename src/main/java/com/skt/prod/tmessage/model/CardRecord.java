package com.skt.prod.tmessage.model;

import android.database.Cursor;

/**
 * 카드 메시지
 * - 카드 정보 : 날짜 (date), 금액 (payment), 브랜드 (brand)
                 종류 (matching_type), 환종 (currency), 일자 (yyyymmdd)
 */
public final class CardRecord {
	private long msgId;
	public long date;
	public String brand;
	public double payment;
	public String currency;
	public String yyyymmdd;
	public int matchingType;

  /**
   * map.resolveIndices must first run on a cursor with the same columns. This reads only the
   * current row.
   */
  public final void loadFromCursor(Cursor cursor, CardQueryColumns map) {
    msgId = cursor.getLong(map.msgIdIndex);
    date = cursor.getLong(map.dateIndex);
    brand = cursor.getString(map.brandIndex);
    payment = cursor.getDouble(map.paymentIndex);
    currency = cursor.getString(map.currencyIndex);
    yyyymmdd = cursor.getString(map.yyyymmddIndex);
    matchingType = cursor.getInt(map.matchingTypeIndex);
  }
}
