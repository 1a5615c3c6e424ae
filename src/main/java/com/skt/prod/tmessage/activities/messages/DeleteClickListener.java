/*
 * Click handler for the delete confirmation: it starts a DeleteTask for the stored message and
 * shows the activity's progress indicator, which DeleteTask dismisses when it finishes.
 */
package com.skt.prod.tmessage.activities.messages;

import android.view.View;

import com.skt.prod.tmessage.model.ChatMessage;

final class DeleteClickListener implements View.OnClickListener
{

    /**
     * 함수 클래스용 생성자
     * @param owner                BlockActionListener
     * @param model                ChatMessage
     */
    DeleteClickListener(final BlockActionListener owner, final ChatMessage model)
    {
        this.owner = owner;
        this.model = model;
    }

    public final void onClick(final View v)
    {
        (new DeleteTask(this)).executeSerialOrParallel(false, null);
        owner.activity.showProgress("");
    }

    final BlockActionListener owner;
    final ChatMessage model;

}
