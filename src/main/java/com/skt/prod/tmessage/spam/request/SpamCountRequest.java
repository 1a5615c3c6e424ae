/*
 * Asks the spam service (GetSpamReportCnt) for report and unreport counts of a list of caller
 * numbers. It pushes each parsed count to BlockListManager, stores the batch through
 * SpamSuspicionDao and sends a local SPAM_COUNT_CHANGE broadcast. Success and failure both clear
 * BlockListManager.isRequesting and call onRequestFinished, so the manager's in-flight flag is
 * reset whatever the outcome.
 */
package com.skt.prod.tmessage.spam.request;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.BlockListManager;
import com.skt.prod.tmessage.database.dao.SpamSuspicionDao;
import com.skt.prod.tmessage.database.model.SpamAddressModel;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpamCountRequest extends ApiTask
{
	private static String tag = "";

    /**
     * Every element must be a String. Another type throws ClassCastException in getRequestBody,
     * which its JSONException handler does not catch.
     */
    private final List numbers;


    public SpamCountRequest(List addresses)
    {
        super("TMESSAGE", "spam", "GetSpamReportCnt");
        this.numbers = addresses;
    }

    /**
     * Numbers A and B give {"CALLER_NUMBER_LIST":[{"CALLER_NUMBER":"A"},{"CALLER_NUMBER":"B"}]}.
     * An empty list gives an empty array.
     */
    @Override
    public final JSONObject getRequestBody()
    {
        JSONObject jsonObject;

        try
        {
            JSONArray jsonArray = new JSONArray();
            for (Object numberObj : numbers)
            {
                JSONObject js = new JSONObject();
                js.put("CALLER_NUMBER", (String)numberObj);
                jsonArray.put(js);
            }

            jsonObject = new JSONObject();
            jsonObject.put("CALLER_NUMBER_LIST", jsonArray);
        } catch (JSONException e)
        {
            // A null body signals a request that could not be built.
            jsonObject = null;
        }

        return jsonObject;
    }

    @Override
    public final void onSuccess(ApiResult result)
    {
        JSONObject jsonObject = result.body;

        try
        {
            // A missing BODY or list throws JSONException and lands in the catch below, so nothing
            // is stored or broadcast.
            JSONObject body = jsonObject.getJSONObject("BODY");
            JSONArray jsonArray = body.getJSONArray("SPAM_REPORT_CNT_LIST");
        	ArrayList reportCountList = new ArrayList();

            for (int i=0; i<jsonArray.length(); i++)
            {
                final JSONObject rj = jsonArray.getJSONObject(i);

                final SpamAddressModel spamAddressModel = new SpamAddressModel();
                // A missing CALLER_NUMBER aborts the loop. Entries already handed to
                // BlockListManager stay updated, but the database update and broadcast below are
                // skipped.
                spamAddressModel.address = rj.getString("CALLER_NUMBER");

                // An absent count leaves the SpamAddressModel field at its default.
                if (rj.has("REPORT_CNT"))
                    spamAddressModel.reportedCount = rj.getInt("REPORT_CNT");

                if (rj.has("UNREPORT_CNT"))
                    spamAddressModel.unreportedCount = rj.getInt("UNREPORT_CNT");

                BlockListManager.getInstance().updateSpamCount(spamAddressModel);
                reportCountList.add(spamAddressModel);
            }

            // Stores and broadcasts only when at least one entry was parsed.
            if (!TextValidator.isEmpty(reportCountList))
            {
                SpamSuspicionDao.updateCounts(reportCountList);

                Intent intent = new Intent("SPAM_COUNT_CHANGE");
                LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
            }
        }

        catch (Exception e)
        {
        }

        // Runs after the catch, so a parse failure still resets the manager.
        final BlockListManager manager = BlockListManager.getInstance();
        manager.isRequesting = false;
        manager.onRequestFinished();

    }

    @Override
    public final void onFailure(ApiResult result)
    {
        final BlockListManager manager = BlockListManager.getInstance();
        manager.isRequesting = false;
        manager.onRequestFinished();
    }
}
