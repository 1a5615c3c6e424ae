/*
 * Runs on the UrlCheckHandler thread after a successful batch lookup. The returned entries are
 * written to the database, then passed to storeEntries to settle waiting checks and fill the
 * memory cache. The next batch send is then scheduled if urls remain queued.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.database.dao.SmishingUrlDao;

import java.util.ArrayList;

final class BatchUrlSaveTask implements Runnable {
    
    final BatchUrlCheckTask task;
    final ArrayList urls;
    
    BatchUrlSaveTask(BatchUrlCheckTask task, ArrayList urls) {
        this.task = task;
        this.urls = urls;
    }
    
    @Override
    public final void run() {
        
        SmishingUrlDao.replaceAll(urls);
        
        task.handler.storeEntries(urls);
        
        if (!task.handler.hasMessages(UrlCheckHandler.MSG_SEND_REQUEST) && task.handler.queue.size() > 0) {
            task.handler.sendEmptyMessage(UrlCheckHandler.MSG_SEND_REQUEST);
        }
        
    }
    
}
