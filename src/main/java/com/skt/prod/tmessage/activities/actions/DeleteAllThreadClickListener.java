/*
 * Handles the confirm button of the thread-delete dialog that has no checkbox. It gathers every
 * cached message of the chosen threads, starts one background delete that always includes locked
 * messages, then closes the dialog; MessageDeleter.confirmDeleteThread builds it and attaches it
 * to that dialog.
 */
package com.skt.prod.tmessage.activities.actions;

import android.app.Activity;
import android.view.View;

import com.skt.prod.tmessage.activities.widget.BaseDialog;
import com.skt.prod.tmessage.business.MessageCache;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;
import java.util.Iterator;

final class DeleteAllThreadClickListener implements View.OnClickListener {
     /**
      * Boxed Long thread ids; negative entries are skipped in onClick.
      */
     final ArrayList threadIds;
     /**
      * Passed unchanged as the first argument of MessageCache.getCorners for each thread lookup.
      */
     final int activityResultCode;
     final Activity activity;
     final Runnable callback;
     final int mode;
     final BaseDialog dialog;

     DeleteAllThreadClickListener(ArrayList threadIds, int activityResultCode, Activity activity, Runnable callback, int mode, BaseDialog dialog) {
         this.threadIds = threadIds;
         this.activityResultCode = activityResultCode;
         this.activity = activity;
         this.callback = callback;
         this.mode = mode;
         this.dialog = dialog;
     }

     @Override
     public final void onClick(View v) {
         ArrayList<ChatMessage> allMessages = new ArrayList();

         Iterator<Long> iterator = this.threadIds.iterator();
        while(iterator.hasNext()) {
        	Long threadId = iterator.next();
        	long threadIdValue = threadId.longValue();
        	if(threadIdValue >= 0L) {
        		MessageCache messageCache = MessageCache.getInstance();
        		ArrayList<ChatMessage> messages = messageCache.getCorners(this.activityResultCode, threadIdValue);
        		Iterator<ChatMessage> messageIterator = messages.iterator();
        		while(messageIterator.hasNext()) {
        			ChatMessage message = messageIterator.next();
        			allMessages.add(message);
        		}
        	}
        }
         
         // includeLocked is the constant true here, unlike the checkbox variant; all threads'
         // messages go to one task, so one toast and one callback follow.
         MessageDeleter.startDeleteTask(this.activity, (ArrayList) allMessages, true, this.callback, this.mode);
         this.dialog.dismiss();
     }
 }
