/*
 * Collects client statistics and schedules their daily upload. One instance owns a TaskQueue
 * worker whose first task loads the persisted LogBatch into the static currentLog; the task
 * classes read and change that batch, and flushLog writes it back. scheduleReport sets a wake-up
 * alarm broadcast for tomorrow at the configured start time plus a random delay. Developer log
 * messages go through a bounded queue to LogWriterThread, which inserts them into the database off
 * the caller's thread. The events list is guarded by lock.
 */
package com.skt.prod.tmessage.business.stat;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.AppPreferences;
import com.skt.prod.tmessage.business.AppServices;
import com.skt.prod.tmessage.business.stat.model.LogBatch;
import com.skt.prod.tmessage.business.stat.model.LogEntry;
import com.skt.prod.tmessage.business.stat.model.StatEvent;
import com.skt.prod.tmessage.database.dao.DevLogDao;
import com.skt.prod.tmessage.report.ClientLogReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

@SuppressLint({"SimpleDateFormat"})
public final class StatReporter
{
  // Shared by the task classes in this package; it stays null until LoadLogTask has run on the
  // worker, so code reading it earlier must cope with null.
  static LogBatch currentLog;
  private static String tag = "";
  // Holds at most 100 pending developer entries; when it is full, put blocks the logging caller
  // until the writer thread takes one.
  private static final BlockingQueue logQueue = new ArrayBlockingQueue(100);
  public TaskQueue worker = null;
  private final AppPreferences settings = AppPreferences.getInstance();
  // Guards events. getEvents returns the list itself, so callers that iterate it need to hold this
  // lock too.
  public final Object lock = new Object();
  private final AlarmManager alarmManager;
  public final ArrayList events;

  StatReporter()
  {
    this.worker = new TaskQueue();
    TaskQueue localTaskQueue = this.worker;
    // Loading happens asynchronously; tasks enqueued later run after it, because the worker runs
    // tasks in order on one thread.
    LoadLogTask localLoadLogTask = new LoadLogTask(this);
    localTaskQueue.enqueue(localLoadLogTask);
    this.alarmManager = AppServices.INSTANCE.getAlarmManager();
    // Called with false, so a delay stored by an earlier run is reused and restarting the app
    // keeps the same report time.
    scheduleReport(false);
    this.events = new ArrayList();
    new LogWriterThread(logQueue).start();
  }

  public static StatReporter getInstance()
  {
    return InstanceHolder.instance;
  }

  // Returns an offset whose magnitude is below the window length, e.g. start 1 h and end 3 h give
  // a span of 7,200,000 ms and a delay from 0 to 7,199,999 ms.
  private long randomDelay(long startMillis, long endMillis)
  {
    Random localRandom = new Random();
    localRandom.setSeed(System.currentTimeMillis());
    long delay = 3600000L;
    try
    {
      delay = Math.abs(localRandom.nextLong() % (endMillis - startMillis));
    }
    catch (Exception localException)
    {
      // keeps the one-hour default when start and end times are equal
    }
    // Stored so that later non-forced calls to scheduleReport reuse the same offset.
    this.settings.set("preference_key_report_client_stat_random_delay", Long.valueOf(delay));
    return delay;
  }

  // Records an event stamped with the current time, with the flag set to false and -1 as the
  // duration.
  public final void addEvent(String category, String name)
  {
    synchronized (this.lock)
    {
      StatEvent localStatEvent = new StatEvent(false, name, category, System.currentTimeMillis(), -1L);
      this.events.add(localStatEvent);
      return;
    }
  }

  // Records a timed event with the caller's time and duration, a null category and the flag set to
  // true.
  public final void addTimedEvent(String name, long timeMillis, long durationMillis)
  {
    synchronized (this.lock)
    {
      StatEvent localStatEvent = new StatEvent(true, name, null, timeMillis, durationMillis);
      this.events.add(localStatEvent);
      return;
    }
  }

