/*
 * Background task that picks up to six contacts from recent message threads and installs them in
 * the activity's suggestion grid. doInBackground counts qualifying messages per thread over the
 * last 30 days and groups the contacts by count. It returns the groups highest count first, each
 * sorted with the contacts cache comparator. onPostExecute builds a SuggestionAdapter for the grid
 * and calls setMode(1) when shouldShowSuggestions is true.
 */
package com.skt.prod.tmessage.activities.newmessage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.contacts.ContactsCache;
import com.skt.prod.tmessage.contacts.ContactsDataModel;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

final class SuggestionLoader
  extends ConfigurableTask
{
  final NewMessageActivity activity;
  private final long recentWindowMillis;
  
  SuggestionLoader(NewMessageActivity activity)
  {
    this.activity = activity;
    // 86,400,000 ms per day × 30 = 2,592,000,000 ms, which is thirty days.
    this.recentWindowMillis = (86400000L * 30L);
  }
  
  protected final Object doInBackground(Object[] objects)
  {
    return loadRecentContacts();
  }
  
  protected final void onPostExecute(Object result)
  {
    List<ContactsDataModel> contacts = (List)result;
    // The adapter is replaced even for an empty list, so the grid always reflects the latest load.
    activity.suggestionAdapter = new SuggestionAdapter(activity, contacts);
    activity.suggestionGrid.setAdapter(activity.suggestionAdapter);
    if (activity.shouldShowSuggestions()) {
      activity.setMode(1);
    }
  }
  
  private static ArrayList loadRecentContacts()
  {
    Cursor cursor = null;
    ArrayList<ContactsDataModel> contacts = new ArrayList<ContactsDataModel>();
    HashMap countGroups = new HashMap();
    ArrayList<String> syncableIds = ConversationCache.getInstance().getSyncableIds();
    ArrayList threadIds = ConversationCache.getInstance().getThreadIdsFor(syncableIds, true);
    // Cutoff thirty days before now: 2,592,000,000 = 30 × 86,400,000 ms.
    long since = Calendar.getInstance().getTimeInMillis() - 2592000000L;
    StringBuilder query = new StringBuilder();
    
    // Message count per thread within the recent window, busiest threads first
    query.append(String.format(" SELECT %s, COUNT( * ) FROM %s ", new Object[] { "thread_id", "messages" }));
    // Limits the query to threads from the cache's syncable ids. An address containing ';' is
    // excluded unless its group_id is 0.
    query.append(String.format(" WHERE ( %s > %s ) AND  ( %s IN (%s) ) AND %s = %d  AND %s in (%d, %d) AND ( %s NOT LIKE  %s OR %s = 0) AND %s = 1", new Object[] { "timestamp", Long.valueOf(since), "thread_id", StringUtil.joinQuoted(threadIds, ","), "box", Integer.valueOf(1), "status", Integer.valueOf(-1), Integer.valueOf(0), "address", "'%;%'", "group_id", "send" }));
    query.append(String.format(" GROUP BY %s ", new Object[] { "thread_id" }));
    query.append(String.format(" ORDER BY COUNT( * ) DESC , MAX(%s) DESC ", new Object[] { "timestamp" }));
    // Caps the result at six threads, so at most six suggestions.
    query.append(String.format(" LIMIT %d", new Object[] { Integer.valueOf(6) }));
    // Any failure is swallowed and the rows read so far are kept; the finally block closes the
    // cursor in every case.
    try
    {
      SQLiteDatabase dbHelper = TMessageDatabaseHelper.getInstance().openDatabase(false);
      if (dbHelper != null) {
        cursor = dbHelper.rawQuery(query.toString(), null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            do
            {
              long threadId = cursor.getLong(0);
              String address = ConversationCache.getInstance().resolveAddress(threadId, false);
              int count = cursor.getInt(1);
              // Threads with equal counts share one list keyed by that count. The query's
              // secondary ordering by latest timestamp is lost, because each group is re-sorted
              // below.
              ArrayList<ContactsDataModel> groups = (ArrayList)countGroups.get(Integer.valueOf(count));
              if (groups == null) {
                groups = new ArrayList<ContactsDataModel>();
              }
              groups.add(ContactsCache.getInstance().createMessageContact(address));
              countGroups.put(Integer.valueOf(count), groups);
            } while (cursor.moveToNext());
          }
        }
      }
    }
    catch (Exception e) {}finally
    {
      TMessageDatabaseHelper.closeCursor(cursor);
    }
    contacts.clear();
    // Reverse order makes iteration start at the highest count. Groups {5: [A], 2: [B, C]} yield
    // A, then B and C in comparator order.
    TreeMap<Integer,List<ContactsDataModel>> sortedGroups = new TreeMap<Integer, List<ContactsDataModel>>(Collections.reverseOrder());
    
    sortedGroups.putAll(countGroups);
    for (Integer key : sortedGroups.keySet()) {
      ArrayList<ContactsDataModel> groupValue = (ArrayList)sortedGroups.get(key);
      Collections.sort(groupValue, ContactsCache.getInstance().baseStore);
      contacts.addAll(groupValue);
    }
    return contacts;
  }
}
