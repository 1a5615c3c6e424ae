/*
 * Pairs a type with its display name; toContentValues puts only type and disp_name, leaving flags
 * out.
 */
package com.skt.prod.tmessage.model;

import android.content.ContentValues;

/**
 * 한 개 유형 이름;
 */
public final class TypeDisplay {
  public long type;
  public String dispName;
  public int flags;


  public final ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    values.put("type", type);
    values.put("disp_name", dispName);
    return values;
  }
}
