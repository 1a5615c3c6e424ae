/*
 * Plain holder for one spam report line, filled in by SpamReportRequest and read when it builds
 * the JSON body.
 */
package com.skt.prod.tmessage.spam.request;

import java.util.List;

public final class ReportEntry
{

  public String callerNumber;
  public String messageType;
  public List spamContentList;  

  
  public String spamText;

  final SpamReportRequest owner;

  public ReportEntry(SpamReportRequest owner)
  {
    this.owner = owner;
  }
}
