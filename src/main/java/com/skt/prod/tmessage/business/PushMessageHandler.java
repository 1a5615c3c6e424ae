/*
 * Dispatches server push payloads written in JSON. handlePushJson parses the envelope, skips
 * payloads aimed at a TARGET other than "release", and switches on TYPE. Depending on the type, it
 * posts notifications through MessageNotificationManager's handler, starts network requests, or
 * passes DATA to handleAction, which triggers and toggles debug-log reporting through
 * DebugLogReporter. handleTypedPush takes the type separately and treats the whole JSON as the
 * action data. Malformed or incomplete payloads are dropped silently: JSON errors are caught and
 * nothing is reported back.
 */
package com.skt.prod.tmessage.business;

import android.content.ContentValues;
import android.os.Build;
import android.os.Message;
import android.provider.Settings;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.transaction.ConnectionParams;
import com.skt.prod.oma.model.ContactInfo;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.actions.DefaultSmsHelper;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.attachment.AppUtils;
import com.skt.prod.tmessage.business.notification.MessageNotificationManager;
import com.skt.prod.tmessage.configure.CommonNotificationsRequest;
import com.skt.prod.tmessage.configure.LastAppVersionRequest;
import com.skt.prod.tmessage.yorumplus.YorumPlusManager;
import com.skt.prod.tmessage.yorumplus.request.GetEventMessageRequest;
import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusSenderModel;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessageHandler
{
    private static String defaultSender = "";

    public static PushMessageHandler getInstance() {
        return PushMessageHandlerHolder.INSTANCE;
    }

    PushMessageHandler() {
    }

    /**
     * Null or empty input, and text that does not parse, are ignored.
     */
    public static void handlePushJson( String tmsgPushJson )
    {
        if ( !TextValidator.isEmpty( tmsgPushJson ) ) {
            JSONObject json = null;

            try {
                json = new JSONObject( tmsgPushJson );
            }
            catch ( JSONException e ) {
            }

            if ( json != null ) {
                String target = json.optString( "TARGET" );

                // A missing or empty TARGET counts as release, so only payloads naming some other
                // target are skipped.
                if ( !TextValidator.isNotEmpty( target ) || "release".equals( target ) ) {
                    try {
                        // TYPE is required: if it is missing or not numeric, getLong throws and
                        // the outer catch drops the payload. DATA may be null. The int cast keeps
                        // only the low 32 bits, so a TYPE of 4294967326 dispatches as 30.
                        long type = json.getLong( "TYPE" );
                        JSONObject data = json.optJSONObject( "DATA" );

                        switch ( (int)type ) {
                            case 30:
                                String serverVersion;

                                try {
                                    // A missing key or null DATA skips the update check.
                                    serverVersion = data != null ? data.getString( "LASTEST_VERSION" ) : null;
                                }
                                catch ( JSONException e ) {
                                    serverVersion = null;
                                }

                                if ( serverVersion != null ) {
                                    String appVersion = AppUtils.getAppVersionName();

                                    // Versions are compared part by part as numbers, so "1.10.0" is
                                    // above "1.9.0".
                                    if ( !TextValidator.isEmpty( appVersion ) && AppStateManager.compareVersions( serverVersion, appVersion ) > 0 ) {
                                        // The notification goes out as message 1100, with its text
                                        // under OBJ_KEY_MESSAGE. The version request runs even
                                        // when that text is blank.
                                        MessageNotificationManager notificationManager = MessageNotificationManager.getInstance();
                                        String message = TApplication.getInstance().getString( R.string.notification_new_version );

                                        if ( !TextValidator.isBlank( message ) ) {
                                            Message notification = notificationManager.handler.obtainMessage( 1100 );
                                            ContentValues values = new ContentValues();
                                            values.put( "OBJ_KEY_MESSAGE", message );
                                            notification.obj = values;
                                            notificationManager.handler.sendMessage( notification );
                                        }

                                        LastAppVersionRequest lastAppVersionRequest = new LastAppVersionRequest();
                                        lastAppVersionRequest.executeSerialOrParallel( false, null );
                                    }
                                }

                                break;

                            case 40:
                                handleAction( data );
                                break;

                            case 100:
                                // isDefaultAppMatch returns false for null DATA, so this case
                                // needs DATA with a matching DEFAULT_APP.
                                if ( isDefaultAppMatch( data ) ) {
                                    String title;
                                    String message;

                                    try {
                                        // optString yields "" for a missing key, so a missing
                                        // title or content means no notification is posted.
                                        title = data.optString( "TITLE" );
                                        message = data.optString( "CONTENT" );
                                    }
                                    catch ( Exception e ) {
                                        break;
                                    }

                                    MessageNotificationManager notificationManager = MessageNotificationManager.getInstance();

                                    if ( !TextValidator.isBlank( title ) && !TextValidator.isBlank( message ) ) {
                                        Message notification = notificationManager.handler.obtainMessage( 1101 );
                                        ContentValues values = new ContentValues();
                                        values.put( "OBJ_KEY_TITLE", title );
                                        values.put( "OBJ_KEY_MESSAGE", message );
                                        notification.obj = values;
                                        notificationManager.handler.sendMessage( notification );
                                    }
                                }

                                break;

                            case 200:
                                if ( isDefaultAppMatch( data ) ) {
                                    try {
                                        // API_URL, MSG_ID and THREAD_ID are all required; a
                                        // missing one throws, and the catch below skips the
                                        // request.
                                        String apiUrl = data.getString( "API_URL" );

                                        if ( !TextValidator.isBlank( apiUrl ) ) {
                                            // thread 1000000 is skipped unless yorum event info is enabled
                                            long threadId;
                                            long msgId = data.getLong( "MSG_ID" );
                                            threadId = data.getLong( "THREAD_ID" );

                                            if ( AppPreferences.getInstance().getBoolean( "preference_key_use_yorum_event_info", false ) || threadId != 1000000L ) {
                                                long messageTime = 0;
                                                String messageYmdt = null;
                                                // When no sender is stored for the thread, the
                                                // request goes out with time 0 and a null date
                                                // string.
                                                YorumPlusSenderModel sender = YorumPlusManager.getInstance().getSender( threadId );

                                                if ( sender != null ) {
                                                    messageTime = sender.timestamp;
                                                    messageYmdt = sender.ymdt;
                                                }

                                                GetEventMessageRequest request = new GetEventMessageRequest( apiUrl, threadId, msgId, messageYmdt, messageTime );
                                                request.executeSerialOrParallel( false, null );
                                            }
                                        }
                                    }
                                    catch ( Exception e ) {
                                    }
                                }

                                break;

                            default:
                                // Every other type is treated as a common notification keyed by
                                // PUSH_ID. A missing PUSH_ID throws and is dropped by the outer
                                // catch; null DATA does nothing.
                                if ( data != null ) {
                                    long pushId = data.getLong( "PUSH_ID" );

                                    CommonNotificationsRequest commonNotificationsRequest = new CommonNotificationsRequest( pushId );
                                    commonNotificationsRequest.executeSerialOrParallel( false, null );
                                }

                                break;
                        }
                    }
                    catch ( JSONException e ) {
                    }
                }
            }
        }
    }

    /**
     * Handles only type 40, passing the whole parsed JSON to handleAction; other types and
     * unparsable text do nothing.
     */
    public static void handleTypedPush( long type, String tmsgPushJson )
    {
        JSONObject json = null;

        try {
            json = new JSONObject( tmsgPushJson );
        }
        catch ( JSONException e ) {
        }

        if ( json != null ) {
            switch ( (int)type ) {
                case 40:
                    handleAction( json );
                    break;
            }
        }
    }

    /**
     * ACTION 8 queues a diagnostic ping report, 90 turns server reporting on, and 91 turns it off
     * and drops queued entries. Other values and a missing ACTION are ignored.
     */
    private static void handleAction( JSONObject data )
    {
        if ( data == null ) {
            return;
        }

        try {
            int action = data.getInt( "ACTION" );

            switch ( action ) {
                case 8:
                    DebugLogReporter debugLogManager = DebugLogReporter.getInstance();

                    StringBuilder message = new StringBuilder();
                    // The message text is DebugLogReporter's merge key, so identical pings
                    // collapse into one entry with a higher count.
                    message.append( "빌드번호:" ).append( Build.ID ).append( "/" ).append( Build.VERSION.INCREMENTAL );

                    String defaultAppState;

                    // Default-SMS-app state is only queried on KitKat or later; earlier versions
                    // report "U".
                    if ( AppUtils.isKitKatOrLater() ) {
                        defaultAppState = DefaultSmsHelper.isDefaultApp() ? "Y" : "N";
                    }
                    else {
                        defaultAppState = "U";
                    }

                    boolean roaming = AppServices.INSTANCE.getTelephonyManager().isNetworkRoaming();

                    int autoTime = 0;

                    try {
                        // If AUTO_TIME is not found, autoTime stays 0 and is reported as false.
                        autoTime = Settings.System.getInt( TApplication.getInstance().getContentResolver(), Settings.System.AUTO_TIME );
                    }
                    catch ( Settings.SettingNotFoundException e ) {
                        e.printStackTrace();
                    }

                    boolean autoTimeState = autoTime == 1;

                    message.append( "\nDefaultAppState:" ).append( defaultAppState );
                    message.append( "\nRoaming:" ).append( roaming );
                    message.append( "\nAutoTime:" ).append( autoTimeState );

                    // ConnectionParams built with null supplies the MMS URL and proxy settings,
                    // which travel to the report body in a ContactInfo.
                    ConnectionParams connectionParams = new ConnectionParams( null );

                    ContactInfo mmsInfo = new ContactInfo( connectionParams.url, connectionParams.proxyHost, connectionParams.proxyPort, "" );

                    // REPORT type passes even when the reporting preference is off, so a ping
                    // still works after action 91.
                    debugLogManager.reportDetailed( ReportType.REPORT, "ping", message.toString(), mmsInfo, null );

                    break;

                case 90:
                    DebugLogReporter.getInstance();
                    DebugLogReporter.startSending();
                    break;

                case 91:
                    DebugLogReporter reporter = DebugLogReporter.getInstance();
                    // Turning the preference off, clearing pending entries and removing the queued
                    // flush stops report types other than REPORT. The handler and its thread are
                    // not stopped here.
                    AppPreferences.getInstance().setUseReportDebugLog( false );

                    synchronized ( reporter.pendingLogs ) {
                        reporter.pendingLogs.clear();
                    }

                    synchronized ( DebugLogReporter.lock ) {
                        if ( reporter.handler != null ) {
                            reporter.handler.removeMessages( 1 );
                        }
                    }

                    break;
            }
        }
        catch ( JSONException e ) {
        }
    }

    /**
     * Decides from DEFAULT_APP whether this device should act on the push: DC1 always, DC2 only
     * when this app is the default SMS app, and DC3 only when it is not. Any other value, a
     * missing key, or null data (the NullPointerException is caught) gives false.
     */
    private static boolean isDefaultAppMatch( JSONObject data )
    {
        try {
            String defaultApp = data.optString( "DEFAULT_APP" );

            if ( TextValidator.isNotEmpty( defaultApp ) ) {
                if ( "DC1".equals( defaultApp ) ) {
                    return true;
                }
                else if ( "DC3".equals( defaultApp ) ) {
                    return !DefaultSmsHelper.isDefaultApp();
                }
                else if ( "DC2".equals( defaultApp ) ) {
                    return DefaultSmsHelper.isDefaultApp();
                }
            }
        }
        catch ( Exception e ) {
        }

        return false;
    }
}
