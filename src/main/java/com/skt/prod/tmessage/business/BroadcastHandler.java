/*
 * Turns handler messages into local broadcasts: the message object is the action name and arg1
 * becomes the "CRUD" extra; blank or missing names are dropped.
 */
package com.skt.prod.tmessage.business;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;

final class BroadcastHandler extends Handler {

    BroadcastHandler() {
        // Bound to the main looper, so broadcasts go out on the main thread whichever thread
        // posts.
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        String actionName = (String) msg.obj;

        if (!TextValidator.isBlank((CharSequence) actionName)) {
            Intent intent = new Intent(actionName);

            intent.putExtra("CRUD", msg.arg1);
            LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
        }
    }
}
