/*
 * Immutable label with an id and a name; the only constructor fixes extraText to null and
 * extraNumber to -1.
 */
package com.skt.prod.tmessage.model;

/**
 * 분류별 라벨
 */
public final class TypedLabel {
  public final String name;
  public final int id;
  private final String extraText;
  private final int extraNumber;
  
  public TypedLabel(int _id, String _name) { 
    id = _id; 
    name = _name; 
    extraText = null;
    extraNumber = -1;
  }
}
