/*
 * Click handler for the restore confirmation: it starts a RecoverTask for the stored message,
 * which reaches the activity through owner to report the result and close the screen.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.tmessage.model.ChatMessage;

final class RecoverClickListener implements View.OnClickListener
{

    /**
     * 함수 클래스용 생성자
     * @param owner                BlockActionListener
     * @param model                ChatMessage
     */
    RecoverClickListener(final BlockActionListener owner, final ChatMessage model)
    {
        this.owner = owner;
        this.model = model;
    }

    public final void onClick(final View v)
    {
        (new RecoverTask(this)).executeSerialOrParallel(false, null);
    }

    final BlockActionListener owner;
    final ChatMessage model;

}
