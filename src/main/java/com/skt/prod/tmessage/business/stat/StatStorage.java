/*
 * Each save replaces the whole file; loadLog returns null when the directory or file is missing or
 * reading fails. A failed read also overwrites the file with a serialized null, so the next load
 * yields null and LoadLogTask starts an empty batch. Close errors are ignored.
 */
package com.skt.prod.tmessage.business.stat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import com.skt.prod.tmessage.business.stat.model.LogBatch;
import com.skt.prod.tmessage.storage.StoragePaths2;

/**
 * Persists the single stats LogBatch to stat_log1.dat under StoragePaths2.LOG_DIR with Java
 * serialization. Both methods lock on the class, so a load and a save never interleave.
 */
final class StatStorage
{
  private static String logPath = "";

  /**
   * Returns null without touching the disk when the directory or file is absent; the caller treats
   * null as an empty batch.
   */
  static synchronized LogBatch loadLog()
  {
    FileInputStream fileInputStream = null;
    BufferedInputStream bufferedInputStream = null;
    ObjectInputStream objectInputStream = null;
    try
    {
      try
      {
        File localDir = new File(StoragePaths2.LOG_DIR);
        if (!localDir.exists())
          return null;
        File file1 = new File(localDir, "stat_log1.dat");
        if (!file1.exists())
          return null;
        fileInputStream = new FileInputStream(file1);
        bufferedInputStream = new BufferedInputStream(fileInputStream);
        objectInputStream = new ObjectInputStream(bufferedInputStream);
        // A stream holding another class fails here with ClassCastException, which reaches the
        // outer catch like any I/O or deserialization error.
        LogBatch localStatLog = (LogBatch)objectInputStream.readObject();
        return localStatLog;
      }
      finally
      {
        // This finally runs before the outer catch, so the streams are closed before saveLog
        // reopens the same file for writing.
        if (objectInputStream != null)
          try
          {
            objectInputStream.close();
          }
          catch (Exception localException1)
          {
          }
        if (bufferedInputStream != null)
          try
          {
            bufferedInputStream.close();
          }
          catch (Exception localException2)
          {
          }
        if (fileInputStream != null)
          try
          {
            fileInputStream.close();
          }
          catch (Exception localException3)
          {
          }
      }
    }
    catch (Exception localException)
    {
      // an unreadable log file is overwritten with an empty entry
      saveLog(null);
      // saveLog is synchronized on the same class; the lock is re-entrant, so calling it here
      // while holding the lock does not deadlock.
      return null;
    }
  }

  /**
   * Returns false if the file cannot be opened or the object cannot be serialized; a null batch is
   * written as a serialized null.
   */
  static synchronized boolean saveLog(LogBatch paramLogBatch)
  {
    FileOutputStream fileOutputStream = null;
    BufferedOutputStream bufferedOutputStream = null;
    ObjectOutputStream objectOutputStream = null;
    try
    {
      File localDir = new File(StoragePaths2.LOG_DIR);
      if (!localDir.exists())
        localDir.mkdirs();
      File file1 = new File(localDir, "stat_log1.dat");
      fileOutputStream = new FileOutputStream(file1);
      bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
      objectOutputStream = new ObjectOutputStream(bufferedOutputStream);
      objectOutputStream.writeObject(paramLogBatch);
      // The buffered bytes reach the file only when the finally block closes the streams.
      return true;
    }
    catch (Exception localException)
    {
      return false;
    }
    finally
    {
      if (objectOutputStream != null)
        try
        {
          objectOutputStream.close();
        }
        catch (Exception localException1)
        {
        }
      if (bufferedOutputStream != null)
        try
        {
          bufferedOutputStream.close();
        }
        catch (Exception localException2)
        {
        }
      if (fileOutputStream != null)
        try
        {
          fileOutputStream.close();
        }
        catch (Exception localException3)
        {
        }
    }
  }
}