  // With true, the save is queued on the worker so it runs after earlier tasks, such as the
  // initial load; with false, it writes on the caller's thread.
  public final void flushLog(boolean inBackground)
  {
    if (inBackground)
    {
      TaskQueue localTaskQueue = this.worker;
      SaveLogTask localSaveLogTask = new SaveLogTask(this);
      localTaskQueue.enqueue(localSaveLogTask);
      return;
    }
    StatStorage.saveLog(currentLog);
  }

  public final ArrayList getEvents()
  {
    synchronized (this.lock)
    {
      return this.events;
    }
  }

  public final void scheduleReport(boolean force)
  {
    // Both times are stored in seconds and converted to milliseconds here; the default start of 0
    // means the start of the day.
    long startMillis = 1000L * this.settings.getLong("preference_key_report_client_stat_start_time", 0L);
    long endMillis = 1000L * this.settings.getReportClientStatEndTime();
    // The default of -1000 marks "no stored delay"; any negative value makes a new random delay be
    // drawn.
    long storedDelay = this.settings.getLong("preference_key_report_client_stat_random_delay", -1000L);
    long delay;
    if ((force) || (storedDelay < 0L))
      delay = randomDelay(startMillis, endMillis);
    else
      delay = storedDelay;
    long todayStart = DateUtils2.startOfDayMillis();
    Calendar localCalendar = Calendar.getInstance();
    // Trigger = start of today + start offset + delay, then one day later; e.g. a start of 7,200 s
    // and a delay of 1,800,000 ms give 02:30 tomorrow.
    localCalendar.setTimeInMillis(delay + (startMillis + todayStart));
    // Adding a calendar day rather than 86,400,000 ms keeps the same local clock time across
    // daylight-saving changes.
    localCalendar.add(Calendar.DAY_OF_YEAR, 1);
    long triggerAt = localCalendar.getTimeInMillis();
    Intent localIntent = new Intent("com.skt.prod.tmessage.ALARM_REPORT_CLIENT_STAT");
    PendingIntent cancelIntent = PendingIntent.getBroadcast(TApplication.getInstance(), 1, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    // Cancelling the broadcast with the same action and request code 1 removes any earlier report
    // alarm, so only one stays pending.
    this.alarmManager.cancel(cancelIntent);
    PendingIntent alarmIntent = PendingIntent.getBroadcast(TApplication.getInstance(), 1, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    // On Marshmallow and later this alarm fires exactly even in Doze.
    if (AppUtils.isMarshmallowOrLater())
    {
      this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent);
      return;
    }
    // Before Marshmallow, set is used, which the system may deliver inexactly on newer platform
    // levels.
    this.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent);
  }

  public static void upload()
  {
    ClientLogReport localClientLogReport = new ClientLogReport();
    Void[] arrayOfVoid = null;
    localClientLogReport.executeSerialOrParallel(false, arrayOfVoid);
  }

  // Does nothing unless the developer-log preference is on. The entry is only queued here; the
  // database insert happens on LogWriterThread.
  public static void logDevMessage(String mainTag, String subTag, String traceInfo)
  {
    if (AppPreferences.getInstance().getBoolean("preference_key_use_dev_log", false))
    {
      long now = System.currentTimeMillis();
      String timeText = DateUtils2.formatIsoMillis(now, true);
      LogEntry localLogEntry = new LogEntry(mainTag, subTag, now, timeText, traceInfo);
      try
      {
        logQueue.put(localLogEntry);
        return;
      }
      catch (InterruptedException localInterruptedException)
      {
        // When interrupted while waiting for queue space, the entry is dropped.
        localInterruptedException.printStackTrace();
      }
    }
  }

  public static void purgeOldRecords()
  {
    long now = System.currentTimeMillis();
    // Subtracting zero makes the cutoff the current time itself.
    long cutoff = now - 0L;
    DevLogDao.deleteOlderThan(cutoff);
  }
}
