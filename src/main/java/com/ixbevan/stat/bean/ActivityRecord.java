/*
 * Holds one screen name with its resume and pause times and a duration; the constructors only
 * assign these values and never derive duration from the two times.
 */
package com.ixbevan.stat.bean;

public class ActivityRecord
{
  public String name = "";
  protected long resumeTime = 0L;
  protected long pauseTime = 0L;
  public long duration = 0L;

  public ActivityRecord()
  {
  }

  public ActivityRecord(String activity, long resumeTime)
  {
    this.name = activity;
    this.resumeTime = resumeTime;
  }

  public ActivityRecord(String activity, long resumeTime, long pauseTime, long duration)
  {
    this.name = activity;
    this.resumeTime = resumeTime;
    this.pauseTime = pauseTime;
    this.duration = duration;
  }
}
