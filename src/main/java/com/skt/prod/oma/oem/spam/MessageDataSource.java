/*
 * Reads, deletes and classifies SMS and MMS rows through MmsQueryHelper for a device provider, and
 * one shared instance comes from ProviderFactory through getInstance. Queries choose a URI and
 * projection from a numeric type code and hand back a cursor, or null when the code is unknown or
 * the query throws. Delete helpers remove the first eligible item through its own URI and the rest
 * with one batched "_id IN (...)" statement. Box and status helpers read the "type" column when
 * their boolean flag is true, or "msg_box" and "resp_st" when it is false, and translate the raw
 * value through mapType or mapStatus. Many overrides return null, false or their input unchanged.
 */
package com.skt.prod.oma.oem.spam;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.MessageStore;
import com.skt.prod.oma.MmsUris;
import com.skt.prod.oma.ThreadIdHelper;
import com.skt.prod.oma.mms.codec.AddressCodec;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.mms.helper.MessageHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.ConversationItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class MessageDataSource extends DeviceProvider implements SharedPreferences.OnSharedPreferenceChangeListener {

   public static final Uri conversationsUri = Uri.parse("content://mms-sms/complete-conversations");
   static final Uri smsUri = ThreadIdHelper.threadIdUri;
   /**
    * smsUri with the query parameter simple=true added; querySms and queryById query through it.
    */
   private static final Uri simpleSmsUri = smsUri.buildUpon().appendQueryParameter("simple", "true").build();
   static final Uri mmsUri = MessageStore.MmsMessageUri;
   static final Uri pushUri = MmsUris.SmsUri;
   /**
    * Parent of the files directory with each match of the package name removed, e.g.
    * "/data/data/<pkg>/files" gives "/data/data/". replaceAll reads the package name as a regular
    * expression, so each '.' in it matches any character.
    */
   static final String dataDirPath = TApplication.getInstance().getFilesDir().getParent().replaceAll(TApplication.getInstance().getPackageName(), "");
   /**
    * Returned by getProjection and getColumns, and used as the projection for type 571 in
    * queryMessages.
    */
   static final String[] messageColumns = new String[] {"transport_type", "_id", "thread_id", "date", "address", "body", "read", "type", "status", "locked", "error_code", "seen", "sub", "sub_cs", "read", "m_type", "msg_box", "d_rpt", "rr", "err_type", "m_id", "seen", "st", "ct_l"};
   static final String[] recipientColumns = new String[] {"_id", "recipient_ids"};
   /**
    * Projection for getUnreadCursor, so queryAll returns only these columns.
    */
   static final String[] unreadColumns = new String[] {"transport_type", "_id", "thread_id", "read", "type", "msg_box", "m_type"};
   private static String cachedSelection = "";
   private static final HashSet emergencyAddresses = new HashSet(Arrays.asList(new String[] {"Emergency", "#CMAS#CMASALL", "kpas_cbs_message", "Emergency alert", "##KPAS##", "##KPAS##4370", "##KPAS##4371", "##KPAS##4372", "Information", "Urgency"}));
   /**
    * Projection used by queryById.
    */
   static final String[] dateRecipientColumns = new String[] {"_id", "date", "recipient_ids"};
   final SparseBooleanArray checkedItems = new SparseBooleanArray();


   @Override
   protected Object doInBackground(Object ... params) {
      return null;
   }

   @Override
   protected void onPostExecute(Object responseObject) {}
   
   /**
    * Package-private, so code outside the package obtains the instance through getInstance.
    */
   MessageDataSource() {}

   private static MessageDataSource instance;

   /**
    * The provider of this device (see ProviderFactory), made once.
    */
   public static synchronized MessageDataSource getInstance() {
      // Created lazily on the first call; the synchronized method keeps concurrent first calls
      // from creating two instances. The cast throws ClassCastException if the factory returns
      // another provider type.
      if (instance == null) {
         instance = (MessageDataSource) ProviderFactory.createProvider();
      }
      return instance;
   }
   
   Uri getSimpleUri() {
      return simpleSmsUri;
   }

   Uri getConversationsUri() {
      return conversationsUri;
   }

   @Override
   public Uri getContentUri() {
	   return null;
   }

   @Override
   public Uri getInboxUri() {
	   return null;
   }

   @Override
   public Uri getSentUri() {
	   return null;
   }

   @Override
   public Uri appendId(int type, Uri uri) {
	   return null;
   }

   @Override
   public Uri appendToUri(long id, Uri uri) {
	   return null;
   }

   @Override
   public Uri withId(long id, Uri uri) {
	   return null;
   }

   @Override
   public Uri normalizeUri(Uri uri) {
	   return null;
   }

   String[] getRecipientColumns() {
      return recipientColumns;
   }

   @Override
   public String[] getProjection() {
      return messageColumns;
   }

   @Override
   public boolean isKnownUri(Uri uri) {
      boolean known = false;
      // Only URIs whose authority matches this literal, ignoring case, are queried; any other URI,
      // or null, yields false.
      if(uri != null && "com.skt.prod.tmessage".equalsIgnoreCase(uri.getAuthority())) {
         Cursor c = MmsQueryHelper.query(uri, (String[])null, (String)null, (String[])null, (String)null);
         if(c != null) {
            try {
               if(c.moveToFirst()) {
                  // Only the first row counts. "sms" is tested before "mms", so a path containing
                  // both is judged by the "type" column. An empty cursor leaves the result false,
                  // and the finally block closes the cursor on every path.
                  if(uri.getPath().contains("sms")) {
                     known = c.getInt(c.getColumnIndex("type")) == 21;
                  } else if(uri.getPath().contains("mms")) {
                     known = c.getInt(c.getColumnIndex("msg_box")) == 21;
                  }
               }
            } finally {
               c.close();
            }
         }
      }

      return known;
   }

   @Override
   public boolean hasUriType(int type, Uri uri) {
      boolean match = false;
      if(uri != null && "com.skt.prod.tmessage".equalsIgnoreCase(uri.getAuthority())) {
         // The whole URI string is searched here, not just the path as in isKnownUri. The result
         // starts true but is set false again when the cursor is null or empty.
         if(uri.toString().contains("sms") || uri.toString().contains("mms")) {
            match = true;
            Cursor c = MmsQueryHelper.query(uri, (String[])null, (String)null, (String[])null, (String)null);
            if(c != null) {
               try {
                  if(c.moveToFirst()) {
                     // Type 0 compares the "type" column and any other type compares "msg_box",
                     // both against 21.
                     if(type == 0) {
                        match = c.getInt(c.getColumnIndex("type")) == 21;
                     } else {
                        match = c.getInt(c.getColumnIndex("msg_box")) == 21;
                     }
                  } else {
                     match = false;
                  }
               } finally {
                  c.close();
               }
            } else {
               match = false;
            }
         }
      }

      return match;
   }

   @Override
   public Cursor queryMessages(int type, String selection, String[] selectionArgs, String sortOrder, int limit) {
    Cursor cursor = null;
    try {
        Uri queryUri;
        String[] columnsToQuery;
        String finalSelection;
        switch (type) {
            // Type 571 queries the conversations URI. getExtraSelection returns null in this
            // class, so the caller's selection passes through unchanged unless a subclass supplies
            // an extra clause.
            case 571:
                queryUri = this.getConversationsUri();
                columnsToQuery = this.getProjection();
                final String extraSel = this.getExtraSelection();
                finalSelection = (extraSel != null) ? (selection + " AND " + extraSel) : selection;
                break;
            case 572:
                // For type 572 the selection argument carries a URI string, which is queried with
                // no projection or selection.
                queryUri = Uri.parse(selection);
                finalSelection = null;
                columnsToQuery = null;
                break;
            case 568:
                // The return sits inside the try, so an exception from querySms is also caught and
                // gives null.
                return this.querySms(selection, selectionArgs, sortOrder, limit);
            default:
                // Any other type code returns the still-null cursor without querying.
                return cursor;
        }

        cursor = MmsQueryHelper.query(queryUri, columnsToQuery, finalSelection, selectionArgs, sortOrder);
    } catch (Exception e) {
        // a failed query yields a null cursor
    }
       return cursor;
   }

   public Cursor querySms(String sel, String[] selArgs, String sortOrder, int limit) {
      Uri uri = this.getSimpleUri();
      String[] projection = this.getRecipientColumns();
      String sort = sortOrder;
      // The limit is joined straight onto the sort text. With no sort order, limit 50 gives "_id
      // LIMIT 50". With a sort order the number follows it directly, so the caller's sort order
      // must already end in text such as " LIMIT " to produce valid SQL. A limit of 0 or less
      // leaves the sort order as given.
      if(limit > 0) {
         if(sortOrder != null) {
            sort = sortOrder + String.valueOf(limit);
         } else {
            sort = "_id LIMIT " + String.valueOf(limit);
         }
      }

      Cursor c = MmsQueryHelper.query(uri, projection, sel, selArgs, sort);
      return c;
   }

   @Override
   public Cursor queryById(long id) {
      Cursor cursor = null;
      // A negative id skips the query and returns null. For id 42 the selection becomes
      // "(_id=42)".
      if(id >= 0L) {
         String selection = "(_id=" + id + ")";
         String extraSel = null;
         if(!TextUtils.isEmpty(extraSel)) {
            selection = selection + " AND " + extraSel;
         }

         Uri uri = this.getSimpleUri();
         try {
            cursor = MmsQueryHelper.query(uri, dateRecipientColumns, selection, (String[])null, (String)null);
         } catch (Exception e) {
            // a failed query yields a null cursor
         }
      }

      return cursor;
   }

   @Override
   public final Cursor queryAll() {
	   return getUnreadCursor();
   }

   public Cursor getUnreadCursor() {
      // Matches unread rows with a thread id that are either type 1 or 19, or msg_box 1 with
      // m_type 130 or 132, sorted newest first by normalized_date.
      return MmsQueryHelper.query(getConversationsUri(), unreadColumns, "(thread_id IS NOT NULL AND (type=1 OR type=19) AND read=0) OR (thread_id IS NOT NULL AND msg_box=1 AND m_type IN (130,132) AND read=0)", (String[])null, "normalized_date DESC");
   }

   @Override
   public ContentValues mapValues(int type, ContentValues values) {
      return values;
   }

   @Override
   public ArrayList listThreads() {
      return null;
   }

   @Override
   public boolean matchesType(String address, int type) {
      return false;
   }

   @Override
   public final int mergeLists(ArrayList messages, ArrayList drafts, int type) {
      int deleted = 0;
      // Items in messages are deleted against MessageStore.MmsMessageUri and drafts against
      // MmsUris.SmsUri; the two delete counts are added together.
      deleted += this.deleteMessages(messages, type, MessageStore.MmsMessageUri);
      deleted += this.deleteMessages(drafts, type, MmsUris.SmsUri);
      return deleted;
   }

   @Override
   public final int countMatches(ArrayList messages, ArrayList drafts, int type) {
      int count = 0;
      // Despite the name, this deletes rows through deleteLocalMessages and returns how many were
      // deleted.
      count += deleteLocalMessages(messages, type, MessageStore.MmsMessageUri);
      count += deleteLocalMessages(drafts, type, MmsUris.SmsUri);
      return count;
   }

   /**
    * Only the first eligible item is deleted through its own getUri(); the others are collected by
    * externalId into one "_id IN (...)" delete against uri. For eligible items a, b and c, a is
    * deleted by its URI and b and c by "_id IN (b,c)". An empty list makes no calls and returns 0.
    */
   int deleteMessages(ArrayList messages, int type, Uri uri) {
      StringBuilder idBuilder = null;
      Uri singleIdUri = null;
      int totalDeleted = 0;

      for(int i = 0; i < messages.size(); ++i) {
         // An item is eligible when it is unlocked, or in every case when type is 1.
         if(!((ChatMessage)messages.get(i)).isLocked() || 1 == type) {
            if(singleIdUri == null) {
               singleIdUri = ((ChatMessage)messages.get(i)).getUri();
            } else {
               if(idBuilder == null) {
                  idBuilder = new StringBuilder("_id");
                  idBuilder.append(" IN (");
               }

               idBuilder.append(((ChatMessage)messages.get(i)).externalId);
               idBuilder.append(',');
            }
         }
      }

      int batchDeleted;
      if(idBuilder != null) {
         // Removes the trailing comma before the closing parenthesis is added.
         idBuilder.deleteCharAt(idBuilder.length() - 1);
         batchDeleted = MmsQueryHelper.delete(uri, idBuilder.append(')').toString());
         totalDeleted += batchDeleted;
      }

      if(singleIdUri != null) {
          totalDeleted += MmsQueryHelper.delete(TApplication.getInstance().getContentResolver(), singleIdUri, (String)null);
      }

      return totalDeleted;
   }

   /**
    * Works like deleteMessages on ConversationItem entries. The single URI is uri plus the first
    * eligible messageId, so both deletes target the same table.
    */
   private static int deleteLocalMessages(ArrayList messages, int type, Uri uri) {
      StringBuilder idBuilder = null;
      Uri singleIdUri = null;
      int totalDeleted = 0;

      for(int i = 0; i < messages.size(); ++i) {
         // An item is eligible when its errorCode is 0 or less, or in every case when type is 1.
         if(((ConversationItem)messages.get(i)).errorCode <= 0 || 1 == type) {
            if(singleIdUri == null) {
               singleIdUri = Uri.withAppendedPath(uri, String.valueOf(((ConversationItem)messages.get(i)).messageId));
            } else {
               if(idBuilder == null) {
                  idBuilder = new StringBuilder("_id");
                  idBuilder.append(" IN (");
               }

               idBuilder.append(((ConversationItem)messages.get(i)).messageId);
               idBuilder.append(',');
            }
         }
      }

      int batchDeleted;
      if(idBuilder != null) {
         idBuilder.deleteCharAt(idBuilder.length() - 1);
         batchDeleted = MmsQueryHelper.delete(uri, idBuilder.append(')').toString());
         totalDeleted += batchDeleted;
      }

      if(singleIdUri != null) {
          totalDeleted += MmsQueryHelper.delete(TApplication.getInstance().getContentResolver(), singleIdUri, (String)null);
      }

      return totalDeleted;
   }

   @Override
   public int compareLists(ArrayList beforeList, ArrayList afterList) {
      int removed = 0;
      int loop = 1;

      // pause briefly after every 200 deletions until interrupted
      for(ChatMessage item : (ArrayList<ChatMessage>) beforeList) {
         removed += MmsQueryHelper.delete(item.getUri(), (String)null);
         if(removed % 200 == 0 && loop != 0) {
            try {
               Thread.sleep(10L);
            } catch (InterruptedException e) {
               // Catching InterruptedException clears the thread's interrupt flag. Pauses then
               // stop for the rest of this list only, because loop is reset to 1 before the second
               // list.
               loop = 0;
            }
         }
      }

      loop = 1;

      for(ChatMessage item : (ArrayList<ChatMessage>) afterList) {
         removed += MmsQueryHelper.delete(item.getUri(), (String)null);
         if(removed % 200 == 0 && loop != 0) {
            try {
               Thread.sleep(10L);
            } catch (InterruptedException e) {
               loop = 0;
            }
         }
      }

      return removed;
   }

   @Override
   public boolean isValidList(ArrayList results) {
      return false;
   }

   @Override
   public boolean allValid(ArrayList messages) {
      return false;
   }

   @Override
   public ArrayList listMessages() {
      return null;
   }

   @Override
   public boolean isSupported(String method) {
      return false;
   }

   @Override
   public String encodeBytes(byte[] bytes) {
      // encodeBytes, hexEncode and encodeText all delegate to AddressCodec.encode, so they give
      // the same output for the same bytes.
      return AddressCodec.encode(bytes);
   }

   @Override
   public byte[] toBytes(String address) {
      byte[] bytes;
      // A null address gives an empty array. ISO-8859-1 turns each char into one byte, and chars
      // outside that range become '?'.
      if(address == null) {
         bytes = new byte[0];
      } else {
         try {
            bytes = address.getBytes("iso-8859-1");
         } catch (UnsupportedEncodingException e) {
            bytes = new byte[0];
         }
      }

      return bytes;
   }

   @Override
   public String decodeText(byte[] bytes) {
      String value;
      // Empty input gives an empty string. Otherwise the bytes are decoded with the platform
      // default charset and passed through MmsPartUtils.encodeUtf8Base64 unless isUtf8Base64Header
      // accepts them as they are.
      if(TextValidator.isEmpty(bytes)) {
         value = "";
      } else {
         value = new String(bytes);
         if(!MmsPartUtils.isUtf8Base64Header(value)) {
            value = MmsPartUtils.encodeUtf8Base64(value);
         }
      }

      return value;
   }

   @Override
   public final String hexEncode(byte[] bytes) {
      return AddressCodec.encode(bytes);
   }

   @Override
   public String encodeText(byte[] bytes) {
      return AddressCodec.encode(bytes);
   }

   @Override
   public ContentValues adjustValues(int type, ContentValues values) {
      // Only type 0 is adjusted. When BlockListManager reports the address as blocked, the values
      // are marked read=1 in place, so the message does not count as unread.
      if(type == 0) {
         String address = values.getAsString("address");
         if(BlockListManager.getInstance().isBlocked(address)) {
            values.put("read", Integer.valueOf(1));
         }
      }

      return values;
   }

   @Override
   public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {}

   protected Uri resolveUri(Uri filter) {
      return null;
   }

   public String getLockedSelection() {
      return "(locked=1)";
   }

   @Override
   public int countRows(Cursor cursor) {
      int locked = 0;

      // Reads "locked" from the cursor's current row. A missing column or null cursor throws
      // inside the try, so the result stays 0.
      try {
         locked = cursor.getInt(cursor.getColumnIndex("locked"));
      } catch (Exception e) {
         // a missing column leaves the value at 0
      }

      return locked;
   }

   Uri getUriForBox(int type, Uri uri) {
       return uri;
   }

   @Override
   public String describeDevice() {
      return "";
   }

   @Override
   public String describeModel() {
      return this.describeDevice();
   }

   @Override
   public ContentValues filterValues(ContentValues values, boolean locked) {
      values.put("locked", Integer.valueOf(locked?1:0));
      return values;
   }

   @Override
   public boolean supportsMms() {
      return true;
   }

   @Override
   public String[] getColumns() {
      return this.getProjection();
   }

   @Override
   public Uri buildUri(long singleId, boolean useMms) {
      return null;
   }

   public String getExtraSelection() {
      return null;
   }

   @Override
   public Cursor queryProjection(String[] projection, String selection) {
      return null;
   }

   @Override
   public ContentValues cursorToValues(Cursor cursor) {
      return new ContentValues();
   }

   @Override
   public MessageHelper loadHelper(long messageId) {
      return null;
   }

   @Override
   public ArrayList loadAddresses(long messageId) {
      return null;
   }

   @Override
   public final void storeEntry(String dataDirPath, String selection, int type) {
      // The parameter dataDirPath hides the static field of the same name. The type argument is
      // sent as the badge count and selection as the class name.
      Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
      intent.putExtra("badge_count", type);
      intent.putExtra("badge_count_package_name", dataDirPath);
      intent.putExtra("badge_count_class_name", selection);
      TApplication.getInstance().sendBroadcast(intent);
   }

   @Override
   public void applyValues(ContentValues values) {}

   @Override
   public ContentValues convertValues(int msgbox, ContentValues values) {
      return values;
   }

   @Override
   public void removeValues(ContentValues values) {}

   @Override
   public void setOutboxValues(ContentValues values) {
      // Puts msg_box 4 and resp_st 0 into the given values, overwriting any earlier entries.
      values.put("msg_box", Integer.valueOf(4));
      values.put("resp_st", Integer.valueOf(0));
   }

   @Override
   public final void clearValues(ContentValues values) {
      values.put("err_type", Integer.valueOf(0));
      values.put("due_time", Integer.valueOf(0));
   }

   @Override
   public int updateFromCursor(boolean uri, Cursor cursor) {
      int box = -1;
      if(cursor != null) {
         int index = -1;
         // A true flag reads "type" and false reads "msg_box" from the current row. The caller
         // must position the cursor first, and a missing column returns -1 without mapping.
         if(uri) {
            index = cursor.getColumnIndex("type");
         } else {
            index = cursor.getColumnIndex("msg_box");
         }

         if(index >= 0) {
            int msgbox = cursor.getInt(index);
            box = this.mapType(uri, msgbox);
         }
      }

      return box;
   }

   @Override
   public int updateRecord(boolean uri, ContentValues values) {
      int box = -1;
      if(values != null) {
         int msgbox = -1;
         if(uri) {
            // A missing key leaves msgbox at -1, which mapType passes through as -1.
            if(values.containsKey("type")) {
               msgbox = values.getAsInteger("type").intValue();
            }
         } else if(values.containsKey("msg_box")) {
            msgbox = values.getAsInteger("msg_box").intValue();
         }

         box = this.mapType(uri, msgbox);
      }

      return box;
   }

   /**
    * -1 stays -1. With a true flag, 2, 4, 5 and 6 map to 1, 3 maps to 2 and any other value maps
    * to 0. With a false flag, 2 and 4 map to 1, 3 maps to 2 and 1 or any other value maps to 0.
    * For example, msg_box 4 with a false flag gives 1.
    */
   int mapType(boolean uri, int msgbox) {
      int box = 1;
      if(msgbox == -1) {
         box = -1;
      } else if(uri) {
         switch(msgbox) {
         case 2:
         case 4:
         case 5:
         case 6:
            box = 1;
            break;
         case 3:
            box = 2;
            break;
         default:
            box = 0;
         }
      } else {
         switch(msgbox) {
         case 1:
            box = 0;
            break;
         case 2:
         case 4:
            box = 1;
            break;
         case 3:
            box = 2;
            break;
         default:
            box = 0;
         }
      }

      return box;
   }

   @Override
   public int deleteFromCursor(boolean uri, Cursor cursor) {
      int status = -1;
      if(cursor != null) {
         // resp_st defaults to 128 and is read only on the msg_box path. A missing or negative box
         // value returns -1 without calling mapStatus.
         int respst = 128;
         int msgbox = -1;
         if(uri && cursor.getColumnIndex("type") >= 0) {
            msgbox = cursor.getInt(cursor.getColumnIndex("type"));
         } else if(!uri && cursor.getColumnIndex("msg_box") >= 0) {
            msgbox = cursor.getInt(cursor.getColumnIndex("msg_box"));
            int index = cursor.getColumnIndex("resp_st");
            if(index >= 0) {
               respst = cursor.getInt(index);
            }
         }

         if(msgbox >= 0) {
            status = this.mapStatus(uri, msgbox, respst);
         }
      }

      return status;
   }

   @Override
   public int deleteMatching(boolean uri, ContentValues values) {
      int status = -1;
      if(values != null) {
         // The status starts at 128. With a false flag and a resp_st other than 128, that 128 is
         // returned at once and msg_box is never read. With a true flag and no "type" key, msgbox
         // stays -1 and the result is -1. For example, flag false, resp_st 128 and msg_box 2 give
         // mapStatus(false, 2, 128) = 0.
         status = 128;
         int msgbox = -1;
         if(uri && values.containsKey("type")) {
            msgbox = values.getAsInteger("type").intValue();
         } else if(!uri) {
            if(values.containsKey("resp_st")) {
               int respst = values.getAsInteger("resp_st").intValue();
               if(respst != 128) {
                  return status;
               }

               status = respst;
            }

            if(values.containsKey("msg_box")) {
               msgbox = values.getAsInteger("msg_box").intValue();
            }
         }

         if(msgbox < 0) {
            status = -1;
         } else {
            status = this.mapStatus(uri, msgbox, status);
         }
      }

      return status;
   }

   /**
    * With a true flag the status argument is ignored: 3, 4 and 6 give 64, 5 gives 128 and any
    * other value gives 0.
    */
   int mapStatus(boolean uri, int msgbox, int status) {
      int result = 64;
      if(uri) {
         switch(msgbox) {
         case 3:
         case 4:
         case 6:
            result = 64;
            break;
         case 5:
            result = 128;
            break;
         default:
            result = 0;
         }
      } else {
         switch(msgbox) {
         case 2:
            // Box 2 gives 0 when status is 0 or 128, otherwise 128.
            result = status == 0?0:(status == 128?0:128);
            break;
         case 3:
            result = 64;
            break;
         case 4:
            // Box 4 with status 0 keeps the initial 64; status 128 gives 0 and any other status
            // gives 128.
            if(status != 0) {
               result = status == 128?0:128;
            }
            break;
         case 5:
            result = 128;
            break;
         case 6:
            result = 1;
            break;
         default:
            result = 0;
         }
      }

      return result;
   }

   @Override
   public String describeFlag(boolean uri) {
      // Names the column that the boolean flag selects in the helpers above.
      return uri?"type":"msg_box";
   }

   @Override
   public int countUnread(boolean uri, Cursor cursor) {
      // Adds the raw column values, "type" plus "status" for a true flag and "msg_box" plus "st"
      // plus "resp_st" for false, from the current row.
      return uri?cursor.getInt(cursor.getColumnIndex("type")) + cursor.getInt(cursor.getColumnIndex("status")):cursor.getInt(cursor.getColumnIndex("msg_box")) + cursor.getInt(cursor.getColumnIndex("st")) + cursor.getInt(cursor.getColumnIndex("resp_st"));
   }

   @Override
   public ContentValues markValues(boolean lock, ContentValues values) {
      // Sets "locked" to 1 or 0 in place, like filterValues.
      values.put("locked", Integer.valueOf(lock?1:0));
      return values;
   }

   @Override
   public ContentValues sanitizeValues(ContentValues values) {
      return values;
   }

   @Override
   public ContentValues finalizeValues(ContentValues values) {
      return values;
   }

   @Override
   public String buildUnionQuery(String originalSelection) {
      // Builds two SELECT statements over the "messages" table, one adding "box = 13 AND status =
      // 1" to the caller's selection and one adding MessageDao.VISIBLE_CONDITION.
      // SQLiteQueryBuilder joins them with UNION, so a row matching both appears once, and the
      // result is sorted by timestamp, newest first.
      String platformCondition = "box = 13 AND status = 1";
      String updatedSelection = MessageDao.combineAnd(originalSelection, platformCondition);
      String visibleSelection = MessageDao.combineAnd(MessageDao.VISIBLE_CONDITION, originalSelection);
      SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
      queryBuilder.setTables("messages");
      String leftQuery = queryBuilder.buildQuery((String[])null, updatedSelection, (String)null, (String)null, (String)null, (String)null);
      String rightQuery = queryBuilder.buildQuery((String[])null, visibleSelection, (String)null, (String)null, (String)null, (String)null);
      return queryBuilder.buildUnionQuery(new String[]{leftQuery, rightQuery}, "timestamp DESC", (String)null);
   }

   @Override
   public void insertAddress(List addresses, long messageId, String address) {}

   @Override
   public ArrayList loadParts(long messageId) {
      // The id is passed to MessageDao.getMessagesForThread as a thread id, so the list holds that
      // thread's messages.
      return MessageDao.getMessagesForThread(messageId);
   }

}
