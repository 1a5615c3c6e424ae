/*
 * Runs on the UrlCheckHandler thread after a batch lookup fails. Every url of the batch is stored
 * with type 1 and time 0, which answers the checks waiting on them with false. The next send is
 * then scheduled if urls are still queued.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.model.TypedText;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

final class BatchUrlNotifyTask implements Runnable {
    
    final BatchUrlCheckTask task;
    
    BatchUrlNotifyTask(BatchUrlCheckTask task) {
        this.task = task;
    }
    
    @Override
    public final void run() {
        
        TypedText entry;
        ArrayList entries = new ArrayList();
        for (String url : (CopyOnWriteArrayList<String>) task.pendingNumbers) {
            entry = new TypedText(url, 1, 0L);
            entries.add(entry);
        }
        task.handler.storeEntries(entries);
        
        // The send is skipped when one is already scheduled, so a second send for the same queue
        // is not added.
        if (!task.handler.hasMessages(UrlCheckHandler.MSG_SEND_REQUEST) && task.handler.queue.size() > 0) {
            task.handler.sendEmptyMessage(UrlCheckHandler.MSG_SEND_REQUEST);
        }
        
    }
    
}
