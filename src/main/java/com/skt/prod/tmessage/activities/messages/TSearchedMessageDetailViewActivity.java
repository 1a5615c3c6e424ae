/*
 * Search-result detail screen that shows only the found message. onCreate reads thread id, address
 * and message id from the extras and loads that message before the base setup runs. The overridden
 * loaders return it alone, and paging is off.
 */
package com.skt.prod.tmessage.activities.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.timed.TimedRecord;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

/**
 * 검색을 통해 실행된 문자 상세 채팅방
 */
public class TSearchedMessageDetailViewActivity extends TMessageDetailActivity {
    private static String TAG = "";

    private ChatMessage searchedMessage = null;

    @Override
    protected final ArrayList loadMessages(TimedRecord record) {
        return loadMessagesAround((ChatMessage) record);
    }

    @Override
    protected final TimedRecord getInitialMessage() {
        return searchedMessage;
    }

    public static void launchSearchedDetail(Activity currActivity,
                                            long threadId,
                                            String address,
                                            long messageId) {

        // Thread id 0 is accepted; only negative ids and a null activity start nothing.
        if (currActivity == null || threadId < 0) {
            return;
        }

        Intent intent = new Intent(TApplication.getInstance(), TSearchedMessageDetailViewActivity.class);
        intent.putExtra("KEY_THREAD_ID", threadId);
        intent.putExtra("KEY_ADDRESS", address);
        intent.putExtra("KEY_MESSAGE_ID", messageId);
        currActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing extra becomes -1, as does the thread id below.
        messageId = intent.getLongExtra("KEY_MESSAGE_ID", -1L);
        threadId = intent.getLongExtra("KEY_THREAD_ID", -1L);
        address = intent.getStringExtra("KEY_ADDRESS");

        // Loaded before super.onCreate so searchedMessage is already set when the base setup
        // begins.
        searchedMessage = MessageDao.getMessageById(messageId);

        super.onCreate(savedInstanceState);
    }

    /**
     * 검색된 메시지 정보를 반환 한다.
     */
    @Override
    protected final ChatMessage loadMessageFromIntent() {
        return searchedMessage;
    }

    /**
     * 검색된 메시지 정보만을 반환 한다.
     */
    @Override
    protected final ArrayList loadMessagesAround(ChatMessage msg) {
        final ArrayList<ChatMessage> messages;

        // The argument is ignored, so any record passed through loadMessages gets the same list:
        // empty when no message was found for the id, otherwise just the searched message.
        if (searchedMessage == null) {
            messages = new ArrayList<ChatMessage>();
        } else {
            messages = new ArrayList<ChatMessage>();
            messages.add(searchedMessage);
        }

        return messages;
    }

    @Override
    protected final boolean isPagingEnabled() {
        // Returns false; the list holds at most the one searched message.
        return false;
    }
}
