/*
 * Collects diagnostic reports keyed by message text, merges repeats of the same text into one
 * counted entry, and sends them in batches from a background HandlerThread. reportDetailed adds to
 * pendingLogs and reschedules a flush message; ReportHandler runs sendPendingReports for it and
 * later stops the thread when idle. The pendingLogs monitor guards the map and lastReportTime, and
 * lock guards handler and handlerThread. Where both are held, lock is taken first.
 */
package com.skt.prod.tmessage.business;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Telephony;
import android.text.TextUtils;

import com.skt.prod.comm.lib.util.TextValidator;
import android.provider.Telephony;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.oma.model.ContactInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DebugLogReporter
{
    private static String tag = "";
    public static final Object lock = new Object();

    /**
     * Debounce delay of 600000 ms: each report pushes the flush back this far, and after a flush
     * ReportHandler waits this long before stopping the thread.
     */
    long delayMillis;
    /**
     * Cap on the debounce, 3600000 ms: once the current batch is older than this, a new report
     * flushes at once.
     */
    private long flushIntervalMillis;
    private final String successTag;
    private final String failTag;
    private final String unknownTag;
    private int maxBatchSize;

    public HandlerThread handlerThread;
    public Handler handler;

    /**
     * Start of the current batch, set when pendingLogs goes from empty to one entry and reset to 0
     * by each flush.
     */
    private long lastReportTime;
    final HashMap pendingLogs;

    public int sentCount;

    public static DebugLogReporter getInstance() {
        return DebugLogReporterHolder.INSTANCE;
    }

    DebugLogReporter()
    {
        this.handlerThread = null;
        this.handler = null;
        this.delayMillis = 10 /*min*/ * 60 * 1000 /*ms*/;
        this.flushIntervalMillis = 60 /*min*/ * 60000 /*ms*/;
        this.maxBatchSize = 10;
        this.lastReportTime = 0;
        this.pendingLogs = new HashMap();

        this.successTag = "Y";
        this.failTag = "N";
        this.unknownTag = "U";
    }

    /**
     * Lists the current APN rows that serve MMS as bracketed type, service center, proxy and port
     * values. A query error is appended as text rather than thrown, and an empty result becomes a
     * fixed failure message.
     */
    static String queryApnInfo()
    {
        String[] projection = {
                Telephony.Carriers.TYPE,
                Telephony.Carriers.MMSC,
                Telephony.Carriers.MMSPROXY,
                Telephony.Carriers.MMSPORT
        };

        StringBuilder result = new StringBuilder();
        Cursor cursor = null;

        try {
            cursor = MmsQueryHelper.query( Telephony.Carriers.CONTENT_URI, projection, "current IS NOT NULL", null, null );

            if ( cursor != null && cursor.getCount() > 0 ) {
                while ( cursor.moveToNext() ) {
                    String type = cursor.getString( 0 );

                    if ( matchesServiceType( type, "mms" ) ) {
                        result.append( " type [" ).append( cursor.getString( 0 ) ).append( "]" );
                        result.append( " serviceCenter [" ).append( cursor.getString( 1 ) ).append( "]" );
                        result.append( " proxy [" ).append( cursor.getString( 2 ) ).append( "]" );
                        result.append( " proxyPort [" ).append( cursor.getString( 3 ) ).append( "]" );
                    }
                }
            }
        }
        catch ( Exception e ) {
            result.append( e ).append( "\n" );
        }
        finally {
            if ( cursor != null ) {
                cursor.close();
            }
        }

        String resultStr = result.toString();

        if ( TextValidator.isBlank( resultStr ) ) {
            resultStr = "Failed to query apn";
        }

        return resultStr;
    }

    public final void report( ReportType reportType, String label, String message, Exception exception )
    {
        this.reportDetailed( reportType, label, message, null, exception );
    }

    public final void reportDetailed( ReportType reportType, String label, String message, ContactInfo mmsInfo, Exception exception )
    {
        // The server-reporting preference (on by default) gates every type except REPORT, which
        // passes even when reporting is off. A blank label or message drops the call.
        if ( AppPreferences.getInstance().getBoolean( "preference_key_use_report_debug_log_to_server", true ) || reportType == ReportType.REPORT ) {
            if ( !TextValidator.isBlank( label ) && !TextValidator.isBlank( message ) ) {
                ReportType type = reportType == null ? ReportType.NONE : reportType;

                synchronized ( this.pendingLogs ) {
                    // An existing entry for the same message keeps its first label, type, MMS info
                    // and exception; only its count grows.
                    ReportEntry reporting = (ReportEntry)this.pendingLogs.get( message );

                    if ( reporting == null ) {
                        reportType = type;
                        reporting = new ReportEntry( reportType.toString(), label, message, mmsInfo, exception );
                        this.pendingLogs.put( message, reporting );
                    }

                    reporting.count++;

                    // Size 1 here means this call started a new batch, so the batch clock starts
                    // now.
                    if ( this.pendingLogs.size() == 1 ) {
                        this.lastReportTime = System.currentTimeMillis();
                    }
                }

                synchronized ( lock ) {
                    if ( this.handler == null ) {
                        this.handlerThread = new HandlerThread( "TReportDebugLogToSeverManager" );
                        this.handlerThread.start();
                        this.handler = new ReportHandler( this, this.handlerThread.getLooper() );
                    }

                    synchronized ( this.pendingLogs ) {
                        // Removing both the queued shutdown and the queued flush before posting
                        // one flush keeps at most one flush pending and stops the thread from
                        // quitting while entries wait. Example: reports at minute 0 and minute 5
                        // move the flush to minute 15; if reports keep coming every 5 minutes, the
                        // one at minute 65 flushes at once. After a partial flush lastReportTime
                        // is 0, so the next report flushes immediately.
                        this.handler.removeMessages( 2 );
                        this.handler.removeMessages( 1 );

                        if ( this.lastReportTime + this.flushIntervalMillis < System.currentTimeMillis() ) {
                            this.handler.sendEmptyMessage( 1 );
                        }
                        else {
                            this.handler.sendEmptyMessageDelayed( 1, this.delayMillis );
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the comma-separated APN type list contains target or "*", and also when the list
     * is null or empty. Entries are compared exactly, without trimming: "default,mms" matches
     * "mms" but "default, mms" does not.
     */
    private static boolean matchesServiceType( String type, String target )
    {
        if ( !TextUtils.isEmpty( type ) ) {
            String[] types = type.split( "," );

            for ( String t : types ) {
                if ( t.equals( target ) || t.equals( "*" ) ) {
                    return true;
                }
            }

            return false;
        }

        return true;
    }

    public static void startSending()
    {
        AppPreferences.getInstance().setUseReportDebugLog( true );
    }

    /**
     * Takes up to maxBatchSize entries out of the map under its monitor, then sends them outside
     * it so report callers are not held up by network requests. HashMap order decides which
     * entries go first; with 13 pending, 10 are sent and 3 wait for a later report to trigger
     * another flush. Errors are swallowed so the handler thread keeps running.
     */
    public final void sendPendingReports()
    {
        try {
            ArrayList pendingReports = new ArrayList();
            ArrayList processedLogs = new ArrayList();

            synchronized ( this.pendingLogs ) {
                for ( Iterator iter = this.pendingLogs.entrySet().iterator(); iter.hasNext(); ) {
                    Map.Entry entry = (Map.Entry)iter.next();
                    ReportEntry report = (ReportEntry)entry.getValue();

                    if ( report != null ) {
                        pendingReports.add( report );
                    }

                    processedLogs.add( entry.getKey() );

                    if ( pendingReports.size() >= this.maxBatchSize ) {
                        break;
                    }
                }

                for ( Iterator iter = processedLogs.iterator(); iter.hasNext(); ) {
                    String logKey = (String)iter.next();
                    this.pendingLogs.remove( logKey );
                }

                this.lastReportTime = 0;
            }

            if ( !TextValidator.isEmpty( pendingReports ) ) {
                for ( Iterator iter = pendingReports.iterator(); iter.hasNext(); ) {
                    ReportEntry report = (ReportEntry)iter.next();

                    if ( report != null ) {
                        ReportCrashLogTask task = new ReportCrashLogTask( report );

                        task.executeRequest();

                        this.sentCount++;
                    }

                    try {
                        Thread.sleep( 100 );
                    }
                    catch ( InterruptedException e ) {
                    }
                }
            }
        }
        catch ( Exception e ) {
        }
    }
}
