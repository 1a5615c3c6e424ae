/*
 * Asks the server for the delivery status of one parcel, keyed by courier phone number and invoice
 * number, and copies the answer into the locally stored invoice. postprocessResult reloads the
 * invoice through InvoiceDao, fills in status, status text, location and item name, and saves it.
 * onFailure either resets the stored status or sends a local broadcast and, if asked, shows a
 * toast. The model passed in only supplies lookup keys and its previous status; the row reloaded
 * from InvoiceDao is what gets written.
 */
package com.skt.prod.tmessage.network.api.request.delivery;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.widget.AppToast;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.dao.InvoiceDao;
import com.skt.prod.tmessage.database.model.DeliveryDataModel;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeliveryStatus extends ApiTask {
    private static String TAG = "";
    private final boolean notifyOnFailure;
    private final DeliveryDataModel deliveryInfo;
    public GetDeliveryStatus(final DeliveryDataModel deliveryInfo, final boolean notifyOnFailure) {
        super("TMESSAGE", "delivery", "GetDeliveryStatus");
        this.deliveryInfo = deliveryInfo;
        this.notifyOnFailure = notifyOnFailure;
    }
    @Override
    public final JSONObject getRequestBody() {
        JSONObject request = null;
        try {
            request = new JSONObject();
            request.put("DELIVERY_COMPANY_PHONE_NUMBER", deliveryInfo.deliveryCompanyAddress);
            request.put("DELIVERY_NUMBER", deliveryInfo.invoiceNumber);
        }
        catch (final JSONException e) {
            request = null;
        }
        return request;
    }
    @Override
    public final ApiResult postprocessResult(final ApiResult result) {
        if (isSuccess(result)) {
            final JSONObject responseObj = result.body;
            try {
                // The opt getters never throw on a missing key. A missing BODY skips the update,
                // and a missing field is written as 0 or an empty string.
                final JSONObject bodyObj = responseObj.optJSONObject("BODY");
                if (bodyObj != null) {
                    final int deliveryStatus = bodyObj.optInt("DELIVERY_STATUS");
                    final String deliveryStatusText = bodyObj.optString("DELIVERY_STATUS_TEXT");
                    final String deliveryLocation = bodyObj.optString("DELIVERY_LOCATION");
                    final String deliveryItemName = bodyObj.optString("DELIVERY_ITEM_NAME");

                    // If the stored row is gone, nothing is written.
                    final DeliveryDataModel invoice = InvoiceDao.getInvoice(deliveryInfo.deliveryCompanyAddress, deliveryInfo.invoiceNumber);
                    if (invoice != null) {
                        invoice.deliveryStatus = deliveryStatus;
                        invoice.deliveryStatusText = deliveryStatusText;
                        invoice.updatedAt = System.currentTimeMillis();
                        invoice.deliveryLocation = deliveryLocation;
                        invoice.deliveryItemName = deliveryItemName;
                        // The invoice is hidden only when all three hold: it is flagged as a
                        // migration message, the new status counts as delivered, and the caller's
                        // model had status -1.
                        if (invoice.migrationMessage == 1 && invoice.isDelivered() && deliveryInfo != null && deliveryInfo.deliveryStatus == -1) {
                            invoice.hidden = 1;
                        }
                        InvoiceDao.updateInvoiceFromModel(invoice);
                    }
                }
            }
            catch (final Exception ignored) {
            }
        }
        // Any exception while parsing or saving is swallowed, so base post-processing always runs.
        return super.postprocessResult(result);
    }
    @Override
    public void onSuccess(final ApiResult result) {
    }
    @Override
    public void onFailure(ApiResult result) {
        // A null result keeps code -1. That falls into the broadcast branch and, with
        // notifyOnFailure, shows the network toast.
        int resultCode = -1;
        if (result != null)
            resultCode = result.code;
        DeliveryDataModel invoice = InvoiceDao.getInvoice(deliveryInfo.deliveryCompanyAddress, deliveryInfo.invoiceNumber);
        if (invoice == null) {
            return;
        }
        if (resultCode != 12303 && resultCode != 12304 && resultCode != 12305) {
            Intent intent = new Intent("DELIVERY_INFO_CHANGE");
            LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
            if (notifyOnFailure) {
                // Codes 12301 and 12302 show the delivery-info failure text. Any other code,
                // including -1, shows the network-reachability text.
                if (resultCode != 12301 && resultCode != 12302) {
                    AppToast.showToast(R.string.check_network_reachability, 0);
                }
                else {
                    AppToast.showToast(R.string.get_delivery_info_fail, 0);
                }
            }
        }
        else {
            // Codes 12303 to 12305 skip the broadcast and toast. They reset the stored status to 0
            // and refresh its timestamp.
            invoice.deliveryStatus = 0;
            invoice.updatedAt = System.currentTimeMillis();
            InvoiceDao.updateInvoiceFromModel(invoice);
        }
    }

}
