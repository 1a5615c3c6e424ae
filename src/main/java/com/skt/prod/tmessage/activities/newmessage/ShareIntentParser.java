/*
 * Turns an incoming send, send-to or view intent into message content: body text, recipient
 * addresses and attachments. extractSharedText builds the body from the SEND subject and text
 * extras, or from sms_body or the URI's body query parameters. extractRecipients gathers addresses
 * from the URI, a sendto extra or an address extra. extractShareData wraps stream URIs as
 * attachments and flags the ones it cannot use. parseQueryParams is shared by the first two, and
 * parseInBackground runs a ParseIntentTask on a new thread while pendingTask guards against
 * concurrent runs.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.MimeTypes;
import com.skt.prod.oma.mms.helper.Attachment;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.business.InputValidator;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShareIntentParser
{
  private static String lastBody = "";
  /**
   * Set under the class lock by parseInBackground. While it is non-null, new parse requests are
   * dropped; clearPendingTask sets it back to null.
   */
  static Runnable pendingTask;
  
  /**
   * Lets the next parseInBackground call start a task; always returns null.
   */
  static Runnable clearPendingTask()
  {
    pendingTask = null;
    return null;
  }
  
  /**
   * Returns null when the action is blank or is not SEND, SEND_MULTIPLE, SENDTO or VIEW; otherwise
   * returns a string, possibly empty. When forwarded is true, the subject is ignored and only the
   * text extra is used.
   */
  static String extractSharedText(Intent inputIntent, boolean forwarded)
  {
    String sharedText = null;
    String action = inputIntent.getAction();
    
    if (!TextValidator.isBlank(action))
    {
      if ((!"android.intent.action.SEND".equals(action)) && (!"android.intent.action.SEND_MULTIPLE".equals(action)))
      {
        if (("android.intent.action.SENDTO".equals(action)) || ("android.intent.action.VIEW".equals(action)))
        {
          sharedText = inputIntent.getStringExtra("sms_body");
          // A non-empty sms_body extra wins; the URI is consulted only when it is missing or
          // empty.
          if (!TextValidator.isNotEmpty(sharedText))
          {
            sharedText = "";
            Uri data = inputIntent.getData();
            String deeplinkData = data == null ? "" : data.toString();
            
            if (!TextValidator.isBlank(deeplinkData))
            {
              Map<String, List<String>> queryParams = parseQueryParams(deeplinkData);
              List<String> bodies = queryParams.get("body");
              
              if (!TextValidator.isEmpty(bodies)) {
                for (String body : bodies)
                {
                  // Repeated body parameters are joined with newlines. For "?body=a&body=b", the
                  // first pass appends "a" to the blank start and the second gives "a\nb". Because
                  // the check uses isBlank, a whitespace-only first body gets no newline before
                  // the next.
                  if (!TextValidator.isBlank(sharedText)) {
                    sharedText = sharedText + "\n";
                  }
                  sharedText = sharedText + body;
                }
              }
            }
          }
        }
      }
      else
      {
        StringBuilder sb = new StringBuilder();
        
        String subject = inputIntent.getStringExtra("android.intent.extra.SUBJECT");
        if (forwarded) {
          subject = null;
        }
        String body = inputIntent.getStringExtra("android.intent.extra.TEXT");
        
        // A subject already contained in the body is dropped: subject "Hi" with body "Hi there"
        // yields just "Hi there".
        if ((TextValidator.isNotEmpty(subject)) && 
          (TextValidator.isNotEmpty(body)) && 
          (body.contains(subject))) {
          subject = null;
        }
        // A newline separates subject and body only when both are present; with neither, the
        // result is "".
        if (TextValidator.isNotEmpty(subject))
        {
          sb.append(subject);
          if (TextValidator.isNotEmpty(body)) {
            sb.append("\n");
          }
        }
        if (TextValidator.isNotEmpty(body)) {
          sb.append(body);
        }
        sharedText = sb.toString();
      }
    }
    return sharedText;
  }
  
  /**
   * Never returns null, and duplicates are kept. URI-based sources apply only when the intent has
   * data, in this order: split addresses, then the sendto extra, then headAddress. The address
   * extra is appended independently whenever the MIME type contains vnd.android-dir/mms-sms.
   */
  static ArrayList extractRecipients(Intent inputIntent)
  {
    ArrayList<String> recipients = new ArrayList<String>();
    
    Uri data = inputIntent.getData();
    if (data != null)
    {
      String uriText = data.toString();
      String deeplinkData = uriText == null ? "" : uriText.trim();
      // Removes the scheme text wherever it occurs, and every colon: "smsto:123" gives "123".
      String headAddress = deeplinkData.replace(data.getScheme(), "").replace(":", "");
      
      String schemeSpecificPart = data.getSchemeSpecificPart();
      String[] resolvedAddresses;
      
      // A blank scheme-specific part yields no split addresses, which leaves the fallbacks below
      // to supply recipients.
      if (TextValidator.isBlank(schemeSpecificPart))
      {
        resolvedAddresses = new String[0];
      }
      else if (parseQueryParams(data.toString()).size() <= 0)
      {
        // String.split treats InputValidator.getKeywords() as a regular expression.
        resolvedAddresses = schemeSpecificPart.split(InputValidator.getKeywords());
      }
      else
      {
        // With query parameters the addresses are the part before '?': "sms:123?body=hi" gives "123".
        int queryStart = schemeSpecificPart.indexOf('?');
        resolvedAddresses = (queryStart < 0 ? schemeSpecificPart : schemeSpecificPart.substring(0, queryStart)).split(InputValidator.getKeywords());
        // headAddress still contains the query at this point, so it is emptied to keep it out of
        // the fallbacks.
        headAddress = "";
      }
      // On LG devices, an smsto URI containing '#' that split into a single address uses
      // headAddress instead. When a query was present, headAddress is empty and nothing is added.
      if ((DeviceProfile.isLg()) && 
        ("smsto".equalsIgnoreCase(data.getScheme())) && 
        (resolvedAddresses.length == 1) && 
        (deeplinkData.contains("#")))
      {
        if (!TextValidator.isBlank(headAddress)) {
          recipients.add(headAddress);
        }
      }
      else if (resolvedAddresses.length > 0) {
        for (String address : resolvedAddresses) {
          if (!TextValidator.isBlank(address)) {
            recipients.add(address);
          }
        }
      } else if (inputIntent.hasExtra("sendto")) {
        // Each entry contributes the text after its first ';'. Entries with no ';', or nothing
        // after it, are skipped: "Name;123" gives "123".
        ArrayList<String> sendTos = inputIntent.getStringArrayListExtra("sendto");
        if (!TextValidator.isEmpty(sendTos)) {
          for (String sendTo : sendTos)
          {
            int commaIndex = sendTo.indexOf(";");
            if ((commaIndex >= 0) && (commaIndex + 1 < sendTo.length()))
            {
              String phone = sendTo.substring(commaIndex + 1);
              if (!TextValidator.isBlank(phone)) {
                recipients.add(phone);
              }
            }
          }
        }
      } else if (!TextValidator.isBlank(headAddress)) {
        recipients.add(headAddress);
      }
    }
    String type = inputIntent.getType();
    if ((!TextValidator.isBlank(type)) && (type.contains("vnd.android-dir/mms-sms")))
    {
      String address = inputIntent.getStringExtra("address");
      if (!TextValidator.isBlank(address)) {
        recipients.add(address);
      }
    }
    return recipients;
  }
  
  /**
   * Maps each query key to all its values in order, URL-decoded as UTF-8, and never returns null.
   * Only the text between the first and second '?' is read. A key without '=' maps to "", and
   * "k=a=b" stores only "a". An exception stops parsing but keeps the parameters already added.
   * Example: "sms:1?body=a%20b&body=c" gives body → ["a b", "c"].
   */
  static Map parseQueryParams(String deeplinkData)
  {
    Map<String, List<String>> params = new HashMap<String, List<String>>();
    
    if ((!TextValidator.isBlank(deeplinkData)) && 
      (deeplinkData.contains("?")))
    {
      String[] parts = deeplinkData.split("\\?");
      if (parts.length > 1)
      {
        String query = parts[1];
        try
        {
          for (String param : query.split("&"))
          {
            String[] pair = param.split("=");
            String key = decodeParam(pair[0]);
            String value = "";
            if (pair.length > 1) {
              value = decodeParam(pair[1]);
            }
            List<String> values = (List)params.get(key);
            if (values == null)
            {
              values = new ArrayList<String>();
              params.put(key, values);
            }
            values.add(value);
          }
        }
        catch (Exception e) {}
      }
    }
    return params;
  }
  
  /**
   * Decodes '+' to a space. Falls back to the raw text when decoding throws, for example on a
   * malformed escape such as "%zz".
   */
  private static String decodeParam(String text)
  {
    try
    {
      return URLDecoder.decode(text, "UTF-8");
    }
    catch (Exception e)
    {
      return text;
    }
  }
  
  /**
   * Returns null for a blank action. Otherwise it returns a SuggestionResult whose suggestions
   * hold the attachments built from STREAM extras, and hasSuggestion is set when a stream fails or
   * is refused. Actions other than SEND and SEND_MULTIPLE yield an empty result.
   */
  static SuggestionResult extractShareData(Intent inputIntent)
  {
    SuggestionResult shareMessage = null;
    String action = inputIntent.getAction();
    if (!TextValidator.isBlank(action))
    {
      shareMessage = new SuggestionResult();
      String mimeType = inputIntent.getType();
      
      if ("android.intent.action.SEND".equals(action)) {
        if (MimeTypes.VCARD_TYPE.equalsIgnoreCase(mimeType))
        {
          Uri data = (Uri)inputIntent.getParcelableExtra("android.intent.extra.STREAM");
          try
          {
            Attachment inputAttachment = Attachment.fromUri(data);
            if (inputAttachment != null) {
              shareMessage.suggestions.add(inputAttachment);
            }
          }
          catch (Exception e)
          {
            shareMessage.hasSuggestion = true;
          }
        }
        else if ("text/plain".equalsIgnoreCase(mimeType))
        {
          // Plain text that comes with any stream produces no attachment; it only sets
          // hasSuggestion.
          Uri data = (Uri)inputIntent.getParcelableExtra("android.intent.extra.STREAM");
          ArrayList clipData = inputIntent.getParcelableArrayListExtra("android.intent.extra.STREAM");
          if ((data != null) || (!TextValidator.isEmpty(clipData))) {
            shareMessage.hasSuggestion = true;
          }
        }
        else
        {
          // Reads the STREAM extra as a list and as a single URI, so either form is collected.
          ArrayList dataList = new ArrayList();
          
          ArrayList clipData = inputIntent.getParcelableArrayListExtra("android.intent.extra.STREAM");
          if (!TextValidator.isEmpty(clipData)) {
            dataList.addAll(clipData);
          }
          Uri data = (Uri)inputIntent.getParcelableExtra("android.intent.extra.STREAM");
          if (data != null) {
            dataList.add(data);
          }
          for (Uri inputUri : (ArrayList<Uri>)dataList)
          {
            Attachment inputAttachment;
            try
            {
              inputAttachment = Attachment.fromContentUri(inputUri, mimeType);
            }
            catch (Exception e)
            {
              shareMessage.hasSuggestion = true;
              inputAttachment = null;
            }
            if (inputAttachment != null) {
              shareMessage.suggestions.add(inputAttachment);
            }
          }
        }
      }
      else if ("android.intent.action.SEND_MULTIPLE".equals(action))
      {
        ArrayList dataList = inputIntent.getParcelableArrayListExtra("android.intent.extra.STREAM");
        // An empty or missing list returns the empty result early, before the toast check.
        if (TextValidator.isEmpty(dataList)) {
          return shareMessage;
        }
        if (MimeTypes.VCARD_TYPE.equalsIgnoreCase(mimeType)) {
          for (Uri inputUri : (ArrayList<Uri>)dataList)
          {
            try
            {
              shareMessage.suggestions.add(Attachment.fromUri(inputUri));
            }
            catch (Exception e)
            {
              shareMessage.hasSuggestion = true;
            }
          }
        } else {
          for (Uri inputUri : (ArrayList<Uri>)dataList)
          {
            Attachment inputAttachment;
            try
            {
              inputAttachment = Attachment.fromContentUri(inputUri, mimeType);
            }
            catch (Exception e)
            {
              shareMessage.hasSuggestion = true;
              inputAttachment = null;
            }
            if (inputAttachment != null) {
              shareMessage.suggestions.add(inputAttachment);
            }
          }
        }
      }
      // At most one toast per call, however many streams failed.
      if (shareMessage.hasSuggestion) {
        AppToast.showToast(R.string.new_message_unsupported_type, Toast.LENGTH_SHORT);
      }
    }
    return shareMessage;
  }
  
  /**
   * The check and the set of pendingTask share the class lock, so two callers cannot both start a
   * task. A call made while a task is pending returns without running, and its callback is never
   * invoked. The thread starts outside the lock.
   */
  static void parseInBackground(Intent inputIntent, ResultCallback callback)
  {
    Runnable task;
    synchronized (ShareIntentParser.class)
    {
      if (pendingTask != null) {
        return;
      }
      task = new ParseIntentTask(inputIntent, callback);
      pendingTask = task;
    }
    new Thread(task).start();
  }
}
