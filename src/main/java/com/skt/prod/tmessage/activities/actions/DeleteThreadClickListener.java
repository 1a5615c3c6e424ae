/*
 * Confirm-button listener for the thread-delete dialog that carries a checkbox: it gathers every
 * cached message of the chosen threads, starts one DeleteWithModeTask with the checkbox state as
 * includeLocked, then dismisses the dialog.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;

final class DeleteThreadClickListener implements View.OnClickListener {
     final ArrayList threadIds;
     final int activityResultCode;
     final Activity activity;
     final BaseDialog dialog;
     final Runnable callback;
     final int mode;

     DeleteThreadClickListener(ArrayList threadIds, int activityResultCode, Activity activity, BaseDialog dialog, Runnable callback, int mode) {
         this.threadIds = threadIds;
         this.activityResultCode = activityResultCode;
         this.activity = activity;
         this.dialog = dialog;
         this.callback = callback;
         this.mode = mode;
     }

     @Override
     public final void onClick(View v) {
         ArrayList<ChatMessage> allMessages = new ArrayList();

         Iterator<Long> iterator = this.threadIds.iterator();
        while(iterator.hasNext()) {
        	Long threadId = iterator.next();
        	long threadIdValue = threadId.longValue();
        	// Negative thread ids are skipped; for ids [5, -1, 8] only threads 5 and 8 are looked
        	// up.
        	if(threadIdValue >= 0L) {
        		MessageCache messageCache = MessageCache.getInstance();
        		// activityResultCode is passed through unchanged as the first key of the cache
        		// lookup.
        		ArrayList<ChatMessage> messages = messageCache.getCorners(this.activityResultCode, threadIdValue);
        		Iterator<ChatMessage> messageIterator = messages.iterator();
        		while(messageIterator.hasNext()) {
        			ChatMessage message = messageIterator.next();
        			allMessages.add(message);
        		}
        	}
        }
         
         // The checkbox is read here, at click time, and mode decides which success toast the task
         // shows.
         MessageDeleter.startDeleteTask(this.activity, (ArrayList) allMessages, this.dialog.isCheckBoxChecked(), this.callback, this.mode);
         this.dialog.dismiss();
     }
 }
