/*
 * API request that sends one ReportEntry to the report endpoint.
 * DebugLogReporter.sendPendingReports builds one task per entry and calls executeRequest.
 * getRequestBody turns the entry into JSON fields. The success and failure callbacks are empty, so
 * the outcome of a send is not acted on and a failed entry is not queued again.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.DateUtils2;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.model.ContactInfo;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import org.json.JSONObject;

final class ReportCrashLogTask extends ApiTask
{
    private final ReportEntry report;

    public ReportCrashLogTask( ReportEntry report )
    {
        super( "TMESSAGE", "report", "ReportCrashLog", "https://stat.service.example/tmgg/" );
        this.report = report;
    }

    @Override
    public final JSONObject getRequestBody()
    {
        JSONObject params = null;

        if ( this.report != null ) {
            params = new JSONObject();

            try {
                // Device info is stamped with the time the body is built, not the time the entry
                // was first reported.
                String date = DateUtils2.formatIsoMillis( System.currentTimeMillis(), false );

                params.put( "INPUT_DEVICE_INFO", AppUtils.buildClientInfo( date ).toJson() );
                params.put( "INPUT_CRASH_LOG", this.report.stackTrace );

                ContactInfo mmsInfo = this.report.mmsInfo;

                // Service center and proxy fall back to the text "empty" when MMS info is missing
                // or blank. The port field is only added when MMS info exists.
                if ( mmsInfo != null && !TextValidator.isBlank( mmsInfo.address ) ) {
                    params.put( "DEBUG_MMS_SERVICE_CENTER", mmsInfo.address );
                }
                else {
                    params.put( "DEBUG_MMS_SERVICE_CENTER", "empty" );
                }

                if ( mmsInfo != null && !TextValidator.isBlank( mmsInfo.name ) ) {
                    params.put( "DEBUG_MMS_PROXY", mmsInfo.name );
                }
                else {
                    params.put( "DEBUG_MMS_PROXY", "empty" );
                }

                if ( mmsInfo != null ) {
                    params.put( "DEBUG_MMS_PROXY_PORT", mmsInfo.kind );
                }

                // The APN query runs while the body is built, on the sending thread, so it
                // reflects the APN at send time.
                String apnInfo = DebugLogReporter.queryApnInfo();
                params.put( "DEBUG_APN_QUERY", apnInfo );
                params.put( "DEBUG_MAIN_TAG", this.report.mainTag );
                params.put( "DEBUG_SUB_TAG", this.report.subTag );
                params.put( "DEBUG_LOG", this.report.log );
                params.put( "DEBUG_COUNT", this.report.count );
            }
            catch ( Exception e ) {
                // Any failure while building discards the whole body, so the method returns null.
                params = null;
            }
        }

        return params;
    }

    @Override
    public final void onSuccess(ApiResult result)
    {}

    @Override
    public final void onFailure(ApiResult result)
    {}
}
