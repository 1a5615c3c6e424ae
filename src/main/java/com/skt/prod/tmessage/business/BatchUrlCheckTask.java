/*
 * Network lookup for one batch of urls built by UrlCheckHandler. Both outcomes are posted back
 * onto that handler's own thread: success goes to BatchUrlSaveTask with the returned entries, and
 * failure goes to BatchUrlNotifyTask.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.tmessage.network.smishing.GetUrlInfoListTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class BatchUrlCheckTask extends GetUrlInfoListTask {
    
    final UrlCheckHandler handler;
    /**
     * UrlCheckHandler passes the same list as urls, so a failed request still knows every url it
     * carried.
     */
    final CopyOnWriteArrayList pendingNumbers;
    
    BatchUrlCheckTask(UrlCheckHandler handler, List urls, CopyOnWriteArrayList pendingNumbers) {
        super(urls);
        this.handler = handler;
        this.pendingNumbers = pendingNumbers;
    }
    
    @Override
    final public void notifySuccess(ArrayList result) {
        
        handler.owner.handler.post(new BatchUrlSaveTask(this, result)); 

    }
    
    @Override
    final public void notifyFailure(int statusCode) {
        
        handler.owner.handler.post(new BatchUrlNotifyTask(this));
        
    }
    
}
