/*
 * Load task for one MMS part. It succeeds once the part's content loads, then gives the message
 * and its bubble view to the callback on the main thread, either directly or through a posted
 * PartLoadedRunnable.
 */
package com.skt.prod.tmessage.activities.messages;

import android.os.Looper;

import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.model.ChatMessage;

final class MmsPartLoadTask extends LoadTask {
    final PreloadManager manager2;

    public MmsPartLoadTask(PreloadManager preloadManager, ChatMessage msg, MessageBubbleView3 item,
                           PartLoadCallback callback) {
        super(preloadManager, LoadType.LOAD_TYPE_MMS_PART, msg, item, callback);
        manager2 = preloadManager;
    }

    @Override
    protected final boolean tryLoad() {
        // Returning false lets LoadTask.run requeue the task, up to two retries.
        if (!PreloadManager.isPartDownloaded(message)) return false;

        PartLoadCallback callback = (PartLoadCallback) secondaryRef.get();
        MessageBubbleView3 item = (MessageBubbleView3) callbackRef.get();

        // Either weak reference may have been cleared; success is still returned so the task is
        // not retried.
        if (callback != null && item != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                callback.onPartLoaded(message, item);
            } else {
                TApplication.getInstance().getHandler().post(new PartLoadedRunnable(this, callback, item));
            }
        }

        return true;
    }
}
