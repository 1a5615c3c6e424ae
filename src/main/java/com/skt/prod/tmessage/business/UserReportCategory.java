/*
 * User's choice for a number; code matches the server TYPE and SelectionItem.kind, -1 for none.
 */
package com.skt.prod.tmessage.business;

public enum UserReportCategory {
   NONE(-1), LIKE(1), HATE(2);

   public final int code;

   private UserReportCategory(int paramInt) {
      this.code = paramInt;
   }
}
