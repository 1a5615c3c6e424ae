/*
 * Asks the smishing service about a list of URLs. The constructor copies the URLs into the task's
 * own list, and getRequestBody sends one URL_LIST entry per URL. onSuccess turns BODY.URL_LIST
 * from the response into TypedText models that share one timestamp and hands the full list to
 * notifySuccess. A missing body or a parse error goes to notifyFailure with -1000, and API
 * failures pass their result code.
 */
package com.skt.prod.tmessage.network.smishing;

import com.skt.prod.tmessage.model.TypedText;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스미싱 URL 정보 조회 API
 *
 */
public abstract class GetUrlInfoListTask extends ApiTask {

    //------------------------------------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param urls - URL 리스트
     */
    public GetUrlInfoListTask(final List urls) {
        // The elements are copied, so changes to the caller's list after construction do not
        // change what is sent.
        super("web.yorum.api", "smishing", "GetUrlInfoList");

        this.urls.addAll(urls);
    }

    //------------------------------------------------------------------------------------------------------------------
    // ApiTask 인터페이스
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public final JSONObject getRequestBody() {
        JSONObject requestBody = null;
        try {
            JSONArray urlJsonArray = new JSONArray();
            // Entries keep the input order, and duplicates are sent as they are. An empty list
            // yields {"URL_LIST":[]}.
            for (String url : urls) {
                JSONObject urlJsonObject = new JSONObject();
                urlJsonObject.put("URL", url);
                urlJsonArray.put(urlJsonObject);
            }
            requestBody = new JSONObject();
            requestBody.put("URL_LIST", urlJsonArray);
        } catch (JSONException exception) {
            requestBody = null;
        }
        return requestBody;
    }

    @Override
    public final void onSuccess(ApiResult apiResult) {
        // Each call ends in exactly one callback: failure for a null body or any parse error,
        // success otherwise.
        if (null == apiResult.body) {
            notifyFailure(-1000);
        } else {
            final ArrayList urlInfoList = new ArrayList();
            // A missing key, a wrong type or an entry without URL or URL_STATUS throws. The catch
            // then reports -1000 for the whole response and returns, so no partial list is
            // delivered.
            try {
                JSONObject resultBody = (JSONObject)apiResult.body.get("BODY");
                JSONArray urlList = (JSONArray)resultBody.get("URL_LIST");

                // The same timestamp is stamped on every model built from this response.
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

            // There is no size check here, so an empty URL_LIST reaches notifySuccess as an empty
            // list.
            notifySuccess(urlInfoList);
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
     * @param urls - 스미싱 URL 정보 리스트
     */
    public abstract void notifySuccess(final ArrayList urls);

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

    /** URL 리스트 */
    private final CopyOnWriteArrayList<String> urls = new CopyOnWriteArrayList<>();

}
