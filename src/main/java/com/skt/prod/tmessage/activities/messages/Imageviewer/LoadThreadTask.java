/*
 * Finds the conversation that an MMS part uri belongs to and opens it. doInBackground runs
 * queryThreadAddress, which reads the part's mid, loads the matching message, derives a thread id
 * and stores the thread model and the message id in fields. onPostExecute reads those fields, so
 * the query must finish before it runs. On success it launches the conversation screen, finishes
 * the viewer and broadcasts a request to show the main message list. The progress shown in
 * onPreExecute is dismissed only on failure.
 */
package com.skt.prod.tmessage.activities.messages.Imageviewer;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.activities.messages.TMessagesActivity;
import com.skt.prod.tmessage.activities.newmessage.NewMessageActivity;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.SmsConversation;
import com.skt.prod.tmessage.model.ChatMessage;

final class LoadThreadTask extends ConfigurableTask {
    final TMmsInThreadImageViewerActivity activity;
    /**
     * Stays -1 until queryThreadAddress stores the message's own id (message.id), which is passed
     * as the sixth argument of launchConversationFull.
     */
    long threadId = -1;
    SmsConversation threadModel;
    final Uri uri;

    LoadThreadTask(TMmsInThreadImageViewerActivity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    protected final void onPreExecute() {
        this.activity.showProgress("", false);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return queryThreadAddress();
    }

    @Override
    protected final void onPostExecute(Object result) {
        String address = (String) result;
        // A null model or a null address means nothing could be resolved, so the progress is
        // dismissed and the viewer stays open.
        if (this.threadModel == null || address == null) {
            this.activity.dismissProgress();
        } else {
            // On special-case devices, a model with recipientCountFlag 2 and state 1 opens the
            // new-message screen with the address and row id. Every other model, on any device,
            // opens the full conversation.
            if (DeviceProfile.isSpecialCase()) {
                if (this.threadModel.recipientCountFlag == 2 && this.threadModel.state == 1) {
                    NewMessageActivity.startWithAddress(this.activity, address, this.threadModel.rowId);
                } else {
                    TMessagesActivity.launchConversationFull(this.activity, this.threadModel.getThreadId(), address, 1000, 2, this.threadId, true);
                }
            } else {
                TMessagesActivity.launchConversationFull(this.activity, this.threadModel.getThreadId(), address, 1000, 2, this.threadId, true);
            }
            // The viewer finishes before the local broadcast that asks the main list to show the
            // message list with category_id 1.
            this.activity.finish();
            Intent intent = new Intent("REQUEST_MOVE_MAIN_LIST");
            intent.putExtra("ACTION_SHOW_MSG", "ACTION_SHOW_MSG_LIST");
            intent.putExtra("category_id", 1);
            LocalBroadcastManager.getInstance(TApplication.getInstance().getApplicationContext()).sendBroadcast(intent);
        }
    }

    private String queryThreadAddress() {
        long mid = -1;
        // Only the first row's mid column is read. With no cursor or no row, mid stays -1 and is
        // still passed to the message lookup.
        Cursor cursor = MmsQueryHelper.query(this.uri, new String[]{"mid"}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    mid = cursor.getLong(0);
                }
                cursor.close();
            } catch (Throwable th) {
                cursor.close();
                throw th;
            }
        }
        // The last flag is true only when the uri's authority equals com.skt.prod.tmessage. A null
        // message ends the task with a null result.
        ChatMessage message = MessageDao.getMessageByExternalId(mid, false, false, this.uri.getAuthority().equals("com.skt.prod.tmessage"));
        if (message == null) {
            return null;
        }
        long threadId;
        // Slideshow messages resolve the thread from their comma-separated reservationAddress
        // through the conversation cache. All other messages use their own threadId.
        if (message.isSlideshow()) {
            threadId = ConversationCache.getInstance().resolveThreadId(message.reservationAddress, ",", true, true);
        } else {
            threadId = message.threadId;
        }
        // A non-positive id means there is no thread. Only slideshows fall back to a reservation
        // looked up by address, so any other message leaves threadModel null and the task returns
        // null.
        if (threadId > 0) {
            this.threadModel = MessageDao.getLatestMessageInThread(threadId);
        } else {
            if (message.isSlideshow()) {
                this.threadModel = MessageDao.getReservationByAddress(message.reservationAddress);
            }
        }
        this.threadId = message.id;
        // The contact name becomes the address that onPostExecute passes on. It is null whenever
        // no model was found.
        return this.threadModel != null ? this.threadModel.getContactName() : null;
    }
}
