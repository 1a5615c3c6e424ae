/*
 * Manages blocked senders and blocked strings through spam content URIs, and moves messages
 * between spam storage and regular storage for the base MessageDataSource. Blocked numbers go to
 * the spamnumber table and blocked strings to the spamstring table; each is inserted, listed and
 * deleted by row id. Message writes go through mapValues, sanitizeValues and adjustValues, which
 * set box, type and time columns. buildUri and resolveUri move rows back out of spam storage. Two
 * per-instance flags record, once probed, whether the provider tables have optional time columns.
 */
package com.skt.prod.oma.oem.spam;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.actions.MessageActions;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.NameEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class SpamMessageRepository
    extends MessageDataSource
{
  private static final String[] messageProjection = new String[] { "transport_type", "_id", "thread_id", "date", "address", "body", "read", "type", "status", "locked", "error_code", "seen", "sub", "sub_cs", "read", "m_type", "msg_box", "d_rpt", "rr", "err_type", "m_id", "group_id", "reserve_time", "st", "recipient_ids" };
  private static final String[] threadProjection = { "_id", "date", "message_count", "recipient_ids", "snippet", "snippet_cs", "read", "error", "has_attachment", "status" };
  
  private static final Uri spamMmsSmsUri = Uri.parse("content://mms-sms/spam");
  private static final Uri spamMmsUri = Uri.parse("content://mms/spam");
  private static final Uri spamSmsUri = Uri.parse("content://sms/spam");
  private static final Uri spamNumberUri = Uri.parse("content://mms-sms/spamnumber");
  private static final Uri spamStringUri = Uri.parse("content://mms-sms/spamstring");
  /**
   * Column-probe flags: -1 means not yet probed, 1 present, 0 absent. If the probe query returns a
   * null cursor the flag stays -1, so the probe is retried on the next call.
   */
  private int hasAlertTimeColumn = -1;
  private int hasModifiedTimeColumn = -1;
  
  private static String filterText = "";
  private static final Uri preferenceUri = Uri.parse("content://com.android.mms.rcs/preference");
  
  /**
   * Deletes one row, by id, from the spamnumber table when isNumber is true and from the
   * spamstring table otherwise. It reports true when the provider removed at least one row.
   */
  private static boolean deleteSpamRow(Integer id, boolean isNumber)
  {
    String str = "_id = " + id;
    return MmsQueryHelper.delete(isNumber ? spamNumberUri : spamStringUri, str) > 0;
  }
  
  /**
   * Ignores the uri argument and picks a spam URI by page: 0 gives the SMS spam URI, -1 the
   * combined MMS-SMS one, and any other value, for example 5, the MMS one.
   */
  @Override
  public final Uri appendId(final int page, final Uri uri)
  {
    Uri localUri = spamMmsUri;
    switch (page)
    {
    default: 
      return localUri;
    case 0: 
      return spamSmsUri;
    case -1: 
      return spamMmsSmsUri;
    }
  }
  
  @Override
  public final Uri appendToUri(final long msgId, final Uri uri)
  {
    return uri;
  }
  
  /**
   * Deletes each listed id from the spamstring table, continuing past failures. It returns false
   * if any single delete removed nothing, and true for an empty list. Elements must be Integer, or
   * the cast throws.
   */
  @Override
  public final boolean allValid(final ArrayList list)
  {
    boolean bool = true;
    if (!TextValidator.isEmpty(list)) {
      for (int i = 0; i < list.size(); i++) {
        if (!deleteSpamRow((Integer)list.get(i), false)) {
          bool = false;
        }
      }
    }
    return bool;
  }
  
  @Override
  public final ContentValues adjustValues(final int n, ContentValues v)
  {
    if (n == 0)
    {
      if (hasModifiedTimeColumn == -1)
      {
        // Reads only the first row, through the LIMIT appended to the sort order, since just the
        // column names are needed.
        Cursor cursor = MmsQueryHelper.query(mmsUri, null, null, null, "_id ASC LIMIT 1");
        if (cursor != null)
        {
          try
          {
            cursor.moveToFirst();
            hasModifiedTimeColumn = cursor.getColumnIndex("modified_time") > 0 ? 1 : 0;
          }
          finally
          {
            cursor.close();
          }
        }
      }
      if (hasModifiedTimeColumn == 1) {
        // Copies the message date into modified_time; when no date is set, the stored value is
        // null.
        v.put("modified_time", v.getAsLong("date"));
      }
    }
    else
    {
      if (hasAlertTimeColumn == -1)
      {
        Cursor cursor = MmsQueryHelper.query(pushUri, null, null, null, "_id ASC LIMIT 1");
        if (cursor != null)
        {
          try
          {
            cursor.moveToFirst();
            int i;
            if (cursor.getColumnIndex("alert_time") > 0) {
              i = 1;
            }
          	else {
              i = 0;
            }
            hasAlertTimeColumn = i;
          }
          finally
          {
            cursor.close();
          }
        }
      }
      if (hasAlertTimeColumn == 1)
      {
        // Without a date, the current time is converted from milliseconds to seconds, for example
        // 5000 ms becomes 5.
        v.put("alert_time", Long.valueOf(v.getAsLong("date") == null ? System.currentTimeMillis() / 1000L : v.getAsLong("date").longValue()));
      }
    }
    return super.adjustValues(n, v);
  }
  
  /**
   * Deletes messages in two batches. For each thread id it caches in table whether the cached
   * recipient list contains a space, meaning several recipients; threads with id 0 or less instead
   * test the address for a blocked word. Hidden messages are skipped unless forAll is 1. The first
   * kept message is deleted later through its own URI, so its id never enters normalIds. Outgoing
   * messages with a positive groupId in such threads add their whole group to groupIds, and all
   * other messages are deleted by _id.
   */
  @Override
  protected final int deleteMessages(ArrayList list, int forAll, Uri uri)
  { 
    HashMap table = new HashMap();
    ArrayList normalIds = new ArrayList();
    ArrayList groupIds = new ArrayList();
    Uri firstUri = null;
    Iterator iter = list.iterator();
    while (iter.hasNext()) 
    {
      ChatMessage msg = (ChatMessage)iter.next();
      boolean isOutMsg = msg.isOutgoing();
      long v = msg.threadId;
      boolean cacheContains = false;
      if (table.containsKey(v))
      {
        cacheContains = (Boolean)table.get(v);
      } else if (v > 0) 
      {
        String recipientIds = ConversationCache.getInstance().getRecipientIds(v, false);
        if (recipientIds != null && recipientIds.contains(" ")) 
        {
          cacheContains = true;
        } else
        {
          cacheContains = false;
        }
        table.put(v, cacheContains);
      } else
      {
        cacheContains = MessageActions.containsBlockedWord(msg.address);
      }
      
      if (msg.isHidden() && 1 != forAll)
      {
        continue;
      }
      
      if (firstUri == null)
      {
        firstUri = msg.getUri();
        if (isOutMsg && cacheContains && msg.groupId > 0L)
        {
          groupIds.add(Long.valueOf(msg.groupId));
        }
        
      } else if (isOutMsg && cacheContains && msg.groupId > 0L)
      {
        groupIds.add(Long.valueOf(msg.groupId));
        
			} else
      {
        normalIds.add(Long.valueOf(msg.messageId));
      }
    }
    
    String selection = null;
    if (normalIds.size() > 0)
    {
      selection = String.format("%s IN (%s)", new Object[] { "_id", StringUtil.joinQuoted(normalIds, ",") });
    }
    
    if (groupIds.size() > 0 )
    {
      // The group delete excludes the first message's own row, which is deleted separately below.
      // key stays -1 when that URI's last segment is not a number.
      int key = -1;
      if (firstUri != null)
      {
        try
        {
          key = Integer.parseInt(firstUri.getLastPathSegment());
        }
        catch (Exception e) {}
      }
      
      String tmp = String.format("%s != %d AND %s IN (%s)", new Object[] { "_id", Integer.valueOf(key), "group_id", StringUtil.joinQuoted(groupIds, ",") });
      
      // Joining both conditions with OR lets one delete call against uri remove both id sets.
      selection = MessageDao.combineOr(selection, tmp);
    }
    
    int result = 0;
    
    if (selection != null)
    {
      int deletedCount = MmsQueryHelper.delete(uri, selection);
      result += deletedCount;
    }
    if (firstUri != null)
    {
      // The first message is deleted through the application's content resolver, at its own URI
      // rather than the passed one.
      int deletedLast = MmsQueryHelper.delete(TApplication.getInstance().getContentResolver(), firstUri, (String) null);
      result += deletedLast;
    }
    // The result is the sum of both delete counts.
    return result;
    
  }
  
  @Override
  public final String[] getProjection()
  {
    return messageProjection;
  }
  
  /**
   * Returns every spamstring row as an Object array of the Integer _id and the spam_string text.
   * The result is null both for an empty table and for a null cursor, unlike listThreads, which
   * returns an empty list.
   */
  @Override
  public final ArrayList listMessages()
  {
    ArrayList entries = null;
    Cursor cursor = MmsQueryHelper.query(spamStringUri, null, null, null, null);
    try
    {
      if (cursor != null)
      {
        if (cursor.getCount() == 0) {
          return null;
        }
        entries = new ArrayList();
        while (cursor.moveToNext())
        {
          entries.add(new Object[] { Integer.valueOf(cursor.getInt(cursor.getColumnIndex("_id"))), cursor.getString(cursor.getColumnIndex("spam_string")) });
        }
      }
      return entries;
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  /**
   * Builds a NameEntry from each spamnumber row. When the type column is missing, type keeps the
   * previous row's value, starting at 0. Any exception ends the loop and returns the entries
   * gathered so far.
   */
  @Override
  public final ArrayList listThreads()
  {
    int type = 0;
    ArrayList list = new ArrayList();
    Cursor cursor = null;
    try
    {
      cursor = MmsQueryHelper.query(spamNumberUri, null, null, null, null);
      if (cursor == null || cursor.getCount() == 0) {
        return list;
      }
      while (cursor.moveToNext())
      {
        int sequence = cursor.getInt(cursor.getColumnIndex("_id"));
        String address = cursor.getString(cursor.getColumnIndex("spam_number"));
        
        int index = cursor.getColumnIndex("type");
        if (index != -1) type = cursor.getInt(index);
        NameEntry entry = new NameEntry(sequence, address, type);
        // Inserting at index 0 reverses cursor order: rows A, B, C come out as C, B, A.
        list.add(0, entry);
      }
    }
    catch (Exception e)
    {
      return list;
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
    return list;
  }
  
  /**
   * Changes the given values in place and returns them. Type 0 sets type to 7 and removes
   * thread_id; any other type sets msg_box to 7 and pins thread_id to Long.MAX_VALUE.
   */
  @Override
  public final ContentValues mapValues(int messagetype, ContentValues values)
  {
    if (messagetype == 0)
    {
      values.put("type", Integer.valueOf(7));
      values.remove("thread_id");
    }
    else
    {
      values.put("msg_box", Integer.valueOf(7));
      values.put("thread_id", Long.MAX_VALUE);
    }
    
    return values;
  }
  
  /**
   * Maps provider types regardless of isMms: 7 gives 11, 8 gives 15, 3 or 40 give 2, and 5 gives
   * 1. Anything else is left to the base class.
   */
  @Override
  public final int mapType(boolean isMms, int type)
  {
    if (type == 7) {
      return 11;
    } else if (type == 8) {
      return 15;
    } else if (type == 40 || type == 3) {
      return 2;
    } else if (type == 5) {
      return 1;
    } 
    
    return super.mapType(isMms, type);
  }
  
  /**
   * For MMS only a send status of 8 is mapped, to 1. For SMS, 5 gives 128 and 8 gives 1. All other
   * cases, and every use of forReceive, go to the base class.
   */
  @Override
  public final int mapStatus(boolean isMms, int forSend, int forReceive)
  {
    if (isMms)
    {
      switch (forSend)
      {
        case 8:
          return 1;
      }
    }
    else
    {
      switch (forSend)
      {
        case 5:
          return 128;
        case 8:
          return 1;
      }
    }
    return super.mapStatus(isMms, forSend, forReceive);
  }
  
  @Override
  public final Uri buildUri(long threadId, boolean isMms)
  {
    // The MMS path uses box 0 on mmsUri and the other path box 132 on pushUri. The thread id is
    // appended as the last path segment, and the result is null unless resolveUri updates
    // something.
    Uri uri = isMms ? getUriForBox(0, mmsUri) : getUriForBox(132, pushUri);
    Uri scrapUri = uri.buildUpon().appendPath(Long.toString(threadId)).build();
    return resolveUri(scrapUri);
  }
  
  @Override
	protected final Uri resolveUri(Uri messageUri)
  {
    // Holds the count from the most recent update. The method returns the URI only when that count
    // is non-zero, and any exception leaves null.
    int updated = 0;
    try
    {
      ContentValues values = new ContentValues(1);
      // The sms authority resets type to 1, and the mms authority resets msg_box to 1. Any other
      // authority updates only thread_id and read.
      if (messageUri.getAuthority().equals("sms"))
      {
        values.put("type", Integer.valueOf(1));
      }
      else if (messageUri.getAuthority().equals("mms"))
      {
        values.put("msg_box", Integer.valueOf(1));
      }
    	Cursor cursor = MmsQueryHelper.query(messageUri, null, null, null, null);
      if (cursor != null) 
      {
        try
        {
          cursor.move(-1);
          while (cursor.moveToNext())
          {
            String str;
            if (messageUri.getAuthority().equals("sms"))
            {
              str = cursor.getString(cursor.getColumnIndex("address"));
            }
            else
            {
              try
              {
                // For MMS the sender comes from the message URI; if the lookup throws, a null
                // address is passed to the thread id lookup.
                str = SenderAddress.getSenderAddress(messageUri);
              }
              catch (Exception e)
              {
                str = null;
              }
            }
            values.put("thread_id", Long.valueOf(ThreadIdHelper.getThreadId(str)));
            values.put("read", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("read"))));
            // The update has no selection, so each pass rewrites every row under messageUri using
            // the current row's sender and read flag.
            updated = MmsQueryHelper.update(messageUri, values, null);
          } 
        }
        finally 
        {
          cursor.close();
        } 
      } 
    }
    catch (Exception e)
    {
    }
    return updated == 0 ? null : messageUri;
  }
  
  @Override
  public final ContentValues sanitizeValues(ContentValues values)
  {
    // msg_box is forced to 5 before the base class sanitizes the rest.
    values.put("msg_box", Integer.valueOf(5));
    return super.sanitizeValues(values);
  }
  
  @Override
  public final Uri withId(long id, Uri uri)
  {
    return uri;
  }
	
  /**
   * Adds filterStr as a blocked number. n is stored as the type only when the spamnumber table has
   * a type column, which supportsMms checks with a query on every call. True means the insert
   * returned a URI.
   */
  @Override
  public final boolean matchesType(String filterStr, int n)
  {
    ContentValues values;
    values = new ContentValues();
    values.put("spam_number", filterStr);
    if (supportsMms()) {
      values.put("type", Integer.valueOf(n));
    }

    return MmsQueryHelper.insert(SpamMessageRepository.spamNumberUri, values) != null;
  }
  
  @Override
  public final String buildUnionQuery(String senders)
  {
    String blockedCon;
    String blockedNotiCon;
    String blockedSMSCon;
    String blockedMMSCon;
    String blockedConversationCon;
    // The first two parts select rows with box 13 and status 1, split by message_type. The other
    // three combine senders with the visible-message condition.
    blockedCon = MessageDao.combineAnd(senders, "box = 13 AND status = 1 AND message_type = 0");
    blockedNotiCon = MessageDao.combineAnd(senders, "box = 13 AND status = 1 AND message_type = 1");

    blockedSMSCon = MessageDao.combineAnd(MessageDao.VISIBLE_CONDITION, senders);
    blockedMMSCon = MessageDao.combineAnd("message_type = 0", blockedSMSCon);
    blockedConversationCon = MessageDao.combineAnd("message_type = 0 AND group_id = 0", blockedSMSCon);
    String notiCon = MessageDao.combineAnd("message_type = 1", blockedSMSCon);
    
    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables("messages");
    // Five SELECTs over messages are unioned and ordered by newest timestamp first. The first and
    // third collapse rows by group_id, keeping only groups above 0.
    return builder.buildUnionQuery(new String[] {
      builder.buildQuery(null, blockedCon, "group_id", "group_id > 0", null, null),
      builder.buildQuery(null, blockedNotiCon, null, null, null, null),
      builder.buildQuery(null, blockedMMSCon, "group_id", "group_id > 0", null, null),
      builder.buildQuery(null, blockedConversationCon, null, null, null, null),
      builder.buildQuery(null, notiCon, null, null, null, null)
    }, "timestamp DESC", null);
  }
  
  @Override
  public final Uri normalizeUri(Uri uri)
  {
    return uri;
  }
  
  @Override
  public final Cursor queryMessages(int type, String selection, String[] selectionArgs, String sortOrder, int limit)
  {
    return super.queryMessages(type, selection, selectionArgs, sortOrder, limit);
  }
  
  /**
   * Looks up the URI's last path segment, as an id, under the SMS or MMS spam URI. Any authority
   * containing "sms", including "mms-sms", takes the SMS branch. The result is false when no row
   * matches or the cursor is null.
   */
  @Override
  public final boolean isKnownUri(Uri uri)
  {
    String lastPathSegment = uri.getLastPathSegment();
    boolean result = true;
    Cursor cursor = null;
    try {
      if (uri.getAuthority().contains("sms")) {
        cursor = MmsQueryHelper.query(Uri.withAppendedPath(spamSmsUri, lastPathSegment), null, null, null, null);
        
        if (cursor == null || cursor.getCount() <= 0)
          return false;
      } else {
        cursor = MmsQueryHelper.query(Uri.withAppendedPath(spamMmsUri, lastPathSegment), null, null, null, null);
        if (cursor == null || cursor.getCount() <= 0)
          return false;
      }
    } finally {
      if (cursor != null)
        cursor.close();
    }
    return result;
  }
  
  @Override
  public final boolean hasUriType(int messageType, Uri uri)
  {
    boolean found = false;
    // Scans the given URI directly. A null cursor gives false, and messageType 0 reads the type
    // column while any other value reads msg_box.
    Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
    if (cursor != null) {
      try
      {
        // true once any row sits in box 7 (column "type" for SMS, "msg_box" otherwise)
        while (cursor.moveToNext())
        {
          long l = messageType == 0 ? cursor.getLong(cursor.getColumnIndex("type")) : cursor.getLong(cursor.getColumnIndex("msg_box"));
          if (l == 7) {
            found = true;
            break;
          }
        }
      }
      finally
      {
        cursor.close();
      }
    }
    return found;
  }
  
  @Override
  public final boolean isSupported(String spamString)
  {
    ContentValues values = new ContentValues();
    values.put("spam_string", spamString);
    // Stores spamString as a new blocked string. True means the insert returned a URI.
    return MmsQueryHelper.insert(spamStringUri, values) != null;
  }
  
  /**
   * Deletes each NameEntry's sequence from the spamnumber table, returning false if any delete
   * removed nothing and true for an empty list.
   */
  @Override
  public final boolean isValidList(ArrayList entries)
  {
    boolean bool = true;
    if (!TextValidator.isEmpty(entries))
    {
      int i = 0;
      while (i < entries.size())
      {
        if (!deleteSpamRow(Integer.valueOf(((NameEntry)entries.get(i)).sequence), true)) {
          bool = false;
        }
        i += 1;
      }
    }
    return bool;
  }
  
  @Override
  public final String getExtraSelection()
  {
    // Each clause rejects only rows where type and msg_box are both equal to the same value. For
    // example type 7 with msg_box 1 still passes.
    return "(type!=7 OR msg_box!=7) AND (type!=3 OR msg_box!=3) AND (type!=40 OR msg_box!=40)";
  }

  @Override
  public final Uri getContentUri()
  {
    return spamMmsSmsUri;
  }
  
  @Override
  public final Uri getInboxUri()
  {
    return mmsUri;
  }
  
  @Override
  public final Uri getSentUri()
  {
    return pushUri;
  }
  
  @Override
  public final String[] getRecipientColumns()
  {
    return threadProjection;
  }
  
  /**
   * True only when the spamnumber table exposes a column named type. A null cursor gives false,
   * and the whole table is queried each time.
   */
  @Override
  public final boolean supportsMms()
  {
    Cursor cursor = MmsQueryHelper.query(spamNumberUri, null, null, null, null);
    boolean contains = false;
    if (cursor != null) {
      try
      {
        cursor.moveToFirst();
        String[] columnNames = cursor.getColumnNames();
        int i = 0;
        while (i < columnNames.length)
        {
          if (!columnNames[i].equals("type")) {
            i += 1;
          } else {
            contains = true;
            break;
          }
        }
      }
      finally
      {
        cursor.close();
      }
    }
    return contains;
  }
}
