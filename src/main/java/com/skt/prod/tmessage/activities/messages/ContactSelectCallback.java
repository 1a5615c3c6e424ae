/*
 * Forwards selection changes from ContactSelectAdapter to the activity, so its OK button state is
 * recomputed after each check or uncheck.
 */
package com.skt.prod.tmessage.activities.messages;

final class ContactSelectCallback implements SelectionListener
{
    /**
     * 함수 클래스용 생성자
     */
    ContactSelectCallback(final TAttachmentContactTextSelectActivity a) {
        this.activity = a;
    }

    public final void onSelectionChanged()
    {
        activity.updateOkButton();
    }

    final TAttachmentContactTextSelectActivity activity;
}
