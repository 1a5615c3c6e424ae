/*
 * Worker-thread state machine for url checks. MSG_CHECK_URL registers a caller's urls as pending,
 * settles those the database already knows and forwards the rest. MSG_REQUEST_CHECK queues them
 * and schedules MSG_SEND_REQUEST, which sends up to ten at a time as a BatchUrlCheckTask. Each
 * stored result returns through storeEntries as MSG_DONE_CHECK, which updates every waiting
 * PendingUrlCheck and answers it once all its urls are known. pending and queue stay on this
 * handler's thread because batch results are posted back to it.
 */
package com.skt.prod.tmessage.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.skt.prod.comm.lib.util.NetworkHelper;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.dao.SmishingUrlDao;
import com.skt.prod.tmessage.model.TypedText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

final class UrlCheckHandler extends Handler {
    
    static final int MSG_CHECK_URL                 = 1;
    static final int MSG_REQUEST_CHECK             = 2;
    static final int MSG_SEND_REQUEST              = 3;
    static final int MSG_DONE_CHECK                = 4;
    
    final SmishingChecker owner;
    /**
     * Maps each url to the PendingUrlChecks still waiting on it. A request sits in the list of
     * each of its urls until it is answered.
     */
    private final HashMap pending = new HashMap();
    
    /**
     * Holds urls waiting to be sent, oldest first; a repeated url is moved to the end.
     */
    final CopyOnWriteArrayList queue = new CopyOnWriteArrayList();
    
