/*
 * Reads and writes rows of yorumplus_message through static methods, each taking a handle from
 * YorumPlusDatabase.getInstance().getDatabase. Failures are swallowed, so callers get false, 0, an
 * empty list or an empty model instead of an exception; searchByContent lets query errors through,
 * and existsMessage answers true. The update methods build a SQL condition from id lists joined by
 * StringUtil.joinQuoted and share updateMessages. getThreadSummaries runs two queries: the first
 * collects per-thread unread and locked counts into ThreadCounts, the second fetches the newest
 * row of each thread. It merges the two in getYorumMessage with sender data from YorumPlusManager.
 */
package com.skt.prod.tmessage.yorumplus.database.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.StringUtil;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.activities.YorumPlusSenderItem;
import com.skt.prod.tmessage.yorumplus.contacts.YorumContactMessageDataModel;
import com.skt.prod.tmessage.yorumplus.database.YorumPlusDatabase;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import java.util.ArrayList;

/**
 * 욥플 메세지 DAO
 */

public final class MessageDao
{
    /**
     * 여러개 삽입
     *
     * @param messageList
     * @return
     */
    public static boolean insertAll(ArrayList<YorumPlusMessageModel> messageList)
    {
        boolean result = false;

        // A list that TextValidator.isEmpty rejects returns false without opening the database.
        if (TextValidator.isEmpty(messageList))
        {
            return false;
        }

        SQLiteDatabase db = null;
        try
        {
            // result becomes true only when the database was opened and nothing threw.
            db = YorumPlusDatabase.getInstance().getDatabase(true);
            if (db != null)
            {
                // One transaction wraps all the inserts: the rows are committed together by
                // endTransactionQuietly, or none are kept if anything throws before
                // setTransactionSuccessful.
                db.beginTransaction();

                for (YorumPlusMessageModel item : messageList)
                {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("thread_id", item.threadId);
                    contentValues.put("message_id", item.messageId);
                    contentValues.put("title", item.title);
                    contentValues.put("content", item.content);
                    contentValues.put("landing_url", item.landingUrl);
                    contentValues.put("img_url", item.imageUrl);
                    contentValues.put("image_info", item.imageInfoJson);
                    contentValues.put("start_ymdt", item.startYmdt);
                    contentValues.put("start_timestamp", item.startTimestamp);
                    contentValues.put("end_ymdt", item.endYmdt);
                    // The end timestamp and the row timestamp come from model getters rather than
                    // fields; timestamp is the column the list queries sort by.
                    contentValues.put("end_timestamp", item.getEndTimestamp());
                    contentValues.put("share_content", item.shareContent);
                    contentValues.put("share_img_list", item.shareImgList);
                    contentValues.put("received_ymdt", item.receivedYmdt);
                    contentValues.put("image_landing_url", item.imageLandingUrl);
                    contentValues.put("button_name", item.buttonName);
                    contentValues.put("event_msg_type", item.eventMsgType);
                    contentValues.put("timestamp", item.getUpdatedAt());
                    contentValues.put("read", item.readFlag);
                    contentValues.put("locked", item.lockedFlag);

                    // SQLiteDatabase.insert reports a failed row as -1 instead of throwing, so
                    // that row is skipped and its model keeps its old id; the other rows are still
                    // committed and result is still true.
                    long id = db.insert("yorumplus_message", null, contentValues);
                    if (id != -1)
                    {
                        item.id = id;
                    }
                }

                db.setTransactionSuccessful();
                result = true;
            }
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            YorumPlusDatabase.endTransactionQuietly(db);
        }
        return result;
    }


    public static int markReadByIds(ArrayList<Long> messageIdList)
    {
        ContentValues values = new ContentValues();

        values.put("read", 1);
        // Builds a message_id IN (...) condition from the id list. read is set on every matching
        // row, so the returned count includes rows that were already read.
        String where = String.format("%s IN (%s)", "message_id", StringUtil.joinQuoted(messageIdList, ","));

        return updateMessages(values, where);
    }

    public static int markOneTimeUsed(long messageId)
    {
        ContentValues values = new ContentValues();

        values.put("event_msg_type", "onetime_used");
        // Targets one message by message_id and overwrites its event type with onetime_used;
        // returns 0 when no row has that id.
        String where = String.format("%s = %d", "message_id", messageId);

        return updateMessages(values, where);
    }

