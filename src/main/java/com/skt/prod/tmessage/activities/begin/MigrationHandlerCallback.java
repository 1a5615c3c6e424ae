package com.skt.prod.tmessage.activities.begin;

import android.os.Handler;
import android.os.Message;

/**
 * Handles message 0 from the migration activity's handler: it advances the view flipper while
 * migration is unfinished and removes pending 0 messages once it is done.
 */
final class MigrationHandlerCallback implements Handler.Callback
{
    final TMigrationActivity activity;

    MigrationHandlerCallback(TMigrationActivity activity_)
    {
        super();
        activity = activity_;
    }

    public final boolean handleMessage(Message message) {
        switch(message.what) {
        // Case 0 falls through to default, so every message is reported as handled.
        case 0:
            if(activity.migrationDone) {
                activity.handler.removeMessages(0);
            } else {
                activity.viewFlipper.showNext();
            } 
        default:
            return true;
        }
    }
 }