    UrlCheckHandler(SmishingChecker owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg) {

        if (msg == null) {
            return;
        }
        
        switch (msg.what) {
        
        case MSG_CHECK_URL: {
                
                PendingUrlCheck pendingUrlCheck = (PendingUrlCheck) msg.obj;
                
                if (pendingUrlCheck == null || pendingUrlCheck.urlStates.size() <= 0) {
                    break;
                }
                
                // Registration happens before the database read, so the MSG_DONE_CHECK that
                // storeEntries puts at the front of the queue finds this request waiting.
                ArrayList urls = new ArrayList(pendingUrlCheck.urlStates.keySet());
                ArrayList pts;
                for (String url : (ArrayList<String>) urls) {
                    pts = (ArrayList) pending.get(url);
                    if (TextValidator.isEmpty(pts)) {
                        pts = new ArrayList();
                    }
                    pts.add(pendingUrlCheck);
                    pending.put(url, pts);
                }
                
                ArrayList requestUrls = new ArrayList(urls);
                // Urls already in the database are settled through storeEntries, and only the
                // others go on to the network queue. For example, with urls a, b and c where a is
                // stored, b and c are requested.
                ArrayList entries = SmishingUrlDao.getByUrls(urls);
                if (!TextValidator.isEmpty(entries)) {
                    
                    storeEntries(entries);
                    
                    for (TypedText entry : (ArrayList<TypedText>) entries) {
                        requestUrls.remove(entry.text);
                    } 

                }
                
                if (!TextValidator.isEmpty(requestUrls)) {
                    Message msg1 = new Message();
                    msg1.what = MSG_REQUEST_CHECK;
                    msg1.obj = requestUrls;
                    sendMessage(msg1);
                }
                
            }
            break;
        
        case MSG_REQUEST_CHECK: {
                
                ArrayList entryUrls = (ArrayList) msg.obj;
                
                if (TextValidator.isEmpty(entryUrls)) {
                    break;
                }
                
                // Removing and then re-adding moves a repeated url to the tail, which is where the
                // next batch takes from.
                for (String url : (ArrayList<String>) entryUrls) {
                    if (queue.contains(url)) {
                        queue.remove(url);
                    }
                    queue.add(url);
                }
                
                // need delay
                if (queue.size() < 10) {
                    // Below ten urls the send is debounced, and each new arrival restarts a delay
                    // of 700 / size ms: 700 ms for one url, 100 ms for seven, 77 ms for nine. At
                    // ten or more urls, the send goes to the front of the queue at once.
                    if (hasMessages(MSG_SEND_REQUEST)) {
                        removeMessages(MSG_SEND_REQUEST);
                    }
                    sendEmptyMessageDelayed(MSG_SEND_REQUEST, (700/queue.size()));
                    break;
                }
                
                Message msg1 = new Message();
                msg1.what = MSG_SEND_REQUEST;
                sendMessageAtFrontOfQueue(msg1);
                
            }
            break;
        case MSG_SEND_REQUEST: {
                
                if (queue.size() > 0) {
                    
                    // check network first
                    if (!NetworkHelper.isNetworkAvailable()) {
                        
                        // When offline, every queued url is stored as type 1 with time 0 and the
                        // queue is emptied. This answers the waiting requests with false without a
                        // network call, and the memory cache treats these entries as expired.
                        ArrayList entries_0 = new ArrayList();
                        
                        for (String url : (CopyOnWriteArrayList<String>) queue) {
                            entries_0.add(new TypedText(url, 1, 0L));
                        }
                        
                        storeEntries(entries_0);
                        
                        queue.clear();
                        break;
                    }
                    
                    CopyOnWriteArrayList batchlist = new CopyOnWriteArrayList();
                    
                    // The batch is the newest ten urls. With 13 queued, from is 3 and to is 13,
                    // leaving the three oldest for the next send, which BatchUrlSaveTask or
                    // BatchUrlNotifyTask schedules.
                    int limit = 10;
                    int size = queue.size();
                    int from = Math.max(0, (size - limit));
                    int to = size;
                    batchlist.addAll(queue.subList(from, to));
                    queue.removeAll(batchlist);

                    // The same list is passed twice: once as the request, and once as the urls to
                    // mark if the request fails.
                    new BatchUrlCheckTask(this, batchlist, batchlist).executeSerialOrParallel(false, null);
                    
                }
                
            }
            break;
            
        case MSG_DONE_CHECK: {
                
                UrlCheckResult result = (UrlCheckResult) msg.obj;
                
                ArrayList urls = null;
                if (result != null) {
                    urls = new ArrayList(result.urlStates.keySet());
                }
                
                if (!TextValidator.isEmpty(urls)) {
                    
                    ArrayList pts;
                    PendingUrlCheck ptc;
                    Collection states;
                    int state;
                    int value;
                    boolean checkResult;
                    for (String url : (ArrayList<String>) urls) {
                        
                        state = ((Integer) result.urlStates.get(url)).intValue();                        
                        pts = (ArrayList) pending.get(url);
                        
                        // Walking backwards keeps indexes valid, because a finished request is
                        // removed from the pending list of each of its urls, including this one.
                        for (int i = (pts.size() - 1); i >= 0; --i) {
                            ptc = (PendingUrlCheck) pts.get(i);
                            ptc.urlStates.put(url, state);
                            
                            states = ptc.urlStates.values();
                            
                            // every url of the request has a result
                            if (!states.contains(0)) {
                                
                                for (Object u : ptc.urlStates.keySet()) {
                                    ArrayList others = (ArrayList) pending.get(u);
                                    if (others != null) {
                                        others.remove(ptc);
                                    }
                                }
                                // The answer is true only when every url state is 2. Any other
                                // value, such as the 1 stored after a failed lookup, gives false.
                                checkResult = true;
                                for (Iterator iter = states.iterator(); iter.hasNext();) {
                                    value = ((Integer) iter.next()).intValue();
                                    if (value == 2) {
                                        continue;
                                    }
                                    checkResult = false;
                                    break;
                                }
                                
                                if (ptc.listener != null) {
                                    
                                    UrlCheckListener listener = ptc.listener;
                                    UrlCheckCallbackTask callbackTask = new UrlCheckCallbackTask(this, listener, checkResult);
                                    
                                    // Listener calls are posted to the app handler rather than
                                    // made on this worker thread.
                                    TApplication.getInstance().getHandler().post(callbackTask);

                                }
                                
                            }
                            
                        }
                        
                    }
                    
                }
                
            }
            break;
        
        default:
            break;
            
        }
        
    }
    
    /**
     * Turns the entries into a url-to-type map and queues it as MSG_DONE_CHECK at the front of
     * this handler's queue, ahead of waiting messages. It then posts the same entries to the app
     * handler for the memory cache. A url listed twice keeps its last type.
     */
    final void storeEntries(ArrayList entries) {
        
        if (TextValidator.isEmpty(entries)) {
            return;
        }
        
        HashMap replaceResult = new HashMap();
        for (TypedText entry : (ArrayList<TypedText>) entries) {
            replaceResult.put(entry.text, entry.type);
        }
                        
        Message msg = new Message();
        msg.what = UrlCheckHandler.MSG_DONE_CHECK;
        msg.obj = new UrlCheckResult(owner, replaceResult);                        
        sendMessageAtFrontOfQueue(msg);       
        
        TApplication.getInstance().getHandler().post(new UrlCacheUpdateTask(this, entries));
        
    }
    
}
