/*
 * Requests exchange rates for a list of dates and stores one rate record per date locally.
 * getRequestBody sends the dates as EXCHANGE_RATE_LIST entries. postprocessResult parses the
 * response into models keyed by date and fills each requested date the server did not return with
 * a model built from the default rate on the ExchangeRateManager singleton. It then writes the
 * records through ExchangeRateDao and tells the manager to start loading. The success and failure
 * callbacks do nothing, so all result handling lives in postprocessResult.
 */
package com.skt.prod.tmessage.network.exchangerate;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.business.ExchangeRateManager;
import com.skt.prod.tmessage.database.dao.ExchangeRateDao;
import com.skt.prod.tmessage.database.model.ExchangeRateDataModel;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetExchangeRateListTask extends ApiTask {

    //------------------------------------------------------------------------------------------------------------------
    // constructor
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param exchangeDates - YYYYMMDD 리스트
     */
    public GetExchangeRateListTask(final ArrayList exchangeDates) {
        // The caller's list is kept by reference. Every element must be a String, because both
        // getRequestBody and postprocessResult cast each one.
        super("web.yorum.api", "exchange_rate", "GetExchangeRateList");

        this.exchangeDates = exchangeDates;
    }

    //------------------------------------------------------------------------------------------------------------------
    // ApiTask 인터페이스
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public final JSONObject getRequestBody() {
        JSONObject requestBody = null;
        try {
            requestBody = new JSONObject();

            // Builds {"EXCHANGE_RATE_LIST":[{"YYYYMMDD":d1},{"YYYYMMDD":d2}]} for dates d1, d2 in
            // list order. An empty list yields an empty array, and a JSONException yields a null
            // body.
            JSONArray exchangeDateListJsonArray = new JSONArray();
            for (Object exchangeDate : exchangeDates) {
                JSONObject ruleJsonObject = new JSONObject();
                ruleJsonObject.put("YYYYMMDD", (String) exchangeDate);
                exchangeDateListJsonArray.put(ruleJsonObject);
            }
            requestBody.put("EXCHANGE_RATE_LIST", exchangeDateListJsonArray);
        } catch (JSONException exception) {
            requestBody = null;
        }
        return requestBody;
    }

    /**
     * Does nothing; the response is consumed in postprocessResult instead.
     */
    @Override
    public final void onSuccess(ApiResult apiResult) {
    }

    @Override
    public final void onFailure(ApiResult apiResult) {
    }

    @Override
    public final ApiResult postprocessResult(ApiResult apiResult) {
        ExchangeRateManager exchangeRateManager = ExchangeRateManager.getInstance();

        ArrayList requestDates = exchangeDates;

        ArrayList exchangeRates = new ArrayList();

        // Maps date to model. A later response entry with the same date replaces the earlier one,
        // and requested dates are added only when absent, so each date ends up with exactly one
        // record.
        ConcurrentHashMap responses = new ConcurrentHashMap();

        // The default rate is created on the shared manager when it is missing, so the fill step
        // below always has a template to build from.
        if (null == exchangeRateManager.defaultRate) {
            exchangeRateManager.defaultRate = new ExchangeRateDataModel();
        }

        // API 호출 결과
        if ((0 == apiResult.code) &&
            (null != apiResult.body)) {
            // Parsing runs only for result code 0 with a body. optJSONObject and optJSONArray
            // return null for a missing or mistyped key, and any of those cases skips straight to
            // the default fill.
            JSONObject body = apiResult.body.optJSONObject("BODY");
            if (null != body) {
                JSONArray exchangeRateList = body.optJSONArray("EXCHANGE_RATE_LIST");
                if ((null != exchangeRateList) &&
                    (0 < exchangeRateList.length())) {
                    final int count = exchangeRateList.length();
                    for (int index = 0; index < count; index++) {
                        JSONObject exchangeRate = exchangeRateList.optJSONObject(index);
                        if (null != exchangeRate) {
                            // Entries that are not objects, or that fromJson turns into null, are
                            // skipped without failing the rest of the list.
                            final ExchangeRateDataModel exchangeRateDataModel = ExchangeRateDataModel.fromJson(exchangeRate);
                            if (null != exchangeRateDataModel) {
                                responses.put(exchangeRateDataModel.date, exchangeRateDataModel);
                            }
                        }
                    }
                }
            }
        }

        // NOTE. 응답에 없는 날짜는 기본 환율정보로 채운다.
        for (Object requestDate : requestDates) {
            if (!responses.containsKey((String) requestDate)) {
                ExchangeRateDataModel exchangeRate = new ExchangeRateDataModel(exchangeRateManager.defaultRate);
                exchangeRate.date = (String) requestDate;
                responses.put((String) requestDate, exchangeRate);
            }
        }

        // NOTE. 응답 결과를 DB에 저장하기
        exchangeRates.addAll(responses.values());

        // The list is empty only when no dates were requested and nothing was parsed. In that case
        // neither the DAO nor the manager is touched.
        if (false == TextValidator.isEmpty(exchangeRates)) {
            ExchangeRateDao.insertAll(exchangeRates);
            exchangeRateManager.startLoading();
        }

        return super.postprocessResult(apiResult);
    }

    //------------------------------------------------------------------------------------------------------------------
    // fields
    //------------------------------------------------------------------------------------------------------------------

    private static String TAG = "";

    private final ArrayList exchangeDates;

}
