/*
 * Posted to the app handler by UrlCheckTask once a message's urls are extracted. It resumes the
 * check through checkUrls with the original listener; checkUrls returns early when no urls were
 * found.
 */
package com.skt.prod.tmessage.business;

import java.util.ArrayList;

final class UrlCheckResultTask implements Runnable {
    
    final UrlCheckTask task;
    final ArrayList urls;
    
    UrlCheckResultTask(UrlCheckTask task, ArrayList urls) {
        this.task = task;
        this.urls = urls;
    }
    
    @Override
    public final void run() {
        task.owner.checkUrls(urls, task.listener);
    }
    
}
