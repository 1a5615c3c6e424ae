/*
 * Builds an in-memory list of CallLogEntry objects from the system call log, filtering rows and
 * choosing display names and durations from bit flags. reload queries the log newest first,
 * converts each row and swaps in the new list. The settings-change callbacks reload and then
 * broadcast CALL_LOG_CHANGE. getCallLogs waits on a latch that reload holds for the length of a
 * load, so a reader arriving during a reload gets the fresh list.
 */
package com.skt.prod.tmessage.business;

import android.content.Intent;
import android.database.Cursor;

import com.skt.prod.comm.lib.data.model.CallLogEntry;
import com.skt.prod.comm.lib.calllog.model.CallLogRow;
import com.skt.prod.comm.lib.device.DeviceProfile;
import com.skt.prod.comm.lib.device.SettingsWatcher;
import com.skt.prod.comm.lib.calllog.CallLogHelper;
import com.skt.prod.comm.lib.util.PhoneNumberFormatter;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.oma.mms.util.MmsQueryHelper;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class CallLogLoader extends SettingsWatcher{

    private static String tag = "";

    /**
     * Assigned whole at the end of a successful load. It stays null until the first load
     * completes.
     */
    private List callLogs;
    /**
     * The latch starts at count 0, so getCallLogs returns at once before any reload. It is
     * volatile so readers see the latch that reload swaps in.
     */
    private volatile CountDownLatch loadLatch = new CountDownLatch(0);
    
    /************************************************************
     * Singleton
     ************************************************************/
    private static final class LazyHolder {
        static final CallLogLoader instance = new CallLogLoader();
    }
    
    public static CallLogLoader getInstance() { return LazyHolder.instance;}
    
    private CallLogLoader(){}
    /***********************************************************/
    
    public final void reload() {
        // Each reload gets a fresh latch, and readers that fetch it wait until countDown.
        // loadCallLogs catches its own exceptions and errors, so countDown is reached even when
        // the query or a row fails.
        loadLatch = new CountDownLatch(1);
        loadCallLogs();
        loadLatch.countDown();
    }
        
    /**
     * Returns the list from the latest finished load, or null if none has finished. An interrupt
     * ends the wait early and returns whatever list is current.
     */
    public final List getCallLogs() {

        try {
            loadLatch.await();
        } catch (InterruptedException e) {
        }

        return callLogs;
        
    }
    
    /**
     * A null cursor leaves an empty list. On any Exception or Error partway through, the previous
     * list is kept, because callLogs is assigned only after the whole cursor is read. The cursor
     * is closed in every case.
     */
    private void loadCallLogs() {

        List _callLogs = new ArrayList();

        Cursor c = null;
        try {
            c = queryCallLogCursor();
            if(c == null) {
                callLogs = _callLogs;
                return;
            }
            
            while(c.moveToNext()) {
                
                CallLogRow callLogRow = new CallLogRow();
                
                if ( c != null ) {

                    // Column indexes are looked up once and kept in static CallLogRow fields, with
                    // -1 in idColumn marking them unset. Later loads reuse them, so every query
                    // must return the same column layout.
                    if (CallLogRow.idColumn == -1) {

                        CallLogRow.idColumn = c.getColumnIndex(android.provider.CallLog.Calls._ID);
                        CallLogRow.dateColumn = c.getColumnIndex(android.provider.CallLog.Calls.DATE);
                        CallLogRow.numberColumn = c.getColumnIndex(android.provider.CallLog.Calls.NUMBER);
                        CallLogRow.durationColumn = c.getColumnIndex(android.provider.CallLog.Calls.DURATION);

                        // Devices flagged by DeviceProfile read the type from a vendor column when
                        // it is present. A missing column yields -1 and falls back to the standard
                        // TYPE column.
                        if (DeviceProfile.isLg()) {
                            CallLogRow.typeColumn = c.getColumnIndex("lg_type");
                        } else {
                            CallLogRow.typeColumn = -1;
                        }
                        
                        if (CallLogRow.typeColumn < 0) {
                            CallLogRow.typeColumn = c.getColumnIndex(android.provider.CallLog.Calls.TYPE); //  1(INCOMING_TYPE), 2(OUTGOING_TYPE), 3(MISSED_TYPE)
                        }
                        
                        CallLogRow.videoDurationColumn = c.getColumnIndex("duration_video");
                        String cnapColumnName = CallLogHelper.getCnapColumnName();
                        if (cnapColumnName != null) {
                            CallLogRow.cnapColumn = c.getColumnIndex(cnapColumnName);
                        }
                        CallLogRow.nameColumn = c.getColumnIndex(android.provider.CallLog.Calls.CACHED_NAME);
                    }

                    callLogRow.id = c.getLong(CallLogRow.idColumn);
                    callLogRow.date = c.getLong(CallLogRow.dateColumn);
                    callLogRow.number = c.getString(CallLogRow.numberColumn);
                    callLogRow.duration = c.getLong(CallLogRow.durationColumn);
                    callLogRow.type = c.getString(CallLogRow.typeColumn);
                    callLogRow.displayName = c.getString(CallLogRow.nameColumn);
                    if (CallLogRow.cnapColumn >= 0) callLogRow.cnap = c.getString(CallLogRow.cnapColumn);
                    else callLogRow.cnap = "";
                    // videoDuration is 0 when the cursor has no duration_video column.
                    if (CallLogRow.videoDurationColumn >= 0) {
                        callLogRow.videoDuration = c.getLong(c.getColumnIndex("duration_video"));
                    } else {
                        callLogRow.videoDuration = 0;
                    }

                    // resolveLogType packs the call type and further markers into one int; its low
                    // four bits become cType below.
                    callLogRow.flags = CallLogHelper.resolveLogType(callLogRow.type, callLogRow.number, c);
                    TextValidator.isBlank(callLogRow.number);

                } // end of resolving cursor
                
                // apply filter
                long callLogUid = (callLogRow.id << 1) + 1;
                long callDate = callLogRow.date;
                String callNumber = callLogRow.number;
                long callDuration = callLogRow.duration;
                long callVideoDuration = callLogRow.videoDuration;
                String callType = callLogRow.type;
                String callCnAp = callLogRow.cnap;
                int callLogTypeFlags = callLogRow.flags;
                
                int cType = callLogTypeFlags & 0x0F;
                
                // flag calls without any duration
                if ((callDuration + callVideoDuration) == 0) {
                    // A zero total duration adds 0x4000 unless cType is 1 with no 0x3000 bit set.
                    // For example, flags 0x2 with no duration become 0x4002, while flags 0x1 stay
                    // unchanged.
                    if (cType != 1 || (callLogTypeFlags & 0x3000) != 0) {
                        callLogTypeFlags |= 0x4000;
                    }
                }
                
                int catagory = PhoneNumberFormatter.getNumberTypeFlags(callNumber);
                
                // filterFlags starts from bits 0xF0. Any 0x3000 bit adds 0x1000. Failing that, a
                // value of exactly 0x40 picks up the 0xF00 bits, so flags 0x142 give 0x140.
                // Failing that, an empty value takes 0x4000 when that bit is set.
                int filterFlags = callLogTypeFlags & 0xF0;
                if ((callLogTypeFlags & 0x3000) != 0) {
                    filterFlags |= 0x1000;
                } else if (filterFlags == 0x40) {
                    filterFlags |= callLogTypeFlags & 0xF00;
                } else if (filterFlags == 0 && (callLogTypeFlags & 0x4000) != 0) {
                    filterFlags |= 0x4000;
                }
                
                // The whole number-type value is merged only when one of its 0xF18 bits is set,
                // which also carries its 0x00F00000 bits into filterFlags.
                if((catagory & 0xF18) != 0) {
                    
                    filterFlags |= catagory;
                    
                }
                
                if ((callLogTypeFlags & 0x18000) != 0) {
                    filterFlags |= callLogTypeFlags & 0x18000;
                }
                
                if ((filterFlags & 0x30) != 0x30) {
                    
                    // Rows whose filterFlags hold both 0x10 and 0x20 are dropped. So are rows
                    // whose category, the 0x00F00000 bits of the number type, is 0x00800000 or
                    // 0x00700000.
                    int logCategory = catagory & 0x00F00000;
                    
                    if (logCategory != 0x00800000 && logCategory != 0x00700000) {
                    
                        // displayName is picked in order: first a category or fixed-number string
                        // here, then the filterFlags cases, then the row's cached name if still
                        // null. Last comes the fixed cnap value checked further down, which
                        // overrides all of these.
                        CallLogEntry callLogCache = new CallLogEntry();
                        
                        if (logCategory == 0x00800000) {
                            
                            if ((callLogTypeFlags & 0x20000) != 0) {
                                
                                callLogCache.displayName = TApplication.getInstance().getString(R.string.call_log_emergency_alert_message);
                                
                            } else if ( !TextValidator.isEmpty(callCnAp) ) {
                                
                                callLogCache.displayName = callCnAp;
                                
                            }
                            
                        } else if (logCategory == 0x00300000) {
                        
                            callLogCache.displayName = TApplication.getInstance().getString(R.string.call_log_urgent_call_number);
                            
                        } else if (logCategory == 0x00400000) {
                            
                            callLogCache.displayName = TApplication.getInstance().getString(R.string.call_log_acquire_call_center);
                            
                        } else if (PhoneNumberFormatter.matchesNumber(callNumber, "263439000")) {
                            
                            callLogCache.displayName = TApplication.getInstance().getString(R.string.call_log_roaming_center_phonenumber);
                            
                        } else if (PhoneNumberFormatter.matchesNumber(callNumber, "232100404")) {
                            
                            callLogCache.displayName = TApplication.getInstance().getString(R.string.call_log_mofa_gov_phonenumber);
                            
                        }
                        
                        // The filterFlags 0x50 case overrides any name chosen above: the owner
                        // string when the 0xF00 bits are 0x100, and the call-center string
                        // otherwise.
                        if (filterFlags == 0x50) {
                            
                            if ((callLogTypeFlags & 0xF00) == 0x100) { 
                                callLogCache.displayName = TApplication.getInstance().getString(R.string.call_log_phone_owner);
                            } else {
                                callLogCache.displayName = TApplication.getInstance().getString(R.string.call_log_acquire_call_center);
                            }
                            
                        } else if (filterFlags == 0x30) {
                            
                            callLogCache.displayName = TApplication.getInstance().getString(R.string.call_log_t_group_on);
                            
                        }
                        
                        // Shifting the row id left and adding one always gives an odd uid; for
                        // example, id 5 becomes 11.
                        callLogCache.callLogUid = callLogUid;
                        callLogCache.type = callType;
                        
                        // Where durations go depends on deviceCategory. 0x3000 keeps both values.
                        // 0x4000 keeps one reading, which lands in videoDuration only when no 0xF0
                        // bit is set and the 0xF00 bits equal 0x200; flags 0x201 therefore store
                        // callDuration as videoDuration. Any other category keeps duration alone.
                        if (DeviceProfile.getInstance().deviceCategory == 0x3000) {
                            callLogCache.duration = callDuration;
                            callLogCache.videoDuration = callVideoDuration;
                        } else if (DeviceProfile.getInstance().deviceCategory == 0x4000) {
                            if ((callLogTypeFlags & 0x00F0) != 0 || (callLogTypeFlags & 0x0F00) != 0x0200) {
                                callLogCache.duration = callDuration;
                            } else {
                                callLogCache.videoDuration = callDuration;
                            }
                        } else {
                            callLogCache.duration = callDuration;
                        }
                        
                        callLogCache.date = callDate;
                        callLogCache.number = callNumber;
                        
                        if(!TextValidator.isEmpty(callCnAp) && cType != 2 && callCnAp.startsWith("국제전화")) {
                            
                            // A cnap with the fixed prefix, on a call whose cType is not 2,
                            // replaces the category with 0x00500000 before it is merged into
                            // logTypeFlag.
                            logCategory = 0x00500000;
                        }
                        
                        // logTypeFlag carries the category bits alongside the resolved call flags;
                        // for example, category 0x00300000 with flags 0x2 gives 0x00300002.
                        callLogCache.logTypeFlag = logCategory | callLogTypeFlags;
                        
                        if (callLogCache.displayName == null) {
                            callLogCache.displayName = callLogRow.displayName;
                        }
                        
                        if(callCnAp != null && callCnAp.equals("T그룹통화")) {
                            callLogCache.displayName = callCnAp;
                        }
                        
                        _callLogs.add(callLogCache);
                        
                        // This is set after the add, on the same object, so the stored entry still
                        // receives it.
                        callLogCache.recordKey = callLogRow.id;
                        
                    }
                } // end of filter
            }

            callLogs = _callLogs;

        } catch (Exception e) {       
        } catch (Error e) {
        } finally {
            if ( c != null ) {
                c.close();
            }
        }
    }

    /**
     * Sorts newest calls first, with _id breaking ties between equal dates. A thrown exception
     * passes up to loadCallLogs, which absorbs it.
     */
    static private Cursor queryCallLogCursor(){
        
        Cursor cursor = null;
        
        try {
            cursor = MmsQueryHelper.query(
                    CallLogHelper.getCallLogUri(),
                    null,
                    null,
                    null,
                    "date DESC, _id DESC");
        } catch(Exception e){
            throw e;
        }
        
        return cursor;
    }
    
    /**
     * Both change callbacks reload synchronously before broadcasting, so receivers of
     * CALL_LOG_CHANGE find the new list already in place.
     */
    @Override
    public final void onDelayedChange() {
        
        reload();
        TApplication.getInstance().sendBroadcast(new Intent("CALL_LOG_CHANGE"));
        
    }
    
    @Override
    public final void onImmediateChange() {
        
        reload();
        TApplication.getInstance().sendBroadcast(new Intent("CALL_LOG_CHANGE"));
        
    }
    
}
