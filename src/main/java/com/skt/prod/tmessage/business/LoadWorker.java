/*
 * The loop run on ImageLoader's background thread. It takes pending tasks in order, loads each
 * through BitmapCache with decoding allowed, and posts the outcome to the application handler. The
 * thread ends when the list is empty, and ImageLoader starts a new one for later requests.
 */
package com.skt.prod.tmessage.business;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.skt.prod.tmessage.application.TApplication;

final class LoadWorker implements Runnable {
    // 필드
    final ImageLoader owner;
    // 생성자
    LoadWorker(ImageLoader owner) {
        super();
        this.owner = owner;
    }
    // 실행자
    @Override
    public final void run() {
        synchronized(this) {
            while(owner.pending.size() > 0) {
                // Take next task
                LoadTask task = (LoadTask)owner.pending.remove(0);
                if(task == null) {
                    continue;
                }
                // 작업 처리
                if((task.callback == null) || (task.callback.isRequestCurrent(task.request) == true)) {
                    Bitmap result = BitmapCache.loadBitmap(task.request.source, task.request.cacheKey, false);
                    // Currency is checked again because decoding can take a long time; a view
                    // rebound in the meantime gets the failure path.
                    if((result == null) || (task.callback == null) || (task.callback.isRequestCurrent(task.request) == false)) {
                        // Load failure
                        Handler handler = TApplication.getInstance().getHandler();
                        // With no handler, the result is not delivered.
                        if(handler != null) {
                            // Post on UI thread
                            handler.post(new DeliverFailureTask(this, task));
                        }
                    } else {
                        // Load success
                        BitmapDrawable drawable = new BitmapDrawable(TApplication.getInstance().getResources(), result);
                        // Notify to callback
                        Handler handler = TApplication.getInstance().getHandler();
                        if(handler != null) {
                            // Post on UI thread
                            handler.post(new DeliverSuccessTask(this, task, drawable));
                        }
                    }
                }
            }
        }
    }
}
