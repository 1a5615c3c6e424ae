/*
 * Stores link information for one message's text. run() reads the text value, finds spans in it
 * and writes content_url. That value is the spans joined by spaces, together with a preview state
 * set from the address and the first span, or "N" when no span is found. Nothing is written when
 * values is null, threadId is below 0, or the text is missing or empty.
 */
package com.skt.prod.oma.mms.transaction;

import android.content.ContentValues;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.activities.actions.ContactUpdater;
import com.skt.prod.tmessage.attachment.SpanFinder;
import com.skt.prod.tmessage.database.dao.MessageDao;

import java.util.List;

final class TextContentUpdater implements Runnable {

    final SmsService service;

    private final long threadId;

    private final ContentValues values;

    TextContentUpdater(final SmsService service, final long threadId,
            final ContentValues values) {
        this.service = service;
        this.threadId = threadId;
        this.values = values;
    }

    @Override
    public final void run() {
        if ((values != null) && (threadId > -1)) {
            if (values.containsKey("text")) {
                String body = values.getAsString("text");

                if (TextValidator.isNotEmpty(body)) {
                    ContentValues cv = new ContentValues();

                    final List spans = SpanFinder.findSpans(body);

                    if (TextValidator.isEmpty(spans)) {
                        cv.put("content_url", "N");
                    } else {
                        final String address = values.getAsString("address");

                        final String ssv = TextUtils.join(" ", spans);

                        cv.put("content_url", ssv);

                        ContactUpdater.setUrlPreviewState(
                                cv,
                                address,
                                (String) spans.get(0));
                    }

                    // The update is keyed by threadId.
                    MessageDao.updateMessage(threadId, cv);
                }
            }
        }
    }

}