    public static int markUnreadByIds(ArrayList<Long> messageIdList)
    {
        ContentValues values = new ContentValues();

        values.put("read", 0);
        String where = String.format("%s IN (%s)", "message_id", StringUtil.joinQuoted(messageIdList, ","));

        return updateMessages(values, where);
    }

    public static int markThreadRead(ArrayList<Long> threadIdList)
    {
        ContentValues values = new ContentValues();

        values.put("read", 1);
        // The extra read = 0 test limits the update to unread rows, so the count is the number of
        // messages newly marked read; for example, a thread with 2 unread and 3 read rows returns
        // 2.
        String where = String.format("%s IN (%s) AND %s = %d ",
                "thread_id", StringUtil.joinQuoted(threadIdList, ","), "read", 0);

        return updateMessages(values, where);
    }

    public static int lockByIds(ArrayList<Long> messageIdList)
    {
        ContentValues values = new ContentValues();

        values.put("locked", 1);
        // Only unlocked rows are touched, so the returned count is how many messages went from
        // unlocked to locked.
        String where = String.format("%s IN (%s)  AND %s = %d ",
                "message_id", StringUtil.joinQuoted(messageIdList, ","), "locked", 0);

        return updateMessages(values, where);
    }

    public static int unlockByIds(ArrayList<Long> messageIdList)
    {
        ContentValues values = new ContentValues();

        values.put("locked", 0);
        // Only locked rows are touched, so the returned count is how many messages went from
        // locked to unlocked.
        String where = String.format("%s IN (%s) AND %s = %d ",
                "message_id", StringUtil.joinQuoted(messageIdList, ","), "locked", 1);

        return updateMessages(values, where);
    }

    private static int updateMessages(ContentValues contentValues, String where)
    {
        // Returns the number of rows updated, or 0 when no writable database is available or the
        // update throws.
        int count = 0;
        SQLiteDatabase db = YorumPlusDatabase.getInstance().getDatabase(true);
        if (db != null)
        {
            try
            {
                // Removes _id from the caller's ContentValues object itself, not from a copy made
                // here.
                YorumPlusDatabase.removeIdColumn(contentValues);
                count = db.update("yorumplus_message", contentValues, where, null);
            }
            catch (Exception ignored)
            {
            }
        }
        return count;
    }

    /**
     * 미확인 메세지 갯수
     *
     * @return
     */
    public static int countUnread()
    {
        int count = 0;

        // Counts unread rows over the whole table, not per thread; the result stays 0 when the
        // database cannot be read.
        final String query = String.format("SELECT COUNT(*) FROM %s WHERE %s = %d ", "yorumplus_message", "read", 0);

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try
        {
            db = YorumPlusDatabase.getInstance().getDatabase(false);

            if (db != null)
            {
                cursor  = db.rawQuery(query, null);

                // moveToFirst guards against a cursor with no rows before column 0 is read.
                if (cursor != null && cursor.moveToFirst())
                {
                    count = cursor.getInt(0);
                }
            }
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            // Only the cursor is closed; the database handle from the shared helper stays open for
            // other callers.
            YorumPlusDatabase.closeCursor(cursor);
        }

        return count;
    }


