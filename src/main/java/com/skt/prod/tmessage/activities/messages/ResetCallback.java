/*
 * Clears activity.helperView when the smishing popup closes, so BlockLinkListener's null check
 * lets the next link tap open a fresh popup.
 */
package com.skt.prod.tmessage.activities.messages;

import com.skt.prod.tmessage.activities.smishing.SmishingCallback;

final class ResetCallback implements SmishingCallback
{

    /**
     * 함수 클래스용 생성자
     * @param owner        BlockLinkListener
     */
    ResetCallback(final BlockLinkListener owner)
    {
        this.owner = owner;
    }

    public final void onClose()
    {
        owner.activity.helperView = null;
    }

    final BlockLinkListener owner;

}
