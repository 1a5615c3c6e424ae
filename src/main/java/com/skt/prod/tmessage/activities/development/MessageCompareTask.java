/*
 * Debug task that loads conversations twice with the same filter, once through getConversations
 * and once through getConversationsLegacy. It returns the first mismatch as a string: either a
 * size difference, or the index plus a number from 1 to 16 naming the field that differed. The
 * string is shown in a long toast on the UI thread.
 */
package com.skt.prod.tmessage.activities.development;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.model.SmsConversation;

import java.util.ArrayList;

// Compares the conversation lists of the old and new queries field by field.
final class MessageCompareTask extends AsyncTask<Object, Object, Object> {
    final TDevelopmentSyncPatternInfoActivity activity;

    MessageCompareTask(TDevelopmentSyncPatternInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Both queries get identical arguments, keeping rows with a positive thread_id whose box
        // is not 11, 13, 14 or 15. Any difference therefore comes from the query code itself.
        ArrayList<SmsConversation> newConversations = MessageDao.getConversations(
                "( thread_id > 0 AND box NOT IN (11, 14, 15, 13)) ",
                " ( thread_id > 0 AND box NOT IN (11, 14, 15, 13)) ", false);

        ArrayList<SmsConversation> oldConversations = MessageDao.getConversationsLegacy(
                "( thread_id > 0 AND box NOT IN (11, 14, 15, 13)) ",
                " ( thread_id > 0 AND box NOT IN (11, 14, 15, 13)) ", false);

        int oldSize = oldConversations.size();
        int newSize = newConversations.size();

        // Sizes are checked first because the loop indexes both lists at the same position. For
        // example, 10 old and 9 new rows returns text ending "oldSize=10 /newSize=9".
        if (oldSize != newSize) {
            return "갯수가 틀 oldSize=" + oldSize + " /newSize=" + newSize;
        }

        // Pairs are compared by position, so the same conversations in a different order fail at
        // the first shifted index.
        for (int i = 0; i < oldSize; i++) {
            SmsConversation convNew = newConversations.get(i);
            SmsConversation convOld = oldConversations.get(i);

            // Checks run in a fixed order and the first failure returns. A report of 3 at index 5
            // means thread id and recipients already matched there.
            if (convNew.getThreadId() != convOld.getThreadId()) {
                return i + "달라요!!!!! = 1";
            }
            // A field may be null on either side (recipients not cached, an MMS without text, a
            // number nobody saved has no display name); two nulls count as equal.
            if (!TextUtils.equals(convNew.recipients, convOld.recipients)) {
                return i + "달라요!!!!! = 2";
            }
            if (!(convNew.date == convOld.date)) {
                return i + "달라요!!!!! = 3 ";
            }
            if (!TextUtils.equals(convNew.text, convOld.text)) {
                return i + "달라요!!!!! =4";
            }

            if (!(convNew.unreadCount == convOld.unreadCount)) {
                return i + "달라요!!!!! =5";
            }
            if (!(convNew.messageCount == convOld.messageCount)) {
                return i + "달라요!!!!! =6";
            }
            if (!(convNew.sendingCount == convOld.sendingCount)) {
                return i + "달라요!!!!! =7";
            }
            // Only this mismatch also appends both values, new first, separated by a slash.
            if (!TextUtils.equals(convNew.getDisplayName(), convOld.getDisplayName())) {
                return i + "달라요!!!!! =8 " + convNew.getDisplayName() + "/" + convOld.getDisplayName();
            }
            if (!(convNew.failedCount == convOld.failedCount)) {
                return i + "달라요!!!!! =9";
            }
            if (!(convNew.errorCode == convOld.errorCode)) {
                return i + "달라요!!!!! =10";
            }
            if (!(convNew.messageId == convOld.messageId)) {
                return i + "달라요!!!!! =11";
            }
            if (!(convNew.recipientCountFlag == convOld.recipientCountFlag)) {
                return i + "달라요!!!!! =12";
            }
            if (!(convNew.sourceType == convOld.sourceType)) {
                return i + "달라요!!!!! =13";
            }
            if (!(convNew.priority == convOld.priority)) {
                return i + "달라요!!!!! =14";
            }
            if (!(convNew.groupFlag == convOld.groupFlag)) {
                return i + "달라요!!!!! =15";
            }

            if (!(convNew.lastUpdated == convOld.lastUpdated)) {
                return i + "달라요!!!!! =16";
            }
        }

        // Reached only when sizes match and every field of every pair is equal, which includes two
        // empty lists.
        return "똑같아요";
    }

    @Override
    protected void onPostExecute(Object objMsg) {
        super.onPostExecute((String) objMsg);

        AppToast.showToast((String) objMsg, Toast.LENGTH_LONG);
    }

}
