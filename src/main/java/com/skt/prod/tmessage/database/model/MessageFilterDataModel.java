/*
 * Describes a saved message filter: an id and name held in the inherited index and text fields, a
 * keyword list, and flags for the message directions, memos and conversation kinds it covers.
 * fromCursor builds one from a row and toContentValues writes the same columns back. Flags are
 * stored as 1 or 0 and keywords as one newline-joined string, so the two methods must change
 * together.
 */
package com.skt.prod.tmessage.database.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.model.IndexedText;

import java.util.ArrayList;
import java.util.Collections;

public final class MessageFilterDataModel   extends IndexedText
{

    private static String TAG = "";


    /**
     * A final reference, so the list is only filled or emptied, never replaced. The private
     * constructor copies the caller's list into it.
     */
    public final ArrayList keywords;

    /**
     * By default incoming and outgoing messages are included, while memos and every conversation
     * kind are not.
     */
    public boolean includeIncoming = true;
    public boolean includeOutgoing = true;
    public boolean includeMemo = false;
    public boolean includeContact = false;
    public boolean includeT114 = false;
    public boolean includeUnknown = false;
    public boolean includeCustom = false;


    public MessageFilterDataModel()
    {
        this.keywords = new ArrayList<String>();
    }

    private MessageFilterDataModel(int filterId, String name, ArrayList keywords, boolean includeIncoming, boolean includeOutgoing, boolean includeMemo
            , boolean includeContact, boolean includeT114, boolean includeUnknown, boolean includeCustom
    )
    {
        super(filterId, name);

        this.keywords = new ArrayList<String>();
        this.keywords.clear();
        this.keywords.addAll(keywords);

        this.includeIncoming = includeIncoming;
        this.includeOutgoing = includeOutgoing;
        this.includeMemo = includeMemo;
        this.includeContact = includeContact;
        this.includeT114 = includeT114;
        this.includeUnknown = includeUnknown;
        this.includeCustom = includeCustom;
    }

    /**
     * Looks only at the four conversation kinds; the direction and memo flags do not count. With
     * the defaults it returns true.
     */
    public final boolean hasNoConversationTypes()
    {
        return !(includeContact || includeT114 || includeUnknown || includeCustom);
    }

    /**
     * Returns null for a null cursor; otherwise the cursor must be on a row. A flag reads true
     * only when its column holds exactly 1, so any other value counts as false.
     */
    public static MessageFilterDataModel fromCursor(Cursor cursor)
    {
        MessageFilterDataModel dataModel = null;

        if (cursor != null)
        {
            int filterId = cursor.getInt(cursor.getColumnIndex("filter_id"));

            String name = cursor.getString(cursor.getColumnIndex("name"));
            String keywordsText = cursor.getString(cursor.getColumnIndex("keywords"));

            ArrayList keywords = new ArrayList<String>();
            // An empty or null keywords column gives an empty list. split drops trailing empty
            // strings, so the text a, newline, b, newline written by toContentValues reads back as
            // the two keywords a and b.
            if(TextValidator.isNotEmpty(keywordsText)) {
                Collections.addAll(keywords, keywordsText.split("\n"));
            }

            boolean includeIncoming = cursor.getInt(cursor.getColumnIndex("message_type_incoming")) == 1;
            boolean includeOutgoing = cursor.getInt(cursor.getColumnIndex("message_type_outgoing")) == 1;
            boolean includeMemo = cursor.getInt(cursor.getColumnIndex("include_memo")) == 1;
            boolean includeContact = cursor.getInt(cursor.getColumnIndex("conversation_type_contact")) == 1;
            boolean includeT114 = cursor.getInt(cursor.getColumnIndex("conversation_type_t114")) == 1;
            boolean includeUnknown = cursor.getInt(cursor.getColumnIndex("conversation_type_unknown")) == 1;
            boolean includeCustom = cursor.getInt(cursor.getColumnIndex("conversation_type_custom")) == 1;

            dataModel = new MessageFilterDataModel(
                    filterId, name, keywords, includeIncoming, includeOutgoing, includeMemo
                    , includeContact, includeT114, includeUnknown, includeCustom
            );

        }

        return dataModel;
    }

    public final ContentValues toContentValues()
    {
        ContentValues contentValues = new ContentValues();

        contentValues.put("filter_id", index);
        contentValues. put("name", text);

        // Each keyword is followed by a newline, so an empty list writes an empty string and two
        // keywords a and b write a, newline, b, newline.
        String keywordsText = "";
        for (Object keyword : keywords)
            keywordsText += (String) keyword + "\n";

        contentValues. put("keywords", keywordsText);

        contentValues.put("message_type_incoming", includeIncoming ? 1 : 0);
        contentValues.put("message_type_outgoing", includeOutgoing ? 1 : 0);
        contentValues.put("include_memo", includeMemo ? 1 : 0);

        contentValues.put("conversation_type_contact", includeContact ? 1 : 0);
        contentValues.put("conversation_type_t114", includeT114 ? 1 : 0);
        contentValues.put("conversation_type_unknown", includeUnknown ? 1 : 0);
        contentValues.put("conversation_type_custom", includeCustom ? 1 : 0);

        return contentValues;
    }


    public final String toString()
    {
        return "filterId : "+ index
                +", name : "+ text
                +", includeIncomingMessage : "+ includeIncoming
                +", includeOutgoingMessage : "+ includeOutgoing
                +", includeMemoMessage : "+ includeMemo
                +", includeContactConversation : "+ includeContact
                +", includeT114Conversation : "+ includeT114
                +", includeUnknownConversation : "+ includeUnknown
                +", includeCustomConversation : "+ includeCustom;
    }
}
