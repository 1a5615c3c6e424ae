/*
 * Holds the single StatReporter, which is created when this class is first used by getInstance.
 */
package com.skt.prod.tmessage.business.stat;

final class InstanceHolder
{
  static final StatReporter instance = new StatReporter();
}
