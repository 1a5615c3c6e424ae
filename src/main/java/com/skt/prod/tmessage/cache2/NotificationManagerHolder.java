/*
 * Holds an SmsParser that is created once, when this class is first initialized.
 */
package com.skt.prod.tmessage.cache2;

final class NotificationManagerHolder {
  static final SmsParser instance = new SmsParser();
}
