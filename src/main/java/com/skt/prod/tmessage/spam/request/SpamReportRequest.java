/*
 * Reports numbers or messages as spam or as not spam to the spam service (ReportUnreportSpam). The
 * constructor turns a mixed list of numbers, messages and thread ids into ReportEntry objects.
 * getRequestBody turns each entry into one REPORT_UNREPORT_LIST item carrying the report type, the
 * caller number and the device's own number from NetworkHelper. Message type and text are filled
 * in only when isSms is set. onSuccess and onFailure do nothing with the result.
 */
package com.skt.prod.tmessage.spam.request;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpamReportRequest extends ApiTask
{
	private static String tag = "";
	
	  private boolean isSpam;
	  /**
	   * Set again for each item in the constructor, so the type of the last item decides the body
	   * format for the whole request.
	   */
	  private boolean isSms;
	  private ArrayList entries;
	  
	  /**
	   * The caller number is always formatted. A null message yields an entry with the number
	   * only. Outgoing messages are typed SMS, and every other message is typed MMS and gets the
	   * text fallback below.
	   */
	  private ReportEntry buildEntry(String address, ChatMessage message)
	  {
	    ReportEntry entry = new ReportEntry(this);
	    entry.callerNumber = PhoneNumberFormatter.formatPhoneNumber(address);
	    if (message != null)
	    {
	      entry.spamText = message.text;
	      if (message.isOutgoing())
	      {
	        entry.messageType = "SMS";
	      }
	      else
	      {
	        entry.messageType = "MMS";
	        // an MMS without text falls back to its subject, then to a placeholder
	        if (TextValidator.isBlank(entry.spamText))
	        {
	          entry.spamText = message.mmsSubject;
	          if (TextValidator.isEmpty(entry.spamText))
	            entry.spamText = TApplication.getInstance().getString(R.string.none_dowwnload_mms);
	        }
	        entry.spamContentList = null;
	      }
	    }
	    return entry;
	  }

  /**
   * Items may be Strings (numbers), ChatMessages or Longs (thread ids). Any other type throws
   * ClassCastException at the Long cast. An empty list returns early and leaves entries null, so
   * getRequestBody then returns null.
   */
  public SpamReportRequest(ArrayList items, boolean isSpam)
  {
    super("TMESSAGE", "spam", "ReportUnreportSpam");
    if (TextValidator.isEmpty(items))
    	return;

    this.isSpam = isSpam;
    this.entries = new ArrayList();
    for (Object item : items)
    {
      ReportEntry entry;
      if (item instanceof String)
      {
        // A plain number produces an entry without message type or text.
        this.isSms = false;
        entry = new ReportEntry(this);
        entry.callerNumber = PhoneNumberFormatter.formatPhoneNumber((String) item);
      }
      else if (item instanceof ChatMessage)
      {
        this.isSms = true;
        ChatMessage message = (ChatMessage) item;
        if (message == null)
        {
          entry = null;
        }
        else
        {
          String address = message.address;
          // A message with a blank address produces no entry.
          if (TextValidator.isBlank(address))
            entry = null;
          else
            entry = buildEntry(address, message);
        }
      }
      else
      {
        this.isSms = true;
        long id = ((Long) item).longValue();
        // Ids of zero or below produce no entry. A thread id gives an entry for each message of
        // the thread, or one with the number alone when the thread has none.
        entry = null;
        if (id > 0L)
        {
          String address = ConversationCache.getInstance().getAddress(id);
          ArrayList<ChatMessage> messages = MessageDao.getMessagesForThread(id);
          for (ChatMessage message : messages)
            this.entries.add(buildEntry(address, message));
          if (messages.isEmpty())
            entry = buildEntry(address, null);
        }
      }
      if (entry != null)
        this.entries.add(entry);
    }
  }

  @Override
  public final ApiResult postprocessResult(ApiResult result)
  {
    // Passes the result through unchanged.
    return super.postprocessResult(result);
  }

  @Override
  public final JSONObject getRequestBody() {
    JSONObject requestBody;
    try
    {
      // Fetched once and used as RECEIVER_NUMBER in every item.
      String receiverNumber = NetworkHelper.getPhoneNumber();
      requestBody = new JSONObject();
      JSONArray reportList = new JSONArray();
      for (Object item : this.entries)
      {
        ReportEntry entry = (ReportEntry) item;
        JSONObject report = new JSONObject();
        report.put("REPORT_TYPE", this.isSpam ? "SPAM" : "NOTSPAM");
        report.put("CALLER_NUMBER", entry.callerNumber);
        report.put("RECEIVER_NUMBER", receiverNumber);
        // With isSpam true and isSms true, an entry whose text is null gives
        // {"REPORT_TYPE":"SPAM","CALLER_NUMBER":…,"RECEIVER_NUMBER":…,"MESSAGE_TYPE":…,"SPAM_TEXT":"","SPAM_CONTENT_LIST":[]}.
        if (this.isSms)
        {
          report.put("MESSAGE_TYPE", entry.messageType == null ? "" : entry.messageType);
          report.put("SPAM_TEXT", entry.spamText == null ? "" : entry.spamText);
          // spamContentList is never read here. Both branches always send an empty array.
          report.put("SPAM_CONTENT_LIST", new JSONArray());
        }
        else
        {
          report.put("MESSAGE_TYPE", "");
          report.put("SPAM_TEXT", "");
          report.put("SPAM_CONTENT_LIST", new JSONArray());
        }
        reportList.put(report);
      }
      requestBody.put("REPORT_UNREPORT_LIST", reportList);
    }
    catch (Exception e)
    {
      // Any failure, including a null entries list or a bad cast, yields a null body.
      requestBody = null;
    }
    return requestBody;
  }

	/**
	 * Neither outcome changes state, so callers receive no completion signal from this task.
	 */
	@Override
	public void onSuccess(ApiResult apiResult) {
	  
	}

	@Override
	public void onFailure(ApiResult apiResult) {
	  
	}

}
