package com.skt.prod.tmessage.business.stat.model;

/**
 * Immutable. When isStart is true, the event is timed and has no category.
 */
public final class StatEvent
{
  public final String category;
  public final long durationMillis;
  public final boolean isStart;
  public final String name;
  public final long timeMillis;

  public StatEvent(boolean paramBoolean, String paramString1, String paramString2, long paramLong1, long paramLong2)
  {
    this.isStart = paramBoolean;
    this.name = paramString1;
    this.category = paramString2;
    this.timeMillis = paramLong1;
    this.durationMillis = paramLong2;
  }
}
