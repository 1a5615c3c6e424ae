/*
 * Immutable statistics event. StatReporter creates plain events with the flag false and duration
 * -1, and timed events with the flag true and no category.
 */
package com.skt.prod.tmessage.business.stat.model;

public final class StatEvent
{
  public final String category;
  public final long durationMillis;
  public final boolean isStart;
  public final String name;
  public final long timeMillis;

  public StatEvent(boolean isStart, String name, String category, long timeMillis, long durationMillis)
  {
    this.isStart = isStart;
    this.name = name;
    this.category = category;
    this.timeMillis = timeMillis;
    this.durationMillis = durationMillis;
  }
}
