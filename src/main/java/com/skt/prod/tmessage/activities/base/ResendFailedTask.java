/*
 * Resends one message off the main thread, showing progress before the work starts; when it
 * finishes, progress is dismissed and the fragment reloads its messages. It reaches the fragment
 * through the MessageEventHandler that created it.
 */
package com.skt.prod.tmessage.activities.base;

import com.skt.prod.tmessage.model.ChatMessage;

final class ResendFailedTask extends ConfigurableTask {
    @Override
    protected Object doInBackground(Object[] params) {
        TBaseMessagesFragment.resendMessage(this.message);
        return null;
    }

    @Override
    protected void onPreExecute() {
        this.handler.fragment.showProgress("");
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handler.fragment.dismissProgress();
        this.handler.fragment.reloadMessages();
    }

    ResendFailedTask(final MessageEventHandler handler, final ChatMessage message) {
        super();
        this.handler = handler;
        this.message = message;
    }

    final MessageEventHandler handler;
    final ChatMessage message;
}
