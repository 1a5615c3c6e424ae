/*
 * Asks the smishing service about a single URL. getRequestBody wraps the URL as the only URL_LIST
 * entry. onSuccess reads BODY.URL_LIST from the response into TypedText models and passes only the
 * first one to notifySuccess. A missing body, a parse error or an empty list goes to notifyFailure
 * with -1000, and API failures go there with the result code. Subclasses supply both callbacks.
 */
package com.skt.prod.tmessage.network.smishing;

import com.skt.prod.tmessage.model.TypedText;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스미싱 URL 정보 조회 (알약) API
 *
 */
public abstract class GetUrlInfoListByAlyacTask extends ApiTask {

    //------------------------------------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param url - URL
     */
    public GetUrlInfoListByAlyacTask(final String url) {
        super("web.yorum.api", "smishing", "GetUrlInfoListByAlyac");
        this.url = url;
    }

    //------------------------------------------------------------------------------------------------------------------
    // ApiTask 인터페이스
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public final JSONObject getRequestBody() {
        JSONObject requestBody = null;
        try {
            // Produces {"URL_LIST":[{"URL":url}]}: the list shape of the multi-URL request, with
            // exactly one entry.
            JSONArray urlJsonArray = new JSONArray();

            JSONObject urlJsonObject = new JSONObject();
            urlJsonObject.put("URL", url);
            urlJsonArray.put(urlJsonObject);

            requestBody = new JSONObject();
            requestBody.put("URL_LIST", urlJsonArray);
        } catch (JSONException exception) {
            requestBody = null;
        }
        return requestBody;
    }

    @Override
    public final void onSuccess(ApiResult apiResult) {
        // Each onSuccess call ends in exactly one callback. Failure comes from a null body, a
        // parse error or an empty list, and success comes otherwise.
        if (null == apiResult.body) {
            notifyFailure(-1000);
        } else {
            final ArrayList urlInfoList = new ArrayList();
            // get and the casts throw when BODY or URL_LIST is missing or has another type.
            // getString and getInt throw when any entry lacks URL or URL_STATUS, so one bad entry
            // fails the whole response. The return stops a success from also being reported.
            try {
                JSONObject resultBody = (JSONObject)apiResult.body.get("BODY");
                JSONArray urlList = (JSONArray)resultBody.get("URL_LIST");

                // One timestamp, taken before the loop, is shared by every model in this response.
                final long batchUnixtimestamp = System.currentTimeMillis();
                final int count = urlList.length();
                for (int index = 0; index < count; index++) {
                    JSONObject urlInfo = urlList.getJSONObject(index);
                    final String url = urlInfo.getString("URL");
                    final int status = urlInfo.getInt("URL_STATUS");
                    final TypedText urlModel = new TypedText(url, status, batchUnixtimestamp);
                    urlInfoList.add(urlModel);
                }
            } catch(Exception exception) {
                notifyFailure(-1000);
                return;
            }

            // Example: a URL_LIST with three entries reports only the first one, and a list with
            // zero entries ends as failure -1000.
            if (0 >= urlInfoList.size()) {
                notifyFailure(-1000);
            } else {
                notifySuccess((TypedText) urlInfoList.get(0));
            }
        }
    }

    @Override
    public final void onFailure(ApiResult apiResult) {
        // The API result code is passed through unchanged, while local parse problems report
        // -1000.
        notifyFailure(apiResult.code);
    }

    //------------------------------------------------------------------------------------------------------------------
    // abstract
    //------------------------------------------------------------------------------------------------------------------

    /**
     * 스미싱 URL 정보 조회 성공 콜백
     *
     * @param urlInfo - 스미싱 URL 정보
     */
    public abstract void notifySuccess(final TypedText urlInfo);

    /**
     * 스미싱 URL 정보 조회 실패 콜백
     *
     * @param errorCode - 실패 사유 코드
     */
    public abstract void notifyFailure(int errorCode);

    //------------------------------------------------------------------------------------------------------------------
    // fields
    //------------------------------------------------------------------------------------------------------------------

    private static String TAG = "";

    /** URL */
    private final String url;

}
