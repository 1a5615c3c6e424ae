/*
 * Uploads samples of received SMS texts labelled with a category, together with any pattern-match
 * data stored for each message. It then marks the messages as reported once the server accepts
 * them. getRequestBody fetches tag data for all messages in one DAO call and builds the sample
 * array. onSuccess hands the same copied list to MessageDao.markReported, so sent or blank
 * messages left out of the body are marked too.
 */
package com.skt.prod.tmessage.network.api.request.management;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.dao.MessageDao;
import com.skt.prod.tmessage.database.model.CardPaymentModel;
import com.skt.prod.tmessage.model.ChatMessage;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportSmsSample extends ApiTask {
    private static String TAG = "";
    private final ArrayList smsList;
    private final String category;
    public ReportSmsSample(final ArrayList smsList, final int category) {
        super("TMESSAGE", "management", "ReportSmsSample");
        // The copy keeps later caller changes from altering what is sent and what is marked as
        // reported.
        this.smsList = new ArrayList(smsList);
        // category is a 1-based index into SmsCategory.values(), so 0 or a value past the end
        // throws ArrayIndexOutOfBoundsException. Any constant other than the two below gives an
        // empty label.
        switch (SmsCategory.values()[category - 1]) {
            case MISCATEGORIZED: {
                this.category = "miscategorized";
                break;
            }
            case UNCATEGORIZED: {
                this.category = "uncategorized";
                break;
            }
            default: {
                this.category = "";
                break;
            }
        }
    }
    @Override
    public final JSONObject getRequestBody() {
        JSONObject requestBody = null;
        requestBody = new JSONObject();
        final JSONArray smsSampleList = new JSONArray();
        try {
            final ArrayList messageIds = new ArrayList();
            for (final ChatMessage message : (ArrayList<ChatMessage>) this.smsList) {
                messageIds.add(message.id);
            }
            // The map is indexed by message id. A message without an entry gets no PATTERN_ID or
            // CAPTURE_RESULT keys at all.
            final Map tag = MessageDao.getTagInfoByMessageIds(messageIds);
            for (final ChatMessage message2 : (ArrayList<ChatMessage>) this.smsList) {
                if (!message2.isSent() && !TextValidator.isBlank(message2.text)) {
                    final JSONObject sms = new JSONObject();
                    sms.put("SENDER", (Object)message2.address);
                    sms.put("SMS", (Object)message2.text);
                    sms.put("TYPE", (Object)this.category);
                    final CardPaymentModel cardPaymentDataModel = (CardPaymentModel) tag.get(message2.id);
                    if (cardPaymentDataModel != null) {
                        // A pattern id of 0 and an empty pattern result are both sent as empty
                        // strings, not left out.
                        if (cardPaymentDataModel.patternId != 0L) {
                            sms.put("PATTERN_ID", (Object)cardPaymentDataModel.patternId);
                        }
                        else {
                            sms.put("PATTERN_ID", (Object)"");
                        }
                        if (TextValidator.isEmpty(cardPaymentDataModel.patternResult)) {
                            sms.put("CAPTURE_RESULT", (Object)"");
                        }
                        else {
                            sms.put("CAPTURE_RESULT", (Object)cardPaymentDataModel.patternResult);
                        }
                    }
                    smsSampleList.put((Object)sms);
                }
            }
            requestBody.put("SMS_SAMPLE_LIST", (Object)smsSampleList);
            return requestBody;
        }
        catch (final JSONException e2) {
            // SMS_SAMPLE_LIST is only added after the loop, so on a JSONException the body goes
            // out without it.
            return requestBody;
        }
    }
    @Override
    public void onSuccess(final ApiResult result) {
        MessageDao.markReported(this.smsList);
    }
    @Override
    public void onFailure(final ApiResult result) {
    }
}
