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
  // Set only by LoadLogTask. It is null until that task has run on the worker.
  static LogBatch currentLog;
  private static String tag = "";
  private static final BlockingQueue logQueue = new ArrayBlockingQueue(100);
  public TaskQueue worker = null;
  private final AppPreferences settings = AppPreferences.getInstance();
  public final Object lock = new Object();
  private final AlarmManager alarmManager;
  public final ArrayList events;

  // Lets InstanceHolder reach the private constructor.
  StatReporter(byte unused)
  {
    this();
  }

  // Loading is queued first on the single worker thread, so every later task queued there sees a
  // loaded currentLog.
  private StatReporter()
  {
    this.worker = new TaskQueue();
    TaskQueue localTaskQueue = this.worker;
    LoadLogTask localLoadLogTask = new LoadLogTask(this);
    localTaskQueue.enqueue(localLoadLogTask);
    this.alarmManager = AppServices.INSTANCE.getAlarmManager();
    scheduleReport(false);
    this.events = new ArrayList();
    new LogWriterThread(logQueue).start();
  }

  public static StatReporter getInstance()
  {
    return InstanceHolder.instance;
  }

  // Result has a magnitude below end minus start. It is stored, so later schedules reuse it unless
  // a reschedule is forced.
  private long randomDelay(long paramLong1, long paramLong2)
  {
    Random localRandom = new Random();
    localRandom.setSeed(System.currentTimeMillis());
    long l = 3600000L;
    try
    {
      l = Math.abs(localRandom.nextLong() % (paramLong2 - paramLong1));
    }
    catch (Exception localException)
    {
      // keeps the one-hour default when start and end times are equal
    }
    this.settings.set("preference_key_report_client_stat_random_delay", Long.valueOf(l));
    return l;
  }

  // The first argument is the category, the second the name. The duration is -1 for untimed
  // events.
  public final void addEvent(String paramString1, String paramString2)
  {
    synchronized (this.lock)
    {
      StatEvent localStatEvent = new StatEvent(false, paramString2, paramString1, System.currentTimeMillis(), -1L);
      this.events.add(localStatEvent);
      return;
    }
  }

  public final void addTimedEvent(String paramString, long paramLong1, long paramLong2)
  {
    synchronized (this.lock)
    {
      StatEvent localStatEvent = new StatEvent(true, paramString, null, paramLong1, paramLong2);
      this.events.add(localStatEvent);
      return;
    }
  }

  // With true, the save runs on the worker after already queued tasks. With false, it runs now on
  // the caller's thread.
  public final void flushLog(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      TaskQueue localTaskQueue = this.worker;
      SaveLogTask localSaveLogTask = new SaveLogTask(this);
      localTaskQueue.enqueue(localSaveLogTask);
      return;
    }
    StatStorage.saveLog(currentLog);
  }

  // Returns the shared list itself, not a copy.
  public final ArrayList getEvents()
  {
    synchronized (this.lock)
    {
      return this.events;
    }
  }

  public final void scheduleReport(boolean paramBoolean)
  {
    // Stored times are in seconds. For example, a start of 7200 becomes 7,200,000 ms, which is
    // 02:00.
    long l1 = 1000L * this.settings.getLong("preference_key_report_client_stat_start_time", 0L);
    long l2 = 1000L * this.settings.getReportClientStatEndTime();
    long l3 = this.settings.getLong("preference_key_report_client_stat_random_delay", -1000L);
    long l5;
    // A stored delay of -1000 means none was saved, so a new one is drawn.
    if ((paramBoolean) || (l3 < 0L))
      l5 = randomDelay(l1, l2);
    else
      l5 = l3;
    long l4 = DateUtils2.startOfDayMillis();
    Calendar localCalendar = Calendar.getInstance();
    // Today's midnight plus start plus delay, moved one day ahead. For example, start 02:00 and
    // delay 1,800,000 ms fire at 02:30 tomorrow.
    localCalendar.setTimeInMillis(l5 + (l1 + l4));
    localCalendar.add(Calendar.DAY_OF_YEAR, 1);
    long l6 = localCalendar.getTimeInMillis();
    Intent localIntent = new Intent("com.skt.prod.tmessage.ALARM_REPORT_CLIENT_STAT");
    PendingIntent localPendingIntent1 = PendingIntent.getBroadcast(TApplication.getInstance(), 1, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    // The same action and request code 1 match the pending alarm, so any earlier alarm is replaced
    // rather than added to.
    this.alarmManager.cancel(localPendingIntent1);
    PendingIntent localPendingIntent2 = PendingIntent.getBroadcast(TApplication.getInstance(), 1, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    // On Marshmallow and later this alarm fires exactly even in Doze.
    if (AppUtils.isMarshmallowOrLater())
    {
      this.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, l6, localPendingIntent2);
      return;
    }
    this.alarmManager.set(AlarmManager.RTC_WAKEUP, l6, localPendingIntent2);
  }

  public static void upload()
  {
    ClientLogReport localClientLogReport = new ClientLogReport();
    Void[] arrayOfVoid = null;
    localClientLogReport.executeSerialOrParallel(false, arrayOfVoid);
  }

  // Does nothing unless the dev log preference is on. put blocks while 100 entries wait for the
  // writer thread.
  public static void logDevMessage(String paramString1, String paramString2, String paramString3)
  {
    if (AppPreferences.getInstance().getBoolean("preference_key_use_dev_log", false))
    {
      long l = System.currentTimeMillis();
      String str = DateUtils2.formatIsoMillis(l, true);
      LogEntry localLogEntry = new LogEntry(paramString1, paramString2, l, str, paramString3);
      try
      {
        logQueue.put(localLogEntry);
        return;
      }
      catch (InterruptedException localInterruptedException)
      {
        // An interrupt drops this entry.
        localInterruptedException.printStackTrace();
      }
    }
  }

  public static void purgeOldRecords()
  {
    long l1 = System.currentTimeMillis();
    long l2 = l1 - 0L;
    DevLogDao.deleteOlderThan(l2);
  }
}
