package com.skt.prod.tmessage.business.stat.model;

/**
 * One dev log record, queued by logDevMessage and inserted by LogWriterThread.
 */
public final class LogEntry
{
  public String mainTag;
  public String subTag;
  public long mTime;
  public String timeText;
  public String traceInfo;

  public LogEntry()
  {
  }

  public LogEntry(String paramString1, String paramString2, long paramLong, String paramString3, String paramString4)
  {
    this.mainTag = paramString1;
    this.subTag = paramString2;
    this.mTime = paramLong;
    this.timeText = paramString3;
    this.traceInfo = paramString4;
  }

  /**
   * The label "mTime=" is followed by the formatted timeText, not the raw milliseconds.
   */
  public final String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder("mTime=").append(this.timeText).append(" /").append("mMainTag=").append(this.mainTag).append(" /").append("mSubTag=").append(this.subTag).append(" /").append("traceInfo=");
    String str = localStringBuilder.append(this.traceInfo).toString();
    return str;
  }
}
