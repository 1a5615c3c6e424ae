/*
 * One pending debug report; blank tags and log get fixed defaults. count starts at 0 because
 * DebugLogReporter increments it on every report, including the first, so a single report is sent
 * with count 1. Without an exception, a new Exception records the stack at construction, which
 * shows the reporting call path.
 */
package com.skt.prod.tmessage.business;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.model.ContactInfo;
import com.skt.prod.tmessage.attachment.AppUtils;

final class ReportEntry
{
    final String subTag;
    final String mainTag;
    final String log;
    final ContactInfo mmsInfo;
    final Exception exception;
    final String stackTrace;
    int count;

    ReportEntry( String mainTag, String subTag, String log, ContactInfo contactInfo, Exception exception )
    {
        this.count = 0;

        this.mainTag = TextValidator.isBlank( mainTag ) ? "YORUM" : mainTag;
        this.subTag = TextValidator.isBlank( subTag ) ? "YORUM_SUB" : subTag;
        this.log = TextValidator.isBlank( log ) ? "empty" : log;
        this.mmsInfo = contactInfo;
        this.exception = exception;

        if ( this.exception != null ) {
            this.stackTrace = AppUtils.getStackTraceText( this.exception );
        }
        else {
            this.stackTrace = AppUtils.getStackTraceText( new Exception() );
        }
    }
}
