/*
 * Callback from YorumPlusMessageAdapter: onBubbleEvent reports bubble button events, and onChanged
 * fires after each selection change.
 */
package com.skt.prod.tmessage.yorumplus.activities;

import android.os.Bundle;

import com.skt.prod.tmessage.activities.messages.MessageEventType;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusMessageModel;

public interface AdapterListener {
    void onBubbleEvent(YorumPlusMessageModel model, MessageEventType eventType, Bundle bundle);

    void onChanged();
}
