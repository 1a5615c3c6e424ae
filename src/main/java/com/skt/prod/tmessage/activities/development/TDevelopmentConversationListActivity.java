/*
 * Developer screen listing visible conversations in a ListView; a tap hands that row's
 * ConversationItem to ClearConversationTask. clearMessages is the static step that deletes one
 * thread's messages by thread id.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.base.BaseActivity;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ConversationItem;

/**
 * Lists the conversations; tapping one deletes all its messages (locked ones too) and closes the
 * screen.
 */
public class TDevelopmentConversationListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Kept as a field so onItemClick can map a tapped position back to its item.
     */
    ConversationListAdapter adapter;

    static void clearMessages(long threadId) {
        // Loads the thread's messages first, then passes the whole list to MessageDeleter with
        // false.
        MessageDeleter.deleteMessages(MessageDao.getMessagesForThread(threadId), false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView listView = new ListView(this);
        adapter = new ConversationListAdapter(this, this, MessageDao.getVisibleConversationList());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the adapter index; the cast expects every item to be a ConversationItem.
        new ClearConversationTask(this, (ConversationItem) adapter.getItem(position)).executeSerialOrParallel(false, null);
    }
}