    /**
     * 미확인 메세지 리스트 반환
     *
     * @param threadId
     * @return
     */
    public static ArrayList<YorumPlusMessageModel> getUnreadByThread(long threadId)
    {
        ArrayList<YorumPlusMessageModel> unreadList = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try
        {
            db = YorumPlusDatabase.getInstance().getDatabase(false);

            if (db != null)
            {
                // Selects the unread rows of one thread, with the newest timestamp first.
                String tagWhere = String.format("%s=%d AND %s=%d", "read", 0, "thread_id", threadId);
                final String order = "timestamp DESC";
                cursor = db.query("yorumplus_message", null, tagWhere, null, null, null, order);

                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        YorumPlusMessageModel unread = new YorumPlusMessageModel();
                        unread.loadFromCursor(cursor);
                        unreadList.add(unread);
                    }
                }
            }
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            YorumPlusDatabase.closeCursor(cursor);
        }

        return unreadList;
    }

    public static YorumPlusMessageModel getLatestUnread()
    {
        // Starts with an empty model, so the method returns a non-null object even when there is
        // no unread message or the read fails; callers must tell that object apart from a real
        // row.
        YorumPlusMessageModel message = new YorumPlusMessageModel();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try
        {
            db = YorumPlusDatabase.getInstance().getDatabase(false);

            if (db != null)
            {
                String tagWhere = String.format("%s = %d ", "read", 0);
                // LIMIT 1 is carried in the orderBy argument, so at most one row comes back and
                // the loop runs at most once.
                final String order = "timestamp DESC LIMIT 1";
                cursor = db.query("yorumplus_message", null, tagWhere, null, null, null, order);

                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        YorumPlusMessageModel unread = new YorumPlusMessageModel();
                        unread.loadFromCursor(cursor);
                        message = unread;
                    }
                }
            }
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            YorumPlusDatabase.closeCursor(cursor);
        }

        return message;
    }


    /**
     * 최근 메세지 반환
     *
     * @param threadId
     * @return
     */
    public static ArrayList<YorumPlusMessageModel> getMessagesByThread(long threadId)
    {
        ArrayList<YorumPlusMessageModel> messageList = new ArrayList<>();

        Long offset = -1L;
        // Rows are fetched newest first, and _id breaks ties between equal timestamps.
        String descLimit = "timestamp DESC, _id DESC";
        String limit = descLimit;
        if (offset >= 0)
        {
            int maxCount = 151;
            limit = String.format("%s LIMIT %d, %d", descLimit, -150L, maxCount);
        }

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try
        {
            db = YorumPlusDatabase.getInstance().getDatabase(false);

            String tagWhere = String.format("%s = %d", "thread_id", threadId);

            if (db != null)
            {
                cursor = db.query("yorumplus_message", null, tagWhere, null, null, null, limit);

                if (cursor != null)
                {
                    while (cursor.moveToNext())
                    {
                        YorumPlusMessageModel message = new YorumPlusMessageModel();
                        message.loadFromCursor(cursor);
                        // Inserting each row at index 0 reverses the fetch order, so the returned
                        // list runs oldest to newest; for example, timestamps fetched as 30, 20,
                        // 10 end up as 10, 20, 30.
                        messageList.add(0, message);
                    }
                }
            }
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            YorumPlusDatabase.closeCursor(cursor);
        }

        return messageList;
    }

    /**
     * 키워드가 포함된 메세지 반환
     *
     * @param keywords
     * @return
     */
    public static ArrayList<YorumPlusMessageModel> searchByContent(String[] keywords)
    {
        ArrayList<YorumPlusMessageModel> searchMessageList = new ArrayList<>();

        // A null or empty keyword array, or one whose joined text TextValidator.isBlank accepts,
        // returns an empty list without running a query.
        if (keywords == null || keywords.length == 0)
        {
            return searchMessageList;
        }

        if (TextValidator.isBlank(TextUtils.join("", keywords)))
        {
            return searchMessageList;
        }

        String[] columns = null;
        // StringUtil.buildLikeClause builds the LIKE condition on content, and it decides how
        // several keywords are combined.
        String selection = StringUtil.buildLikeClause("content", keywords);

        // Unlike the other readers, the query below sits outside any catch, so an SQL error
        // reaches the caller; a null handle still yields an empty list.
        SQLiteDatabase db = YorumPlusDatabase.getInstance().getDatabase(false);
        if (db == null)
        {
            return searchMessageList;
        }

        searchMessageList = new ArrayList<>();

        String groupBy = null;
        String having = null;
        // Sorts by ascending timestamp, so the oldest match comes first.
        String sortOrder = "timestamp";

        Cursor cursor = db.query("yorumplus_message",  // The table to query
                columns,                         // The array of columns to return (pass null to get all)
                selection,                       // The columns for the WHERE clause
                null,                            // The values for the WHERE clause
                groupBy,                         // don't group the rows
                having,                          // don't filter by row groups
                sortOrder                        // The sort order
        );

        try
        {
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    YorumPlusMessageModel message = new YorumPlusMessageModel();
                    message.loadFromCursor(cursor);
                    searchMessageList.add(message);
                }
            }
        }
        finally
        {
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return searchMessageList;
    }

    /**
     * 대화방 리스트 반환
     *
     * @return
     */
    public static ArrayList<YorumPlusSenderItem> getThreadSummaries()
    {
        ArrayList<YorumPlusSenderItem> threads = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try
        {
            // SUM(read = 0) adds 1 for each row where the comparison holds, because SQLite
            // evaluates a comparison to 1 or 0; for example, a thread whose read values are 0, 1,
            // 0 gets unread_count 2, and locked_count works the same way.
            StringBuilder builder = new StringBuilder();
            //안읽은 메세지 갯수, 잠김 메세지 갯수
            builder.append("SELECT thread_id")
                    .append(", SUM(READ = 0) AS unread_count")
                    .append(", SUM(locked= 1 ) AS locked_count")
                    .append(" FROM yorumplus_message")
                    .append(" GROUP BY thread_id");

            // Maps thread_id to its counts so the rows of the second query can look them up.
            LongSparseArray<ThreadCounts> threadCountsMap = new LongSparseArray<>();

            db = YorumPlusDatabase.getInstance().getDatabase(false);

            if (db != null)
            {
                cursor = db.rawQuery(builder.toString(), null);
                if (cursor != null)
                {
                    try
                    {
                        int unreadCountIndex = cursor.getColumnIndex("unread_count");
                        int lockedCountIndex = cursor.getColumnIndex("locked_count");
                        while (cursor.moveToNext())
                        {
                            long threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
                            int unreadCount = cursor.getInt(unreadCountIndex);
                            int lockedCount = cursor.getInt(lockedCountIndex);
                            ThreadCounts threadCounts = new ThreadCounts(unreadCount, lockedCount);
                            threadCountsMap.put(threadId, threadCounts);
                        }
                    }
                    finally
                    {
                        // The first cursor is closed here because the variable is reassigned to
                        // the second query below.
                        cursor.close();
                    }
                }
            }

            builder = new StringBuilder();
            // Keeps rows whose timestamp equals their own thread's maximum, then one row per thread.
            // Threads are ordered newest first.
            builder.append("SELECT * FROM yorumplus_message t")
                    .append(" WHERE t.timestamp = ( SELECT MAX(timestamp) FROM yorumplus_message WHERE thread_id = t.thread_id ) ")
                    .append(" GROUP BY thread_id")
                    .append(" ORDER BY timestamp DESC, _id DESC");

            // When the database could not be opened, both queries are skipped and the list stays
            // empty.
            if (db != null)
            {
                cursor = db.rawQuery(builder.toString(), null);
                if (cursor != null)
                {
                    try
                    {
                        int threadIdIndex = cursor.getColumnIndex("thread_id");
                        while (cursor.moveToNext())
                        {
                            long threadId = cursor.getLong(threadIdIndex);
                            ThreadCounts threadCounts = threadCountsMap.get(threadId);
                            // getYorumMessage reads the current row, so it must be called before
                            // moveToNext advances the cursor.
                            YorumPlusSenderItem item = getYorumMessage(cursor, threadCounts);
                            // Items without a sender are dropped; getYorumMessage falls back to
                            // createYorumHome when YorumPlusManager has no sender, so a row is
                            // dropped here only if that fallback is null.
                            if (item != null && item.sender != null)
                            {
                                threads.add(item);
                            }
                        }
                    }
                    finally
                    {
                        cursor.close();
                    }
                }
            }
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            YorumPlusDatabase.closeCursor(cursor);
        }

        return threads;
    }

    /**
     * 욥플 쓰레드 반환
     *
     * @param cursor
     * @param threadCounts
     * @return
     */
    private static YorumPlusSenderItem getYorumMessage(Cursor cursor, ThreadCounts threadCounts)
    {
        // Returns null only for a null cursor; otherwise it builds a list item from the row's
        // message and the thread's sender.
        YorumPlusSenderItem message = null;
        if (cursor != null)
        {
            YorumPlusMessageModel model = new YorumPlusMessageModel();
            model.loadFromCursor(cursor);

            message = new YorumPlusSenderItem();

            // The item's own thread id is set to -1 and the other flags get fixed values; the
            // row's thread is identified through sender and contact instead.
            message.setThreadId(-1L);
            // date is the message's update time, which is the value insertAll stores in the
            // timestamp column that orders the summaries.
            message.date = model.getUpdatedAt();
            message.groupFlag = 0;
            message.text = model.content;
            message.priority = 1;
            message.recipientCountFlag = 0;
            message.messageType = 0;
            message.sender = YorumPlusManager.getInstance().getSender(model.threadId);

            if (message.sender != null)
            {
                // Shows the sender's phone number and falls back to the thread name when the
                // number is blank.
                String display = message.sender.phoneNumber;
                if (TextValidator.isBlank(display))
                {
                    display = message.sender.threadName;
                }
                message.setDisplayName(display);

                message.contact = new YorumContactMessageDataModel(message.sender.threadId, message.sender.threadName, message.sender.profileImgUrl);
            }
            else
            {
                //욥플 home으로 새로 설정
                message.sender = YorumPlusSenderModel.createYorumHome();
            }

            message.cachedId = 0;
            
            // When the thread is missing from the count map, unreadCount and lockedCount are left
            // unchanged.
            if (threadCounts != null)
            {
                message.unreadCount = threadCounts.unreadCount;
                message.lockedCount = threadCounts.lockedCount;
            }
        }
        return message;
    }

    /**
     * 잠긴 메세지를 포함하여 삭제
     *
     * @param messageIds
     * @return
     */
    public static int deleteByIds(ArrayList<Long> messageIds)
    {
        // Passes true, so locked rows are deleted along with the others.
        return deleteMessages(messageIds, true);
    }

    /**
     * 메세지 ID로 삭제. includLocked가 false면 잠긴 메세지는 남긴다.
     *
     * @param messageIds
     * @return
     */
    public static int deleteMessages(ArrayList<Long> messageIds, boolean includLocked)
    {
        // Returns the number of deleted rows, or 0 when no writable database is available or the
        // delete throws.
        int count = 0;
        try
        {
            SQLiteDatabase db = YorumPlusDatabase.getInstance().getDatabase(true);
            if (db != null)
            {
                String where = String.format("%s IN (%s) ", "message_id", StringUtil.joinQuoted(messageIds, ","));

                // When includLocked is false, the other MessageDao's combineAnd joins locked=0 to
                // the id condition, so locked messages stay.
                count = db.delete("yorumplus_message", !includLocked ? com.skt.prod.tmessage.database.dao.MessageDao.combineAnd(where, "locked=0") : where, null);
            }
        }
        catch (Exception ignored)
        {
        }

        return count;
    }


    public static int deleteByThreadIds(ArrayList<Long> threadIds, boolean includeLocked)
    {
        try
        {
            SQLiteDatabase db = YorumPlusDatabase.getInstance().getDatabase(true);
            if (db != null)
            {
                // The id condition is always non-empty text, so when locked rows are excluded the
                // condition becomes ( thread_id IN (...) ) AND ( locked=0 ).
                String where = String.format("%s IN (%s) ", "thread_id", StringUtil.joinQuoted(threadIds, ","));
                String queryCombineAnd = "locked=0";

                if (!includeLocked)
                {
                    if (TextUtils.isEmpty(where))
                    {
                        where = queryCombineAnd;
                    }
                    else if (!TextUtils.isEmpty(queryCombineAnd))
                    {
                        where = " ( " + where + " ) AND ( " + queryCombineAnd + " ) ";
                    }
                }

                // Returns the deleted row count directly; any failure ends at the 0 below.
                return db.delete("yorumplus_message", where, null);
            }
        }
        catch (Exception ignored)
        {
        }

        return 0;
    }

    /**
     * 메세지가 이미 있는지 여부 판단
     *
     * @param messageId
     * @return
     */
    public static boolean existsMessage(long messageId)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try
        {
            db = YorumPlusDatabase.getInstance().getDatabase(false);
            if (db != null)
            {
                // Fetches every row with this message_id only to count them; any count above 0
                // means the message exists.
                String tagWhere = String.format("%s = %d", "message_id", messageId);
                cursor = db.query("yorumplus_message", null, tagWhere, null, null, null, null);
                // The return value is computed before finally closes the cursor, so getCount runs
                // on an open cursor.
                return cursor != null && cursor.getCount() > 0;
            }

            //DB를 열 수 없거나 에러시에는 이미 있는 것으로 판단함.
        }
        catch (Exception ignored)
        {
        }
        finally
        {
            YorumPlusDatabase.closeCursor(cursor);
        }

        return true;
    }


}
