/*
 * Holds an AlarmOffManager that is created once, when this class is first initialized.
 */
package com.skt.prod.tmessage.business;

final class StateManagerHolder {
  static final AlarmOffManager instance = new AlarmOffManager();
}
