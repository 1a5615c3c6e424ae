/*
 * Looks up spam information for phone numbers. getRequestBody splits each entry on ";" or ",",
 * formats every piece and sends the non-empty results as REQUEST_PHONE_NUMBER_LIST. When isSuccess
 * accepts the result, postprocessResult feeds the whole response body to the SpamCache singleton.
 * It then removes the conversations for the original, unsplit numbers from the ConversationCache
 * singleton. The success and failure callbacks do nothing.
 */
package com.skt.prod.tmessage.network.exchangerate;

import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.cache.ConversationCache;
import com.skt.prod.tmessage.cache2.SpamCache;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetT114SpamInfoTask extends ApiTask {

    //------------------------------------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param phoneNumbers - 전화번호
     */
    public GetT114SpamInfoTask(final ArrayList phoneNumbers) {
        // The list is kept by reference and its elements are cast to String. updateCache is always
        // true for tasks built by this constructor.
        super("TMESSAGE", "service", "GetT114SpamInfo");

        this.phoneNumbers = phoneNumbers;
        this.updateCache = true;
    }

    //------------------------------------------------------------------------------------------------------------------
    // ApiTask 인터페이스
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public final JSONObject getRequestBody() {
        JSONObject requestBody = null;
        try {
            JSONArray phoneNumberListJsonArray = new JSONArray();
            for (Object phoneNumber : phoneNumbers) {
                // Blank entries are skipped before splitting, so they never reach the formatter.
                if (TextValidator.isBlank((String) phoneNumber)) { continue; }

                String makePhoneNumber = ((String) phoneNumber);
                // Semicolons are turned into commas so that one split handles both separators:
                // "A;B,C" becomes "A,B,C" and splits into A, B and C.
                makePhoneNumber = makePhoneNumber.replace(";", ",");

                String []phonenumbers = makePhoneNumber.split(",");

                // split drops trailing empty strings, so "A," gives a single piece and falls to
                // the else branch, which formats the whole "A," string. Pieces are not trimmed
                // before formatting.
                if(phonenumbers.length > 1) {
                    ArrayList parsePhoneNumbers = new ArrayList();

                    Collections.addAll(parsePhoneNumbers, phonenumbers);

                    for (Object phoneNumberOne : parsePhoneNumbers) {

                        String formattedPhoneNumber = PhoneNumberFormatter.formatPhoneNumber((String) phoneNumberOne);
                        // Pieces the formatter turns into empty text are left out rather than sent
                        // as blanks.
                        if (TextValidator.isNotEmpty(formattedPhoneNumber)) {
                            JSONObject importPhoneNumberJsonObject = new JSONObject();
                            importPhoneNumberJsonObject.put("REQUEST_PHONE_NUMBER", formattedPhoneNumber);
                            phoneNumberListJsonArray.put(importPhoneNumberJsonObject);
                        }
                    }
                } else {
                    String formattedPhoneNumber = PhoneNumberFormatter.formatPhoneNumber(makePhoneNumber);
                    if (TextValidator.isNotEmpty(formattedPhoneNumber)) {
                        JSONObject importPhoneNumberJsonObject = new JSONObject();
                        importPhoneNumberJsonObject.put("REQUEST_PHONE_NUMBER", formattedPhoneNumber);
                        phoneNumberListJsonArray.put(importPhoneNumberJsonObject);
                    }
                }
            }

            // The body is built even when every entry was dropped, giving an empty list. Only a
            // JSONException yields null.
            requestBody = new JSONObject();
            requestBody.put("REQUEST_PHONE_NUMBER_LIST", phoneNumberListJsonArray);
        } catch (JSONException exception) {
            requestBody = null;
        }
        return requestBody;
    }

    @Override
    public final void onSuccess(ApiResult apiResult) {
    }

    @Override
    public final void onFailure(ApiResult apiResult) {
    }

    @Override
    public final ApiResult postprocessResult(ApiResult apiResult) {
        if (isSuccess(apiResult)) {
            // 캐시에 반영하기
            SpamCache cache = SpamCache.getInstance();
            // The whole response body is handed over, and the cache reads what it needs from it.
            cache.updateFromJson(apiResult.body);

            // 대화창 캐시에 반영 하기
            if (null != phoneNumbers && updateCache) {
                ConversationCache conversationCache = ConversationCache.getInstance();
                conversationCache.deleteConversations(phoneNumbers);
            }
        }
        return super.postprocessResult(apiResult);
    }

    //------------------------------------------------------------------------------------------------------------------
    // fields
    //------------------------------------------------------------------------------------------------------------------

    private static String TAG = "";

    private final ArrayList phoneNumbers;

    /**
     * Gates the conversation cache step; it is set only in the constructor.
     */
    private final boolean updateCache;

}
