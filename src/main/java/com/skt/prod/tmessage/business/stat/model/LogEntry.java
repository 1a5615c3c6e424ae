/*
 * One developer log record: a tag pair, an event time in milliseconds, its formatted text and
 * trace details. StatReporter queues these, and the writer thread stores them.
 */
package com.skt.prod.tmessage.business.stat.model;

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

  public LogEntry(String mainTag, String subTag, long mTime, String timeText, String traceInfo)
  {
    this.mainTag = mainTag;
    this.subTag = subTag;
    this.mTime = mTime;
    this.timeText = timeText;
    this.traceInfo = traceInfo;
  }

  public final String toString()
  {
    // The "mTime=" label shows timeText, not the raw millisecond value, e.g. "mTime=<text>
    // /mMainTag=A /mSubTag=B /traceInfo=C".
    StringBuilder localStringBuilder = new StringBuilder("mTime=").append(this.timeText).append(" /").append("mMainTag=").append(this.mainTag).append(" /").append("mSubTag=").append(this.subTag).append(" /").append("traceInfo=");
    String str = localStringBuilder.append(this.traceInfo).toString();
    return str;
  }
}
