/*
 * Entry point for checking a message's urls against the smishing lookup. A UrlCheckListener
 * receives true only when every url has type 2. Urls are looked up first in an in-memory cache and
 * otherwise handed to UrlCheckHandler on its own background thread, which consults the database
 * and the network; answers reach the listener through the app handler. Messages without stored
 * urls are first scanned on a new thread by UrlCheckTask, whose result comes back into checkUrls.
 */
package com.skt.prod.tmessage.business;

import android.os.HandlerThread;
import android.os.Message;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.dao.SmishingUrlDao;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.model.TypedText;

import java.util.ArrayList;
import java.util.HashMap;

public class SmishingChecker {

    private static String tag = "";
    
    private HandlerThread thread;
    UrlCheckHandler handler;
    /**
     * Maps each url to its TypedText. UrlCacheUpdateTask fills it on the app handler, and entries
     * older than fifteen minutes are dropped when read.
     */
    final HashMap cache = new HashMap();
    
    /************************************************************
     * Singleton
     ************************************************************/
    private static final class LazyHolder {
        static final SmishingChecker instance = new SmishingChecker();
    }
    
    public static SmishingChecker getInstance() { return LazyHolder.instance;}
    
    private SmishingChecker() {
        
        // The thread and handler are created together once, with priority 9 passed to
        // HandlerThread. All url bookkeeping in UrlCheckHandler runs on this thread's looper.
        synchronized (SmishingChecker.class) {
        
            if (thread == null) {
                
                thread = new HandlerThread(tag + HandlerThread.class.getSimpleName(), 9);
                thread.start();
                
            }
            
            if (handler == null) {                
                handler = new UrlCheckHandler(this, thread.getLooper());                    
            }
        }    
        
    }
    /***********************************************************/
    
    @Override
    protected void finalize() throws Throwable {
        
        super.finalize();
        
        synchronized (SmishingChecker.class) {
        
            cache.clear();
            
            if (handler != null) {
                
                // Queued messages of all four kinds are removed before the looper thread is
                // stopped.
                handler.removeMessages(UrlCheckHandler.MSG_CHECK_URL);
                handler.removeMessages(UrlCheckHandler.MSG_REQUEST_CHECK);
                handler.removeMessages(UrlCheckHandler.MSG_SEND_REQUEST);
                handler.removeMessages(UrlCheckHandler.MSG_DONE_CHECK);
                handler = null;
                
            }
            
            if (thread != null) {                
                thread.quit();
                thread.interrupt();
                thread = null;
            }
            
        }
        
    }
    
    public final void checkSmishing(ChatMessage chatMessage, UrlCheckListener listener) {
        
        // With the setting off, the listener is told false at once and nothing is looked up. The
        // setting defaults to on.
        if (!AppPreferences.getInstance().getBoolean("preference_key_is_setting_block_smishing", true)) {
            
            if (listener != null) {
                listener.onResult(false);
            }
            return;
            
        }
        
        // A null message or a blank address returns without calling the listener.
        if (chatMessage == null || TextValidator.isBlank(chatMessage.address)) {
            return;
        }
        
        // "N" marks a message that was already scanned and has no urls
        if ("N".equals(chatMessage.contentUrl)) {
            return;
        }
        
        // With no stored urls, the message text is scanned on a new thread. UrlCheckTask saves the
        // result and comes back through checkUrls on the app handler.
        ArrayList urls = chatMessage.getContentUrls();

        if (TextValidator.isEmpty(urls)) {
            long chatMsgId = chatMessage.id;
            String address = chatMessage.text;
            Thread thread = new Thread(new UrlCheckTask(this, address, chatMsgId, listener));
            thread.start();
        } else {
            checkUrls(urls, listener);
        }
    }
    
    /**
     * Answers from the cache only when every url has a fresh entry of type 2. A missing, expired
     * or differently typed entry sends the whole list to the handler, and a null listener always
     * skips the cache.
     */
    void checkUrls(ArrayList urls, UrlCheckListener listener) {
        
        if (TextValidator.isEmpty(urls)) {
            return;
        }
        
        boolean done = false;
        
        if (!TextValidator.isEmpty(urls) && listener != null) {
            
            TypedText entry;
            long currentTime;
            long expireTime;
            currentTime = System.currentTimeMillis();
            boolean foundAll = true;
            
            for (String url : (ArrayList<String>) urls) {
                
                entry = (TypedText) cache.get(url);
                if (entry == null) {
                    foundAll = false;
                    break;
                }
                
                // Entries live 900000 ms. One stamped at time t is expired from t + 900001 on and
                // is removed so the handler fetches it again. Entries stored with time 0, as after
                // a failed or offline lookup, are always expired here.
                expireTime = entry.time + 900000L;
                if (currentTime > expireTime) {
                    cache.remove(url);
                    foundAll = false;
                    break;
                }
                
                if (entry.type != 2) {
                    foundAll = false;
                    break;
                }
                
            }
            
            if (foundAll) {
                    
                listener.onResult(true);
                done = true;
                
            }
            
        }
        
        // pass to background worker
        if (!done) {
            
            // The handler receives the urls wrapped in a PendingUrlCheck, so each url's state is
            // tracked per caller.
            Message msg = new Message();
            msg.what = UrlCheckHandler.MSG_CHECK_URL;
            msg.obj = new PendingUrlCheck(this, urls, listener);
            handler.sendMessage(msg);
            
        }
        
    }

    /**
     * Reads one url straight from the database, bypassing the memory cache. Returns the first row,
     * or null when there is none.
     */
    public static TypedText getCacheEntry(String url) {
        
        ArrayList urls = new ArrayList();
        urls.add(url);
        urls = SmishingUrlDao.getByUrls(urls);
        
        TypedText entry = null;
        if (!TextValidator.isEmpty(urls)) {
            entry = (TypedText) urls.get(0);
        }

        return entry;
        
    }
    
}
