/*
 * Wraps a PreviewCallback.onItemSelected call for one MessageBubbleView3 in a Runnable, so the
 * selection can be delivered later by whatever code runs it.
 */
package com.skt.prod.tmessage.activities.messages;

final class CallbackRunnable implements Runnable
{

    /**
     * 함수 클래스용 생성자
     */
    CallbackRunnable(final UrlPreviewLoadTask holder,
                     final PreviewCallback callback,
                     final MessageBubbleView3 entry)
    {
        this.holder = holder;
        this.callback = callback;
        this.entry = entry;
    }

    public final void run()
    {
        callback.onItemSelected(entry);
    }

    final UrlPreviewLoadTask holder;
    final PreviewCallback callback;
    final MessageBubbleView3 entry;
}
