/*
 * Builds a scrolling timeline of image attachments from MMS messages, centred on one starting part
 * URI. loadInitialImages asks for images newer than the start and then older ones. loadNewerImages
 * and loadOlderImages each resolve their anchor part to its message through findMessageByUri. They
 * then select neighbouring rows from the "messages" table, and buildImageList turns those rows
 * into image parts from two part tables. pendingPartUri is shared state across these methods: it
 * starts from the intent, each load overwrites it, and selectPendingImage uses it to pick the
 * image to show and then clears it.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.content.ContentUris;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.messages.TImageData;
import com.skt.prod.tmessage.attachment.MmsPartUtils;
import com.skt.prod.tmessage.database.DatabaseUris;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

public class TAllMmsMessageImageViewer extends TBaseMessageImageViewerActivity {

    private static String emptyString = "";

    /**
     * Builds the condition "box NOT IN (11, 14, 15)". Both the newer and the older message queries
     * AND it in, so rows in those boxes never reach buildImageList.
     */
    private static final String boxExclusionFilter = String.format("%s NOT IN (%d, %d, %d)",
            "box", Integer.valueOf(11), Integer.valueOf(14), Integer.valueOf(15));

    /**
     * The order of these columns is relied on: buildImageList reads index 0 as the external id, 1
     * as the timestamp and 2 as the box.
     */
    private static final String[] messageColumns = {
            "external_id",
            "timestamp",
            "box",
    };

    /**
     * The order is relied on: index 0 (_id) builds each part URI and index 1 (ct) gives the
     * content type. buildImageList copies this array and adds one computed timestamp column at
     * index partColumns.length, which is 6.
     */
    private static final String[] partColumns = {
            "_id",
            "ct",
            "chset",
            "name",
            "cl",
            "_data"
    };

    /**
     * Part to select once a list is shown, and the fallback anchor for loadOlderImages when it
     * gets a null anchor. Every load method may overwrite it.
     */
    private Uri pendingPartUri;

    @Override
    protected final void selectPendingImage() {
        // The base implementation does nothing, so selection depends only on the pending part. If
        // the part is not in the list, indexOfUri returns -1 and that value is passed to
        // setCurrentImage.
        super.selectPendingImage();
        if (this.pendingPartUri != null) {
            this.setCurrentImage(this.indexOfUri(this.pendingPartUri));
            // Cleared so that a later call selects nothing until some load sets it again.
            this.pendingPartUri = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The part_id extra is read as a parcelable Uri, not as a numeric id.
        if (this.getIntent().hasExtra("part_id")) {
            this.pendingPartUri = this.getIntent().getParcelableExtra("part_id");
        }
    }

    @Override
    protected final List loadInitialImages() {
        // With no part from the intent, the anchor becomes partsUri with id 0 appended.
        Uri uri = this.pendingPartUri != null ? this.pendingPartUri : ContentUris.withAppendedId(
                partsUri, 0L);
        // Only the anchor's uri is read by the load methods, so its name and content type are left
        // empty and its timestamp is 0.
        TImageData anchor = new TImageData(uri.toString(), emptyString, emptyString, 0L);
        ArrayList list = new ArrayList();
        // Newer results are strictly after the anchor's message, so they never include the
        // anchor's own image.
        List newer = this.loadNewerImages(anchor);

        // When nothing is newer, older images are placed first and the anchor part is appended
        // last, so the list ends with the anchor.
        if (TextValidator.isEmpty(newer)) {
            List older = this.loadOlderImages(anchor);

            if (!TextValidator.isEmpty(older)) {
                list.addAll(0, older);
            }

            // The anchor part is queried directly to get its message id (mid) and content type.
            Cursor cursor = MmsQueryHelper.query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        long mid = cursor.getLong(cursor.getColumnIndex("mid"));
                        if (mid > 0L) {
                            // The last argument is true only when the part URI's authority is
                            // com.skt.prod.tmessage. That is the authority of the app's own part
                            // table, which box 13 parts come from.
                            ChatMessage msg = MessageDao.getMessageByExternalId(mid, false, false, "com.skt.prod.tmessage".equalsIgnoreCase(uri.getAuthority()));
                            if (msg != null) {
                                String name = MmsPartUtils.getNameFromCursor(cursor);
                                String partUri = uri.toString();
                                // The anchor image takes its message's timestamp, since the part
                                // row itself has none.
                                list.add(new TImageData(partUri, name, cursor.getString(cursor.getColumnIndex("ct")), msg.getTimestamp()));
                            }
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        } else {
            list.addAll(newer);
            // Loads older images relative to the earliest newer image. The anchor's message is
            // strictly before that image's message, so the anchor's own image comes back in this
            // older list.
            List olderList = loadOlderImages((TImageData) newer.get(0));
            if (!TextValidator.isEmpty(olderList)) {
                list.addAll(0, olderList);
            }
        }

        // Both load calls above overwrite pendingPartUri, so it is reset here. That way
        // selectPendingImage lands on the anchor.
        this.pendingPartUri = uri;
        return list;
    }

    @Override
    protected final List loadNewerImages(TImageData anchor) {
        // A null or blank anchor yields an empty list without touching the database.
        if (anchor != null && !TextValidator.isBlank(anchor.uri)) {
            ChatMessage anchorMsg = this.findMessageByUri(Uri.parse(anchor.uri));
            if (anchorMsg == null) {
                return new ArrayList();
            } else {
                List result = new ArrayList();
                TMessageDatabaseHelper helper = TMessageDatabaseHelper.getInstance();
                SQLiteDatabase db = helper.openDatabase(false);
                if (db != null) {
                    // Orders messages strictly by the pair (timestamp, _id) so that messages with
                    // the same timestamp are neither lost nor repeated. For example, with an
                    // anchor at timestamp 1000 and _id 5, a message at 1000 with _id 6 matches,
                    // while 1000/_id 5 and 999/_id 9 do not.
                    String whereExclusion = MessageDao.combineAnd(MessageDao.combineAnd(boxExclusionFilter, "message_type=1"), String.format("%s > %d OR (%s=%d AND %s>%d)", "timestamp", Long.valueOf(anchorMsg.getTimestamp()), "timestamp", Long.valueOf(anchorMsg.getTimestamp()), "_id", Long.valueOf(anchorMsg.id)));
                    // Grouping by external_id gives one row per external message id. Rows come in
                    // ascending order, nearest the anchor first.
                    Cursor cursor = db.query("messages", messageColumns, whereExclusion, null, "external_id", null, "timestamp ASC, _id ASC");
                    if (cursor != null) {
                        try {
                            result = this.buildImageList(cursor);
                        } finally {
                            cursor.close();
                        }
                    }
                }

                // Keeps the image currently shown as the one to reselect. The value is null when
                // currentPosition is out of range, for example -1 before anything was selected.
                this.pendingPartUri = this.getUriAt(this.currentPosition);
                return result;
            }
        } else {
            return new ArrayList();
        }
    }

    @Override
    protected final synchronized List loadOlderImages(TImageData anchor) {
        // If the anchor is null, the pending part is used as the anchor. If both are null,
        // findMessageByUri returns null and the result is empty.
        Uri uri = null;
        if (anchor != null) {
            uri = Uri.parse(anchor.uri);
        } else if (this.pendingPartUri != null) {
            uri = this.pendingPartUri;
        }

        ChatMessage loaded = this.findMessageByUri(uri);
        if (loaded == null) {
            return new ArrayList();
        } else {
            List olderList = new ArrayList();
            TMessageDatabaseHelper dbHelper = TMessageDatabaseHelper.getInstance();
            SQLiteDatabase db = dbHelper.openDatabase(false);
            if (db != null) {
                // Mirror of the newer query: the pair (timestamp, _id) must be strictly less than
                // the anchor's pair.
                String where = MessageDao.combineAnd(MessageDao.combineAnd(boxExclusionFilter, "message_type=1"), String.format("%s < %d OR (%s=%d AND %s<%d)", "timestamp", Long.valueOf(loaded.getTimestamp()), "timestamp", Long.valueOf(loaded.getTimestamp()), "_id", Long.valueOf(loaded.id)));
                // Descending order puts the messages nearest the anchor first, so buildImageList's
                // row cap drops the oldest ones.
                Cursor cursor = db.query("messages", messageColumns, where, null, "external_id", null, "timestamp DESC, _id DESC");
                List result;
                if (cursor != null) {
                    try {
                        result = this.buildImageList(cursor);
                    } finally {
                        cursor.close();
                    }
                } else {
                    result = olderList;
                }
                olderList = result;
            }

            if (olderList.size() > 0) {
                // Parts come back in ascending timestamp order within each table, so the last
                // element is normally the older image nearest the anchor.
                this.pendingPartUri = Uri.parse(((TImageData) olderList.get(olderList.size() - 1)).uri);
            }
            return olderList;
        }
    }

    /**
     * Maps a part URI to its message. It reads the part's mid and looks the message up by that
     * external id. A query exception gives null, while a missing row leaves msgId at 0 for the
     * lookup.
     */
    private static ChatMessage findMessageByUri(Uri partUri) {
        ChatMessage result = null;
        if (partUri != null) {
            long msgId = 0L;
            Cursor cursor = null;

            try {
                cursor = MmsQueryHelper.query(partUri, new String[]{"mid"}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    msgId = cursor.getLong(0);
                }
            } catch (Exception e) {
                return result;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return MessageDao.getMessageByExternalId(msgId, false, false, "com.skt.prod.tmessage".equalsIgnoreCase(partUri.getAuthority()));
        } else {
            return result;
        }
    }

    /**
     * Works in two passes. First it collects the external ids and timestamps of the message rows.
     * Then it queries image parts whose mid is among them, separately for the shared part table
     * and for box 13 parts. A null or closed cursor yields an empty list.
     */
    private synchronized List buildImageList(Cursor itemCursor) {
        ArrayList list;
        if (itemCursor != null && !itemCursor.isClosed()) {
            list = new ArrayList();
            String[] columns = new String[partColumns.length + 1];
            System.arraycopy(partColumns, 0, columns, 0, partColumns.length);

            // Maps each message id to its timestamp in an extra "timestamp" column of the part query.
            StringBuilder mmsCaseBuilder = new StringBuilder();
            StringBuilder box13CaseBuilder = new StringBuilder();
            // For example, messages 42 at 1700 and 43 at 1800 produce "CASE mid WHEN 42 THEN 1700
            // WHEN 43 THEN 1800 ELSE 0 END AS timestamp".
            mmsCaseBuilder.append("CASE mid");
            box13CaseBuilder.append("CASE mid");

            boolean hasMms = false;
            boolean hasBlock = false;
            int counter = 0;
            if (itemCursor.moveToFirst()) {
                do {
                    if (itemCursor.getInt(2) == 13) {
                        hasBlock = true;
                        box13CaseBuilder.append(String.format(" WHEN %d THEN %d ", Long.valueOf(itemCursor.getLong(0)), Long.valueOf(itemCursor.getLong(1))));
                    } else {
                        hasMms = true;
                        mmsCaseBuilder.append(String.format(" WHEN %d THEN %d ", Long.valueOf(itemCursor.getLong(0)), Long.valueOf(itemCursor.getLong(1))));
                    }

                    ++counter;
                    // The loop stops after 1001 message rows, because the check runs after the row
                    // is appended and only fails once counter reaches 1001.
                    if (counter > 1000) {
                        break;
                    }
                } while (itemCursor.moveToNext());
            }

            mmsCaseBuilder.append(" ELSE 0 END AS timestamp");
            box13CaseBuilder.append(" ELSE 0 END AS timestamp");
            // Parts of unlisted messages get ELSE 0 and fail timestamp>0, so this keeps only image
            // parts of the collected messages. A message stored with timestamp 0 would drop out as
            // well.
            String where = MessageDao.combineAnd("timestamp>0", "ct LIKE 'image/%'");
            Cursor cursor;
            String partUri;
            long timestamp;
            String imageName;
            if (hasMms) {
                columns[partColumns.length] = mmsCaseBuilder.toString();
                // The part rows are ordered by the computed message timestamp, not by part id.
                cursor = MmsQueryHelper.query(partsUri, columns, where, null, "timestamp ASC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            partUri = ContentUris.withAppendedId(partsUri, cursor.getLong(0)).toString();
                            // Reads the computed CASE column, which sits right after the copied
                            // partColumns.
                            timestamp = cursor.getLong(partColumns.length);
                            imageName = MmsPartUtils.getNameFromCursor(cursor);
                            list.add(new TImageData(partUri, imageName, cursor.getString(1), timestamp));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }

            // Box 13 messages are looked up in the app's own part table.
            if (hasBlock) {
                // The columns array is reused, and only the extra CASE column is replaced for the
                // second query.
                columns[partColumns.length] = box13CaseBuilder.toString();
                cursor = MmsQueryHelper.query(DatabaseUris.partUri, columns, where, null, "timestamp ASC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            // These URIs carry the app's own part authority, which is what makes
                            // findMessageByUri pass true for them later.
                            partUri = ContentUris.withAppendedId(DatabaseUris.partUri, cursor.getLong(0)).toString();
                            timestamp = cursor.getLong(partColumns.length);
                            imageName = MmsPartUtils.getNameFromCursor(cursor);
                            list.add(new TImageData(partUri, imageName, cursor.getString(1), timestamp));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
        } else {
            list = new ArrayList();
        }

        return list;
    }
}
