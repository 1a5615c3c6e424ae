/*
 * Runs in the background to handle stored reservations that need rescheduling. For each one
 * addressed to the user's own number, it starts the MMS download of the message found by external
 * id; every other one is sent immediately. After the loop, all fetched items are deleted in one
 * call. Nothing happens when TextValidator reports the list empty.
 */
package com.skt.prod.tmessage.activities.reservation;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.helper.MmsPartHelper;
import com.skt.prod.tmessage.activities.actions.MessageDeleter;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.ChatMessage;

import java.util.ArrayList;

final class RescheduleTask extends ConfigurableTask {
    @Override
    protected Object doInBackground(Object... params) {
        ArrayList<ChatMessage> items = MessageDao.getReservationsForReschedule();

        if (!TextValidator.isEmpty(items)) {
            for (ChatMessage item : items) {
                if (AppUtils.isOwnPhoneNumber(item.address)) {
                    MmsPartHelper.startDownload(
                            MessageDao.getMessageByExternalId(item.id, item.isOutgoing(), false, true), null);
                } else {
                    MessageActivityLauncher.sendNow(item.id, item.isOutgoing());
                }
            }
            MessageDeleter.deleteByType(items);
        }

        return null;
    }
}
