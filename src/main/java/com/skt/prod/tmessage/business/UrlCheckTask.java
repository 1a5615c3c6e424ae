package com.skt.prod.tmessage.business;

import android.content.ContentValues;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.database.dao.MessageDao;

import java.util.ArrayList;

/**
 * Runs off the main thread. Stores the url spans of the text it is given joined by spaces in content_url, or "N"
 * when there are none so later checks stop early.
 */
final class UrlCheckTask implements Runnable {
    
    final SmishingChecker owner;
    final String address;
    final long chatMsgId;
    final UrlCheckListener listener;
    
    UrlCheckTask(SmishingChecker urlChecker, String address, long chatMsgId, UrlCheckListener listener) {
        this.owner = urlChecker;
        this.address = address;
        this.chatMsgId = chatMsgId;
        this.listener = listener;
    }
    
    @Override
    public final void run() {
        
        ContentValues cv = new ContentValues(1);

        ArrayList urls = new ArrayList(SpanFinder.findSpans(address));
        
        if (TextValidator.isEmpty(urls)) {
            cv.put("content_url", "N");
        } else {
            cv.put("content_url", TextUtils.join(" ", urls));
        }
            
        MessageDao.updateMessage(chatMsgId, cv, false);
        
        // An empty list reaches checkUrls, which returns without calling the listener.
        UrlCheckResultTask resultTask = new UrlCheckResultTask(this, urls);
        
        TApplication.getInstance().getHandler().post(resultTask);
        
    }
    
}
