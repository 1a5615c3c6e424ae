/*
 * Kinds of text that TextSizeManager sizes: message, title and memo.
 */
package com.skt.prod.tmessage.business.theme;

public enum TextSizeType
{
  MESSAGE, TITLE, MEMO;

  private TextSizeType() {}
}
