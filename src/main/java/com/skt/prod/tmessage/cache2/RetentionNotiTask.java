/*
 * Builds a retention notification text for one category in doInBackground and posts it in
 * onPostExecute. Category 3 adds up the totals of the payments returned for the current time and
 * formats the sum into the card message only when it is above zero; an empty list leaves the sum
 * at 0.0 and the text empty. Categories 6 and 1006 use fixed strings, and any other category
 * yields an empty string. A non-blank text is sent to MessageNotificationManager's handler as
 * message 1102, with ContentValues holding the category id and the text. owner.clearQueue is
 * called in every case, including when nothing was sent.
 */
package com.skt.prod.tmessage.cache2;

import android.content.ContentValues;
import android.os.Message;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.base.ConfigurableTask;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.database.dao.TagMsgDao;
import com.skt.prod.tmessage.model.CardSummary;

import java.util.ArrayList;
import java.util.Iterator;

final class RetentionNotiTask extends ConfigurableTask {
  final SmsParser owner;
  final int categoryId;

  @Override
  protected final Object doInBackground(Object[] arg0) {
    String msg = "";

    switch (categoryId) {
      case 3: {
        ArrayList<CardSummary> list = TagMsgDao.getPayments(System.currentTimeMillis());
        double sum = 0.0;

        if (!TextValidator.isEmpty(list)) {
          Iterator<CardSummary> listIter = list.iterator();

          while (listIter.hasNext()) {
            CardSummary next = listIter.next();
            sum += next.total;
          }
        }

        if (sum > 0.0) {
          msg = String.format(TApplication.getInstance().getString(R.string.retention_noti_message_card),
              AppUtils.formatRoundedNumber(sum));
        }
        break;
      }

      case 6: {
        msg = TApplication.getInstance().getString(R.string.retention_noti_message_delivery);
        break;
      }

      case 1006: {
        msg = TApplication.getInstance().getString(R.string.retention_noti_message_suspicious_spam);
        break;
      }
    }

    return msg;
  }

  @Override
  protected final void onPostExecute(Object resultObj) {
    String result = (String) resultObj;

    if (!TextValidator.isBlank(result)) {
      MessageNotificationManager notificationManager = MessageNotificationManager.getInstance();
      Message message = notificationManager.handler.obtainMessage(1102);
      ContentValues values = new ContentValues();
      values.put("OBJ_KEY_CATEGORY_ID", Integer.valueOf(categoryId));
      values.put("OBJ_KEY_MESSAGE", result);
      message.obj = values;
      notificationManager.handler.sendMessage(message);
    }

    owner.clearQueue();
  }

  RetentionNotiTask(SmsParser smsParser, int categoryId) {
    owner = smsParser;
    this.categoryId = categoryId;
  }
}
