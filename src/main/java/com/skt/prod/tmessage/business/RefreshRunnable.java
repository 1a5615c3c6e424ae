package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.LogFileManager;

final class RefreshRunnable implements Runnable {
  final AlarmOffManager owner;

  RefreshRunnable(AlarmOffManager alarmOff) {
    owner = alarmOff;
  }

  @Override
  public final void run() {
    if (AlarmOffManager.DEBUG) {
      String tagValue = AlarmOffManager.tag;
      LogFileManager.closeLogs();
    }

    // The pending ids are reloaded whether or not DEBUG closes the logs.
    AlarmOffManager.reloadPendingIds(owner);
  }
}
