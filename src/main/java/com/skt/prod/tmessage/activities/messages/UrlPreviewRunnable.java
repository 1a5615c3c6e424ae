/*
 * Packages a finished URL preview result in a Runnable. run passes the holder task's message, the
 * target bubble view and the loaded TUrlPreviewDataModel to PreviewCallback.onPreviewLoaded, so
 * delivery happens wherever and whenever the runnable is executed.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.database.model.TUrlPreviewDataModel;

final class UrlPreviewRunnable implements Runnable {

    /**
     * 함수 클래스용 생성자
     */
    UrlPreviewRunnable(final UrlPreviewLoadTask holder,
                       final PreviewCallback callback,
                       final MessageBubbleView3 entry,
                       final TUrlPreviewDataModel previewModel)
    {
        this.holder = holder;
        this.callback = callback;
        this.entry = entry;
        this.previewModel = previewModel;
    }

    public final void run() {
        callback.onPreviewLoaded(holder.message, entry, previewModel);
    }

    final UrlPreviewLoadTask holder;
    final PreviewCallback callback;
    final MessageBubbleView3 entry;
    final TUrlPreviewDataModel previewModel;

}
